/*
 * Shows a paged history of score changes. Each new page is appended to the same list object the
 * screen passed in, so the screen's own reference grows along with the adapter. Each row formats
 * its raw strings when it is bound. A millisecond timestamp becomes date text through TimeUtil,
 * and a positive score gains a plus sign. Any value that fails to parse is shown unchanged.
 */
package com.weltaren.android.utt.ui.schoolmatebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.schoolmatebook.bean.IntegralDetailEntity;
import com.weltaren.android.utt.utils.TimeUtil;

import java.util.List;

/**
 * U币(积分)明细列表:时间、事由、分值;加载更多时追加到同一个集合中。
 */
public class IntegralDetailAdapter extends BaseAdapter {

	private List<IntegralDetailEntity> mData;
	private LayoutInflater mInflater;

	public IntegralDetailAdapter(Context context, List<IntegralDetailEntity> data) {
		this.mData = data;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 追加一页数据(追加到构造时传入的集合中,页面据它的大小计算下一页的起点)。
	 */
	public void addData(List<IntegralDetailEntity> data) {
		// An empty page or a missing backing list leaves the data untouched and skips the redraw.
		if (data == null || data.size() == 0 || mData == null) {
			return;
		}
		mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = mInflater.inflate(R.layout.item_integral_detail, null);
			vh = new ViewHolder();
			vh.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
			vh.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			vh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		IntegralDetailEntity entity = mData.get(position);
		vh.tv_createTime.setText(formatTime(entity.getCreateTime()));
		vh.tv_remark.setText(entity.getRemark());
		vh.tv_score.setText(formatScore(entity.getScore()));
		return convertView;
	}

	/**
	 * 毫秒时间转"yy-MM-dd HH:mm";不是毫秒数时原样显示。
	 */
	private String formatTime(String time) {
		if (time == null) {
			return "";
		}
		try {
			// Whitespace around the digits is trimmed first; text that is not a whole number
			// throws, and the original string is returned instead.
			return TimeUtil.getTime(Long.parseLong(time.trim()));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/**
	 * 正分前加"+",例如 5 显示 "+5",-3 显示 "-3"。
	 */
	private String formatScore(String score) {
		if (score == null) {
			return "";
		}
		String s = score.trim();
		// Values that already carry a sign skip parsing, and text that is empty after trimming
		// comes back empty.
		if (s.length() > 0 && !s.startsWith("-") && !s.startsWith("+")) {
			try {
				// Parsing as a double lets "2.5" become "+2.5". "0" is not positive and stays "0",
				// and "abc" lands in the catch and is shown as is.
				if (Double.parseDouble(s) > 0) {
					return "+" + s;
				}
			} catch (NumberFormatException e) {
				// 不是数字时原样显示
			}
		}
		return s;
	}

	static class ViewHolder {
		TextView tv_createTime;
		TextView tv_remark;
		TextView tv_score;
	}
}
