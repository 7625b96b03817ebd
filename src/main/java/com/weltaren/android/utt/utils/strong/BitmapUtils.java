/*
 * Loads or rescales images to fit the device screen. The path variant reads only the image bounds
 * first. It then derives a whole-number sample size by dividing image size by screen size, and
 * decodes once with that size. The Bitmap variant instead returns a copy scaled to exactly the
 * screen dimensions.
 */
package com.weltaren.android.utt.utils.strong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.WindowManager;

//图片过大时的操作
public class BitmapUtils {

	public static Bitmap narrowBitmap(String uri ,Context context) {
	    BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, option);
		int imgHeight = option.outHeight;
		int imgWidth = option.outWidth;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int scanleHeight = wm.getDefaultDisplay().getHeight();
		int scanleWidth = wm.getDefaultDisplay().getWidth();
		// Integer division truncates, so a side smaller than the screen gives 0.
		int ratioHeight = imgHeight / scanleHeight;
		int ratioWidth = imgWidth / scanleWidth;
		int ratio = 1;
		// A ratio is taken only when both quotients are at least 1. A 4000x3000 image on a
		// 1920x1080 screen gives 2 and 2, so every second pixel is sampled. A 4000-high, 800-wide
		// image gives 2 and 0, so the ratio stays 1.
		if ((ratioHeight >= ratioWidth) & (ratioWidth >= 1)) {
			ratio = ratioHeight;
		}if ((ratioWidth >= ratioHeight) & (ratioHeight>= 1)) {
			ratio = ratioWidth;
		}
		// Must be reset so the second decode returns pixels instead of only filling the bounds.
		option.inJustDecodeBounds = false;
		option.inSampleSize = ratio;
		Bitmap bitmap = BitmapFactory.decodeFile(uri, option);
		return bitmap;
	}

	public static Bitmap narrowBitmap(Bitmap bitmap,Context context) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		int imgHeight = bitmap.getHeight();
		int imgWidth = bitmap.getWidth();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int scanleHeight = wm.getDefaultDisplay().getHeight();
		int scanleWidth = wm.getDefaultDisplay().getWidth();
		int ratioHeight = imgHeight / scanleHeight;
		int ratioWidth = imgWidth / scanleWidth;
		int ratio = 1;
		if ((ratioHeight >= ratioWidth) & (ratioWidth >= 1)) {
			ratio = ratioHeight;
		}if ((ratioWidth >= ratioHeight) & (ratioHeight>= 1)) {
			ratio = ratioWidth;
		}
		option.inJustDecodeBounds = false;
		option.inSampleSize = ratio;
		// Width and height come straight from the screen, so the result takes the screen's aspect
		// ratio whatever the source's.
		bitmap = Bitmap.createScaledBitmap(bitmap, scanleWidth, scanleHeight, true);
		return bitmap;
	}
	
}
