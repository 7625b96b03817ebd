/*
 * Makes a message row's content view play its voice clip when tapped, but only for messages whose
 * MsgStatus code is 1; any other status leaves the view unclickable. init chooses between these
 * two cases. The inner listener resolves the local audio file once. Then, on every click, it hands
 * that file to the shared ChatMediaPlayer with a fresh ChatVoiceAniHandler over the same list and
 * adapter. When playback finishes, it records an entry through CalculateDao, but only if courseId
 * is not empty.
 */
package com.weltaren.android.utt.ui.staticclass.voice;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.chat.ChatVoiceAniHandler;
import com.weltaren.android.utt.ui.chat.MsgEntity;
import com.weltaren.android.utt.ui.chat.MsgStatus;
import com.weltaren.android.utt.utils.calculate.CalculateDao;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;

import java.util.List;

public class StaticContentClick {
	private static final String tag = "StaticContentClick";
	private Context ctx;
	private MsgEntity entity;
	private View content;
	private List coll;
	private BaseAdapter adapter;
	
		private boolean isCollectable = true;
		
	// 课程ID
	private String courseId = "";

	// 上课状态
	private String isOnClass = "";
	
	public StaticContentClick(Context ctx, MsgEntity entity, View content,List coll, BaseAdapter adapter) {
		this.ctx = ctx;
		this.entity = entity;
		this.content = content;
		this.coll = coll;
		this.adapter = adapter;
		// courseId starts empty, and onFinished skips the CalculateDao call while it stays empty.
		courseId = "";
	}
	

	

	
	public void init() {
		int status = MsgStatus.getCode(entity);
		Log.v("TAG", "语音点击123"+entity.getIsFinish());
		entity.getMsgType();
		// With no view there is nothing to bind, so init returns before touching any click state.
		if (content == null) {
			Log.v("TAG", "语音点击null");
			return;
		}
		switch (status) {
		case 1:
			Log.v("TAG", "语音点击succ");
			content.setClickable(true);
			content.setLongClickable(false);
			content.setOnClickListener(new ContentOnClickListener(ctx,entity,coll,adapter));
			break;
		default:
			content.setClickable(false);
			content.setLongClickable(false);
			break;
		}
		
	}
	
	/**
	 * 内容栏点击事件监听器
	 */
	class ContentOnClickListener implements View.OnClickListener {
		private Context ctx;
		private MsgEntity msgEntity;
		private BaseAdapter adapter;
		private List<MsgEntity> coll;
		
		private String localPath;
		private String url;
		
		/** 语音流程 */
		private int flag;
		
		/**
		 * 语音时长
		 */
		private long recodeTime;
		
		private int isCom;
		/** 位置 */
		private int position;
		
		
		public ContentOnClickListener(Context ctx,MsgEntity msgEntity,List<MsgEntity> coll,BaseAdapter adapter) {
			this.ctx = ctx;
			this.msgEntity = msgEntity;
			this.adapter = adapter;
			this.coll = coll;
			
			try {
				// The local file path is looked up from the message's video URL, which for
				// StaticClassCategoryThird is its voice URL. Any exception leaves localPath null
				// and the later fields at their defaults.
				localPath = Download.getLocalPath(2,
						msgEntity.getMsgVideoUrl());
				
				recodeTime = msgEntity.getPlayLength();
				flag = 1;
				isCom = msgEntity.getIsComMeg();
				// indexOf gives -1 when the entity is not in coll.
				position = coll.indexOf(msgEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}

		@Override
		public void onClick(View v) {
			Log.v("TAG", "语音点击");
				
			Log.i(tag, "voice localPath---->" + localPath);
			
			Log.i(tag,"courseId = "+courseId);
			
			// Each click builds a new ChatVoiceAniHandler over this msgEntity, coll and adapter.
			// tag and courseId are read from the enclosing StaticContentClick, since this listener
			// is an inner class.
			ChatMediaPlayer.getInstance().playRecord(ctx, localPath, new ChatVoiceAniHandler(msgEntity, coll, adapter), new BaseListener() {
				
				@Override
				public void onFinished() {
					Log.i(tag,"courseId = "+courseId);
					if(!"".equals(courseId)) {
						CalculateDao.addOne(3, System.currentTimeMillis(), msgEntity.getMsgId(), courseId);
					}
				}
				
				@Override
				public void onFail() {
					Log.i(tag,"courseId = "+courseId);

				}
			});
		}
		
	}
}
