/*
 * Keeps contacts as SortModel02 rows keyed by studentId and reads or sets their
 * relationship_status through BaseApplication.getmDbInfor(). Status 1 marks a friend: the server
 * friend list is reloaded by creating the table if absent or else deleting all status-1 rows, then
 * saving each parsed entry as status 1 before calling the listener. Other helpers bulk-save
 * entries except the logged-in user, filter rows by status, and test whether an id is stored.
 */
package com.weltaren.android.utt.afinal.db.table;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.TableTools;
import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;

import java.util.ArrayList;
import java.util.List;

public class SortModelTable {

	// 转义单引号，避免拼接到SQL条件中的值改变语句
	private static String escapeSql(String value){
		// Doubles single quotes so a studentId stays within its quoted literal.
		return value == null ? null : value.replace("'", "''");
	}

	/**@param caller_userId
	 * 从DB中取关系状态，无唯一记录时为-999*/
	public static int getRelationshipStatus(String caller_userId) {
		// -999 is returned when zero or several rows carry the id.
		int status = -999;
        String strWhere = "studentId = '" + escapeSql(caller_userId)+"'";
        List<SortModel02> models = BaseApplication.getmDbInfor().findAllByWhere(SortModel02.class, strWhere);
        if(models.size()==1){
            status = models.get(0).getRelationship_status();
        }
		return status;
	}
	
	/**@param student_id
	 * 更新DB中的关系状态*/
	public static void setRelationshipStatus(String student_id,int relationship_status) {
        String strWhere = "studentId = '" + escapeSql(student_id) +"'";
        List<SortModel02> models = BaseApplication.getmDbInfor().findAllByWhere(SortModel02.class,strWhere);
    	if(models!=null&&models.size()>0){
    		for (SortModel02 sortModel : models) {
        		// Each row is checked again by id ignoring case, then written back with the same
        		// id where clause.
        		if(sortModel!=null && student_id.equalsIgnoreCase(sortModel.getStudentId())){
        			sortModel.setRelationship_status(relationship_status);
        			BaseApplication.getmDbInfor().update(sortModel,
                            strWhere);
        		}
			}
    	}
	}
	
	public static boolean isThereInDb(String userId){
		String strWhere = "studentId='"+escapeSql(userId)+"'";
    	try {
    		List<SortModel02> models = BaseApplication.getmDbInfor().findAllByWhere(SortModel02.class,strWhere);
    		if(models!=null && models.size()!=0){
    			SortModel02 sortModelDb = models.get(0);
        		if(sortModelDb!=null){
        			return true;
        		}
    		}
		} catch (Exception e) {
		}
		return false;
	}
	
	public static List<SortModel02> getAllFromDb(){
        List<SortModel02> models = BaseApplication.getmDbInfor().findAll(SortModel02.class);
		return models;
	}
	
	public static void addDataToDb(List<SortModel02> models){
        if(models!=null&&models.size()>0){
        	for (SortModel02 sortModel : models) {
        		// Skips the logged-in user's own entry; each call inserts, with no lookup for an
        		// existing row.
        		if(sortModel!=null && 
        				!BaseApplication.getRegBean().getUserId().equalsIgnoreCase(sortModel.getStudentId())){
        			BaseApplication.getmDbInfor().save(sortModel);
        		}
			}
        }
	}
	

	
	/**从DB里取出所有好友
	 * @return**/
	public static List<SortModel02> getMyfriendDataFromDb(){
        String strWhere = "relationship_status = '1'";
      	List<SortModel02> models = BaseApplication.getmDbInfor().findAllByWhere(
      			SortModel02.class, strWhere);
		return models;
	}
	
	
	
	/**把服务器返回的好友存到DB中
	 * 1，DB中无SortModel表，创建该表
	 * 2，DB中有SortModel表，清空该表中的所有friend数据
	 * 3，保存新的friend数据到DB
	 * 
	 * @param friendsDateFromServer*/
	public static void savaFriendToDbAtFrist(String friendsDateFromServer,BaseListener listener) {
		// Null, empty or the literal text "null" leaves the table untouched, and the listener is
		// not called.
		if(friendsDateFromServer==null || "".equalsIgnoreCase(friendsDateFromServer)
				|| "null".equalsIgnoreCase(friendsDateFromServer)){
			return ;
		}
		// Only status-1 rows are cleared, so contacts stored with other statuses stay.
		if(TableTools.checkTableExist(SortModel02.class)){
			String strWhere = "relationship_status = '1'";
			BaseApplication.getmDbInfor().deleteByWhere(SortModel02.class, strWhere);
		}else{
			TableTools.creatTable(SortModel02.class);
		}
		// fastjson parses the JSON array, and every entry is set to status 1 whatever the server
		// sent.
		List<SortModel02> sourceDateList = JSON.parseArray(friendsDateFromServer, SortModel02.class);
		for (SortModel02 sortModel : sourceDateList) {
			sortModel.setRelationship_status(1);
			BaseApplication.getmDbInfor().save(sortModel);
		}
		// Called only after all entries are saved, on the calling thread.
		listener.onFinished();
	}
	
	public static List<SortModel02> getNewFriendship(){
		List<SortModel02> sortModels_source = getAllFromDb();
		List<SortModel02> sortModels_here = new ArrayList<SortModel02>();
		for (SortModel02 sortModel : sortModels_source) {
			// Keeps statuses 1, 2 and 3; e.g. rows with 1, 0 and -1 yield one entry.
			if(3 == sortModel.getRelationship_status()
					|| 2 == sortModel.getRelationship_status()
					|| 1 == sortModel.getRelationship_status()){
				sortModels_here.add(sortModel);
			}
		}
		return sortModels_here;
	}
	
	
}
