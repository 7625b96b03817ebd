/*
 * Holds app-wide settings as static fields: server base addresses, path segments, and endpoint
 * names in the form controller_action.do. It also holds page sizes, local storage paths and one
 * shared foreground flag. Most endpoint names end with "?" so query parameters can follow
 * directly, but some do not. The base address and path-segment fields are not final and can be
 * reassigned at run time. The storage paths are computed once, when the class is first loaded.
 */
package com.weltaren.android.utt.utils;

import android.os.Environment;

public class Constants {
	/**
	 * Empty by default and not final, so any code can set it at run time.
	 */
	public static String MARKET = "";
	/**
	 * This and the next two base addresses are public, static and not final, so every later read
	 * sees whatever value was last assigned.
	 */
	public static  String HIP = "http://203.0.113.10:8181/";
    public static String IP = "http://api.service.example:81/";
	/**
	 * Ends with "?path=", so a file path appended straight after it becomes the value of the path
	 * parameter.
	 */
	public static String DOWNLOADPREURL = "http://api.service.example:7080/utt_file/"+ "/download.do?path=";
	/**
	 * Each path segment ends with "/", so an endpoint name can follow it with no separator.
	 */
	public static String IP_PARAM = "utt/app/";// 应用接口域
	public static String IP_WAP = "utt/wap/";// 静态网页域
    public static String IP_PARAM_OTHER = "utt/file/";// 文件上传、下载
	/**
	 * Final, unlike the base addresses, so it cannot change at run time.
	 */
	public static final String VERSION = "2.1.1"; // 版本号
	public static final String PLATFORM = "1"; // 平台(1:Android)
	/**
	 * The request counts below are all compile-time constants and range from 1 to 100.
	 */
	public static final int REQUEST_FIRST_NUM = 1; // 第一次请求数量
	public static final int REQUEST_NUM = 12;
	public static final int CLASSROOM_CHAT_REQUEST_NUM = 3; // 教室聊天上拉加载数量
	public static final int SCORE_RANK_REQUEST_NUM = 100; // 积分排行榜上拉加载数量
	public static final int TRANSLATION_CIRCLE_REQUEST_NUM = 6; // 翻译圈请求条数
	public static final int QUESTIONS_CIRCLE_REQUEST_NUM = 20; // 答疑圈请求条数
	public static final String APP_PKG = "com.weltaren.android.utt"; // 包名
	public static final int DB_VERSION = 3; // 数据库版本

	/**
	 * REGISTER and ACCOUNT_REGISTER hold the same string.
	 */
	public static final String REGISTER = "account_register.do?"; // 用户注册
	public static final String LOGIN = "account_login.do?"; // 用户登录
	public static final String OTHERLOGIN = "account_otherLogin.do?"; // 第三方登录
	public static final String SENDAUTHCODE = "account_sendAuthCode.do?"; // 获取验证码
	public static final String SENDAUTHCODEVALIDATE = "account_sendAuthCodeValidate.do?"; // 验证验证码
	/**
	 * Unlike its neighbours this name has no trailing "?".
	 */
	public static final String FINDPWD = "account_findPwd.do"; // 找回密码
	public static final String CHOOSECLASSES = "classes_chooseClasses.do?"; // 选择班级并注册
	public static final String ACCOUNT_LOGINOUT = "account_loginOut.do?"; // 注销自动登录
	public static final String ACCOUNT_REGISTER = "account_register.do?"; // 注册与开通微信登录
	public static final String ACCOUNT_UPDATEDND = "account_updateDnd.do?"; // 修改消息免打扰状态
	public static final String ACCOUNT_SETLASTALIAS = "account_setLastAlias.do?"; // 单双师(老师每次登录设置最后存在角色为别名)
	public static final String ACCOUNT_ANONYMOUSLOGIN = "account_anonymousLogin.do?"; // 匿名登录

