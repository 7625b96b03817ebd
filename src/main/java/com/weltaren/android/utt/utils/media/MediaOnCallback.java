/*
 * Callback that ChatMediaPlayerUtils fires when playback starts and again whenever its teardown
 * runs.
 */
package com.weltaren.android.utt.utils.media;

public interface MediaOnCallback {

	
	void onStart();
	void onFinish();
}
