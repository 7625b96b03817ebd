/*
 * Static registry of open EnglishcornerChatActivity screens that pushes English-corner messages
 * into them. It reads each activity's private mData, mAdapter and cornerId fields by their exact
 * names through reflection, so renaming them makes lookup fail with NoSuchFieldException, which is
 * printed and that activity skipped while the loop continues.
 */
package com.weltaren.android.utt.ui.contentobserver;

import com.weltaren.android.utt.ui.schoolmatechat.EnglishcornerChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.adapter.EnglishcornerChatAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EnglishcornerChatMsg {

	/**
	 * Shared for the whole process; a screen registered twice appears twice, and unregister
	 * removes one entry.
	 */
	private static final List<EnglishcornerChatActivity> mChatMsgObservable = new ArrayList<EnglishcornerChatActivity>();


	public static void register(EnglishcornerChatActivity activity) {
		mChatMsgObservable.add(activity);
	}
	
	public static void unregister(EnglishcornerChatActivity activity) {
		mChatMsgObservable.remove(activity);
	} 
	
	public synchronized static void notifyAddOne( EnglishCornerMsgEntity02 entity1){ 
			for (EnglishcornerChatActivity o : mChatMsgObservable) {
				try {
					List<EnglishCornerMsgEntity02> mData = getData(o);
					EnglishcornerChatAdapter mAdapter = getAdapter(o); 
					String cornerId = getCornerId(o);
					// The activity's cornerId must be non-null, since NullPointerException is not
					// among the caught exceptions; the match ignores case, and only a matching
					// screen gets the message appended and redrawn.
					if(cornerId.equalsIgnoreCase(entity1.getCornerId())){
						    mData.add(entity1);
						    mAdapter.notifyDataSetChanged();  
					}  
			} catch (NoSuchFieldException e) { 
				e.printStackTrace();
			} catch (IllegalAccessException e) { 
				e.printStackTrace();
			} catch (IllegalArgumentException e) { 
				e.printStackTrace();
			}
		}  
	} 
	
	
	/**
	 * Unlike notifyAddOne there is no cornerId filter: each screen whose list holds an element
	 * equal to the entity has it replaced in place, and every screen is redrawn.
	 */
	public synchronized static void notifyUpdateOne(EnglishCornerMsgEntity02 entity1) {
		for (EnglishcornerChatActivity o : mChatMsgObservable) { 
				try {
					List<EnglishCornerMsgEntity02> mData = getData(o);
					EnglishcornerChatAdapter mAdapter = getAdapter(o); 
					if(mData.contains(entity1)){
						int index = mData.indexOf(entity1);
						mData.set(index, entity1);
					}
					mAdapter.notifyDataSetChanged();
				} catch (NoSuchFieldException e) { 
					e.printStackTrace();
				} catch (IllegalAccessException e) { 
					e.printStackTrace();
				} catch (IllegalArgumentException e) { 
					e.printStackTrace();
				}
		}
	} 
	
	
	private static EnglishcornerChatAdapter getAdapter(EnglishcornerChatActivity object)throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException{
		// getDeclaredField looks only at the runtime class itself, not its superclasses, so the
		// field must be declared there.
		Field field = object.getClass().getDeclaredField("mAdapter");
		field.setAccessible(true);
		return (EnglishcornerChatAdapter) field.get(object);
	}
	
	@SuppressWarnings("unchecked")
	private static List<EnglishCornerMsgEntity02> getData(EnglishcornerChatActivity object)throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException{
		Field field = object.getClass().getDeclaredField("mData");
		field.setAccessible(true);
		return (List<EnglishCornerMsgEntity02>) field.get(object);
	} 
	
	private static String getCornerId(EnglishcornerChatActivity object)throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException{
		Field field = object.getClass().getDeclaredField("cornerId");
		field.setAccessible(true);
		return (String) field.get(object);
	} 
}