	public static final String GETSTUDENTBYLIKE = "friend_getStudentByLike.do?"; // 查询学生
	public static final String GETALLLEVEL = "classes_getAllLevel.do?"; // 查询级别
	public static final String GETSTUDENTBYCLASSES = "friend_getStudentByClasses.do?"; // 班级查询学员
	public static final String GETSTUDENTBYAREA = "friend_getStudentByArea.do?"; // 地域查询
	public static final String GETSTUDENTBYLEVEL = "friend_getStudentByLevel.do?"; // 级别查询
	public static final String APPLYFRIEND = "friend_applyFriend.do?"; // 申请好友
	/**
	 * The constant name says confirm, but the action it holds is acceptFriend.
	 */
	public static final String CONFIRMFRIEND = "friend_acceptFriend.do?"; // 确认好友
	public static final String GETMYFRIENDS = "friend_getMyFriends.do?"; // 获取好友
	public static final String GETCHATRECORDS = "studentChat_getChatRecords.do?"; // 学友交流聊天记录
	public static final String TRANSLATECHAT = "studentChat_translateChat.do?"; // 消息翻译
	public static final String SENDCHATPROMPT = "studentChat_sendStudentChatPrompt.do?"; // 上送未读消息同步信息

	public static final String PROCESSINGFRIENDMSGLIST = "friend_processingFriendMsgList.do?"; // 获取申请好友消息
	public static final String DELETEPROCESSFRIENDMSG = "friend_deleteProcessFriendMsg.do?"; // 删除好友消息

	public static final String GETCLASSESSCHEDULE = "classesChat_getClassesSchedule.do?"; // 获取班级课程多日历
	public static final String GETCURRENTLESSON = "classesChat_getCurrentLesson.do?"; // 获取当前课程
	public static final String GETLESSONEMPHASIS = "classesChat_getLessonEmphasis.do?"; // 获取课程重点
	public static final String STUDENTCOLLECT_SAVESHAREPLATFORM = "studentCollect_saveSharePlatform.do?"; // 保存分享到第三方
	public static final String GETCLASSESMEMBERS = "classesChat_getClassesMembers.do?"; // 获取班级成员
	public static final String GETSTUDENTCOLLECT = "studentCollect_getStudentCollect.do?"; // 获取学友收藏
	public static final String DELESTUDENTCOLLECT = "studentCollect_deleStudentCollect.do?"; // 删除学友收藏别
	public static final String GETEMPHASISCOLLECT = "studentCollect_getEmphasisCollect.do?"; // 重点收藏别
	public static final String GETQUESTIONCOLLECT = "studentCollect_getQuestionCollect.do?"; // 题目收藏
	public static final String GETLESSONPLAN = "studentCollect_getLessonplan.do?"; // 课程计划
	public static final String SENDCLASSESCHATPROMPT = "classesChat_sendClassesChatPrompt.do?"; // 上送未读消息同步信息
	public static final String SAVESTUDENTCOLLECT = "studentCollect_saveStudentCollect.do?"; // 保存收藏
	public static final String SAVESTUDENTSCORE = "teacher_saveStudentScore.do?"; // 保存打分
	public static final String CHATRECORDS = "classesChat_chatRecords.do?"; // 课堂聊天记录
	public static final String CLASSESCHAT_CHATMSGBYMSGID = "classesChat_chatMsgByMsgId.do?"; // 课堂聊天下拉刷新

	public static final String ASKCIRCLE_QUERYINDEXASKNEW = "askcircle_queryIndexAskNew.do?"; // 主页答疑圈接口
	/**
	 * This uses the param_ controller rather than askcircle_, even though it sits with the ask
	 * circle entries.
	 */
	public static final String ASKCIRCLE_BANNERPIC = "param_bannerPic.do?"; // 主页答疑圈公告接口
	public static final String RANDOMFRIEND = "randomChat_randomFriend.do?"; // 随机匹配学友接口
	public static final String RANDOMCHAT_SENDCHATMSG = "randomChat_sendChatMsg.do?"; // 首创消息
	public static final String RANDOMCHAT_CHATMSGBYMSGID = "randomChat_chatMsgByMsgId.do?"; // 随机聊天下拉刷新

