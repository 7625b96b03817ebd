/*
 * Binds class members from a Syllabus list to cells, each with a name and a head image loaded
 * through HeadImage with the student role. The delete label in the cell layout is always hidden.
 * Cells are reused through a ViewHolder kept in the view's tag.
 */
package com.weltaren.android.utt.ui.classroomchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.classroomchat.bean.Syllabus;
import com.weltaren.android.utt.utils.headimg.HeadImage;

import java.util.List;

/**
 * 教室详情中同学(学生成员)的网格适配器:头像和名字,点击由页面处理(打开同学信息)。
 */
public class SyllabusdAdapter extends BaseAdapter {

	private Context context;
	private List<Syllabus> coll;
	private LayoutInflater mInflater;

	public SyllabusdAdapter(Context context, List<Syllabus> coll) {
		this.context = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty. getItem and getView index the list directly, so a non-null
		// list is needed before any cell is drawn.
		return coll == null ? 0 : coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// A new cell gets its holder here. A recycled one reads it back from the tag, so the
			// views are looked up once per cell view.
			convertView = mInflater.inflate(R.layout.activity_syllabus_item, null);
			viewHolder = new ViewHolder();
			viewHolder.syllabus_headimg = (ImageView) convertView.findViewById(R.id.syllabus_headimg);
			viewHolder.syllabus_name = (TextView) convertView.findViewById(R.id.syllabus_name);
			viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Name, image and delete visibility are all set on every bind, so a recycled cell keeps
		// nothing from its last member.
		Syllabus syllabus = coll.get(position);
		viewHolder.syllabus_name.setText(syllabus.getName());
		// 同学头像(角色1:学生)
		HeadImage.displayHeadimg(viewHolder.syllabus_headimg, syllabus.getHeadImgUrl(), syllabus.getId(), HeadImage.ROLE_S, context);
		// 这里没有删除成员的操作
		viewHolder.tv_delete.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		public ImageView syllabus_headimg;
		public TextView syllabus_name;
		public TextView tv_delete;
	}
}
