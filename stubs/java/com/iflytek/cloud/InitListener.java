// Stand-in for the iFlytek speech evaluation service (not the real SDK): told when the evaluator is ready.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
