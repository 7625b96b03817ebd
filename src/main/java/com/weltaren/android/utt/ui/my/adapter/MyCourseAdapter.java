/*
 * Shows collected courses as rows, looking up each entry's ClassroomChatBean03 by content id in
 * ClassroomChatBeanTable. Each row shows the subject, date and time span, a live/past/future
 * label, a class image, the first teacher's head image and one voice view per clip in the bean's
 * voiceFile JSON. Voice views are cached in ivs by local path plus bean id, so their download
 * state and click handler survive row recycling; a cached view is moved into whichever row
 * currently shows it. Tapping a row enters the classroom only after the start time has passed, and
 * then updates the stored collection time.
 */
package com.weltaren.android.utt.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.afinal.db.table.CollectionEntityTable;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatBeanTable;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatDetailActivity02;
import com.weltaren.android.utt.ui.classroomchat.LearningFocusActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程界面适配器
 */
public class MyCourseAdapter extends BaseAdapter {

	private final List<CollectionEntity> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Static so the default class image is decoded only once for all adapter instances. It serves
	 * as both the loading and the failure image.
	 */
	private static Bitmap bitmap;
	/**
	 * Cache of inflated voice views keyed by "<local path>_<bean id>". Entries are only added,
	 * never removed.
	 */
	private final HashMap<String, LinearLayout> ivs =new HashMap<String, LinearLayout>();

