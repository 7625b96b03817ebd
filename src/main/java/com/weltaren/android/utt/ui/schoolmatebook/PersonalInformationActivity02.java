/*
 * Shows a classmate's profile screen built from the SortModel02 that the launching Intent carries
 * under the key "SortModel", and offers chat, head picture, follow or unfollow, delete friend, and
 * lists of posts, answers, followings and fans. onCreate reads the model, then initView fills
 * every view from it, so all later handlers depend on that one object. The follow state lives only
 * in the button's text: attention() reads the text to choose the request flag, and
 * currLisAttention flips the text after the server confirms. Deleting a friend goes through a
 * confirm dialog and then a network request, and currLis updates the local tables, notifies
 * observers and closes the screen when the request succeeds.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.afinal.db.table.SortModelTable;
import com.weltaren.android.utt.bean.AreaBean;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.contentobserver.AddClassroomFriendObservable;
import com.weltaren.android.utt.ui.questionscircle.AttentionOrFansActivity;
import com.weltaren.android.utt.ui.questionscircle.PublishOrAnswerQuestionActivity;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.view.ShowDialog;

import java.util.List;

/**
 * 同学录 个人信息
 */
public class PersonalInformationActivity02 extends BaseActivity implements
		View.OnClickListener {

	private TextView friendname;
	private TextView signature;
	private TextView areaName;
	private TextView classesName;
	private CircleImageView add_friend;
	private Button btn_deleteFriend;

	private TextView score;

	/**
	 * Assigned once in onCreate from the Intent extra and read by nearly every method afterwards,
	 * so it must be set before initView runs.
	 */
	SortModel02 sortModel = null;
	/** 关注按钮 */
	private Button bt_attention;

	private ImageView iv_medal;
	private LinearLayout ll_fans;
	private LinearLayout ll_attention;
	private TextView tv_attention_num;
	private TextView tv_fans_num;

	private LinearLayout ll_publish;
	private LinearLayout ll_ask_answer;

	private TextView tv_publish_num;
	private TextView tv_ask_answer_num;

	private LinearLayout ll_gold_medal;

	private ImageView iv_banner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_info02);
		// The same "SortModel" key is used again when the model is forwarded to ChatActivity in
		// btn_back_send.
		sortModel = (SortModel02) getIntent().getSerializableExtra("SortModel");

		initView();
		// Registers this activity in the stack inherited from BaseActivity; onDestroy removes it
		// again, so the two calls must stay paired.
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	/**
	 * 打开与该同学的聊天界面
	 * 
	 * @param view
	 */
	public void btn_back_send(View view) {
		// Forwards the whole SortModel02 under the same "SortModel" key, so the chat screen gets
		// the same fields this screen was opened with.
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		Bundle bundles = new Bundle();
		bundles.putSerializable("SortModel", sortModel);
		intent.putExtras(bundles);
		startActivity(intent);

	}

	public void open_headPic(View view) {
		Intent intent = new Intent();
		// Only the head image URL is passed on, under the extra "url", for PictureActivity to
		// display.
		String url = sortModel.getHeadImgUrl();
		intent.putExtra("url", url);
		intent.setClass(this, PictureActivity.class);
		startActivity(intent);
	}

	private void initView() {
		btn_deleteFriend = (Button) findViewById(R.id.deleteFriend);
		btn_deleteFriend.setOnClickListener(this);

		bt_attention = (Button) findViewById(R.id.bt_attention);

		bt_attention.setOnClickListener(this);

		// "1" shows the cancel label and "0" shows the follow label; any other value leaves the
		// label from the layout, which attention() then treats as "not followed" and answers with
		// flag 1.
		if ("1".equals(sortModel.getIsAttention())) {
			bt_attention.setText(getText(R.string.cancel_attention));
		} else if ("0".equals(sortModel.getIsAttention())) {
			bt_attention.setText(getText(R.string.attention));
		}

		friendname = (TextView) findViewById(R.id.myinfo_name);
		friendname.setText(sortModel.getName());


		areaName = (TextView) findViewById(R.id.areaname);
		// Area text is built in two lookups: the classmate's area row by my_id, then its parent
		// row by p_id, giving "parent  area" with two spaces between the names.
		if (sortModel.getAreaId()!=null && !"null".equals(sortModel.getAreaId())) {

			// Single quotes are doubled so that the id can sit inside a quoted SQL literal in the
			// where clause.
			String strWhere_my_id = "my_id = '"
					+ sortModel.getAreaId().replace("'", "''") + "'";
			List<AreaBean> myProvincial = BaseApplication.mDb
					.findAllByWhere(AreaBean.class, strWhere_my_id);
			if (myProvincial.size() > 0) {
				// 所在城市
				String areaName2 = myProvincial.get(0).getValue();
				// 省
				String strWheres_id = "my_id = '"
						+ myProvincial.get(0).getP_id() + "'";
				// Parent row of the area found above, looked up by its p_id.
				List<AreaBean> myProvincial2 = BaseApplication.mDb
						.findAllByWhere(AreaBean.class, strWheres_id);
				if (myProvincial2 != null && myProvincial2.size() != 0) {
					areaNameStr = myProvincial2.get(0).getValue() + "  "
							+ areaName2;
				}

				// If the parent lookup returns nothing, areaNameStr keeps whatever it already
				// held, which is null the first time the screen is filled.
				areaName.setText(areaNameStr);
			}
		}

		signature = (TextView) findViewById(R.id.tv_signature);
		signature.setText(sortModel.getSignature());

		classesName = (TextView) findViewById(R.id.classesname);
		classesName.setText(sortModel.getClassesName());

		add_friend = (CircleImageView) findViewById(R.id.myinfo_head_img);
		HeadImage.displayHeadimg(add_friend, sortModel.getHeadImgUrl(),
				sortModel.getStudentId(), 1, this);

		score = (TextView) findViewById(R.id.score);
		// Shown as the marks label, a full-width colon, and the raw integral string.
		score.setText(getString(R.string.marks) + "：" + sortModel.getIntegral());
		iv_medal = (ImageView) findViewById(R.id.iv_medal);
		setMedalImage(sortModel.getState());

		ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
		ll_fans.setOnClickListener(this);
		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
		ll_attention.setOnClickListener(this);
		ll_ask_answer = (LinearLayout) findViewById(R.id.ll_ask_answer);
		ll_ask_answer.setOnClickListener(this);
		ll_publish = (LinearLayout) findViewById(R.id.ll_publish);
		ll_publish.setOnClickListener(this);

		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		// Each count string must parse as an integer or initView throws; values above 999999 are
		// replaced by the fixed label "99999+", and all others are shown as received.
		if (Integer.parseInt(sortModel.getFansCount()) > 999999) {
			tv_fans_num.setText("99999+");
		} else {
			tv_fans_num.setText(sortModel.getFansCount());
		}
		tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
		if (Integer.parseInt(sortModel.getAttentionCount()) > 999999) {
			tv_attention_num.setText("99999+");
		} else {
			tv_attention_num.setText(sortModel.getAttentionCount());
		}
		tv_ask_answer_num = (TextView) findViewById(R.id.tv_ask_answer_num);
		if (Integer.parseInt(sortModel.getAnswersCount()) > 999999) {
			tv_ask_answer_num.setText("99999+");
		} else {
			tv_ask_answer_num.setText(sortModel.getAnswersCount());
		}
		tv_publish_num = (TextView) findViewById(R.id.tv_publish_num);
		if (Integer.parseInt(sortModel.getIssueCount()) > 999999) {
			tv_publish_num.setText("99999+");
		} else {
			tv_publish_num.setText(sortModel.getIssueCount());
		}
		ll_gold_medal = (LinearLayout) findViewById(R.id.ll_gold_medal);
		// setLevel adds icons into ll_gold_medal, so it must run after that view is looked up;
		// setBanner likewise needs iv_banner.
		setLevel();
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		setBanner();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Deletion is not sent right away; the confirm dialog calls deleteFriend only from onSure,
		// and cancelling does nothing.
		case R.id.deleteFriend:

			new ShowDialog(this, getString(R.string.delete_contact),
					getString(R.string.are_you_sure_contact),
					new ShowDialog.OnExitListener() {
						@Override
						public void onSure() {
							deleteFriend();
						}

						@Override
						public void onCancel() {

						}
					}).show();
			break;
		case R.id.bt_attention:
			attention();
			break;
		case R.id.ll_publish:

			Intent intent = new Intent(this,
					PublishOrAnswerQuestionActivity.class);
			// Both the publish and ask-answer rows open PublishOrAnswerQuestionActivity; only the
			// flag differs, 1 here and 2 for answers, with the classmate's studentId as userId.
			intent.putExtra("flag", 1);
			intent.putExtra("userId", sortModel.getStudentId());
			startActivity(intent);

			break;
		case R.id.ll_ask_answer:
			Intent intent1 = new Intent(this,
					PublishOrAnswerQuestionActivity.class);
			intent1.putExtra("flag", 2);
			intent1.putExtra("userId", sortModel.getStudentId());
			startActivity(intent1);
			break;
		case R.id.ll_attention:
			// Attention and fans rows share AttentionOrFansActivity, with flag 1 for the attention
			// list and 2 for fans, keyed by studentId.
			Intent intent2 = new Intent(this, AttentionOrFansActivity.class);
			intent2.putExtra("flag", 1);
			intent2.putExtra("studentId", sortModel.getStudentId());
			startActivity(intent2);
			break;
		case R.id.ll_fans:
			Intent intent3 = new Intent(this, AttentionOrFansActivity.class);
			intent3.putExtra("flag", 2);
			intent3.putExtra("studentId", sortModel.getStudentId());
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

	private void attention() {
		// The current button text decides the request: the cancel label sends flag 2 (unfollow),
		// and any other text sends flag 1 (follow).
		if (getText(R.string.cancel_attention).equals(
				bt_attention.getText().toString())) {
			requestNetAttention(2);
		} else {
			requestNetAttention(1);
		}
	}

	private void requestNetAttention(int flag) {
		// Stops with a toast when there is no model or the studentId is null or blank after
		// trimming, so no request is sent without a target.
		if (sortModel == null || sortModel.getStudentId() == null
				|| "".equalsIgnoreCase(sortModel.getStudentId().trim())) {
			Toast.makeText(this, "无法获取同学信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// The result arrives in currLisAttention; the button text is not changed here, only after
		// the server answers with code 1.
		BaseApplication.mNetUtils.requestHttpsPost(
				this,
				"attention_attention.do?",
				new Object[] { "flag", "followerId" }, // 参数
				new Object[] { flag, sortModel.getStudentId() },
				currLisAttention, true);

	}

	private OnCallBackListener currLisAttention = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {

			// The result code must parse as an integer; 1 counts as success and every other code
			// only shows the server's message.
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(PersonalInformationActivity02.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
				// Flips the label from its current text, so after a successful follow the button
				// reads cancel, and after a successful unfollow it reads follow again.
				if (getText(R.string.cancel_attention).equals(
						bt_attention.getText().toString())) {
					bt_attention.setText(getText(R.string.attention));
				} else {
					bt_attention.setText(getText(R.string.cancel_attention));
				}

			} else {
				Toast.makeText(PersonalInformationActivity02.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}

		}
	};

	private void deleteFriend() {
		requestNet();
	}

	// 删除好友的网络请求
	private void requestNet() {

		// Unlike the follow check, this one does not trim, so a studentId of spaces still reaches
		// the server.
		if (sortModel.getStudentId() == null
				|| "".equalsIgnoreCase(sortModel.getStudentId())) {
			Toast.makeText(this, "获取好友信息失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Sends the logged-in user's id as userId and the classmate's studentId as friendId; the
		// reply goes to currLis.
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"friend_delFriend.do?",
				new Object[] { "userId", "friendId" }, // 参数
				new Object[] { BaseApplication.getRegBean().getUserId(),
						sortModel.getStudentId() }, currLis, true);

	}

	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {

			if (Integer.parseInt(result.getCode()) == 1) {
				// On success the local state is updated in this order: relationship status in
				// SortModelTable, the cached SortModel02 row, the in-memory model, then the
				// observers.
				String value = sortModel.getStudentId();
				// 更改sortModel的添加属性为-999
				SortModelTable.setRelationshipStatus(value, -999);

				// String.valueOf guards the replace call against a null id, and doubled quotes
				// keep the literal valid inside the where clause.
				String whereStr = "studentId = '"
						+ String.valueOf(value).replace("'", "''") + "'";
				BaseApplication.getmDbInfor().deleteByWhere(SortModel02.class,
						whereStr);

				// The in-memory model is given the same -999 status as the table before observers
				// receive it, so listeners see the updated value.
				sortModel.setRelationship_status(-999);
				AddClassroomFriendObservable.create().notifyUpdateOne(
						sortModel);
				// finish only schedules the activity to close, so the chat cleanup and the toast
				// below still run.
				finish();
				// 删除好友对应的聊天数据

				try {
					// Removes the stored chat entity for this studentId with role 1; any exception
					// is printed and the success toast is still shown.
					BaseApplication.getmDbInfor().delete(
							SchoolmateChatBeenTable.getEntityByIdAndRole(value,
									1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(PersonalInformationActivity02.this, "删除成功",
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(PersonalInformationActivity02.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Holds the area text composed in initView; it is an instance field, so a value left from an
	 * earlier assignment is kept when the parent lookup fails.
	 */
	private String areaNameStr;

	/**
	 * The VIP medal is shown only for state "1"; every other state, including null, hides the view
	 * so it takes no space in the layout.
	 */
	private void setMedalImage(String state) {
		if ("1".equals(state)) {
			iv_medal.setVisibility(View.VISIBLE);
			iv_medal.setImageResource(R.drawable.u_vip);
		} else {
			iv_medal.setVisibility(View.GONE);
		}
	}

	private void setLevel() {

		// num is the integral divided by 50, rounded down. The icons work like base-5 digits, one
		// branch per digit count, with higher levels drawn first. A negative or small num below 1
		// adds no icons.
		int num = Integer.parseInt(sortModel.getIntegral()) / 50;
		// 0 <= num <5
		if (num < 5) {

			for (int i = 0; i < num; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		} else if (num < 25) {
			// For 5 <= num < 25 there are num/5 level2 icons followed by num%5 level1 icons; for
			// example, integral 620 gives num 12, so two level2 and two level1.
			int num2 = num / 5;
			for (int i = 0; i < num2; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		} else if (num < 125) {
			// For 25 <= num < 125 the digits are num/25, (num%25)/5 and num%5; for example,
			// integral 1450 gives num 29, so one level3, no level2 and four level1.
			int num3 = num / 25;
			for (int i = 0; i < num3; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			int num2 = (num % 25) / 5;
			for (int i = 0; i < num2; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}

		} else if (num < 625) {
			// For 125 <= num < 625 a level4 digit num/125 is added in front, and the lower digits
			// are taken from the remainders as in the branch above.
			int num4 = num / 125;
			for (int i = 0; i < num4; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level4);
				ll_gold_medal.addView(ll_item);
			}
			int num3 = (num % 125) / 25;
			for (int i = 0; i < num3; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			int num2 = (num % 25) / 5;
			for (int i = 0; i < num2; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		} else {
			// From num 625 upward, num/625 level5 icons are added with no upper limit, so the row
			// keeps growing as the integral rises.
			int num5 = num / 625;
			for (int i = 0; i < num5; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level5);
				ll_gold_medal.addView(ll_item);
			}
			int num4 = (num % 625) / 125;
			for (int i = 0; i < num4; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level4);
				ll_gold_medal.addView(ll_item);
			}
			int num3 = (num % 125) / 25;
			for (int i = 0; i < num3; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			int num2 = (num % 25) / 5;
			for (int i = 0; i < num2; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}

		}
	}

	private void setBanner() {

		// Codes 1, 7 and 8 share the same banner drawable, codes 2 to 6 and 9 each have their own,
		// and any other code leaves the banner image set by the layout.
		switch (sortModel.getNationality()) {
		case 1:
			iv_banner.setImageResource(R.drawable.banner_china);
			break;
		case 2:
			iv_banner.setImageResource(R.drawable.banner_america);
			break;
		case 3:
			iv_banner.setImageResource(R.drawable.banner_canada);
			break;
		case 4:
			iv_banner.setImageResource(R.drawable.banner_australia);
			break;
		case 5:
			iv_banner.setImageResource(R.drawable.banner_new_zealand);
			break;
		case 6:
			iv_banner.setImageResource(R.drawable.banner_england);
			break;
		case 7:
			iv_banner.setImageResource(R.drawable.banner_china);
			break;
		case 8:
			iv_banner.setImageResource(R.drawable.banner_china);
			break;
		case 9:
			iv_banner.setImageResource(R.drawable.banner_ireland);
			break;

		default:
			break;
		}

	}

}
