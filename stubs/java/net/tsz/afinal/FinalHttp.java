/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * HTTP client over HttpURLConnection: GET, form or multipart POST, and download to a file. The
 * request runs on a worker thread; the callback methods run on the main thread.
 */
public class FinalHttp {

	/**
	 * This is an unbounded cached pool that starts a thread for each concurrent request, while the
	 * afinal library runs its requests on a fixed pool of 3 threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});
	/** onLoading is reported at most this often (ms), and once more at the end */
	private static final long LOADING_RATE = 500;

	private static Handler mainHandler;

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String charset = "UTF-8";
	private int timeout = 10 * 1000;
	/**
	 * The retry count starts at 0, so a failed request is not tried again unless this is
	 * configured; the afinal library's FinalHttp defaults to 5 retries.
	 */
	private int retryCount = 0;

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public void configCharset(String charSet) {
		if (charSet != null && charSet.trim().length() != 0) {
			this.charset = charSet;
		}
	}

	/** Connect and read timeout, in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * How often a failed request is tried again. GET and downloads are retried on any I/O error, a
	 * POST only when the server could not be reached (so it is never sent twice).
	 */
	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		execute(url, null, false, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		execute(url, params == null ? new AjaxParams() : params, true, null, callBack);
	}

	/** Saves the response body to target; onSuccess gets the file. */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		// This returns nothing, unlike afinal's download, which returns an HttpHandler that the
		// caller can use to stop the transfer.
		execute(url, null, false, new File(target), callBack);
	}

	private static synchronized Handler handler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private <T> void execute(final String url, final AjaxParams params, final boolean isPost,
			final File target, final AjaxCallBack<T> callBack) {
		final Map<String, String> hdrs = new LinkedHashMap<String, String>(headers);
		final String cs = charset;
		final int to = timeout;
		final int retries = retryCount;
		if (callBack != null) {
			handler().post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				byte[] body = null;
				String contentType = null;
				for (int attempt = 0;; attempt++) {
					try {
						if (isPost && body == null) {
							if (params.hasFiles()) {
								String boundary = "----FinalHttp" + Long.toHexString(System.nanoTime());
								body = params.toMultipart(boundary, cs);
								contentType = "multipart/form-data; boundary=" + boundary;
							} else {
								body = params.getParamString(cs).getBytes(cs);
								contentType = "application/x-www-form-urlencoded; charset=" + cs;
							}
						}
						Object result = request(url, hdrs, cs, to, body, contentType, target, callBack);
						deliverSuccess(callBack, result);
						return;
					} catch (HttpStatusException e) {
						deliverFailure(callBack, e, e.status, e.reply);
						return;
					} catch (Exception e) {
						boolean notSent = e instanceof ConnectException || e instanceof UnknownHostException
								|| e instanceof NoRouteToHostException;
						if (attempt < retries && e instanceof IOException && (!isPost || notSent)) {
							continue;
						}
						deliverFailure(callBack, e, 0, e.getMessage() == null ? e.toString() : e.getMessage());
						return;
					}
				}
			}
		});
	}

	private static Object request(String url, Map<String, String> hdrs, String charset, int timeout,
			byte[] body, String contentType, File target, final AjaxCallBack<?> callBack) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setInstanceFollowRedirects(true);
			conn.setUseCaches(false);
			for (Map.Entry<String, String> e : hdrs.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				InputStream err = conn.getErrorStream();
				String reply = err == null ? conn.getResponseMessage()
						: new String(readAll(err, null, -1, null), responseCharset(conn, charset));
				throw new HttpStatusException(status, reply);
			}
			long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			if (target == null) {
				return new String(readAll(in, null, total, callBack), responseCharset(conn, charset));
			}
			File dir = target.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.exists()) dir.mkdirs();
			readAll(in, new FileOutputStream(target), total, callBack);
			return target;
		} finally {
			conn.disconnect();
		}
	}

	/** Copies in to out (or into a byte array when out is null), reporting progress; closes both. */
	private static byte[] readAll(InputStream in, OutputStream out, final long total, final AjaxCallBack<?> callBack)
			throws IOException {
		ByteArrayOutputStream bytes = out == null ? new ByteArrayOutputStream() : null;
		OutputStream dest = out == null ? bytes : out;
		long current = 0;
		long last = 0;
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				dest.write(buf, 0, n);
				current += n;
				long now = SystemClock.uptimeMillis();
				if (callBack != null && now - last >= LOADING_RATE) {
					last = now;
					postLoading(callBack, total < 0 ? current : total, current);
				}
			}
		} finally {
			in.close();
			if (out != null) out.close();
		}
		if (callBack != null) {
			postLoading(callBack, total < 0 ? current : total, current);
		}
		return bytes == null ? null : bytes.toByteArray();
	}

	private static String responseCharset(HttpURLConnection conn, String fallback) {
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return fallback;
	}

	private static void postLoading(final AjaxCallBack<?> callBack, final long count, final long current) {
		handler().post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> void deliverSuccess(final AjaxCallBack<T> callBack, final Object result) {
		if (callBack == null) return;
		handler().post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess((T) result);
			}
		});
	}

	private static void deliverFailure(final AjaxCallBack<?> callBack, final Throwable t, final int errorNo,
			final String strMsg) {
		if (callBack == null) return;
		handler().post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/** A reply whose status is not 2xx. */
	private static class HttpStatusException extends IOException {
		final int status;
		final String reply;

		HttpStatusException(int status, String reply) {
			super("HTTP " + status + (reply == null ? "" : ": " + reply));
			this.status = status;
			this.reply = reply;
		}
	}
}