	/**
	 * 构造器
	 * 
	 * @param mData
	 * @param context
	 */
	public MyCourseAdapter(List<CollectionEntity> mData, Context context) {
		this.mData = mData;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_classroom_chat_img);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_classroom_chat, null);
			vh = new ViewHolder();
			vh.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			vh.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_schooltime_status = (TextView) convertView
					.findViewById(R.id.tv_schooltime_status);
			vh.iv_class_img = (ImageView) convertView
					.findViewById(R.id.iv_class_img);
			vh.iv_teacher_head = (ImageView) convertView
					.findViewById(R.id.iv_teacher_head);
			vh.bt_learning_focus = (Button) convertView
					.findViewById(R.id.bt_learning_focus);
			vh.ll_voice = (LinearLayout) convertView
					.findViewById(R.id.ll_voice);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		// The bean is fetched from the table on every bind rather than kept in mData.
		final ClassroomChatBean03 been = ClassroomChatBeanTable
				.getById(mData.get(position).getContentId());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both times are numeric strings compared as doubles. For example, nowTime "1500"
				// and startTime "1000" enter the classroom, while "900" shows the toast.
				if (Double.parseDouble(been.getNowTime()) > Double.parseDouble(been
						.getStartTime())) {
					// 跳转到教室
					Intent intent = new Intent(mContext,
							ClassroomChatDetailActivity02.class);
					intent.putExtra("ClassroomChatBean", been);
					mContext.startActivity(intent);
					//修改时间
					CollectionEntityTable.savaOrUpdate(been, 5,System.currentTimeMillis());
					//更新列表中的时间
					mData.get(position).setCreateTime(""+System.currentTimeMillis());
				} else {
					Toast.makeText(mContext, "亲，未到上课时间不能进入...", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		// "Y" means the class is live. Otherwise the same nowTime/startTime comparison used by the
		// click handler chooses the past or future label.
		if ("Y".equals(been.getIsOnClass())) {
			vh.tv_schooltime_status
					.setText(mContext.getString(R.string.live));
			vh.tv_schooltime_status.setTextColor(mContext
					.getResources().getColor(R.color.red));
		} else {
			if (Double.parseDouble(been.getNowTime()) > Double.parseDouble(been
					.getStartTime())) {
				vh.tv_schooltime_status.setText(mContext
						.getString(R.string.past_class));
			} else {
				vh.tv_schooltime_status.setText(mContext
						.getString(R.string.future_class));
			}
			vh.tv_schooltime_status.setTextColor(mContext
					.getResources().getColor(R.color.btn_bg));
		}
		vh.tv_subject.setText(been.getSubject());
		vh.tv_date.setText(TimeUtil.getDate(been.getStartTime()));
		vh.tv_week.setText(TimeUtil.getWeek(mContext,
				been.getStartTime()));
		vh.tv_time.setText(TimeUtil.getCourseHourAndMin(been
				.getStartTime())
				+ "—"
				+ TimeUtil.getCourseHourAndMin(been.getEndTime()));
		// The full-size image is loaded by removing "_thumb" from the stored path and prefixing
		// DOWNLOADPREURL, so "a/b_thumb.jpg" becomes DOWNLOADPREURL + "a/b.jpg".
		if (!TextUtils.isEmpty(been.getImgUrl())) {
			UniqueBitmap
			.create(0)
			.display(vh.iv_class_img, Constants.DOWNLOADPREURL + been.getImgUrl().replace("_thumb", ""), bitmap, bitmap);
		} else {
			vh.iv_class_img.setImageResource(R.drawable.default_classroom_chat_img);
		}

		String imgListStr = been.getTeacherList();
		try {
			JSONArray jsonArrayImg = new JSONArray(imgListStr);
			// Only the first teacher in teacherList is shown. An empty array or bad JSON throws,
			// is logged, and leaves the head image the recycled row already had.
			JSONObject jsonObject = jsonArrayImg.getJSONObject(0);
			String imgfileUrl = jsonObject.getString("headImgUrl");
			String teacherId = jsonObject.getString("id");
			HeadImage.displayHeadimg(vh.iv_teacher_head, imgfileUrl, teacherId, 2, mContext);

		} catch (Exception e) {
			e.printStackTrace();
		}
		String voiceFileStr = been.getVoiceFile();
		try {
			JSONArray jsonArray = new JSONArray(voiceFileStr);
			// Clears the clips the recycled row held before adding this bean's clips.
			vh.ll_voice.removeAllViews();
			for (int i=0;i<jsonArray.length();i++) {
				
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String voicefileUrl = jsonObject.getString("path");
				// 音频
				final String voicefilePath = Download.getLocalPath(
						9, voicefileUrl);
				// Adding the bean id keeps the same clip used by two courses as separate views
				// with separate play state.
				final String comb_path = voicefilePath+"_"+been.getId();
				final LinearLayout textView;
				if(ivs.get(comb_path)!=null){
					  textView= ivs.get(comb_path);
				}else{

					textView = (LinearLayout) mInflater.inflate(
							R.layout.voice_text_classroom_chat, null);
					final ImageView ani_iv = (ImageView)textView.findViewById(R.id.ani_iv);
					// 状态 --》未下载、已下载、检查失败
					int status=voiceStatus(voicefilePath);
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// voicefilePath can be null when the local path cannot be resolved,
							// and there is nothing to play then.
							if (voicefilePath == null) {
								Toast.makeText(mContext, "无法获取录音文件",
										Toast.LENGTH_LONG).show();
								return;
							}
							ClassroomOutChatMediaPlayer
									.getInstance()
									.play(mContext,
											voicefilePath,
											Integer.parseInt(been.getId()),
											ani_iv);

						}

					});
					// The view is cached before its download starts, so a later rebind reuses it
					// instead of starting a second download.
					ivs.put(comb_path, textView);
					switch (status) {
					case 0:
						textView.setClickable(false);
						// textView and ani_iv are passed as extra arguments and come back as
						// objects[0] and objects[1]. On success the view becomes clickable; on
						// failure it stays disabled.
						new Download(mContext, 9,
								voicefileUrl, false, new DownloadListener() {

									@Override
									public void onFinish(Object... objects) {
										LinearLayout textView =(LinearLayout) objects[0];
										ImageView ani_iv =(ImageView) objects[1];
										ani_iv.setImageResource(R.drawable.laba4);
										textView.setClickable(true);
									}

									@Override
									public void onFail(Object... objects) {
										LinearLayout textView =(LinearLayout) objects[0];
										ImageView ani_iv =(ImageView) objects[1];
										ani_iv.setImageResource(R.drawable.laba4);
										textView.setClickable(false);
									}
								},textView,ani_iv).performDownload();
						break;
					case 1:
						textView.setClickable(true);
						ani_iv.setImageResource(R.drawable.laba4);
						break;
					case 2:
						textView.setClickable(false);
						ani_iv.setImageResource(R.drawable.laba4);
						break;

					default:

						break;
					}
				}
				// A cached view may still be attached to another row's container, so it is
				// detached from that container before being added here.
				if (textView.getParent() != null) {
					((ViewGroup) textView.getParent()).removeView(textView);
				}
				// The removal just above is needed because a View can have only one parent;
				// addView on a view still attached elsewhere would throw.
				vh.ll_voice.addView(textView);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		vh.bt_learning_focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到学习焦点
				Intent intent = new Intent(mContext,
						LearningFocusActivity02.class);
				// The bean is passed whole as the "ClassroomChatBean" extra, the same key the
				// classroom screen receives.
				intent.putExtra("ClassroomChatBean", been);
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_subject, tv_date, tv_week, tv_time,
				tv_schooltime_status;
		private ImageView iv_class_img, iv_teacher_head;
		private Button bt_learning_focus;
		private LinearLayout ll_voice;
	}
	/**
	 * 音频状态
	 * 
	 * @param url
	 * @return 1 已下载，0 未下载，2 检查失败
	 */
	private int voiceStatus(String url) {
		// i stays 2 if checkUrl throws. Otherwise it becomes 1 for true and 0 for false. The
		// argument passed in is the local path, checked under type 9.
		boolean b = false;
		int i=2;
		try {
			b = Download.checkUrl(url, 9);
			i=b?1:0;
		} catch (Exception e) {
		}

		return i;

	}

}
