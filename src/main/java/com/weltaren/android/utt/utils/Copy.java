/*
 * Copies files byte for byte, or re-encodes images as smaller JPEGs, creating the target's parent
 * folders first. Both copy methods report the result as a boolean and print I/O errors instead of
 * throwing them. decodeScaled can also be used on its own and returns a bitmap that belongs to the
 * caller.
 */
package com.weltaren.android.utt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件复制工具(目标目录不存在时自动创建)
 */
public class Copy {

	/** 压缩复制图片时,长边的最大像素 */
	private static final int MAX_IMAGE_SIDE = 800;
	/** 压缩复制图片时的JPEG质量 */
	private static final int IMAGE_QUALITY = 80;

	/**
	 * 复制文件
	 * 
	 * @return 是否复制成功(源文件不存在时返回false)
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		if (oldPath == null || newPath == null) {
			return false;
		}
		File src = new File(oldPath);
		if (!src.exists() || !src.isFile()) {
			return false;
		}
		// Opening the output stream truncates the target, so copying a file onto itself would
		// empty it; the same absolute path therefore counts as already copied.
		if (src.getAbsolutePath().equals(new File(newPath).getAbsolutePath())) {
			return true;
		}
		// If the folders cannot be created, opening the output fails and the method returns false.
		makeParentDir(newPath);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(newPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed even after a failed read or write; errors while closing are
			// only printed.
			close(in);
			close(out);
		}
	}

	/**
	 * 压缩复制图片:按比例缩小到长边不超过MAX_IMAGE_SIDE,再以JPEG质量IMAGE_QUALITY写出
	 * 
	 * @return 是否成功
	 */
	public static boolean copyImageByCompress(String oldPath, String newPath) {
		if (oldPath == null || newPath == null || !new File(oldPath).exists()) {
			return false;
		}
		Bitmap bitmap = decodeScaled(oldPath, MAX_IMAGE_SIDE);
		if (bitmap == null) {
			return false;
		}
		makeParentDir(newPath);
		OutputStream out = null;
		try {
			out = new FileOutputStream(newPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
			// The bitmap exists only within this call, so its pixels are freed once they are
			// written.
			bitmap.recycle();
		}
	}

	/**
	 * 解码一张图片并按比例缩小到长边不超过maxSide像素(先按2的幂采样,再精确缩放)
	 * 
	 * @return 缩小后的图片,无法解码时返回null
	 */
	public static Bitmap decodeScaled(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Example: a 4000×3000 image with maxSide 800 gets sample 4, because 4000/8 = 500 falls
		// below 800, and decodes to about 1000×750; the exact scale of 0.8 then yields 800×600.
		// Sampling stops while the long side is still at least maxSide, so the second step only
		// ever shrinks the image.
		while (side / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int longSide = Math.max(w, h);
		if (longSide > maxSide) {
			float scale = (float) maxSide / longSide;
			// Math.max(1, …) keeps a very thin image from rounding down to a width or height of
			// zero.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
			// createScaledBitmap can return the same object; recycling it in that case would
			// destroy the result.
			if (scaled != null && scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		return bitmap;
	}

	private static void makeParentDir(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
