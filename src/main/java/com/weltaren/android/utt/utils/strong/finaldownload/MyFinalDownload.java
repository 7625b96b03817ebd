/*
 * Wraps one download for MyFinalDownloadPool, holding the target path, URL, listener and optional
 * dialog, and exposes mStep, which moves from PREPARE to ING when performDownload starts and to
 * FINISH once it ends. performDownload creates the target's parent directory, then hands the
 * transfer to BaseApplication.mNetUtils.downloadFile with an AjaxCallBack that records the
 * reported total, checks the finished file against it and calls the listener's onFinish or onFail
 * overloads. The pool's listener thread reads mStep to decide when to start a task and when to
 * drop it.
 */
package com.weltaren.android.utt.utils.strong.finaldownload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.strong.DownloadListener;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 功能：封装一个下载对象，包括相关的各种属性以便对象池控制下载任务
 */
public class MyFinalDownload {
	public static final int ING = 1;
	public static final int FINISH = 2;
	public static final String tag="MyFinalDownload";
	public static final int PREPARE = 0;

	private boolean isDialog;
	private ProgressBar loading;
	private Object[] objects;
	private Dialog mLoadingDialog;
	private DownloadListener listener;

	private Context context;
	private String target;
	private String url;

	/**
	 * Public and written from the download callbacks while the pool's thread reads it; FINISH is
	 * the only value the pool uses to free a slot.
	 */
	public int mStep;
	
	/**
	 * Total size last passed to onLoading; it stays 0 if no progress was reported.
	 */
	private long mCount;

	public MyFinalDownload(final String target, String url) {
		// Short form with no dialog, context, listener or extra objects.
		this(false, null, null, null, null, target, url, null);
	}

	public MyFinalDownload(boolean isDialog, Object[] objects, Context context, String target, String url,
			DownloadListener listener) {
		this(isDialog, null, objects, null, context, target, url, listener);
	}

	public MyFinalDownload(boolean isDialog, ProgressBar loading, Object[] objects, Dialog mLoadingDialog,
			Context context, String target, String url, DownloadListener listener) {
		this.isDialog = isDialog;
		this.loading = loading;
		this.objects = objects;
		this.mLoadingDialog = mLoadingDialog;
		this.context = context;
		this.target = target;
		this.url = url;
		this.listener = listener;

		this.mStep = PREPARE;
	}

	public void performDownload() {
		this.mStep = ING;

		try {
			if (isDialog) {
				showDefaultDialog();
			}

			// A blank or "null" target ends the task as FINISH without downloading and reports a failure.
			if (target == null || "".equalsIgnoreCase(target.trim()) || "null".equalsIgnoreCase(target.trim())) {
				mStep=FINISH;
				if (listener != null) {
					listener.onFail();
					listener.onFail(objects);
					listener.onFail(target, objects);
					listener.onFail(target);
				}
				if (isDialog) {
					closeDefaultDialog();
				}
				return;
			}

			// Everything before the last slash becomes the directory, e.g. /data/x/b.jpg gives
			// /data/x; a target with no slash makes lastIndexOf return -1, substring throws, and
			// the catch below handles it.
			String path = target.substring(0, target.lastIndexOf("/"));
			File filedirs = new File(path);
			if (!filedirs.exists()) {
				filedirs.mkdirs();
			}
		} catch (Exception e1) {
			// An exception here marks the task FINISH but does not return, so the download below
			// is still started.
			mStep=FINISH;
		}
		BaseApplication.mNetUtils.downloadFile(context, url, target, new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				mCount=count;
			}

			@Override
			public void onSuccess(File f) {
				super.onSuccess(f);
				mStep=FINISH;
				// The file counts as complete only when its length equals the last total from
				// onLoading, e.g. 2048 bytes on disk against a reported 2048; any other length
				// deletes it and reports failure.
				if (f.length()==mCount) {
					if (listener != null) {
						listener.onFinish();
						listener.onFinish(objects);
						listener.onFinish(target, objects);
						listener.onFinish(target);
					}
					
				} else{
					f.delete();
					if (listener != null) {
						listener.onFail();
						listener.onFail(objects);
						listener.onFail(target, objects);
						listener.onFail(target);
					}
				}
				if (isDialog) {
					closeDefaultDialog();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mStep=FINISH;
				// Any partial file at target is removed before the failure is reported.
				try {
					File f=new File(target);
					if (f.exists()) {
						f.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (listener != null) {
					listener.onFail();
					listener.onFail(objects);
					listener.onFail(target, objects);
					listener.onFail(target);
				}
				if (isDialog) {
					closeDefaultDialog();
				}
			}
		});
	}

	/**
	 * Builds a new loading dialog, replacing any dialog given to the constructor; the progress bar
	 * is found only after the layout is set.
	 */
	private void showDefaultDialog() {
		mLoadingDialog = new AlertDialog.Builder(context).create();
		mLoadingDialog.setOnKeyListener(keyListener);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
		mLoadingDialog.setContentView(R.layout.dialog_pic_loading);
		loading = (ProgressBar) mLoadingDialog.findViewById(R.id.loading_process_dialog_progressBar);
	}

	/**
	 * Clearing the field after dismissing makes a repeated close call do nothing.
	 */
	private void closeDefaultDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
	}

	/**
	 * Home and Search keys are consumed; all other keys return false for default handling.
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

}
