/*
 * Pairs one friend model with a selection flag so a member-picking list can remember which rows
 * are checked; a new bean starts unchecked and has no model.
 */
package com.weltaren.android.utt.ui.schoolmatebook.bean;

public class CreateEnglishcornerBean {
	private boolean isChecked = false;
	private SortModel02 model = null;
	
	public SortModel02 getModel() {
		return model;
	}
	public void setModel(SortModel02 model) {
		this.model = model;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}	
	
}
