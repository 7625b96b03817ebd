/*
 * Shows an image in an ImageView, fetching it first when no local copy exists. As an AsyncTask it
 * takes a local path and a url, and downloads over HTTP on a background thread only when the local
 * file is empty or missing. It returns the path to show or null. The result step on the UI thread
 * then decodes the file or falls back to a placeholder. The static displayImg goes through
 * Download and a DownloadListener instead, reading images back through ImageMemoryCache.
 */
package com.weltaren.android.utt.utils.strong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * StrongDisplayImg 图片显示管理器
 */
public class StrongDisplayImg extends AsyncTask<String, Integer, String> {
	
	/**
	 * Target of onPostExecute; set by the constructor or by displayImage before execute.
	 */
	private ImageView view;
	
	public StrongDisplayImg() {
	}
	
	
	public StrongDisplayImg(ImageView v) {
		view = v;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Expects params[0] as the local path including file name and params[1] as the download
		// url.
		boolean isdownload = isDownoad(params[0]);
		if(isdownload){//local
			result = params[0];
		}else if(params[1]!=null&&!params[1].equalsIgnoreCase(params[0])){//online
			// Splits at the last '/', e.g. "/sdcard/img/a.jpg" into folder "/sdcard/img/" and name
			// "a.jpg".
			String filepath = params[0].substring(0, params[0].lastIndexOf("/")+1);
			System.out.println("*****StrongDisplayImg******"+filepath);
			String filename = params[0].substring(params[0].lastIndexOf("/")+1);
			System.out.println("*****StrongDisplayImg******"+filename);
			try {
				savaToFile(filepath, filename,params[1]);
				result = params[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result!=null){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Reads only the size first, so a very large file is not decoded in full here.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(result, opts);
			// Either side over 3000 pixels hands the file to UniqueBitmap for display instead of
			// decoding it directly.
			boolean large = opts.outHeight>3000||opts.outWidth>3000;
			Bitmap bm = large ? null : BitmapFactory.decodeFile(result);
			if(large||bm!=null){
				System.out.println(opts.outHeight+"******"+opts.outWidth);
				if(large){
					UniqueBitmap.create(0).display(view, result);
				}else{
					view.setImageBitmap(bm);
				}
				
			}else{
				// Reached when a normal-sized file fails to decode.
				view.setImageResource(R.drawable.xiaohei_big);//加载图片出错
			}
		}else{
			view.setImageResource(R.drawable.xiaohei_big);//图片加载失败
		}
	}
	
	//localPath为含文件名的本地路径  url为下载地址
	public void displayImage(ImageView view,String localPath,String url){
		this.view = view;
		// An AsyncTask instance runs only once, so each display needs a new StrongDisplayImg.
		execute(localPath,url);
	}

	
	private boolean isDownoad(String path){
		boolean bool = false;
		if(!(path!=null&&!"".equalsIgnoreCase(path.trim())&&!"null".equalsIgnoreCase(path.trim()))){
			return false;
		}
		File tof = new File(path);
		// File.length returns 0 for a missing file, so this also covers absence.
		if(tof!=null&&tof.length()>0){
			bool = true;
		}
		return bool;
	}
	private byte[] getFile(String url) throws Exception{
		URL _url = new URL(url);
		HttpURLConnection conn = (HttpURLConnection)_url.openConnection();
		conn.setRequestMethod("GET");
		// Read timeout in milliseconds.
		conn.setReadTimeout(6000);//超时时间为6000
		byte[] data = null;
		// Any response other than 200 leaves data null.
		if(conn.getResponseCode() == 200){
			InputStream inputstream = conn.getInputStream();
			data = readStream(inputstream);
			inputstream.close();
		}
		return data;
	}
	private byte[] readStream(InputStream inputstream) throws Exception{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Copies in 1024-byte chunks until read returns -1.
		byte[] buffer = new byte[1024];
		int len = 0;
		while((len = inputstream.read(buffer))!= -1){
			bout.write(buffer,0,len);
		}
		bout.close();
		inputstream.close();
		byte[] data = bout.toByteArray();
		return data;
	}
	
	
	/**
	 * Creates the folder and file if absent, then overwrites the file with the downloaded bytes.
	 */
	private boolean savaToFile(String filepath,String filename,String fileurl) throws Exception{
		
		File tof = null;
		String result = filepath+filename;
		tof = new File(filepath);
		if(!tof.exists()){
			tof.mkdirs();
		}
		tof = new File(result);
		if(!tof.exists()){
			tof.createNewFile();
		}
		byte[] data = getFile(fileurl);
		FileOutputStream outputstream = new FileOutputStream(result);
		for(int i = 0; i < data.length; i++){
			outputstream.write(data[i]);
		}
		outputstream.close();
		return true;
	}

	public static void displayImg(final Context context, final ImageView view,int downloadType,String url,final String loading_path,boolean isDialog){
		final ImageMemoryCache mImageCache = ImageMemoryCache.create(context);
		// The trailing objects are the view, loading_path and the cache, in that order. Both
		// callbacks read them back by index 0, 1 and 2, so the order must not change.
		new Download(context,
				downloadType, url, 
    			(isDialog?Download.DIALOG_YES:Download.DIALOG_NOT),new DownloadListener() {
    				@Override
					public void onFinish(String localpath, Object... objects) {
    					ImageView imageview = (ImageView) objects[0];
    					ImageMemoryCache mImageCache = (ImageMemoryCache) objects[2];
    					
    					Bitmap bm = mImageCache.getBitmapFromUrl(localpath);
    					imageview.setImageBitmap(bm);
					}

					@Override
					public void onFail(String localpath, Object... objects) {
						ImageView imageview = (ImageView) objects[0];
    					String loading_path = (String) objects[1];
    					ImageMemoryCache mImageCache = (ImageMemoryCache) objects[2];
    					
    					// On failure the image at loading_path is shown through the cache instead.
    					Bitmap bm = mImageCache.getBitmapFromUrl(loading_path);
    					imageview.setImageBitmap(bm);
					}
    		},view,loading_path,mImageCache)
    		.performDownload();
	}
	
}
