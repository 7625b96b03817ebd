/*
 * Turns a caller-supplied list of assistant messages into list rows, choosing one of two row
 * layouts per message from whether its content is empty. getItemViewType makes that choice, and
 * getView reuses it to inflate the layout, fill the summary and attach or clear the tap handler,
 * so a recycled row always comes back with a matching ViewHolder. The time label compares each
 * message's parsed send time with the previous message's, so the list must already be in display
 * order.
 */
package com.weltaren.android.utt.ui.schoolmatechat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.schoolmatechat.UttAssistantDetailActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;

import java.util.List;

/**
 * UTT助手消息列表(只读):每条消息显示发送时间(与上一条相隔3分钟以上或不在同一小时才显示)、
 * 助手头像、标题;有正文的消息显示正文摘要,点击打开 UttAssistantDetailActivity 查看完整正文,
 * 没有正文的消息(只有标题的通知)用 item_uttassistant02 显示。
 */
public class UttAssistantChatAdapter extends BaseAdapter {

	/**
	 * View type values must stay within 0 to getViewTypeCount() - 1, which is why they are 0 and
	 * 1.
	 */
	private static final int TYPE_CONTENT = 0;
	private static final int TYPE_TITLE_ONLY = 1;
	/** 摘要最多显示的字数 */
	private static final int SUMMARY_LENGTH = 60;

	/**
	 * The list is kept by reference, not copied; a null list makes getCount return 0.
	 */
	private List<UttMsgEntity02> mData;
	private Context mContext;
	private LayoutInflater mInflater;

	public UttAssistantChatAdapter(List<UttMsgEntity02> data, Context context) {
		this.mData = data;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 页面销毁时调用;头像和摘要不再缓存在这里,没有要释放的
	 */
	public void clearCache() {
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
		// Row position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Null content and empty content both count as title-only.
		return TextUtils.isEmpty(mData.get(position).getContent()) ? TYPE_TITLE_ONLY : TYPE_CONTENT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UttMsgEntity02 entity = mData.get(position);
		final int type = getItemViewType(position);
		ViewHolder vh;
		if (convertView == null) {
			if (type == TYPE_CONTENT) {
				convertView = mInflater.inflate(R.layout.item_uttassistant, null);
			} else {
				convertView = mInflater.inflate(R.layout.item_uttassistant02, null);
			}
			vh = new ViewHolder();
			vh.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			vh.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 时间
		long cur = ChatUtills.parseTime(entity.getSendTime());
		// The first row has no previous message, so 0 is passed as the previous time.
		long pre = position > 0 ? ChatUtills.parseTime(mData.get(position - 1).getSendTime()) : 0;
		// A parsed time of 0 or less hides the label whatever isTimeVisiable would decide.
		if (cur > 0 && ChatUtills.isTimeVisiable(cur, pre)) {
			vh.tv_sendtime.setVisibility(View.VISIBLE);
			vh.tv_sendtime.setText(ChatUtills.getDate(entity.getSendTime()));
		} else {
			// The label is hidden explicitly because a recycled row may still show an earlier
			// message's time.
			vh.tv_sendtime.setVisibility(View.GONE);
		}

		// 头像
		vh.iv_userhead.setImageBitmap(ImageMemoryCache.create(mContext).getBitmapFromUrl(ImageMemoryCache.DEFAULT_LOGO_IMG_URL));

		vh.tv_title.setText(entity.getTitle());

		if (type == TYPE_CONTENT) {
			vh.tv_content.setText(getSummary(entity.getContent()));
			// The listener is replaced on every bind, so a recycled row opens the message it now
			// shows, held in the final entity.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UttAssistantDetailActivity.class);
					// The detail screen receives the raw HTML content, not the shortened summary.
					intent.putExtra("content", entity.getContent());
					mContext.startActivity(intent);
				}
			});
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	/**
	 * HTML正文转纯文本摘要,超过60字时截断加"..."
	 */
	private String getSummary(String content) {
		// For example, two HTML paragraphs "Hi" and "all" come out of fromHtml separated by line
		// breaks, and collapsing each whitespace run to one space and trimming gives "Hi all".
		String summary = Html.fromHtml(content).toString().replaceAll("\\s+", " ").trim();
		if (summary.length() > SUMMARY_LENGTH) {
			// A 75-character summary becomes its first 60 characters plus "...", 63 in all; 60 or
			// fewer are left as they are.
			summary = summary.substring(0, SUMMARY_LENGTH) + "...";
		}
		return summary;
	}

	static class ViewHolder {
		TextView tv_sendtime;
		ImageView iv_userhead;
		TextView tv_title;
		TextView tv_content;
	}
}
