/*
 * Base page for every screen. Static fields shared across the app record the latest created or
 * resumed page and whether any page is in the foreground. The lifecycle overrides keep them
 * current: onCreate and onResume set instance, onResume and onPause flip isRunning, and onDestroy
 * closes the dialog and clears instance. Each page also gets a reusable loading dialog, a shake
 * hint and a password check.
 */
package com.weltaren.android.utt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 所有页面的基类
 * 
 * stack:打开着的页面,子类在onCreate中add、在onDestroy中remove,退出登录或被挤下线时逐个finish;
 * instance:最近一个显示的页面,后台推送处理时当作Context使用;
 * isRunning:应用是否在前台(有页面处于onResume和onPause之间)。
 */
public class BaseActivity extends FragmentActivity {

	/** 打开着的页面(可在推送线程中遍历,所以用CopyOnWriteArrayList) */
	public static List<Activity> stack = new CopyOnWriteArrayList<Activity>();
	/** 最近一个创建或显示的页面 */
	public static BaseActivity instance;
	/** 应用是否有页面在前台 */
	public static boolean isRunning = false;

	/** 加载中的弹窗 */
	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		isRunning = true;
	}

	@Override
	protected void onPause() {
		// Going from one page to the next, the old page's onPause runs before the new page's
		// onResume, so the flag briefly reads false and then true again.
		super.onPause();
		isRunning = false;
	}

	@Override
	protected void onDestroy() {
		// Dismiss before super.onDestroy so the dialog does not outlive the page's window.
		closeLoading();
		// Clear only if this page is still the latest; a page resumed after it already owns
		// instance and must keep it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 显示加载中弹窗(不可点外部取消)
	 */
	public void showLoading() {
		if (isFinishing()) {
			return;
		}
		try {
			// Built once and reused; the isShowing check keeps repeated calls from showing it
			// twice.
			if (mLoadingDialog == null) {
				mLoadingDialog = new Dialog(this, R.style.dialog);
				mLoadingDialog.setContentView(R.layout.loading_view);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭加载中弹窗
	 */
	public void closeLoading() {
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 左右抖动一个View(输入框为空或有误时提示用户)
	 */
	public void startAnimShake(View view) {
		if (view == null) {
			return;
		}
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		view.startAnimation(shake);
	}

	/**
	 * 标题栏返回按钮(布局中android:onClick="btn_back"):关闭当前页面
	 */
	public void btn_back(View view) {
		finish();
	}

	/**
	 * 密码是否由字母与数字组合
	 */
	public boolean getInvalue(String psw) {
		// matches needs the whole string to match, so the .* on each side means "contains":
		// "abc123" passes, while "123456", "abcdef" and null fail.
		return psw != null && psw.matches(".*[a-zA-Z].*") && psw.matches(".*[0-9].*");
	}
}
