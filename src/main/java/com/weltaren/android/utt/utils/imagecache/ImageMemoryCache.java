/*
 * Keeps decoded bitmaps in two tiers: a byte-bounded LruCache of strong references holding a
 * quarter of the app's memory class, and an access-ordered map of at most 15 soft references that
 * receives whatever leaves the LRU tier. getBitmapFromUrl checks both tiers, and on a miss decodes
 * a bundled drawable when the key matches one of the DEFAULT_* constants, or otherwise treats the
 * key as a file path, then caches any non-null result. Both tiers are static but are built by the
 * constructor, which create runs only for the first call, keeping that call's Context for resource
 * decoding.
 */
package com.weltaren.android.utt.utils.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.weltaren.android.utt.R;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存
 */

public class ImageMemoryCache {
	
	
	
	public static final String DEFAULT_HEAD_IMG_URL = "DEFAULT_HEAD_IMG_URL";
	public static final String DEFAULT_CHAT_IMG_URL = "DEFAULT_CHAT_IMG_URL";
	public static final String DEFAULT_COURSE_IMG_URL = "DEFAULT_COURSE_IMG_URL";
	public static final String DEFAULT_CORNER_IMG_URL = "DEFAULT_CORNER_IMG_URL";
	public static final String DEFAULT_LOGO_IMG_URL = "DEFAULT_LOGO_IMG_URL";
	
	private static ImageMemoryCache instance = null;
	private Context context;
	
	/**
	 * Returns the single instance; the Context passed on the first call is kept and later Contexts
	 * are ignored.
	 */
	public static ImageMemoryCache create(Context context)
	{
		if(instance == null)
		{
			instance = new ImageMemoryCache(context);
		}
		
		return instance;
	}

	private ImageMemoryCache(Context context) {
		this.context = context;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = activityManager.getMemoryClass();
		// memClass is in megabytes, so the limit is in bytes: a memory class of 64 gives 1024 *
		// 1024 * 64 / 4 = 16,777,216 bytes (16 MB).
		int cacheSize = 1024 * 1024 * memClass / 4;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Measures each entry as row bytes times height so the cache limit counts bitmap
				// bytes rather than entries.
				if (value != null)
					return value.getRowBytes() * value.getHeight();
				else
					return 0;
			}

			// LruCache calls this on eviction and also on explicit remove or replacement, so any
			// bitmap leaving the strong tier, even through remove, lands in the soft map.
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				if (oldValue != null)
					// 硬引用缓存区满，将一个最不经常使用的oldvalue推入到软引用缓存区
					mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
			}
		};
		// The third argument turns on access order, so a get moves an entry to the end and the
		// eldest entry is the least recently used; it is dropped once a put makes the size 16.
		mSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
				SOFT_CACHE_SIZE, 0.75f, true) {
			private static final long serialVersionUID = 6040103833179403725L;

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {
				if (size() > SOFT_CACHE_SIZE) {
					return true;
				}
				return false;
			}
		};
	}

	private static final int SOFT_CACHE_SIZE = 15;

	private static LruCache<String, Bitmap> mLruCache;

	private static LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;

	/**
	 * Looks in the strong tier, then the soft tier; a soft hit is promoted back to the strong tier
	 * and removed from the soft map, and a cleared soft reference is removed so it is not checked
	 * again.
	 */
	private Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		// 先从硬引用缓存中获取
		synchronized (mLruCache) {
			bitmap = mLruCache.get(url);
			if (bitmap != null) {
				// 如果找到的话，把元素移到LinkedHashMap的最前面，从而保证在LRU算法中是最后被删除
				mLruCache.remove(url);
				mLruCache.put(url, bitmap);
				return bitmap;
			}
		}

		synchronized (mSoftCache) {
			SoftReference<Bitmap> bitmapReference = mSoftCache.get(url);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				if (bitmap != null) {
					// 将最近访问的元素放到链表头部(保持类似LRU的缓存算法)
					mLruCache.put(url, bitmap);
					mSoftCache.remove(url);
					return bitmap;
				}
				// 如果软引用为null,则删除该映射
				mSoftCache.remove(url);
			}
		}

		return null;
	}

	/**
	 * A failed decode yields null, which is not stored, so the next request for that key tries
	 * decoding again.
	 */
	private void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (mLruCache) {
				// 添加进硬引用缓存
				mLruCache.put(url, bitmap);
			}
		}
	}

	/**
	 * 删除指定数据
	 */
	public void deleteBitmapFromCache(String key) {
		Bitmap b = null;
		synchronized (mLruCache) {
			b = mLruCache.get(key);
			if (b != null) {
				// Removing from the LRU tier first pushes the bitmap into the soft map via
				// entryRemoved; the soft-map step below then removes that entry too.
				mLruCache.remove(key);
			}
		}

		synchronized (mSoftCache) {
			SoftReference<Bitmap> bitmapReference = mSoftCache.get(key);
			if (bitmapReference != null) {
				b = bitmapReference.get();
				if (b != null) {
					mSoftCache.remove(key);
				}
			}
		}
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		// Only the soft tier is emptied; bitmaps in the LRU tier stay cached.
		mSoftCache.clear();
	}

	public Bitmap getBitmapFromUrl(String url) {
		// 从缓存获取
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			System.out.println("------ImageMemoryCache---->读取Image缓存");
		} else { // 从资源或本地文件解码
			// Keys are compared ignoring case, so "default_head_img_url" also selects the bundled
			// head image.
			if(url.equalsIgnoreCase(DEFAULT_HEAD_IMG_URL))
			{
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_head_img);
			}
			else if(url.equalsIgnoreCase(DEFAULT_CHAT_IMG_URL))
			{
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
			}
			else if(url.equalsIgnoreCase(DEFAULT_COURSE_IMG_URL))
			{
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fragment_cur_course_img);
			}
			else if(url.equalsIgnoreCase(DEFAULT_CORNER_IMG_URL))
			{
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.english_corner);
			}
			else if(url.equalsIgnoreCase(DEFAULT_LOGO_IMG_URL))
			{
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_utt_assistant);
			}
			else
			{
				// Any key not matching a DEFAULT_* constant is decoded as a local file path; if
				// decoding fails the null is returned to the caller.
				bitmap = BitmapFactory.decodeFile(url);
			}
			addBitmapToCache(url, bitmap);
		}
		
		return bitmap;
	}
}
