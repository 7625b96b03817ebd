/*
 * Adapter for MediaOnCallback whose methods, including varargs overloads, do nothing, so
 * subclasses override only what they use.
 */
package com.weltaren.android.utt.utils.media;

public abstract class MediaPlayerListener implements MediaOnCallback {

	@Override
	public void onStart() {
		
	}

	@Override
	public void onFinish() {
		
	}

	public  void onStart(Object... msgs){
		
	}
	
	public  void onFinish(Object... msgs){
		
	}

}
