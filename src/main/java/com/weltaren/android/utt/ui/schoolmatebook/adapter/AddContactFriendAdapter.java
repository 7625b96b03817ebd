/*
 * Shows phone contacts as rows with a name and a colored status label taken from each contact's
 * isFriend string, and no avatar. Tapping a row either opens an SMS app with an invitation
 * addressed to the contact's mobile number, or hands the contact's student id to
 * HeadImgOnClickListener. A private helper looks the contact up through FriendInfoFactory and
 * opens one of three profile screens depending on the relationship and on whether the contact is
 * the current user.
 */
package com.weltaren.android.utt.ui.schoolmatebook.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity;
import com.weltaren.android.utt.ui.schoolmatebook.PersonalInformationActivity;
import com.weltaren.android.utt.ui.schoolmatebook.StrangerInfoActivity;
import com.weltaren.android.utt.ui.schoolmatebook.bean.ContactResultBean;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

public class AddContactFriendAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Contacts shown by the adapter, indexed by list position.
	 */
	private List<ContactResultBean> coll;
	private LayoutInflater mInflater;
	/**
	 * Overwritten on every bind with the row's isFriend value, so it only holds the row bound most
	 * recently.
	 */
	private String status;
	ViewHolder viewHolder = null;

	public AddContactFriendAdapter() {
	}

	public AddContactFriendAdapter(Activity context,
			List<ContactResultBean> coll) {
		this.coll = coll;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return coll.size();
	}

	public ContactResultBean getItem(int position) {

		return coll.get(position);

	}

	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContactResultBean mContactResultBean = coll.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_add_contact_friend,
					null);
			viewHolder = new ViewHolder();
			viewHolder.addClassroomFriend_name = (TextView) convertView
					.findViewById(R.id.addClassroomFriend_name);
			viewHolder.addClassroomFriend_status = (TextView) convertView
					.findViewById(R.id.addClassroomFriend_status);

			viewHolder.addClassroomFriend_img = (CircleImageView) convertView
					.findViewById(R.id.addClassroomFriend_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Contact rows never show an avatar, even though the layout has an image view.
		viewHolder.addClassroomFriend_img.setVisibility(View.GONE);

		viewHolder.addClassroomFriend_name.setText(mContactResultBean.getName());

		status = mContactResultBean.getIsFriend();
		// equalsIgnoreCase on the literal accepts a null isFriend. Null, or any value besides "1"
		// and "0", falls to the added branch.
		if ("1".equalsIgnoreCase(status)) {
			viewHolder.addClassroomFriend_status
					.setText(context.getString(R.string.invite));
			viewHolder.addClassroomFriend_status.setTextColor(context
					.getResources().getColor(R.color.btn_bg));
		} else if ("0".equalsIgnoreCase(status)) {
			viewHolder.addClassroomFriend_status.setText(context
					.getString(R.string.add));
			viewHolder.addClassroomFriend_status.setTextColor(context
					.getResources().getColor(R.color.green));
		} else {
			viewHolder.addClassroomFriend_status.setText(context
					.getString(R.string.added));
			viewHolder.addClassroomFriend_status.setClickable(false);
			viewHolder.addClassroomFriend_status.setTextColor(context.getResources()
					.getColor(R.color.add_bg));
		}
		// The label gets the same background color in all three branches.
		viewHolder.addClassroomFriend_status.setBackgroundColor(context
				.getResources().getColor(R.color.translete));
		// The listener is attached to the whole row and replaced on every bind, so it always acts
		// on this position's contact.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFriend is read at tap time, so the choice follows the bean's current value
				// rather than the label's text.
				if ("1".equalsIgnoreCase(mContactResultBean.getIsFriend())) {
					sendMessage(mContactResultBean);
				} else {
					// 获取头像点击事件
					HeadImgOnClickListener listener = new HeadImgOnClickListener(
							context, coll.get(position).getStudentId(),
							0, 0);
					listener.execute();

				}
			};
		});
		return convertView;
	}

	
	/**
	 * 发短信
	 * 
	 * @param mContactResultBean
	 */
	private void sendMessage(ContactResultBean mContactResultBean) {
		// The smsto URI addresses the message to the contact's mobile number, and the text goes in
		// the sms_body extra.
		Uri uri = Uri.parse("smsto://" + mContactResultBean.getMobile());
		// The invitation ends with the current user's own mobile number, read at send time.
		String content = "UTT(口语达人从UTT恋出来)可以学英语了，推荐你用一下，下载地址：http://download.example/app.html ，记得安装后加我的TT号："
				+ BaseApplication.getRegBean().getMobile();
		// If no activity on the device handles SENDTO, nothing opens.
		Intent intent = new Intent("android.intent.action.SENDTO", uri);
		intent.putExtra("sms_body", content);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Looks the contact up asynchronously and opens a screen only on success. A failed lookup does
	 * nothing.
	 */
	private void skipInformationView(ContactResultBean mContactResultBean) {
		FriendInfoFactory.getFriendById(context,
				mContactResultBean.getStudentId(),
				new FriendInfoFactory.GetFriendInfoOnCallBack() {
					@Override
					public void onSuccess(SortModel02 model) {
						Bundle bundle = new Bundle();
						Intent intent;
						// 如果已经是好友关系
						if (model.getRelationship_status() == 1) {
							intent = new Intent(context,
									PersonalInformationActivity.class);
						} else {
							if (mContactResultBean
									.getStudentId()
									.equals(BaseApplication.getRegBean().getUserId())) {
								intent = new Intent(context,
										MyInfoActivity.class);
							}else{
								intent = new Intent(context,StrangerInfoActivity.class);
							}
						}
						// Whichever screen is chosen receives the fetched model as a Serializable
						// under the key SortModel.
						bundle.putSerializable("SortModel", model);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}

					@Override
					public void onFail() {
					}
				});
	}

	class ViewHolder {
		public TextView addClassroomFriend_name;
		public TextView addClassroomFriend_status;
		public CircleImageView addClassroomFriend_img;
	}


}
