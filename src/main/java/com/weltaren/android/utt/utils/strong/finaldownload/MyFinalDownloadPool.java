/*
 * Caps how many MyFinalDownload tasks are active: insert puts a task in ing_pool while it holds
 * fewer than five and otherwise queues it in wait_pool, starting the single listener thread the
 * first time that happens. That thread loops every 500 ms, moving one waiting task into ing_pool
 * when a slot is free, starting tasks still at PREPARE and removing those at FINISH. Pool changes
 * go through static synchronized methods, and the thread iterates over a copy taken under the same
 * class lock.
 */
package com.weltaren.android.utt.utils.strong.finaldownload;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：对象池用于下载图片
 */
public class MyFinalDownloadPool {
	private static final int MAX_COUNT = 5; // 最大同时下载数

	public static final int WAIT = 0; // 正在等待待标志
	public static final int ING = MyFinalDownload.ING; // 正在下载

	private static final List<MyFinalDownload> wait_pool = new ArrayList<MyFinalDownload>();// 等候池
	private static final List<MyFinalDownload> ing_pool = new ArrayList<MyFinalDownload>(); // 下载池

	/**
	 * 加入下载器 同步代码块
	 * 
	 * @param target
	 *            下载器
	 * @return 下载状态，返回 0，正在等待，1下载中
	 */
	public static synchronized int insert(final MyFinalDownload target) {
		int result = -1;
		if (ing_pool.size() >= MAX_COUNT) { // -------->当正在下载的数量大于或等于最大数量
			wait_pool.add(target);
			result = WAIT;
			// getState is NEW only before the first start, so the thread is started once, and only
			// from this waiting branch.
			if (ListenerThread.intance.getState() == Thread.State.NEW) {
				ListenerThread.intance.start();
			}
		} else { // ---------->当正在下载的数量小于最大数量
			// insert never calls performDownload; a task placed here starts only when the listener
			// thread finds it at PREPARE.
			ing_pool.add(target);
			result = ING;
		}
		return result;
	}

	/**
	 * 从下载池中去掉下载器 同步代码块
	 * 
	 * @param target 下载器
	 */
	public static synchronized void remove(MyFinalDownload target) {
		ing_pool.remove(target);
	}

	/**
	 * 从等待池中取出一个下载器加入下载池
	 * 
	 * @return null 表示等待池中没东西了
	 */
	public static synchronized MyFinalDownload wakeUp() {
		MyFinalDownload result = null;
		if (wait_pool.size() != 0) {
			// The oldest waiting task is taken, so waiting tasks are admitted in insertion order.
			result = wait_pool.remove(0);
			ing_pool.add(result);
			return result;
		} else {
			return result;
		}
	}

	/**
	 * 监听线程：从等待池唤醒下载器，启动未开始的下载并移除已完成的下载
	 */
	static class ListenerThread extends Thread {
		public static final ListenerThread intance = new ListenerThread();
		@Override
		public void run() {
			while (true) {
				// At most one task is promoted per pass: with 5 active and 2 waiting, a FINISH
				// seen in one pass is removed there, and the next pass promotes one waiting task
				// and starts it in that same pass since it is still PREPARE.
				if (ing_pool.size() < MAX_COUNT) {
					wakeUp();
				}

				List<MyFinalDownload> snapshot;
				// Iterating over a copy lets remove change ing_pool during the loop without a
				// ConcurrentModificationException.
				synchronized (MyFinalDownloadPool.class) {
					snapshot = new ArrayList<MyFinalDownload>(ing_pool);
				}
				for (MyFinalDownload target : snapshot) { // 遍历正在下载的队列
					switch (target.mStep) {
					case MyFinalDownload.PREPARE: // 当开始遇到没有下载的下载器时,才开始下载
						target.performDownload();
						break;

					case MyFinalDownload.FINISH: // 已经完成 那么.清除下载池遗留的数据
						MyFinalDownloadPool.remove(target);
						break;
					}
				}
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
