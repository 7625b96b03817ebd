/*
 * Downloads a URL into a local file on an AsyncTask and reports success or failure through
 * OnCallBack. It skips the network when the file already exists with content. download() passes
 * the local path and the URL as params[0] and params[1]; the whole body is read into memory and
 * then written to disk. When setDialog supplied both a dialog and an OnDialogCallBack, a polling
 * thread compares the local file length with the static fileMaxlength. It pushes percentages
 * through mHandler into publishProgress, where onProgressUpdate maps them to start, progress and
 * stop calls. Each task registers itself in StrongDownloadManager's static collections in
 * onPreExecute.
 */
package com.weltaren.android.utt.utils.strong.dl;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StrongDownload extends AsyncTask<String, Integer, String> {
	private String localPath;
	private OnDialogCallBack onDialogCallBack;
	private OnCallBack onCallBack;
	//下载结束时退出进度线程
	private boolean isClose = false;
	/**
	 * Static, so it holds the size set by whichever instance last ran getFile or isDownoad; the
	 * polling thread divides by it.
	 */
	private static float fileMaxlength;
	private float fileCurlength;
	private Dialog dialog;
	private Thread mythread;
	/**
	 * Last percentage from the polling thread; its loop ends once this reaches 100.
	 */
	private int result_p;
	private Object[] objects;
	/**
	 * Millisecond timestamp used as this task's key in StrongDownloadManager; two tasks built in
	 * the same millisecond share a key, and the later put replaces the earlier one in downloadTag.
	 */
	private String TAG = System.currentTimeMillis()+"";
	public Dialog getDialog() {
		return dialog;
	}
	/**
	 * Both values must be non-null for doInBackground to start the progress thread.
	 */
	public void setDialog(Dialog dialog,OnDialogCallBack onDialogCallBack) {
		this.dialog = dialog;
		this.onDialogCallBack = onDialogCallBack;
	}
	
	
	/**
	 * 获取文件字节流
	 * @param path 文件下载地址
	 * @return 文件字节数组
	 */
	private byte[] getFile(String path) throws Exception {
		byte[] data = null;

		URL url = new URL(path);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url
				.openConnection();
		httpURLconnection.setRequestMethod("GET");
		// Only a 6-second read timeout is set; connecting uses the connection's default.
		httpURLconnection.setReadTimeout(6 * 1000);//超时响应时间为6秒

		int responseCode = httpURLconnection.getResponseCode();
		// Only status 200 yields data. Any other code returns null, savaToFile then throws on
		// data.length, and doInBackground's catch turns that into "fail".
		if (responseCode == 200) {//联网成功
			InputStream inputStream = httpURLconnection.getInputStream();//获取输入流
			data = readStream(inputStream);//获取字节数组
			inputStream.close();
			// Set only after the whole body has been read, so during the transfer the polling
			// thread divides by whatever value was already there.
			fileMaxlength=data.length;
			System.out.println("*****"+"StrongDownload"+"***"+"fileMaxlength="+fileMaxlength);
		}

		return data;
	}


	/**
	 *
	 * 将一个输入流读取为字节数组
	 * 
	 * @param inputStream 输入流
	 * @return 读取到的字节数组
	 * @throws Exception
	 */
	private byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * 将文件字节流存放到指定的目录下
	 * @param filePath
	 * @param fileName
	 * @param url
	 * @throws Exception
	 */
	private boolean savaToFile(String filePath,String fileName,String url) throws Exception {
		System.out.println("*****"+"StrongDownload"+"***"+"url="+url);
		// Plain concatenation, so filePath needs a trailing separator; doInBackground's split
		// keeps the trailing slash.
		String filePathName = filePath + fileName;
		
		//创建文件夹
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		//创建文件
		File fileName2 = new File(filePathName);
		// The empty file is created before the network request, so a failed fetch leaves a
		// zero-length file, which isDownoad does not count as downloaded.
		if (!fileName2.exists()) {
			fileName2.createNewFile();
		}
		
		//访问文件字节流
		byte[] data  = getFile(url);

		//写入文件
		FileOutputStream outputStream = new FileOutputStream(filePathName);
		// Writes one byte per call straight to the FileOutputStream.
		for (int i = 0; i < data.length; i++) {
			outputStream.write(data[i]);
		}
		outputStream.close();
		return true;
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Registration happens before doInBackground; onPostExecute removes the task from
		// downloadPool only, so its downloadTag and TagPool entries remain.
		StrongDownloadManager.downloadPool.add(this);
		StrongDownloadManager.downloadTag.put(TAG, this);
		StrongDownloadManager.TagPool.add(TAG);
		isClose = false;
		result_p = 0;
		if (onCallBack != null) onCallBack.onPrepare();
	}
	
	@Override
	protected String doInBackground(final String... params) {

		// An existing non-empty file at params[0] counts as success without network access;
		// isDownoad also sets fileMaxlength to its size.
		if(isDownoad(params[0])){
			return "success";
		}
		
		// params[0] must be non-null past this point, since it is dereferenced outside the try
		// block.
		if(params[1] == null){
			return "fail";
		}
		
		if(params[0].equalsIgnoreCase(params[1])){
			return "fail";
		}
		
		//如果下载地址是sd卡目录
		if(params[1].contains(android.os.Environment.getExternalStorageDirectory().getAbsolutePath())){
			// A URL containing the external storage root path is rejected as a local path rather
			// than a download address.
			return "fail";
		}
		//创建路径
		try {
			//分离出本地文件路径 /sdcard/test/imgloader.jpg /sdcard/test/
			String filePath = params[0].substring(0, params[0].lastIndexOf("/") + 1);

			// The split at the last slash turns /sdcard/test/img.jpg into filePath /sdcard/test/
			// and fileName img.jpg; with no slash, filePath is empty and fileName is the whole
			// string.
			System.out.println("*****"+"StrongDownload"+"***"+"filePath="+filePath);
			//分离出本地文件名
			String fileName = params[0].substring(params[0].lastIndexOf("/") + 1);
			System.out.println("*****"+"StrongDownload"+"***"+"fileName="+fileName);

			if((dialog != null) && (onDialogCallBack != null)){
				mythread=new Thread(){
					@Override
					public void run() {
							// Polls every 10 ms until 100 percent or isClose; e.g. 2048 bytes on
							// disk against a fileMaxlength of 4096 sends 50. Exceptions are
							// printed and the loop continues.
							while((result_p<100)&&(!isClose)){
							try {

								sleep(10);
								fileCurlength=getlocalcurfilelength();
								System.out.println("*****"+"StrongDownload"+"***"+"fileCurlength="+fileCurlength);
								result_p=(int)((fileCurlength/fileMaxlength)*100);
								System.out.println("********"+"StrongDownload"+"**********"+"完成百分比="+result_p);
								
								mHandler.sendEmptyMessage(result_p);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				};
				mythread.start();
			}

			savaToFile(filePath, fileName, params[1]);
			
			System.out.println("ImageDownload下载成功");
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			// isClose, set only on this failure path, stops the polling thread, and
			// onProgressUpdate drops any percentages that arrive later.
			if(mythread != null)isClose=true;
			mythread = null;
			System.out.println("ImageDownload下载失败");
			//下载出错，需要关闭dialog
			if((dialog != null) && (onDialogCallBack != null)){
			// -1 is never a real percentage, so onProgressUpdate treats it as the signal to stop
			// the dialog.
			mHandler.sendEmptyMessage(-1);//模拟下载失败，发送-1结束dialog
			System.out.println("ImageDownload下载失败,发送关闭dialog");
			}
			return "fail";
		}
		
		
	}
	
	//handler通信通道
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message's what is a percentage or -1, handed to publishProgress so
			// onProgressUpdate runs on the UI thread.
			int updatenum = msg.what;

				publishProgress(updatenum);

			}

	};

	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		StrongDownloadManager.downloadPool.remove(this);
		if(onCallBack != null){
			// doInBackground returns only "success" or "fail", so one of these branches always
			// runs when a callback is set.
			if("success".equalsIgnoreCase(result)){
				onCallBack.onFinish();
				onCallBack.onFinish(objects);
			}else if("fail".equalsIgnoreCase(result)){
				onCallBack.onFail();
				onCallBack.onFail(objects);
			}
		}
	}
	
	public void download(String localPath,String url,OnCallBack onCallBack){
		this.onCallBack = onCallBack;
		this.localPath = localPath;
		// localPath and url become params[0] and params[1]; AsyncTask allows execute only once per
		// instance.
		StrongDownload.this.execute(localPath,url);
	}
	
	public void download(String localPath,String url,OnCallBack onCallBack, Object... parm0){
		this.onCallBack = onCallBack;
		this.localPath = localPath;
		// objects is passed unchanged to the varargs onFinish and onFail overloads.
		this.objects = parm0;
		StrongDownload.this.execute(localPath,url);
	}
	
	
	public interface OnCallBack{
		public void onPrepare();
		public void onFinish();
		public void onFail();
		/**
		 * Interface fields are implicitly public static final, so these collections are single
		 * instances shared by every OnCallBack user.
		 */
		List<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> params1 = new HashMap<String, Object>();
		public void onFinish(Object... parm0);
		public void onFail(Object... parm0);
	}
	
	public static boolean isDownoad(String localPath){
		// Null, blank and the literal string "null" count as not downloaded.
		if(localPath == null || "".equalsIgnoreCase(localPath.trim()) || "null".equalsIgnoreCase(localPath.trim())) return false;
		File file = new File(localPath);
		// File.length() is 0 for a missing file, so only an existing non-empty file returns true.
		if(file != null && file.length() > 0){
			fileMaxlength=file.length();
			return true;
		}else{
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		System.out.println("********"+"StrongDownload"+"**********"+"完成百分比="+values[0]);
		
		//模拟下载失败，传参-1，关闭dialog
		if(values[0]==-1){
			System.out.println("ImageDownload收到下载失败,执行onDialogCallBack.onStop()，关闭dialog");
			//延迟500毫秒后，执行关闭dialog操作
			try {
				// Blocks the calling thread for 500 ms; onStop is reached here and again in
				// finally, so it runs twice unless the sleep is interrupted.
				Thread.sleep(500);
				onDialogCallBack.onStop();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				onDialogCallBack.onStop();
			}
			 
			return;
		}
		// After a failure, later percentages are dropped.
		if(isClose){
			return;
		}
		// Maps percent to dialog calls: 0 gives onStart, 1 to 98 give onProcess, 99 and up give
		// onStop; e.g. 50 calls onProcess(50).
		if(values[0] < 1){
			onDialogCallBack.onStart();
		}else if(values[0] > 98){
			onDialogCallBack.onStop();
		}else{
			onDialogCallBack.onProcess(values[0]);
		}
	}
	
	public interface OnDialogCallBack{
		public void onStart();
		public void onStop();
		public void onProcess(int processNum);
	}

	
	
	private float getlocalcurfilelength() {

		// On-disk length of localPath; 0 while the file does not yet exist.
		File fileName = new File(localPath);
		float curLength=fileName.length();

		return curLength;
	}
}
