/*
 * Adapts a list of MyCourse items to rows and reuses each row through a ViewHolder kept in its
 * tag. Each row shows the subject and a start—end time built by TimeUtil.getCourseHourAndMin. It
 * also shows the content, hidden when empty, and the teacher's head image, loaded through
 * HeadImage with the teacher role.
 */
package com.weltaren.android.utt.ui.classroomchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.classroomchat.bean.MyCourse;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;

import java.util.List;

/**
 * 课程表中某一天的课程列表适配器:老师头像、课程名、上课时间(开始—结束)、课程内容。
 */
public class MyCoursedAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list may be null, which getCount treats as empty. It is held by reference, so edits by
	 * the caller show after notifyDataSetChanged.
	 */
	private List<MyCourse> coll;
	private LayoutInflater mInflater;

	public MyCoursedAdapter(Context context, List<MyCourse> coll) {
		this.context = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll == null ? 0 : coll.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getView index coll directly, so a row is only asked for when the list is
		// non-null and position < getCount().
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_coursed_item, null);
			vh = new ViewHolder();
			vh.course_headimg = (ImageView) convertView.findViewById(R.id.course_headimg);
			vh.course_title = (TextView) convertView.findViewById(R.id.course_title);
			vh.course_time = (TextView) convertView.findViewById(R.id.course_time);
			vh.course_content = (TextView) convertView.findViewById(R.id.course_content);
			convertView.setTag(vh);
		} else {
			// A recycled row brings its holder in the tag, so findViewById runs once per row view
			// rather than once per bind.
			vh = (ViewHolder) convertView.getTag();
		}
		MyCourse course = coll.get(position);
		vh.course_title.setText(course.getSubject());
		// Start and end are each formatted by getCourseHourAndMin and joined with an em dash.
		vh.course_time.setText(TimeUtil.getCourseHourAndMin(course.getStartTime()) + "—" + TimeUtil.getCourseHourAndMin(course.getEndTime()));
		// Visibility is set in both branches because a recycled row may have hidden the content
		// for an earlier course.
		if (TextUtils.isEmpty(course.getContent())) {
			vh.course_content.setVisibility(View.GONE);
		} else {
			vh.course_content.setVisibility(View.VISIBLE);
			vh.course_content.setText(course.getContent());
		}
		// 授课老师头像(角色2:老师)
		HeadImage.displayHeadimg(vh.course_headimg, course.getHeadImgUrl(), course.getTeacherId(), HeadImage.ROLE_T, context);
		return convertView;
	}

	static class ViewHolder {
		ImageView course_headimg;
		TextView course_title;
		TextView course_time;
		TextView course_content;
	}
}
