/*
 * Anonymous chat matching screen that keeps cycling partners by itself: onCreate starts a rotating
 * foreground animation and calls wait_next_person, whose background thread sleeps 3 seconds and
 * posts END to myHandler. The handler requests a random partner for the user's id, and setData
 * shows that partner's head image and schedules the next wait, so the cycle repeats. Tapping the
 * partner's head opens ChatActivity for the current randomChat, and tv_exit closes the screen.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.ui.schoolmatechat.bean.RandomChat;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.HashMap;
import java.util.Random;

/**
 * 匿名聊天室
 */
@SuppressLint("HandlerLeak")
public class RandomChatActivity02 extends BaseActivity implements View.OnClickListener {
	public static final String tag = "RandomChatActivity";
	protected static final int START = 0x00;
	protected static final int END = 0x01;
	protected static final int NAME = 0x02;
	private CircleImageView my_head_img;
	private CircleImageView you_head_img;
	private TextView tv_exit;
	private TextView tv_you_name;
	private ImageView  random_chat_foreground;
	private TextView theme;
	/**
	 * Null until the first successful response, so taps on the partner's head do nothing for at
	 * least the first 3 seconds.
	 */
	private RandomChat randomChat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_random_chat02);
		initView();
		// The first request only goes out after the 3 second wait, not right away.
		wait_next_person();
		stack.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void initView() {
		random_chat_foreground = (ImageView) findViewById(R.id.random_chat_foreground);
		// Started right after the view lookup so the foreground rotates while the first match is
		// awaited.
		play_rotate_imgAni();
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(this);
		my_head_img = (CircleImageView) findViewById(R.id.my_head_img);
		HeadImage.displayHeadimg(my_head_img, BaseApplication.getRegBean().getHeadImgUrl(),
				BaseApplication.getRegBean().getUserId(), 1,this);
		you_head_img = (CircleImageView) findViewById(R.id.you_head_img);
		you_head_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.you_head_img: //点击头像
			
			skip();
			break;
		case R.id.tv_exit:   //关闭界面
			finish();
			break;
		default:
			break;
		}
	}
	
	private void wait_next_person(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs off the main thread; the what value 1 is END, so myHandler performs the
					// request on the main thread. Example: opening at t=0 requests at about t=3 s,
					// and each reply schedules another request about 3 s after it arrives.
					Thread.sleep(3000);//等待3秒 重新请求
					Message msg = new Message();
					
					msg.what = 1;
					
					myHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	
	//跳转到聊天界面
	private void skip() {
		final Intent intent=new Intent(this,ChatActivity.class);
        if (randomChat!=null ) {
			// On success ChatActivity gets the friend data with flag 2; this screen is not
			// finished, so it stays under the chat, and a failure is ignored.
			FriendInfoFactory.getFriendById(this, randomChat.getId(), new FriendInfoFactory.GetFriendInfoOnCallBack() {
				
				@Override
				public void onSuccess(SortModel02 model) {
					intent.putExtra("SortModel", model);
					intent.putExtra("flag", 2);//匿名聊天
					startActivity(intent);
				}
				
				@Override
				public void onFail() {
					
				}
			});
		}
		
	}
	
	/**
	 * 切换用户
	 */
	private void requestNet() {
		
		BaseApplication.mNetUtils.requestHttpsPost(
				this,
				"randomChat_randomFriend.do?",
				new Object[] { "userId" },
				new Object[] { BaseApplication.getRegBean()
						.getUserId() }, currLis, false);
	}
	
	private OnCallBackListener currLis = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			// Any code other than "1" shows the server message instead; parseInt throws if the
			// code is not an integer.
			if (Integer.parseInt(result.getCode()) == 1) {
				String data = result.getData();
				setData(data);
			} else {
				Toast.makeText(RandomChatActivity02.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void setData(String data) {
		 // fastjson maps the response onto RandomChat, overwriting the previous partner.
		 randomChat = JSON.parseObject(data, RandomChat.class);
		HeadImage.displayHeadimg(you_head_img, randomChat.getHeadImgUrl(), randomChat.getId(), 1,this);
		 // Each successful response schedules the next request 3 seconds later, so matches keep
		 // rotating until a request fails or the screen is closed.
		 wait_next_person(); //循环
	}
	
	private void play_rotate_imgAni(){
		
		if(null!=random_chat_foreground){
			Animation animation = AnimationUtils.loadAnimation(RandomChatActivity02.this,R.anim.anim_random_chat_foreground);
			random_chat_foreground.startAnimation(animation);
		}
	}
	
	private void play_you_head_imgAni(){
		//随机切换头像缩放动画
		if (null!=you_head_img) {
			you_head_img.setImageResource(R.anim.random_chat_ani);
	         AnimationDrawable animationDrawable = (AnimationDrawable)you_head_img.getDrawable();
	         animationDrawable.start();
	         tv_you_name.setText(RandomName.get());
		}
		
	}
	
	private void clear_you_head_imgAni(){
		
		if (null!=you_head_img) {
			you_head_img.clearAnimation();
		}
		
	}
	
	private void clear_heart_imgAni(){
		
		if (null!=random_chat_foreground) {
			random_chat_foreground.clearAnimation();
		}
		
	}
	
private void play_tv_you_nameAni(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				for (int i = 1; i < 21; i++) {
					
					Message msg = Message.obtain();
					msg.what=NAME;
					msg.obj= RandomName.get();
					Log.i(tag, "msg.obj = "+msg.obj);
					myHandler.sendMessageDelayed(msg,i*150);
				}
				
			}
		}).start();
		
		
	}

/**
 * Built during construction on the main thread, so handleMessage runs there and can update views.
 */
Handler myHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case START:

			break;

		case END:
			if (!isFinishing()) // the matching ends with the screen
				requestNet();
			break;

		case NAME:

			Log.i(tag, "myHandler msg.obj = " + msg.obj);
			if (msg.obj != null) {

				tv_you_name.setText(msg.obj.toString());

			}

		default:
			break;
		}

		super.handleMessage(msg);
	}

};
	
	static class RandomName {
		
		private static HashMap<Integer, String> names = new HashMap<Integer, String>();
		static {
			names.put(0, "叶灵");
			names.put(1, "徐庶");
			names.put(2, "jqq");
			names.put(3, "Tom");
			names.put(4, "Lily");
			names.put(6, "lulu");
			names.put(7, "俊才");
			names.put(8, "Big niu");
		}

		public synchronized static String get() {
			return names.get(new Random().nextInt(8));
		}

	}
	
}
