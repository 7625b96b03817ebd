/*
 * Renders classroom chat messages as text or voice rows, choosing the layout from the message type
 * string ("1" for text, "2" for voice), so the list recycles two view types. getView inflates a
 * view and stores its ViewHolder, then bindDataToView fills the shared parts (translation, send
 * status, click handling, sender name) and the parts specific to the type. Messages whose sender
 * id matches the logged-in user id, ignoring case, are shown in red. Voice rows start a download
 * whenever the clip is not yet stored locally.
 */
package com.weltaren.android.utt.ui.classroomchat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.chat.ChatVoiceAniHandler;
import com.weltaren.android.utt.ui.chat.ContentClick02;
import com.weltaren.android.utt.ui.chat.ItemTextTranslateAction;
import com.weltaren.android.utt.ui.chat.MsgDownload02;
import com.weltaren.android.utt.ui.chat.MsgStatus02;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.utils.strong.Download;

import java.util.List;

public class ClassroomStudentChatMsgAdapter extends BaseAdapter
{
	/**
	 * Read once in the constructor, so a user change after that is not reflected in the colouring.
	 */
	private String userId;

	public static final String tag = "ClassroomStudentChatMsgAdapter";
	
	/**
	 * Values 0 and 1 must stay within the range that getViewTypeCount declares.
	 */
	public interface ItemViewType
	{
		public final static int TEXT = 0;
		public final static int VOICE = 1;
	}
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ClassroomChatMsgEntity03> mData;
	
	public ClassroomStudentChatMsgAdapter(Context context, List<ClassroomChatMsgEntity03> list)
	{
		this.mData = list;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		userId = BaseApplication.getRegBean().getUserId();
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		
		ClassroomChatMsgEntity03 entity = mData.get(position);
		String msgType = entity.getMsgType();
		
		// A null type matches neither string and falls through to -1.
		if("1".equalsIgnoreCase(msgType))
		{
			return ItemViewType.TEXT;
		}else if("2".equalsIgnoreCase(msgType))
		{
			return ItemViewType.VOICE;
		}
		
		// Any other type returns -1, outside the 0 to 1 range getViewTypeCount declares; that row
		// inflates the text layout and only its shared fields are bound.
		return -1;
	}
	
	/**
	 * Same mapping as the position-based version, used during binding when only the entity is at
	 * hand.
	 */
	public int getItemViewType(ClassroomChatMsgEntity03 entity)
	{
		String msgType = entity.getMsgType();
		
		if("1".equalsIgnoreCase(msgType))
		{
			return ItemViewType.TEXT;
		}else if("2".equalsIgnoreCase(msgType))
		{
			return ItemViewType.VOICE;
		}
		
		return -1;
	}
	
	@Override
	public int getViewTypeCount()
	{
		// Must equal the number of ItemViewType constants, or recycling would hand a row the wrong
		// layout.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ClassroomChatMsgEntity03 entity = mData.get(position);
		ViewHolder viewHolder;
		
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			
			// The layout is chosen only on inflation; recycled views keep theirs, because the list
			// matches view types when recycling.
			switch (getItemViewType(position))
			{
				case ItemViewType.TEXT:
					convertView = mInflater.inflate(R.layout.item_classroom_student_chat_text, null);
					viewHolder.tv_content  = (ChatTextViewEx)convertView.findViewById(R.id.tv_content);
					viewHolder.ctve_translate_content = (ChatTextViewEx)convertView.findViewById(R.id.ctve_translate_content);
					viewHolder.tv_cutline  = (TextView)convertView.findViewById(R.id.tv_cutline);
					viewHolder.msgTextContent = (RelativeLayout)convertView.findViewById(R.id.chatmsgcontent);
					break;
					
				case ItemViewType.VOICE:
					convertView = mInflater.inflate(R.layout.item_classroom_student_chat_voice, null);
					viewHolder.iv_voice_ani = (ImageView)convertView.findViewById(R.id.iv_voice_ani);
					viewHolder.ll_content = (LinearLayout)convertView.findViewById(R.id.ll_content);
					break;

				// Inflates the text layout but looks up none of its content fields, so they stay
				// null in the holder.
				default:
					convertView = mInflater.inflate(R.layout.item_classroom_student_chat_text, null);
					
					break;
			}
			
			// These three ids are looked up in every layout, whichever branch inflated it.
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
			viewHolder.pb_status = (ProgressBar)convertView.findViewById(R.id.pb_status);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Runs for new and recycled views alike, so every field is set again on each call.
		bindDataToView(entity, viewHolder);
		
		return convertView;
	}

