/*
 * Scales each bitmap given to setImageBitmap so its longer side is a third of the window height,
 * keeping the aspect ratio, then passes it to BaseImageView. getBitmap is overridden to return a
 * black rounded rectangle the size of the view.
 */
package com.weltaren.android.utt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.weltaren.android.utt.utils.BaseTools;

public class ChatMsgImageView extends BaseImageView {
	public static final String tag = "ChatMsgImageView";

	public ChatMsgImageView(Context context) {
		super(context);
	}

	public ChatMsgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatMsgImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public Bitmap getBitmap(int width,int height){
		Log.i(tag, "width="+width);
		Log.i(tag, "height="+height);
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		// Only the rounded shape is drawn, opaque black with 10 px corners, on an otherwise
		// transparent ARGB_8888 bitmap.
		canvas.drawRoundRect(new RectF(0, 0, width, height), 10, 10, paint);
		
		return bitmap;
	}
	
	@Override
	public Bitmap getBitmap() {
		// Uses the current view size, so both are 0 before layout, and Bitmap.createBitmap throws
		// on a zero width or height.
		return getBitmap(getWidth(),getHeight());
	}
	
	/** 设置聊天图片,长边等比缩放到屏幕高度的三分之一 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		Log.i(tag, "setImageBitmap width="+bm.getWidth());
		Log.i(tag, "setImageBitmap height="+bm.getHeight());
		float height = bm.getHeight();
		float width = bm.getWidth();

		int max_len = BaseTools.getWindowHeigh(mContext) / 3;
		int output_width,output_height;
		// Example with max_len 640: a 1200x800 image becomes 640x426 and an 800x1200 one becomes
		// 426x640. Square images take this branch, and small images are scaled up.
		if (width >= height) {
			output_width = max_len;
			output_height = (int) ((height / width) * max_len);
		} else {
			output_width = (int) ((width / height) * max_len);
			output_height = max_len;
		}
		Bitmap bmp = Bitmap.createScaledBitmap(bm, output_width, output_height, true);
		super.setImageBitmap(bmp);
	}
}
