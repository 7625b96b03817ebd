/*
 * Shows the logged-in student's lesson-appointment orders in a pull-to-refresh list, and can open
 * a dialog with one teacher's details and a voice clip that plays on tap. Orders come from posts
 * to lessonAppoint_studentOrderList.do in pages of six. requestStuRecord asks from offset 0, and
 * its callback rebuilds the adapter through setData. requestStuRecordLoadMore asks from
 * list.size() + 1, and its callback appends through setDataLoadMore. Both paths share the uid read
 * in onCreate and the list field. The dialog plays audio through the SimpleMediaPlayer singleton,
 * whose callbacks in mpl swap the speaker icon between an animation and a still image.
 */
package com.weltaren.android.utt.ui.aboutclass;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.aboutclass.adapter.AboutClassRecordAdapter;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.VoiceDownloadForAboutClass;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.media.MediaPlayerListener02;
import com.weltaren.android.utt.utils.media.OrderMediaPlayer;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

/*
 * 学生的约课记录列表，可查看老师资料
 */
public class AboutClassStudentRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, MsgListView.IXListViewListener, View.OnLongClickListener {

    private MsgListView about_class_list;
    private AboutClassRecordAdapter aboutClassRecordAdapter;
    private TextView theme;
    private GetOrderBean getOrderBean;
    private String uid;
    private LinearLayout about_class_record_msg;
    private Button btn_rank;
    private TextView teacherinfo_name;
    private RelativeLayout rl_content_ask;
    private TextView tv_status_ask;
    private ProgressBar pb_status_ask;
    private ImageView iv_voice_ask;
    private TextView stranger_intro;
    private TextView stranger_Specialty;
    private CircleImageView teacherinfo_head;
    private TextView stranger_country;
    /**
     * Rows from the last refresh; requestStuRecordLoadMore takes its offset from it and
     * creatRankdialog looks up rows in it by position.
     */
    private List<GetOrderBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutclass_record);
        // Sent as the "uid" parameter of every order request on this screen.
        uid = BaseApplication.getRegBean().getUserId();
        // Registered in the shared stack here and removed again in onDestroy.
        stack.add(this);
        initView();
        initData();
    }

    private void initData() {
        requestStuRecord();
    }

    private void initView() {
        about_class_record_msg = (LinearLayout) findViewById(R.id.about_class_record_msg);
        about_class_record_msg.setVisibility(View.VISIBLE);

        theme = (TextView) findViewById(R.id.theme);
        about_class_list = (MsgListView) findViewById(R.id.about_class_list);
        // Sets the header hint texts and their black colour before the listener is attached.
        about_class_list.resetHeadHintTextView(getString(R.string.the_latest_data),
                getString(R.string.release_refresh),
                getResources().getColor(R.color.black));
        about_class_list.setXListViewListener(this);
        // Only pull-refresh is switched on here; setData switches on load-more once the first
        // refresh response arrives.
        about_class_list.setPullRefreshEnable(true);
        about_class_list.resetFootContentBackground(R.color.translete);
        theme.setText(getResources().getString(R.string.record));
    }

    private OnCallBackListener currListchRecordLoadMore = new OnCallBackListener() {

        @Override
        public void OnCallBackData(BaseBean result) {
            // A code that parses to 1 takes the data path, and any other code shows the server
            // message; Integer.parseInt throws if the code is not numeric.
            if (Integer.parseInt(result.getCode()) == 1) {
                Log.v("TAG", "学生订单数据下拉回调成功" + result.getData());
                setDataLoadMore(result.getData());
            } else {
                Toast.makeText(AboutClassStudentRecordActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
            // Runs on both branches, so the footer leaves its loading state whether or not the
            // page succeeded.
            about_class_list.stopLoadMore();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the OrderMediaPlayer singleton so playback does not outlive the screen.
        OrderMediaPlayer.getInstance().stopRecord();
        stack.remove(this);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void requestStuRecordLoadMore() {
        // For example, with 6 rows already held this posts loadSize 6 and firstNum 7; with a null
        // or empty list no request is sent and load-more is switched off.
        if (list != null && list.size() > 0) {
            BaseApplication.mNetUtils.requestHttpsPost(this, "lessonAppoint_studentOrderList.do", new Object[] { "uid",
                    "loadSize", "firstNum"
            }, new Object[] { uid, 6, list.size() + 1 }, currListchRecordLoadMore, false);
        } else {
            about_class_list.setPullLoadEnable(false);
        }
    }

    /**
     * 加载更多
     * 
     * @param data
     *            列表数据json串
     */
    protected void setDataLoadMore(String data) {
        List<GetOrderBean> listLoadMore = JSON.parseArray(data, GetOrderBean.class);
        // The parsed page goes to the adapter before the empty check, so an empty page only adds
        // the toast.
        aboutClassRecordAdapter.addData(listLoadMore);
        if (listLoadMore == null || listLoadMore.size() == 0) {
            Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
        }
    }

    private OnCallBackListener currLisStuRecord = new OnCallBackListener() {

        @Override
        public void OnCallBackData(BaseBean result) {
            // Same code check as the load-more callback; stopRefresh runs on both outcomes.
            if (Integer.parseInt(result.getCode()) == 1) {
                Log.v("TAG", "学生订单数据回调成功" + result.getData());
                setData(result.getData());
            } else {
                Toast.makeText(AboutClassStudentRecordActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
            about_class_list.stopRefresh();
        }
    };

    private void requestStuRecord() {
        // A refresh always starts from firstNum 0 with a page of six.
        BaseApplication.mNetUtils.requestHttpsPost(this, "lessonAppoint_studentOrderList.do", new Object[] { "uid",
                "loadSize", "firstNum"
        }, new Object[] { uid, 6, 0 }, currLisStuRecord, true);
    }

    /**
     * 刷新
     * 
     * @param data
     *            列表数据json串
     */
    protected void setData(String data) {
        // Replaces the list wholesale; it stays null if the JSON parses to null.
        list = JSON.parseArray(data, GetOrderBean.class);
        // Both branches enable load-more, so it is on after any refresh response.
        if (list != null) {
            about_class_list.setPullLoadEnable(true);
        } else {
            about_class_list.setPullLoadEnable(true);
        }
        // A new adapter is built on each refresh, so rows appended by earlier load-more calls are
        // no longer shown.
        aboutClassRecordAdapter = new AboutClassRecordAdapter(this, list, false);
        about_class_list.setAdapter(aboutClassRecordAdapter);
        about_class_list.stopRefresh();
    }

    @Override
    public void onRefresh() {
        requestStuRecord();
    }

    @Override
    public void onLoadMore() {
        // The footer is stopped right after the request is posted, and the callback stops it again
        // when the response arrives.
        requestStuRecordLoadMore();
        about_class_list.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 201/202 request and result pair reloads the list; any other result is ignored.
        if (requestCode == 201 && resultCode == 202) {
            Log.v("TAG", "requestCode==>刷新数据");
            initData();
        }
    }

    /**
     * Nationality numbers 1 to 9 map to index number minus 1; the tenth entry is used for 0.
     */
    String[] listsNationality = new String[] { "中国", "美国", "加拿大", "澳大利亚", "新西兰", "英国", "中国台湾", "中国香港", "爱尔兰",
            "其它",
    };
    AnimationDrawable animationDrawable;

    /**
     * The position indexes list, so it must fall within the rows of the last refresh. The dialog
     * is shown before its views are bound.
     */
    public void creatRankdialog(int position) {
        final AlertDialogView alertDialogView = new AlertDialogView(this, R.layout.dialog_aboutclass_showteacherinfo);
        alertDialogView.show();
        final GetOrderBean gob = list.get(position);
        // Starts the voice download before the dialog is filled in, so a remote clip can begin
        // fetching early.
        downLoadAskVoice(gob);
        SimpleMediaPlayer.getInstance().stopRecord();
        // Replaces any earlier listener, so player callbacks now drive this dialog's icon.
        SimpleMediaPlayer.getInstance().setMediaOnCallback(mpl);

        // Dialog views are kept in fields because mpl reads iv_voice_ask; opening another dialog
        // overwrites them.
        stranger_intro = (TextView) alertDialogView.findViewById(R.id.stranger_intro);
        stranger_country = (TextView) alertDialogView.findViewById(R.id.stranger_country);
        teacherinfo_head = (CircleImageView) alertDialogView.findViewById(R.id.teacherinfo_head);
        teacherinfo_name = (TextView) alertDialogView.findViewById(R.id.teacherinfo_name);
        rl_content_ask = (RelativeLayout) alertDialogView.findViewById(R.id.rl_content_ask);
        tv_status_ask = (TextView) alertDialogView.findViewById(R.id.tv_status_ask);
        pb_status_ask = (ProgressBar) alertDialogView.findViewById(R.id.pb_status_ask);
        iv_voice_ask = (ImageView) alertDialogView.findViewById(R.id.iv_voice_ask);

        // 国籍编号从1起，0对应“其它”
        switch (Integer.parseInt(gob.getTeacherNationality()) - 1) {
            // For example, nationality "0" gives -1 and shows listsNationality[9], while "3" gives
            // index 2.
            case -1:
                stranger_country.setText(listsNationality[9]);
                break;

            default:
                stranger_country.setText(listsNationality[Integer.parseInt(gob.getTeacherNationality()) - 1]);
                break;
        }
        stranger_intro.setText(gob.getTeacherIntro());
        // The head image loads from its URL, keyed by the teacher id; a null or empty URL shows
        // the default image.
        if (!TextUtils.isEmpty(gob.getHeadImgUrl())) {
            HeadImage.displayHeadimg(teacherinfo_head, gob.getHeadImgUrl(), gob.getTeacherId() + "", 1, this);
        } else {
            teacherinfo_head.setImageResource(R.drawable.default_head_img);
        }
        teacherinfo_name.setText(gob.getTeacherName());
        // Shows the play length followed by a double-quote mark, e.g. 12 becomes 12".
        tv_status_ask.setText(gob.getTeacherPlayLength() + "\"");

        rl_content_ask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // When checkUrl returns false the remote URL is played directly; otherwise the
                    // path from Download.getLocalPath is played. Exceptions are printed and
                    // swallowed, so a failed play leaves the icon unchanged.
                    if (Download.checkUrl(gob.getTeacherVoiceUrl(), 2) == false) {
                        SimpleMediaPlayer.getInstance().playRecord(gob.getTeacherVoiceUrl());
                    } else {
                        String localPath = Download.getLocalPath(2, gob.getTeacherVoiceUrl());
                        SimpleMediaPlayer.getInstance().playRecord(localPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_rank = (Button) alertDialogView.findViewById(R.id.btn_rank);
        btn_rank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Playback is stopped before the dialog is cancelled, so audio does not go on
                // after it closes.
                SimpleMediaPlayer.getInstance().stopRecord();
                alertDialogView.cancel();
            }
        });
    }

    private void downLoadAskVoice(GetOrderBean chatStatus) {
        try {

            // A download is started only when checkUrl returns false. Exceptions are printed and
            // swallowed, so the dialog still opens.
            if (Download.checkUrl(chatStatus.getTeacherVoiceUrl(), 2) == false) {
                VoiceDownloadForAboutClass voiceDownLoadForSession = new VoiceDownloadForAboutClass(this, chatStatus);
                voiceDownLoadForSession.performDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every handler writes to iv_voice_ask, so this listener only works after creatRankdialog has
     * bound that view.
     */
    MediaPlayerListener02 mpl = new MediaPlayerListener02() {

        @Override
        public boolean onStart(int path_status) {
            Log.v("TAG", "onStart");
            // Any animation left from an earlier play is stopped and the still image restored
            // before a new one starts.
            if (animationDrawable != null) {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                iv_voice_ask.clearAnimation();
                iv_voice_ask.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
            }
            // The animation resource is set and then read back as an AnimationDrawable; the cast
            // depends on that resource being an animation list.
            iv_voice_ask.setImageResource(R.anim.chatting_item_msg_voice_ani);
            animationDrawable = (AnimationDrawable) iv_voice_ask.getDrawable();
            animationDrawable.start();

            return super.onStart(path_status);
        }

        @Override
        public void onPrepare(int path_status) {
            super.onPrepare(path_status);

            // Status 0 resets the icon only while the animation is running; statuses 2 and 3 reset
            // it unconditionally; other values leave it as is.
            switch (path_status) {
                case 0:
                    if (animationDrawable != null && animationDrawable.isRunning()) {
                        animationDrawable.stop();
                        iv_voice_ask.clearAnimation();
                        iv_voice_ask.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
                    }
                    break;

                case 2:
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    iv_voice_ask.clearAnimation();
                    iv_voice_ask.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
                    break;

                case 3:
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    iv_voice_ask.clearAnimation();
                    iv_voice_ask.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
                    break;
                default:
                    break;
            }

        }

        @Override
        public boolean onFinish() {
            Log.v("TAG", "onFinish");
            Log.v("TAG", "放录音结束");
            // No null check here: this relies on onStart having already run and set
            // animationDrawable.
            animationDrawable.stop();
            iv_voice_ask.clearAnimation();
            iv_voice_ask.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
            SimpleMediaPlayer.getInstance().stopRecord();
            return super.onFinish();
        }

        @Override
        public boolean onFail() {
            // On failure the icon goes back to the still image and the player is stopped, just as
            // when playback finishes.
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            iv_voice_ask.clearAnimation();
            iv_voice_ask.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
            SimpleMediaPlayer.getInstance().stopRecord();
            return super.onFail();
        }

    };
}
