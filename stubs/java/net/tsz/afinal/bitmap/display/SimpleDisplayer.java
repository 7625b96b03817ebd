/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets the bitmap as is: as the image of an ImageView, as the background of any other view.
 */
public class SimpleDisplayer implements Displayer {

	@Override
	public void loadCompletedisplay(View imageView, Bitmap bitmap) {
		setBitmap(imageView, bitmap);
	}

	@Override
	public void loadFailDisplay(View imageView, Bitmap bitmap) {
		setBitmap(imageView, bitmap);
	}

	public static void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
