/*
 * Shows the signed-in user's question feeds in one pull-to-refresh list with three tabs: questions
 * with aboutMeType "1", questions with aboutMeType "2", and a third feed from
 * askcircle_queryFriendAnswers.do. Clicking a tab sets flag, restyles the tab labels and
 * underlines, and then either re-binds that tab's cached list or posts a request. Each request's
 * listener parses the result into the tab's list field and binds a fresh adapter. onRefresh and
 * onLoadMore dispatch on flag, so a new tab must be handled there as well as in the click
 * listeners. Load-more requests page by an offset taken from the current list size and append to
 * the current adapter.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.questionscircle.adapter.AnswerMeAdapter;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyQuestionsAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.ui.questionscircle.bean.QuestionDetailEntity;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.sp.QuestionSpComments;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionsActivity extends BaseActivity implements MsgListView.IXListViewListener
{

	private RadioButton rb_all_questions;
	private RadioButton rb_waiting_answer_questions;
	private RadioButton rb_customization_questions;
	private ImageView iv_all_questions;
	private ImageView iv_waiting_answer_questions;
	private ImageView iv_customization_questions;
	private MsgListView lv_my_questions;
	/**
	 * Selected tab: 1 and 2 for the first two tabs, 3 after setOnClick3. The default 0 falls into
	 * the third-tab branches of onRefresh and onLoadMore, which matches the feed that initData
	 * loads first.
	 */
	private int flag;
	/**
	 * Cache for tab 1. When it is non-null and non-empty, clicking tab 1 reuses it without a
	 * request.
	 */
	private List<MyQuestionsEntity> list;
	/**
	 * Shared by tabs 1 and 2. Pages from currLisLoadMore are appended to whichever of those tabs
	 * built it last.
	 */
	private MyQuestionsAdapter myQuestionsAdapter;
	private AnswerMeAdapter answerMeAdapter;
	private List<MyQuestionsEntity> listAnswersNull;
	private List<QuestionDetailEntity> listCustomization;
	/**
	 * Static and true only between onResume and onPause, so other code can check whether this
	 * screen is showing without holding a reference to it.
	 */
	public static boolean isForeground = false;
	private TextView theme;

	/**
	 * initView must run before setListener and before initData's request, because the listeners
	 * and the response callbacks use lv_my_questions and the tab views it looks up. The activity
	 * is also registered in the inherited stack here and removed in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_questions);
		theme = (TextView)findViewById(R.id.theme);
		theme.setText(getString(R.string.my_messages));
		initView();
		initData();
		setListener();
		stack.add(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		isForeground = true;
		// Runs each time the screen comes to the front: it clears notification id 5, zeroes the
		// QuestionSpComments value, refreshes the main page buttons and resets
		// QuestionsCircleActivity.isDataChange.
		MyNotification.clearNotifyById(5);//通知管理器的...全部消失

		QuestionSpComments qSp = QuestionSpComments.instance(this);
		qSp.setValue(0);
		MainActivity.initMainPageButtonStatus();
		QuestionsCircleActivity.isDataChange = false;

	}

	@Override
	public void onPause()
	{
		super.onPause();
		isForeground = false;
		// Stops any ChatMediaPlayer recording when the screen leaves the foreground.
		ChatMediaPlayer.getInstance().stopRecord();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with stack.add in onCreate, so the activity is not left in the inherited stack
		// after destruction.
		stack.remove(this);
	}

	private void initView()
	{
		rb_all_questions = (RadioButton)findViewById(R.id.rb_all_questions);
		rb_waiting_answer_questions = (RadioButton)findViewById(R.id.rb_waiting_answer_questions);
		rb_customization_questions = (RadioButton)findViewById(R.id.rb_customization_questions);
		iv_all_questions = (ImageView)findViewById(R.id.iv_all_questions);
		iv_waiting_answer_questions = (ImageView)findViewById(R.id.iv_waiting_answer_questions);
		iv_customization_questions = (ImageView)findViewById(R.id.iv_customization_questions);
		lv_my_questions = (MsgListView)findViewById(R.id.lv_my_questions);
		lv_my_questions.resetHeadHintTextView(getString(R.string.the_latest_data),
				getString(R.string.release_refresh), getResources().getColor(R.color.black));
		lv_my_questions.setXListViewListener(this);
		// Pull-to-refresh is on from the start, while pull-to-load is switched on only by the
		// setData methods once a full page arrives.
		lv_my_questions.setPullRefreshEnable(true);
		lv_my_questions.resetFootContentBackground(R.color.translete);
		SharedPreferencesUtils spu=new SharedPreferencesUtils(this);
		// Clears the "hasatme" preference each time this screen is created.
		spu.setBoolean("hasatme", false);
	}

	private void initData()
	{
			QuestionSpComments qSp = QuestionSpComments.instance(this);
			qSp.getValue().intValue();
			// The first load is the third feed. flag is still 0 here, so a later refresh or
			// load-more also targets that feed until a tab is clicked.
			requestNetCustomization();
	}

	private void setListener()
	{
		rb_all_questions.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				flag = 1;
				rb_all_questions.setTextColor(getResources().getColor(R.color.btn_bg));
				rb_waiting_answer_questions.setTextColor(getResources().getColor(R.color.gray));
				rb_customization_questions.setTextColor(getResources().getColor(R.color.gray));
				iv_all_questions.setBackgroundResource(R.color.btn_bg);
				// The selected tab gets a 6-pixel underline and the others get 2 pixels, since
				// LayoutParams heights are in pixels.
				iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6));
				iv_waiting_answer_questions.setBackgroundResource(R.color.line_color);
				iv_waiting_answer_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				iv_customization_questions.setBackgroundResource(R.color.line_color);
				iv_customization_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				// Reuses the cached list when it has items. Otherwise it calls requestNet, which
				// passes false as the last argument, while tabs 2 and 3 use the Dialog variants
				// that pass true.
				if (list != null && list.size() > 0)
				{
					myQuestionsAdapter = new MyQuestionsAdapter(MyQuestionsActivity.this, list);
					lv_my_questions.setAdapter(myQuestionsAdapter);
				} else
				{
					requestNet();//缓存没有，去请求
				}
			}
		});
		rb_waiting_answer_questions.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				flag = 2;
				rb_all_questions.setTextColor(getResources().getColor(R.color.gray));
				rb_customization_questions.setTextColor(getResources().getColor(R.color.gray));
				rb_waiting_answer_questions.setTextColor(getResources().getColor(R.color.btn_bg));
				iv_waiting_answer_questions.setBackgroundResource(R.color.btn_bg);
				iv_waiting_answer_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6));
				iv_all_questions.setBackgroundResource(R.color.line_color);
				iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				iv_customization_questions.setBackgroundResource(R.color.line_color);
				iv_customization_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				if (listAnswersNull != null && listAnswersNull.size() > 0)
				{
					myQuestionsAdapter = new MyQuestionsAdapter(MyQuestionsActivity.this, listAnswersNull);
					lv_my_questions.setAdapter(myQuestionsAdapter);
				} else
				{
					requestNetAnswersNullDialog();
				}
			}
		});
		rb_customization_questions.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setOnClick3();
			}
		});
	}

	/**
	 * First page of type "1": loadSize 6 with no firstNum, answered through currLis.
	 * requestNetDialog differs only in passing true as the last argument.
	 */
	private void requestNet()
	{
		BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryAskQuestion.do?", new Object[] { "userId", "aboutMeType",
				"loadSize" }, new Object[] { BaseApplication.getRegBean().getUserId(), "1", 6 }, currLis, false); // 请求
	}

	private void requestNetDialog()
	{
		BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryAskQuestion.do?", new Object[] { "userId", "aboutMeType",
				"loadSize" }, new Object[] { BaseApplication.getRegBean().getUserId(), "1", 6 }, currLis, true); // 请求
	}

	/**
	 * Same request for type "2", answered through currLisAnswersNull.
	 */
	private void requestNetAnswersNull()
	{
		BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryAskQuestion.do?", new Object[] { "userId", "aboutMeType",
				"loadSize" }, new Object[] { BaseApplication.getRegBean().getUserId(), "2", 6 }, currLisAnswersNull, false); // 请求
	}

	private void requestNetAnswersNullDialog()
	{
		BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryAskQuestion.do?", new Object[] { "userId", "aboutMeType",
				"loadSize" }, new Object[] { BaseApplication.getRegBean().getUserId(), "2", 6 }, currLisAnswersNull, true); // 请求
	}

	/**
	 * First page of the third feed, sending only userId and loadSize, answered through
	 * currLisCustomization.
	 */
	private void requestNetCustomization()
	{
		BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryFriendAnswers.do?", new Object[] { "userId", "loadSize" },
				new Object[] { BaseApplication.getRegBean().getUserId(), 6 }, currLisCustomization, false); // 请求
	}

	private void requestNetCustomizationDialog()
	{
		BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryFriendAnswers.do?", new Object[] { "userId", "loadSize" },
				new Object[] { BaseApplication.getRegBean().getUserId(), 6 }, currLisCustomization, true); // 请求
	}

	/**
	 * The result code is parsed as an integer, and 1 sends the data to setData. Any other code
	 * shows the server message in a toast. stopRefresh runs in both cases, so the pull header is
	 * reset whether or not the request succeeded.
	 */
	private OnCallBackListener currLis = new OnCallBackListener()
	{
		@Override
		public void OnCallBackData(BaseBean result)
		{
			if (Integer.parseInt(result.getCode()) == 1)
			{
				setData(result.getData());
			} else
			{
				Toast.makeText(MyQuestionsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopRefresh();
		}

	};
	private OnCallBackListener currLisAnswersNull = new OnCallBackListener()
	{
		@Override
		public void OnCallBackData(BaseBean result)
		{
			if (Integer.parseInt(result.getCode()) == 1)
			{
				setDataLisAnswersNull(result.getData());
			} else
			{
				Toast.makeText(MyQuestionsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopRefresh();
		}
	};
	private OnCallBackListener currLisCustomization = new OnCallBackListener()
	{
		@Override
		public void OnCallBackData(BaseBean result)
		{
			if (Integer.parseInt(result.getCode()) == 1)
			{
				setDataCustomization(result.getData());
			} else
			{
				Toast.makeText(MyQuestionsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopRefresh();
		}
	};
	/**
	 * Handles load-more pages for the third feed. It ends with stopLoadMore rather than
	 * stopRefresh because it answers a footer pull.
	 */
	private OnCallBackListener currLisLoadMoreAnswerMe = new OnCallBackListener()// 上拉加载
	{
		@Override
		public void OnCallBackData(BaseBean result)
		{
			if (Integer.parseInt(result.getCode()) == 1)
			{
				setDataLoadMoreAnswerMe(result.getData());
			} else
			{
				Toast.makeText(MyQuestionsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopLoadMore();
		}

	};
	private OnCallBackListener currLisLoadMore = new OnCallBackListener()// 上拉加载
	{
		@Override
		public void OnCallBackData(BaseBean result)
		{
			if (Integer.parseInt(result.getCode()) == 1)
			{
				setDataLoadMore(result.getData());
			} else
			{
				Toast.makeText(MyQuestionsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopLoadMore();
		}

	};

	/**
	 * Replaces the tab-1 cache outright and binds a new adapter. Load-more is enabled only when at
	 * least 6 items came back: 6 items suggest another page may exist, while 4 items mean the end
	 * was reached and the footer is turned off.
	 */
	protected void setData(String data)
	{
		list = JSON.parseArray(data, MyQuestionsEntity.class);
		if (list != null && list.size() >= 6)
		{
			lv_my_questions.setPullLoadEnable(true);
		} else
		{
			lv_my_questions.setPullLoadEnable(false);
		}
		myQuestionsAdapter = new MyQuestionsAdapter(this, list);
		lv_my_questions.setAdapter(myQuestionsAdapter);
	}

	protected void setDataLisAnswersNull(String data)
	{
		listAnswersNull = JSON.parseArray(data, MyQuestionsEntity.class);
		if (listAnswersNull != null && listAnswersNull.size() >= 6)
		{
			lv_my_questions.setPullLoadEnable(true);
		} else
		{
			lv_my_questions.setPullLoadEnable(false);
		}
		myQuestionsAdapter = new MyQuestionsAdapter(this, listAnswersNull);
		lv_my_questions.setAdapter(myQuestionsAdapter);
	}

	/**
	 * The response here is a JSON object whose "answersList" field holds the array, unlike the
	 * plain arrays used by the other two tabs. If the data is not such an object, the
	 * JSONException is caught and logged, and listCustomization and answerMeAdapter keep their
	 * previous values.
	 */
	protected void setDataCustomization(String data)
	{

		try
		{
			JSONObject jData = new JSONObject(data);
			String mData = jData.getString("answersList");
			listCustomization = JSON.parseArray(mData, QuestionDetailEntity.class);
			if (listCustomization != null && listCustomization.size() >= 6)
			{
				lv_my_questions.setPullLoadEnable(true);
			} else
			{
				lv_my_questions.setPullLoadEnable(false);
			}
			answerMeAdapter = new AnswerMeAdapter(this, listCustomization);
			lv_my_questions.setAdapter(answerMeAdapter);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Re-fetches the first page for the tab in flag. Both 0 and 3 go to the third feed.
	 */
	@Override
	public void onRefresh()
	{
		if (flag == 1)
		{
			requestNet();
		} else if (flag == 2)
		{
			requestNetAnswersNull();
		} else
		{
			requestNetCustomization();
		}
	}

	@Override
	public void onLoadMore()
	{
		if (flag == 1)
		{
			requestNetLoadMore();
		} else if (flag == 2)
		{
			requestNetLoadMoreAnswersNull();
		} else
		{
			requestNetLoadMoreCustomization();
		}
	}

	/**
	 * firstNum is one past the cached count, so with 6 items loaded the request asks from 7. A
	 * null or empty cache disables load-more instead of sending a request.
	 */
	private void requestNetLoadMore()
	{
		if (list != null && list.size() > 0)
		{
			BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryAskQuestion.do?", new Object[] { "userId", "aboutMeType",
					"loadSize", "firstNum" }, new Object[] { BaseApplication.getRegBean().getUserId(), "1", 6, list.size() + 1 },
					currLisLoadMore, false); // 请求
		} else
		{
			lv_my_questions.setPullLoadEnable(false);
		}
	}

	/**
	 * Also answers through currLisLoadMore, so this page is appended to myQuestionsAdapter, the
	 * adapter that tab 2's click and setter last bound.
	 */
	private void requestNetLoadMoreAnswersNull()
	{
		if (listAnswersNull != null && listAnswersNull.size() > 0)
		{
			BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryAskQuestion.do?", new Object[] { "userId", "aboutMeType",
					"loadSize", "firstNum" }, new Object[] { BaseApplication.getRegBean().getUserId(), "2", 6,
					listAnswersNull.size() + 1 }, currLisLoadMore, false); // 请求
		} else
		{
			lv_my_questions.setPullLoadEnable(false);
		}
	}

	/**
	 * Sends no aboutMeType and answers through currLisLoadMoreAnswerMe, which unwraps
	 * "answersList" the same way setDataCustomization does.
	 */
	private void requestNetLoadMoreCustomization()
	{
		if (listCustomization != null && listCustomization.size() > 0)
		{
			BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryAskQuestion.do?", new Object[] { "userId", "loadSize",
					"firstNum" }, new Object[] { BaseApplication.getRegBean().getUserId(), 6, listCustomization.size() + 1 },
					currLisLoadMoreAnswerMe, false); // 请求

		} else
		{
			lv_my_questions.setPullLoadEnable(false);
		}
	}

	/**
	 * Appends to answerMeAdapter, which exists whenever listCustomization has items, because both
	 * are assigned in the same try block of setDataCustomization. An empty or null page shows a
	 * no-more-data toast, and the pull-load setting is not changed here.
	 */
	protected void setDataLoadMoreAnswerMe(String data)
	{
		try
		{
			JSONObject jData = new JSONObject(data);
			String mData = jData.getString("answersList");
			List<QuestionDetailEntity> listLoadMore = JSON.parseArray(mData, QuestionDetailEntity.class);
			answerMeAdapter.addData(listLoadMore);
			if (listLoadMore == null || listLoadMore.size() == 0)
			{
				Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Hands the page to the current myQuestionsAdapter through addData without reassigning list or
	 * listAnswersNull. An empty or null page shows the same no-more-data toast.
	 */
	protected void setDataLoadMore(String data)
	{
		List<MyQuestionsEntity> listLoadMore = JSON.parseArray(data, MyQuestionsEntity.class);
		myQuestionsAdapter.addData(listLoadMore);
		if (listLoadMore == null || listLoadMore.size() == 0)
		{
			Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Third-tab selection: the same restyling as the other tabs with this tab highlighted. It
	 * re-binds the cached listCustomization when it has items, and otherwise requests the feed
	 * through the Dialog variant.
	 */
	private void setOnClick3()
	{
		this.flag = 3;
		rb_all_questions.setTextColor(getResources().getColor(R.color.gray));
		rb_waiting_answer_questions.setTextColor(getResources().getColor(R.color.gray));
		rb_customization_questions.setTextColor(getResources().getColor(R.color.btn_bg));
		iv_customization_questions.setBackgroundResource(R.color.btn_bg);
		iv_customization_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6));
		iv_all_questions.setBackgroundResource(R.color.line_color);
		iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		iv_waiting_answer_questions.setBackgroundResource(R.color.line_color);
		iv_waiting_answer_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		if (listCustomization != null && listCustomization.size() > 0)
		{
			answerMeAdapter = new AnswerMeAdapter(MyQuestionsActivity.this, listCustomization);
			lv_my_questions.setAdapter(answerMeAdapter);
		} else
		{
			requestNetCustomizationDialog();
		}
	}
	

}
