/*
 * Renders a list of lesson-appointment orders, with one row layout used for two audiences chosen
 * by isTeacher: teachers see the student's name, phone and call action, and students see the
 * teacher's name and a rank dialog. In each row, the order's numeric status picks the action
 * button's label, background and click behaviour. Confirming completion posts to the server and,
 * on success, moves that order to status 60 in place and redraws, so the row then shows its next
 * state. Rows also bind a voice clip, a Skype call and, when the order has a unit id, a dialog
 * that opens the matching static class. getView and downLoadAskVoice share the vh field, so the
 * voice step must run right after getView fills it.
 */
package com.weltaren.android.utt.ui.aboutclass.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.aboutclass.AboutClassChooseActivity;
import com.weltaren.android.utt.ui.aboutclass.AboutClassRankActivity;
import com.weltaren.android.utt.ui.aboutclass.AboutClassStudentRecordActivity;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.aboutclass.bean.OrderBean;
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
import com.weltaren.android.utt.view.ShowDialog;

import java.io.Serializable;
import java.util.List;

/**
 * View.setBackground, used for every status button, exists only from API 16, so the class is
 * marked for that level.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AboutClassRecordAdapter extends BaseAdapter{

	/**
	 * Kept by reference, not copied, so addData and the completion callbacks change the caller's
	 * list as well.
	 */
	private List<GetOrderBean> list;
	private LayoutInflater layoutInflater;
	private Activity context;
	private boolean isTeacher;
	/**
	 * Holds the holder of the row that getView is binding now; downLoadAskVoice reads it rather
	 * than taking it as an argument.
	 */
	ViewHolder vh = null;
	/**
	 * These four fields point at the views of the most recently opened static-class dialog and are
	 * replaced each time creatRankdialog runs.
	 */
	private Button btn_rank;
	private Button staticclass_second_rbtn;
	private TextView staticclass_second_cntxt;
	private TextView staticclass_second_entxt;
	public AboutClassRecordAdapter(Activity context,List<GetOrderBean> list,boolean isTeacher){
		this.list = list;
		this.context = context;
		this.isTeacher = isTeacher;
		layoutInflater = LayoutInflater.from(context);
	}
	/**
	 * Appends a page of orders after the existing ones and asks the list view to redraw.
	 */
	public void addData(List<GetOrderBean> data){
		list.addAll(data);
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
		// Row ids are just positions, so an id is not stable once items are added or changed.
		return position;
	}
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches its child views in the tag; a recycled row
		// reuses that holder, so every view touched below must be set on each pass or it keeps the
		// old order's state.
		if(convertView==null){
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.aboutclass_item_stu_record, null);
			vh.aboutclass_record_telliner = (LinearLayout) convertView.findViewById(R.id.aboutclass_record_telliner);
			vh.aboutclass_record_time = (TextView) convertView.findViewById(R.id.aboutclass_record_time);
			vh.aboutclass_record_tel = (TextView) convertView.findViewById(R.id.aboutclass_record_tel);
			vh.aboutclass_record_head = (CircleImageView) convertView.findViewById(R.id.aboutclass_record_head);
			vh.aboutclass_record_name = (TextView) convertView.findViewById(R.id.aboutclass_record_name);
			vh.aboutclass_record_orderid = (TextView) convertView.findViewById(R.id.aboutclass_record_orderid);
			vh.rl_content_ask = (RelativeLayout) convertView.findViewById(R.id.rl_content_ask);
			vh.tv_status_ask = (TextView) convertView.findViewById(R.id.tv_status_ask);
			vh.pb_status_ask = (ProgressBar) convertView.findViewById(R.id.pb_status_ask);
			vh.iv_voice_ask = (ImageView) convertView.findViewById(R.id.iv_voice_ask);
			vh.aboutclass_record_telimg = (ImageView) convertView.findViewById(R.id.aboutclass_record_telimg);
			vh.aboutclass_record_rbtn = (Button) convertView.findViewById(R.id.aboutclass_record_rbtn);
			vh.aboutclass_record_fromstatic = (LinearLayout) convertView.findViewById(R.id.aboutclass_record_fromstatic);
			convertView.setTag(vh);
		}else{
			vh =  (ViewHolder) convertView.getTag();
		}
		
		
		// The server's own status message is the default label; the switch below overwrites it for
		// known statuses and the default case leaves it in place.
		vh.aboutclass_record_rbtn.setText(list.get(position).getStatusMsg());
		
		
		if(isTeacher){
			vh.aboutclass_record_telimg.setVisibility(View.VISIBLE);
			vh.aboutclass_record_telliner.setVisibility(View.VISIBLE);
			
			
			vh.aboutclass_record_tel.setText(list.get(position).getStudentMobile());
			vh.aboutclass_record_name.setText(list.get(position).getStudentName());
			vh.aboutclass_record_telliner.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Prefixes the stored mobile with +86, so a mobile of 123 becomes
					// skype:+86123?call.
					String myskypeuri = "skype:" + "+86" + list.get(position).getStudentMobile() + "?call";
					initiateSkypeUri(context, myskypeuri);
					
					
				}
			});
			//加载头像
			if(!TextUtils.isEmpty(list.get(position).getHeadImgUrl())){
				HeadImage.displayHeadimg(vh.aboutclass_record_head, list.get(position).getHeadImgUrl(),list.get(position).getStudentId() + "", 1,context);
			}else{
				//显示默认图片
				vh.aboutclass_record_head.setImageResource(R.drawable.default_head_img);
			}
			//状态
			switch (list.get(position).getStatus()) {
			case 40:
				vh.aboutclass_record_rbtn.setText(context.getResources().getString(R.string.Confirmation_Completion));
				vh.aboutclass_record_rbtn.setBackground(context.getResources().getDrawable(R.drawable.select_bg_blue));
				vh.aboutclass_record_rbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// On success the order moves to 60, so this row redraws through the 50/60
						// case as a disabled Complete button.
						requestTchComplete(list.get(position).getOrderId(),position);
					}
				});
				break;
			case 50:
			case 60:
				vh.aboutclass_record_rbtn.setText(context.getResources().getString(R.string.Complete));
				vh.aboutclass_record_rbtn.setClickable(false);
				vh.aboutclass_record_rbtn.setBackground(context.getResources().getDrawable(R.drawable.frame_bg_blue_selected4));
				break;
			case 70:
				vh.aboutclass_record_rbtn.setText(context.getResources().getString(R.string.Check_Rating));
				vh.aboutclass_record_rbtn.setBackground(context.getResources().getDrawable(R.drawable.select_bg_blue));
				vh.aboutclass_record_rbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent();
						intent.setAction("utt_show_seerank");
						// The order bean is cast to Serializable to go into the broadcast; the
						// cast fails at run time if GetOrderBean does not implement it.
						intent.putExtra("GetOrderBean", (Serializable)list.get(position));
						context.sendBroadcast(intent);
					}
				});
				break;
			default:
				// Unknown statuses clear the listener, so a recycled row cannot still run the
				// previous order's action.
				vh.aboutclass_record_rbtn.setOnClickListener(null);
				vh.aboutclass_record_rbtn.setClickable(false);
				break;
			}
		}else{
			vh.aboutclass_record_telimg.setVisibility(View.GONE);
			//姓名
			String teachername = list.get(position).getTeacherName();
			if(teachername != null && !"".equals(teachername)){
				vh.aboutclass_record_name.setText(teachername);
			}else{
				vh.aboutclass_record_name.setText(context.getResources().getString(R.string.The_teacher_did_not_choose));
			}
			
			//加载头像
			if(!TextUtils.isEmpty(list.get(position).getHeadImgUrl())){
				HeadImage.displayHeadimg(vh.aboutclass_record_head, list.get(position).getHeadImgUrl(),list.get(position).getTeacherId() + "", 1,context);
			}else{
				//显示默认图片
				vh.aboutclass_record_head.setImageResource(R.drawable.default_head_img);
			}
			vh.aboutclass_record_head.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//无老师时不能查看排行
					if(list.get(position).getTeacherId() != 0) {
						//查看排行
						((AboutClassStudentRecordActivity)context).creatRankdialog(position);
					}
				}
			});
			
			//状态
			switch (list.get(position).getStatus()) {
			
			case 20:
			case 30:
				vh.aboutclass_record_rbtn.setText(context.getResources().getString(R.string.Select_Teacher2));
				vh.aboutclass_record_rbtn.setBackground(context.getResources().getDrawable(R.drawable.select_bg_blue));
				vh.aboutclass_record_rbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						//进入选老师界面
						Intent intent = new Intent(context,AboutClassChooseActivity.class);
						// Only the order id is put into the new OrderBean, and the current screen
						// is finished so going back does not return to a stale list.
						OrderBean orderInfo = new OrderBean();
						orderInfo.setOrderid(list.get(position).getOrderId());
						intent.putExtra("orderInfo", orderInfo);
						context.startActivity(intent);
						context.finish();
					}
				});
				
				break;
			case 40:
				vh.aboutclass_record_rbtn.setText(context.getResources().getString(R.string.Await_Calling));
				vh.aboutclass_record_rbtn.setClickable(false);
				vh.aboutclass_record_rbtn.setBackground(context.getResources().getDrawable(R.drawable.frame_bg_blue_selected4));
				break;
			case 50:
				vh.aboutclass_record_rbtn.setText(context.getResources().getString(R.string.Confirmation_Completion));
				vh.aboutclass_record_rbtn.setBackground(context.getResources().getDrawable(R.drawable.select_bg_blue));
				vh.aboutclass_record_rbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						new ShowDialog(context, context.getResources().getString(R.string.Prompt),
								context.getResources().getString(R.string.Confirmation_the_Completion), new ShowDialog.OnExitListener() {

									@Override
									public void onSure() {
										//确定完课回调
										requestStuComplete(list.get(position).getOrderId(),position);
									}

									@Override
									public void onCancel() {

									}
								}
						).show();
						
					}
				});
				break;
			case 60:
				vh.aboutclass_record_rbtn.setText(context.getResources().getString(R.string.Rate));
				vh.aboutclass_record_rbtn.setBackground(context.getResources().getDrawable(R.drawable.select_bg_blue));
				vh.aboutclass_record_rbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,AboutClassRankActivity.class);
						intent.putExtra("orderId", list.get(position).getOrderId());
						// Request code 201 lets the host activity recognise the rating screen's
						// result in onActivityResult.
						context.startActivityForResult(intent,201);
						
					}
				});
				
				break;
			case 70:
				vh.aboutclass_record_rbtn.setText(context.getResources().getString(R.string.Rated));
				vh.aboutclass_record_rbtn.setBackground(context.getResources().getDrawable(R.drawable.frame_bg_blue_selected4));
				vh.aboutclass_record_rbtn.setClickable(false);
				break;
			case 80:
				vh.aboutclass_record_rbtn.setText(context.getResources().getString(R.string.Refunding));
				vh.aboutclass_record_rbtn.setBackground(context.getResources().getDrawable(R.drawable.frame_bg_blue_selected4));
				vh.aboutclass_record_rbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// A refunding order only shows a hint toast; it has no further action.
						Toast.makeText(context,context.getResources().getString(R.string.To_see_help), Toast.LENGTH_LONG).show();
					}
				});
				break;
			case 90:
				vh.aboutclass_record_rbtn.setText(context.getResources().getString(R.string.Refunded));
				vh.aboutclass_record_rbtn.setBackground(context.getResources().getDrawable(R.drawable.frame_bg_blue_selected4));
				vh.aboutclass_record_rbtn.setClickable(false);
				break;
				
			default:
				vh.aboutclass_record_rbtn.setOnClickListener(null);
				vh.aboutclass_record_rbtn.setClickable(false);
				break;
			}
			
		}
		
		
		
		
		
		// createTime is stored as a string of epoch time and parsed here; a null or non-numeric
		// value throws out of getView.
		vh.aboutclass_record_time.setText(TimeUtil.getTime(Long.parseLong(list.get(position).getCreateTime())));
		vh.aboutclass_record_orderid.setText(list.get(position).getOrderNo());
		// The play length is shown with a trailing double quote as the seconds mark, so 5 displays
		// as 5".
		vh.tv_status_ask.setText(list.get(position).getPlayLength()+"\"");
		//加载语音
		downLoadAskVoice(position);
		// A unit id of 0 means the order did not come from a static class, so the link row is
		// hidden; it must be reset either way since rows are recycled.
		if(list.get(position).getUnitId() != 0){
			vh.aboutclass_record_fromstatic.setVisibility(View.VISIBLE);
			vh.aboutclass_record_fromstatic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//弹出Dialog
					creatRankdialog(list.get(position).getUnitId());
				}
			});
		}else{
			vh.aboutclass_record_fromstatic.setVisibility(View.GONE);
		}
		
		
		
		return convertView;
	}
	
	@SuppressWarnings("rawtypes")
	private void downLoadAskVoice(final int position) {
		// The voice icon's animation comes from the order's stored status, so the playing state
		// stays attached to the order when rows are recycled.
		OrderVoiceAniHandler.initVoiceAni(list.get(position).getVoiceAniStatus(), vh.iv_voice_ask,
				R.drawable.bottle_receiver_voice_node_playing003, R.anim.chatting_item_msg_voice_ani);
		try{
			// The clip is downloaded only when Download.checkUrl reports it missing for this URL;
			// the adapter is passed along with the order to the downloader.
			if(!Download.checkUrl(list.get(position).getVideoUrl(), 2)) {
				
				VoiceDownloadForAboutClass mvoiceDownload = new VoiceDownloadForAboutClass(context, list.get(position), this);
				mvoiceDownload.performDownload();
			} 
			// The click handler gets the whole list and the adapter as well as this row's
			// container, so playback can act on other orders and refresh the list.
			OrderVoiceClick mOrderVoiceClick = new OrderVoiceClick(context, list.get(position), vh.rl_content_ask, list, this);
			mOrderVoiceClick.init();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 学生确认完课
	 */
	private void requestStuComplete(int orderid,final int position) {
		// Posts the order id to the student completion endpoint; a response code of 1 means
		// success, and anything else shows the server's message.
		BaseApplication.mNetUtils.requestHttpsPost(context,"lessonAppoint_completeForStudent.do",
				new Object[]{"orderId"},new Object[]{orderid},
				new OnCallBackListener() {
					@Override
					public void OnCallBackData(BaseBean result) {
						if(Integer.parseInt(result.getCode()) == 1) {
							Log.v("TAG", "确定完课回调成功" + result.getData());
							// Updates the cached order so the next redraw shows the Rate button
							// without reloading from the server.
							list.get(position).setStatus(60);
							list.get(position).setStatusMsg(context.getResources().getString(R.string.Rate));
							notifyDataSetChanged();
						} else {
							//提示获取到的错误消息
							Toast.makeText(context,result.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}
				},false);
	}
	/**
	 * Teacher counterpart of requestStuComplete, using the teacher endpoint; on success it also
	 * sets status 60, with the label Complete.
	 */
	private void requestTchComplete(int orderid,final int position) {
		BaseApplication.mNetUtils.requestHttpsPost(context,"lessonAppoint_completeForTeacher.do",
				new Object[]{"orderId"},new Object[]{orderid},
				new OnCallBackListener() {
					@Override
					public void OnCallBackData(BaseBean result) {
						if(Integer.parseInt(result.getCode()) == 1) {
							Log.v("TAG", "确定完课回调成功" + result.getData());
							list.get(position).setStatusMsg(context.getResources().getString(R.string.Complete));
							list.get(position).setStatus(60);
							notifyDataSetChanged();
						} else {
							//提示获取到的错误消息
							Toast.makeText(context,result.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}
				},false);
	}
	/**
	 * Cached child views of one row, stored as the row's tag so findViewById runs once per
	 * inflated row.
	 */
	class ViewHolder{
		private LinearLayout aboutclass_record_telliner;
		private TextView aboutclass_record_time;
		private TextView aboutclass_record_tel;
		private TextView aboutclass_record_name;
		private TextView aboutclass_record_orderid;
		private TextView tv_status_ask;
		private RelativeLayout rl_content_ask;
		private ImageView iv_voice_ask;
		private ProgressBar pb_status_ask;
		private CircleImageView aboutclass_record_head;
		private ImageView aboutclass_record_telimg;
		private Button aboutclass_record_rbtn;
		private LinearLayout aboutclass_record_fromstatic;
		
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
	 * false.
	 */
	public boolean isSkypeClientInstalled(Context myContext) {
		PackageManager myPackageMgr = myContext.getPackageManager();
		try {
			myPackageMgr.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e) {
			return (false);
		}
		return (true);
	}
	/**
	 * Same check for the second Skype package name, which initiateSkypeUri tries when the first is
	 * absent.
	 */
	public boolean isSkypeClientInstalledForTOM(Context myContext) {
		PackageManager myPackageMgr = myContext.getPackageManager();
		try {
			myPackageMgr.getPackageInfo("com.skype.rover", PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e) {
			return (false);
		}
		return (true);
	}
	/**
	 * Opens the store's details page for the Skype package; NEW_TASK lets it start from a
	 * non-activity context.
	 */
	public void goToMarket(Context myContext) {
		Uri marketUri = Uri.parse("market://details?id=com.skype.raider");
		Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myContext.startActivity(myIntent);
		return;
	}
	/**
	 * Targets the first installed Skype package with an explicit component, so the call URI does
	 * not go to a chooser; if neither package is present it shows a toast and starts nothing.
	 */
	public void initiateSkypeUri(Context myContext, String mySkypeUri) {
		Intent myIntent;
		Uri skypeUri = Uri.parse(mySkypeUri);
		myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
		// Check if Skype is installed.
		if (isSkypeClientInstalled(myContext)) {
			myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
		}else if(isSkypeClientInstalledForTOM(myContext)) {
			// The package differs from the branch above but the activity class name stays the
			// same.
			myIntent.setComponent(new ComponentName("com.skype.rover", "com.skype.raider.Main"));
		}else{
			Toast.makeText(context, "手机未安装Skype", Toast.LENGTH_SHORT).show();
			return;
		}
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Initiate the Intent.
		myContext.startActivity(myIntent);
	}
	/**
	 * 根据单元id弹出静态课程对话框
	 * @param unitId
	 */
	
	private void creatRankdialog(int unitId) {
		//创建dialog
		final AlertDialogView alertDialogView = new AlertDialogView(context, R.layout.dialog_staticclass_second);
		alertDialogView.show();
		// Opening the dialog stops any current recording in the shared player first.
		SimpleMediaPlayer.getInstance().stopRecord();
		//返回
		btn_rank = (Button) alertDialogView.findViewById(R.id.btn_rank);
		//去上课
		staticclass_second_rbtn = (Button) alertDialogView.findViewById(R.id.staticclass_second_rbtn);
		//中文课程名字
		staticclass_second_cntxt = (TextView) alertDialogView.findViewById(R.id.staticclass_second_cntxt);
		//英文课程名
		staticclass_second_entxt = (TextView) alertDialogView.findViewById(R.id.staticclass_second_entxt);
		btn_rank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialogView.cancel();
			}
		});
		
			
			// Looks up the unit in the local database by id; if no row matches, the titles stay
			// empty and the go-to-class button keeps no listener, so only the back button works.
			if(unitId!=0){
				List<StaticClassCategoryChild> list = BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class, "id = "+unitId);
				Log.v("TAG", "约课返回"+list.size());
				if(list.size()>0){
					final StaticClassCategoryChild sccc = list.get(0);
					staticclass_second_cntxt.setText(sccc.getCnTitle());
					staticclass_second_entxt.setText(sccc.getEnTitle());
					staticclass_second_rbtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(context,StaticClassThirdActivity.class);
							intent.putExtra("id", sccc.getId());
							// REORDER_TO_FRONT brings an existing StaticClassThirdActivity forward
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
