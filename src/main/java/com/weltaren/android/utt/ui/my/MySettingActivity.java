/*
 * Runs the settings screen through public methods taking a View, the signature Android uses for
 * layout onClick handlers. A check image mirrors preference key 6: "0" shows checked and any other
 * value unchecked. The update check uses updateFlag so that one request runs at a time until
 * updateListener handles a result. Logout can be reached directly or from the anonymous-user
 * dialog; it cancels notifications, posts a logout request, clears stored login data, opens the
 * splash screen and finishes the tracked activities.
 */
package com.weltaren.android.utt.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.SetCheckDataBaseToFalse;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.SplashActivity;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity02;
import com.weltaren.android.utt.ui.schoolmatechat.UttAssistantChatActivity;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;
import com.weltaren.android.utt.view.ShowDialog2;
import com.weltaren.android.utt.xgpush.XgPushConfig;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MySettingActivity extends BaseActivity {
	
	private TextView theme;
	private RelativeLayout tv_utthelp;
	private ImageView ismdr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.set_up));
		tv_utthelp =(RelativeLayout) findViewById(R.id.tv_utthelp);
		ismdr = (ImageView) findViewById(R.id.ismdr);
		if (SharedPreferencesFactory.getValue(6, MySettingActivity.this).equalsIgnoreCase("0")) {
			ismdr.setBackgroundResource(R.drawable.checked);
		}else {
			ismdr.setBackgroundResource(R.drawable.no_check);
		}
		stack.add(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Detaches updateListener while paused; soft_update sets it again on the next tap.
		UmengUpdateAgent.setUpdateListener(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
		
	}
	
	//UTT助手
	public void utthelp(View v){
		Intent intent = new Intent(MySettingActivity.this,UttAssistantChatActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Updates the stored value and the image together so they stay in step: "0" becomes "1" with
	 * no_check, and any other value becomes "0" with checked.
	 */
	public void isMDR(View v){
		if (SharedPreferencesFactory.getValue(6, MySettingActivity.this).equalsIgnoreCase("0")) {
			SharedPreferencesFactory.setValue(6, "1", MySettingActivity.this);
			ismdr.setBackgroundResource(R.drawable.no_check);
		}else {
			SharedPreferencesFactory.setValue(6, "0", MySettingActivity.this);
			ismdr.setBackgroundResource(R.drawable.checked);
		}	
	}
	/**
	 * True when no update request is running; soft_update clears it, and each of the five statuses
	 * handled in updateListener sets it back.
	 */
	private boolean updateFlag = true;
	//软件更新
	public void soft_update(View v){
		if (updateFlag) {
			updateFlag = false;
			// Passing false allows the check on any network, not only over Wi-Fi.
			UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提示更新
			// With the automatic popup off, updateListener decides whether to show the dialog.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(updateListener);
			System.out.println("--------------------->");
			UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

						@Override
						public void OnDownloadStart() {
							
						}

						@Override
						public void OnDownloadUpdate(int progress) {
							
						}

						@Override
						public void OnDownloadEnd(int result, String file) {
							
						}
					});
			UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

				@Override
				public void onClick(int status) {
					switch (status) {
					default:
						return;
					}
				}
			});
			// Starts the check now; the result arrives in updateListener.
			UmengUpdateAgent.forceUpdate(MySettingActivity.this);	
		}
	}
	
	//自动更新回调
	UmengUpdateListener updateListener = new UmengUpdateListener() {

		@Override
		public void onUpdateReturned(int updateStatus,
				UpdateResponse updateInfo) {
			// Only case 0 shows the update dialog; the other listed cases show a toast. A status
			// outside 0 to 4 leaves updateFlag false.
			switch (updateStatus) {
			case 0: // has update
				Log.i("--->", "callback result");
				UmengUpdateAgent.showUpdateDialog(MySettingActivity.this,
						updateInfo);
				updateFlag = true;
				break;
			case 1: // has no update
				Toast.makeText(MySettingActivity.this, "亲,暂时还没有更新!", Toast.LENGTH_SHORT)
						.show();
				updateFlag = true;
				break;
			case 2: // none wifi
				Toast.makeText(MySettingActivity.this, "亲,没有wifi连接， 只在wifi下才可以更新!",
						Toast.LENGTH_SHORT).show();
				updateFlag = true;
				break;
			case 3: // time out
				Toast.makeText(MySettingActivity.this, "亲,连接超时哦!", Toast.LENGTH_SHORT)
						.show();
				updateFlag = true;
				break;
			case 4:
				Toast.makeText(MySettingActivity.this, "正在下载更新...", Toast.LENGTH_SHORT)
				.show();
				updateFlag = true;
				break;
			}
		}

	};
	
	//意见反馈
	public void feedback(View v){
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}
	//修改密码
	public void soft_evaluate(View v){
		Intent intent = new Intent(MySettingActivity.this,ModifyPasswordActivity.class);
		startActivity(intent);
	}
	
	//关于我们
	public void about_us(View v){
		Intent intent = new Intent(MySettingActivity.this,AboutUsActivity.class);
		startActivity(intent);
		
		
	}
	
	//退出登陆
	public void exit_settings(View v){
		// Anonymous accounts ("Y") see a dialog first: the sure button opens phone binding and the
		// cancel button logs out. Other accounts log out at once.
		if("Y".equals(BaseApplication.getRegBean().getIsAnonymous())){
			Log.v("TAG", "这个事匿名登录");
			new ShowDialog2(MySettingActivity.this, getResources().getString(R.string.hint), getResources().getString(R.string.Anonymousoutlogin_hint), 
					getResources().getString(R.string.identificationNow), getResources().getString(R.string.outNow), 
					new ShowDialog2.OnExitListener() {
						
						@Override
						public void onSure() {
							Intent intent = new Intent(MySettingActivity.this,BindPhoneNumberActivity.class);
							startActivity(intent);
						}
						
						@Override
						public void onCancel() {
							
							logout(MySettingActivity.this);
						}
					}).show();
		}else {
			logout(MySettingActivity.this);
		}
		
	}
	
	/**
	 * Static, so it can be called with any Context. It cancels notifications 1, 2, 3 and 5, sends
	 * the logout request, resets the database check flags, drops mDb_INFOR and the stored RegBean
	 * rows, then starts SplashActivity and stops the push service. Finally it finishes the two
	 * activities held in static fields, ctx if it is an Activity, and every activity in stack.
	 */
	public static void logout(Context ctx){
		BaseApplication.getInstance().getNotificationManager().cancel(1);	
		BaseApplication.getInstance().getNotificationManager().cancel(2);	
		BaseApplication.getInstance().getNotificationManager().cancel(3);
		BaseApplication.getInstance().getNotificationManager().cancel(5);
		
			// The mobile number is read from getRegBean here, before deleteAll removes the RegBean
			// rows below.
			BaseApplication.mNetUtils.requestHttpsPost(
					ctx, "account_loginOut.do?",
					new Object[]{"mobile"},
					new Object[]{BaseApplication.getRegBean().getMobile()},
					null, false);
		SetCheckDataBaseToFalse.All();
		BaseApplication.mDb_INFOR=null;
		BaseApplication.mDb.deleteAll(RegBean.class);
		
		// Starting SplashActivity needs a context, so it runs only when ctx is non-null.
		if(ctx!=null){
			Intent intent=new Intent(ctx,SplashActivity.class);
			ctx.startActivity(intent);
		}
		
		//停止通知推送服务
		if(ctx!=null){
			XgPushConfig.stopService(ctx);
		}
		
		MyInfoActivity02.myMyInfoActivity02.finish();
		MainActivity.myActivity.finish();
		if(ctx!=null&&(ctx instanceof Activity)){
			((Activity)ctx).finish();
		}
		// Each screen adds itself to stack in onCreate, so this closes every tracked screen still
		// open.
		for(Activity ac: stack){
			ac.finish();
		}
	}
	
}
