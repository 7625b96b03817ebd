package com.weltaren.android.utt.ui.chat.expr;

/**
 * 动态表情: the frame step that ChatTextViewEx's loop calls on each of its GIF faces. The faces are
 * still images (see FaceConversionUtil.getExpressionString), so none is ever made and a step does
 * nothing.
 */
public class GifDrawalbe implements Runnable {

	/** 切换到当前时刻的帧 */
	@Override
	public void run() {
	}
}
