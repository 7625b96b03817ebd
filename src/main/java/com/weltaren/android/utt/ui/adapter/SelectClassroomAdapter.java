/*
 * Lists classroom levels. Each row shows the level's value as title, its remark, an icon taken
 * from its flag as a drawable resource, and a check mark when the level's id equals the class
 * level in the app's registration bean. Rows reuse a view holder kept as the view tag.
 */
package com.weltaren.android.utt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.bean.SelectClassroom;

import java.util.List;

public class SelectClassroomAdapter extends BaseAdapter {
	private List<SelectClassroom> arr;
	private LayoutInflater layoutInflater;


	/**
	 * Keeps the passed list itself, so later changes to it show after notifyDataSetChanged; the
	 * context is used only to get the inflater.
	 */
	public SelectClassroomAdapter( Context context,
			List<SelectClassroom> arr) {
		this.arr = arr;
		this.layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_select_classroom, null);
			vh = new ViewHolder();
			vh.selectClassroom_title = (TextView)convertView.findViewById(R.id.selectClassroom_title);
			vh.selectClassroom_content = (TextView)convertView.findViewById(R.id.selectClassroom_content);
			vh.select_classroom_iv = (ImageView)convertView.findViewById(R.id.select_classroom_iv);
			vh.classroom_iv = (ImageView)convertView.findViewById(R.id.classroom_iv);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.selectClassroom_title.setText(arr.get(position).getValue());
		vh.selectClassroom_content.setText(arr.get(position).getRemark());
		// getIv_flag must be a valid drawable resource id, since it goes straight to
		// setImageResource.
		vh.classroom_iv.setImageResource(arr.get(position).getIv_flag());
		// Compared on each bind, so a change to the registered level shows on the next redraw;
		// getId must not be null or equals throws.
		if(arr.get(position).getId().equals(BaseApplication.getRegBean().getClassesLevel())){
			// The check image is set on a match and reset to the layout's default otherwise, so a
			// recycled row that was checked does not keep its mark for a non-matching level.
			vh.select_classroom_iv.setImageResource(R.drawable.checked);
		} else {
			vh.select_classroom_iv.setImageResource(R.drawable.default_img);
		}
		return convertView;
	}
	
	/**
	 * Static, so holders carry no reference to the adapter.
	 */
	static class ViewHolder {
		private TextView selectClassroom_title;
		private TextView selectClassroom_content;
		private ImageView select_classroom_iv;
		private ImageView classroom_iv;
	}
	

}
