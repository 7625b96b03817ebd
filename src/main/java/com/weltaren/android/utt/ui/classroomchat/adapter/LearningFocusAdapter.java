/*
 * Shows LearningFocusEntity02 items as list rows built from one layout, with a ViewHolder kept in
 * each row's tag for reuse. Each row gets the item's content and subject as text, its emphasis as
 * HTML in a WebView, and a date from the hosting LearningFocusActivity02's classroom start time,
 * although the time container is then hidden.
 */
package com.weltaren.android.utt.ui.classroomchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.classroomchat.LearningFocusActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.LearningFocusEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;

import java.util.List;

public class LearningFocusAdapter extends BaseAdapter {
	
	private List<LearningFocusEntity02> coll;
	
	private Context context;
	
	private LayoutInflater mInflater;
	
	/**
	 * The context must be a LearningFocusActivity02, since getView casts it to read the classroom
	 * start time; any other context throws ClassCastException on the first row.
	 */
	public LearningFocusAdapter(Context context, List<LearningFocusEntity02> coll) {
		super();
		this.coll = coll;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return coll.size();
	}
	
	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder viewHolder;
            // A recycled row reuses its holder; every field is set again below, so no data from a
            // previous item remains.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_learning_focus_item, null);
                viewHolder = new ViewHolder();
                viewHolder.learningFocus_content = (TextView) convertView.findViewById(R.id.learningFocus_content);
                viewHolder.learningFocus_time = (TextView) convertView.findViewById(R.id.learningFocus_time);
                viewHolder.section = (TextView) convertView.findViewById(R.id.section);
                viewHolder.emphasis = (WebView) convertView.findViewById(R.id.emphasis);
                viewHolder.rl_time = (RelativeLayout) convertView.findViewById(R.id.rl_time); 
                
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
    		viewHolder.learningFocus_content.setText(coll.get(position).getContent());
    		// Every row shows the same date, taken from the classroom start time rather than from
    		// the item.
    		viewHolder.learningFocus_time.setText(ChatUtills.getDate(((LearningFocusActivity02)context).getClassroomChatBean().getStartTime()));
    		viewHolder.section.setText(coll.get(position).getSubject());
    		// A null base URL is passed, so the emphasis HTML loads without one, decoded as UTF-8.
    		viewHolder.emphasis.loadDataWithBaseURL(null, coll.get(position).getEmphasis(), "text/html",  "utf-8", null);
    		// Hidden on every row even though its date is set just above.
    		viewHolder.rl_time.setVisibility(View.GONE);
		return convertView;
	}
	
	
	/**
	 * Static holder with one field per view in activity_learning_focus_item.
	 */
	static class  ViewHolder {
		public  TextView learningFocus_content;
		public TextView learningFocus_time;
		public TextView section;
		public WebView emphasis;
		public RelativeLayout rl_time;
	 }
}
