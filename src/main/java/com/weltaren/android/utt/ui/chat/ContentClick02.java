/*
 * Wires click and long-click handling onto one chat message view. init installs the listeners only
 * when MsgStatus gives code 1. A click plays a voice message through ChatMediaPlayer or opens an
 * image in PictureActivity, and records a CalculateDao event when a course id is set. A long click
 * shows a popup for copy, collect, translate and ask. The inner listeners read the outer courseId,
 * isOnClass, isCollectable, coll and content when the event fires, not when they are built.
 */
package com.weltaren.android.utt.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.net.netinterface.SaveStudentCollect;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.questionscircle.CreateChatAskActivity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.calculate.CalculateDao;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天界面点击跳转等事件的封装(新版)
 * 
 * 
 */
public class ContentClick02 {
	private static final String tag = "ContentClick02";
	private Context ctx;
	private MsgEntity entity;
	private View content;
	private List coll;
	private BaseAdapter adapter;
	/**
	 * An empty course id means clicks are not recorded through CalculateDao.
	 */
	private String courseId = "";
	/**
	 * Only "N", together with a classroom message list, shows the ask entry in the popup.
	 */
	private String isOnClass = "";
	private boolean isCollectable = true;//是否显示收藏功能
	/**
	 * @param coll 消息列表
	 * @param entity 消息实体
	 * @param content ：点击响应控件
	 */
	public ContentClick02(Context ctx, MsgEntity entity, View content, List coll, BaseAdapter adapter) {
		super();
		this.ctx = ctx;
		this.entity = entity;
		this.content = content;
		this.coll = coll;
		this.adapter = adapter;
		this.courseId = "";
	}
	
	
	public ContentClick02(Context ctx, MsgEntity entity, View content, List coll, 
			BaseAdapter adapter, String courseId,String isOnClass) {
		super();
		this.ctx = ctx;
		this.entity = entity;
		this.content = content;
		this.coll = coll;
		this.adapter = adapter;
		this.courseId = courseId;
		this.isOnClass = isOnClass;
	}
	
	/**
	 * courseId is assigned to itself here, so it keeps "". isOnClass also stays "", so this form
	 * never records clicks or shows the ask entry.
	 */
	public ContentClick02(Context ctx, MsgEntity entity, View content, List coll, 
			BaseAdapter adapter,boolean isCollectable) {
		super();
		this.ctx = ctx;
		this.entity = entity;
		this.content = content;
		this.coll = coll;
		this.adapter = adapter;
		this.courseId = courseId;
		this.isCollectable = isCollectable;
	}	

	/**
	 * A null content view is skipped. Any status other than 1 makes the view ignore clicks and
	 * long clicks. Calling init again replaces the listeners.
	 */
	public void init() {
		int status = MsgStatus.getCode(entity);
		entity.getMsgType();
		
		if(content != null){
			switch(status){
				case 1:
					content.setClickable(true);
					content.setLongClickable(true);
					content.setOnLongClickListener(new ContentOnLongClickListener(ctx, entity));
					content.setOnClickListener(new ContentOnClickListener(ctx,entity,coll,adapter));
					break;
				default:
					content.setClickable(false);
					content.setLongClickable(false);
					break;
			}
		}
	}
	