	public static final String CORNER_FINDCORNERBYID = "corner_findCornerById.do?"; // 查找角落
	public static final String CORNER_JOINCORNER = "corner_joinCorner.do?"; // 加入角落
	public static final String QUITCORNER = "corner_quitCorner.do?"; // 退出角落
	public static final String CREATECORNER = "corner_createCorner.do?"; // 创建角落
	public static final String CORNERCHAT_SENDCHATMSG = "cornerChat_sendChatMsg.do?"; // 角落聊天
	public static final String CORNERCHAT_QUERYCHATMSG = "cornerChat_queryChatMsg.do?"; // 查询聊天记录
	public static final String CORNERCHAT_CHATMSGBYMSGID = "cornerChat_chatMsgByMsgId.do?"; // 下拉刷新聊天记录
	public static final String QUERYOWNCORNERS = "corner_queryOwnCorners.do?"; // 查询角落
	public static final String CORNER_QUERYMEMBERS = "corner_queryMembers.do?"; // 查询成员

	/**
	 * The action here belongs to the lessonAppoint controller family under the help_ prefix.
	 */
	public static final String HELP = "help_goLessonAppoint.do?"; // 帮助说明页

	public static final String UPDATESTUDENT = "account_updateStudent.do?"; // 修改用户信息
	public static final String UPDATESTUDENTMOBILE = "account_updateStudentMobile.do?"; // 修改用户手机号
	public static final String STUDENTDETAILS = "account_studentDetails.do?"; // 用户查询自己信息
	public static final String GETAREALIST = "account_getAreaList.do?"; // 查询省市
	public static final String FRIEND_GETADDRESSBOOKFRIEND = "friend_getAddressBookFriend.do?"; // 通讯录导入好友
	public static final String DELFRIEND = "friend_delFriend.do?"; // 删除好友
	public static final String IDENTIFICATION_SAVE = "identification_save.do?"; // 提交实名
	public static final String IDENTIFICATION_LIST = "identification_list.do?"; // 实名列表
	public static final String CLASSESSCHEDULE_GETSCHEDULELIST = "classesSchedule_getScheduleList.do?"; // 获取班级未来一周课程表
	public static final String CLASSESSCHEDULE_GOCLASSROOM = "classesSchedule_goClassroom.do?"; // 前往教室接口
	/**
	 * Carries no controller prefix, unlike the other endpoint names.
	 */
	public static final String UPLOAD = "upload.do?"; // 文件上传
	public static final String ATTENTION_ATTENTION = "attention_attention.do?"; //关注名师

	public static final String STUDENTCOLLECT_GETASKCOLLECT = "studentCollect_getAskCollect.do?"; // 根据课程、学科、状态获取答疑收藏记录
	public static final String ATTENTION_LIST = "attention_list.do?"; //查询关注的名师

	public static final String FCIRCLE_QUERYQUESTION = "fcircle_queryQuestion.do?"; //查询翻译圈问题
	public static final String FCIRCLE_PRAISEQUESTION = "fcircle_praiseQuestion.do?"; //问题点赞、取消点赞
	public static final String FCIRCLE_DELETEQUESTION = "fcircle_deleteQuestion.do?"; //删除问题
	public static final String FCIRCLE_CREATEQUESTION = "fcircle_createQuestion.do?"; //创建问题
	public static final String FCIRCLE_REPLYQUESTION = "fcircle_replyQuestion.do?"; //发布翻译
	public static final String FCIRCLE_DELETEREPLY = "fcircle_deleteReply.do?"; //删除翻译

