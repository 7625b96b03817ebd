/*
 * Reward dialog for consecutive logins. The four-argument constructor keeps the day count and
 * score. onCreate puts the inflated layout in place, sets the window animation and writes both
 * values into tv_days and tv_score. Any touch event that reaches the dialog dismisses it, and with
 * no inflated layout onCreate returns before setting any content.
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
import android.widget.TextView;

import com.weltaren.android.utt.R;

public class HintDialogView extends AlertDialog{
	
	
	private int style;
	private int animStyle;
	private View mView;
	private String loginDay;
	private int score;
	
	public HintDialogView(Context context) {
		super(context,R.style.dialog);
	}
	
	@SuppressLint("InflateParams")
	public HintDialogView(Context context,int view,String loginDay,int score) {
		super(context,R.style.dialog);
		
		this.loginDay = loginDay;
		this.score = score;
		
		animStyle = R.style.mystyle1;
		
		mView = LayoutInflater.from(context).inflate(view, null);
	}
	
	@SuppressLint("InflateParams")
	public HintDialogView(Context context,int view,int style) {
		// Leaves loginDay null and score 0, so onCreate writes "null" as the day count and shows a
		// score of 0.
		super(context,style);
		
		animStyle = R.style.mystyle1;
		
		mView = LayoutInflater.from(context).inflate(view, null);
	}
	
	@SuppressLint("InflateParams")
	public HintDialogView(Context context,int view,int style,int animStyle) {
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
        
        // The layout needs tv_days and tv_score views; if either is missing, findViewById returns
        // null and setText throws.
        TextView tv_days = (TextView) findViewById(R.id.tv_days);
        tv_days.setText("欢迎回来,您连续登录"+loginDay+"天奖励");
        TextView tv_score = (TextView) findViewById(R.id.tv_score);
        tv_score.setText(score+"");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dismisses before passing the event on; a Dialog only gets touches that no view inside it
		// consumed.
		dismiss();
		return super.onTouchEvent(event);
	}
	
	public View getView() {
		return mView;
	}
}
