/*
 * Builds and shows a dialog pinned to the bottom of the screen, then reports which of its two
 * buttons was pressed through a callback. showSheet inflates the layout and wires each button to
 * dismiss the dialog before calling back. It then sets the window to bottom gravity, full width
 * and the sheet animation, and shows the dialog before returning it.
 */
package com.weltaren.android.utt.ui.schoolmatechat.deleteslide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.weltaren.android.utt.R;

/**
 * 底部弹出的操作菜单 (R.layout.actionsheet): a delete button (R.id.bnt_del, reported as button 0)
 * and a cancel button (R.id.cancel, button 1). Either closes the sheet; touching outside it or
 * pressing back cancels it. Both listeners are required.
 */
public class ActionSheet {

	/** 删除 */
	public static final int BUTTON_DELETE = 0;
	/** 取消 */
	public static final int BUTTON_CANCEL = 1;

	/** 菜单按钮的回调 */
	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	/**
	 * Only the static showSheet is used, so no instance is ever made.
	 */
	private ActionSheet() {
	}

	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		View layout = LayoutInflater.from(context).inflate(R.layout.actionsheet, null);
		// Makes the content at least as wide as the screen, so a wrap-content layout still fills
		// the bottom edge.
		layout.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

		layout.findViewById(R.id.bnt_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the callback runs with the sheet already gone, so it can
				// open another dialog straight away.
				dlg.dismiss();
				actionSheetSelected.onClick(BUTTON_DELETE);
			}
		});
		layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				actionSheetSelected.onClick(BUTTON_CANCEL);
			}
		});

		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.ActionSheetAnimation);
		dlg.setCanceledOnTouchOutside(true);
		// Runs on back or an outside touch only; the button clicks call dismiss, which does not
		// count as a cancel, so they never reach this listener.
		dlg.setOnCancelListener(cancelListener);
		dlg.setContentView(layout);
		dlg.show();
		// The dialog is already showing when returned; callers may keep it to dismiss it
		// themselves.
		return dlg;
	}
}
