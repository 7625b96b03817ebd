/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.bitmap.display.Displayer;
import net.tsz.afinal.bitmap.display.SimpleDisplayer;

/**
 * Loads images from an http(s) URL (kept in a disk cache folder) or a local file path on worker
 * threads, decodes them no larger than the screen, keeps them in a memory cache and shows them
 * through the configured Displayer on the main thread.
 */
public class FinalBitmap {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalBitmap");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache;
	/** the uri each view waits for, so a recycled list item does not get an older image */
	private final WeakHashMap<View, String> pending = new WeakHashMap<View, String>();
	private final Displayer defaultDisplayer = new SimpleDisplayer();
	private Displayer displayer = defaultDisplayer;
	private File diskCacheDir;
	private final int maxWidth;
	private final int maxHeight;

	private FinalBitmap(Context context) {
		Context app = context.getApplicationContext();
		this.context = app == null ? context : app;
		int kb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(Math.max(kb, 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		maxWidth = Math.max(dm.widthPixels, 480);
		maxHeight = Math.max(dm.heightPixels, 800);
	}

	/**
	 * Each call makes a new instance with its own memory cache, unlike afinal, which hands back
	 * one shared instance.
	 */
	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap(ctx);
	}

	/** The folder that keeps downloaded images; the app's cache folder when not set or unusable. */
	public FinalBitmap configDiskCachePath(String strPath) {
		if (strPath != null && strPath.trim().length() != 0) {
			diskCacheDir = new File(strPath);
		}
		return this;
	}

	/** null means the plain displayer. */
	public FinalBitmap configDisplayer(Displayer displayer) {
		this.displayer = displayer == null ? defaultDisplayer : displayer;
		return this;
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, null, null);
	}

	/**
	 * Shows loadingBitmap (when not null) until the image at uri is loaded, then the image, or
	 * loadfailBitmap (when not null) if it cannot be loaded.
	 */
	public void display(final View imageView, final String uri, final Bitmap loadingBitmap,
			final Bitmap loadfailBitmap) {
		if (imageView == null) return;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					display(imageView, uri, loadingBitmap, loadfailBitmap);
				}
			});
			return;
		}
		final Displayer d = displayer;
		if (uri == null || uri.trim().length() == 0) {
			pending.remove(imageView);
			if (loadfailBitmap != null) d.loadFailDisplay(imageView, loadfailBitmap);
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			pending.remove(imageView);
			d.loadCompletedisplay(imageView, cached);
			return;
		}
		pending.put(imageView, uri);
		if (loadingBitmap != null) SimpleDisplayer.setBitmap(imageView, loadingBitmap);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = load(uri);
				} catch (Exception e) {
					Log.w("FinalBitmap", "cannot load " + uri + ": " + e);
				}
				if (bitmap != null) memoryCache.put(uri, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(pending.get(imageView))) return;
						pending.remove(imageView);
						if (result != null) {
							d.loadCompletedisplay(imageView, result);
						} else if (loadfailBitmap != null) {
							d.loadFailDisplay(imageView, loadfailBitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri) throws IOException {
		String lower = uri.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			File file = new File(cacheDir(), key(uri));
			if (!file.exists() || file.length() == 0) {
				download(uri, file);
			}
			return decode(file.getPath());
		}
		return decode(lower.startsWith("file://") ? uri.substring(7) : uri);
	}

	private File cacheDir() {
		if (diskCacheDir != null && (diskCacheDir.isDirectory() || diskCacheDir.mkdirs())) {
			return diskCacheDir;
		}
		File dir = new File(context.getCacheDir(), "afinal_bitmap");
		dir.mkdirs();
		return dir;
	}

	private static void download(String uri, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		File tmp = new File(file.getPath() + ".tmp");
		try {
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setInstanceFollowRedirects(true);
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " for " + uri);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			} finally {
				in.close();
				out.close();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			conn.disconnect();
			tmp.delete();
		}
	}

	/** Decodes the file, sampled down by powers of two until it fits the screen size. */
	private Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
		int sample = 1;
		while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			memoryCache.evictAll();
			opts.inSampleSize = sample * 2;
			return BitmapFactory.decodeFile(path, opts);
		}
	}

	private static String key(String uri) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return Integer.toHexString(uri.hashCode());
		}
	}
}
