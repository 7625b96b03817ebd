/*
 * Shows a list of open lesson-appointment orders and lets the user claim one, with each row
 * holding the student's head image, name, phone, order number, creation time and a voice clip. A
 * claim click posts the order id to lessonAppoint_contendOrder.do. When the reply code is 1, the
 * adapter reloads the order list, and that reply's JSON replaces the whole list through setData.
 * Rows with a nonzero unit id show a link that opens a dialog, filled from the local database,
 * which can open StaticClassThirdActivity. The shared field vh always holds the holder of the row
 * being bound, so downLoadAskVoice depends on getView having just set it.
 */
package com.weltaren.android.utt.ui.aboutclass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.OrderVoiceAniHandler;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.OrderVoiceClick;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.VoiceDownloadForAboutClass;
import com.weltaren.android.utt.ui.staticclass.StaticClassThirdActivity;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

public class AboutClassGetOrderAdapter extends BaseAdapter {
	private List<GetOrderBean> list;
	private Activity context;
	private LayoutInflater layoutInflater;
	private Button btn_rank;
	/*
	 * 单元对话框中进入课程的按钮
	 */
	private Button staticclass_second_rbtn;
	/**
	 * 单元内容中文的显示
	 */
	private TextView staticclass_second_cntxt;
	/**
	 * 单元内容英文的显示
	 */
	private TextView staticclass_second_entxt;
	/**
	 * Holder of the row most recently bound; downLoadAskVoice reads it instead of taking a
	 * parameter, so it is only correct during the getView call that assigned it.
	 */
	ViewHolder vh = null;
	/**
	 * Reply to a claim request. The code is parsed as an int, so a non-numeric code throws; 1
	 * shows the sent message and reloads the list, and any other value toasts the server message.
	 */
	private OnCallBackListener currLisOrderinfo = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			int code = Integer.parseInt(result.getCode());
			if (code == 1) {
				Log.v("TAG", "抢单数据回调成功" + result.getData());
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.Message_sent), Toast.LENGTH_SHORT)
						.show();
				requestOrder();
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	/**
	 * Set to the order being claimed in requestSubmitGetOrder; the click handler clears it to null
	 * as soon as the request has been started.
	 */
	GetOrderBean trmporder;
	/**
	 * Reply to the list request; on code 1 the raw data string goes to setData, which replaces the
	 * current list rather than appending to it.
	 */
	private OnCallBackListener currLisOrder = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			int code = Integer.parseInt(result.getCode());
			if (code == 1) {
				Log.v("TAG", "订单数据回调成功" + result.getData());
				setData(result.getData());
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	public AboutClassGetOrderAdapter(Activity context,
			List<GetOrderBean> list) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Until setData swaps in a freshly parsed list, this appends to the same list object passed to
	 * the constructor.
	 */
	public void addData(List<GetOrderBean> data) {
		this.list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are inflated only when no recycled view is offered, and their lookups are cached
		// in the tag so later binds skip findViewById.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.aboutclass_item_teacher_getorder, null);
			vh.aboutclass_chooseteacher_head = (CircleImageView) convertView.findViewById(R.id.aboutclass_chooseteacher_head);
			vh.aboutclass_chooseteacher_name = (TextView) convertView.findViewById(R.id.aboutclass_chooseteacher_name);
			vh.aboutclass_chooseteacher_rbtn = (ImageView) convertView.findViewById(R.id.aboutclass_chooseteacher_rbtn);
			vh.aboutclass_chooseteacher_tel = (TextView) convertView.findViewById(R.id.aboutclass_chooseteacher_tel);
			vh.aboutclass_record_time = (TextView) convertView.findViewById(R.id.aboutclass_record_time);
			vh.rl_content_ask = (RelativeLayout) convertView.findViewById(R.id.rl_content_ask);
			vh.tv_status_ask = (TextView) convertView.findViewById(R.id.tv_status_ask);
			vh.pb_status_ask = (ProgressBar) convertView.findViewById(R.id.pb_status_ask);
			vh.iv_voice_ask = (ImageView) convertView.findViewById(R.id.iv_voice_ask);
			vh.aboutclass_record_rbtn = (Button) convertView.findViewById(R.id.aboutclass_record_rbtn);
			vh.aboutclass_getorder_orderNo = (TextView) convertView.findViewById(R.id.aboutclass_getorder_orderNo);
			vh.aboutclass_record_fromstatic = (LinearLayout) convertView.findViewById(R.id.aboutclass_record_fromstatic);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// A null or empty URL falls back to the default image; the student id is passed as a
		// string.
		if (!TextUtils.isEmpty(list.get(position).getHeadImgUrl())){
			HeadImage.displayHeadimg(vh.aboutclass_chooseteacher_head, list
					.get(position).getHeadImgUrl(),
					list.get(position).getStudentId() + "", 1, context);
		} else {
			vh.aboutclass_chooseteacher_head.setImageResource(R.drawable.default_head_img);
		}
		// The creation time is parsed as a long, so a non-numeric value throws here.
		vh.aboutclass_record_time.setText(TimeUtil.getTime(Long.parseLong(list
				.get(position).getCreateTime())));
		vh.aboutclass_chooseteacher_name.setText(list.get(position)
				.getStudentName());
		vh.aboutclass_chooseteacher_tel.setText(list.get(position).getMobile());
		vh.aboutclass_getorder_orderNo.setText(list.get(position).getOrderNo());
		// A play length of 12 is shown as 12".
		vh.tv_status_ask.setText(list.get(position).getPlayLength() + "\"");
		// The listener is reassigned on every bind so a recycled row claims the order now at its
		// position, not the one it showed before.
		vh.aboutclass_record_rbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestSubmitGetOrder(list.get(position)); 
				trmporder = null;
			}
		});
		// A unit id of 0 means no linked unit; the GONE branch is needed because a recycled row
		// may still be visible from an earlier order.
		if (list.get(position).getUnitId() != 0) {
			vh. aboutclass_record_fromstatic.setVisibility(View.VISIBLE);
			vh.aboutclass_record_fromstatic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					creatRankdialog(list.get(position).getUnitId());
				}
			});
		} else {
			vh. aboutclass_record_fromstatic.setVisibility(View.GONE);
		}
		// Voice setup runs on every bind, including for recycled rows.
		downLoadAskVoice(position);
		
		return convertView;
	}
	
	class ViewHolder{
		private CircleImageView aboutclass_chooseteacher_head;
		private TextView aboutclass_chooseteacher_name;
		private ImageView aboutclass_chooseteacher_rbtn;
		private TextView aboutclass_chooseteacher_tel;
		private TextView aboutclass_record_time;
		private RelativeLayout rl_content_ask;
		private TextView tv_status_ask;
		private ProgressBar pb_status_ask;
		private ImageView iv_voice_ask;
		private Button aboutclass_record_rbtn;
		private TextView aboutclass_getorder_orderNo;
		private LinearLayout aboutclass_record_fromstatic;
	}
	private void downLoadAskVoice(final int position) {
		// 下载语音
		OrderVoiceAniHandler.initVoiceAni(list.get(position)
				.getVoiceAniStatus(), vh.iv_voice_ask,
				R.drawable.bottle_receiver_voice_node_playing003,
				R.anim.chatting_item_msg_voice_ani);
		// A failure in download or click setup is only printed, so one bad row does not stop the
		// list from rendering.
		try {
			// The download starts only when Download.checkUrl returns false for this order's URL;
			// the click handler is attached either way.
			if (!Download.checkUrl(list.get(position).getVideoUrl(),
					2)) {
				new VoiceDownloadForAboutClass(context, list.get(position),
						this).performDownload();
			}
			new OrderVoiceClick(context, list.get(position), vh.rl_content_ask, list, this).init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void requestSubmitGetOrder(GetOrderBean getorderbean) {
		trmporder = getorderbean;
		// The final false differs from the true passed in requestOrder; the reply is handled by
		// currLisOrderinfo.
		BaseApplication.mNetUtils
				.requestHttpsPost(
						context,
						"lessonAppoint_contendOrder.do",
						new Object[] { "orderId" },
						new Object[] { getorderbean.getOrderId() },
						currLisOrderinfo, false);// 提交抢单请求
	}

	/**
	 * 抢单列表请求
	 */

	private void requestOrder() {
		// Sends no parameters; the reply goes to currLisOrder.
		BaseApplication.mNetUtils.requestHttpsPost(context,
				"lessonAppoint_contendOrderList.do", new Object[] {},
				new Object[] {}, currLisOrder, true);// 抢单列表请求
	}

	protected void setData(String data) {
		// The parsed list replaces the reference, so the list given to the constructor is no
		// longer updated after this.
		list = JSON.parseArray(data, GetOrderBean.class);
		notifyDataSetChanged();
	}

	/**
	 * Each call builds a new dialog and overwrites the four view fields with its views.
	 */
	private void creatRankdialog(int unitid) {

		final AlertDialogView alertDialogView = new AlertDialogView(context,
				R.layout.dialog_staticclass_second);
		alertDialogView.show();

		// Any running recording is stopped when the dialog opens.
		SimpleMediaPlayer.getInstance().stopRecord();

		btn_rank = (Button) alertDialogView.findViewById(R.id.btn_rank);
		staticclass_second_rbtn = (Button) alertDialogView
				.findViewById(R.id.staticclass_second_rbtn);

		staticclass_second_cntxt = (TextView) alertDialogView
				.findViewById(R.id.staticclass_second_cntxt);
		staticclass_second_entxt = (TextView) alertDialogView
				.findViewById(R.id.staticclass_second_entxt);

		btn_rank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialogView.cancel();
			}
		});

		// The unit id is concatenated into the where clause, and only the first matching row is
		// used; with no match, the texts keep their layout values and the enter button gets no
		// listener.
		if (unitid != 0) {
			List<StaticClassCategoryChild> list = BaseApplication
					.getmDbInfor()
					.findAllByWhere(StaticClassCategoryChild.class,
							"id = " + unitid);
			Log.v("TAG", "约课返回" + list.size());
			if (list.size() > 0) {
				final StaticClassCategoryChild sccc = list.get(0);
				staticclass_second_cntxt.setText(sccc.getCnTitle());
				staticclass_second_entxt.setText(sccc.getEnTitle());
				staticclass_second_rbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 进入静态课程三级界面
						Intent intent = new Intent(context,
								StaticClassThirdActivity.class);
						intent.putExtra("id", sccc.getId());
						// REORDER_TO_FRONT brings an existing instance of the activity forward
						// instead of stacking a new one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						context.startActivity(intent);
						alertDialogView.cancel();
					}
				});
			}
		}
	}
}
