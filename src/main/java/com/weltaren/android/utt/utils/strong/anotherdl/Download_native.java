/*
 * Downloads one file through the system DownloadManager as an AsyncTask, optionally behind a modal
 * loading dialog, and reports the outcome to a DownloadListener. onPreExecute notifies the
 * listener and shows the dialog. doInBackground enqueues the request and registers a
 * DownloadChangeObserver. The observer posts progress to the handler, which on failure or at 100
 * percent unregisters the observer, dismisses the dialog and calls the listener's fail or finish
 * overloads. The handler and the observer field are the state shared between the worker thread and
 * the handler's thread.
 */
package com.weltaren.android.utt.utils.strong.anotherdl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.strong.DownloadListener;

import java.io.File;

public class Download_native extends AsyncTask<String, Integer, String>{
	private DownloadInfro infro;
	private DownloadListener listener;
	private boolean isDialog;
	private Context context;
	private java.lang.Object[] objects;
	private ProgressBar loading;
	/**
	 * Last computed percentage; -1 until the first progress message arrives.
	 */
	private int downproportion = -1;
	/**
	 * Created only in onPreExecute when isDialog is true; the handler dismisses it whenever
	 * isDialog is set, so it must exist by then.
	 */
	private Dialog mLoadingDialog;
	
	
	
	//*************系统下载api变量start******************* 
    private DownloadManager downloadManager;
    private DownloadChangeObserver downloadObserver;
    private long downloadId;
    //*************系统下载api变量end******************* 
    
	public Download_native(Context context,DownloadInfro infro,boolean isDialog,DownloadListener listener,java.lang.Object[] objects)
	{
		this.context=context;
		this.infro=infro;
		this.listener=listener;
		this.isDialog=isDialog;
		this.objects=objects;
		
	}
	

	/**
	 * 系统下载api核心代码
	 * anther method to download
	 *  
	 */
	@SuppressLint("NewApi")
	private synchronized void download() {
		// Any exception while building or enqueueing the request becomes a what-1 message, so the
		// listener still hears about the failure.
		try { 
            // 获取系统的DownloadManager
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(infro.getUrl());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            // 设置通知可见性
            request.setShowRunningNotification(false);

            // 不在下载UI中显示
            request.setVisibleInDownloadsUi(false);

            // Creates Constants.ROOT_SYS plus filepath first; DownloadManager then gets filepath
            // as a public external directory and filename as the target name.
            File file = new File(Constants.ROOT_SYS+infro.getFilepath());
            if (!file.exists()) {
				file.mkdirs();
			}
            
            request.setDestinationInExternalPublicDir(infro.getFilepath(),infro.getFilename());
            // 将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id，
            // 通过该id可以取消任务，重启任务、获取下载的文件等等
            downloadId = downloadManager.enqueue(request);
            // 注册内容观察者，实时显示下载进度
            downloadObserver = new DownloadChangeObserver(handler,downloadId,downloadManager);
            // Watches DownloadManagerPro.CONTENT_URI and its descendants; the observer's change
            // reports are what drive progress, completion and failure handling.
            context.getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }
	
    
	/**
	 * Created at construction, so it is bound to the looper of the thread that builds this task;
	 * what 0 carries progress from the observer and what 1 means failure.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			if (msg.what==0) 
			{
				float cur_size=(float)msg.arg1;
				float total_size=(float)msg.arg2;
				int status=(Integer)msg.obj;
				
				// Percent from float bytes, e.g. 512 of 2048 gives 25; only an exact 100 counts as
				// completion.
				downproportion=((int) (cur_size/total_size*100));
				
				System.out.println("------Download------->status  "+ status);
				//下载失败
				if (status==DownloadManager.STATUS_FAILED && downloadObserver!=null)
				{
					// Clearing downloadObserver after unregistering keeps this branch from running
					// again for the same download.
					context.getContentResolver().unregisterContentObserver(downloadObserver);
					downloadObserver=null;
					if (isDialog)
					{
						mLoadingDialog.dismiss();
					}
					// Failure is routed through the what-1 branch, so both failure sources reach
					// the listener the same way.
					sendEmptyMessage(1);
					return;
				}
				//已经下载完成
				if (downproportion==100) 
				{
					//观察结束，就remove掉
					if (downloadObserver!=null) 
					{
						context.getContentResolver().unregisterContentObserver(downloadObserver);		
					}
					
					downloadObserver=null;
					
					if (isDialog) 
					{
						mLoadingDialog.dismiss();
					}
					
					// Calls each finish overload in turn: no data, the caller's objects, the path
					// built as ROOT_SYS + filepath + filename, and that path with the objects.
					if(listener!=null)
					{
						listener.onFinish();
						System.out.println("-------downproportion == 100-----"+infro.toString());
						listener.onFinish(objects);
						listener.onFinish(Constants.ROOT_SYS+infro.getFilepath()+infro.getFilename());

						listener.onFinish(Constants.ROOT_SYS+infro.getFilepath()+infro.getFilename(),objects);
					}
				
				}
			}
			
			// Reached from the catch in download() or from the failure branch above; all four
			// onFail overloads get the same arguments as in the finish case.
			if (msg.what==1) 
			{
				if (listener!=null)
				{
					listener.onFail();
					listener.onFail(objects);
					listener.onFail(Constants.ROOT_SYS+infro.getFilepath()+infro.getFilename());
					listener.onFail(Constants.ROOT_SYS+infro.getFilepath()+infro.getFilename(), objects);
				}
			}
		}
	};

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (listener!=null) 
		{
			// Runs before doInBackground starts, so the listener is told before the request is
			// enqueued.
			listener.onPrepare();
			listener.onPrepare(objects);

		}
		
		if (isDialog) 
		{
			mLoadingDialog = new AlertDialog.Builder(context).create();
			mLoadingDialog.setOnKeyListener(keyListener);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
			// setContentView comes after show(), and the progress bar lookup below depends on this
			// layout.
			mLoadingDialog.setContentView(R.layout.dialog_pic_loading);
			loading=(ProgressBar) mLoadingDialog.findViewById(R.id.loading_process_dialog_progressBar);
		}
		
	}
	

	@Override
	protected String doInBackground(String... strings) {
		// download() reads the URL from infro rather than from strings and returns once the
		// request is enqueued. The result stays null; completion is reported through the handler,
		// not onPostExecute.
		download();
		return null;
		
		
	}
	
	/**
	 * Consumes Home and Search key events; all other keys, Back included, get default handling.
	 */
	android.content.DialogInterface.OnKeyListener keyListener=new android.content.DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode==KeyEvent.KEYCODE_HOME||keyCode==KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			return false;
		}
	}; 
	
	/**
	 * AsyncTask runs each instance only once, so each download needs a new Download_native.
	 */
	public void startdownload()
	{
		this.execute(infro.getUrl());
	}

}