	public static final String UTTHELPER_MSGBYID = "uttHelper_msgById.do?"; //查询指定UTT后台消息
	public static final String UTTHELPER_MSGLIST = "uttHelper_msgList.do?"; //查询UTT后台消息列表

	public static final String STUDENTCHAT_CHATMSGBYMSGID = "studentChat_chatMsgByMsgId.do?"; // 学友交流聊天记录
	public static final String LASTRECORDS_QUERYLASTRECORDS = "lastRecords_queryLastRecords.do?"; // 退出电子书时查询上次学习记录

	public static final String ASKCIRCLE_CREATEASKQUESTION = "askcircle_createAskQuestion.do?"; // 发布问答（新版本）
	public static final String ASKCIRCLE_QUERYASKQUESTION = "askcircle_queryAskQuestion.do?"; // 查询问答（新版本）
	public static final String ASKCIRCLE_PRAISEASK = "askcircle_praiseAsk.do?"; // 问题点赞
	public static final String ASKCIRCLE_QUERYFRIENDANSWERS = "askcircle_queryFriendAnswers.do?"; // 查询指定回答（虚拟班）(新版本)
	public static final String ASKCIRCLE_PRAISEANSWERS = "askcircle_praiseAnswers.do?"; // 回答点赞
	public static final String ASKCIRCLE_CREATEANSWERS = "askcircle_createAnswers.do?"; // 创建回答(新版本)
	public static final String ASKCIRCLE_QUERYONLYQUESTION = "askcircle_queryOnlyAskQuestion.do?"; // 查询只有问题列表(新版本)
	public static final String ASKCIRCLE_QUERYMYASKNEW = "askcircle_queryMyAskNew.do?"; // 答疑圈我的问题接口
	public static final String ASKCIRCLE_QUERYMODULEASKNEW = "askcircle_queryModuleAskNew.do?"; // 答疑圈推荐问题接口
    /**
     * This name ends in ".do" with no "?", unlike the other askcircle_ entries.
     */
    public static final String DELETEASKQUESTION = "askcircle_deleteAskQuestion.do";//删除问题

	// 静态课程添加接口
	public static final String STATICCATEGORY_INDEX = "staticLesson_index.do?"; // 查找静态学科格式
	public static final String STATICLESSON_QUERYCOURSE = "staticLesson_queryCourse.do?"; // 静态课程添加
	public static final String STATICLESSON_SUBMITPROGRESS = "staticLesson_submitProgress.do?"; // 提交课程进度

	// 套餐
	public static final String STUDENTCOMBO_QUERYCOMBO = "studentCombo_queryCombo.do?"; // 查询套餐
	public static final String STUDENTCOMBO_SAVESTUDENTCOMBO = "studentCombo_saveStudentCombo.do?"; // 保存学生套餐

	// 约课
	public static final String LESSONAPPOINT_AGAINAPPOINT = "lessonAppoint_againAppoint.do?";
	/**
	 * In this group only LESSONAPPOINT_AGAINAPPOINT and LESSONAPPOINT_PUSH end with "?".
	 * LESSONAPPOINT_PUSH also uses the param_ controller instead of lessonAppoint_.
	 */
	public static final String LESSONAPPOINT_COMPLETEFORSTUDENT = "lessonAppoint_completeForStudent.do";
	public static final String LESSONAPPOINT_COMPLETEFORTEACHER = "lessonAppoint_completeForTeacher.do";
	public static final String LESSONAPPOINT_CONTENDORDER = "lessonAppoint_contendOrder.do";
	public static final String LESSONAPPOINT_CONTENDORDERLIST = "lessonAppoint_contendOrderList.do";
	public static final String LESSONAPPOINT_INDEX = "lessonAppoint_index.do";
	public static final String LESSONAPPOINT_ORDERRATING = "lessonAppoint_orderRating.do";
	public static final String LESSONAPPOINT_PUSH = "param_pushMsg.do?";
	public static final String LESSONAPPOINT_SELECTTEACHER = "lessonAppoint_selectTeacher.do";
	public static final String LESSONAPPOINT_SELECTTEACHERLIST = "lessonAppoint_selectTeacherList.do";
	public static final String LESSONAPPOINT_STUDENTORDERLIST = "lessonAppoint_studentOrderList.do";
	public static final String LESSONAPPOINT_SUBMIT = "lessonAppoint_submit.do";
	public static final String LESSONAPPOINT_TEACHERORDERLIST = "lessonAppoint_teacherOrderList.do";

