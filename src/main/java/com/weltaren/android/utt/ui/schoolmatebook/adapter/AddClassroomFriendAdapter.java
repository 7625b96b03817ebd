/*
 * Shows classmates as rows with an avatar, a name and a status label based on each row's
 * relationship status, and lets the user send or accept a friend request from that label. A click
 * stores the row in the shared model field and posts to the server. The reply handler, currLis_add
 * or currLis_confirm, reads that field again. It changes the row's status both locally and through
 * FriendInfoFactory, then passes the row to AddClassroomFriendObservable.
 */
package com.weltaren.android.utt.ui.schoolmatebook.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.contentobserver.AddClassroomFriendObservable;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

public class AddClassroomFriendAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Rows shown by the adapter. The reply handlers change relationship status on these same list
	 * elements, because model holds a reference taken from this list.
	 */
	private List<SortModel02> coll;
	private LayoutInflater mInflater;
	private String status;
	/**
	 * Holder for the row bound most recently. Every getView call overwrites it, so it is only
	 * meaningful within a single call.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Row chosen by the last add or agree click. Both network callbacks read it, and each request
	 * sets it back to its own row just before its callback runs.
	 */
	SortModel02 model;
	private String userId;

	public AddClassroomFriendAdapter() {
	}

	public AddClassroomFriendAdapter(Activity context, List<SortModel02> coll) {
		this.coll = coll;
		this.context = context;
		// Read once when the adapter is built. Both requests read the user id from BaseApplication
		// again at send time instead.
		userId = BaseApplication.getRegBean().getUserId();
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return coll.size();
	}

	public SortModel02 getItem(int position) {

		return coll.get(position);

	}

	/**
	 * The position serves as the id, so a row's id changes if the list is reordered.
	 */
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SortModel02 model = coll.get(position);
		// A recycled row already carries its ViewHolder as a tag, so the view lookups happen only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_add_classroom_friend, null);
			viewHolder = new ViewHolder();
			viewHolder.addClassroomFriend_name = (TextView) convertView.findViewById(R.id.addClassroomFriend_name);
			viewHolder.addClassroomFriend_status = (TextView) convertView.findViewById(R.id.addClassroomFriend_status);
			
			viewHolder.addClassroomFriend_img = (CircleImageView) convertView.findViewById(R.id.addClassroomFriend_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HeadImage.displayHeadimg(viewHolder.addClassroomFriend_img, coll.get(position).getHeadImgUrl(),
				coll.get(position).getStudentId(), 1, context);
		viewHolder.addClassroomFriend_name.setText(coll.get(position).getName());
		

		// For example, status 3 shows agree and wires the confirm request, and 2 shows waiting. 0,
		// or any value other than 1, 2 or 3, shows add and wires the apply request.
		int status = coll.get(position).getRelationship_status();
		// 已是好友
		if (1 == status) {
			viewHolder.addClassroomFriend_status.setText(context.getString(R.string.added));
			// A recycled label can still hold a listener from an earlier row. Turning clickability
			// off keeps taps on this label from reaching that listener.
			viewHolder.addClassroomFriend_status.setClickable(false);
		} else if (3 == status) {
			// 请求确认
			viewHolder.addClassroomFriend_status.setText(context.getString(R.string.agree));
			viewHolder.addClassroomFriend_status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row is stored before the request goes out so that the shared reply
					// handler knows which row to update.
					AddClassroomFriendAdapter.this.model = coll.get(position);
					requestNet_confirm(position);
				}
			});

		} else {
			// 请求添加
			if (status == 2) {
				viewHolder.addClassroomFriend_status.setClickable(false);
				viewHolder.addClassroomFriend_status.setText(context.getString(R.string.waiting));
			} else {
				viewHolder.addClassroomFriend_status.setText(context.getString(R.string.add));
				viewHolder.addClassroomFriend_status.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AddClassroomFriendAdapter.this.model = coll.get(position);
						requestNet_add(position);
					}
				});
			}

		}

		return convertView;
	}

	private void requestNet_add(int position) {
		final SortModel02 row = coll.get(position);
		// An id that is null or only whitespace sends nothing and shows a short toast instead.
		if (coll.get(position).getStudentId() != null && !"".equalsIgnoreCase(coll.get(position).getStudentId().trim()))
			BaseApplication.mNetUtils.requestHttpsPost(context, "friend_applyFriend.do?", new Object[] {
					"requesterId", "receiverId" }, new Object[] { BaseApplication.getRegBean().getUserId(),
					coll.get(position).getStudentId() }, new OnCallBackListener() {
						public void OnCallBackData(BaseBean result) {
							// Another click may have replaced model while this request was in
							// flight, so the field is reset to this request's row before the
							// shared handler reads it.
							AddClassroomFriendAdapter.this.model = row;
							currLis_add.OnCallBackData(result);
						}
					}, true);
		else
			Toast.makeText(context, "无法获取同学信息", Toast.LENGTH_SHORT).show();
	}

	private void requestNet_confirm(int position) {
		final SortModel02 row = coll.get(position);
		if (coll.get(position).getStudentId() != null && !"".equalsIgnoreCase(coll.get(position).getStudentId().trim()))
			BaseApplication.mNetUtils.requestHttpsPost(context, "friend_acceptFriend.do?", new Object[] {
					"userId", "requesterId", "status" }, new Object[] { BaseApplication.getRegBean().getUserId(),
					coll.get(position).getStudentId(), "Y" }, new OnCallBackListener() {
						public void OnCallBackData(BaseBean result) {
							AddClassroomFriendAdapter.this.model = row;
							currLis_confirm.OnCallBackData(result);
						}
					}, true);
		else
			Toast.makeText(context, "无法获取同学信息", Toast.LENGTH_SHORT).show();
	}

	class ViewHolder {
		public TextView addClassroomFriend_name;
		public TextView addClassroomFriend_status;
		public CircleImageView addClassroomFriend_img;
	}

	private OnCallBackListener currLis_add = new OnCallBackListener() {

		public void OnCallBackData(BaseBean result) {
			// The code must be a decimal integer string, or parseInt throws. Only 1 counts as
			// success, and every other code just shows the server's message.
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
				// A sent request moves the row to status 2, so the next bind shows waiting with a
				// label that cannot be clicked.
				FriendInfoFactory.updateFriendWithStatus(context, model.getStudentId(), 2, null);
				AddClassroomFriendAdapter.this.model.setRelationship_status(2);
				AddClassroomFriendObservable.create().notifyUpdateOne(model);
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private OnCallBackListener currLis_confirm = new OnCallBackListener() {

		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
				// An accepted request moves the row to status 1, which then renders as added.
				FriendInfoFactory.updateFriendWithStatus(context, model.getStudentId(), 1, null);
				AddClassroomFriendAdapter.this.model.setRelationship_status(1);
				AddClassroomFriendObservable.create().notifyUpdateOne(model);
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
