/*
 * Binds collected question entries to ListView rows, using one of three row layouts (text, voice
 * or image title), and fills in the shared topic, medal, time, counts, avatar and attached ask
 * content. getView inflates or recycles a row and stores its looked-up views in the vh field.
 * setMedalImage and both voice download methods then read that same vh, so they must be called
 * from inside the current getView. Tapping a row opens QuestionDetailActivity for its question id.
 * The delete text sends a network request, and its callback removes the entry from the local
 * database and from the list. The list given to the constructor is kept by reference and also
 * passed to the voice click helpers, so addData and deletions change it in place.
 */
package com.weltaren.android.utt.ui.questionscircle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.questionscircle.QuestionDetailActivity;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.ui.questionscircle.collectvoiceutil.Collect2QuestionVoiceClick;
import com.weltaren.android.utt.ui.questionscircle.collectvoiceutil.Collect2VoiceDownload;
import com.weltaren.android.utt.ui.questionscircle.collectvoiceutil.CollectQuestionVoiceClick;
import com.weltaren.android.utt.ui.questionscircle.collectvoiceutil.CollectVoiceDownload;
import com.weltaren.android.utt.ui.questionscircle.titlevoiceutil.TitleVoiceAniHandler;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.QuestionVoiceAniHandler;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

public class MyAskQuestionCollectAdapter extends BaseAdapter{
	
	/**
	 * Backing list, shared with the caller and with the voice click and download helpers; every
	 * getView call indexes it by position.
	 */
	private List<CollectQuestionsEntity> list;
	private Activity context;
	private LayoutInflater layoutInflater;
	/**
	 * Holder of the row currently being bound; getView sets it before any helper method reads it.
	 */
	ViewHolder vh=null;
	/**
	 * Entry waiting for deletion; currdeleteMyAskCollect removes this exact object and then resets
	 * the field to null.
	 */
	private CollectQuestionsEntity tempEntity;
	
	
	public interface IMsgViewType {
	    int TEXT = 1;//文本
	    int VOICE = 2;//声音
	    int IMAGE = 3;//图片
	}
	public MyAskQuestionCollectAdapter(Activity activity,List<CollectQuestionsEntity> list){
		this.context=activity;
		this.list=list;
		this.layoutInflater=LayoutInflater.from(activity);
	}
	
	/**
	 * Appends in place and refreshes the list view, so rows already shown keep their positions.
	 */
	public void addData(List<CollectQuestionsEntity> data){
		this.list.addAll(data);
        notifyDataSetChanged();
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
		return position;
	}

	  @Override
	    public int getItemViewType(int position) {
	        // Maps the type string "1", "2" or "3" to 0, 1 or 2 and anything else to -1; with
	        // msgType "1" the result is 0, which picks the text layout in getView.
	        CollectQuestionsEntity entity = list.get(position);
	        String msgType = "1";
	        return ("1".equalsIgnoreCase(msgType) ? 0 :
	            ("2".equalsIgnoreCase(msgType) ? 1 :
	            ("3".equalsIgnoreCase(msgType) ? 2 : -1)));
	    }

