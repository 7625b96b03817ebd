package com.weltaren.android.utt.utils.timer;

/**
 * 定时器回调
 * 
 */
public interface TimerCallBack {
	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up.
	 */
	public void onFinish();

}
