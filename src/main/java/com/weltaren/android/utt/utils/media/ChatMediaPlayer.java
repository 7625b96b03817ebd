/*
 * Singleton front end for voice messages that hands playback to SimpleMediaPlayer and converts its
 * callbacks into refreshes of a VoiceAniHandler and results for a BaseListener. Each playRecord
 * first swaps in the new handler, resetting the previous one, then re-registers the callback and
 * starts the file. A listener given to the four-argument overload stays set and is still notified
 * by later three-argument calls.
 */
package com.weltaren.android.utt.utils.media;

import android.content.Context;
import android.util.Log;

import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.chat.VoiceAniHandler;
import com.weltaren.android.utt.utils.calculate.CalculateDao;
import com.weltaren.android.utt.view.ToastView;

/**
 * 聊天语音播放
 * 
 *
 */
public class ChatMediaPlayer {

	
	public static final String tag = "ChatMediaPlayer";
	
	private  BaseListener listener;
	private SimpleMediaPlayer player;
	private VoiceAniHandler handler;
	private Context ctx;
	
	private ChatMediaPlayer(){
		initPlayer();
	}
	
	private static  ChatMediaPlayer instance;
	
	public static ChatMediaPlayer getInstance(){
		if(instance == null){
			instance = new ChatMediaPlayer();
		}
		
		return instance;
	}
	
	
	public void playRecord(Context ctx,String targetPath,VoiceAniHandler handler){
		initHandler(handler);
		this.ctx = ctx; 
		initPlayer();
		player.playRecord(targetPath);
	}
	
	public void playRecord(Context ctx, String targetPath,VoiceAniHandler handler,BaseListener listener){
		initHandler(handler);
		this.ctx = ctx; 
		this.listener = listener;
		initPlayer();
		player.playRecord(targetPath);
	}
	
	public void stopRecord(){
		player.stopRecord();
	}
	
	/**
	 * Registers a fresh callback each time; the callback reads handler, listener and ctx when it
	 * fires, so it always sees the values set by the most recent playRecord.
	 */
	private void initPlayer(){
		player = SimpleMediaPlayer.getInstance();
		player.setMediaOnCallback(new MediaPlayerListener02() {

			@Override
			public void onPrepare(int path_status) {
				if(handler != null){
					handler.refresh(path_status);
				}
				
				Log.i(tag,"listener = "+listener);
				// Following the status comment below, statuses 1 and 3 mean playback began and
				// report onFinished; any other status reports onFail.
				if(listener != null){
					Log.i(tag,"path_status = "+path_status);
					// 1：首次播放，3：打断其他语音后播放
					if(path_status == 1 || path_status == 3){
						listener.onFinished();
					}else{
						listener.onFail();
					}
					
				}
			}

			@Override
			public boolean onFinish() {
				// The toast and the CalculateDao record happen only when a handler is set.
				if(handler != null){
					handler.refresh(-1);
					ToastView.showToast(ctx, 1, null);
					CalculateDao.addOne(3,System.currentTimeMillis() , null, null);
				}
				
				return true;
			}

			@Override
			public void onDestory() {
				if(handler != null){
					handler.refresh(-1);
				}
			}

		});
	}
	/**
	 * Refreshes the old handler with -1 before replacing it so the previously playing bubble stops
	 * animating, even when the same handler is passed again.
	 */
	private void initHandler(VoiceAniHandler handler){
		if(this.handler == null){
			this.handler = handler;
		}else{
			this.handler.refresh(-1);
			this.handler = handler;
		}
	}
}
