/*
 * Callback contract with one method that receives the list position to refresh.
 */
package com.weltaren.android.utt.ui.chat;

public interface VoiceAniHandler {
	public void refresh(int position);
}
