/*
 * Callback contract with three methods: delete by index, check whether a position can be deleted,
 * and go back.
 */
package com.weltaren.android.utt.ui.schoolmatechat.deleteslide;

public interface OnDeleteListioner {
	public void onDelete(int index);
    boolean isCandelete(int position);
    void onBack();
}
