// Stand-in for the iFlytek speech evaluation service (not the real SDK): receives the evaluation events.
package com.iflytek.cloud;

import android.os.Bundle;

public interface EvaluatorListener {
	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onVolumeChanged(int volume);

	void onResult(EvaluatorResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
