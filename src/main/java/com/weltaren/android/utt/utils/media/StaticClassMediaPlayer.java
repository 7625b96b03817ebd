/*
 * Connects the shared SimpleMediaPlayer to a StaticClassVoiceAniHandler and an optional
 * BaseListener. initPlayer registers a MediaPlayerListener02 that turns each prepare status into a
 * handler refresh and a listener success or failure call. It sends refresh(-1) when playback
 * finishes or is torn down. The SimpleMediaPlayer singleton holds a single callback, so the
 * four-argument playRecord registers this class's callback again before playing.
 */
package com.weltaren.android.utt.utils.media;

import android.content.Context;
import android.util.Log;

import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.StaticClassVoiceAniHandler;

public class StaticClassMediaPlayer {
	public static final String tag = "StaticClassMediaPlayer";
	private StaticClassVoiceAniHandler handler;
	private SimpleMediaPlayer player;
	private Context ctx;
	private static StaticClassMediaPlayer instance;
	private BaseListener listener;
	private StaticClassMediaPlayer() {
		initPlayer();
	}

	public static StaticClassMediaPlayer getInstance() {
		if (instance == null) {
			instance = new StaticClassMediaPlayer();
		}
		return instance;
	}
	
	public void playRecord(Context ctx, String targetPath,
			StaticClassVoiceAniHandler paramHandler) {
		initHandler(paramHandler);
		this.ctx = ctx;
		player.playRecord(targetPath);
	}
	
	public void playRecord(Context ctx, String targetPath,
			StaticClassVoiceAniHandler paramHandler, BaseListener paramListener) {
		initHandler(paramHandler);
		this.ctx = ctx;
		this.listener = paramListener;
		// Registers again because the SimpleMediaPlayer singleton keeps only the last callback set
		// by any wrapper.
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
				Log.v("TAG", "path_status" +path_status);
				if (null != handler) {
					handler.refresh(path_status);
				}
				Log.i(tag, "listener = "+listener);
				if (null != listener) {
					Log.i(tag, "path_status = " + path_status);
					// FIRST and UNSAME mean playback is starting; SAME (toggle off) and INVALID
					// (null path) go to onFail.
					if (path_status == SimpleMediaPlayer.PATH_STATUS_FIRST
							|| path_status == SimpleMediaPlayer.PATH_STATUS_UNSAME) {
						listener.onFinished();
					} else {
						listener.onFail();
					}
				}
			}

			@Override
			public boolean onFinish() {
				if (null != handler) {
					handler.refresh(-1);
				}
				// Returning true sets isStop in SimpleMediaPlayer, silencing its other callbacks
				// until the next onPrepare.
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
	
	private void initHandler(StaticClassVoiceAniHandler paramHandler) {
		if (null == handler) {
			handler = paramHandler;
		} else {
			// The outgoing handler receives the -1 refresh before the new one replaces it.
			handler.refresh(-1);
			handler = paramHandler;
		}
	}
	
	
}