	/**
	 * Binds in a fixed order: translation, then status, then click handler, then content for the
	 * type, then sender name.
	 */
	private void bindDataToView(ClassroomChatMsgEntity03 entity, ViewHolder viewHolder)
	{
		ItemTextTranslateAction.displayTranslate(entity, viewHolder.tv_cutline, viewHolder.ctve_translate_content);
		
		MsgStatus02.init(mContext, entity, viewHolder.pb_status, viewHolder.tv_status);
		
		initContentClick(entity, viewHolder);
		
		switch (getItemViewType(entity))
		{
			//文本消息
			case ItemViewType.TEXT:
				viewHolder.tv_content.insertGif(entity.getMsgText());
				
				// Text from the user's own messages is red and text from everyone else is black; a
				// null userId makes every message black.
				if(userId != null && userId.equalsIgnoreCase(entity.getSenderId()))
				{
					viewHolder.tv_content.setTextColor(mContext.getResources().getColor(R.color.red));
				}
				else
				{
					viewHolder.tv_content.setTextColor(mContext.getResources().getColor(R.color.black));
				}
				Log.i(tag, entity.getMsgText());
				
				break;
			
			//语音消息
			case ItemViewType.VOICE:
				
				// The animation state is read from the entity, so it survives the row being
				// recycled.
				ChatVoiceAniHandler.initVoiceAni(
						entity.getVoice_ani_status(), 
						viewHolder.iv_voice_ani, 
						R.drawable.classroomchat_dialog_voice_ani_000,
						R.anim.classroomchat_dialog_voice_ani);
				
				try
				{
					// The check runs on every bind, so a clip that is still missing is requested
					// again each time its row is rebound.
					boolean exist = Download.checkUrl(entity.getMsgVideoUrl(), 2);
					
					if (!exist)
					{
						new MsgDownload02(mContext, entity).performDownload();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				break;
		}

		// The name is red for the user's own messages and grey for others, using the same sender
		// test as the text colour.
		viewHolder.tv_name.setText(entity.getSenderName());
		
		if(userId != null && userId.equalsIgnoreCase(entity.getSenderId()))
		{
			viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		else
		{
			viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
	}

	private void initContentClick(ClassroomChatMsgEntity03 entity, ViewHolder viewHolder)
	{

		// Attaches the handler to the text container or the voice container depending on the type;
		// any other type gets no click handler.
		if("1".equalsIgnoreCase(entity.getMsgType()))
		{
			//文本消息
			new ContentClick02(mContext, entity, viewHolder.msgTextContent, mData, this).init();
			
		}else if("2".equalsIgnoreCase(entity.getMsgType()))
		{
			//语音消息
			new ContentClick02(mContext, entity, viewHolder.ll_content, mData, this).init();
		}
	}

	/**
	 * Only the fields for the inflated layout are filled; the others stay null.
	 */
	class ViewHolder
	{
		TextView tv_cutline;
		ChatTextViewEx ctve_translate_content;
		TextView tv_name;
		TextView tv_status;
		ProgressBar pb_status;
		
		ChatTextViewEx tv_content;
		ImageView iv_voice_ani;
		
		LinearLayout ll_content;
		RelativeLayout msgTextContent;
	}
}
