/*
 * Backs a list of classroom sessions. Each row shows the subject, date, weekday, time range and
 * teacher, plus a background chosen by a colour number and a status label chosen from the live
 * flag and from comparing the current time with the start time. Rows are recycled through a
 * ViewHolder stored in the view tag. Voice clips parsed from each item's JSON become LinearLayouts
 * cached by local path and item id, so each clip's view, click handler and download are created
 * only once per adapter. Tapping a row opens the detail screen only after the start time.
 * updateView patches a visible row in place and writes the change to the database, so setListView
 * must be called before it.
 */
package com.weltaren.android.utt.ui.classroomchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.CollectionEntityTable;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatDetailActivity02;
import com.weltaren.android.utt.ui.classroomchat.LearningFocusActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassroomChatAdapter02 extends BaseAdapter 
{

	/**
	 * Held by reference, not copied, so addData and addDataRefresh also change the caller's list.
	 */
	private List<ClassroomChatBean03> list;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Static, so it is shared by every adapter instance and survives after any one adapter is
	 * gone.
	 */
	private static Bitmap bitmap;
	/**
	 * Voice clip views keyed by local path plus "_" plus item id; the entries are kept for the
	 * whole life of the adapter.
	 */
	private final HashMap<String, LinearLayout> ivs = new HashMap<String, LinearLayout>();
	/**
	 * Null until setListView is called; only updateView reads it.
	 */
	private ListView listView;
	
	public ClassroomChatAdapter02(Context context,List<ClassroomChatBean03> list)
	{
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		if(bitmap == null){
			// Decoded only on the first construction; later instances reuse the same static
			// bitmap.
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_classroom_chat_img);
		}
	}
	
	/**
	 * Appends the batch after the existing rows, then redraws.
	 */
	public void addData(List<ClassroomChatBean03> list)
	{
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	public void addDataRefresh(List<ClassroomChatBean03> list)
	{
		// Inserts the batch at index 0 and keeps its order: existing [C] plus new [A, B] gives [A,
		// B, C].
		this.list.addAll(0,list);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the position, so every id shifts when addDataRefresh inserts rows at the
		// front.
		return position;
	}

	/**
	 * Binds row data into a recycled or newly inflated view. All click listeners are set again on
	 * every call, so a recycled view always acts on its current position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{		
		final ViewHolder vh;
		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.item_classroom_chat03, null);
			vh = new ViewHolder();
			vh.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			vh.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			vh.tv_week = (TextView)convertView.findViewById(R.id.tv_week);
			vh.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			vh.iv_teachername = (TextView)convertView.findViewById(R.id.iv_teachername);
			vh.tv_schooltime_status = (TextView)convertView.findViewById(R.id.tv_schooltime_status);
			vh.iv_class_img = (ImageView) convertView.findViewById(R.id.iv_class_img);
			vh.iv_teacher_head = (ImageView) convertView.findViewById(R.id.iv_teacher_head);	
			vh.bt_learning_focus=(Button) convertView.findViewById(R.id.bt_learning_focus);
			vh.ll_voice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
			vh.rb_rank=(RatingBar) convertView.findViewById(R.id.rb_rank);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}

		// Both times are parsed as doubles and compared strictly, so a now time equal to the start
		// time still shows the toast. A non-numeric string throws NumberFormatException when the
		// row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				//只有到了上课时间才能进入
				if(Double.parseDouble(list.get(position).getNowTime()) > Double.parseDouble(list.get(position).getStartTime()))
				{
					Intent intent = new Intent(context, ClassroomChatDetailActivity02.class);
					intent.putExtra("ClassroomChatBean", (Serializable)list.get(position));
					context.startActivity(intent);
					// Runs only after the detail activity has been started, and stores the bean
					// with the current time.
					CollectionEntityTable.savaOrUpdate(list.get(position), 5, System.currentTimeMillis());
				}else
				{
					Toast.makeText(context, "亲，未到上课时间不能进入...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//课堂注释显示
		if("Y".equals(list.get(position).getIsOnClass()))//直播
		{
			// Only an exact, case-sensitive "Y" counts as live; any other value, including null,
			// falls into the else branch.
			vh.tv_schooltime_status.setVisibility(View.VISIBLE);	
			vh.rb_rank.setVisibility(View.GONE);
			vh.tv_schooltime_status.setText(context.getString(R.string.live));
			vh.tv_schooltime_status.setTextColor(context.getResources().getColor(R.color.white));
		}else{//N
			// Uses the same strict time comparison as the click handler, so a row labelled as a
			// future class cannot be entered.
			if(Double.parseDouble(list.get(position).getNowTime()) > Double.parseDouble(list.get(position).getStartTime()))
			{
				vh.tv_schooltime_status.setText(context.getString(R.string.past_class));
				vh.rb_rank.setVisibility(View.VISIBLE);
				vh.rb_rank.setVisibility(View.GONE);
				// The average score is halved for the star rating, so a score of 7 gives 3.5
				// stars.
				vh.rb_rank.setRating(list.get(position).getAvgScore() / 2.0F);
			}else
			{
				vh.tv_schooltime_status.setVisibility(View.VISIBLE);
				vh.rb_rank.setVisibility(View.GONE);
				vh.tv_schooltime_status.setText(context.getString(R.string.future_class));
			}
			vh.tv_schooltime_status.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		vh.tv_subject.setText(list.get(position).getSubject());
		vh.tv_date.setText(TimeUtil.getDate(list.get(position).getStartTime()));
		vh.tv_week.setText(TimeUtil.getWeek(context, list.get(position).getStartTime()));
		// Renders as start~end, with each side formatted by TimeUtil from its own time string.
		vh.tv_time.setText(TimeUtil.getCourseHourAndMin(list.get(position).getStartTime())+"~"+TimeUtil.getCourseHourAndMin(list.get(position).getEndTime()));
		vh.iv_teachername.setText(list.get(position).getTeacherName());	
		// Colours 1 to 10 pick bg1 to bg10; any other value shows the default classroom image.
		switch (list.get(position).getBgColor()) {
			case 1:
				vh.iv_class_img.setImageResource(R.drawable.bg1);
				break;
			case 2:
				vh.iv_class_img.setImageResource(R.drawable.bg2);
				break;
			case 3:
				vh.iv_class_img.setImageResource(R.drawable.bg3);
				break;
			case 4:
				vh.iv_class_img.setImageResource(R.drawable.bg4);
				break;
			case 5:
				vh.iv_class_img.setImageResource(R.drawable.bg5);
				break;
			case 6:
				vh.iv_class_img.setImageResource(R.drawable.bg6);
				break;
			case 7:
				vh.iv_class_img.setImageResource(R.drawable.bg7);
				break;
			case 8:
				vh.iv_class_img.setImageResource(R.drawable.bg8);
				break;
			case 9:
				vh.iv_class_img.setImageResource(R.drawable.bg9);
				break;
			case 10:
				vh.iv_class_img.setImageResource(R.drawable.bg10);
				break;
			default:
				vh.iv_class_img.setImageResource(R.drawable.default_classroom_chat_img);
				break;
		}
		//老师的头像
		String imgListStr = list.get(position).getTeacherList();
		JSONArray jsonArrayImg=null;
		try {
			// The head image is displayed only if the teacher list parses and has at least one
			// object with both "headImgUrl" and "id"; otherwise the exception is printed and the
			// call below is skipped.
			jsonArrayImg = new JSONArray(imgListStr);
			Log.v("TAG", jsonArrayImg.length()+"老师数");
			JSONObject jsonObject = jsonArrayImg.getJSONObject(0);	
			jsonObject.getString("headImgUrl");
			String id =  jsonObject.getString("id");
			Log.v("TAG", id+"id");
			Log.v("TAG", list.get(position).getTeacherName()+"  getTeacherHeadImgUrl===>"+list.get(position).getTeacherHeadImgUrl()+"     getTeacherId()====>"+list.get(position).getTeacherId());
			// The image comes from the bean's own head URL and teacher id, not from the values
			// parsed above.
			HeadImage.displayHeadimg(vh.iv_teacher_head,list.get(position).getTeacherHeadImgUrl(),	list.get(position).getTeacherId(), 2, context);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		//学程宝老师语音
		String voiceFileStr = list.get(position).getVoiceFile();
		JSONArray jsonArray;
			try {
				// If the voice JSON fails to parse, the whole voice section is skipped before the
				// container is cleared.
				jsonArray = new JSONArray(voiceFileStr);
				// Cleared on every bind because a recycled row still holds the previous item's
				// clip views.
				vh.ll_voice.removeAllViews();
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String voicefileUrl = jsonObject.getString("path");
					final String voicefilePath = Download.getLocalPath(9,
							voicefileUrl);
					// Adding the item id keeps the same audio file in two different items as two
					// separate cached views.
					final String comb_path = voicefilePath + "_" + list.get(position).getId();
					LinearLayout textView = null;
					// A cached view already has its listener and download state, so reusing it
					// skips both.
					if (ivs.get(comb_path) != null) {
						textView = ivs.get(comb_path);
					} else {
						textView = (LinearLayout) layoutInflater.inflate(
								R.layout.voice_text_classroom_chat, null);
						final ImageView ani_iv = (ImageView) textView.findViewById(R.id.ani_iv);
						// 0 means not downloaded, 1 means present, and 2 means the check threw.
						int status = voiceStatus(voicefilePath);
						textView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (voicefilePath == null) {
									Toast.makeText(
											context,
											"无法获取录音文件",
											Toast.LENGTH_LONG)
											.show();
								} else {
									ClassroomOutChatMediaPlayer.getInstance().play(
											context,
											voicefilePath,
											Integer.parseInt(list.get(position).getId()),
											ani_iv);
								}
							}
						});
						// Cached before the download starts, so a rebind during the download
						// reuses this view instead of starting a second download.
						ivs.put(comb_path, textView);

						switch (status) {
						case 0:// 未下载
							
							// Stays unclickable until onFinish runs; if the download fails, it
							// stays unclickable.
							textView.setClickable(false);
							new Download(context, 9, voicefileUrl, false,
									new DownloadListener() {

										@Override
										public void onFinish(Object... set) {
											// set[0] and set[1] are the textView and ani_iv passed
											// after the listener, in that order, so the argument
											// order must match these casts.
											LinearLayout textView = (LinearLayout) set[0];
											ImageView ani_iv = (ImageView) set[1];
											ani_iv.setImageResource(R.drawable.laba4);
											textView.setClickable(true);
										}

										@Override
										public void onFail(Object... set) {
											// The icon is still reset, but the clip remains
											// unclickable.
											LinearLayout textView = (LinearLayout) set[0];
											ImageView ani_iv = (ImageView) set[1];
											ani_iv.setImageResource(R.drawable.laba4);
											textView.setClickable(false);
										}
									}, textView, ani_iv).performDownload();
							break;
						case 1:// 已下载
							// The file is already local, so the clip is playable at once.
							textView.setClickable(true);
							ani_iv.setImageResource(R.drawable.laba4);
												
							break;
						case 2:// 无法检查
							// The status could not be checked, so the clip stays unclickable and
							// no download is attempted.
							textView.setClickable(false);
							ani_iv.setImageResource(R.drawable.laba4);
							break;
						}
					}
					// A cached view may still be attached to the old row's container when reused
					// here, so it is detached first, since addView on a view that already has a
					// parent throws.
					if (textView.getParent() != null) {
						((ViewGroup) textView.getParent()).removeView(textView);
					}
					vh.ll_voice.addView(textView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
		// Opens the learning focus screen with the bean under the same "ClassroomChatBean" key
		// that the detail screen uses.
		vh.bt_learning_focus.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(context, LearningFocusActivity02.class);
					intent.putExtra("ClassroomChatBean", (Serializable)list.get(position));
					context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Starts at 2 so that an exception from checkUrl leaves "unable to check"; otherwise returns 1
	 * if the file is present and 0 if it is not.
	 */
	private int voiceStatus(String url) {
		int status = 2;
		try {
			boolean downloaded = Download.checkUrl(url, 9);
			status = downloaded ? 1 : 0;
		} catch (Exception e) {
			// 忽略
		}
		return status;
	}
	
    /**
     * The target child index is itemIndex minus the first visible position plus 1, so item 7 with
     * position 5 first gives child 3; the row must be on screen or the view is null.
     */
    public void updateView(int itemIndex)
    {
     //得到第一个可显示控件的位置，
     int visiblePosition = listView.getFirstVisiblePosition();  
     //得到要更新的item的view 
     View view = listView.getChildAt(itemIndex-visiblePosition+1); 
  	 //得到课堂状态控件
	 TextView textView = (TextView) view.findViewById(R.id.tv_schooltime_status); 
	 
	 RatingBar rb_rank=(RatingBar) view.findViewById(R.id.rb_rank);
	
	 //设置显示为往期课程
	 textView.setText(context.getString(R.string.past_class));
	 textView.setVisibility(View.VISIBLE);

		// Only the rating value is set here; its visibility is left unchanged.
		rb_rank.setRating(list.get(itemIndex).getAvgScore() / 2.0F);

	 //修改数据库数据
	 ClassroomChatBean03 cy= list.get(itemIndex);
	 // The bean in the list is changed in place, so later getView calls show it as not live.
	 cy.setIsOnClass("N");
	 cy.setAvgScore(list.get(itemIndex).getAvgScore());
	 // The bean is saved back to its database row, matched by quoting its id in the where clause.
	 String strWhere="id = '"+list.get(itemIndex).getId()+"'";
	 BaseApplication.getmDbInfor().update(cy, strWhere);
    }
	
	public void setListView(ListView listView) {
		this.listView=listView;
	}
		
	/**
	 * Caches the row's child views once per inflated view so that rebinding skips findViewById.
	 */
	static class ViewHolder
	{
		private TextView tv_subject;
		private TextView tv_date;
		private TextView tv_week;
		private TextView tv_time; 
		private TextView iv_teachername; 
		private TextView tv_schooltime_status;	
	    private RatingBar rb_rank;
		private ImageView iv_class_img;
		private ImageView iv_teacher_head;
		private Button bt_learning_focus;
		private LinearLayout ll_voice;
	}	
}
