/*
 * Keeps its own singleton state, so its playback and callbacks run apart from the other players.
 * Keys carry a suffix after the last underscore, and only the part before it is played. playRecord
 * reports a path_status through onPrepare, then stops, switches or starts playback. startCore
 * prepares and starts synchronously and reports the outcome. A callback returning true sets isStop
 * and mutes the remaining callbacks until the next onPrepare.
 */
package com.weltaren.android.utt.utils.media;

import android.media.MediaPlayer;
import android.util.Log;

public class SimpleMediaPlayer03 {
	public static final String tag = "SimpleMediaPlayer03";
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
	private static SimpleMediaPlayer03 instance;
	private boolean isStop = false;

	private SimpleMediaPlayer03() {
	}

	public static SimpleMediaPlayer03 getInstance() {
		if (null == instance) {
			instance = new SimpleMediaPlayer03();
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
				// Toggling off uses stopRecord, so onDestory is sent unless a callback has muted
				// it.
				stopRecord();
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

	public void stopRecord() {
		// Stop runs only while playing; the player is released in every case.
		if (null != mediaPlayer) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		if (null != listener && !isStop) {
			Log.i(tag, "----------->  onDestory");
			listener.onDestory();
			isStop = false;
		}
		mediaPlayer = null;
		path = null;
	}

	/**
	 * A player that is not playing is not released here; only the reference and path are dropped.
	 */
	private void stopRecordCore() {
		if (null != mediaPlayer && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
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
		// Must precede the path assignment, because initPlayer's stopRecordCore sets path to null.
		initPlayer();
		this.path = path_param;
		Log.i(path_param, "this.path = "+this.path);
		if (null != listener && !isStop) {
			Log.i(tag, "----------->  onStart");
			isStop = listener.onStart(path_status);
		}
		try {
			// 路径最后一个"_"之后的部分不属于文件地址
			mediaPlayer.setDataSource(path_param.substring(0, path_param.lastIndexOf("_")));
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					path_status = PATH_STATUS_INIT;
					if (null != listener && !isStop) {
						Log.i(tag, "----------->  onFinish");
						// A true return here mutes the onDestory that stopRecord would otherwise
						// send next.
						isStop = listener.onFinish();
					}
					stopRecord();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			path_status = PATH_STATUS_INIT;
			// Cleanup happens before onFail, so path is already null and the next request starts
			// as FIRST.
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
	
	/**
	 * Replaces the comparison key, so resetPath(k) then playRecord(k) toggles off instead of
	 * playing.
	 */
	public void resetPath(String path_param) {
		path = path_param;
	}
	
	
}
