package com.weltaren.android.utt.utils.photoalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册网格的适配器: one square thumbnail per image path. Thumbnails are decoded off the UI thread,
 * scaled down to the cell size, and kept in a memory cache; a recycled cell shows only the
 * thumbnail of the path it holds now.
 */
public class PhotoalbumAdapter extends BaseAdapter {

	/** cells per row of the album grid */
	private static final int COLUMNS = 3;

	private final List<String> mData;
	private final Context mContext;
	private final int mCellSize;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** shared by all album screens, so their decoding threads do not pile up */
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final LruCache<String, Bitmap> mCache;

	public PhotoalbumAdapter(List<String> data, Context context) {
		mData = data;
		mContext = context;
		// Integer division. E.g. a 1080 px wide screen gives 360 px cells.
		mCellSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
		// An eighth of the heap, counted in bytes because sizeOf returns byte counts. E.g. a 256
		// MB heap gives 32 MB. min() keeps the long within int range.
		int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Must use the same unit as the max size (bytes), or the cache would hold far more
				// or fewer images than intended.
				return value.getByteCount();
			}
		};
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// instanceof rather than a null check, so only views this adapter created are reused.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(Color.LTGRAY);
		}
		final String path = mData.get(position);
		// The tag records which path the cell shows now, and the async load compares against it.
		imageView.setTag(path);
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
		} else {
			// Cleared so a recycled cell does not keep showing the previous picture while this one
			// loads.
			imageView.setImageDrawable(null);
			load(imageView, path);
		}
		return imageView;
	}

	private void load(final ImageView imageView, final String path) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeThumbnail(path, mCellSize);
				if (bitmap == null) {
					// An undecodable file is not cached, so it is tried again the next time its
					// cell is bound.
					return;
				}
				// LruCache is synchronized, so puts from the pool threads need no extra lock.
				mCache.put(path, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// the cell may hold another picture by now
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Decodes the file at no less than size × size pixels where possible, sampled down by powers of two. */
	private static Bitmap decodeThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Unreadable or non-image files leave the bounds at -1 and are skipped.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		int shorter = Math.min(options.outWidth, options.outHeight);
		// Sampling is based on the shorter side because CENTER_CROP fills the square with it. E.g.
		// 4000x3000 with 360 px cells: 3000/8 = 375 is still at least 360, 3000/16 is not, so
		// sample 8 decodes 500x375.
		while (shorter / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
