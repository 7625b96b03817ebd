/*
 * Dialog showing a layout inflated at construction, with the dialog style and the mystyle1
 * animation unless others are passed; its close_dialog view dismisses it. onCreate stops at once
 * when no layout was given, so the one-argument constructor yields a dialog with no content,
 * animation or close handler.
 */
package com.weltaren.android.utt.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.weltaren.android.utt.R;

public class GuideDialogView extends AlertDialog{
	
	private int style;
	private int animStyle;
	private View mView;
	
	public GuideDialogView(Context context) {
		super(context,R.style.dialog);
	}
	
	@SuppressLint("InflateParams")
	public GuideDialogView(Context context,int view) {
		super(context,R.style.dialog);
		
		animStyle = R.style.mystyle1;
		
		// Inflated with no parent, so root layout params in the XML are not applied.
		mView = LayoutInflater.from(context).inflate(view, null);
	}
	
	@SuppressLint("InflateParams")
	public GuideDialogView(Context context,int view,int style) {
		super(context,style);
		
		animStyle = R.style.mystyle1;
		
		mView = LayoutInflater.from(context).inflate(view, null);
	}
	
	@SuppressLint("InflateParams")
	public GuideDialogView(Context context,int view,int style,int animStyle) {
		super(context,style);
		
		this.animStyle = animStyle;
		
		mView = LayoutInflater.from(context).inflate(view, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (mView == null) {
			return;
		}
		
		setContentView(mView);
		
		Window window = this.getWindow();
		
        window.setWindowAnimations(animStyle);
        
        // The inflated layout must contain an R.id.close_dialog view; without one, findViewById
        // returns null and this call throws.
        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GuideDialogView.this.dismiss();
			}
		});
	}
	
	public View getView() {
		return mView;
	}
}
