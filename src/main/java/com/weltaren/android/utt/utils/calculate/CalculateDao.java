/*
 * Buffers user action records in the local database and uploads them to the server in batches of
 * ten. addOne saves a record and reloads the in-memory MODELS copy from the database; once that
 * copy holds at least MAX_COUNT rows, upload takes the first ten and turns them into a hand-built
 * JSON body. It then posts that body to appOper_save.do. When the server answers with code 1, the
 * same batch is passed to deleteMany, which deletes it from the database, reloads and may start
 * the next batch. The isUploading flag keeps at most one request in flight.
 */
package com.weltaren.android.utt.utils.calculate;

import android.util.Log;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class CalculateDao {
    private static final String tag = "CalculateDao";
    /**
     * In-memory copy of the saved rows, rebuilt wholesale by loadingData; getDeleteList takes
     * entries out of it until the next reload.
     */
    private static final List<CalculateModel> MODELS = new ArrayList<CalculateModel>();
    /**
     * Set by the first load and never reset in this class, so checkIsLoading stays true from then
     * on.
     */
    private static boolean isLoading = false;
    /**
     * True while a batch sent by upload() is still awaiting the server response.
     */
    private static volatile boolean isUploading = false;
    /**
     * Batch size: it is both the row count that triggers an upload and the number of rows each
     * request carries.
     */
    private static final int MAX_COUNT = 10;
    
    /**
     * 每次新增一条数据或删除一条数据后，都要重新加载数据库中数据
     */
    public static void loadingData() {
        // Clearing and then adding replaces the list rather than merging, so rows taken out by
        // getDeleteList but not yet deleted from the database come back here.
        MODELS.clear();
        MODELS.addAll(BaseApplication.mDb_INFOR.findAll(CalculateModel.class));
        isLoading = true;
        Log.i(tag, "--loadingData--MODELS.size = " + MODELS.size());
    }
    
    /**
     * 添加一条数据
     */
    public static void addOne(CalculateModel model) {
        
        // The save comes before the reload so the new row is counted; for example, the tenth saved
        // row makes MODELS.size() 10 and starts an upload.
        BaseApplication.mDb_INFOR.save(model);
        loadingData();
        if (checkIsUpload()) {
            upload();
        }
        Log.i(tag, "--addOne--MODELS.size = " + MODELS.size());
    }
    
    /**
     * Builds a record from the four values, with the create time stored as appOperTime, and sends
     * it through the same save, reload and check path.
     */
    public static void addOne(int actionType,long createTime,String msgId,String scheduleId){
        CalculateModel model = new CalculateModel();
        model.setActionType(actionType);
        model.setAppOperTime(createTime);
        model.setMsgId(msgId);
        model.setScheduleId(scheduleId);
        addOne(model);
    }
    
    /**
     * 删除数据，发送成功到时候
     */
    public static synchronized void deleteMany(List<CalculateModel> models) {
        // Receives the batch that upload sent; deleting and reloading lets a backlog drain, so 23
        // rows go out as 10, then 10, leaving 3 until more arrive.
        Log.i(tag, "--deleteMany--models.size = " + models.size());
        for (CalculateModel model : models) {
            BaseApplication.mDb_INFOR.delete(model);
        }
        loadingData();
        if (checkIsUpload()) {
            upload();
        }
        Log.i(tag, "--deleteMany--MODELS.size = " + MODELS.size());
    }

    /**
     * 检查是否已经加载了数据库中的数据
     */
    public static boolean checkIsLoading() {
        // True after any load, or whenever the list holds data.
        return isLoading || MODELS.size() != 0 ? true : false;
    }

    /**
     * 是否需要上传
     */
    public static boolean checkIsUpload() {
        // For example, 9 rows gives false, and 10 or more gives true.
        return MODELS.size() >= MAX_COUNT ? true : false;
    }
    
    /**
     * 上传数据
     */
    public static synchronized void upload(){
        // Stops a second batch from starting while one is pending; both callbacks clear the flag.
        if (isUploading) return;
        // Takes the first ten entries out of MODELS; they stay in the database until the server
        // confirms them.
        final List<CalculateModel>models = getDeleteList();
        Log.i(tag, "--upload--begin--MODELS.size = " + MODELS.size());
        Log.i(tag, "--upload--begin--models.size = " + models.size());
        if(models==null||models.size()==0) return;
        isUploading = true;
        final String recordList = toJsonArray(models);
        // The record list is appended as a raw JSON array, because toJsonObject writes values
        // without quotes; the user id is appended the same way.
        String params = toJsonObject(new Object[]{"studentId","recordList"}, new Object[]{BaseApplication.getRegBean().getUserId(),recordList});
        BaseApplication.mNetUtils.requestHttpsPost(null, "appOper_save.do?", 
                new Object[]{"params"}, new Object[]{params}, new OnCallBackListener() {
            
            @Override
            public void onFail() {
                // On failure the rows are still in the database, so the next reload brings them
                // back and they go out again with a later batch.
                isUploading = false;
                Log.i(tag, "--upload--fail--MODELS.size = " + MODELS.size());
            }
            
            @Override
            public void OnCallBackData(BaseBean result) {
                isUploading = false;
                // Only a server code of 1 deletes the sent rows; any other code leaves them in the
                // database.
                if(1==Integer.parseInt(result.getCode())){
                    deleteMany(models);
                    Log.i(tag, "--upload--finish--MODELS.size = " + MODELS.size());
                }
            }
        },false);
        
    }
    /**
     * 集合数据 转成json数组字符串
     */
    public static String toJsonArray(List<CalculateModel> models){
        StringBuffer strJsonArray = new StringBuffer();
        strJsonArray.append("[");
        // Each record is written as {"appOperTime":…,"actionType":…,"scheduleId":…,"msgId":…}
        // followed by a comma.
        for(CalculateModel model :models){
            strJsonArray.append("{");
            strJsonArray.append("\"appOperTime\":");
            strJsonArray.append(model.getAppOperTime());
            strJsonArray.append(",\"actionType\":");
            strJsonArray.append(model.getActionType());
            strJsonArray.append(",\"scheduleId\":");
            strJsonArray.append(model.getScheduleId());
            strJsonArray.append(",\"msgId\":");
            strJsonArray.append(model.getMsgId());
            strJsonArray.append("},");
        }
        // Cuts the last comma before closing the array, so "[{…},{…}," becomes "[{…},{…}]".
        StringBuffer strJsonArray1 = new StringBuffer(strJsonArray.substring(0,strJsonArray.length()-1));
        strJsonArray1.append("]");
        return strJsonArray1.toString();
    }
    /**
     * 把key-value包装成一个json字符串格式的 object
     */
    public static String toJsonObject(Object[] keys, Object[] values) {
        StringBuffer strJsonObject = new StringBuffer();
        strJsonObject.append("{");
        // Keys and values are paired by index; for example, keys {"a","b"} with values {1,"[x]"}
        // give {"a":1,"b":[x]}.
        for (int i = 0; i < keys.length; i++) {
            if (i != 0) {
                strJsonObject.append(",");
            }
            strJsonObject.append("\"" + keys[i] + "\":");
            strJsonObject.append(values[i]);
        }
        strJsonObject.append("}");
        return strJsonObject.toString();
    }
    
    public static synchronized List<CalculateModel> getDeleteList() {
        List<CalculateModel> deleteList = new ArrayList<CalculateModel>();
        // Takes exactly MAX_COUNT entries from the front of MODELS, in database load order; in the
        // shown paths upload runs only after checkIsUpload found at least ten.
        for (int i = 0; i < MAX_COUNT; i++) {
            deleteList.add(MODELS.remove(0));
        }
        return deleteList;
    }
}
