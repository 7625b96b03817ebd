/*
 * Connects the shared SimpleMediaPlayer to an OrderVoiceAniHandler and an optional BaseListener.
 * initPlayer registers a MediaPlayerListener02 that turns each prepare status into a handler
 * refresh and a listener success or failure call. It sends refresh(-1) when playback finishes or
 * is torn down. The SimpleMediaPlayer singleton holds a single callback, so the four-argument
 * playRecord registers this class's callback again before playing.
 */
package com.weltaren.android.utt.utils.media;

import android.content.Context;
import android.util.Log;

import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.OrderVoiceAniHandler;
import com.weltaren.android.utt.utils.calculate.CalculateDao;

public class OrderMediaPlayer {
	public static final String tag = "OrderMediaPlayer";
	private OrderVoiceAniHandler handler;
	private SimpleMediaPlayer player;
	private Context ctx;
	private static OrderMediaPlayer instance;
	private BaseListener listener;
	private OrderMediaPlayer() {
		initPlayer();
	}

	public static OrderMediaPlayer getInstance() {
		if (instance == null) {
			instance = new OrderMediaPlayer();
		}
		return instance;
	}
	
	public void playRecord(Context ctx, String targetPath,
			OrderVoiceAniHandler paramHandler) {
		initHandler(paramHandler);
		this.ctx = ctx;
		player.playRecord(targetPath);
	}
	
	public void playRecord(Context ctx, String targetPath,
			OrderVoiceAniHandler paramHandler,BaseListener paramListener) {
		initHandler(paramHandler);
		this.ctx = ctx;
		this.listener = paramListener;
		// Takes back the single callback slot on the SimpleMediaPlayer singleton, which another
		// wrapper may have claimed since construction.
		initPlayer();
		player.playRecord(targetPath);
	}
	
	public void stopRecord() {
		player.stopRecord();
	}
	
	
	private void initPlayer() {
		player = SimpleMediaPlayer.getInstance();
		player.setMediaOnCallback(new MediaPlayerListener02() {
			@Override
			public void onPrepare(int path_status) {
				if (null != handler) {
					handler.refresh(path_status);
				}
				Log.i(tag, "listener = "+listener);
				if(null != listener){
					Log.i(tag, "path_status = "+path_status);
					// FIRST and UNSAME mean a new playback is starting; SAME (toggle off) and
					// INVALID (null path) are reported as onFail.
					if(path_status == SimpleMediaPlayer.PATH_STATUS_FIRST || path_status == SimpleMediaPlayer.PATH_STATUS_UNSAME){
						listener.onFinished();
					}else{
						listener.onFail();
					}
				}
			}

			@Override
			public boolean onFinish() {
				if (null != handler) {
					handler.refresh(-1);
					CalculateDao.addOne(3,System.currentTimeMillis(),null,null);
				}
				// Returning true sets SimpleMediaPlayer's isStop, which silences its onStart,
				// onFinish, onFail and onDestory calls until the next onPrepare.
				return true;
			}

			@Override
			public void onDestory() {
				if (null != handler) {
					handler.refresh(-1);
				}
				
			}
		});
	}
	
	private void initHandler(OrderVoiceAniHandler paramHandler) {
		if (null == handler) {
			handler = paramHandler;
		} else {
			// The outgoing handler gets the same -1 refresh as a finished playback before it is
			// replaced.
			handler.refresh(-1);
			handler = paramHandler;
		}
	}
	
}
