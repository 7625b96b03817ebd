/*
 * Routes incoming classroom chat messages into every registered ClassroomChatDetailActivity02 and
 * an optional AboutClassFragment. A message with a null senderRole becomes a "utt_notifyresetview"
 * broadcast sent through the fragment's activity; roles "S" and "T", ignoring case, go to the
 * student or teacher list of each activity, which is re-sorted with SendTimeComparator02 before
 * its adapter is refreshed. Observers and fragment live in static fields, so they outlive any one
 * instance.
 */
package com.weltaren.android.utt.ui.contentobserver;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.weltaren.android.utt.ui.aboutclass.AboutClassFragment;
import com.weltaren.android.utt.ui.chat.SendTimeComparator02;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatDetailActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassroomChatmsgObservable {

	private static final String tag = "ClassroomChatmsgObservable";

	private static final List<ClassroomChatDetailActivity02> observers = new ArrayList<ClassroomChatDetailActivity02>();
	/**
	 * Only one fragment is held; a later registerFragment replaces it, and unregisterFragment
	 * clears it whatever argument is passed.
	 */
	private static Fragment aboutClassFragment;

	private ClassroomChatmsgObservable() {
	};

	private static ClassroomChatmsgObservable instance;

	public static ClassroomChatmsgObservable create() {
		if (instance == null)
			instance = new ClassroomChatmsgObservable();
		return instance;
	}

	public synchronized void registerObserver(ClassroomChatDetailActivity02 o) {
		observers.add(o);
	}

	public synchronized void registerFragment(AboutClassFragment fragment) {
		aboutClassFragment = fragment;
	}

	public synchronized void unregisterObserver(ClassroomChatDetailActivity02 o) {
		if (observers.contains(o))
			observers.remove(o);
	}

	public synchronized void unregisterFragment(AboutClassFragment fragment) {
		aboutClassFragment = null;
	}

	public synchronized void notifyAddOne(ClassroomChatMsgEntity03 msgEntity) {
		if(msgEntity==null){
			return;
		}
		// A null role means the message belongs to neither chat list; the broadcast is sent only
		// while a fragment is registered.
		if (msgEntity.getSenderRole() == null) {
			if (aboutClassFragment != null) {
				Intent intent = new Intent();
				intent.setAction("utt_notifyresetview");
				aboutClassFragment.getActivity().sendBroadcast(intent);
			}
		} else if (msgEntity.getSenderRole().equalsIgnoreCase("S")) {
			for (ClassroomChatDetailActivity02 activity : observers) {
				// Added only when sendTime lies within the inclusive start and end times of that
				// activity's classroom bean, all parsed as longs: with start 1000 and end 2000, a
				// sendTime of 2000 is added and 2001 is not. After sorting and refreshing, the
				// list scrolls to its last row.
				if (Long.parseLong(msgEntity.getSendTime()) >= Long
						.parseLong(activity.getClassroomChatBean()
								.getStartTime())
						&& Long.parseLong(msgEntity.getSendTime()) <= Long
								.parseLong(activity.getClassroomChatBean()
										.getEndTime())) {
					activity.getmStudentChatList().add(msgEntity);
					Collections.sort(activity.getmStudentChatList(),
							SendTimeComparator02.getInstance());
					activity.getmStudentChatMsgAdapter().notifyDataSetChanged();
					activity.getMlv_studentchat().setSelection(
							activity.getMlv_studentchat().getCount() - 1);
				}
			}
		} else if (msgEntity.getSenderRole().equalsIgnoreCase("T")) {
			for (ClassroomChatDetailActivity02 activity : observers) {
				if (Long.parseLong(msgEntity.getSendTime()) >= Long
						.parseLong(activity.getClassroomChatBean()
								.getStartTime())
						&& Long.parseLong(msgEntity.getSendTime()) <= Long
								.parseLong(activity.getClassroomChatBean()
										.getEndTime())) {
						activity.getmTeacherChatList().add(msgEntity);
						Collections.sort(activity.getmTeacherChatList(),
								SendTimeComparator02.getInstance());
						activity.getmTeacherChatMsgAdapter()
								.notifyDataSetChanged();
						Log.i(tag, activity.getmTeacherChatList().indexOf(msgEntity) + "notifyAddOne");
						activity.getMlv_teacherchat().setSelection(
								activity.getMlv_teacherchat().getCount() - 1);
				}
			}
		}
	}

	/**
	 * Adds and replaces nothing: if an activity's list holds an item equal by msgId, that list is
	 * re-sorted and redrawn, so changes show only when they were made on the instance the list
	 * already holds.
	 */
	public synchronized void notifyUpdateOne(ClassroomChatMsgEntity03 msgEntity) {
		if(msgEntity==null){
			return;
		}
		if (msgEntity.getSenderRole() == null) {
			if (aboutClassFragment != null) {
				Intent intent = new Intent();
				intent.setAction("utt_notifyresetview");
				aboutClassFragment.getActivity().sendBroadcast(intent);
			}
		} else if (msgEntity.getSenderRole().equalsIgnoreCase("S")) {
			for (ClassroomChatDetailActivity02 activity : observers) {
				if (activity.getmStudentChatList().contains(msgEntity)) {
					Collections.sort(activity.getmStudentChatList(),
							SendTimeComparator02.getInstance());
					activity.getmStudentChatMsgAdapter().notifyDataSetChanged();
				}
			}
		} else if (msgEntity.getSenderRole().equalsIgnoreCase("T")) {
			for (ClassroomChatDetailActivity02 activity : observers) {

				if (activity.getmTeacherChatList().contains(msgEntity)) {
					Collections.sort(activity.getmTeacherChatList(),
							SendTimeComparator02.getInstance());
					activity.getmTeacherChatMsgAdapter().notifyDataSetChanged();
				
				}
			}
		}
	}

	public synchronized void notifyAddMany(List<ClassroomChatMsgEntity03> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		// The whole batch goes to the side chosen by the first element's role, so callers must
		// pass single-role lists whose first element has a non-null role; no time-window check is
		// made, and every activity receives all items.
		if (list.get(0).getSenderRole().equalsIgnoreCase("S")) {
			for (ClassroomChatDetailActivity02 activity : observers) {
				activity.getmStudentChatList().addAll(list);
				Collections.sort(activity.getmStudentChatList(),
						SendTimeComparator02.getInstance());
				// Selects the row whose position equals the batch size, set before the adapter is
				// notified; with 20 new items it is row 20 of the sorted list.
				activity.getMlv_studentchat().setSelection(list.size());
				activity.getmStudentChatMsgAdapter().notifyDataSetChanged();
			}
		} else if (list.get(0).getSenderRole().equalsIgnoreCase("T")) {
			for (ClassroomChatDetailActivity02 activity : observers) {
					activity.getmTeacherChatList().addAll(list);
					Collections.sort(activity.getmTeacherChatList(),
							SendTimeComparator02.getInstance());
					
					activity.getMlv_teacherchat().setSelection(
							list.size());
					
				
					activity.getmTeacherChatMsgAdapter().notifyDataSetChanged();
			}
		}

	}
	
	/**
	 * Only redraws one side's adapters without touching the lists; null, empty or any role other
	 * than S or T does nothing.
	 */
	public synchronized void notifyUpdate(String senderRole) {
		if (senderRole == null ||"".equalsIgnoreCase(senderRole) ) {
			return;
		}
		if (senderRole.equalsIgnoreCase("S")) {
			for (ClassroomChatDetailActivity02 activity : observers) {
				activity.getmStudentChatMsgAdapter().notifyDataSetChanged();
			}
		} else if (senderRole.equalsIgnoreCase("T")) {
			for (ClassroomChatDetailActivity02 activity : observers) {
				activity.getmTeacherChatMsgAdapter().notifyDataSetChanged();
			}
		}
	}

}