	// 支付
	public static final String ALIPAY_NOTIFYPAY = "alipay_notifyPay.do";

	// 应用日志与操作积分
	public static final String APPLOG_APPRUN = "appLog_appRun.do?";
	/**
	 * All four appOper_ names and APPLOG_APPRUN end with "?".
	 */
	public static final String APPOPER_QUERY = "appOper_query.do?";
	public static final String APPOPER_QUERYSCORERANK = "appOper_queryScoreRank.do?";
	public static final String APPOPER_SAVE = "appOper_save.do?";
	public static final String APPOPER_TODAYSCORERANK = "appOper_todayScoreRank.do?";

	/**
	 * Holds only a file name; DATABASE_PATH further down holds the directory.
	 */
	public static final String UTT_DB_NAME = "utt.db"; // 数据库名称
	/**
	 * Evaluated once, when the class is loaded, from the external storage directory of that
	 * moment.
	 */
	public static final String ROOT_SYS = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Both durations are in milliseconds: minute is 60 * 1000 = 60000 and second is 1000.
	 */
	public static final long minute = 60 * 1000;
	public static final long second = 1000;
	/**
	 * Built from APP_PKG, giving "/data/data/com.weltaren.android.utt/databases" with no trailing
	 * slash.
	 */
	public static final String DATABASE_PATH = "/data/data/"+APP_PKG+"/databases";
	/**
	 * Like ROOT_SYS, this is fixed at class load. It ends with "/", and its last folder name
	 * starts with a dot.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/utt/.android/";// 本地文件存储路径
	/**
	 * Each subfolder path below is ROOT_PATH plus a relative part ending in "/", so a file name
	 * can be appended directly.
	 */
	public static final String CHAT_VOICE_PATH = ROOT_PATH + "chat/voice/";//聊天语音存储路径
	public static final String CHAT_IMAGE_PATH = ROOT_PATH + "chat/image/";//聊天图片存储路径
	public static final String CHAT_FOLLOWREAD_PATH = ROOT_PATH + "chat/followread/";//聊天跟读存储路径
	public static final String COLLECTION_IMAGE_PATH = ROOT_PATH+"collection/image/";// 收藏本图片文件存储路径
	public static final String COLLECTION_VOICE_PATH = ROOT_PATH+"collection/voice/";// 收藏本音频文件存储路径
	public static final String HEADIMG_PATH = ROOT_PATH + "headimg/";//头像文件存储路径
	public static final String COURSE_IMG_PATH = ROOT_PATH + "course/img/";//课本预览图存储路径
	public static final String COURSE_VOICE_PATH = ROOT_PATH + "course/voice/";//课本语音存储路径
	public static final String CURRENTLESSON_IMG_PATH = ROOT_PATH + "currentlesson/img/";//当前课程计划图片路径
	public static final String CURRENTLESSON_VOICE_PATH = ROOT_PATH + "currentlesson/voice/";//当前课程计划语音路径
	/**
	 * These two relative parts begin with "/", so they are joined to ROOT_PATH after its own
	 * trailing slash.
	 */
	public static final String BIG_IMG_PATH = ROOT_PATH + "/bigimg/";
	public static final String FINAL_DISK_CACHE = ROOT_PATH + "/fdc/";
	/**
	 * Mutable static flag, not final, shared by every reader and writer in the process.
	 */
	public static boolean isForegroundSchoolAssignmentFragment = false;
}
