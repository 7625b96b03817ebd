/*
 * Static helper around a single MediaPlayer that toggles voice playback by path. playRecord sets
 * path_status to 0 for a null path, 1 when nothing is playing, 2 when the same path is requested
 * again (stopping it), and 3 when a different path interrupts the current one. The currently
 * playing path and the status are public statics that callers read after the call; stopCore clears
 * path, so the next request counts as a first play.
 */
package com.weltaren.android.utt.utils.media;

import android.media.MediaPlayer;
import android.view.View;

/**
 * 播放帮助类
 * 
 *
 */

public class ChatMediaPlayerUtils {
	private static MediaPlayer mediaPlayer;
	public static  String path;  //当前播放的地址
	public static int  path_status; //0 地址无效 1 开始播放 2 停止当前语音 3 播放另一条语音 -1 播放结束
	private static MediaOnCallback onCallBack;
	
	
	
	
	public static void playRecord(String path,View view,long recodeTime,int isCom,MediaOnCallback onCallBack){
		
		
		if(path == null){
			path_status = 0;
			System.out.println("****MediaPlayerUtils***录音地址有误");
		}else if(ChatMediaPlayerUtils.path == null){		
			path_status = 1;
			startCore(path,recodeTime,isCom,view,onCallBack);
		}else if(ChatMediaPlayerUtils.path.equalsIgnoreCase(path)){
			path_status = 2;
			stopCore();
		}else{
			path_status = 3;
			// Stopping first fires onFinish on the previous callback before the new one receives
			// onStart.
			stopCore();
			startCore(path,recodeTime,isCom,view,onCallBack);
		}
	}
	
	
	public static void stopRecord(){
		stopCore();
	}
	
	
	/**
	 * Records the path before preparing, so a repeat request is seen as a toggle even while
	 * prepare blocks; any failure in setup or prepare sets status -1 and tears down through
	 * stopCore.
	 */
	private static  synchronized void startCore(String path,long recodeTime,int isCom,View view,MediaOnCallback onCallBack){
		ChatMediaPlayerUtils.path = path;
	
		mediaPlayer= new MediaPlayer();

		String url = path;
		ChatMediaPlayerUtils.onCallBack = onCallBack;
		ChatMediaPlayerUtils.onCallBack.onStart();
		try {
			mediaPlayer.setDataSource(url);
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
	/**
	 * Runs onFinish of the last registered callback on every call once one has been set, even when
	 * no player exists, then clears path.
	 */
	private static void stopCore(){
		// A player that is not playing is released without being stopped first.
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
				mediaPlayer.release();
			
		}
		mediaPlayer = null;
		if(onCallBack != null){
			onCallBack.onFinish();
			System.out.println("mediaPlayer path--->" + path);
		}
		
		path = null;
		
		
	}
}
