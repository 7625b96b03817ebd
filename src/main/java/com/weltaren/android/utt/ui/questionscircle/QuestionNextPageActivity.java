/*
 * Shows one module's question list, picked by the "channel" extra, with two sort tabs,
 * pull-to-refresh, paging and a local database cache. onCreate turns the channel into flag
 * (channel + 1), shows any cached MyQuestionsEntity rows for that channel, and calls initData to
 * fetch from the network. initData sends one of four requests to the same endpoint, each with a
 * different moduleId. Each first-page callback parses the JSON into that module's list, installs a
 * new adapter and rewrites the cache. All load-more requests share one callback that appends to
 * the current adapter, and sortflag, set by the tabs, goes out with every request as sortId.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.weltaren.android.utt.ui.questionscircle.adapter.MyQuestionsNextAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.BaseTools;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

public class QuestionNextPageActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,MsgListView.IXListViewListener{
    /**
     * Selects the module: values 1 to 4 drive the request methods, the title, refresh and
     * load-more. It is mChannel + 1, so channel 0 gives flag 1.
     */
    private int flag;
    private MsgListView lv_questions_circle;
    /**
     * This field and the next three each hold the last first page parsed for modules 1 to 4. The
     * load-more methods read their sizes to work out the next offset.
     */
    private List<MyQuestionsEntity> list;
    private List<MyQuestionsEntity> listAnswersNull;
    private List<MyQuestionsEntity> listCustomization;
    private List<MyQuestionsEntity> listRecommend;
    private RadioButton rb_all_questions;
    private RadioButton rb_waiting_answer_questions;
    private ImageView iv_all_questions;
    private ImageView iv_waiting_answer_questions;
    private MyQuestionsNextAdapter myQuestionsAdapter;
    private ImageView guide_nextpage_img;
    private LinearLayout guide_nextpage;
    private SharedPreferencesUtils utils;

    private TextView theme;
    private TextView right_tv;
    private int mChannel;
    /**
     * 1 for the all-questions tab and 2 for the waiting-answer tab. It is sent as sortId and
     * starts at 1, matching the default tab.
     */
    private int sortflag = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_my_questions_questionnextpage);
        // The launching Intent must carry an extras Bundle; getInt returns 0 when the "channel"
        // key is absent.
        mChannel=getIntent().getExtras().getInt("channel");
        Log.v("TAG", "mChannel" + mChannel);
        // Example: channel 0 gives flag 1, so requestNet runs and the title reads Listening;
        // channel 3 gives flag 4, so requestRecommend runs.
        flag=mChannel+1;
        // Must be created before initView, which reads the guide preference through utils.
        utils=new SharedPreferencesUtils(this);
        initView();
        setListener();
        Log.v("TAG", "flag" + flag);
        /*第一次进入获取数据*/
        String strWhere = "homeType = '"+mChannel+"'";
        List<MyQuestionsEntity> entities = null;
        // If the cache query throws, the stack trace is printed and a network fetch starts at
        // once.
        try {
            entities=  BaseApplication.getmDbInfor().findAllByWhere(MyQuestionsEntity.class,strWhere);
        } catch (Exception e) {
            e.printStackTrace();
            initData();
        }
        // Cached rows appear right away with load-more enabled. A fresh fetch follows here only
        // when the inherited isRunning flag is true.
        if (entities!=null && entities.size()!=0){
            list=entities;
            myQuestionsAdapter = new MyQuestionsNextAdapter(this, list);
            lv_questions_circle.setAdapter(myQuestionsAdapter);
            lv_questions_circle.setPullLoadEnable(true);
            if (isRunning){
                initData();
            }
        }else {
            initData();
        }

        // Runs after initView because theme is only assigned there.
        setTheme();
        // Registers this activity in the inherited stack; onDestroy removes it again.
        stack.add(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared ChatMediaPlayer recording so it does not continue after the screen is
        // gone.
        ChatMediaPlayer.getInstance().stopRecord();
        stack.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also stops recording whenever the activity leaves the foreground, not only on destroy.
        ChatMediaPlayer.getInstance().stopRecord();
    }
    /*for Listener*/
    private void setListener(){
        // The all-questions tab sets sortflag 1, colours its label and gives its underline a 6 px
        // height, while the other underline drops to 2 px. initData then refetches page one of the
        // current module with the new sortId.
        rb_all_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortflag=1;
                ChatMediaPlayer.getInstance().stopRecord();
                rb_all_questions.setTextColor(getResources().getColor(R.color.btn_bg));
                rb_waiting_answer_questions.setTextColor(getResources().getColor(R.color.gray));
                iv_all_questions.setBackgroundResource(R.color.btn_bg);
                iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,6));
                iv_waiting_answer_questions.setBackgroundResource(R.color.line_color);
                iv_waiting_answer_questions.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2));
                initData();
                ChatMediaPlayer.getInstance().stopRecord();
            }
        });
        rb_waiting_answer_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirror of the all-questions tab: it sets sortflag 2, highlights the
                // waiting-answer label and underline, and refetches page one.
                sortflag=2;
                ChatMediaPlayer.getInstance().stopRecord();
                rb_all_questions.setTextColor(getResources().getColor(R.color.gray));
                rb_waiting_answer_questions.setTextColor(getResources().getColor(R.color.btn_bg));
                iv_waiting_answer_questions.setBackgroundResource(R.color.btn_bg);
                iv_waiting_answer_questions.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,6));
                iv_all_questions.setBackgroundResource(R.color.line_color);
                iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2));

                initData();
                ChatMediaPlayer.getInstance().stopRecord();
            }
        });
    }
    /*for View*/
    private void initView(){
        guide_nextpage_img=(ImageView)findViewById(R.id.guide_nextpage_img);
        guide_nextpage=(LinearLayout)findViewById(R.id.guide_nextpage);
        guide_nextpage.setOnClickListener(this);
        rb_all_questions = (RadioButton) findViewById(R.id.rb_all_questions);
        rb_waiting_answer_questions = (RadioButton) findViewById(R.id.rb_waiting_answer_questions);
        iv_all_questions = (ImageView) findViewById(R.id.iv_all_questions);
        iv_waiting_answer_questions = (ImageView) findViewById(R.id.iv_waiting_answer_questions);
        theme=(TextView)findViewById(R.id.theme);
        right_tv=(TextView)findViewById(R.id.right_tv);
        lv_questions_circle = (MsgListView) findViewById(R.id.lv_questions_circle);
        // Sets the pull header's hint texts and colour before the list is used.
        lv_questions_circle.resetHeadHintTextView(getString(R.string.the_latest_data), getString(R.string.release_refresh), getResources().getColor(R.color.black));
        lv_questions_circle.setXListViewListener(this);
        // Pull-to-refresh calls back into onRefresh through the listener set just above. Load-more
        // is enabled later, once data has been shown.
        lv_questions_circle.setPullRefreshEnable(true);
        lv_questions_circle.resetFootContentBackground(R.color.translete);
        right_tv.setOnClickListener(this);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("");
        right_tv.setBackgroundResource(R.drawable.send_circle);
        // The guide overlay appears only while the stored "guide_nextpage" value is 0. Tapping the
        // overlay stores 1, so it is not shown again.
        if ((utils.getInt("guide_nextpage")==0)){
            guide_nextpage_img.setBackgroundDrawable(BaseTools.getBitmapDrawable(this,R.drawable.newguide2));
            guide_nextpage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Routes by flag: 1 goes to requestNet (moduleId 1), 2 to requestNetAnswersNull (2), 3 to
     * requestNetCustomization (3), and 4 to requestRecommend (4). Any other value falls back to
     * requestNet.
     */
    private void initData(){
        switch (flag) {
            case 1:
                requestNet();
                break;
            case 2:
                requestNetAnswersNull();
                break;
            case 3:

                requestNetCustomization();
                break;
            case 4:
                requestRecommend();
                break;
            default:
                requestNet();
                break;
        }
    }
    /**
     * A flag outside 1 to 4 matches no case and leaves the title text as the layout set it.
     */
    private void setTheme(){
        switch (flag) {
            case 1:
                theme.setText(getResources().getString(R.string.Listening));
                break;
            case 2:
                theme.setText(getResources().getString(R.string.speaking));
                break;
            case  3:
                theme.setText(getResources().getString(R.string.reading));
                break;
            case 4:
                theme.setText(getResources().getString(R.string.writing));
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_tv:
            {
                // Opens the question-creation screen with request code 201. onActivityResult
                // reloads the list when that screen returns result 202.
                Intent intent = new Intent(this, CreateMyQuestionActivity.class);
                Bundle data = new Bundle();
                // Example: flag 3 sends moduleId 3, but flag 1 sends moduleId 5 instead of 1.
                if (flag!=1){
                    data.putInt("moduleId",flag);
                }else {
                    data.putInt("moduleId", 5);
                }
                intent.putExtras(data);
                startActivityForResult(intent, 201);
            }
            break;
            // Hides the guide overlay and records that it has been seen.
            case R.id.guide_nextpage:
                guide_nextpage.setVisibility(View.GONE);
                utils.setInt("guide_nextpage",1);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on btn_sendrecord go to the activity's own onTouchEvent. Any other view returns
        // false, so the event is not consumed here.
        switch (v.getId()){
            case R.id.btn_sendrecord:
                return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("TAG","requestCode==>"+requestCode+"   resultCode==>"+resultCode);
        // Only the 201/202 pair reloads the list. The reload keeps the current sortflag, so the
        // chosen tab's order is preserved.
        if (requestCode==201&&resultCode==202){
            Log.v("TAG","requestCode==>刷新数据");
            // When flag is 0, it is taken from the "moduleId" extra of the original Intent before
            // reloading.
            if (flag==0){
                flag = getIntent().getExtras().getInt("moduleId");
            }
            initData();
        }
    }
    //最新提问数据
    private void requestNet(){
        // First page for module 1: six items from offset 0, ordered by the current sortflag. The
        // response is delivered to currLis.
        BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryModuleAskNew.do?",
                new Object[]{"loadSize", "firstNum","moduleId","sortId"},
                new Object[]{6,0,1,sortflag},currLis,false);
    }
    /**
     * A code of 1 means success and passes the data to setData; any other numeric code shows the
     * server message. parseInt throws NumberFormatException on a non-numeric code. stopRefresh
     * runs in both cases, so the pull header always closes.
     */
    private OnCallBackListener currLis=new OnCallBackListener() {
        @Override
        public void OnCallBackData(BaseBean result) {
            if(Integer.parseInt(result.getCode()) == 1){
                Log.v("TAG","成功返回微课讨论数据"+result.getData());
                setData(result.getData());
            }else{
                Toast.makeText(QuestionNextPageActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            lv_questions_circle.stopRefresh();
        }
    };
    //设置最新提问数据
    protected void setData(String data){
        // Replaces list with the freshly parsed page. If parsing yields null, the method returns
        // before touching the adapter or the cache.
        list=JSON.parseArray(data,MyQuestionsEntity.class);
        if (list==null){
            return;
        }
        if (list!=null&&list.size()>=6){
            lv_questions_circle.setPullLoadEnable(true);
        }else {
            lv_questions_circle.setPullLoadEnable(true);
        }

        // A new adapter is built over the new list on every first-page load, rather than updating
        // the old one.
        myQuestionsAdapter = new MyQuestionsNextAdapter(this, list);
        lv_questions_circle.setAdapter(myQuestionsAdapter);
        /*模块首页数据缓存*/
        String strWhere = "homeType = '0'";
        BaseApplication.getmDbInfor().deleteByWhere(MyQuestionsEntity.class, strWhere);
        for (MyQuestionsEntity myQuestionsEntity:list
                ) {
            myQuestionsEntity.setHomeType("0");
            BaseApplication.getmDbInfor().save(myQuestionsEntity);
        }
    }
    //刷新时调用
    @Override
    public void onRefresh() {
        // Uses the same routing as initData but has no default branch, so a flag outside 1 to 4
        // sends no request.
        switch (flag){
            case 1:
                requestNet();
                break;
            case 2:
                requestNetAnswersNull();
                break;
            case 3:

                requestNetCustomization();
                break;
            case 4:
                requestRecommend();
                break;
        }
    }
    //加载更多
    @Override
    public void onLoadMore() {
        // Picks the paging request for the current module. All four send their responses to
        // currLisLoadMore.
        switch (flag){
            case 1:
                requestNetLoadMore();
                break;
            case 2:
                requestNetLoadMoreAnswersNull();
                break;
            case 3:

                requestNetLoadMoreCustomization();
                break;
            case 4:
                requestNetLoadMoreRecommend();
                break;
        }

    }
    //等待回答数据
    private void requestNetAnswersNull(){
        // Same request as requestNet except moduleId 2; the response is delivered to
        // currLisAnswersNull.
        BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryModuleAskNew.do?",
                new Object[]{"loadSize", "firstNum","moduleId","sortId"},
                new Object[]{6,0,2,sortflag},currLisAnswersNull,false);
    }
    /**
     * Same success and failure handling as currLis, but it fills listAnswersNull through
     * setDataAnswersNull.
     */
    private OnCallBackListener currLisAnswersNull=new OnCallBackListener() {
        @Override
        public void OnCallBackData(BaseBean result) {
            if(Integer.parseInt(result.getCode()) == 1){
                Log.v("TAG","成功返回词汇语法数据"+result.getData());
                setDataAnswersNull(result.getData());
            }else{
                Toast.makeText(QuestionNextPageActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            lv_questions_circle.stopRefresh();
        }
    };
    //实用娱乐
    private void requestNetCustomization(){
        // Module 3 first page; the response is delivered to currLisCustomization.
        BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryModuleAskNew.do?",
                new Object[]{"loadSize", "firstNum","moduleId","sortId"},
                new Object[]{6,0,3,sortflag},currLisCustomization,false);
    }
    /**
     * Same pattern as currLis; a successful page is stored in listCustomization.
     */
    private OnCallBackListener currLisCustomization=new OnCallBackListener() {
        @Override
        public void OnCallBackData(BaseBean result) {
            if(Integer.parseInt(result.getCode()) == 1){
                Log.v("TAG","成功返回实用娱乐数据"+result.getData());
                setDataCustomization(result.getData());
            }else{
                Toast.makeText(QuestionNextPageActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            lv_questions_circle.stopRefresh();
        }
    };
    //大家推荐数据
    private void requestRecommend(){
        // Module 4 first page; the response is delivered to currLisRecommend.
        BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryModuleAskNew.do?",
                new Object[]{"loadSize", "firstNum","moduleId","sortId"},
                new Object[]{6,0,4,sortflag},currLisRecommend,false);
    }
    /**
     * Same pattern as currLis; a successful page is stored in listRecommend.
     */
    private OnCallBackListener currLisRecommend=new OnCallBackListener() {
        @Override
        public void OnCallBackData(BaseBean result) {
            if(Integer.parseInt(result.getCode()) == 1){
                Log.v("TAG","成功返回用户心声数据"+result.getData());
                setDataRecommend(result.getData());
            }else{
                Toast.makeText(QuestionNextPageActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            lv_questions_circle.stopRefresh();
        }
    };
    //加载更多最新提问
    private  void requestNetLoadMore(){
        // The offset is the current list size plus one; for example, a list of 6 asks with
        // firstNum 7. A null or empty list sends no request and turns load-more off.
        if (list!=null&&list.size()>0) {
            BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryModuleAskNew.do?",
                    new Object[]{"loadSize", "firstNum", "moduleId", "sortId"},
                    new Object[]{6, list.size() + 1, 1, sortflag}, currLisLoadMore, false);
        }else {
            lv_questions_circle.setPullLoadEnable(false);
        }
    }
    //加载更多等待回答提问数据
    private void requestNetLoadMoreAnswersNull(){
        // Same paging rule as requestNetLoadMore, with the offset taken from listAnswersNull and
        // moduleId 2.
        if (listAnswersNull!=null&&listAnswersNull.size()>0) {
            BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryModuleAskNew.do?",
                    new Object[]{"loadSize", "firstNum", "moduleId", "sortId"},
                    new Object[]{6, listAnswersNull.size() + 1, 2,sortflag}, currLisLoadMore, false);
        }else {
            lv_questions_circle.setPullLoadEnable(false);
        }
    }
    //加载更多实用娱乐
    private void requestNetLoadMoreCustomization(){
        // Same paging rule, with the offset taken from listCustomization and moduleId 3.
        if (listCustomization!=null&&listCustomization.size()>0) {
            BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryModuleAskNew.do?",
                    new Object[]{"loadSize", "firstNum", "moduleId", "sortId"},
                    new Object[]{6, listCustomization.size() + 1, 3,sortflag}, currLisLoadMore, false);
        }else {
            lv_questions_circle.setPullLoadEnable(false);
        }
    }
    //加载更多大家推荐
    private  void requestNetLoadMoreRecommend(){
        // Same paging rule, with the offset taken from listRecommend and moduleId 4.
        if (listRecommend!=null&&listRecommend.size()>0) {
            BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryModuleAskNew.do?",
                    new Object[]{"loadSize", "firstNum", "moduleId", "sortId"},
                    new Object[]{6, listRecommend.size() + 1, 4,sortflag}, currLisLoadMore, false);
        }else {
            lv_questions_circle.setPullLoadEnable(false);
        }
    }
    /**
     * Shared by all four load-more requests. It calls stopLoadMore instead of stopRefresh, so the
     * footer closes on both success and failure.
     */
    private OnCallBackListener currLisLoadMore = new OnCallBackListener() {
        @Override
        public void OnCallBackData(BaseBean result) {
            if (Integer.parseInt(result.getCode()) == 1) {
                Log.v("TAG", "成功返回用户心声数据" + result.getData());
                setDataLoadMore(result.getData());
            } else {
                Toast.makeText(QuestionNextPageActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            lv_questions_circle.stopLoadMore();
        }
    };
    //加载更多数据设置
    protected void setDataLoadMore(String data){
        // The parsed page is appended to whichever adapter is currently installed. A null or empty
        // page also shows a "no more data" toast.
        List<MyQuestionsEntity> listLoadMore = JSON.parseArray(data, MyQuestionsEntity.class);
        myQuestionsAdapter.addData(listLoadMore);
        if (listLoadMore == null || listLoadMore.size() == 0) {
            Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
        }
    }

    //词汇语法数据
    protected void setDataAnswersNull(String data){
        // Handles module 2's first page like setData, returning early on a null parse. Its cache
        // delete targets homeType '1'.
        listAnswersNull=JSON.parseArray(data,MyQuestionsEntity.class);
        if (listAnswersNull==null){
            return;
        }
        if (listAnswersNull!=null&&listAnswersNull.size()>=6){
            lv_questions_circle.setPullLoadEnable(true);
        }else {
            lv_questions_circle.setPullLoadEnable(true);
        }
        myQuestionsAdapter = new MyQuestionsNextAdapter(this, listAnswersNull);
        lv_questions_circle.setAdapter(myQuestionsAdapter);
         /*模块首页数据缓存*/
        String strWhere = "homeType = '1'";
        BaseApplication.getmDbInfor().deleteByWhere(MyQuestionsEntity.class, strWhere);
        // The rows are saved without a setHomeType call, so each keeps the homeType parsed from
        // the response.
        for (MyQuestionsEntity myQuestionsEntity:listAnswersNull
        ) {
            BaseApplication.getmDbInfor().save(myQuestionsEntity);
        }
    }
    //实用娱乐数据
    protected void setDataCustomization(String data){
        // Handles module 3's first page like setData. Its cache delete targets homeType '2', and
        // the rows keep their parsed homeType.
        listCustomization=JSON.parseArray(data,MyQuestionsEntity.class);
        if (listCustomization==null){
            return;
        }
        if (listCustomization!=null&&listCustomization.size()>=6){
            lv_questions_circle.setPullLoadEnable(true);
        }else {
            lv_questions_circle.setPullLoadEnable(true);
        }
        myQuestionsAdapter = new MyQuestionsNextAdapter(this, listCustomization);
        lv_questions_circle.setAdapter(myQuestionsAdapter);
         /*模块首页数据缓存*/
        String strWhere = "homeType = '2'";
        BaseApplication.getmDbInfor().deleteByWhere(MyQuestionsEntity.class, strWhere);
        for (MyQuestionsEntity myQuestionsEntity:listCustomization
        ) {
            BaseApplication.getmDbInfor().save(myQuestionsEntity);
        }
    }
    //大家推荐数据
    protected void setDataRecommend(String data){
        // Handles module 4's first page like setData. Its cache delete targets homeType '3', and
        // the rows keep their parsed homeType.
        listRecommend=JSON.parseArray(data,MyQuestionsEntity.class);
        if (listRecommend==null){
            return;
        }
        if (listRecommend!=null&&listRecommend.size()>=6){
            lv_questions_circle.setPullLoadEnable(true);
        }else {
            lv_questions_circle.setPullLoadEnable(true);
        }
        myQuestionsAdapter = new MyQuestionsNextAdapter(this, listRecommend);
        lv_questions_circle.setAdapter(myQuestionsAdapter);
         /*模块首页数据缓存*/
        String strWhere = "homeType = '3'";
        BaseApplication.getmDbInfor().deleteByWhere(MyQuestionsEntity.class, strWhere);
        for (MyQuestionsEntity myQuestionsEntity:listRecommend
        ) {
            BaseApplication.getmDbInfor().save(myQuestionsEntity);
        }
    }
}
