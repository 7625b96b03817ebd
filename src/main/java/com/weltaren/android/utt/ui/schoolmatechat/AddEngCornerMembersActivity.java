/*
 * Lets the user pick friends to invite into an existing English corner. initData reads the corner
 * and the ids of its current members from the intent, then fills the list from stored friends or,
 * when none are stored, from a GetMyFriends request. Friends who are already members go into
 * filterModels, which the adapter also receives, and taps on them are ignored. Tapping a row
 * toggles its bean in mCheckedContainer and rebuilds the avatar strip, and tapping an avatar
 * unchecks it. Confirm sends the checked ids in a CornerJoinCorner request.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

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
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SortModelTable;
import com.weltaren.android.utt.net.netinterface.CornerJoinCorner;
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

/**
 * 功能:向英语角添加成员
 * 
 */
public class AddEngCornerMembersActivity extends BaseActivity {

	/**
	 * One bean per friend, sorted by sort letter; list positions index into this list, so it must
	 * stay in the same order the adapter shows.
	 */
	private final List<CreateEnglishcornerBean> mData = new ArrayList<CreateEnglishcornerBean>();
	/**
	 * Beans in the order they were checked; this order sets both the avatar order in the strip and
	 * the order of ids sent on confirm.
	 */
	private final List<CreateEnglishcornerBean> mCheckedContainer = new ArrayList<CreateEnglishcornerBean>();
	private CreateEnglishcornerAdapter mAdapter;
	private ListView lv_ec_content;
	private LinearLayout ll_checked;
	private EditText et_ec_title;// 讨论组名称
	private TextView theme;// 主题
	private TextView right_tv;
	/**
	 * Ids of current corner members from the intent; processingData loops over it, so it must be
	 * present.
	 */
	private String[] mAlreadyChecked;
	private EnglishCornerEntity mEnglishCornerEntity;
	/**
	 * Models of friends who are already members, matched by case-insensitive id; shared with the
	 * adapter and used to block selection.
	 */
	private final List<SortModel02> filterModels = new ArrayList<SortModel02>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_englishcorner_create);

		// initData runs first so stored friends are in mData before the adapter is built on that
		// same list.
		initData();
		initView();
		stack.add(this);
	}

	/**
	 * 功能：初始化视图
	 */
	private void initView() {
		lv_ec_content = (ListView) findViewById(R.id.lv_ec_content);
		mAdapter = new CreateEnglishcornerAdapter(this, mData, filterModels);
		lv_ec_content.setAdapter(mAdapter);
		lv_ec_content.setOnItemClickListener(lv_ec_contentOnItemClickListener);

		ll_checked = (LinearLayout) findViewById(R.id.ll_checked);

		theme = (TextView) findViewById(R.id.theme);
		theme.setVisibility(View.VISIBLE);
		theme.setText(this.getString(R.string.invite_friends));

		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(this.getString(R.string.confirm));
		right_tv.setOnClickListener(right_tvOnClickListener);

		et_ec_title = (EditText) findViewById(R.id.et_ec_title);
		et_ec_title.setVisibility(View.GONE);
	}
	
	/**
	 * 功能:初始化数据
	 */
	private void initData() {
		// Both extras come from the launching intent; the corner entity is needed later for its id
		// on confirm.
		mAlreadyChecked = getIntent().getStringArrayExtra("AlreadyChecked");
		mEnglishCornerEntity = (EnglishCornerEntity) getIntent()
				.getSerializableExtra("EnglishCornerEntity");
		final List<SortModel02> models = SortModelTable
				.getMyfriendDataFromDb();
		if (models != null && models.size() > 0) {
			processingData(models);
		} else {
			// Friends fetched here are added after the adapter exists, so the adapter is told
			// about the change.
			new GetMyFriends(this, new GetMyFriends.IGetMyFriendsCallback() {
				@Override
				public void onFinish(List<SortModel02> models) {
					processingData(models);
					mAdapter.notifyDataSetChanged();
				}
			}).request();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	/**
	 * 功能:处理数据
	 * 
	 * @param models
	 */
	private void processingData(List<SortModel02> models) {
		// Each friend is compared with every already-checked id, so the cost grows as friends
		// times members.
		for(SortModel02 model:models){
			for(String id:mAlreadyChecked){
				if(id.equalsIgnoreCase(model.getStudentId())){
					filterModels.add(model);
				}
			}
		}
		for (SortModel02 model : models) {
			CreateEnglishcornerBean bean = new CreateEnglishcornerBean();
			// Takes the first pinyin letter of the name, for example a name spelled "zhang" sorts
			// under "Z"; anything other than A-Z, or an empty spelling, goes under "#".
			String selling = CharacterParser.getInstance()
					.getSelling(model.getName());
			// Guards substring against an empty spelling, which goes straight to "#".
			String sortString = selling.length() > 0
					? selling.substring(0, 1).toUpperCase() : "#";
			if (sortString.matches("[A-Z]")) {
				model.setSortLetters(sortString.toUpperCase());
			} else {
				model.setSortLetters("#");
			}
			bean.setModel(model);
			mData.add(bean);
		}
		// Sorting after the loop keeps mData in letter order before the adapter first reads it or
		// is notified.
		Collections.sort(mData, new PinyinComparator02());
	}

	/**
	 * 功能:添加一个已经选中的头像
	 * 
	 * @param bean
	 */
	private void addCheckedChild(CreateEnglishcornerBean bean) {
		mCheckedContainer.add(bean);
		refreshCheckedContent();
	}

	/**
	 * 功能:删除一个已经选中的头像
	 * 
	 * @param bean
	 */
	private void deleteCheckedChild(CreateEnglishcornerBean bean) {
		mCheckedContainer.remove(bean);
		refreshCheckedContent();
	}

	/**
	 * 功能:创建一个选中的头像视图
	 * 
	 * @param bean
	 * @return
	 */
	private CircleImageView createCheckChildView(CreateEnglishcornerBean bean) {
		CircleImageView civ = new CircleImageView(AddEngCornerMembersActivity.this);
		// Avatar size follows the strip: a 100 px tall strip gives 70 px square avatars. Before
		// layout the height is 0, so the avatars come out 0 px.
		int height = (int) (ll_checked.getHeight() * 0.7);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height,
				height);
		lp.setMargins(5, 0, 10, 0);
		civ.setLayoutParams(lp);
		civ.setScaleType(ImageView.ScaleType.FIT_CENTER);
		HeadImage.displayHeadimg(civ, bean.getModel()
				.getHeadImgUrl(), bean.getModel().getStudentId(),
				1, AddEngCornerMembersActivity.this);
		civ.setOnClickListener(new CheckedChildOnClickListener(bean));
		return civ;
	}

	/**
	 * 功能:刷新选中的头像
	 */
	private void refreshCheckedContent() {
		// Rebuilds the whole strip from mCheckedContainer each time, so the views always match the
		// list contents.
		ll_checked.removeAllViewsInLayout();
		for (CreateEnglishcornerBean bean : mCheckedContainer) {
			CircleImageView childView = createCheckChildView(bean);
			ll_checked.addView(childView);
		}
		if (mCheckedContainer.size() == 0) {
			ll_checked.invalidate();
		}
	}

	/**
	 * 功能:适配器Item单击监听
	 */
	private AdapterView.OnItemClickListener lv_ec_contentOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CreateEnglishcornerBean bean = mData.get(position);
			// Rows of existing members return before any toggle, so they can never enter
			// mCheckedContainer.
			for(SortModel02 model : filterModels){
				if(bean.getModel().getStudentId().equalsIgnoreCase(model.getStudentId())){
					return;
				}
			}
			// The bean flag and container membership are changed together so the list checkmark
			// and the strip stay in step.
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

	/**
	 * 功能:确认邀请按钮监听
	 */
	private View.OnClickListener right_tvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 未选择朋友时提示
			if (mCheckedContainer.size() == 0) {
				Toast.makeText(AddEngCornerMembersActivity.this,
						"至少要选择一位朋友", Toast.LENGTH_LONG).show();
			} else {
				// Ids are copied in selection order; an empty selection is stopped above with a
				// toast.
				final String[] ids = new String[mCheckedContainer.size()];
				int i = 0;
				for (CreateEnglishcornerBean cb : mCheckedContainer) {
					ids[i] = cb.getModel().getStudentId();
					i++;
				}
				// The corner id is turned into a string by concatenation, for example 42 becomes
				// "42".
				CornerJoinCorner request = new CornerJoinCorner(
						AddEngCornerMembersActivity.this,
						mEnglishCornerEntity.getId()+"",
						ids);
				request.request();
			}
		};
	};

	/**
	 * 功能:选中头像单击监听
	 *
	 */
	class CheckedChildOnClickListener implements View.OnClickListener {

		private CreateEnglishcornerBean bean;

		public CheckedChildOnClickListener(CreateEnglishcornerBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			deleteCheckedChild(bean);

			// Finds the row by the same bean instance, so unchecking here clears the checkmark
			// that the list shows for that row.
			int p = mData.indexOf(bean);
			bean.setChecked(false);
			mData.set(p, bean);
			mAdapter.notifyDataSetChanged();
		}

	}

}
