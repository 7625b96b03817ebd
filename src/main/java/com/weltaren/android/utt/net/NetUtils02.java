/*
 * Sends GET, POST and file-upload POST requests through one shared FinalHttp client, converts each
 * JSON reply to a BaseBean and passes it to an OnCallBackListener. Each request stores its
 * arguments in fields and sets flag to 1, 2 or 3, so the dialog's retry image can resend the
 * latest request. With isShowLoading set, onStart shows a spinner; success closes the dialog and
 * failures rebuild it with the retry image. Because this is a singleton, each new request
 * overwrites the stored arguments.
 */
package com.weltaren.android.utt.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.utils.Constants;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 网络请求类
 */
public class NetUtils02 {

	public static final String tag = "NetUtils02";
	private static NetUtils02 instance = null;

	public static NetUtils02 getInstance() {
		if (instance == null) {
			instance = new NetUtils02();

		}
		return instance;
	}

	private FinalHttp fh = null;

	private NetUtils02() {
		fh = new FinalHttp();

		
	}

	/**
	 * get请求
	 */
	public void requestHttpsGet(final Context c, String paramSuf, Object[] key, Object[] value, final OnCallBackListener resultLis,
			final boolean isShowLoading) {
		// Stored so the retry image can resend this exact request; flag 1 selects GET on retry.
		this.mContext = c;
		this.paramSuf = paramSuf;
		this.key = key;
		this.value = value;
		this.resultLis = resultLis;
		this.isShowLoading = isShowLoading;
		flag = 1;
		// URLEncoder already turns spaces in String values into '+', so this only affects spaces
		// in the base address, paramSuf, keys or non-String values.
		String path = getPath(paramSuf, key, value).replaceAll(" ", "%20");
		Log.i(tag, "-------------------->path:" + path);
		fh.get(path, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				Log.i(tag, "t.toString()--------?" + t.toString());
				try {
					// Parsed here only to inspect "data"; a reply that is not a JSON object or
					// lacks that key throws into the catch.
					JSONObject obj = new JSONObject(t.toString());
					// An empty "data" field is treated as a failure. The retry image is shown when
					// loading is enabled; otherwise the listener's onFail is called.
					if (obj.getString("data").equals("")) {
						if (isShowLoading) {
							isShow(false);
						} else if (resultLis != null) {
							resultLis.onFail();
						}
					} else {
						// The text is parsed again into a BaseBean, and the dialog closes only
						// after the listener returns, so an exception in the listener ends in the
						// catch.
						resultLis.OnCallBackData(getBaseData(t.toString()));
						closeLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (isShowLoading) {
						isShow(false);
					}
					if (resultLis != null) {
						resultLis.onFail();
					}
				}

			}

			@Override
			public void onStart() {
				if (isShowLoading) {
					showLoading(c, true);
				}
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				try {
					System.out.println("onFailure--------?" + t.getMessage() + "----------" + errorNo
							+ "--------------" + strMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The retry image appears only when loading was requested, and a listener that is
				// present is always told through onFail.
				if (isShowLoading) {
					isShow(false);
				}
				if (resultLis != null) {
					resultLis.onFail();
				}
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * post请求
	 */
	public void requestHttpsPost(final Context c, String paramSuf, Object[] key, Object[] value, final OnCallBackListener resultLis,
			final boolean isShowLoading) {

		this.mContext = c;
		this.paramSuf = paramSuf;
		this.key = key;
		this.value = value;
		this.resultLis = resultLis;
		this.isShowLoading = isShowLoading;
		flag = 2;

		Log.i(tag, "-------------------->path:" + Constants.IP + Constants.IP_PARAM + paramSuf);

		AjaxParams ajaxParams = new AjaxParams();
		// key and value are paired by index, so key must be at least as long as value; a pair
		// whose toString throws, such as a null entry, is skipped.
		for (int i = 0; i < value.length; i++) {
			try {
				ajaxParams.put(key[i].toString(), value[i].toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(tag, "-------------------->ajaxParams:" + ajaxParams);
		fh.post(Constants.IP + Constants.IP_PARAM + paramSuf, ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					Log.i(tag, "t.toString()--------?" + t.toString());
					resultLis.OnCallBackData(getBaseData(t.toString()));
					closeLoading();

				} catch (Exception e) {
					e.printStackTrace();
					if (isShowLoading) {
						isShow(false);
					}
					if (resultLis != null) {
						resultLis.onFail();
					}
				}

			}

			@Override
			public void onStart() {

				if (isShowLoading) {
					showLoading(c, true);
				}
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				// The retry dialog is shown whatever isShowLoading was, and an exception while
				// building it is swallowed so onFail still runs.
				try {
					isShow(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resultLis != null) {
					resultLis.onFail();

				}
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * post请求文件
	 */
	public void requestHttpsPostFile(final Context c, String paramSuf, Object[] key, Object[] value, String fileName,
			final OnCallBackListener resultLis, final boolean isShowLoading) {
		this.mContext = c;
		this.paramSuf = paramSuf;
		this.key = key;
		this.value = value;
		this.resultLis = resultLis;
		this.fileName = fileName;
		this.isShowLoading = isShowLoading;
		flag = 3;
		Log.i(tag, "-------------------->path:" + Constants.IP + Constants.IP_PARAM + paramSuf);

		AjaxParams ajaxParams = new AjaxParams();
		// All pairs but the last are sent as text; here a failing toString is not caught and ends
		// the call before any request is sent.
		for (int i = 0; i < value.length - 1; i++) {
			ajaxParams.put(key[i].toString(), value[i].toString());
		}
		// The last key names the file part and the last value must be an InputStream; for example
		// key {"uid","img"} with value {"7", stream} sends uid=7 plus the stream as img.
		ajaxParams.put(key[key.length - 1].toString(), (InputStream) value[value.length - 1], fileName);
		Log.i(tag, "-------------------->ajaxParams:" + ajaxParams.getParamString() + "-------------------->name:"
				+ fileName);

		fh.post(Constants.IP + Constants.IP_PARAM + paramSuf, ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					Log.i(tag, "t.toString()--------?" + t.toString());
					resultLis.OnCallBackData(getBaseData(t.toString()));
					closeLoading();

				} catch (Exception e) {
					e.printStackTrace();
					if (isShowLoading) {
						isShow(false);
					}
					if (resultLis != null) {
						resultLis.onFail();
					}
				}

			}

			@Override
			public void onStart() {
				if (isShowLoading) {
					showLoading(c, true);
				}
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				isShow(false);
				if (resultLis != null) {
					resultLis.onFail();

				}
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	/**
	 * Downloads url to the path target on the shared client; results go only to ajaxCallBack, and
	 * no dialog or retry state changes.
	 */
	public void downloadFile(Context context, String url, String target, AjaxCallBack<File> ajaxCallBack) {
		fh.download(url, target, ajaxCallBack);
	}

	/**
	 * 格式化返回数据
	 */
	private BaseBean getBaseData(String result) {
		return BaseApplication.mBaseResultData.getBaseData(result);
	}

	/**
	 * Appends key=value& for each index after Constants.IP, IP_PARAM and paramSuf, then drops the
	 * last character. For example, paramSuf "area?", key {"pid","name"} and value {3,"a b"} give
	 * "...area?pid=3&name=a+b&" and then "...area?pid=3&name=a+b". With a null or empty value
	 * nothing is appended, so paramSuf loses its own last character.
	 */
	public String getPath(String paramSuf, Object[] key, Object[] value) {
		StringBuffer sb = new StringBuffer();
		sb.append(Constants.IP);
		sb.append(Constants.IP_PARAM);
		sb.append(paramSuf);
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				sb.append(key[i]);
				sb.append("=");

				if (value[i] instanceof String) {
					String encodeStr = (String) value[i];
					// String values are URL-encoded. Non-string values are appended as they are.
					if (BaseApplication.isChinese(encodeStr)) {
						try {
							encodeStr = URLEncoder.encode(encodeStr, "UTF-8");
							sb.append(encodeStr);
							Log.i(tag, "value[i]:" + value[i] + " | encodeStr:" + encodeStr + " | encodeStr:"
									+ encodeStr);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						try {
							sb.append(URLEncoder.encode(encodeStr, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else {
					sb.append(value[i]);
				}
				sb.append("&");

			}
		}
		String str = sb.toString();

		return str.substring(0, str.length() - 1);
	}

	public void showLoading(Context c, boolean flag) {
		isShow(flag);
	}

	/**
	 * Arguments of the latest request, kept for the retry image; flag picks 1 for GET, 2 for POST
	 * or 3 for file POST.
	 */
	private int flag;
	private Object[] key;
	private Object[] value;
	private Context mContext;
	private String paramSuf;
	private String fileName;
	private OnCallBackListener resultLis;
	private boolean isShowLoading;
	private ProgressBar loading;
	private ImageView falseimg;

	private void creatDialog(Context c) {

		// HOME and SEARCH are consumed while the dialog is up; BACK returns false, so the dialog's
		// default back handling still runs.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_HOME:
					return true;
				case KeyEvent.KEYCODE_BACK:

					break;
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				}
				return false;
			}
		};

		closeLoading();
		mLoadingDialog = new AlertDialog.Builder(c).create();

		mLoadingDialog.setOnKeyListener(keyListener);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		// show() must come before setContentView, because AlertDialog installs its own layout when
		// first shown and would replace the custom one.
		mLoadingDialog.show();
		mLoadingDialog.setContentView(R.layout.falseloding);
		loading = (ProgressBar) mLoadingDialog.findViewById(R.id.loading_process_dialog_progressBar);
		falseimg = (ImageView) mLoadingDialog.findViewById(R.id.falseimg);
		falseimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resends the stored request chosen by flag. If isShowLoading is set, its onStart
				// switches this same dialog back to the spinner; otherwise the retry image stays
				// until success closes the dialog.
				switch (flag) {
				case 1:
					requestHttpsGet(mContext, paramSuf, key, value, resultLis, isShowLoading);
					break;
				case 2:
					requestHttpsPost(mContext, paramSuf, key, value, resultLis, isShowLoading);
					break;
				case 3:
					NetUtils.rewindStreams(value);
					requestHttpsPostFile(mContext, paramSuf, key, value, fileName, resultLis, isShowLoading);
					break;
				}

			}
		});

	}

	/**
	 * true reuses the current dialog, building one only if none exists, and shows the spinner;
	 * false always rebuilds the dialog and shows the retry image. Both build with mContext, which
	 * a request must have stored first.
	 */
	private void isShow(boolean flag) {
		if (flag) {
			if (mLoadingDialog == null) {
				creatDialog(mContext);
			}
			loading.setVisibility(View.VISIBLE);
			falseimg.setVisibility(View.GONE);
		} else {
			creatDialog(mContext);
			loading.setVisibility(View.GONE);
			falseimg.setVisibility(View.VISIBLE);
		}
	}

	private Dialog mLoadingDialog;

	/**
	 * Clearing the reference makes the next isShow(true) build a fresh dialog.
	 */
	public void closeLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

		mLoadingDialog = null;
	}

}
