/*
 * Collects the device's pictures into two static lists that other classes read. loadPath() records
 * the external storage root and starts a thread running loading, which walks that tree and adds
 * each path ending in .png, .jpg or .jpeg to allImgPaths. loadPath(Context) keeps the context and
 * starts a thread running loading2, which reads the media store's external images into
 * allPhotoFolders, one PhotoFolder per row. Both return without starting a thread when external
 * storage is not mounted, and because the lists fill on background threads a reader may see them
 * partly filled.
 */
package com.weltaren.android.utt.utils.photoalbum;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalImageService {

	public static final String tag = "LocalImageService";
	public static final String tag1 = "LocalImageService1";

	/**
	 * 图片路径的集合
	 */
	public static final List<String> allImgPaths = new ArrayList<String>();
	/**
	 * 相册集合
	 */
	public static final List<PhotoFolder> allPhotoFolders = new ArrayList<PhotoFolder>();

	private final static int maxHierarchy = 5;

	/**原始路径*/
	private static String rootPath = "";

	private static boolean isLoaded = false;
	private static boolean isPhotoLoaded = false;
	private static int loadstatus = 0;

	/**
	 * Set by loadPath(Context) before its thread starts and read by loading2 on that thread; it is
	 * stored even when storage turns out not to be mounted.
	 */
	private static Context ctx;

	/** 装在状态-未完成*/
	public static final int LOAD_UNFINISH = 0;
	/** 装在状态-已完成*/
	public static final int LOAD_FINISH = 1;

	public static void loadPath(){
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.i(tag, "------------------------");
            return;
        } else {
            // rootPath must hold the storage root before the thread starts, because loading builds
            // its starting File from it.
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
		// Each call starts a new thread; the isLoaded check inside loading turns later runs into
		// no-ops once the first has begun.
		new Thread(loading).start();
    }

	public static void loadPath(Context context){
		ctx = context;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.i(tag, "------------------------");
            return;
        } else {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
		// Only the first call starts the query thread, so allPhotoFolders is filled once.
		synchronized (LocalImageService.class) {
			if (isPhotoLoaded) {
				return;
			}
			isPhotoLoaded = true;
		}
		new Thread(loading2).start();
    }

	public static Runnable loading = new Runnable() {
		public void run() {
			if (!isLoaded) {
				// Set before the walk, not after, so a run that starts while the first is still
				// walking returns at once instead of adding every path a second time.
				isLoaded = true;

				Log.i(tag, "----loading---------start");
				loadstatus = LOAD_UNFINISH;
		        // 递归遍历循环查找sdcard或指定文件夹下所有支持格式的图片
				File file = new File(rootPath);
				traverseImg(file);
				Log.i(tag, "----loading---------end");
				loadstatus = LOAD_FINISH;
			}
		}
	};

	public static Runnable loading2 = new Runnable() {
		public void run() {
			loadPhotoThumbnail(ctx);
		}
	};

    /**
     * 递归遍历循环查找sdcard或指定文件夹下所有支持格式的图片
     *
     * @param file
     */
    public static void traverseImg(File file) {
        Log.i(tag, "---traverseImg--------file.path" + file.getAbsolutePath());
        // A file is kept only if its path passes isImage, a directory is descended into, and a
        // path that is neither, such as one that no longer exists, adds nothing.
        if (file.isFile()) {
            // 找出文件为支持格式的图片
            if (isImage(file.getAbsolutePath()))
                allImgPaths.add(file.getAbsolutePath());
        }
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null for a directory that cannot be read, so such a folder is
            // skipped rather than stopping the whole walk.
            if (listFiles != null) {
                for (File f : listFiles) {
                    traverseImg(f);
                }
            }
        }
    }

	 /**
     * 判断是否为Image 支持的格式有 .png .jpeg .jpg
     *
     * @param path
     * @return
     */
	public static boolean isImage(String path) {
        // The suffix test is case-sensitive: "a.jpg" and "b.jpeg" pass, "c.JPG" and "d.gif" do
        // not, and a null or empty path gives false.
        boolean isImage = false;

        try {
            /* 图片 */
            if (path != null && path.length() != 0
                    && (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg"))) {
                isImage = true;
            } else {
                isImage = false;
            }
        } catch (Exception e) {
            isImage = false;
        }

        return isImage;
    }

	/**
     * 读取媒体库中的图片信息，存入相册集合
     *
     * @param context
     */
    public static void loadPhotoThumbnail(Context context) {
        String columns[] = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, "count(" + MediaStore.Images.Media._ID + ")"};
        ContentResolver mContentResolver = context.getContentResolver();
        // A null projection returns every column, which is why each value below is looked up by
        // name; " _id desc" puts the most recently added rows first, and a null cursor means the
        // loop never runs.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, " _id desc");
        while (mCursor != null && mCursor.moveToNext()) {
        	String BUCKET_ID = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        	String BUCKET_DISPLAY_NAME = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            long _ID = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
            String DISPLAY_NAME = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            // 获取图片的路径
            String DATA = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Each entry is one picture (the album screen lists every one), so its count is 1.
            int COUNT = 1;

            PhotoFolder pf = new PhotoFolder(BUCKET_ID, BUCKET_DISPLAY_NAME, _ID, DISPLAY_NAME, DATA, COUNT);
            // This method only appends, so calling it again adds every row a second time;
            // PhotoalbumActivity calls it only when the list is empty.
            allPhotoFolders.add(pf);
        }
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }
}