	    @Override
	    public int getViewTypeCount() {
	        // ListView needs every value returned by getItemViewType to fall in 0 to 2, one for
	        // each of the three layouts inflated in getView.
	        return 3;
	    }
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A recycled view already has a holder in its tag, so views are looked up only when a row
		// is first inflated.
		if (convertView == null) {
			vh = new ViewHolder();
			switch (getItemViewType(position)) {
			case 0:
				// Only the views of the chosen layout are filled in here; the type-specific holder
				// fields for the other layouts stay null, which is why tv_title and iv_title are
				// null-checked later.
				convertView = layoutInflater.inflate(R.layout.item_my_questions_message, null);
				vh.tv_title = (ChatTextViewEx) convertView.findViewById(R.id.tv_title);
				vh.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
				break;
			case 1:
				convertView = layoutInflater.inflate(R.layout.item_my_questions_voice, null);
				vh.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
				vh.pb_status = (ProgressBar) convertView.findViewById(R.id.pb_status);
				vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				break;
			case 2:
				convertView = layoutInflater.inflate(R.layout.item_my_questions_image,null);
				vh.iv_title = (ImageView) convertView.findViewById(R.id.iv_ask_title);
				break;
			}
		
		
		// Looked up for every layout type; each field can only be used safely if the inflated
		// layout contains that id.
		vh.tv_howmuchsee = (TextView) convertView.findViewById(R.id.tv_howmuchsee);
		vh.tv_del=(TextView)convertView.findViewById(R.id.tv_del);
		vh.tv_scheduleSubject=(TextView)convertView.findViewById(R.id.tv_scheduleSubject);
		vh.iv_question_hint=(ImageView)convertView.findViewById(R.id.iv_question_hint);
		vh.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
		vh.tv_vip=(TextView)convertView.findViewById(R.id.tv_vip);
		vh.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
		vh.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
		vh.tv_answersCount=(TextView)convertView.findViewById(R.id.tv_answersCount);
		vh.tv_askPraiseCount=(TextView)convertView.findViewById(R.id.tv_askPraiseCount);
		vh.iv_head=(CircleImageView)convertView.findViewById(R.id.iv_head);
		vh.iv_medal = (ImageView) convertView.findViewById(R.id.iv_medal);
		vh.rl_content_ask=(RelativeLayout)convertView.findViewById(R.id.rl_content_ask);
		vh.rl_content=(RelativeLayout)convertView.findViewById(R.id.rl_content);
		vh.tv_status_ask=(TextView)convertView.findViewById(R.id.tv_status_ask);
		vh.pb_status_ask=(ProgressBar)convertView.findViewById(R.id.pb_status_ask);
		vh.iv_voice_ask=(ImageView)convertView.findViewById(R.id.iv_voice_ask);
		vh.iv_answer_img=(ImageView)convertView.findViewById(R.id.iv_answer_img);
		convertView.setTag(vh);
          } else {
			vh = (ViewHolder) convertView.getTag();
		  }
		//重置状态
		
		
		vh.tv_del.setVisibility(View.VISIBLE);
		vh.tv_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row to delete is stored in tempEntity so the delete callback can remove that
				// exact object. Each request keeps its own row and restores it when its reply arrives.
				tempEntity=list.get(position);
				deleteMyAskCollect(tempEntity.getId());
			}
		});
		
		// Shows the topic line with a "来自：" prefix only when the subject is non-empty, and hides
		// the hint icon along with it otherwise.
		if(!TextUtils.isEmpty(list.get(position).getScheduleSubject())){
  		  vh.iv_question_hint.setVisibility(View.VISIBLE);
  		  vh.tv_scheduleSubject.setVisibility(View.VISIBLE);
  		  vh.tv_scheduleSubject.setText("来自："+list.get(position).getScheduleSubject());
  	  }else{
  		  vh.iv_question_hint.setVisibility(View.GONE);
  		  vh.tv_scheduleSubject.setVisibility(View.GONE);
  	  }
		
		setMedalImage(position);
		
		if("1".equals(list.get(position).getState())){
			vh.tv_vip.setVisibility(View.GONE);
		}else{
			vh.tv_vip.setVisibility(View.GONE);
		}
		
		// Text rows show their time in tv_time2 and hide tv_time; tv_time still gets its text
		// further down. getCreateTime must be a decimal number string, or Long.parseLong throws.
		if(getItemViewType(position)==0){
			vh.tv_time.setVisibility(View.GONE);
			vh.tv_time2.setText(TimeUtil.getHomeTime(Long.parseLong(list.get(position).getCreateTime()), context));
		}
		//单条问答
		if("3".equals(list.get(position).getAboutMeType())){
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,QuestionDetailActivity.class);
					intent.putExtra("askId", list.get(position).getQuestionId());
					intent.putExtra("aboutMeType", "3");//判断是否是从单条问答跳转
					context.startActivity(intent);
				}
			});
		}else{
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,QuestionDetailActivity.class);
					intent.putExtra("askId", list.get(position).getQuestionId());
					context.startActivity(intent);
				}
			});
		}
		
		// The ask image path is relative; the Constants.DOWNLOADPREURL prefix turns it into the
		// full URL.
		if(!TextUtils.isEmpty(list.get(position).getAskImgUrl())){
			vh.iv_answer_img.setVisibility(View.VISIBLE);
			UniqueBitmap.create(0).display(vh.iv_answer_img, Constants.DOWNLOADPREURL+list.get(position).getAskImgUrl());
		}else{
			vh.iv_answer_img.setVisibility(View.GONE);
		}
		
		// What getTitle holds depends on the row type: text passed to insertGif for type 0, a
		// voice path passed to Download.checkUrl for type 1, and an image path for type 2.
		switch (getItemViewType(position)) {
		case 0:
			if (vh.tv_title != null) {
				vh.tv_title.insertGif(list.get(position).getTitle());
			}
			break;
		case 1:
			// downLoadQuestionVoice runs first so the title voice animation state is set before
			// the click handler is attached to rl_content.
			downLoadQuestionVoice(position);
			new CollectQuestionVoiceClick(context,list.get(position),vh.rl_content, list,this).init();
			vh.pb_status.setVisibility(View.GONE);
			vh.tv_status.setVisibility(View.VISIBLE);
			// The duration is shown with a trailing double quote, so a play length of 12 reads
			// 12".
			vh.tv_status.setText(list.get(position).getPlayLength() + "\"");
			break;
		case 2:
			if (vh.iv_title != null) {
				UniqueBitmap.create(0).display(vh.iv_title, Constants.DOWNLOADPREURL+list.get(position).getTitle());
			}
				break;
		}
		
		vh.tv_time.setText(TimeUtil.getHomeTime(Long.parseLong(list.get(position).getCreateTime()), context));
		vh.tv_name.setText(list.get(position).getCreaterName());
		vh.tv_answersCount.setText(list.get(position).getAnswersCount());
		vh.tv_askPraiseCount.setText(list.get(position).getAskPraiseCount());
		// Concatenating with an empty string turns the browse count into text.
		vh.tv_howmuchsee.setText(list.get(position).getBrowseNum()+"");
		//加载头像
		if (!TextUtils.isEmpty(list.get(position).getHeadImgUrl())) {
			HeadImage.displayHeadimg(vh.iv_head, list.get(position).getHeadImgUrl(), list.get(position).getCreaterId(), 1,context);
		} else {
			vh.iv_head.setImageResource(R.drawable.default_head_img);
		}
		
		vh.iv_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new HeadImgOnClickListener(context, list.get(position).getCreaterId(), 0, 0).execute();
			}
		});
		
		
		// There are four cases: text and ask voice shows both; text only hides the voice box;
		// voice only hides the text; neither hides both. Only the cases with a play length start
		// the ask voice download.
		if(list.get(position).getContent()!=null&&list.get(position).getAskPlayLength()!=null){
	  		  vh.tv_content.setVisibility(View.VISIBLE);
	  		  vh.rl_content_ask.setVisibility(View.VISIBLE);
	  		  vh.tv_content.setText(list.get(position).getContent());
	  		  vh.tv_status_ask.setText(list.get(position).getAskPlayLength()+"\"");
	  		downLoadAskVoice(position);
	  	  }else if(list.get(position).getContent()!=null) {
	  		vh.rl_content_ask.setVisibility(View.GONE);
	  		vh.tv_content.setVisibility(View.VISIBLE);
	  		vh.tv_content.setText(list.get(position).getContent());
	  		Log.v("TAG", "list.get(position).getContent()===>"+list.get(position).getContent());
	  	  }else if(list.get(position).getAskPlayLength()!=null){
	  		vh.tv_content.setVisibility(View.GONE);
	  		vh.rl_content_ask.setVisibility(View.VISIBLE);
	  		vh.tv_status_ask.setText(list.get(position).getAskPlayLength()+"\"");
	  		downLoadAskVoice(position);
	  	  }else{
	  		vh.tv_content.setVisibility(View.GONE);
	  		vh.rl_content_ask.setVisibility(View.GONE);
	  	  }

		// The ask voice click handler is attached only when there is an ask voice URL, and any
		// exception it throws is caught and printed so the row still renders.
		try {
            if (!TextUtils.isEmpty(list.get(position).getAskVoiceUrl())) {
                new Collect2QuestionVoiceClick(context,list.get(position),vh.rl_content_ask, list,this).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return convertView;
	}
	
	 /**
	  * Caches the view lookups for one row, stored in the row's tag.
	  */
	 class ViewHolder{
        private ChatTextViewEx tv_title;
        private TextView tv_time2;
        private ImageView iv_voice,iv_title;
        private ProgressBar pb_status;
        private TextView tv_status,tv_time,tv_del,tv_content;
        private ImageView iv_medal;
        private TextView tv_name,tv_vip;
        private TextView tv_howmuchsee,tv_scheduleSubject,tv_answersCount,tv_askPraiseCount;
        private ImageView iv_question_hint;
        private CircleImageView iv_head;
        private ImageView iv_answer_img;
        private RelativeLayout rl_content_ask,rl_content;
        private TextView tv_status_ask;
        private ProgressBar pb_status_ask;
        private ImageView iv_voice_ask;
    }
	 /**
	  * State "1" shows the u_vip medal; any other state, including null, hides it. Reads vh, so it
	  * must run during getView after vh is assigned.
	  */
	 private void setMedalImage(int currentPosition) {
	        if("1".equals(list.get(currentPosition).getState())) {
	            vh.iv_medal.setVisibility(View.VISIBLE);
	            vh.iv_medal.setImageResource(R.drawable.u_vip);
	        } else {
	            vh.iv_medal.setVisibility(View.GONE);
	        }
	    }
	
	  /**
	   * Sets the ask voice animation from the entry's stored status, then starts
	   * Collect2VoiceDownload when Download.checkUrl returns false for the ask voice URL; any
	   * exception is caught and printed.
	   */
	  private void downLoadAskVoice(int position) {
	        QuestionVoiceAniHandler.initVoiceAni(list.get(position).getVoiceAniStatus(), vh.iv_voice_ask, R.drawable.bottle_receiver_voice_node_playing003, R.anim.chatting_item_msg_voice_ani);
	        try {
	            if (!Download.checkUrl(list.get(position).getAskVoiceUrl(), 2)) {
	                new Collect2VoiceDownload(context,list.get(position), this).performDownload();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	  
	  /**
	   * Works like downLoadAskVoice, but for the title voice: it uses getTitle as the URL, the
	   * title animation status, the iv_voice view and CollectVoiceDownload.
	   */
	  private void downLoadQuestionVoice(int position) {
	        TitleVoiceAniHandler.initVoiceAni(list.get(position).getTitleVoiceAniStatus(), vh.iv_voice, R.drawable.bottle_receiver_voice_node_playing003, R.anim.chatting_item_msg_voice_ani);
	        try {
	            if (!Download.checkUrl(list.get(position).getTitle(), 2)) {
	                new CollectVoiceDownload(context,list.get(position), this).performDownload();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	  
	  private void deleteMyAskCollect(String Id) {
        // Sends nothing when the list is null or empty.
        if(list != null && list.size() > 0) {
            // The entry is captured in a final local when the request is made, so the later reply
            // can put it back into tempEntity before the shared handler reads it.
            final CollectQuestionsEntity entity = tempEntity;
            BaseApplication.mNetUtils.requestHttpsPost(context, "studentCollect_deleStudentCollect.do?", new Object[]{"studentCollectId"}, new Object[]{Id}, new OnCallBackListener() {
                @Override
                public void OnCallBackData(BaseBean result) {
                    tempEntity = entity;
                    currdeleteMyAskCollect.OnCallBackData(result);
                }
            }, true);
        }
    }
	  
	  private OnCallBackListener currdeleteMyAskCollect = new OnCallBackListener() {
	        @Override
	        public void OnCallBackData(BaseBean result) {
	            
	                // A code of "1" means success: the entry is removed from the local database by
	                // id and from the list, then the view refreshes. Any other code shows the
	                // server message as a toast. A non-numeric code makes Integer.parseInt throw.
	                if(Integer.parseInt(result.getCode()) == 1) {
	                    BaseApplication.getmDbInfor().deleteById(CollectQuestionsEntity.class, tempEntity.getId());
	                    list.remove(tempEntity);
	                    tempEntity = null;
	                    notifyDataSetChanged();
	                }else{
				        	
				        	Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
	                }
	                
	           
	        }
	    };
}
