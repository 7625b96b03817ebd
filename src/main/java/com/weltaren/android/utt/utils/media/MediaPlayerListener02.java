/*
 * Base callback for the media players in this package; every method is empty and the boolean ones
 * return false, so subclasses override only the events they handle.
 */
package com.weltaren.android.utt.utils.media;

public abstract class MediaPlayerListener02 {

	
	public void onPrepare(  int path_status){
		
	}
	
	public  boolean onStart( int path_status){
		return false;
	}
	
	public  boolean onFinish(){
		return false;
	}
	
	public  boolean onFail(){
		return false;
	}
	
	public void onDestory(){
		
	}
}
