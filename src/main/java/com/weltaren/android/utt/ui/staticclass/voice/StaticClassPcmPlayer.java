/*
 * Plays a recorded PCM file for a static lesson item through one shared instance, toggling
 * playback off when the same path is clicked twice. playRecord loads the whole file into memory
 * and compares the requested path with the last one played, giving a case kept in path_status. It
 * reports that case to the VoiceAniHandler and starts a StaticClassPlayRecordThread over the bytes
 * unless the click was a repeat. Stopping interrupts that thread; stopAndPath also forgets the
 * path, so the next click counts as a first play.
 */
package com.weltaren.android.utt.ui.staticclass.voice;

import android.content.Context;
import android.util.Log;

import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.chat.VoiceAniHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 静态课：播放PCM文件
 */
public class StaticClassPcmPlayer {

	/**
	 * Created lazily by the first getInstance call; all callers then share targetPath, the thread
	 * and the handler.
	 */
	private static StaticClassPcmPlayer instance = null;
	public static final String tag = "StaticClassPcmPlayer";
	
	private StaticClassAudioTrack player;
	
	private String targetPath;
	
	private Thread mThread = null;
	
	private VoiceAniHandler handler;
	
	private byte[] data = null;
	
	private BaseListener listener;
	
	private Context ctx;
	
	/**
	 * Set by initPlayer: 0 for a null path, 1 for a first play, 2 for the same path again (stop
	 * only), 3 for a different path (stop then play).
	 */
	private int path_status;
	
	private StaticClassPcmPlayer() {};
	
	public static StaticClassPcmPlayer getInstance() {
		if(null == instance) {
			instance = new StaticClassPcmPlayer();
		}
		
		return instance;
	}
	
	/**
	 * 播放语音
	 * @param context	ActivityContext
	 * @param path		播放文件路径
	 * @param handler	VoiceAniHandler
	 */
	public void playRecord(Context context,String path,VoiceAniHandler handler) {
		initHandler(handler);
		
		data = (null == path) ? null : getPCMData(path);
		this.ctx = context;
		initPlayer(path);
		// Status 2 is the stop-only case. For 1 and 3, initPlayer has already called play, so this
		// second call only rewrites targetPath, because mThread is already set.
		if(path_status != 2) {
			play(path);
		}
	}
	
	private void initPlayer(String path) {
		if(null == path) {
			Log.i(tag,"-----------> onPrepare 录音地址有误  null == path");
			path_status = 0;
			handler.refresh(path_status);
		} else if(null == targetPath) {
			Log.i(tag,"-----------> onPrepare 首次播放");
			path_status = 1;
			handler.refresh(path_status);
			play(path);
		} else if(path.equalsIgnoreCase(targetPath)) {
			Log.i(tag,"-----------> onPrepare 相同点击");
			path_status = 2;
			handler.refresh(path_status);
			stopAndPath();
		} else {
			Log.i(tag,"----------->onPrepare  不同点击");
			path_status = 3;
			handler.refresh(path_status);
			stopAndPath();
			play(path);
		}
	}
	
	/**
	 * 播放音乐
	 */
	public void play(String path) {
		// 开线程，播放音乐
		if(null != data) {
				targetPath = path;
				// Only one playback thread at a time; while mThread is non-null a call starts
				// nothing.
				if (mThread == null) {
					mThread = new Thread(new StaticClassPlayRecordThread(data,handler));
					mThread.start();
				}
				
		}
	}
	
	/**
	 * 停止播放音乐
	 */
	public void stop() {
		if(null != data) {
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
				
		}
	}

	public void stopAndPath() {
		if(null != data) {
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
			targetPath = null;
		}
	}
	
	public void clearPath() {
		targetPath = null;
	}
	
	/** 
	 * Function：读取指定路径下的音频文件，返回byte[]
	 */

	public byte[] getPCMData(String filePath) {
		File file = new File(filePath);
		byte[] data = null;
		if(null == file) {
			return data;
		} else {
			
			try {
				FileInputStream fis = new FileInputStream(file);
				if(null == fis) {
					return data;
				} else {
					// The whole file is read into one array sized by its length; the method
					// returns null when the file cannot be opened or read.
					long len = file.length();
					data = new byte[(int) len];
					try {
						fis.read(data);
					} catch (IOException e) {
						e.printStackTrace();
						data = null;
						return data;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				data = null;
				return data;
			}
		
		}
		return data;
		
	}
	
	private void initHandler(VoiceAniHandler handler) {
		if(null == this.handler) {
			this.handler = handler;
		} else {
			// The handler being replaced receives refresh(-1) before the new one is stored.
			this.handler.refresh(-1);
			this.handler = handler;
		}
	}
}
