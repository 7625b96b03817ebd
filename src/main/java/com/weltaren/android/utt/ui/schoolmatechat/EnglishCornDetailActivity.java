/*
 * Shows the members of one English corner in a grid filled from a network query; the corner's
 * entity arrives as the intent extra "EnglishCornerEntity". The admin can long-press to put the
 * adapter in delete mode, where tapping another member asks the server to remove them; tapping
 * ll_english_corn leaves that mode. The add button passes the current member ids to
 * AddEngCornerMembersActivity, but only after the member query has succeeded. The quit button asks
 * for confirmation, then posts a quit request. On success it deletes the corner and its chat
 * record locally and opens MainActivity.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.EnglishCornerEntityTable;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.net.netinterface.CornerDeleteMembers;
import com.weltaren.android.utt.net.netinterface.CornerQueryMembers;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.adapter.EnglishCornDetailAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.view.ShowDialog;

import java.util.ArrayList;
import java.util.List;

public class EnglishCornDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private EnglishCornerEntity mEnglishCornerEntity;
	private LinearLayout ll_english_corn;
	private GridView gv_english_corn;
	private EnglishCornDetailAdapter englishCornDetailAdapter;
	private Button quit_english_corn;

	/**
	 * Members shown in the grid; the adapter wraps this same list, so edits appear after
	 * notifyDataSetChanged.
	 */
	private final List<SortModel02> englishCornList = new ArrayList<SortModel02>();
	private String userId;
	private TextView tv_english_corn_name, right_tv, theme;
	/**
	 * True only after the member query succeeded; until then the add button shows a toast instead
	 * of opening the picker.
	 */
	private boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_english_corn_detail);
		initData();
		initView();
		stack.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void initData() {
		userId = BaseApplication.getRegBean().getUserId();
		mEnglishCornerEntity = (EnglishCornerEntity) getIntent()
				.getSerializableExtra("EnglishCornerEntity");
		// The query starts before initView builds the adapter, so the callback checks for null.
		// Members added before the adapter exists are still shown, because the adapter is built on
		// this same list.
		new CornerQueryMembers(this, mEnglishCornerEntity.getId() + "",
				new CornerQueryMembers.OnCallBack() {

					@Override
					public void onFinish(List<SortModel02> data) {
						for (SortModel02 model : data) {
							EnglishCornDetailActivity.this.englishCornList
									.add(model);
						}
						if (englishCornDetailAdapter != null) {
							englishCornDetailAdapter.notifyDataSetChanged();
						}
						EnglishCornDetailActivity.this.isAdd = true;

					}

					@Override
					public void onFail() {

						EnglishCornDetailActivity.this.isAdd = false;
					}
				}).request();
	}

	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.details_of_english_corner));
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(getString(R.string.add));
		right_tv.setOnClickListener(this);

		quit_english_corn = (Button) findViewById(R.id.quit_english_corn);
		quit_english_corn.setOnClickListener(this);

		tv_english_corn_name = (TextView) findViewById(R.id.tv_english_corn_name);
		tv_english_corn_name.setText(mEnglishCornerEntity.getTitle());
		gv_english_corn = (GridView) findViewById(R.id.gv_english_corn);
		englishCornDetailAdapter = new EnglishCornDetailAdapter(this,
				englishCornList);
		gv_english_corn.setAdapter(englishCornDetailAdapter);
		gv_english_corn
				.setOnItemLongClickListener(gv_english_cornOnItemLongClickListener);
		gv_english_corn.setOnItemClickListener(gv_english_cornOnItemClickListener);

		ll_english_corn = (LinearLayout) findViewById(R.id.ll_english_corn);
		ll_english_corn.setOnClickListener(this);
	}

	private AdapterView.OnItemLongClickListener gv_english_cornOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only the admin can enter delete mode, but returning true consumes the long-press for
			// every user, so no item click follows it.
			if (userId.equalsIgnoreCase(mEnglishCornerEntity.getAdminId())) {
				enterDeleteStatus();
			}
			return true;
		}
	};

	private AdapterView.OnItemClickListener gv_english_cornOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Outside delete mode a tap opens the member's profile; inside it, a tap on anyone but
			// the current user requests that member's removal.
			if (!englishCornDetailAdapter.isDeleteStatus()) {
				new HeadImgOnClickListener(EnglishCornDetailActivity.this,
						englishCornList.get(position).getStudentId(), 0,
						-1).execute();
			} else {
				if (!(userId.equalsIgnoreCase(englishCornList.get(position)
						.getStudentId()))) {
					final SortModel02 member = englishCornList.get(position);
					new CornerDeleteMembers(EnglishCornDetailActivity.this,
							mEnglishCornerEntity,
							EnglishCornDetailActivity.this.englishCornList
									.get(position),
							new CornerDeleteMembers.OnCallBack() {

								@Override
								public void onFinish() {
									// This removes the member that was tapped, even if the list
									// changed before the reply came back.
									EnglishCornDetailActivity.this.englishCornList
											.remove(member);
									englishCornDetailAdapter
											.notifyDataSetChanged();

								}
							}).request();
				}

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_english_corn:
			cancellDeleteStatus();
			break;
		case R.id.quit_english_corn:
			// Quitting runs only after the user confirms the dialog; cancel does nothing.
			ShowDialog dialog = new ShowDialog(this,
					getString(R.string.log_off_the_english_corner),
					getString(R.string.are_you_sure_corn),
					new ShowDialog.OnExitListener() {
						@Override
						public void onSure() {
							requestNet();
						}

						@Override
						public void onCancel() {
						}
					});
			dialog.show();
			break;
		case R.id.right_tv:
			if (isAdd) {
				addNewMembers();
			} else {
				Toast.makeText(this, "网络状态不好请您稍后再试...", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}
	}

	private void cancellDeleteStatus() {
		if (englishCornDetailAdapter != null) {
			englishCornDetailAdapter.setDeleteStatus(false);
			englishCornDetailAdapter.notifyDataSetChanged();
		}
	}

	private void enterDeleteStatus() {
		if (englishCornDetailAdapter != null) {
			englishCornDetailAdapter.setDeleteStatus(true);
			englishCornDetailAdapter.notifyDataSetChanged();
		}
	}

	private void addNewMembers() {
		Intent i = new Intent(this, AddEngCornerMembersActivity.class);
		// The ids go under "AlreadyChecked" in grid order; four members give an array of four ids.
		String[] value = new String[englishCornList.size()];
		for (int s = 0; s < englishCornList.size(); s++) {
			value[s] = englishCornList.get(s).getStudentId();
		}
		i.putExtra("AlreadyChecked", value);
		i.putExtra("EnglishCornerEntity", mEnglishCornerEntity);
		startActivity(i);
		// This screen is finished, so leaving the picker does not return to the old member list.
		finish();
	}

	private OnCallBackListener currLis = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// A result code of 1 means the quit succeeded; any other code shows the server's
			// message and keeps the user on this screen.
			if (Integer.parseInt(result.getCode()) == 1) {
				// The local corner row with this id and its chat record are deleted before
				// leaving, so the corner no longer appears locally.
				EnglishCornerEntityTable.delete(mEnglishCornerEntity,
						"id='" + mEnglishCornerEntity.getId() + "'");
				SchoolmateChatBeenTable.deleteOne(
						mEnglishCornerEntity.getId() + "", 2);
				skipTo();
			} else {
				Toast.makeText(EnglishCornDetailActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void requestNet() {
		// The two arrays pair up by position: studentId goes with the current user's id and
		// cornerId with this corner's id; currLis handles the reply.
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"corner_quitCorner.do?", new Object[] { "studentId", "cornerId" },
				new Object[] { BaseApplication.getRegBean().getUserId(),
						mEnglishCornerEntity.getId() }, currLis, true);
	}
	
	protected void skipTo() {
		// MainActivity is started without finishing this activity.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
}
