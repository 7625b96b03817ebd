/*
 * Binds a list of StaticClassCategoryThird entries to list rows of two kinds: split rows that only
 * show a Chinese and English heading, and sentence rows with text, a head image, a score badge and
 * play, record, replay and ask buttons. One SpeechEvaluator is created in the constructor,
 * configured from the ise_settings preferences, and handed to the voice helpers together with the
 * shared list and this adapter. Tapping a sentence row expands its button bar, collapses the other
 * registered rows and records the choice in each entity's isShow flag, so the choice survives row
 * recycling. getView stores the bound row's holder in the vh field before calling the helper
 * methods, which read that field.
 */
package com.weltaren.android.utt.ui.staticclass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.chat.MsgDownload;
import com.weltaren.android.utt.ui.questionscircle.CreateChatAskForStaticClassActivity;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.StaticClassVoiceAniHandler;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.StaticClassVoiceClick;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.VoiceDownloadForStaticClass;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.ui.staticclass.voice.StaticClassPcmPlayer;
import com.weltaren.android.utt.ui.staticclass.voice.StaticFollowReadCheckOnClickListener;
import com.weltaren.android.utt.ui.staticclass.voice.StaticFollowReadPlayEvent;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.view.CircleProgressBar;
import com.iflytek.cloud.SpeechEvaluator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StaticClassThirdListAdapter extends BaseAdapter {
	
	/**
	 * Caches the child views of one inflated row and is attached to the row with setTag, so a
	 * recycled row is rebound without another findViewById pass.
	 */
	static class ViewHolder {
		private TextView staticclass_third_item_cntxt;
		private TextView staticclass_third_item_entxt;
		private TextView staticclass_third_passimg;
		private CircleImageView staticclass_third_head;
		private ImageView staticclass_third_playbtn;
		private ImageView staticclass_third_recordbtn;
		private ImageView staticclass_third_replaybtn;
		private TextView staticclass_third_check;
		private LinearLayout staticclass_third_btnlinear;
		private ImageView staticclass_third_askbtn;
		private CircleProgressBar staticclass_circleProgressBar;
		private RelativeLayout staticclass_third_splitlinear;
		private TextView staticclass_third_splitlinear_item_entxt;
		private TextView staticclass_third_splitlinear_item_cntxt;
		private LinearLayout staticclass_third_contextlinear;
	}
	/**
	 * Holder of the row that getView is binding at this moment; downLoadAskVoice and
	 * bindDataToView read it, so they are only valid right after getView has assigned it.
	 */
	ViewHolder vh=null;
	private LayoutInflater layoutInflater;
	private List<StaticClassCategoryThird> list;
	private Activity context;
	private SpeechEvaluator mSpeechEvaluator;
	private String language;
	private String category;

	private String result_level;

	
	private static final String PREFER_NAME = "ise_settings";
	private static final int REQUEST_CODE_SETTINGS = 1;
	/**
	 * Default head image, used when loading a row's head image throws.
	 */
	private Bitmap bitmap;
	/**
	 * Each bind of a sentence row registers its view here once. The row click handler walks
	 * this list to collapse every other row.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * The list is kept by reference, not copied, so addData and the voice helpers change the
	 * caller's list. setParams must run after the evaluator exists, because it writes parameters
	 * into it.
	 */
	public StaticClassThirdListAdapter(List<StaticClassCategoryThird> list,
			Activity context) {
		super();
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		mSpeechEvaluator = SpeechEvaluator.createEvaluator(context, null);
		// The field is always null at this point in construction, so the default head drawable is
		// decoded once for each adapter.
		if (bitmap==null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_head_img);
		}
		setParams();
	}
	/**
	 * Appends to the shared list and redraws; rows for the new entries are bound the next time the
	 * list view asks for them.
	 */
	public void addData(List<StaticClassCategoryThird> list){
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
 

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself as an Integer, not the entity; code that needs the entity reads
	 * list directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		if(convertView==null){
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.staticclass_voicelist_item, null);
			vh.staticclass_third_item_cntxt = (TextView) convertView.findViewById(R.id.staticclass_third_item_cntxt);
			vh.staticclass_third_item_entxt = (TextView) convertView.findViewById(R.id.staticclass_third_item_entxt);
			vh.staticclass_third_passimg = (TextView) convertView.findViewById(R.id.staticclass_third_passimg);
			vh.staticclass_third_playbtn = (ImageView) convertView.findViewById(R.id.staticclass_third_playbtn);
			vh.staticclass_third_recordbtn = (ImageView) convertView.findViewById(R.id.staticclass_third_recordbtn);
			vh.staticclass_third_replaybtn = (ImageView) convertView.findViewById(R.id.staticclass_third_replaybtn);
			vh.staticclass_third_askbtn = (ImageView) convertView.findViewById(R.id.staticclass_third_askbtn);
			vh.staticclass_third_check = (TextView) convertView.findViewById(R.id.staticclass_third_check);
			vh.staticclass_third_head = (CircleImageView) convertView.findViewById(R.id.staticclass_third_head);
			vh.staticclass_third_btnlinear =(LinearLayout) convertView.findViewById(R.id.staticclass_third_btnlinear);
			vh.staticclass_circleProgressBar = (CircleProgressBar) convertView.findViewById(R.id.staticclass_circleProgressBar);
			vh.staticclass_third_splitlinear = (RelativeLayout) convertView.findViewById(R.id.staticclass_third_splitlinear);
			vh.staticclass_third_splitlinear_item_entxt = (TextView) convertView.findViewById(R.id.staticclass_third_splitlinear_item_entxt);
			vh.staticclass_third_splitlinear_item_cntxt = (TextView) convertView.findViewById(R.id.staticclass_third_splitlinear_item_cntxt);
			vh.staticclass_third_contextlinear = (LinearLayout) convertView.findViewById(R.id.staticclass_third_contextlinear);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Split rows show only the heading block and take no clicks. They are removed from views
		// because a recycled row may have been a sentence row earlier, and the collapse loop must
		// not restyle a heading.
		if( "Y".equals(list.get(position).getIsSplitText()) ){
			vh.staticclass_third_splitlinear_item_cntxt.setText(list.get(position).getCnText());
			vh.staticclass_third_splitlinear_item_entxt.setText(list.get(position).getEnText());
			convertView.setClickable(false);
			convertView.setFocusable(false);
			views.remove(convertView);
			vh.staticclass_third_splitlinear.setVisibility(View.VISIBLE);
			vh.staticclass_third_contextlinear.setVisibility(View.GONE);
			vh.staticclass_third_btnlinear.setVisibility(View.GONE);
		}else{
			vh.staticclass_third_splitlinear.setVisibility(View.GONE);
			vh.staticclass_third_contextlinear.setVisibility(View.VISIBLE);
			// The contains check keeps a recycled row from being added twice, so the collapse loop
			// visits each live sentence row once.
			if (!views.contains(convertView)) {
				views.add(convertView);
			}
			convertView.setBackgroundColor(context.getResources().getColor(R.color.third_lockbg));
			vh.staticclass_third_head.setVisibility(View.VISIBLE);
			// The progress ring is reset on every bind, so a recycled row does not show the
			// progress of the sentence it showed before.
			vh.staticclass_circleProgressBar.setBgcolor(context.getResources().getColor(R.color.translete));
			vh.staticclass_circleProgressBar.setPaintColor( context.getResources().getColor(R.color.circleProgressBarcolor));
			vh.staticclass_circleProgressBar.setPainWidth(8);
			vh.staticclass_circleProgressBar.setProgress(0);
			vh.staticclass_circleProgressBar.setMaxProgress(100);
			if (list.get(position).isRecording()) {
				vh.staticclass_third_check
				.setBackgroundResource(R.drawable.staticmic2);
			}else{
				vh.staticclass_third_check
				.setBackgroundResource(R.drawable.staticmic);
			}
				// Opens the ask screen for this sentence and passes the id plus the entity itself;
				// the cast needs the entity to be Serializable, or the click throws.
				vh.staticclass_third_askbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								context,
								CreateChatAskForStaticClassActivity.class);
						intent.putExtra("msgid", list.get(position).getId());
						intent.putExtra("msgEntity",
								(Serializable) list.get(position));
						context.startActivity(intent);
					}
				});
			
			final CircleImageView headView = vh.staticclass_third_head;
			final String headUrl = list.get(position).getHeadIconUrl();
			// The head view is tagged with the URL it should show; onFinish below only sets the
			// bitmap if the tag still matches, because by then the row may have been recycled for
			// another entry.
			headView.setTag(R.id.staticclass_third_head, headUrl);
			if (list.get(position).getHeadIconUrl() != null) {
				try {
					// When checkUrl passes for kind 1, the image is read through ImageMemoryCache
					// from the local path for that URL; otherwise MsgDownload fetches it and
					// onFinish loads it the same way.
					if(Download.checkUrl(list.get(position).getHeadIconUrl(), 1))
					{
						Log.v("TAG", "有图");
						Bitmap bitmap = ImageMemoryCache
							.create(context)
							.getBitmapFromUrl(
									Download.getLocalPath(1,
											list.get(position)
											.getHeadIconUrl()));
						if (vh.staticclass_third_head != null) {
							vh.staticclass_third_head
							.setImageBitmap(bitmap);
						}
					}
					else{
						Log.v("TAG", "没图，下载");
						new MsgDownload(
								context,
								1,
								list.get(position).getHeadIconUrl(),
								new DownloadListener() {
									@Override
									public void onFail() {
										super.onFail();
										Log.v("TAG", "下载失败");
									}
									@Override
									public void onFinish() {
										super.onFinish();
										Log.v("TAG", "下载完成");
										Bitmap bitmap = null;
										try {
											bitmap = ImageMemoryCache
											.create(context)
											.getBitmapFromUrl(
													Download.getLocalPath(1,
															list.get(
																	position)
																	.getHeadIconUrl()));
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (headView != null && headUrl.equals(headView.getTag(R.id.staticclass_third_head))) {
											headView
											.setImageBitmap(bitmap);
										}
									}
								}, StaticClassThirdListAdapter.this
								).performDownload02();
					}
				} catch (Exception e) {
					// Any exception while loading or starting the download falls back to the
					// default head image decoded in the constructor.
					vh.staticclass_third_head.setImageBitmap(bitmap);
					e.printStackTrace();
				}
			}
		
			vh.staticclass_third_item_cntxt.setText(list.get(position).getCnText());
			vh.staticclass_third_item_entxt.setText(list.get(position).getEnText());
			// On each bind the voice URL is copied into msgVideoUrl and the numeric id into msgId
			// as a string; for example, id 42 becomes "42".
			list.get(position).setMsgVideoUrl(list.get(position).getVoiceUrl());
			list.get(position).setMsgId(list.get(position).getId()+"");
			Log.v("TAG","idididddddddddd====>"+ list.get(position).getMsgId());
			// Background and button bar are reset before isShow is applied, because convertView
			// may come from a row that was expanded.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.third_lockbg));
			vh.staticclass_third_btnlinear.setVisibility(View.GONE);
			final View view = convertView;
			if( list.get(position).getIsShow() ){
				view.setBackgroundColor(Color.WHITE);
				view.findViewById(R.id.staticclass_third_btnlinear).setVisibility(View.VISIBLE);
				view.setClickable(false);

			}
			
			// A tap on a collapsed row first stops recording, PCM playback and evaluation, then
			// fires the play button so the sentence is heard. After that, every registered row is
			// collapsed and the tapped row is expanded.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( view.findViewById(R.id.staticclass_third_btnlinear).getVisibility() == View.GONE ){
						SimpleMediaPlayer.getInstance().stopRecord();
						StaticClassPcmPlayer.getInstance().stopAndPath();
						mSpeechEvaluator.stopEvaluating();
						view.findViewById(R.id.staticclass_third_playbtn).performClick();
					}
					
					for(View vv : views){
						// Rows whose head image is hidden get the yellow background; all others
						// get the normal locked background.
						if( vv.findViewById(R.id.staticclass_third_head).getVisibility() == View.GONE ){
							vv.setBackgroundColor(context.getResources().getColor(R.color.yellow));
						}else{
							vv.setBackgroundColor(context.getResources().getColor(R.color.third_lockbg));
						}
						vv.findViewById(R.id.staticclass_third_btnlinear).setVisibility(View.GONE);
						vv.setClickable(true);
						// Clears isShow on every entity, so only the entity set on the last line
						// of this handler stays expanded when rows are rebound.
						for( StaticClassCategoryThird scc : list ){
							scc.setIsShow(false);
						}
					}
					view.setBackgroundColor(Color.WHITE);
					view.findViewById(R.id.staticclass_third_btnlinear).setVisibility(View.VISIBLE);
					view.setClickable(false);
					list.get(position).setIsShow(true);
				}
			});
			
			
			// Must run after vh holds this row, since it wires this row's play button.
			downLoadAskVoice(position);
			
			bindDataToView(list.get(position), vh ,position);
			
			
			// Checked after bindDataToView, so the ask button follows the replay button's
			// visibility as the calls above left it.
			if(vh.staticclass_third_replaybtn.getVisibility()==View.VISIBLE){
				vh.staticclass_third_askbtn.setVisibility(View.VISIBLE);

			}else{
				vh.staticclass_third_askbtn.setVisibility(View.GONE);
			}
			
			// The score is scaled by 20 and truncated to an int: a score of 3.5 gives 70 and a
			// green badge, 2.49 gives 49 and a red badge, and 0 hides the badge.
			int finalscore = (int)(  list.get(position).getScore() * 20 );
			
			vh.staticclass_third_passimg.setText(finalscore+"");
			if(finalscore==0){
				vh.staticclass_third_passimg.setVisibility(View.GONE);
			}else{
				vh.staticclass_third_passimg.setVisibility(View.VISIBLE);;
			}
			if(finalscore<50){
				vh.staticclass_third_passimg.setBackgroundResource(R.drawable.btn_cornerbg_red);
			}else{
				vh.staticclass_third_passimg.setBackgroundResource(R.drawable.btn_cornerbg_green);

			}
		}	
		
		
		
		return convertView;
	}
	
	
	/**
	 * Wires the replay button through StaticFollowReadPlayEvent and the record button through
	 * StaticFollowReadCheckOnClickListener, which gets the English text and the shared evaluator.
	 * The progress ring is taken from the vh field, which is the same holder as viewHolder when
	 * getView calls this method.
	 */
	private void bindDataToView(final StaticClassCategoryThird entity ,ViewHolder viewHolder,final int position) {
		new StaticFollowReadPlayEvent(entity, viewHolder.staticclass_third_replaybtn,
				context, list, this , mSpeechEvaluator).init();
		try {
			viewHolder.staticclass_third_check
					.setOnClickListener(new StaticFollowReadCheckOnClickListener(
							list, position, context, this, mSpeechEvaluator, entity.getEnText(),
							viewHolder.staticclass_third_check ,vh.staticclass_circleProgressBar
							));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Sets the play button's animation from the entity's voice_ani_status and starts a voice
	 * download when checkUrl fails for kind 2, then wires the play click. Exceptions are only
	 * printed, so a failing row may be left without a play handler.
	 */
	private void downLoadAskVoice(final int position) {
		StaticClassVoiceAniHandler.initVoiceAni(list.get(position)
				.getVoice_ani_status(), vh.staticclass_third_playbtn,
				R.drawable.listion, R.anim.staticclass_listion_ani);
		try {
			if( !Download.checkUrl(list.get(position).getVoiceUrl(),2) ){
				new VoiceDownloadForStaticClass(context, list
						.get(position), this).performDownload();
			}
			new StaticClassVoiceClick(context, list.get(position),
					vh.staticclass_third_playbtn, list, this ,mSpeechEvaluator).init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	

	/**
	 * Reads the evaluation settings from the private ise_settings preferences and falls back to
	 * the defaults given here when a key is absent. All values are stored as strings and passed to
	 * the evaluator unchanged.
	 */
	private void setParams() {
		SharedPreferences pref = context.getSharedPreferences(PREFER_NAME, Activity.MODE_PRIVATE);
		
		language = pref.getString("language", "en_us");
		category = pref.getString("category", "read_sentence");

		result_level = pref.getString("result_level", "plain");
		
		String vad_bos = pref.getString("vad_bos", "5000");
		String vad_eos =  pref.getString("vad_eos", "1800");
		String speech_timeout =  pref.getString("speech_timeout", "-1");
		
					// 设置评测语言
					mSpeechEvaluator.setParameter("language", language);
					// 设置需要评测的类型
					mSpeechEvaluator.setParameter("category", category);
					mSpeechEvaluator.setParameter("text_encoding", "utf-8");
					mSpeechEvaluator.setParameter("vad_bos", vad_bos );
					mSpeechEvaluator.setParameter("vad_eos", vad_eos);
					mSpeechEvaluator.setParameter("speech_timeout", speech_timeout);
					
					//设置评测密度等级
					mSpeechEvaluator.setParameter("result_level", result_level);
				
	}
}
