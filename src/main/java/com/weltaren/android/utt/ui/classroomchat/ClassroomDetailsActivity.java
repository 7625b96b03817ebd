/*
 * Shows a class's members and its weekly timetable on one screen, with two radio buttons that
 * decide which of the two panes is visible. onCreate binds the views and builds a seven-tab day
 * strip inside a horizontal scroll view. It then sends two POST requests keyed by the registered
 * user's class id. Members come back split by role into a teacher row and a student grid, and the
 * schedule comes back as courses sorted by weekday into seven lists. Those lists sit in static
 * fields so the static pager adapter can hand each day's list to a MyCourseFragment, and the day
 * tabs and the ViewPager drive each other in both directions.
 */
package com.weltaren.android.utt.ui.classroomchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.classroomchat.adapter.SyllabusdAdapter;
import com.weltaren.android.utt.ui.classroomchat.bean.MyCourse;
import com.weltaren.android.utt.ui.classroomchat.bean.MyCourseList;
import com.weltaren.android.utt.ui.classroomchat.bean.Syllabus;
import com.weltaren.android.utt.ui.classroomchat.bean.Teacher;
import com.weltaren.android.utt.ui.classroomchat.fragment.MyCourseFragment;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.view.MyRadioGroup;
import com.weltaren.android.utt.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/*此页面课程表由于我们规定是按周计算，所以我们此处使用viewpager来加载7个填充页绑定对应的数据*/

public class ClassroomDetailsActivity extends BaseActivity {
    
    /**
     * Pane holding the day tabs and the timetable pager; it is visible only while the timetable
     * radio button is selected.
     */
    private RelativeLayout syllabus_rl;
    private LinearLayout teachersAndStudents_ll;
    private RadioButton teachersStudents_radioButton;
    private RadioButton syllabus_radioButton;
    /**
     * Underlines for the two top buttons: the selected one is drawn 6 px tall in btn_bg, the other
     * 2 px tall in line_color.
     */
    private ImageView teachersStudents_line;
    private ImageView syllabus_line;
    
    /*教师和学生信息的变量名*/
    private LinearLayout teacher_ll;
    private GridView student_gridview;
    private SyllabusdAdapter syllabusdAdapter;
    /**
     * Members filtered from the member response by role; coll_student also backs the grid adapter,
     * so grid positions index straight into it.
     */
    private List<Syllabus> coll_student;
    private List<Syllabus> coll_teacher;
    private TextView theme;
    
    /*课程表的变量名*/
    // 装载课程列表的集合
    public static List<MyCourse> coll;
    // 排序之后的课程列表的集合
    public static List<MyCourseList> myCourseLists;
    
    //课程表viewpager所需数据
    public static final String ARGUMENTS_NAME = "arg";
    private MyRadioGroup        rg_nav_content;                                   //存放tab布局
    /**
     * Replaced in onCreate by seven localized weekday names, Monday first; its length also fixes
     * the tab count and the pager page count.
     */
    public static String[]         tabTitle = new String[7];         //tab栏文字
    /**
     * Placeholder dates, overwritten in onCreate from the current time and again when the schedule
     * arrives; index i holds the date shown under tab i.
     */
    public static  String[]         tabDate = {"2014/04/14", "2014/04/15", "2014/04/16",
        "2014/04/17", "2014/04/18", "2014/04/19", "2014/04/20"};              //tab栏显示日期
    private ImageView           iv_nav_indicator;                                 //tab下标
    /**
     * Left edge in pixels where the indicator last stopped, used as the start x of the next slide
     * animation and updated after each tab change.
     */
    private int                 currentIndicatorLeft = 0;                         //计算当前选中项离左边的距离，用于滑动动画的初始位置
    /**
     * A quarter of the screen width, used both for the indicator and for each tab's radio button,
     * so about four tabs show at once.
     */
    private int                 indicatorWidth;                                   //选中时的tab宽度
    private SyncHorizontalScrollView     mHsv;                                            //HorizontalScrollView来存放tab布局
    private TextView            tv_date;                                          //填充tab的日期Text
    private TabFragmentPagerAdapter      mAdapter;
    private ViewPager           mViewPager;
    private RelativeLayout      rl_nav;
    private LayoutInflater mInflater;
    private ImageView           iv_nav_left, iv_nav_right;    
    /**
     * Read from the launching intent and only forwarded to the teacher detail screen.
     */
    private String lessonScheduleId;
    
    //获取课程表所需要的变量名
    public static MyCourseList myCourseList;
    
