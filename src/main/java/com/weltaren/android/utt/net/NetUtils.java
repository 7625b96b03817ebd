/*
 * Sends the app's GET, POST and multipart upload requests through one shared FinalHttp client,
 * adds common fields such as platform, version, user id, timestamp and language, and hands each
 * reply, parsed into a BaseBean, to an OnCallBackListener. Most request methods first copy their
 * arguments and a flag number into fields of the one instance, so tapping the failure icon in the
 * loading dialog can replay the latest request with those same arguments. The instance also owns
 * the loading dialog: onStart shows its spinner, success closes it, and failure swaps the spinner
 * for the retry icon and shows a toast. The plain, toast and Base64 POST paths send reply codes
 * 100 and 101 to the logout step instead of the listener. Because all of this state sits in one
 * object, a new request overwrites the retry data and the dialog of any request started before it.
 */
package com.weltaren.android.utt.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.ui.my.MySettingActivity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.view.ToastView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class NetUtils {

	public final static String tag = "NetUtils";
	/**
	 * Set on the first getInstance call; the constructor is private, so every caller shares this
	 * object and all its request state.
	 */
	private static NetUtils instance = null;
	/**
	 * Shared client: UTF-8 header and charset, three retries, timeout 5000. requestHttpsPost's
	 * failure path replaces it with a new client set up the same way, so the two setups must be
	 * changed together.
	 */
	private FinalHttp fh = null;
	/**
	 * Context of the latest request, used for toasts, the logout call and retries; each new
	 * request overwrites it.
	 */
	private Context mContext;
	// 获取转圈弹窗
	private Dialog mLoadingDialog = null;
	/**
	 * Both views are assigned only in creatDialog, so isShow needs a dialog to have been built at
	 * least once.
	 */
	private ProgressBar loading;
	private ImageView falseimg;

	/**
	 * key/value:请求参数；flag:为了判断这次是post还是get请求
	 */
	private Object[] key, value;
	/**
	 * Which method the retry icon replays: 1 GET, 2 POST (set by requestHttpsPostBase64 as well),
	 * 3 one file, 4 two files, 5 one file to the other endpoint. requestHttpsPostToast leaves it
	 * unchanged.
	 */
	private int flag;
	private OnCallBackListener resultLis;// 监听回调
	private boolean isShowLoading;// 是否显示加载提示
	private String paramSuf;// URL接口
	private String fileName;// 上传文件名
	private String fileName2;// 第二个上传文件名

	private NetUtils() {
		if (fh == null) {
			fh = new FinalHttp();
			fh.addHeader("Accept-Charset", "UTF-8");
			fh.configCharset("UTF-8");
			fh.configRequestExecutionRetryCount(3);
			fh.configTimeout(5000);
		}
	}

	/**
	 * Returns the shared instance and creates it on the first call.
	 */
	public static NetUtils getInstance() {
		if (instance == null) {
			instance = new NetUtils();
		}
		return instance;
	}

	/**
	 * GET方式请求，默认UTF-8的编码
	 * 
	 * @param c
	 * @param paramSuf
	 *            ：拼接路径
	 * @param key
	 *            ：键
	 * @param value
	 *            ：值
	 * @param resultLis
	 *            ：监听回调
	 * @param isShowLoading
	 *            ：是否显示加载提示
	 */
	public void requestHttpsGet(final Context c, String paramSuf, Object[] key,
			Object[] value, final OnCallBackListener resultLis,
			final boolean isShowLoading) {
		// Saves every argument and flag 1 so the retry icon in creatDialog can send this same GET
		// again.
		mContext = c;
		this.paramSuf = paramSuf;
		this.key = key;
		this.value = value;
		this.resultLis = resultLis;
		this.isShowLoading = isShowLoading;
		flag = 1;
		// getPath already URL-encodes string values, so only spaces in the base path, in paramSuf
		// or in non-string values are left; for paramSuf "a b?" the request goes to "a%20b?"
		// followed by the query.
		String path = getPath(paramSuf, key, value);
		System.out.println("-------------------->path:" + path);
		path = path.replaceAll(" ", "%20");// 防止路径中的空格导致请求出错
		System.out.println("-------------------->path:" + path);

		fh.get(path, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {

				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("t.toString()--------?" + t.toString());
				try {
					// A reply whose data field is an empty string counts as a failure. With the
					// loading dialog shown, it only switches to the retry icon and the listener is
					// not told. Without the dialog, the listener's onFail runs. A reply with no
					// data field, or one that is not JSON, throws and goes to the catch below.
					if (new JSONObject(t.toString()).getString("data").equals(
							"")) {
						if (isShowLoading) {
							isShow(false);
						} else if (resultLis != null) {
							resultLis.onFail();
						}
					} else {
						// GET never checks the 100/101 codes that the POST paths handle. The
						// dialog closes only after the listener returns.
						resultLis.OnCallBackData(getBaseData(t.toString()));// 执行成功，回调接口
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
				if (isShowLoading)
					showLoading(c, true);
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Guarded so that a null Throwable in the log line cannot skip the dialog and
				// listener handling below.
				try {
					System.out.println("onFailure--------?" + t.getMessage()
							+ "----------" + errorNo + "--------------"
							+ strMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isShowLoading) {
					isShow(false);
				}
				if (resultLis != null)
					resultLis.onFail();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * post请求提交
	 * 
	 * @param c
	 * @param paramSuf
	 *            ：拼接路径
	 * @param key
	 *            ：键
	 * @param value
	 *            ：值
	 * @param resultLis
	 *            ：监听回调
	 * @param isShowLoading
	 *            ：是否显示加载提示
	 */
	public void requestHttpsPost(final Context c, final String paramSuf,
			final Object[] key, final Object[] value,
			final OnCallBackListener resultLis, final boolean isShowLoading) {
		mContext = c;
		this.paramSuf = paramSuf;
		this.key = key;
		this.value = value;
		this.resultLis = resultLis;
		this.isShowLoading = isShowLoading;
		flag = 2;

		// Common fields for the POST body. uid is left out when getUserId gives an empty string.
		// The timestamp is taken on each call, so a retry sends a new one.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("platform", "1");
		ajaxParams.put("version", "2.1.1");
		String UserId = getUserId();
		if (!"".equals(UserId)) {
			ajaxParams.put("uid", UserId);
		}
		ajaxParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
		ajaxParams.put("language", Locale.getDefault().getLanguage());
		// Only this method and requestHttpsPostBase64 add the market field.
		ajaxParams.put("market", Constants.MARKET);
		Log.v("TAG", "渠道：" + Constants.MARKET);
		// A null key array sends only the common fields. Otherwise keys and values are paired by
		// index up to value.length. A pair that throws, from a null entry or a key array shorter
		// than value, is skipped and the rest still go out: key {"a","b"} with value {"1",null}
		// sends only a=1.
		if (key == null) {

		} else {
			for (int i = 0; i < value.length; i++) {
				try {
					ajaxParams.put(key[i].toString(), value[i].toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		System.out.println("-------------------->path:" + Constants.IP
				+ Constants.IP_PARAM + paramSuf + ajaxParams.toString());

		Log.v("TAGNET", "开始post");
		fh.post(Constants.IP + Constants.IP_PARAM + paramSuf, ajaxParams,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						Log.v("TAGNET", "开始postonLoading");
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.v("TAGNET", "开始postonSuccess");
						try {
							System.out.println("t.toString()--------?"
									+ t.toString());
							// A non-numeric code makes parseInt throw, so the catch reports it as
							// a failure. For codes 100 and 101 neither the listener nor
							// closeLoading is called here.
							BaseBean bean = getBaseData(t.toString());
							/**
							 * 登录失效操作code为100或101时，需重新登录
							 */
							if (100 == Integer.parseInt(bean.getCode())
									|| 101 == Integer.parseInt(bean.getCode())) {
								code100Or101Operate();
							} else {
								// With code 1 and a non-zero score, ToastView shows the score and
								// the total before the listener runs.
								if ("1".equals(bean.getCode())) {
									if (bean.getScore() != 0) {
										ToastView.showToast(mContext,
												bean.getScore(),
												bean.getTotalScore());
									}
								}
								// The listener runs before the dialog closes. If it throws, the
								// catch still closes the dialog and then calls onFail.
								resultLis.OnCallBackData(bean);// 执行成功，回调接口
								closeLoading();
								Log.v("TAGNET", "开始postonSuccess--OK");
							}

						} catch (Exception e) {
							Log.v("TAGNET", "开始postonSuccess--Exception");
							e.printStackTrace();
							closeLoading();
							if (resultLis != null)
								resultLis.onFail();
						}

					}

					@Override
					public void onStart() {
						Log.v("TAGNET", "开始postonStart");
						if (isShowLoading)
							showLoading(c, true);
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.v("TAGNET", "开始post onFailure");
						try {
							// When loading is still null, isShow shows its toast and then throws
							// on the view. The catch keeps the listener call below running.
							isShow(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultLis != null)
							resultLis.onFail();

						super.onFailure(t, errorNo, strMsg);

						Log.v("TAGNET", "开始post onFailure===重新创建fn");
						// Later calls use this new client, set up like the constructor's.
						fh = new FinalHttp();
						fh.addHeader("Accept-Charset", "UTF-8");
						fh.configCharset("UTF-8");
						fh.configRequestExecutionRetryCount(3);
						fh.configTimeout(5000);
					}
				});

	}

	/**
	 * Multipart POST with one upload. The last key/value pair must hold an InputStream, sent under
	 * fileName, and every earlier pair goes as text. There is no null key check, no per-pair catch
	 * and no market field here, and codes 100 and 101 reach the listener like any other code.
	 */
	public void requestHttpsPostFile(final Context c, final String paramSuf,
			Object[] key, Object[] value, String fileName,
			final OnCallBackListener resultLis, boolean isShowLoading) {
		mContext = c;
		this.paramSuf = paramSuf;
		this.key = key;
		this.value = value;
		this.resultLis = resultLis;
		this.fileName = fileName;
		this.isShowLoading = isShowLoading;
		flag = 3;

		System.out.println("-------------------->path:" + Constants.IP
				+ Constants.IP_PARAM + paramSuf);

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("platform", "1");
		ajaxParams.put("version", "2.1.1");
		String UserId = getUserId();
		if (!"".equals(UserId)) {
			ajaxParams.put("uid", UserId);
		}
		ajaxParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
		ajaxParams.put("language", Locale.getDefault().getLanguage());
		// Stops before the last pair. With key {"id","img"} and value {"7", stream}, id=7 goes as
		// text and img as the stream part named fileName.
		for (int i = 0; i < value.length - 1; i++) {
			ajaxParams.put(key[i].toString(), value[i].toString());
		}

		// If the last value is not an InputStream, the cast throws here, before any request starts
		// or the dialog opens.
		ajaxParams.put(key[key.length - 1].toString(),
				(InputStream) value[value.length - 1], fileName);

		System.out.println("-------------------->ajaxParams:"
				+ ajaxParams.getParamString() + "-------------------->name:"
				+ fileName);
		fh.post(Constants.IP + Constants.IP_PARAM + paramSuf, ajaxParams,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							System.out.println("t.toString()--------?"
									+ t.toString());
							BaseBean bean = getBaseData(t.toString());
							if ("1".equals(bean.getCode())) {
								if (bean.getScore() != 0) {
									ToastView.showToast(mContext,
											bean.getScore(),
											bean.getTotalScore());
								}
							}
							resultLis.OnCallBackData(bean);// 执行成功，回调接口
							closeLoading();

						} catch (Exception e) {
							e.printStackTrace();
							closeLoading();
							if (resultLis != null)
								resultLis.onFail();
						}

					}

					@Override
					public void onStart() {
						if (isShowLoading)
							showLoading(c, true);

						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						try {
							isShow(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultLis != null)
							resultLis.onFail();

						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Same as requestHttpsPostFile, but with two uploads: the last two pairs must both hold
	 * InputStreams. The second-to-last is sent with fileName and the last with fileName2.
	 */
	public void requestHttpsPostTwoFile(final Context c,
			final String paramSuf, Object[] key, Object[] value,
			String fileName, String fileName2,
			final OnCallBackListener resultLis, boolean isShowLoading) {
		mContext = c;
		this.paramSuf = paramSuf;
		this.key = key;
		this.value = value;
		this.resultLis = resultLis;
		this.fileName = fileName;
		this.fileName2 = fileName2;
		this.isShowLoading = isShowLoading;
		flag = 4;

		System.out.println("-------------------->path:" + Constants.IP
				+ Constants.IP_PARAM + paramSuf);

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("platform", "1");
		ajaxParams.put("version", "2.1.1");
		String UserId = getUserId();
		if (!"".equals(UserId)) {
			ajaxParams.put("uid", UserId);
		}
		ajaxParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
		ajaxParams.put("language", Locale.getDefault().getLanguage());
		// With key {"id","front","back"}, id goes as text, back is sent as fileName2 and front as
		// fileName. The last pair is added first.
		for (int i = 0; i < value.length - 2; i++) {
			ajaxParams.put(key[i].toString(), value[i].toString());
		}

		ajaxParams.put(key[key.length - 1].toString(),
				(InputStream) value[value.length - 1], fileName2);
		ajaxParams.put(key[key.length - 2].toString(),
				(InputStream) value[value.length - 2], fileName);

		System.out.println("-------------------->ajaxParams:"
				+ ajaxParams.getParamString() + "-------------------->name:"
				+ fileName);
		fh.post(Constants.IP + Constants.IP_PARAM + paramSuf, ajaxParams,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							System.out.println("t.toString()--------?"
									+ t.toString());
							BaseBean bean = getBaseData(t.toString());
							if ("1".equals(bean.getCode())) {
								if (bean.getScore() != 0) {
									ToastView.showToast(mContext,
											bean.getScore(),
											bean.getTotalScore());
								}
							}
							resultLis.OnCallBackData(bean);// 执行成功，回调接口
							closeLoading();

						} catch (Exception e) {
							e.printStackTrace();
							closeLoading();
							if (resultLis != null)
								resultLis.onFail();
						}

					}

					@Override
					public void onStart() {
						if (isShowLoading)
							showLoading(c, true);

						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						try {
							isShow(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultLis != null)
							resultLis.onFail();

						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 上传文件，提交到IP_PARAM_OTHER接口
	 */
	public void requestHttpsPostFileOther(final Context c,
			final String paramSuf, Object[] key, Object[] value,
			String fileName, final OnCallBackListener resultLis,
			boolean isShowLoading) {
		mContext = c;
		this.paramSuf = paramSuf;
		this.key = key;
		this.value = value;
		this.resultLis = resultLis;
		this.fileName = fileName;
		this.isShowLoading = isShowLoading;
		// Flag 5 makes a retry replay this method, so it posts to the IP_PARAM_OTHER endpoint
		// again.
		flag = 5;

		System.out.println("-------------------->path:" + Constants.IP
				+ Constants.IP_PARAM + paramSuf);

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("platform", "1");
		ajaxParams.put("version", "2.1.1");
		String UserId = getUserId();
		if (!"".equals(UserId)) {
			ajaxParams.put("uid", UserId);
		}
		ajaxParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
		ajaxParams.put("language", Locale.getDefault().getLanguage());
		for (int i = 0; i < value.length - 1; i++) {
			ajaxParams.put(key[i].toString(), value[i].toString());
		}

		ajaxParams.put(key[key.length - 1].toString(),
				(InputStream) value[value.length - 1], fileName);

		System.out.println("-------------------->ajaxParams:"
				+ ajaxParams.getParamString() + "-------------------->name:"
				+ fileName);
		// The body is built like requestHttpsPostFile's. Only the URL differs, and the path logged
		// above still shows IP_PARAM.
		fh.post(Constants.IP + Constants.IP_PARAM_OTHER + paramSuf, ajaxParams,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							System.out.println("t.toString()--------?"
									+ t.toString());
							BaseBean bean = getBaseData(t.toString());
							if ("1".equals(bean.getCode())) {
								if (bean.getScore() != 0) {
									ToastView.showToast(mContext,
											bean.getScore(),
											bean.getTotalScore());
								}
							}
							resultLis.OnCallBackData(bean);// 执行成功，回调接口
							closeLoading();

						} catch (Exception e) {
							e.printStackTrace();
							closeLoading();
							if (resultLis != null)
								resultLis.onFail();
						}

					}

					@Override
					public void onStart() {
						if (isShowLoading)
							showLoading(c, true);

						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						try {
							isShow(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultLis != null)
							resultLis.onFail();

						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public void downloadFile(final Context context, String url,
			String target, AjaxCallBack<File> ajaxCallBack) {
		// Passes the call straight to the client with the caller's callback. No dialog, retry
		// state or common fields are involved.
		fh.download(url, target, ajaxCallBack);
	}

	/**
	 * 获取BaseData实体
	 * 
	 * @param result
	 * @return
	 */
	private BaseBean getBaseData(String result) {
		// Any exception thrown while parsing reaches the callers' catch blocks, which treat it as
		// a failed request.
		return BaseApplication.mBaseResultData.getBaseData(result);
	}

	/**
	 * GET下的拼接的路径
	 * 
	 * @param paramSuf
	 * @param key
	 * @param value
	 * @return
	 */
	public String getPath(String paramSuf, Object[] key, Object[] value) {
		// No separator is added after paramSuf, so it must already end with '?' or '&'. Unlike
		// POST, uid is always present, even empty, and there is no timestamp. With paramSuf
		// "list?", key {"page"} and value {2}, a logged-out English user gets
		// list?platform=1&version=2.1.1&uid=&language=en&page=2 after the base.
		StringBuffer sb = new StringBuffer();
		sb.append(Constants.IP);
		sb.append(Constants.IP_PARAM);
		sb.append(paramSuf);
		sb.append("platform=1&");
		sb.append("version=2.1.1&");
		sb.append("uid=" + getUserId() + "&");
		sb.append("language=" + Locale.getDefault().getLanguage() + "&");
		// With no values, only the common fields are sent, and the '&' after language is the
		// character removed at the end.
		if (value == null) {

		} else {
			for (int i = 0; i < value.length; i++) {
				sb.append(key[i]);
				sb.append("=");
				// Both branches encode the value with URLEncoder in UTF-8. The isChinese branch
				// differs only in its log line. Non-string values are appended through toString
				// without encoding. If encoding throws, the value is left out but its key, '=' and
				// '&' are still written.
				if (value[i] instanceof String) {
					String encodeStr = (String) value[i];
					if (BaseApplication.isChinese(encodeStr)) {
						try {
							encodeStr = URLEncoder.encode(encodeStr, "UTF-8");
							sb.append(encodeStr);
							System.out
									.println("value[i]:" + value[i]
											+ " | encodeStr:" + encodeStr
											+ " | encodeStr:" + encodeStr);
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
		// Cuts off the final '&'. There is always one, since the language field ends with it.
		return str.substring(0, str.length() - 1);
	}

	/**
	 * 创建loadingdialog
	 * 
	 * @param c
	 *            ：上下文
	 * @param flag
	 *            ：true显示进度条，false显示失败提示
	 */
	public void showLoading(Context c, boolean flag) {
		// Always builds a new dialog. true shows the spinner; false shows the toast and the retry
		// icon. Errors are only printed, so the request callback carries on.
		try {
			creatDialog(c);
			isShow(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建loadindialog
	 */
	private void creatDialog(Context c) {
		// Consumes Home and Search key events. Other keys, Back among them, get the dialog's
		// default handling.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		};

		// Dismisses any earlier dialog first, so only one loading dialog is open at a time.
		closeLoading();
		try {
			mLoadingDialog = new AlertDialog.Builder(c).create();
			mLoadingDialog.setOnKeyListener(keyListener);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			// The custom layout is set after show(), and the view lookups below depend on it, so
			// they must come after it.
			mLoadingDialog.show();
			mLoadingDialog.setContentView(R.layout.falseloding);
			loading = (ProgressBar) mLoadingDialog
					.findViewById(R.id.loading_process_dialog_progressBar);
			falseimg = (ImageView) mLoadingDialog.findViewById(R.id.falseimg);

			// 点击失败图标时重新发起上一次请求
			falseimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Replays from the fields, which hold the latest request's arguments. If
					// another request started after this dialog opened, that newer request is the
					// one sent again.
					switch (flag) {
					case 1:
						requestHttpsGet(mContext, paramSuf, key, value,
								resultLis, isShowLoading);
						break;
					case 2:
						requestHttpsPost(mContext, paramSuf, key, value,
								resultLis, isShowLoading);
						break;
					case 3:
						rewindStreams(value);
						requestHttpsPostFile(mContext, paramSuf, key, value,
								fileName, resultLis, isShowLoading);
						break;
					case 4:
						rewindStreams(value);
						requestHttpsPostTwoFile(mContext, paramSuf, key, value,
								fileName, fileName2, resultLis, isShowLoading);
						break;
					case 5:
						rewindStreams(value);
						requestHttpsPostFileOther(mContext, paramSuf, key, value,
								fileName, resultLis, isShowLoading);
						break;

					default:
						break;
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "创建loading进度出错");
		}
	}

	/**
	 * A retried upload sends its streams again: those that can go back to their start do so, as the
	 * failed try has read them.
	 */
	static void rewindStreams(Object[] values) {
		// Entries that are not streams are skipped. If reset fails, for example with no mark set,
		// the error is printed and that stream is sent from where it stopped.
		for (Object v : values) {
			if (v instanceof InputStream && ((InputStream) v).markSupported()) {
				try {
					((InputStream) v).reset();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 显示和隐藏进度条
	 * 
	 * @param flag
	 */
	private void isShow(boolean flag) {
		// Both branches need loading and falseimg from creatDialog. The false branch uses
		// mContext, the latest request's context, for the toast.
		if (flag) {
			loading.setVisibility(View.VISIBLE);
			falseimg.setVisibility(View.GONE);
		} else {
			Toast.makeText(mContext, "获取数据失败，请检查网络", Toast.LENGTH_SHORT)
					.show();
			loading.setVisibility(View.GONE);
			falseimg.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 关闭Loading
	 */
	public void closeLoading() {
		// Calling this with no dialog open only sets the field to null, and errors from dismiss
		// are ignored.
		try {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			mLoadingDialog = null;
		} catch (Exception e) {

		}
	}

	/**
	 * 获取用户UserId
	 * 
	 * @return
	 */
	public String getUserId() {
		// Returns an empty string when the id is null or reading the registration bean throws; the
		// POST methods test for that to leave out uid.
		String UserId = "";
		try {
			UserId = BaseApplication.getRegBean().getUserId();
			if (UserId == null) {
				UserId = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return UserId;
	}

	/**
	 * 登录失效后的操作：退出登录
	 */
	public void code100Or101Operate() {
		try {
			// Uses mContext, the context of the most recent request, which may not be the request
			// whose reply carried the code.
			MySettingActivity.logout(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * post请求提交，不显示加载提示
	 * 
	 * @param c
	 * @param paramSuf
	 * @param key
	 * @param value
	 * @param resultLis
	 */
	public void requestHttpsPostToast(final Context c, final String paramSuf,
			final Object[] key, final Object[] value,
			final OnCallBackListener resultLis) {
		// Overwrites paramSuf, key, value and resultLis but not flag or isShowLoading. A later
		// retry tap therefore replays the earlier request's method with these arguments. No dialog
		// is shown or closed here.
		mContext = c;
		this.paramSuf = paramSuf;
		this.key = key;
		this.value = value;
		this.resultLis = resultLis;

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("platform", "1");
		ajaxParams.put("version", "2.1.1");
		String UserId = getUserId();
		if (!"".equals(UserId)) {
			ajaxParams.put("uid", UserId);
		}
		ajaxParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
		ajaxParams.put("language", Locale.getDefault().getLanguage());
		if (key == null) {

		} else {
			for (int i = 0; i < value.length; i++) {
				try {
					ajaxParams.put(key[i].toString(), value[i].toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		System.out.println("-------------------->path:" + Constants.IP
				+ Constants.IP_PARAM + paramSuf + ajaxParams.toString());

		// Sends the same fields as requestHttpsPost except market.
		fh.post(Constants.IP + Constants.IP_PARAM + paramSuf, ajaxParams,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							System.out.println("t.toString()--------?"
									+ t.toString());
							BaseBean bean = getBaseData(t.toString());
							/**
							 * 登录失效操作code为100或101时，需重新登录
							 */
							if (100 == Integer.parseInt(bean.getCode())
									|| 101 == Integer.parseInt(bean.getCode())) {
								code100Or101Operate();
							} else {
								if ("1".equals(bean.getCode())) {
									if (bean.getScore() != 0) {
										ToastView.showToast(mContext,
												bean.getScore(),
												bean.getTotalScore());
									}
								}
								resultLis.OnCallBackData(bean);// 执行成功，回调接口
							}

						} catch (Exception e) {
							e.printStackTrace();
							if (resultLis != null)
								resultLis.onFail();
						}

					}

					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A failure only tells the listener; there is no toast and no dialog
						// change.
						if (resultLis != null)
							resultLis.onFail();

						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * post请求提交，附带由参数两次Base64编码后反转得到的sid
	 * 
	 * @param c
	 * @param paramSuf
	 * @param key
	 * @param value
	 * @param resultLis
	 * @param isShowLoading
	 */
	public void requestHttpsPostBase64(final Context c, final String paramSuf,
			final Object[] key, final Object[] value,
			final OnCallBackListener resultLis, final boolean isShowLoading) {
		mContext = c;
		this.paramSuf = paramSuf;
		this.key = key;
		this.value = value;
		this.resultLis = resultLis;
		this.isShowLoading = isShowLoading;
		// Flag 2 makes a retry go through requestHttpsPost, so the replayed request carries no
		// sid.
		flag = 2;

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("platform", "1");
		ajaxParams.put("version", "2.1.1");
		String UserId = getUserId();
		if (!"".equals(UserId)) {
			ajaxParams.put("uid", UserId);
		}
		ajaxParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
		ajaxParams.put("language", Locale.getDefault().getLanguage());
		ajaxParams.put("market", Constants.MARKET);
		Log.v("TAG", "渠道：" + Constants.MARKET);
		if (key == null) {

		} else {
			for (int i = 0; i < value.length; i++) {
				try {
					ajaxParams.put(key[i].toString(), value[i].toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		System.out.println("-------------------->path:" + Constants.IP
				+ Constants.IP_PARAM + paramSuf + ajaxParams.toString());
		Log.v("TAG", "ajaxParams.toString()" + ajaxParams.toString());
		// sid is computed from ajaxParams.toString() before sid is added. That string is
		// Base64-encoded twice and then reversed. Base64.DEFAULT adds a trailing line break, so
		// the second pass also encodes the first pass's break. For "abc" the first pass gives
		// "YWJj" plus a break, the second "WVdKago=" plus a break, and the sid is that break
		// followed by "=ogaKdVW".
		byte[] encrypt = ajaxParams.toString().getBytes();
		encrypt = new String(Base64.encode(encrypt,Base64.DEFAULT)).getBytes();
		String sid = new String(Base64.encode(encrypt,Base64.DEFAULT));
		StringBuffer sb = new StringBuffer(sid);
		ajaxParams.put("sid", sb.reverse().toString());
		// This reverses sb again in place, so the log shows the unreversed encoding. The sid
		// already put into ajaxParams is a separate string and stays reversed.
		Log.v("TAG", "UTTBASE64:===>"+sb.reverse().toString());
		fh.post(Constants.IP + Constants.IP_PARAM + paramSuf, ajaxParams,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							System.out.println("t.toString()--------?"
									+ t.toString());
							// Handles the reply the same way as requestHttpsPost: codes 100 and
							// 101 go to logout, and any parse error counts as a failure.
							BaseBean bean = getBaseData(t.toString());
							/**
							 * 登录失效操作code为100或101时，需重新登录
							 */
							if (100 == Integer.parseInt(bean.getCode())
									|| 101 == Integer.parseInt(bean.getCode())) {
								code100Or101Operate();
							} else {
								if ("1".equals(bean.getCode())) {
									if (bean.getScore() != 0) {
										ToastView.showToast(mContext,
												bean.getScore(),
												bean.getTotalScore());
									}
								}
								resultLis.OnCallBackData(bean);// 执行成功，回调接口
								closeLoading();
							}

						} catch (Exception e) {
							e.printStackTrace();
							closeLoading();
							if (resultLis != null)
								resultLis.onFail();
						}

					}

					@Override
					public void onStart() {
						if (isShowLoading)
							showLoading(c, true);
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						try {
							isShow(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultLis != null)
							resultLis.onFail();

						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

}
