/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

/**
 * How FinalBitmap puts a loaded (or the fail) bitmap on a view; called on the main thread.
 */
public interface Displayer {

	void loadCompletedisplay(View imageView, Bitmap bitmap);

	void loadFailDisplay(View imageView, Bitmap bitmap);
}