	/**
	 * The constructor resolves the click behaviour once from the message type. "1" (text) gives
	 * flag 0, which is ignored. "2" gives voice playback and "3" gives image viewing. Any other
	 * type keeps the default flag 0.
	 */
	class ContentOnClickListener implements View.OnClickListener{
		private int flag;
		private List<MsgEntity> coll;
		private BaseAdapter adapter;
		private Context ctx;
		private MsgEntity msgEntity;
		private String url;
		private String localPath;
		private long recodeTime;
		private int isCom;
		private int  position;
		/**
		 * @param ctx 上下文
		 * @param msgEntity : 消息实体
		 */
		public ContentOnClickListener(Context ctx, MsgEntity msgEntity, List<MsgEntity> coll, BaseAdapter adapter) {
			super();
			this.ctx = ctx;
			this.msgEntity = msgEntity;
			this.adapter = adapter;
			this.coll = coll;
			// If a Download lookup throws, the exception is printed and flag keeps 0, so the click
			// then does nothing.
			try {
				if("1".equalsIgnoreCase(msgEntity.getMsgType())){
					flag = 0;
				}
				if("2".equalsIgnoreCase(msgEntity.getMsgType())){
					this.localPath = Download.getLocalPath(2, msgEntity.getMsgVideoUrl());
					this.recodeTime = msgEntity.getPlayLength();
					flag = 1;
				}
				if("3".equalsIgnoreCase(msgEntity.getMsgType())){
					this.localPath = Download.getLocalPath(1, msgEntity.getMsgImageUrl());
					this.url = msgEntity.getMsgImageUrl();
					flag = 2;
				}
				this.isCom = msgEntity.getIsComMeg();
				this.position = coll.indexOf(msgEntity);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onClick(View v) {
			if(flag == 0){
				//无点击事件时不进行计时
				return;
			}			
			if(flag == 1){//点击语音
				
				Log.i(tag, "voice localPath---->" + localPath);
				Log.i(tag, "courseId = "+courseId);
				// The animation handler shares this list and adapter, so the player can move the
				// playing flag across rows. On finish, event type 3 is recorded with the current
				// time, message id and course id. A failure is only logged.
				ChatMediaPlayer.getInstance().playRecord(ctx, localPath, new ChatVoiceAniHandler(msgEntity, coll, adapter),
						new BaseListener() {
							
					public void onFinished() {
						Log.i(tag, "courseId = "+courseId);
						if(!"".equals(courseId)){
							CalculateDao.addOne(3, System.currentTimeMillis(), msgEntity.getMsgId(),courseId);
						}
					}
					
					public void onFail() {
						Log.i(tag, "courseId = "+courseId);
					}
				});
			}else if(flag == 2){//点击图片
				// Passes both the remote url and the local path with flag 2 to PictureActivity,
				// then records event type 4 for the course.
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("localPath",localPath);
				intent.putExtra("flag",2);
				intent.setClass(ctx, PictureActivity.class);
				ctx.startActivity(intent);
				if(!"".equals(courseId)){
					CalculateDao.addOne(4, System.currentTimeMillis(), msgEntity.getMsgId(),courseId);
				}				
			}
		}
	}
	
	class ContentOnLongClickListener implements View.OnLongClickListener{
		private String imgpath;
		private String voicepath;
		private Context ctx;
		private MsgEntity msgEntity;
		private LayoutInflater mInflater;
		
		public ContentOnLongClickListener(Context ctx, MsgEntity entity){
			super();
			this.ctx = ctx;
			this.msgEntity = entity;
			mInflater = LayoutInflater.from(ctx);
		}

		/**
		 * Each long press builds a new popup. Resend shows only when getIsSendSuccess() is 2, and
		 * then collect is hidden. Copy shows only for text, and collect is also hidden for message
		 * id "no" or when collecting is disabled.
		 */
		public boolean onLongClick(View v) {
			Log.i(tag, " --------------onLongClick------------");
			try {
				if("2".equalsIgnoreCase(msgEntity.getMsgType())){
					voicepath = Download.getLocalPath(2, msgEntity.getMsgVideoUrl());
				}
				if("3".equalsIgnoreCase(msgEntity.getMsgType())){
					imgpath = Download.getLocalPath(1, msgEntity.getMsgImageUrl());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			View popWindow = mInflater.inflate(R.layout.pop_chat, null);
			TextView collection = (TextView) popWindow.findViewById(R.id.collection);
			TextView copy = (TextView) popWindow.findViewById(R.id.copy);
			TextView sendagain = (TextView) popWindow.findViewById(R.id.sendagain);
			LinearLayout ll_ask = (LinearLayout) popWindow.findViewById(R.id.ll_ask);
			if(msgEntity.getIsSendSuccess() == 2){
				sendagain.setVisibility(View.VISIBLE);
				collection.setVisibility(View.GONE);
			}else{
				sendagain.setVisibility(View.GONE);
			}
			
			if(!"1".equalsIgnoreCase(msgEntity.getMsgType())){
				copy.setVisibility(View.GONE);
			}
			
			if("no".equalsIgnoreCase(msgEntity.getMsgId())){
				collection.setVisibility(View.GONE);
			}
			
			if(!isCollectable){
				collection.setVisibility(View.GONE);
			}
			
			
			// Reads the first list item, so an empty list throws IndexOutOfBoundsException.
			if(coll.get(0) instanceof ClassroomChatMsgEntity03 && "N".equals(isOnClass)){
				ll_ask.setVisibility(View.VISIBLE);
			}
			
			//添加翻译功能
			TextView tv_translate = (TextView) popWindow.findViewById(R.id.tv_translate);
			// Translate shows only for untranslated text. getMsgType must be numeric here, or
			// parseInt throws.
			if(msgEntity.getIsTranslating() == 0 && Integer.parseInt(msgEntity.getMsgType()) == 1){//文本并且未翻译
				tv_translate.setVisibility(View.VISIBLE);
			}else{//文本已翻译/非文本
				tv_translate.setVisibility(View.GONE);
			}
			
			// measure(0, 0) uses unspecified specs, so the popup is sized to its content. It is
			// then placed at the view's screen x and at its top minus the popup height, which puts
			// it just above the pressed view.
			popWindow.measure(0, 0);
			final PopupWindow pop = new PopupWindow(popWindow, popWindow.getMeasuredWidth(),
					popWindow.getMeasuredHeight());
			// 必须再设置一个透明色的背景图，否则pop不消失，但fadebar有效
			ColorDrawable cd = new ColorDrawable(0);
			pop.setBackgroundDrawable(cd);
			pop.setTouchable(true);
			pop.setOutsideTouchable(true);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - pop.getHeight());
			
			//复制
			copy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ClipboardManager cm = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(msgEntity.getMsgText());
					pop.dismiss();
					Toast.makeText(ctx, "复制成功", Toast.LENGTH_LONG).show();
				}
			});

			//收藏
			collection.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new SaveStudentCollect(ctx, msgEntity).request();
					pop.dismiss();
				}
			});
			//翻译
			tv_translate.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Log.i(tag, "msgEntity = "+msgEntity);
					// Looks up the translation views inside the outer content view, so content
					// must be the row layout that holds tv_cutline and ctve_translate_content.
					ItemTextTranslateAction.clickToTranslate(ctx, msgEntity,content.findViewById(R.id.tv_cutline) ,content.findViewById(R.id.ctve_translate_content));
					pop.dismiss();
				}
				
			});
			//提问
			ll_ask.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Sends the outer entity, cast to Serializable, with the course id. An entity
					// that is not Serializable throws ClassCastException.
					Intent intent = new Intent(ctx,CreateChatAskActivity.class);
					intent.putExtra("courseId", courseId);
					intent.putExtra("msgEntity", (Serializable)entity);					
					ctx.startActivity(intent);
					pop.dismiss();
				}
				
			});
			
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	}
}
