/*
 * Binds DataModel items to rows through a ViewHolder kept in each row's tag. A date header shows
 * on a row only when its day differs from the previous row's, so headers only group correctly if
 * the list is already ordered by day. The section line is hidden when the focus entity or its
 * section is missing.
 */
package com.weltaren.android.utt.ui.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.my.MyLearningFocusCollentActivity;
import com.weltaren.android.utt.utils.TimeUtil;

import java.util.List;

/**
 * 我的学习点收藏列表:按收藏时间倒序,同一天的收藏只在第一条上显示日期,每条显示课程名和章节。
 */
public class MyLearningFocusCollentAdapter extends BaseAdapter {

	private List<MyLearningFocusCollentActivity.DataModel> mData;
	private LayoutInflater mInflater;

	public MyLearningFocusCollentAdapter(List<MyLearningFocusCollentActivity.DataModel> mData, Context context) {
		this.mData = mData;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index it directly, so it must be
		// non-null once rows are drawn.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mylearningfocuscollent, null);
			vh = new ViewHolder();
			vh.ll_createtime = (LinearLayout) convertView.findViewById(R.id.ll_createtime);
			vh.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
			vh.tv_coursename = (TextView) convertView.findViewById(R.id.tv_coursename);
			vh.section = (TextView) convertView.findViewById(R.id.section);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MyLearningFocusCollentActivity.DataModel model = mData.get(position);

		// 日期分组:与上一条不是同一天时显示日期
		String day = getDay(model.createTime);
		// Row 0 has no previous row, so its preDay is null and any non-empty day shows. For days
		// A, A, B the header appears on rows 0 and 2 only.
		String preDay = position > 0 ? getDay(mData.get(position - 1).createTime) : null;
		// An empty day, from a missing or unparsable time, never shows a header. The next row with
		// a real day then differs from "" and shows one.
		if (day.length() != 0 && !day.equals(preDay)) {
			vh.ll_createtime.setVisibility(View.VISIBLE);
			vh.tv_createtime.setText(day);
		} else {
			// The header is hidden explicitly because a recycled row may have shown one for an
			// earlier item.
			vh.ll_createtime.setVisibility(View.GONE);
		}

		vh.tv_coursename.setText(model.subject);
		// focusEntity may be null. In that case the section is treated as empty and hidden rather
		// than dereferenced.
		String section = model.focusEntity == null ? null : model.focusEntity.getSection();
		if (TextUtils.isEmpty(section)) {
			vh.section.setVisibility(View.GONE);
		} else {
			vh.section.setVisibility(View.VISIBLE);
			vh.section.setText(section);
		}
		return convertView;
	}

	/**
	 * 收藏时间(毫秒)转成"yyyy-MM-dd",无法解析时返回""。
	 */
	private String getDay(String createTime) {
		if (TextUtils.isEmpty(createTime)) {
			return "";
		}
		try {
			// The string is trimmed so surrounding spaces do not fail the parse. Only
			// NumberFormatException is turned into "", and other exceptions from TimeUtil pass
			// through.
			return TimeUtil.getCourseDay(createTime.trim());
		} catch (NumberFormatException e) {
			return "";
		}
	}

	static class ViewHolder {
		LinearLayout ll_createtime;
		TextView tv_createtime;
		TextView tv_coursename;
		TextView section;
	}
}
