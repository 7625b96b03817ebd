/*
 * Callback interface with a single no-argument method, onSingleTapUp, that implementers supply.
 */
package com.weltaren.android.utt.ui.schoolmatechat.deleteslide;

public interface ListViewonSingleTapUpListenner {
	void onSingleTapUp();
}