    /**
     * Call order matters: findViewById() must run before initView() and setListener2(), which use
     * the tab strip, indicator, scroll view and pager it binds, and initNavigationHSV() checks tab
     * 0 before setListener2() installs the checked-change listener.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_details);
        // The weekday order must match separateData, where list 0 holds week "1" and list 6 holds
        // week "0".
        tabTitle = new String[] { getString(R.string.monday),
                getString(R.string.tuesday), getString(R.string.wednesday),
                getString(R.string.thursday), getString(R.string.friday),
                getString(R.string.saturday), getString(R.string.sunday) };
        theme = (TextView) findViewById(R.id.theme);
        theme.setText(getString(R.string.we_class_details));
        // Seeds the tab dates for the current week before the server answers, so the strip has
        // labels at once; TimeUtil.dateToWeek takes the time as a string.
        List<String> list = TimeUtil.dateToWeek(System.currentTimeMillis()+"");
        tabDate = list.toArray(new String[list.size()]);
        lessonScheduleId = getIntent().getStringExtra("lessonScheduleId");
        init();
        setListener();
        findViewById();
        initView();
        setListener2();
        requestNet();//加载教师和学生
        requestNetSyllabus();//加载课程表
        // Paired with the removal in onDestroy, so the inherited stack holds this screen only
        // while it is alive.
        stack.add(this);
    }
    
    protected void onDestroy() {
        super.onDestroy();
        stack.remove(this);
    }

    /**
     * 实例化变量名
     */
    private void init() {
        teachersAndStudents_ll = (LinearLayout) findViewById(R.id.teachersAndStudents_ll);
        syllabus_rl = (RelativeLayout) findViewById(R.id.syllabus_rl);
        teachersStudents_radioButton = (RadioButton) findViewById(R.id.teachersStudents_radioButton);
        syllabus_radioButton = (RadioButton) findViewById(R.id.syllabus_radioButton);
        teachersStudents_line = (ImageView) findViewById(R.id.teachersStudents_line);
        syllabus_line = (ImageView) findViewById(R.id.syllabus_line);
        /*实例化教师和学生信息的变量名*/
        teacher_ll = (LinearLayout) findViewById(R.id.teacher_ll);
        student_gridview = (GridView) findViewById(R.id.student_gridview);
        // Grid position maps directly to coll_student because that same list is handed to the grid
        // adapter in setData.
        student_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Syllabus syllabus = coll_student.get(position);
                String studentId = syllabus.getId();
                new HeadImgOnClickListener(ClassroomDetailsActivity.this, studentId, 0, 0 ).execute();
            }
        });
    }
    
    /**
     * 设置监听
     */
    private void setListener() {
        // The two handlers mirror each other: each recolors both buttons, swaps the underline
        // heights (6 px against 2 px, raw pixels) and shows exactly one of the two panes.
        teachersStudents_radioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                teachersStudents_radioButton.setTextColor(getResources().getColor(R.color.btn_bg));
                syllabus_radioButton.setTextColor(getResources().getColor(R.color.gray));
                teachersStudents_line.setBackgroundResource(R.color.btn_bg);
                teachersStudents_line.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), 6));
                syllabus_line.setBackgroundResource(R.color.line_color);
                syllabus_line.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), 2));
                teachersAndStudents_ll.setVisibility(View.VISIBLE);
                syllabus_rl.setVisibility(View.GONE);
            }
        });
        syllabus_radioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                teachersStudents_radioButton.setTextColor(getResources().getColor(R.color.gray));
                syllabus_radioButton.setTextColor(getResources().getColor(R.color.btn_bg));
                syllabus_line.setBackgroundResource(R.color.btn_bg);
                syllabus_line.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), 6));
                teachersStudents_line.setBackgroundResource(R.color.line_color);
                teachersStudents_line.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), 2));
                syllabus_rl.setVisibility(View.VISIBLE);
                teachersAndStudents_ll.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * 请求网络获取课程表
     */
    
    private void requestNetSyllabus(){
        // Posts the registered user's class id; the reply arrives in currLisSyllabus.
        BaseApplication.mNetUtils.requestHttpsPost(ClassroomDetailsActivity.this,
                "classesChat_getClassesSchedule.do?", new Object[] { "classesId" },
                new Object[] { BaseApplication.getRegBean().getClassesId()}, currLisSyllabus,
                false);
        
    }
    
    /** 请求网络监听 */
    private OnCallBackListener currLisSyllabus = new OnCallBackListener() {

        @Override
        public void OnCallBackData(BaseBean result) {
            // Codes 1 and 2 both carry schedule data and are bound the same way; any other code
            // shows the server's message as a toast. The code string must be numeric, since
            // Integer.parseInt throws NumberFormatException otherwise.
            int code =  Integer.parseInt(result.getCode());
            if (code == 1) {
                setDataSyllabus(result.getData());
            }else if (code == 2) {
                setDataSyllabus(result.getData());
            }
            else {
                Toast.makeText(ClassroomDetailsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    /** 绑定课程表数据*/
    private void setDataSyllabus(String data) {
        // An empty array returns before any adapter is created, so the pager stays without pages.
        coll = JSON.parseArray(data, MyCourse.class); // 解析coll_str为coll集合
        if(coll.size()== 0){
            return;
        }
        // Must run after the empty check because it reads the first course.
        int currentItem = setTabDateAndCurrent();//设置课程表第一天到最后一天的日期，viewpager显示的第几页！
        
        // 将课程列表存入每天的课程表中
        myCourseList = new MyCourseList();
        myCourseLists = new ArrayList<MyCourseList>(); // 装载每天课程列表的集合

        separateData();
         
        
        // The adapter is created only after coll and myCourseLists are filled, so every getItem
        // call finds seven lists.
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        //默认选中
        mViewPager.setCurrentItem(currentItem);
    }
    /**获取课程表第一天到最后一天的日期，viewpager显示的第几页*/
    private int setTabDateAndCurrent(){        
        // Only the first course's mondayTime and currentDate are read, and they are used for the
        // whole response.
        String mondayTime = coll.get(0).getMondayTime();//获取星期一的时间
        List<String> list = TimeUtil.dateToWeek(mondayTime); //根据星期一的时间获取一周的日期表
        tabDate = list.toArray(new String[list.size()]);  //转换为字符串数组
        
        //获取viewpager默认显示的页数
        String currentDate = coll.get(0).getCurrentDate();//获取服务器时间
        // Converts the server time to the same string form as the tabDate entries so equals can
        // match them. If it equals tabDate[3], page 3 (Thursday) opens; with no match the loop
        // leaves 0 and Monday opens.
        String currentTime = TimeUtil.getCourseDayOther(currentDate);
        int currentItem = 0;        
        for (int i = 0; i < tabDate.length; i++) {
            if(currentTime.equals(tabDate[i])){
                currentItem = i;
                break;
            }
        }
        return currentItem;
    }
    
    /**将数据按星期分类，每天一个课程列表存入myCourseLists*/
    private void separateData() {
        // 将所有课程数据按天分类存储到下列集合中
        List<MyCourse> mCourses1 = new ArrayList<MyCourse>();
        List<MyCourse> mCourses2 = new ArrayList<MyCourse>();
        List<MyCourse> mCourses3 = new ArrayList<MyCourse>();
        List<MyCourse> mCourses4 = new ArrayList<MyCourse>();
        List<MyCourse> mCourses5 = new ArrayList<MyCourse>();
        List<MyCourse> mCourses6 = new ArrayList<MyCourse>();
        List<MyCourse> mCourses7 = new ArrayList<MyCourse>();
        
        

        // Week codes "1" to "6" go to Monday through Saturday and "0" goes to Sunday, the seventh
        // list; any other value, or a null week, is dropped. A course with week "0" therefore
        // shows on page 6.
        for (int i = 0; i < coll.size(); i++) {
            if("1".equals(coll.get(i).getWeek())){
                mCourses1.add(coll.get(i));
            }else if("2".equals(coll.get(i).getWeek())){
                mCourses2.add(coll.get(i));
            }else if("3".equals(coll.get(i).getWeek())){
                mCourses3.add(coll.get(i));
            }else if("4".equals(coll.get(i).getWeek())){
                mCourses4.add(coll.get(i));
            }else if("5".equals(coll.get(i).getWeek())){
                mCourses5.add(coll.get(i));
            }else if("6".equals(coll.get(i).getWeek())){
                mCourses6.add(coll.get(i));
            }else if("0".equals(coll.get(i).getWeek())){
                mCourses7.add(coll.get(i));
            }
        }

        // Lists are appended Monday to Sunday so the list index equals both the pager position and
        // the tabTitle index. Empty days still get a list, which keeps exactly seven entries.
        myCourseList.setCourseLists(mCourses1);
        myCourseLists.add(myCourseList);

        myCourseList = new MyCourseList();
        myCourseList.setCourseLists(mCourses2);
        myCourseLists.add(myCourseList);

        myCourseList = new MyCourseList();
        myCourseList.setCourseLists(mCourses3);
        myCourseLists.add(myCourseList);

        myCourseList = new MyCourseList();
        myCourseList.setCourseLists(mCourses4);
        myCourseLists.add(myCourseList);

        myCourseList = new MyCourseList();
        myCourseList.setCourseLists(mCourses5);
        myCourseLists.add(myCourseList);

        myCourseList = new MyCourseList();
        myCourseList.setCourseLists(mCourses6);
        myCourseLists.add(myCourseList);

        myCourseList = new MyCourseList();
        myCourseList.setCourseLists(mCourses7);
        myCourseLists.add(myCourseList);

    }
    
    /**
     * 监听器(课程表)
     */
    private void setListener2() {
        // ViewPager滑动时改变RadioGruop的选项
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Swiping selects the matching tab by clicking its radio button, so swipes and taps
            // share one path, and the guard skips positions past the tab count. ViewPager ignores
            // setCurrentItem for the page already shown, so the round trip through
            // onCheckedChanged does not loop.
            @Override
            public void onPageSelected(int position) {
                if (rg_nav_content != null
                        && rg_nav_content.getChildCount() > position) {
                    // Each tab item is a LinearLayout whose first child is the radio button, as
                    // built in initNavigationHSV.
                    LinearLayout view = ((LinearLayout) rg_nav_content.getChildAt(position));
                    RadioButton radioButton = (RadioButton) view.getChildAt(0);
                    radioButton.performClick();
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 当RadioGruop的选项改变时移动布局
        rg_nav_content
                .setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(MyRadioGroup group,
                            int checkedId) {
                        // checkedId doubles as the child index because initNavigationHSV sets each
                        // radio button's id to its position.
                        if (rg_nav_content.getChildAt(checkedId) != null) {
                            // Slides the indicator sideways from its last stop to the chosen tab's
                            // left edge. setFillAfter keeps it there after the 100 ms animation,
                            // since the view itself never moves.
                            TranslateAnimation animation = new TranslateAnimation(
                                    currentIndicatorLeft,
                                    ((LinearLayout) rg_nav_content .getChildAt(checkedId)).getLeft(),
                                    0f, 0f);
                            animation.setInterpolator(new LinearInterpolator());
                            animation.setDuration(100);
                            animation.setFillAfter(true);
                            iv_nav_indicator.startAnimation(animation);

                            mViewPager.setCurrentItem(checkedId);

                            // Stored after the animation starts so the next slide begins where
                            // this one ended.
                            currentIndicatorLeft = ((LinearLayout) rg_nav_content
                                    .getChildAt(checkedId)).getLeft();
                            // Scrolls so the chosen tab sits two slots from the left edge. If each
                            // tab item is w wide, tab 5 gives 5w - 2w = 3w. Tabs 0 and 1 give 0 -
                            // 2w, which is below zero, so HorizontalScrollView clamps it to 0 and
                            // the strip returns to its start. Reading child 2 needs at least three
                            // tabs.
                            mHsv.smoothScrollTo(
                                    (checkedId > 1 ? ((LinearLayout) rg_nav_content .getChildAt(checkedId)).getLeft() : 0)
                                            - ((LinearLayout) rg_nav_content .getChildAt(2)).getLeft(), 0);
                        }
                    }
                });

    }
    

    /**
     * 获取当前屏幕的信息
     */
    private void initView() {
        // On a screen 1080 px wide this gives 270 px for each tab and for the indicator.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        indicatorWidth = dm.widthPixels / 4;
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
        // Hands the scroll view its container and the left and right arrow images; their handling
        // lives in SyncHorizontalScrollView.
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
        //填充tab
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();
    }


    /**
     * 初始化tab
     */
    @SuppressWarnings("deprecation")
    private void initNavigationHSV() {
        // Clears the old tabs so a rebuild does not append duplicates.
        rg_nav_content.removeAllViews();
        
        for (int i = 0; i < tabTitle.length; i++) {
            // Reads tabDate[i] for each tabTitle index, so tabDate must hold at least seven
            // entries.
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_date.setText(tabDate[i]);
            // Tapping the date text clicks the sibling radio button, so the whole item acts as one
            // tab.
            tv_date.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RadioButton radioButton = (RadioButton) ((LinearLayout) v.getParent()).getChildAt(0);
                    radioButton.performClick();
                }
            });
            RadioButton rb = (RadioButton) view.findViewById(R.id.rb_week);
            // The id equals the position, which onCheckedChanged relies on to find both the child
            // and the pager page.
            rb.setId(i);
            rb.setText(tabTitle[i]);
            rb.setLayoutParams(new LinearLayout.LayoutParams((indicatorWidth), LinearLayout.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(view);
        }
        
        //默认选中第一个
        rg_nav_content.check(0);
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (MyRadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
        iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    
    /**
     * 请求网络获取教师和学生信息
     */
    private void requestNet() {
        // Uses the same class id as the schedule request; the member reply arrives in currLis.
        BaseApplication.mNetUtils.requestHttpsPost(ClassroomDetailsActivity.this,
                "classesChat_getClassesMembers.do?", new Object[] { "classesId" },
                new Object[] { BaseApplication.getRegBean().getClassesId()}, currLis,
                true);
    }

    /** 请求网络监听 */
    private OnCallBackListener currLis = new OnCallBackListener() {

        @Override
        public void OnCallBackData(BaseBean result) {
            // Only code 1 binds members here, unlike the schedule callback, which also accepts 2.
            if (Integer.parseInt(result.getCode()) == 1) {
                setData(result.getData());
            } else {
                Toast.makeText(ClassroomDetailsActivity.this,
                        result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };


    /** 绑定数据 */
    private void setData(String data) {
        // Role matching ignores case, so "s" and "S" both count as students; members with any
        // other role land in neither list.
        List<Syllabus> syllabuss = JSON.parseArray(data, Syllabus.class);
        coll_student = new ArrayList<Syllabus>();
        coll_teacher = new ArrayList<Syllabus>();
        for (Syllabus syllabus : syllabuss) {
            if (syllabus.getRole().equalsIgnoreCase("S")) {
                coll_student.add(syllabus);
            } else if (syllabus.getRole().equalsIgnoreCase("T")) {
                coll_teacher.add(syllabus);
            }
        }
        // Teacher rows are appended to teacher_ll in coll_teacher order.
        for (int t_list_i = 0; t_list_i < coll_teacher.size(); t_list_i++) {
            LinearLayout ll_item_teacher = (LinearLayout) LayoutInflater.from(ClassroomDetailsActivity.this).inflate(
                    R.layout.item_teacher_info, null);
            CircleImageView headimg = (CircleImageView) ll_item_teacher.findViewById(R.id.headimg);
            TextView name = (TextView) ll_item_teacher.findViewById(R.id.name);
            name.setText(coll_teacher.get(t_list_i).getName());
            HeadImage.displayHeadimg(headimg, coll_teacher.get(t_list_i).getHeadImgUrl(), coll_teacher.get(t_list_i).getId(), 2, ClassroomDetailsActivity.this);
            ll_item_teacher.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tapped row's position among teacher_ll's children serves as the index
                    // into coll_teacher, which matches only while teacher_ll holds nothing but
                    // these rows, added in list order.
                    LinearLayout v_parent = (LinearLayout) v.getParent();
                    int i = v_parent.indexOfChild(v);
                    Intent intent = new Intent(ClassroomDetailsActivity.this, TeacherInfoActivity02.class);
                    // Copies the display fields into a Teacher, which travels as a Serializable
                    // extra together with lessonScheduleId.
                    Teacher teacher = new Teacher();
                    teacher.setHeadImgUrl(coll_teacher.get(i).getHeadImgUrl());
                    teacher.setId(coll_teacher.get(i).getId());
                    teacher.setIntro(coll_teacher.get(i).getIntro());
                    teacher.setName(coll_teacher.get(i).getName());
                    teacher.setSexId(coll_teacher.get(i).getSexId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Teacher", teacher);
                    bundle.putString("lessonScheduleId", lessonScheduleId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            teacher_ll.addView(ll_item_teacher);
        }
        // The grid shares coll_student with the item click listener, which keeps their positions
        // aligned.
        syllabusdAdapter = new SyllabusdAdapter(ClassroomDetailsActivity.this, coll_student);
        student_gridview.setAdapter(syllabusdAdapter);
    }
    
    /**
     * 课程表ViewPager适配器
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds one fragment per page and puts that day's list from myCourseLists under
         * ARGUMENTS_NAME. FragmentPagerAdapter keeps fragments it has already created, so getItem
         * runs only the first time a page is needed.
         */
        public Fragment getItem(int position) {
            // 获取每个position下的集合放入不同的fragment中
            MyCourseFragment ft = new MyCourseFragment();
            Bundle bundle = new Bundle();
            // coll is already set once the adapter exists, because setDataSyllabus assigns it
            // first; without this bundle the fragment would get no arguments.
            if (coll != null) {
                bundle.putSerializable(ARGUMENTS_NAME, myCourseLists.get(position));
                ft.setArguments(bundle);
            }
            return ft;

        }

        

        /**
         * Seven pages, one per tabTitle entry, so myCourseLists must hold at least this many
         * lists.
         */
        public int getCount() {
            return tabTitle.length;
        }

    }

}
