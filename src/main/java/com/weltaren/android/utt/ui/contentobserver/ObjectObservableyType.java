package com.weltaren.android.utt.ui.contentobserver;

/**
 * Role a field annotated with ObjectObservable plays: the data list, its adapter, or none.
 */
public enum ObjectObservableyType {
	/**
	 * the observable data
	 */
	DATA,
	/**
	 * the data's adapter
	 */
	ADAPTER,
	/**
	 * have no meaning 
	 */
	NULL
	
}
