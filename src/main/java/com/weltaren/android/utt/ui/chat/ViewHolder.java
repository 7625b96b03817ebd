/*
 * Holds the views of one chat row plus two plain values, the int isComMsg and the string msgType.
 * It has no behaviour of its own, and TimeStatus.init reads its tvSendTime field.
 */
package com.weltaren.android.utt.ui.chat;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.view.CircleImageView;

public class ViewHolder {
	public int isComMsg;
	public TextView tvSendTime;
	public TextView tvUserName;
	public TextView tvcontent;
	public RelativeLayout msgTextContent;
	/**
	 * Each ChatTextViewEx referenced here runs its own refresh thread until its destroy is called.
	 */
	public ChatTextViewEx msgTextContent_tv;
	public TextView tv_cutline;
	public ChatTextViewEx ctve_translate_content;
	public RelativeLayout msgVoiceContent;
	public TextView chatmsgcontent_tv;
	public ImageView chatmsgcontent_iv;
	public ImageView msgImgContent;
	public TextView chatmsgvoicetime;
	public ProgressBar progressBar;
	public CircleImageView iv_userhead;
	public String msgType;
}
