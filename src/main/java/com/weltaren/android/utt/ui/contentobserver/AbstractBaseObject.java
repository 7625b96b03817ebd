/*
 * Base for observer registries that push item changes into registered screens. Each screen of type
 * T exposes its item list and adapter through fields annotated with ObjectObservable of type DATA
 * and ADAPTER; getData and getAdapter find them by reflection, and the notify methods edit that
 * list and refresh the adapter on each registered screen in turn.
 */
package com.weltaren.android.utt.ui.contentobserver;

import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBaseObject<T,V,A extends BaseAdapter> {

	/**
	 * Kept in registration order; a screen registered twice gets every notification twice, and
	 * unregister removes one entry.
	 */
	protected final List<T> mTObservable = new ArrayList<T>();

	public void register(T activity) {
		mTObservable.add(activity);
	}

	public void unregister(T activity) {
		mTObservable.remove(activity);
	}
	
	
	@SuppressWarnings("unchecked")
	protected A getAdapter(T activity){
		Field[] fields = activity.getClass().getDeclaredFields();
		if(fields != null && fields.length > 0){
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					if(field.get(activity) == null) continue;
					ObjectObservable ooservable = field.getAnnotation(ObjectObservable.class); 
					if(ooservable != null && ooservable.type() == ObjectObservableyType.ADAPTER)
						return (A) field.get(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	protected List<V> getData(T activity){
		Field[] fields = activity.getClass().getDeclaredFields();
		if(fields != null && fields.length > 0){
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					System.out.println(field.get(activity));
					if(field.get(activity) == null) continue;
					ObjectObservable ooservable = field.getAnnotation(ObjectObservable.class); 
					if(ooservable != null && ooservable.type() == ObjectObservableyType.DATA)
						return (List<V>) field.get(activity);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		return null;
	}

	/**
	 * Every registered screen needs non-null DATA and ADAPTER fields, or the call on the returned
	 * null throws.
	 */
	public synchronized void notifyAddOne(V entity) {
		for (T activity : mTObservable) {
			List<V> mData = getData(activity);
			A mAdapter = getAdapter(activity);
			mData.add(entity);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Finds the old item by equals and puts the new object in its place; the adapter is refreshed
	 * even when no item matched.
	 */
	public synchronized void notifyUpdateOne(V entity) {
		for (T activity : mTObservable) {
			List<V> mData = getData(activity);
			A mAdapter = getAdapter(activity);
			if(mData.contains(entity)){
				int index = mData.indexOf(entity);
				mData.set(index, entity);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	
	public synchronized void notifyDeleteOne(V entity){
		for (T activity: mTObservable) {
			List<V> mData = getData(activity);
			A mAdapter = getAdapter(activity);
			if(mData.contains(entity)){
				mData.remove(entity);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
}
