/*
 * Runs a countdown on a Handler: start() fixes an end time on the elapsedRealtime clock and posts
 * a message. Each handled message measures the time left, then does one of three things: calls
 * onFinish, waits out a final partial interval, or shows whole seconds left in the optional
 * TextView, calls onTick and posts the next message one interval after that tick began. Every
 * constructor calls start() at once. cancel() only drops queued messages, so onFinish is not
 * called. start() and the handler lock the same instance, so a restart cannot change the end time
 * in the middle of a tick.
 */
package com.weltaren.android.utt.utils.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.TextView;

import com.weltaren.android.utt.log.BaseLogger;

/**
 * 定时器引擎
 * 
 */
public class CountDownTimer implements TimerCallBack{

	// 距离结束时间戳
	private long mStopTimeInFuture;

	// 总时间
	private final long mMillisInFuture;

	// The interval in millis that the user receives callbacks
	// 计数间隔(每隔interval毫秒回调一次onTick(millisUntilFinished))
	private final long mCountdownInterval;
	/**
	 * What code marks this timer's messages; cancel() removes queued messages by it.
	 */
	private static final int MSG = 1;
	
	private BaseLogger log = BaseLogger.getLogger("[==CountDownTimer==]");
	
	private TextView mTv = null;
	
	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		// The mHandler field initializer runs before any constructor body, so start() can already
		// post to it here.
		start();
	}
	
	public CountDownTimer(long millisInFuture) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = 1000;
		start();
	}
	
	public CountDownTimer(long millisInFuture, TextView tv) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = 1000;
		mTv = tv;
		start();
	}
	
	public CountDownTimer(long millisInFuture, long countDownInterval, TextView tv) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		mTv = tv;
		start();
	}
	
	public CountDownTimer(long millisInFuture, TextView tv, boolean isStop) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = 1000;
		mTv = tv;
		if(isStop){
			cancel();
		}
		start();
	}
	
	public CountDownTimer(long millisInFuture, long countDownInterval, boolean isStop) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		if(isStop){
			cancel();
		}
		start();
	}
	
	public CountDownTimer(long millisInFuture, long countDownInterval, TextView tv, boolean isStop) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		mTv = tv;
		if(isStop){
			cancel();
		}
		start();
	}
	
	public CountDownTimer(long millisInFuture, boolean isStop) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = 1000;
		if(isStop){
			cancel();
		}
		start();
	}
	
	/**
	 * Cancel the countdown.
	 */
	public final void cancel() {
		// Only pending tick messages are dropped; start() queues a new message without removing
		// old ones, so this is what clears a running chain.
		mHandler.removeMessages(MSG);
	}

	/**
	 * Start the countdown.
	 */
	public synchronized final CountDownTimer start() {
		// A zero or negative duration finishes synchronously, still inside the constructor,
		// without posting anything.
		if (mMillisInFuture <= 0) {
			onFinish();
		} else {
			// elapsedRealtime keeps counting through sleep and is not moved by wall-clock changes.
			mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
			mHandler.sendMessage(mHandler.obtainMessage(MSG));
		}
		
		return this;
	}

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public void onTick(long millisUntilFinished) {
		log.i("time:"+millisUntilFinished/1000);
	}

	/**
	 * Callback fired when the time is up.
	 */
	public void onFinish() {
	}

	/**
	 * Built with no Looper argument, it binds to the Looper of the thread that constructs the
	 * timer, so that thread must have one.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (CountDownTimer.this) {
				final long millisLeft = mStopTimeInFuture
						- SystemClock.elapsedRealtime();

				// Example, 3500 ms at a 1000 ms interval: ticks come at about 3500, 2500 and 1500
				// ms left, then 500 is under one interval, so one 500 ms wait leads to onFinish.
				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < mCountdownInterval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					// Read before onTick so the next delay counts from when this tick began, not
					// from when it ended.
					long lastTickStart = SystemClock.elapsedRealtime();
					if(mTv != null){
						// Integer division shows whole seconds, e.g. 4999 ms left shows 4.
						mTv.setText(millisLeft/1000+"");
					}
					onTick(millisLeft);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + mCountdownInterval
							- SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0)
						delay += mCountdownInterval;

					// Example: an onTick taking 2300 ms with a 1000 ms interval gives delay -1300,
					// raised to 700, so missed ticks are skipped rather than fired late.
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
