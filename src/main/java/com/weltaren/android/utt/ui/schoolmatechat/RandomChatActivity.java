/*
 * Anonymous chat matching screen: on open it posts the user's id to "randomChat_randomFriend.do?"
 * and shows the returned partner's head image and name. Pressing next_img starts a heart
 * animation, a frame animation on the partner's head and a stream of random placeholder names,
 * while a background thread waits 3 seconds and posts END so the main-thread Handler requests a
 * new partner. The response callback clears the view animations and fills in the real partner,
 * kept in randomChat. begin_chat and the partner's head both act on randomChat and do nothing
 * until a response has arrived.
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
import android.widget.Button;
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
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.HashMap;
import java.util.Random;

/**
 * 匿名聊天室
 */
@SuppressLint("HandlerLeak")
public class RandomChatActivity extends BaseActivity implements View.OnClickListener {
	public static final String tag = "RandomChatActivity";
	/**
	 * Message codes for myHandler; wait_next_person sends the literal 1, which equals END.
	 */
	protected static final int START = 0x00;
	protected static final int END = 0x01;
	protected static final int NAME = 0x02;
	private CircleImageView my_head_img;
	private CircleImageView you_head_img;
	private TextView tv_you_name;
	private ImageView  imageView;
	private TextView theme;
	private Button next_img;
	private Button begin_chat;
	/**
	 * Null until the first successful response; each later response replaces it.
	 */
	private RandomChat randomChat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_random_chat);
		initView();
		requestNet();
		stack.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.english_around_corner));
		tv_you_name = (TextView) findViewById(R.id.tv_you_name);
		imageView = (ImageView)findViewById(R.id.my_heart_img);
		my_head_img = (CircleImageView) findViewById(R.id.my_head_img);
		// The own head image comes from the logged-in user's registration data.
		HeadImage.displayHeadimg(my_head_img, BaseApplication.getRegBean().getHeadImgUrl(),
				BaseApplication.getRegBean().getUserId(), 1,this);
		
		you_head_img = (CircleImageView) findViewById(R.id.you_head_img);
		you_head_img.setOnClickListener(this);
		next_img = (Button)findViewById(R.id.next_img);
		next_img.setOnClickListener(this);
		begin_chat = (Button) findViewById(R.id.begin_chat);
		begin_chat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.you_head_img: //点击头像
			if (randomChat != null) {
				new HeadImgOnClickListener(this, randomChat.getId(), 0, 0).execute();
			}
			
			break;
		case R.id.next_img:   //切换用户
			
			play_heart_imgAni();
			play_you_head_imgAni();
			play_tv_you_nameAni();
			// The name stream and the 3 second wait start together, so placeholder names run until
			// about the moment the new request is sent.
			wait_next_person();
			
			break;
		case R.id.begin_chat: //开始聊天
			skip();
			break;
		default:
			break;
		}
	}
	
	private void wait_next_person(){
		
		// Sleeping on a plain thread keeps the main thread free; the message itself is handled on
		// the main thread by myHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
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
			// Fetches full friend data for the partner id; on success ChatActivity gets it with
			// flag 2 and this screen finishes, while a failure leaves the user here with nothing
			// shown.
			FriendInfoFactory.getFriendById(this, randomChat.getId(), new FriendInfoFactory.GetFriendInfoOnCallBack() {
				
				@Override
				public void onSuccess(SortModel02 model) {
					intent.putExtra("SortModel", model);
					intent.putExtra("flag", 2);//匿名聊天
					startActivity(intent);
                	finish();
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
				Toast.makeText(RandomChatActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void setData(String data) {
		// Both view animations are cleared before the new partner is drawn.
		clear_heart_imgAni();
		clear_you_head_imgAni();
		 // fastjson maps the data string onto RandomChat, whose id, head address and name drive
		 // the views.
		 randomChat = JSON.parseObject(data, RandomChat.class);
		HeadImage.displayHeadimg(you_head_img, randomChat.getHeadImgUrl(), randomChat.getId(), 1,this);
		 tv_you_name.setText(randomChat.getName());
	}
	
	private void play_heart_imgAni(){
		
		if(null!=imageView){
		Animation animation = AnimationUtils.loadAnimation(RandomChatActivity.this,R.anim.anim_heart);
		imageView.startAnimation(animation);
		}
	}
	
	private void play_you_head_imgAni(){
		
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
		
		if (null!=imageView) {
			imageView.clearAnimation();
		}
		
	}
	
private void play_tv_you_nameAni(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Posts 20 NAME messages at i*150 ms, i.e. 150, 300, ... 3000 ms, ending with the
				// 3 second wait in wait_next_person; each name is drawn when posted, not when
				// delivered.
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
 * Created as a field during construction on the main thread, so the no-argument Handler binds to
 * that Looper and its messages may touch views.
 */
Handler myHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case START:

			break;

		case END:
			requestNet();
			break;

		case NAME:

			Log.i(tag, "myHandler msg.obj = " + msg.obj);
			// A null name is skipped, keeping the previous text.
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
			// Draws a key from 0 to 7 with a new Random on each call; a key without an entry
			// returns null.
			return names.get(new Random().nextInt(8));
		}

	}
	
}
