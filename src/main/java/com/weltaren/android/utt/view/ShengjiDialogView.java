/*
 * Level-up dialog. The four-argument constructor keeps a level name and a drawable resource id.
 * onCreate sets the inflated layout as content, applies the window animation, shows the drawable
 * in iv_level and puts the level into a welcome line in tv_level. Any touch event reaching the
 * dialog dismisses it, and without an inflated layout onCreate returns before any of this.
 */
package com.weltaren.android.utt.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.R;

public class ShengjiDialogView extends AlertDialog{
	
	
	private int style;
	private int animStyle;
	private View mView;
	private String level;
	private int drawable;
	
	public ShengjiDialogView(Context context) {
		super(context,R.style.dialog);
	}
	
	@SuppressLint("InflateParams")
	public ShengjiDialogView(Context context,int view,String level,int drawable) {
		super(context,R.style.dialog);
		
		this.level = level;
		this.drawable = drawable;
		
		animStyle = R.style.mystyle1;
		
		mView = LayoutInflater.from(context).inflate(view, null);
	}
	
	@SuppressLint("InflateParams")
	public ShengjiDialogView(Context context,int view,int style) {
		// Leaves level null and drawable 0, so onCreate writes "null" into the text and passes
		// resource id 0 to the image.
		super(context,style);
		
		animStyle = R.style.mystyle1;
		
		mView = LayoutInflater.from(context).inflate(view, null);
	}
	
	@SuppressLint("InflateParams")
	public ShengjiDialogView(Context context,int view,int style,int animStyle) {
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
        
        // Both iv_level and tv_level must be in the layout, or the null result of findViewById
        // makes these calls throw.
        ImageView iv_level = (ImageView) findViewById(R.id.iv_level);
        iv_level.setImageResource(drawable);
        
        TextView tv_level = (TextView) findViewById(R.id.tv_level);
        tv_level.setText("欢迎您升级到"+level+" !");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dismisses first, then hands the event to Dialog, which only sees touches no child view
		// consumed.
		dismiss();
		return super.onTouchEvent(event);
	}
	
	public View getView() {
		return mView;
	}
}
