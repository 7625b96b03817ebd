/*
 * Bottom-anchored AlertDialog that shows a layout inflated at construction, using the dialog style
 * and the mystyle animation unless others are passed. onCreate sets that view as content, pins the
 * window to the bottom and applies the animation. getView returns the inflated view so callers can
 * find and wire its children.
 */
package com.weltaren.android.utt.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.weltaren.android.utt.R;

public class AlertDialogView extends AlertDialog{
	private int style;
	private int animStyle;
	private View mView;
	
	/**
	 * Leaves mView null and animStyle 0, so onCreate sets no content view and passes animation 0.
	 */
	public AlertDialogView(Context context) {
		super(context,R.style.dialog);
	}
	
	@SuppressLint("InflateParams")
	public AlertDialogView(Context context,int view) {
		super(context,R.style.dialog);
		
		animStyle = R.style.mystyle;
		
		mView = LayoutInflater.from(context).inflate(view, null);
	}
	
	@SuppressLint("InflateParams")
	public AlertDialogView(Context context,int view,int style) {
		super(context,style);
		
		animStyle = R.style.mystyle;
		
		mView = LayoutInflater.from(context).inflate(view, null);
	}
	
	@SuppressLint("InflateParams")
	public AlertDialogView(Context context,int view,int style,int animStyle) {
		super(context,style);
		
		this.animStyle = animStyle;
		
		mView = LayoutInflater.from(context).inflate(view, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (mView != null) {
			setContentView(mView);
		}
		
		Window window = this.getWindow();
		
		window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(animStyle);
	}
	
	public View getView() {
		return mView;
	}
}
