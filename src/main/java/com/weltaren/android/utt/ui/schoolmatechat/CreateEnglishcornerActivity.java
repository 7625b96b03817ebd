/*
 * Lets the user pick friends and enter a title to start an English corner. Friends come from the
 * local database, or from a network request when that cache is empty, and are sorted by the first
 * letter of their names' pinyin. Tapping a row toggles its checked flag and keeps
 * mCheckedContainer and the avatar strip ll_checked in step. Tapping an avatar in the strip
 * unchecks that friend again. The start button checks the input, sends the chosen ids to the
 * server, saves the new corner locally and opens its chat.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SortModelTable;
import com.weltaren.android.utt.net.netinterface.CreateCorner;
import com.weltaren.android.utt.net.netinterface.GetMyFriends;
import com.weltaren.android.utt.ui.schoolmatebook.bean.CreateEnglishcornerBean;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.adapter.CreateEnglishcornerAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.pinyin.CharacterParser;
import com.weltaren.android.utt.utils.pinyin.PinyinComparator02;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateEnglishcornerActivity extends BaseActivity {
	
	private EditText et_ec_title;
	private ListView lv_ec_content;
	private CreateEnglishcornerAdapter mAdapter;
	/**
	 * Every friend shown in the list, in sorted order; the adapter wraps this same list, so edits
	 * appear after notifyDataSetChanged.
	 */
	private final List<CreateEnglishcornerBean> mData = new ArrayList<CreateEnglishcornerBean>();
	/**
	 * The friends picked so far, in pick order; it holds the same bean objects as mData, so
	 * removing a row's bean here removes that entry.
	 */
	private final List<CreateEnglishcornerBean> mCheckedContainer = new ArrayList<CreateEnglishcornerBean>();
	private LinearLayout ll_checked;
	
	private TextView theme,right_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_englishcorner_create);
		// initData runs before initView, so friends cached in the database are already in mData
		// when the adapter is built. Friends fetched from the network arrive later, and the
		// callback notifies the adapter.
		initData();
		initView();
		stack.add(this);
	}

	private void initView() {
		lv_ec_content = (ListView) findViewById(R.id.lv_ec_content);
		mAdapter = new CreateEnglishcornerAdapter(this, mData);
		lv_ec_content.setAdapter(mAdapter);
		lv_ec_content.setOnItemClickListener(lv_ec_contentOnItemClickListener);

		ll_checked = (LinearLayout) findViewById(R.id.ll_checked);

		theme = (TextView) findViewById(R.id.theme);
		theme.setVisibility(View.VISIBLE);
		theme.setText(getString(R.string.start_an_english_corner));

		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(getString(R.string.start));
		right_tv.setOnClickListener(right_tvOnClickListener);

		et_ec_title = (EditText) findViewById(R.id.et_ec_title);
	}

	private void initData() {
		// The network is asked only when the cache returns null or an empty list.
		List<SortModel02> models = SortModelTable.getMyfriendDataFromDb();
		if (models != null && models.size() > 0) {
			processingData(models);
		} else {
			new GetMyFriends(this, new GetMyFriends.IGetMyFriendsCallback() {
				@Override
				public void onFinish(List<SortModel02> models) {
					processingData(models);
					// processingData only fills mData, so the adapter must be told here because it
					// already exists by the time the reply arrives.
					mAdapter.notifyDataSetChanged();
				}
			}).request();
		}
	}

	private void processingData(List<SortModel02> models) {
		// Each model gets a sort letter from the first pinyin character: pinyin starting with 'z'
		// gives 'Z', and a digit or symbol gives '#'. Any exception while building a bean, such as
		// empty pinyin making substring fail, is printed and that friend is left out.
		for (SortModel02 model : models) {
			try {
				CreateEnglishcornerBean bean = new CreateEnglishcornerBean();
				String pinyin = CharacterParser.getInstance().getSelling(model.getName());
				String firstLetter = pinyin.substring(0, 1).toUpperCase();
				if (firstLetter.matches("[A-Z]")) {
					model.setSortLetters(firstLetter.toUpperCase());
				} else {
					model.setSortLetters("#");
				}
				bean.setModel(model);
				mData.add(bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The whole list is sorted after appending, so row order comes from PinyinComparator02
		// rather than the order the models arrived in.
		Collections.sort(mData, new PinyinComparator02());
	}

	class CheckedChildOnClickListener implements View.OnClickListener {
		private CreateEnglishcornerBean bean;

		public CheckedChildOnClickListener(CreateEnglishcornerBean bean) {
			super();
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// This mirrors unchecking a row: the bean leaves the strip first, then its flag is
			// cleared so the list row redraws as unchecked.
			deleteCheckedChild(bean);
			int p = mData.indexOf(bean);
			bean.setChecked(false);
			mData.set(p, bean);
			mAdapter.notifyDataSetChanged();
		}

	}

	private AdapterView.OnItemClickListener lv_ec_contentOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BaseApplication.softInputWindowState(CreateEnglishcornerActivity.this);
			CreateEnglishcornerBean bean = mData.get(position);
			// Checking a row appends its avatar to the end of the strip, and checking it again
			// removes it; set only stores the same object back before the redraw.
			if (bean.isChecked()) {
				bean.setChecked(false);
				deleteCheckedChild(bean);
			} else {
				bean.setChecked(true);
				addCheckedChild(bean);
			}
			mData.set(position, bean);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void addCheckedChild(CreateEnglishcornerBean bean) {
		mCheckedContainer.add(bean);
		refreshCheckedContent();
	}

	private void deleteCheckedChild(CreateEnglishcornerBean bean) {
		mCheckedContainer.remove(bean);
		refreshCheckedContent();
	}

	private CircleImageView createCheckChildView(CreateEnglishcornerBean bean) {
		CircleImageView civ = new CircleImageView(this);
		// The avatar size follows the strip: if ll_checked is 100 px high, each avatar is a 70 px
		// square with 5 px left and 10 px right margins.
		int height = (int) (ll_checked.getHeight() * 0.7);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height, height);
		lp.setMargins(5, 0, 10, 0);
		civ.setLayoutParams(lp);
		civ.setScaleType(ImageView.ScaleType.FIT_CENTER);
		HeadImage.displayHeadimg(civ, bean.getModel().getHeadImgUrl(), bean.getModel().getStudentId(), 1, this);
		civ.setOnClickListener(new CheckedChildOnClickListener(bean));
		return civ;
	}

	private void refreshCheckedContent() {
		// The strip is rebuilt from scratch on every change, so its avatars match
		// mCheckedContainer in count and order.
		ll_checked.removeAllViewsInLayout();
		for (CreateEnglishcornerBean bean : mCheckedContainer) {
			CircleImageView childView = createCheckChildView(bean);
			ll_checked.addView(childView);
		}
		// removeAllViewsInLayout does not ask for a redraw, and no addView follows when nothing is
		// picked, so the emptied strip is invalidated by hand.
		if (mCheckedContainer.size() == 0) {
			ll_checked.invalidate();
		}
	}

	private View.OnClickListener right_tvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disabling the button at once stops a second tap from sending another create request;
			// every path that stays on this screen turns it back on.
			right_tv.setClickable(false);
			final String title = et_ec_title.getText().toString();
			if (title == null || "".equalsIgnoreCase(title.trim())) {
				Toast.makeText(CreateEnglishcornerActivity.this, "标题不能为空", Toast.LENGTH_LONG).show();
				right_tv.setClickable(true);
				return;
			}
			if (mCheckedContainer.size() == 0) {
				Toast.makeText(CreateEnglishcornerActivity.this, "至少要选择一位朋友", Toast.LENGTH_LONG).show();
				right_tv.setClickable(true);
				return;
			}
			// Ids follow pick order; three picked friends give an array of three ids.
			String[] studentIds = new String[mCheckedContainer.size()];
			int i = 0;
			for (CreateEnglishcornerBean bean : mCheckedContainer) {
				studentIds[i] = bean.getModel().getStudentId();
				i++;
			}
			new CreateCorner(CreateEnglishcornerActivity.this, new CreateCorner.ICreateCornerCallback() {
				@Override
				public void onFinish(int cornerId) {
					EnglishCornerEntity entity = new EnglishCornerEntity();
					entity.setAdminId(BaseApplication.getRegBean().getUserId());
					entity.setId(cornerId);
					// The member count is the number of picked friends, for example "3" for three;
					// the creator is not added to it.
					entity.setMemberNum(mCheckedContainer.size() + "");
					entity.setTitle(title);
					// The corner is stored locally before the chat opens, and finish keeps the
					// back button from returning to this form.
					BaseApplication.mDb_INFOR.save(entity);
					Intent intent = new Intent(CreateEnglishcornerActivity.this, EnglishcornerChatActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("EnglishCornerEntity", entity);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}

				@Override
				public void onFail() {
					Toast.makeText(CreateEnglishcornerActivity.this, "创建失败", Toast.LENGTH_LONG).show();
					right_tv.setClickable(true);
				}
			}, title, studentIds).request();
		}
	};
}
