/*
 * Downloads one URL into a local file on an AsyncTask, optionally behind a modal loading dialog,
 * and reports the outcome through a DownloadListener. A download call stores the listener, target
 * path and extra objects, then execute passes the path and URL to doInBackground as params[0] and
 * params[1]. onPreExecute fires onPrepare and shows the dialog, doInBackground fetches the whole
 * body into memory and writes it out, and onPostExecute checks the file size against the fetched
 * byte count before calling the onFinish or onFail overloads. AsyncTask allows execute only once
 * per instance, so each object serves a single download.
 */
package com.weltaren.android.utt.utils.strong.dl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.strong.DownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StrongNewDownLoad extends AsyncTask<String, Integer, String> {
	private Context ctx;
	private boolean isDialog;
	private ProgressBar loading;
	private Dialog mLoadingDialog;
	/**
	 * Byte count of the last fetched response body; it stays 0 when the file already existed or
	 * the fetch failed, so the size check in onPostExecute passes for any file that was already
	 * present.
	 */
	private float fileMaxlength;
	private DownloadListener onCallBack;
	private String localPath;

	/**
	 * Extra caller values handed back unchanged to the object-taking listener overloads; null when
	 * the three-argument download is used.
	 */
	private Object[] objects;

	public StrongNewDownLoad(Context cxt, boolean showdialog) {
		ctx = cxt;
		isDialog = showdialog;
	}

	/**
	 * Both overloads set the fields before execute because onPreExecute and onPostExecute read
	 * them later on the UI thread.
	 */
	public void download(String localPath, String url, DownloadListener l) {
		this.onCallBack = l;
		this.localPath = localPath;
		this.execute(localPath, url);
	}

	public void download(String localPath, String url, DownloadListener l, Object... objects) {
		this.onCallBack = l;
		this.localPath = localPath;
		this.objects = objects;
		this.execute(localPath, url);
	}

	@Override
	protected void onPreExecute() {
		if (onCallBack != null) {
			onCallBack.onPrepare();
			// Both onPrepare overloads are called, the second with objects even when it is null.
			onCallBack.onPrepare(objects);
		}
		if (isDialog) {
			mLoadingDialog = new AlertDialog.Builder(ctx).create();
			mLoadingDialog.setOnKeyListener(keyListener);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
			// The progress bar is looked up only after the layout is set, and loading stays null
			// when isDialog is false.
			mLoadingDialog.setContentView(R.layout.dialog_pic_loading);
			loading = (ProgressBar) mLoadingDialog.findViewById(R.id.loading_process_dialog_progressBar);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String res = "";
		// An existing non-empty file at the local path counts as success without any network
		// access.
		if (isDownoad(params[0])) {
			res = "success";
		} else if (params[1] != null && params[0] != null) {

			// A local path equal to the URL, or a URL that contains the external storage root
			// path, is refused as fail.
			if (params[0].equalsIgnoreCase(params[1])) {
				res = "fail";
			} else if (params[1].contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
				res = "fail";
			} else {
				String pathstr = params[0];
				// The path is split at its last slash: /data/x/b.jpg gives filePath /data/x/ and
				// fileName b.jpg, while a path with no slash gives an empty filePath and the whole
				// string as the name.
				String filePath = pathstr.substring(0, pathstr.lastIndexOf("/") + 1);
				System.out.println("*****StrongNewDownLoad***filePath=" + filePath);
				String fileName = pathstr.substring(pathstr.lastIndexOf("/") + 1);
				System.out.println("*****StrongNewDownLoad***fileName=" + fileName);
				// Any exception from directory creation, the request or the write returns fail at
				// once; a non-200 response leaves getFile's result null, so the write loop throws
				// and also ends here.
				try {
					savaToFile(filePath, fileName, params[1]);
				} catch (Exception e) {
					e.printStackTrace();
					res = "fail";
					return res;
				}
				res = "success";
				System.out.println("ImageDownload下载成功");
			}
		} else {
			res = "fail";
		}
		return res;
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog exists only when isDialog is true, so it is dismissed only then.
		if (isDialog) {
			mLoadingDialog.dismiss();
		}
		if (onCallBack != null) {
			if ("success".equalsIgnoreCase(result)) {
				System.out.println("-----StrongNewDownLoad---->getlocalcurfilelength()=" + getlocalcurfilelength());
				System.out.println("-----StrongNewDownLoad---->fileMaxlength=" + fileMaxlength);
				// Success becomes failure when the file is smaller than the fetched byte count,
				// e.g. 1000 bytes on disk against 1024 fetched; the short file is deleted before
				// the onFail overloads run.
				if (getlocalcurfilelength() < fileMaxlength) {
					deleteFile();
					onCallBack.onFail();
					onCallBack.onFail(objects);
					onCallBack.onFail(localPath, objects);
					onCallBack.onFail(localPath);
					System.out.println("---StrongNewDownLoad----下载不完整");
					if (isDialog) {
						try {
							Toast.makeText(ctx, "加载失败，请检查网络设置后重新进入页面", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					onCallBack.onFinish();
					onCallBack.onFinish(objects);
					onCallBack.onFinish(localPath, objects);
					onCallBack.onFinish(localPath);
					System.out.println("---StrongNewDownLoad----下载完整");
				}
			} else if ("fail".equalsIgnoreCase(result)) {
				// Every fail result deletes whatever is left at localPath, such as the empty file
				// created before a failed fetch, before the four onFail overloads are called.
				deleteFile();
				onCallBack.onFail();
				onCallBack.onFail(objects);
				onCallBack.onFail(localPath, objects);
				onCallBack.onFail(localPath);
				System.out.println("---StrongNewDownLoad----下载失败");
				if (isDialog) {
					try {
						Toast.makeText(ctx, "加载失败，请检查网络设置后重新进入页面", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Issues a GET with a 6-second read timeout and returns the full body only for status 200,
	 * also recording its size in fileMaxlength; any other status returns null and leaves
	 * fileMaxlength unchanged.
	 */
	private byte[] getFile(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url.openConnection();
		httpURLconnection.setRequestMethod("GET"); // 设定请求的方法为"GET"，默认是GET
		httpURLconnection.setReadTimeout(6 * 1000); // 设置本次http请求的读取超时时间
		byte[] data = null;
		if (httpURLconnection.getResponseCode() == 200) {
			InputStream inputstream = httpURLconnection.getInputStream();// 下载文件的输入流
			data = readStream(inputstream);
			inputstream.close();
			fileMaxlength = data.length;
			System.out.println("*****StrongDownload***fileMaxlength=" + fileMaxlength);
		}
		return data;
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, so the whole file
	 * is held in a byte array before anything is written to disk.
	 */
	private byte[] readStream(InputStream inputstream) throws Exception {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0; // 每次读到的数据的长度
		while ((len = inputstream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		outstream.close();
		inputstream.close();
		return outstream.toByteArray();
	}

	/**
	 * Creates missing parent directories and the file itself before fetching, then writes the
	 * fetched bytes one at a time; because the file exists before the fetch, a failed fetch leaves
	 * an empty file for onPostExecute to delete.
	 */
	private void savaToFile(String filePath, String fileName, String url) throws Exception {
		System.out.println("*****StrongDownload***url=" + url);
		String path = filePath + fileName;
		File filedirs = new File(filePath);
		if (!filedirs.exists()) {
			filedirs.mkdirs();
		}

		File file = new File(path);
		if (!file.exists()) {
			file.createNewFile();
		}

		// 获取文件的二进制数据
		byte[] data = getFile(url);
		FileOutputStream out = new FileOutputStream(path);
		for (int i = 0; i < data.length; i++) {
			out.write(data[i]);
		}
		out.close();
	}

	/**
	 * Null, blank or the literal text null count as not downloaded; otherwise the file counts as
	 * present only when its length is above zero, and File.length gives 0 for a missing file.
	 */
	private static boolean isDownoad(String path) {
		if (path != null && !"".equalsIgnoreCase(path.trim()) && !"null".equalsIgnoreCase(path.trim())) {
			File f = new File(path);
			if (f != null && f.length() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Home and Search key events are consumed; every other key returns false and gets the dialog's
	 * default handling.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Returns the local file size as a float to compare with fileMaxlength; a missing or empty
	 * file gives 0.
	 */
	private float getlocalcurfilelength() {
		float filelength = 0;
		File f = new File(localPath);
		if (f != null && f.length() > 0) {
			filelength = f.length();
		}
		return filelength;
	}

	private void deleteFile() {
		try {
			File f = new File(localPath);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("-----StrongNewDownLoad----删除文件失败");
		}
	}

}
