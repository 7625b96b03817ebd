/*
 * Wraps the student collection endpoints: saving one item, paging emphasis and question
 * collections, and deleting one or more entries. Each method posts through the shared NetUtils and
 * parses the data string with fastjson. Result code 1, and for deletion also 2, counts as success.
 * Successful saves and list loads also write CollectionEntity rows into the database from
 * BaseApplication.getmDbInfor(), and question loads also write PocketTranslationcircleBean rows,
 * so local records follow what the server returned. Callers learn the outcome through toasts and,
 * in most overloads, through NoCallBack, OneCallBack or ManyCallBack.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.NetUtils;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;
import com.weltaren.android.utt.ui.translationcircle.bean.PocketTranslationcircleBean;
import com.weltaren.android.utt.utils.BaseTools;

import java.util.ArrayList;
import java.util.List;

public class CollectionNetAction {
    /**
     * 日志打印的tag
     */
    public static final String tag = "CollectionNetAction";

    /**
     * This static field is set once, when the class is initialized, to whatever
     * BaseApplication.mNetUtils holds at that moment. A later reassignment of mNetUtils is not
     * seen here.
     */
    private static NetUtils mNetUtils = BaseApplication.mNetUtils;

    /**
     * 保存收藏
     *
     * @param ctx         context
     * @param recordId    收藏内容id
     * @param contentType 收藏的内容类型
     */
    public static void saveStudentCollect(final Context ctx, final String recordId, final int contentType) {
        // This overload reports only through toasts. The user id comes from the registration bean
        // at call time, and recordId and contentType are sent under the server's names
        // chatRecordId and chatType.
        mNetUtils.requestHttpsPost(
                ctx,
                "studentCollect_saveStudentCollect.do?",
                new Object[]{"userId", "chatRecordId", "chatType"},// 要上传的变量名
                new Object[]{BaseApplication.getRegBean().getUserId(), recordId, contentType},// 要上传的值
                new OnCallBackListener() {

                    @Override
                    public void OnCallBackData(BaseBean result) {
                        // parseInt throws on a non-numeric code. Any code other than exactly 1
                        // shows the server's own message instead of saving.
                        int code = Integer.parseInt(result.getCode());// 状态码
                        if (code == 1) {
                            Log.i(tag, result.getData());
                            CollectionEntity model = JSONObject.parseObject(result.getData(), CollectionEntity.class);// 解析数据
                            // The parsed model's contentId and contentType are overwritten with
                            // the values this call sent, so the saved row matches the request
                            // whatever the response carried in those fields.
                            model.setContentId(recordId);
                            model.setContentType(contentType);
                            BaseApplication.getmDbInfor().save(model);
                            Utils.showToast(ctx, "收藏成功");
                        } else {
                            Utils.showToast(ctx, result.getMessage());
                        }
                    }

                    @Override
                    public void onFail() {
                        Utils.showToast(ctx, "收藏失败");
                    }
                }, false);
    }

    /**
     * 保存收藏
     *
     * @param ctx         context
     * @param recordId    收藏内容id
     * @param contentType 收藏的内容类型
     */
    public static void saveStudentCollect(final Context ctx, final String recordId, final int contentType, final NoCallBack noCallBack) {
        // Unlike the first overload, success shows no toast and is reported only through
        // noCallBack.onSuccess(). Both a server-side rejection and a network failure toast first
        // and then call noCallBack.onFail().
        mNetUtils.requestHttpsPost(
                ctx,
                "studentCollect_saveStudentCollect.do?",
                new Object[]{"userId", "chatRecordId", "chatType"},// 要上传的变量名
                new Object[]{BaseApplication.getRegBean().getUserId(), recordId, contentType},// 要上传的值
                new OnCallBackListener() {

                    @Override
                    public void OnCallBackData(BaseBean result) {
                        int code = Integer.parseInt(result.getCode());// 状态码
                        if (code == 1) {
                            Log.i(tag, result.getData());
                            CollectionEntity model = JSONObject.parseObject(result.getData(), CollectionEntity.class);// 解析数据
                            model.setContentId(recordId);
                            model.setContentType(contentType);
                            BaseApplication.getmDbInfor().save(model);
                            noCallBack.onSuccess();
                        } else {
                            Utils.showToast(ctx, result.getMessage());
                            noCallBack.onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        Utils.showToast(ctx, "收藏失败");
                        noCallBack.onFail();
                    }
                }, false);
    }

    /**
     * 保存收藏
     *
     * @param ctx         context
     * @param recordId    收藏内容id
     * @param contentType 收藏的内容类型
     */
    public static void saveStudentCollect(final Context ctx, final String recordId, final int contentType, final OneCallBack<CollectionEntity> oneCallBack) {
        // This overload shows the success toast and also hands the saved CollectionEntity to
        // oneCallBack. The caller therefore gets the same object that was just written to the
        // database, with the contentId and contentType set below.
        mNetUtils.requestHttpsPost(
                ctx,
                "studentCollect_saveStudentCollect.do?",
                new Object[]{"userId", "chatRecordId", "chatType"},// 要上传的变量名
                new Object[]{BaseApplication.getRegBean().getUserId(), recordId, contentType},// 要上传的值
                new OnCallBackListener() {

                    @Override
                    public void OnCallBackData(BaseBean result) {
                        int code = Integer.parseInt(result.getCode());// 状态码
                        if (code == 1) {
                            Log.i(tag, result.getData());
                            CollectionEntity model = JSONObject.parseObject(result.getData(), CollectionEntity.class);// 解析数据
                            model.setContentId(recordId);
                            model.setContentType(contentType);
                            BaseApplication.getmDbInfor().save(model);
                            Utils.showToast(ctx, "收藏成功");
                            oneCallBack.onSuccess(model);
                        } else {
                            Utils.showToast(ctx, result.getMessage());
                            oneCallBack.onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        Utils.showToast(ctx, "收藏失败");
                        oneCallBack.onFail();
                    }
                }, false);
    }

    /**
     * 获取重点收藏
     *
     * @param ctx
     */
    public static void getEmphasisCollect(final Context ctx, final String loadTime, final ManyCallBack<NetEmphasisCollectModel> manyCallBack) {
        // 获取收藏列表
        OnCallBackListener lis = new OnCallBackListener() {

            // This one listener object serves both request shapes chosen at the end of the method.
            @Override
            public void OnCallBackData(BaseBean result) {
                Log.i(tag, "OnCallBackData");
                int code = Integer.parseInt(result.getCode());
                if (code == 1) {
                    // manyCallBack.onSuccess runs before any database write, and it runs even when
                    // the list is null or empty. The null and size checks guard only the saving
                    // loop.
                    List<CollectionNetAction.NetEmphasisCollectModel> list = JSONArray.parseArray(result.getData(),
                            CollectionNetAction.NetEmphasisCollectModel.class);
                    manyCallBack.onSuccess(list);
                    if (list != null && list.size() != 0) {
                        for (CollectionNetAction.NetEmphasisCollectModel model : list) {
                            CollectionEntity entity = new CollectionEntity();
                            entity.setContentId(model.getLessonplanId());
                            // Content type 3 marks an emphasis collection locally. The lesson-plan
                            // id becomes the contentId, and the server's collect id is reused as
                            // the row id.
                            entity.setContentType(3);
                            entity.setCreateTime(model.getCreateTime());
                            entity.setId(model.getId());
                            BaseApplication.getmDbInfor().save(entity);
                        }
                    }
                } else {
                    Utils.showToast(ctx, result.getMessage());
                    manyCallBack.onFail();
                }
            }

            @Override
            public void onFail() {
                Utils.showToast(ctx, "加载网络数据失败");
                manyCallBack.onFail();
            }
        };
        // A loadTime of "0", compared as a string, requests the first page with only userId and a
        // loadSize of 10. Any other value is sent as loadTime too; for example, "1500" sends the
        // user id, 10 and "1500".
        if ("0".equals(loadTime)) {
            mNetUtils.requestHttpsPost(ctx, "studentCollect_getEmphasisCollect.do?", new Object[]{
                    "userId", "loadSize"}, new Object[]{BaseApplication.getRegBean().getUserId(),
                    10}, lis, false);// 获取服务器数据
        } else {
            mNetUtils.requestHttpsPost(ctx, "studentCollect_getEmphasisCollect.do?", new Object[]{
                    "userId", "loadSize", "loadTime"}, new Object[]{BaseApplication.getRegBean().getUserId(),
                    10, loadTime}, lis, false);// 获取服务器数据
        }

    }

    /**
     * Holds one emphasis-collection item from the server's JSON array; fastjson fills it through
     * these setters. Only id, lessonplanId and createTime are copied into the local
     * CollectionEntity.
     */
    public static class NetEmphasisCollectModel {
        private String id;
        /**
         * 图片
         */
        private String img;
        /**
         * 备课的id
         */
        private String lessonplanId;
        /**
         * 内容
         */
        private String content;
        /**
         * 年级
         */
        private String section;
        /**
         * 科目
         */
        private String subject;
        /**
         * 重点内容
         */
        private String emphasis;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLessonplanId() {
            return lessonplanId;
        }

        public void setLessonplanId(String lessonplanId) {
            this.lessonplanId = lessonplanId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getEmphasis() {
            return emphasis;
        }

        public void setEmphasis(String emphasis) {
            this.emphasis = emphasis;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

    }

    /**
     * 获取课堂问收藏
     *
     * @param ctx
     * @param loadTime
     * @param manyCallBack
     */
    public static void getQuestionCollect(final Context ctx, final String loadTime, final ManyCallBack<NetQuestionCollectModel> manyCallBack) {
        // 获取收藏列表
        OnCallBackListener lis = new OnCallBackListener() {

            @Override
            public void OnCallBackData(BaseBean result) {
                int code = Integer.parseInt(result.getCode());
                if (code == 1) {
                    // As with emphasis items, the caller gets the list before the loop below saves
                    // anything, including when the list is null or empty.
                    List<NetQuestionCollectModel> list = JSONArray.parseArray(result.getData(),
                            NetQuestionCollectModel.class);
                    manyCallBack.onSuccess(list);
                    if (list != null && list.size() != 0) {
                        for (CollectionNetAction.NetQuestionCollectModel model : list) {
                            CollectionEntity entity = new CollectionEntity();
                            entity.setContentId(model.getQuestionId());
                            // Content type 4 marks a question collection. Each item is saved
                            // twice: once as a CollectionEntity keyed by the question id, and once
                            // as a PocketTranslationcircleBean carrying the question's content,
                            // author, avatar, image paths and time.
                            entity.setContentType(4);
                            entity.setCreateTime(model.getCreateTime());
                            entity.setId(model.getId());
                            BaseApplication.getmDbInfor().save(entity);

                            PocketTranslationcircleBean bean = new PocketTranslationcircleBean();
                            bean.setContent(model.getContent());
                            bean.setCreaterId(model.getCreaterId());
                            bean.setCreaterName(model.getCreaterName());
                            bean.setHeadImgUrl(model.getHeadImgUrl());
                            bean.setImgPathList(model.getImgPathList());
                            bean.setQuestionId(model.getQuestionId());
                            bean.setQuestionTime(model.getQuestionTime());
                            BaseApplication.getmDbInfor().save(bean);
                        }
                    }
                } else {
                    Utils.showToast(ctx, result.getMessage());
                    manyCallBack.onFail();
                }
            }

            @Override
            public void onFail() {
                Utils.showToast(ctx, "加载网络数据失败");
                manyCallBack.onFail();
            }
        };
        // Uses the same paging rule as the emphasis list: "0" omits loadTime, and any other value
        // is sent with a loadSize of 10.
        if ("0".equals(loadTime)) {
            mNetUtils.requestHttpsPost(ctx, "studentCollect_getQuestionCollect.do?", new Object[]{
                    "userId", "loadSize"}, new Object[]{BaseApplication.getRegBean().getUserId(),
                    10}, lis, false);// 获取服务器数据
        } else {
            mNetUtils.requestHttpsPost(ctx, "studentCollect_getQuestionCollect.do?", new Object[]{
                    "userId", "loadSize", "loadTime"}, new Object[]{BaseApplication.getRegBean().getUserId(),
                    10, loadTime}, lis, false);// 获取服务器数据
        }
    }

    /**
     * Holds one question-collection item from the server. imgPathList stays a single string and is
     * passed to the bean unchanged.
     */
    public static class NetQuestionCollectModel {
        private String id;
        private String img;
        /**
         * 问题id
         */
        private String questionId;
        private String imgPathList;
        /**
         * 创建者id
         */
        private String createrId;
        /**
         * 创建者名字
         */
        private String createrName;
        /**
         * 内容
         */
        private String content;
        /**
         * 问题时间
         */
        private String questionTime;
        /**
         * 创建者头像地址
         */
        private String headImgUrl;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getCreaterId() {
            return createrId;
        }

        public void setCreaterId(String createrId) {
            this.createrId = createrId;
        }

        public String getCreaterName() {
            return createrName;
        }

        public void setCreaterName(String createrName) {
            this.createrName = createrName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getQuestionTime() {
            return questionTime;
        }

        public void setQuestionTime(String questionTime) {
            this.questionTime = questionTime;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getImgPathList() {
            return imgPathList;
        }

        public void setImgPathList(String imgPathList) {
            this.imgPathList = imgPathList;
        }
    }

    /**
     * 删除收藏
     *
     * @param ctx
     */
    public static void deleteStudentCollect(final Context ctx, final String studentCollectId,
                                            final OneCallBack<?> oneCallBack) {
        // Wraps the single id in a one-element list so both delete paths share the request code
        // below.
        List<String> list = new ArrayList<String>();
        list.add(studentCollectId);
        deleteStudentCollect(ctx, list, oneCallBack);
    }

    /**
     * 删除收藏列表
     *
     * @param ctx
     */
    public static void deleteStudentCollect(final Context ctx, List<String> studentCollectIds,
                                            final OneCallBack<?> oneCallBack) {
        // BaseTools.getStrByList turns the id list into the single studentCollectId string that
        // the endpoint takes.
        String studentCollectId = BaseTools.getStrByList(studentCollectIds);
        mNetUtils.requestHttpsPost(ctx, "studentCollect_deleStudentCollect.do?", new Object[]{"studentCollectId"},
                new Object[]{studentCollectId}, new OnCallBackListener() {

                    @Override
                    public void OnCallBackData(BaseBean result) {
                        // 状态码 1 和 2 都视为删除成功
                        if (Integer.parseInt(result.getCode()) == 1 || Integer.parseInt(result.getCode()) == 2) {
                            // On both success and failure, the callback fires before the toast is
                            // shown.
                            oneCallBack.onSuccess();
                            Utils.showToast(ctx, "删除成功");
                        } else {
                            // Any code other than 1 or 2, for example 0, is logged, and the
                            // server's message is shown after onFail.
                            Log.i(tag, "result.getCode() = " + result.getCode());
                            oneCallBack.onFail();
                            Utils.showToast(ctx, result.getMessage());
                        }
                    }

                    @Override
                    public void onFail() {
                        oneCallBack.onFail();
                        Utils.showToast(ctx, "删除失败");
                    }
                }, false);
    }
}
