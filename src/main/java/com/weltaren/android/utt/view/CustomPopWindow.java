/*
 * Holds one shared popup menu with three entries, each starting its own activity and then closing
 * the popup. create() reuses the cached instance unless its activity is finishing, so clickView
 * and topChangeBg from later calls are ignored while it lives. play() toggles between show(),
 * which drops the popup below topChangeBg at the click view's screen x, and close(). isOpen tracks
 * only these calls, not a dismissal caused by an outside touch.
 */
package com.weltaren.android.utt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.schoolmatebook.AddFriendActivity;
import com.weltaren.android.utt.ui.schoolmatechat.CreateEnglishcornerActivity;
import com.weltaren.android.utt.ui.schoolmatechat.RandomChatActivity;

/** 自定义PopWindow */
public class CustomPopWindow {
	public static final String tag = "CustomPopWindow";
	private static CustomPopWindow instance;
	private PopupWindow pop;
	private Activity ctx;
	private boolean isOpen = false;
	private RelativeLayout topChangeBg;

	/**
	 * Returns null for a non-Activity context, since the instance keeps its context as an
	 * Activity.
	 */
	public static CustomPopWindow create(Context ctx, View clickView, RelativeLayout topChangeBg) {
		if (!(ctx instanceof Activity)) {
			return null;
		}
		if (instance == null) {
			instance = new CustomPopWindow(ctx, clickView, topChangeBg);
			instance.ctx = (Activity) ctx;
		}
		// Rebuilds when the cached activity is finishing, so the new popup and its listeners use
		// the caller's activity.
		if (instance.ctx == null || instance.ctx.isFinishing()) {
			instance = new CustomPopWindow(ctx, clickView, topChangeBg);
			instance.ctx = (Activity) ctx;
		}
		return instance;
	}

	
	private int xoff;
	@SuppressLint("InflateParams")
	private CustomPopWindow(final Context ctx, View clickView, RelativeLayout topChangeBg) {
		
		View view = View.inflate(ctx, R.layout.pop_english_corn, null);
		TextView creation_english_corn = (TextView) view.findViewById(R.id.creation_english_corn);
		TextView add_friend = (TextView) view.findViewById(R.id.add_friend);
		TextView random_chat = (TextView) view.findViewById(R.id.random_chat);
		
		// measure(0, 0) passes UNSPECIFIED both ways, giving the layout's natural size, which then
		// sizes the popup.
		view.measure(0, 0);
		pop = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());
		// A background drawable lets outside touches dismiss the popup; this colour has alpha 0,
		// so it draws nothing.
		ColorDrawable cd = new ColorDrawable(0x000000);
		pop.setBackgroundDrawable(cd);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		
		int[] location = new int[2];
		clickView.getLocationOnScreen(location);
		this.topChangeBg = topChangeBg;
		// Read once at construction, so the horizontal offset keeps the click view's position from
		// that moment.
		xoff = location[0];
		
		// 创建英语角
		creation_english_corn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, CreateEnglishcornerActivity.class);
				ctx.startActivity(intent);
				close();
			}
		});
		// 加好友
		add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//加好友操作
				Intent intent = new Intent(ctx, AddFriendActivity.class);
				ctx.startActivity(intent);
				close();
			}
		});
		// 随机聊天
		random_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, RandomChatActivity.class);
				ctx.startActivity(intent);
				close();
			}
		});
	}

	public void play() {
		if (isOpen) {
			close();
		} else {
			show();
		}
	}

	public void show() {
		isOpen = true;
		Log.i(tag, "--------show-------");
		pop.showAsDropDown(topChangeBg, xoff, 0);
	}
	
	public void close() {
		isOpen = false;
		Log.i(tag, "--------close-------");
		pop.dismiss();
	}
}
