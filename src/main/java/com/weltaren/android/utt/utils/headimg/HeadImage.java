/*
 * Works out where student and teacher avatars are stored locally, downloads them and shows them in
 * image views. getHeadLocalPath maps a role and an id to a PNG path under Constants.HEADIMG_PATH.
 * downloadHeadimg and displayHeadimg first call Download.checkUrl and fetch the remote image only
 * when it returns false, copying the download over the local path. displayHeadimg fills the
 * ImageView through ImageMemoryCache and falls back to the default head key when the local file is
 * missing or empty. The instance fields are only set by the constructor.
 */
package com.weltaren.android.utt.utils.headimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.Copy;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

import java.io.File;

public class HeadImage {

	private String imgUrl;
	// 1, student, 2, teacher
	private int role;
	private String studendId;
	private Bitmap bitmap;
	private Context ctx;

	public HeadImage(String imgUrl, String studendId, int role, Context ctx) {
		super();
		this.imgUrl = imgUrl;
		this.role = role;
		this.studendId = studendId;
		this.ctx = ctx;
	}

	public static final int ROLE_S = 1;
	public static final int ROLE_T = 2;
	private static final String ROLE_TEACHER = "teacher";
	private static final String ROLE_STUDENT = "student";

	/**
	 * The tag "T" selects the teacher folder and "S" the student folder, ignoring case, and any
	 * other tag returns null; for example, ("s","42") gives HEADIMG_PATH/student/42.png.
	 */
	private static String getLocalUrlById(String tag, String friendId) {
		String url = null;
		if ("T".equalsIgnoreCase(tag)) {
			url = Constants.HEADIMG_PATH + "/" + ROLE_TEACHER + "/" + friendId
					+ ".png";
		} else if ("S".equalsIgnoreCase(tag)) {
			url = Constants.HEADIMG_PATH + "/" + ROLE_STUDENT + "/" + friendId
					+ ".png";
		}
		return url;
	}

	/**
	 * Same layout with a "_b" suffix; for example, teacher 42 gives HEADIMG_PATH/teacher/42_b.png.
	 */
	public static String getBigLocalUrlById(String tag, String friendId) {
		String url = null;
		if ("T".equalsIgnoreCase(tag)) {
			url = Constants.HEADIMG_PATH + "/" + ROLE_TEACHER + "/" + friendId
					+ "_b" + ".png";
		} else if ("S".equalsIgnoreCase(tag)) {
			url = Constants.HEADIMG_PATH + "/" + ROLE_STUDENT + "/" + friendId
					+ "_b" + ".png";
		}
		return url;
	}

	public static void downloadHeadimg(final String url, final int role,
			String id) {
		String path;

		path = getHeadLocalPath(role, id);
		try {
			// If checkUrl returns true or throws, nothing is downloaded.
			boolean isExist = Download.checkUrl(url, 5);
			if (isExist) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		final String localUrl = path;
		// The local path is the first extra parameter, which onFinish reads back as params[0] and
		// uses as the copy target after deleting any existing file.
		new Download(null, 5, url, false,
				new DownloadListener() {
					@Override
					public void onFinish(String localpath, Object... params) {
						String htpath = (String) params[0];
						if (htpath != null && new File(htpath).exists()) {
							new File(htpath).delete();
						}
						Copy.copyFile(localpath, htpath);
					}
				}, localUrl).performDownload();
	}

	/**
	 * Roles other than ROLE_S and ROLE_T leave the path null, which the callers treat as having no
	 * local file.
	 */
	public static String getHeadLocalPath(int role, String id) {
		String path = null;

		switch (role) {
		case ROLE_S:
			path = getLocalUrlById("S", id);// 本地地址
			break;
		case ROLE_T:
			path = getLocalUrlById("T", id);// 本地地址
			break;
		}
		return path;
	}

	public static void displayHeadimg(final ImageView view, String url,
			String id, int role, final Context context) {
		String path = null;
		boolean isExist = false;
		path = getHeadLocalPath(role, id);// 本地地址
		final String htpath = path;
		try {
			// If checkUrl throws, the view is filled from whatever local file exists and no
			// download is attempted.
			isExist = Download.checkUrl(url, 5);
		} catch (Exception e) {
			if (htpath != null && new File(htpath).exists()
					&& new File(htpath).length() > 0) {
				Bitmap bitmap = ImageMemoryCache.create(context)
						.getBitmapFromUrl(path);
				view.setImageBitmap(bitmap);

			} else {
				Bitmap bitmap = ImageMemoryCache.create(context)
						.getBitmapFromUrl("DEFAULT_HEAD_IMG_URL");
				view.setImageBitmap(bitmap);

			}
			return;
		}

		if (isExist) {
			// A local file of length zero counts as missing, so the default image is shown
			// instead.
			if (htpath != null && new File(htpath).exists()
					&& new File(htpath).length() > 0) {
				Bitmap bitmap = ImageMemoryCache.create(context)
						.getBitmapFromUrl(path);
				view.setImageBitmap(bitmap);
			} else {
				Bitmap bitmap = ImageMemoryCache.create(context)
						.getBitmapFromUrl("DEFAULT_HEAD_IMG_URL");
				view.setImageBitmap(bitmap);
			}
		} else {
			// The extra parameters are passed in the order view, path, context, which must match
			// the params[0] to params[2] casts in both callbacks.
			new Download(context, 5, url, false,
					new DownloadListener() {

						@Override
						public void onFinish(String localpath, Object... params) {
							ImageView view = ((ImageView) params[0]);
							String htpath = (String) params[1];
							Context context = (Context) params[2];
							System.out
									.println("-----HeadImage-----onFinish->"
											+ localpath);
							if (htpath != null && new File(htpath).exists()) {
								new File(htpath).delete();
							}
							Copy.copyFile(localpath, htpath);
							// The cached bitmap for this path is evicted before the reload, so the
							// freshly copied file replaces the old cached image.
							ImageMemoryCache.create(context)
									.deleteBitmapFromCache(htpath);
							Bitmap btm = ImageMemoryCache.create(context)
									.getBitmapFromUrl(htpath);
							view.setImageBitmap(btm);
						}

						@Override
						public void onFail(String localpath, Object... params) {
							ImageView view = ((ImageView) params[0]);
							String htpath = (String) params[1];
							Context context = (Context) params[2];
							// On a failed download the existing non-empty local file stays on
							// screen; otherwise the default head is shown.
							if (htpath != null && new File(htpath).exists()
									&& new File(htpath).length() > 0) {
								Bitmap bitmap = ImageMemoryCache
										.create(context)
										.getBitmapFromUrl(htpath);
								view.setImageBitmap(bitmap);
							} else {
								Bitmap bitmap = ImageMemoryCache
										.create(context)
										.getBitmapFromUrl("DEFAULT_HEAD_IMG_URL");
								view.setImageBitmap(bitmap);
							}
						}

					}, view, path, context).performDownload();
		}
	}

	/**
	 * Anything other than "S" (ignoring case), including null, maps to ROLE_T.
	 */
	public static int getRoleByString(String r) {
		int role = ROLE_S;
		if ("S".equalsIgnoreCase(r)) {
			role = ROLE_S;
		} else {
			role = ROLE_T;
		}
		return role;
	}
}
