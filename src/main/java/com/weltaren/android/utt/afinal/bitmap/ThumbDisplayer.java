package com.weltaren.android.utt.afinal.bitmap;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;

import net.tsz.afinal.bitmap.display.SimpleDisplayer;

/**
 * 缩略图显示：加载完成的图片按控件的大小居中裁剪后显示，不必把整张大图交给控件。
 * A view that has no size yet gets the bitmap as is.
 */
public class ThumbDisplayer extends SimpleDisplayer {

	@Override
	public void loadCompletedisplay(View imageView, Bitmap bitmap) {
		int w = imageView.getWidth();
		int h = imageView.getHeight();
		// Bitmaps are only shrunk. extractThumbnail scales and center-crops to exactly w x h: an
		// 800x600 bitmap in a 200x200 view loses its sides.
		if (bitmap != null && w > 0 && h > 0 && (bitmap.getWidth() > w || bitmap.getHeight() > h)) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
		}
		super.loadCompletedisplay(imageView, bitmap);
	}
}
