/*
 * Keeps a static list of MyLearningFocusCollentActivity screens and, when a collection entry is
 * deleted, removes the matching row from each registered screen's data and refreshes its adapter.
 * Screens register and unregister through the one instance that create() returns; the list is
 * static, so it outlives that instance.
 */
package com.weltaren.android.utt.ui.contentobserver;

import com.weltaren.android.utt.ui.my.MyLearningFocusCollentActivity;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;

import java.util.ArrayList;
import java.util.List;

public class MyLearningFocusCollentObserver {
	
	private MyLearningFocusCollentObserver() {}
	
	private static final List<MyLearningFocusCollentActivity> observers = new ArrayList<MyLearningFocusCollentActivity>();
	private static MyLearningFocusCollentObserver instance;
	
	public static MyLearningFocusCollentObserver create() {
		if (instance == null) {
			instance = new MyLearningFocusCollentObserver();
		}
		return instance;
	}
	
	/**
	 * 注册观察者
	 * @param t
	 */
	public synchronized void registerObserver(MyLearningFocusCollentActivity t) {
		observers.add(t);
	}
	
	/**
	 * 注销特定观察者
	 * @param t
	 */
	public synchronized void unregisterObserver(MyLearningFocusCollentActivity t) {
		if (observers.contains(t)) {
			observers.remove(t);
		}
	}
	
	/**
	 * 通知观察者删除一个数据
	 * @param tEntity
	 */
	public synchronized void notifyDeleteOne(CollectionEntity tEntity) {
		for (MyLearningFocusCollentActivity t : observers) {
			MyLearningFocusCollentActivity.DataModel tempModel = null;
			for (MyLearningFocusCollentActivity.DataModel entity : t.getmData()) {
				// Rows are matched by id with equals, and the loop stops at the first match, so
				// later rows with the same id stay in the list.
				if (entity.collectionEntity.getId().equals(tEntity.getId())) {
					tempModel = entity;
					break;
				}
			}
			t.getmData().remove(tempModel);
			// The refresh runs for every registered screen, whether or not a matching row was
			// found in it.
			t.getmAdapter().notifyDataSetChanged();
		}
	}
	
}
