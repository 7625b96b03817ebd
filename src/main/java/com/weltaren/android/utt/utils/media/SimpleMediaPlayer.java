/*
 * Drives one reusable MediaPlayer for recordings, and a second request for the current path turns
 * playback off. playRecord picks a path_status, reports it through onPrepare, then stops, switches
 * or starts playback via stopRecordCore and startCore. startCore prepares and starts synchronously
 * and reports onStart, onFinish or onFail. A true return from any of those sets isStop, muting the
 * remaining callbacks until the next onPrepare. path holds the current recording and is the key
 * each new request is compared with.
 */
package com.weltaren.android.utt.utils.media;

import android.media.MediaPlayer;
import android.util.Log;

public class SimpleMediaPlayer {
	public static final String tag = "SimpleMediaPlayer";
	/**
	 * 路径状态 0-无效录音路径 1-首次 2-相同录音、3-不同录音 -1-初始化状态
	 */
	public static final int PATH_STATUS_INVALID = 0;
	public static final int PATH_STATUS_FIRST = 1;
	public static final int PATH_STATUS_SAME = 2;
	public static final int PATH_STATUS_UNSAME = 3;
	public static final int PATH_STATUS_INIT = -1;

	private int path_status;
	private String path;
	private MediaPlayer mediaPlayer;
	private MediaPlayerListener02 listener;
	private static SimpleMediaPlayer instance;
	/**
	 * Becomes true when a callback returns true or stopMediaOnCallback runs; onPrepare is still
	 * delivered, and each delivered onPrepare sets it back to false.
	 */
	private boolean isStop = false;

	private SimpleMediaPlayer() {
	}

	public static SimpleMediaPlayer getInstance() {
		if (null == instance) {
			instance = new SimpleMediaPlayer();
		}
		return instance;
	}

	/**
	 * 普通播放录音
	 * */
	public void playRecord(String path_param) {
		Log.i(tag, "playRecord path=" + path_param);
		if (null == path_param) {
			Log.i(tag,
					"-----------> onPrepare 录音地址有误  " + "null == path");
			path_status = PATH_STATUS_INVALID;
			if (null != listener) {
				listener.onPrepare(path_status);
				isStop = false;
			}
		} else {
			if (null == path) {
				Log.i(tag, "-----------> onPrepare 首次播放");
				path_status = PATH_STATUS_FIRST;
				if (null != listener) {
					listener.onPrepare(path_status);
					isStop = false;
				}
				startCore(path_param);
			} else if (path_param.equalsIgnoreCase(path)) {
				Log.i(tag, "-----------> onPrepare 相同点击");
				path_status = PATH_STATUS_SAME;
				if (null != listener) {
					listener.onPrepare(path_status);
					isStop = false;
				}
				// Stops without onDestory and clears path, so the next request for any path starts
				// as FIRST.
				stopRecordCore();
			} else {
				Log.i(tag, "----------->onPrepare  不同点击");
				path_status = PATH_STATUS_UNSAME;
				if (null != listener) {
					listener.onPrepare(path_status);
					isStop = false;
				}
				stopRecordCore();
				startCore(path_param);
			}
		}
	}

	/**
	 * Unlike stopRecordCore, this calls stop() without checking isPlaying and notifies onDestory
	 * unless isStop is set.
	 */
	public void stopRecord() {
		if (null != mediaPlayer ) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			Log.v("TAG", "关mediaPlayer");
		}
		if (null != listener && !isStop) {
			Log.i(tag, "----------->  onDestory");
			listener.onDestory();
			isStop = false;
			Log.v("TAG", "关SimpleMediaPlayer");
		}
		mediaPlayer = null;
		path = null;
	}

	// 与stopRecord相同，但保留当前路径
	public void stopRecordPath() {
		if (null != mediaPlayer ) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			Log.v("TAG", "关mediaPlayer");
		}
		if (null != listener && !isStop) {
			Log.i(tag, "----------->  onDestory");
			listener.onDestory();
			isStop = false;
			Log.v("TAG", "关SimpleMediaPlayer");
		}
		mediaPlayer = null;
	}

	private void stopRecordCore() {
		if (null != mediaPlayer) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		mediaPlayer = null;
		path = null;
	}

	/**
	 * 此处需要注意，synchronized修饰共用对象的方法
	 * */
	private synchronized void startCore(String path_param) {
		// initPlayer's stopRecordCore nulls path, so path must be assigned after it, not before.
		initPlayer();
		path = path_param;
		if (null != listener && !isStop) {
			Log.i(tag, "----------->  onStart");
			// onStart receives the status chosen in playRecord; returning true mutes the later
			// onFinish or onFail.
			isStop = listener.onStart(path_status);
		}
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					path_status = PATH_STATUS_INIT;
					if (null != listener && !isStop) {
						Log.i(tag, "----------->  onFinish");
						isStop = listener.onFinish();
					}
					Log.v("TAG", "放录音结束2");
					// The finished player is released without onDestory, and path is cleared so
					// the next request is FIRST.
					stopRecordCore();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			path_status = PATH_STATUS_INIT;
			// stopRecord may send onDestory before onFail; both are skipped while isStop is true.
			stopRecord();
			if (null != listener && !isStop) {
				Log.i(tag, "----------->  onFail");
				isStop = listener.onFail();
			}
		}
	}

	private void initPlayer() {
		stopRecordCore();
		mediaPlayer = new MediaPlayer();
	}

	public void setMediaOnCallback(MediaPlayerListener02 listener_param) {
		listener = listener_param;
	}
	
	public void stopMediaOnCallback() {
		// Detaches the listener and drops the player reference and path without calling into the
		// player.
		listener = null;
		isStop = true;	
		mediaPlayer = null;
		path = null;
	}
	
	
	/**
	 * Sets the comparison key directly: resetPath(p) then playRecord(p) stops instead of playing,
	 * while resetPath(null) makes the next call FIRST.
	 */
	public void resetPath(String path_param) {
		path = path_param;
	}
	
}
