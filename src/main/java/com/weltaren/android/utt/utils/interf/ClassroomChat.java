/*
 * Groups two callback interfaces that report whether saving a single message or a batch of
 * messages to the local database succeeded.
 */
package com.weltaren.android.utt.utils.interf;

public class ClassroomChat {
	
	
	/**
	 * 
	 * 根据单条消息更新到本地db回调
	 * 
	 */
	public interface UpdateDbByOne{
		public void onSuccess();
		public void Fail();
	}
	
	
	/**
	 * 
	 * 根据多条消息来更新到本地db回调
	 * 
	 */
	public interface UpdateDbByManyCallBack{
		public void onSuccess();
		public void Fail();
	}

}
