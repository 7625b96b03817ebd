/*
 * Singleton with the same playback flow as ClassroomOutChatMediaPlayer, but using the gradient
 * voice-node drawables: chatting_item_msg_voice_ani while playing and
 * bottle_receiver_voice_node_playing003 at rest. Each play or play2 call keys the clip as path
 * plus "_" plus index, registers a new SimpleMediaPlayer02 callback that moves the single tracked
 * ImageView between those two images, and then starts playback. play adds a toast and a
 * CalculateDao record on finish; play2 resets the entity's voice animation status and refreshes
 * the adapter, so it needs getInstance(adapter, entity) to have been called first.
 */
package com.weltaren.android.utt.utils.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.calculate.CalculateDao;
import com.weltaren.android.utt.view.ToastView;

/**
 * 语伴群播放 point渐变色
 * 
 *
 */

public class ClassroomOutChatMediaPlayer02 {

	public  final static String tag = "ClassroomOutChatMediaPlayer";

	private Context ctx;
	private ImageView iv_ing; 
	
	private SimpleMediaPlayer02 smp;
	private static BaseAdapter mBaseAdapter;
	private static MyQuestionsEntity mMyQuestionsEntity;
	
	private static ClassroomOutChatMediaPlayer02 instance;
	
	private ClassroomOutChatMediaPlayer02(){
		smp =  SimpleMediaPlayer02.getInstance();
	}
	
	
	public static ClassroomOutChatMediaPlayer02 getInstance(){
		if(instance == null){
			instance = new ClassroomOutChatMediaPlayer02();
		}
		return instance;
	}
	
	/**
	 * Replaces the static adapter and entity on every call; play2 and clearIvIngAni2 use whichever
	 * pair came last.
	 */
	public static ClassroomOutChatMediaPlayer02 getInstance(BaseAdapter mBaseAdapter,MyQuestionsEntity mMyQuestionsEntity ){
		if(instance == null){
			instance = new ClassroomOutChatMediaPlayer02();
		}
		
		ClassroomOutChatMediaPlayer02.mBaseAdapter = mBaseAdapter;
		ClassroomOutChatMediaPlayer02.mMyQuestionsEntity = mMyQuestionsEntity;
		
		return instance;
	}
	
	
	public void play(Context ctx, String path, int index,ImageView iv){
		this.ctx = ctx;
		// E.g. path "v.amr" with index 0 plays key "v.amr_0"; a different index counts as a
		// different clip for the player's toggle.
		String comb_path = path + "_" + index;
		
		// The new callback replaces any previous one registered on smp, so only this call's
		// ImageView gets animated.
		smp.setMediaOnCallback(new MediaPlayerListener02() {
			
			@Override
			public void onPrepare(int path_status) {
				// 1：首次播放，2：关闭当前，3：打断其他语音
				switch(path_status){
				case 1:
					Log.i(tag,"onPrepare SimpleMediaPlayer.PATH_STATUS_FIRST ");
						clearIvIngAni();
					iv_ing = iv;
					break;
				case 2:
						clearIvIngAni();
					break;
				case 3:
					clearIvIngAni();
					iv_ing = iv;
					break;
				}
				
				super.onPrepare(path_status);
			}
			
			@Override
			public boolean onStart(int path_status) {
				//使图片变为动画
				iv_ing.setImageResource(R.anim.chatting_item_msg_voice_ani);
				 // Casting is valid only because the drawable was just set to a frame animation;
				 // iv_ing must have been set by onPrepare with status 1 or 3 first.
				 AnimationDrawable animationDrawable = (AnimationDrawable)iv_ing.getDrawable();
				 animationDrawable.start();
				
				return super.onStart(path_status);
				
			}
			
			@Override
			public boolean onFinish() {
				if(ctx != null){
					ToastView.showToast(ctx, 1, null);
				}
				
				// Resets the icon after the toast and before the usage record, once the clip ends.
				clearIvIngAni();
				CalculateDao.addOne(3,System.currentTimeMillis() , null, null);
				return super.onFinish();
			}
		});
		 smp.playRecord(comb_path);
		
	
	}
	
	//清除动画
		public void clearIvIngAni(){
			Log.i(tag,"clearIvIngAni iv_ing = "+iv_ing);
			if(iv_ing != null){
				iv_ing.clearAnimation();
				iv_ing.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
			}
			
			iv_ing = null;
		}
	
	
	/**
	 * Variant without a Context: finishing resets the entity status and refreshes the list instead
	 * of toasting.
	 */
	public void play2(  String path, int index,ImageView iv){
		String comb_path = path + "_" + index;
		
		smp.setMediaOnCallback(new MediaPlayerListener02() {
			
			@Override
			public void onPrepare(int path_status) {
				// 1：首次播放，2：关闭当前，3：打断其他语音
				switch(path_status){
				case 1:
					Log.i(tag,"onPrepare SimpleMediaPlayer.PATH_STATUS_FIRST ");
					clearIvIngAni2();
					iv_ing = iv;
					break;
				case 2:
					clearIvIngAni2();
					break;
				case 3:
					clearIvIngAni2();
					iv_ing = iv;
					break;
				}
				
				super.onPrepare(path_status);
			}
			
			@Override
			public boolean onStart(int path_status) {
				//使图片变为动画
				iv_ing.setImageResource(R.anim.chatting_item_msg_voice_ani);
				 AnimationDrawable animationDrawable = (AnimationDrawable)iv_ing.getDrawable();
				 animationDrawable.start();
				
				return super.onStart(path_status);
				
			}
			
			@Override
			public boolean onFinish() {
				//语音动画状态恢复为默认(0)
				mMyQuestionsEntity.setVoiceAniStatus(0);
				
				clearIvIngAni2();
				
				return super.onFinish();
			}
		});
		 smp.playRecord(comb_path);
		
	
	}

	//清除动画
		public void clearIvIngAni2(){
			Log.i(tag,"clearIvIngAni iv_ing = "+iv_ing);
			if(iv_ing != null){
				iv_ing.clearAnimation();
				iv_ing.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
			}
			// Refreshing the adapter makes rows rebind with the entity's reset voice status.
			mBaseAdapter.notifyDataSetChanged();
			
			iv_ing = null;
		}
	
	
	/**
	 * Clears the icon first, then stops the player.
	 */
	public void stop(){
		clearIvIngAni();
		smp.stopRecord();
	}
	
	
}
