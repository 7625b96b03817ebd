/*
 * Plays one recording at a time through a static MediaPlayer, and a repeat request for the current
 * path acts as a toggle that stops it. playRecord sorts each request into path_status, then
 * stopCore and startCore swap the player. The listener hears onStart when playback begins and
 * onFinish whenever stopCore runs. All state is static, so every caller shares the same player,
 * path, listener and extra objects.
 */
package com.weltaren.android.utt.utils.media;

import android.media.MediaPlayer;

public class MyMediaPlayer {
	private static MediaPlayer mediaPlayer = null;
	public static int path_status;// 0-地址无效,1-第一次播放,2-同一次,3-不同次,-1-播放结束
	private static String path = null;
	private static MediaPlayerListener listener;
	/**
	 * Extra values handed back through the listener's onStart and onFinish overloads; they stay
	 * until the varargs overload replaces them.
	 */
	private static Object[] objects;

	// 普通播放录音
	public static void playRecord(String path_param,
			MediaPlayerListener listener, Object... objects) {
		MyMediaPlayer.objects = objects;
		playRecord(path_param, listener);
	}

	// 普通播放录音
	public static void playRecord(String path_param,
			MediaPlayerListener listener) {
		if (null == path_param) {
			System.out.println("****MediaPlayerUtils***录音地址有误");
			path_status = 0;
		} else {
			if (null == path) {
				path_status = 1;
				startCore(path_param, listener);
			} else if (path.equalsIgnoreCase(path_param)) {
				path_status = 2;
				stopCore();
			} else {
				path_status = 3;
				// stopCore sends onFinish to the previous listener before startCore installs the
				// new one.
				stopCore();
				startCore(path_param, listener);
			}
		}
	}

	public static void stopRecord() {
		stopCore();
	}

	private synchronized static void  startCore(String path_param,
			MediaPlayerListener listener_param) {
		path = path_param;
		mediaPlayer = new MediaPlayer();
		listener = listener_param;
		// Both onStart calls come before the data source is set, so a failed prepare still
		// produces onStart followed by onFinish.
		listener.onStart();
		listener.onStart(objects);
		try {
			mediaPlayer.setDataSource(path_param);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					path_status = -1;
					stopCore();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			path_status = -1;
			stopCore();
		}
	}

	private static void stopCore() {
		// stop runs only while playing, and any existing player is released;
		// the listener still gets onFinish.
		if (null != mediaPlayer) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		mediaPlayer = null;
		if (null != listener) {
			listener.onFinish();
			listener.onFinish(objects);
			System.out.println("mediaPlayer path--->" + path);
		}
		path = null;
	}

}
