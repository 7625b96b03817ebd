/*
 * A TextView that renders expression text as spans and, on a thread started by each constructor,
 * steps GIF frames about every 200 ms while its window has focus. insertGif fills the drawables
 * list through FaceConversionUtil. run advances each drawable under that list's lock and posts a
 * redraw, and destroy ends the loop.
 */
package com.weltaren.android.utt.ui.chat.expr;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Vector;

public class ChatTextViewEx extends TextView implements Runnable {

	private Context context = null;

	private Hashtable<Integer, GifDrawalbe> cache;

	private Vector<GifDrawalbe> drawables;

	/**
	 * Volatile, so the background thread sees destroy's write and exits after its current sleep.
	 */
	public volatile boolean mRunning = true;

	private boolean isGif = false;
	private final int SPEED = 200;
	public ChatTextViewEx(Context context) {
		super(context);
		this.context = context;
		drawables = new Vector<GifDrawalbe>();
		cache = new Hashtable<Integer, GifDrawalbe>();
		new Thread(this).start();
	}

	public ChatTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		drawables = new Vector<GifDrawalbe>();
		cache = new Hashtable<Integer, GifDrawalbe>();
		new Thread(this).start();
	}

	/**
	 * 插入GIF表情
	 * 
	 * @param str
	 */
	public void insertGif(String str) {
		// isGif starts false and nothing in this class sets it, so insertGif hands the text to
		// insertPng.
		if (isGif) {
			if (drawables.size() > 0) {
				drawables.clear();
			}
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, str, cache, drawables);
			setText(spannableString);
		} else {
			insertPng(str);
		}
	}

	/**
	 * 插入PNG表情
	 * 
	 * @param str
	 */
	public void insertPng(String str) {
		// The converter receives the text with one space appended, so "hi" is passed as "hi ".
		String smStr = str + " ";
		SpannableString spannableString = FaceConversionUtil.getInstace().getPngString(context, smStr, 0);
		setText(spannableString);
	}

	@Override
	public void run() {
		while (mRunning) {
			if (super.hasWindowFocus()) {
				Vector<GifDrawalbe> list = drawables;
				if (list == null) {
					break;
				}
				// Holding the Vector's own lock makes a clear from insertGif or destroy wait until
				// every drawable has run once.
				synchronized (list) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).run();
					}
				}
				postInvalidate();
			}
			sleep();
		}
	}

	private void sleep() {
		try {
			Thread.sleep(SPEED);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the loop; an iteration in progress finishes on its own reference to the list.
	 */
	public void destroy() {
		mRunning = false;
		drawables.clear();
		drawables = null;
	}
}
