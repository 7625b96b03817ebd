/*
 * Shows the top-level static lesson categories in a list, keeping a local database copy in step
 * with the server. onCreateView inflates the layout, initView binds the list, preferences and
 * handler, and requestNet posts the stored version code to the index endpoint. currLis either
 * rebuilds the category tables from the response or, when no update is flagged, shows the stored
 * rows. First-level rows are saved and shown on the callback thread. Second-level rows are saved
 * by a runnableForSecond thread per category, and third-level rows by a runnable thread per
 * second-level item; staticHandler then refreshes the adapter.
 */
package com.weltaren.android.utt.ui.staticclass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.TableTools;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.staticclass.adapter.StaticClassListViewAdapter;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategory;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticClassFragment extends Fragment implements MsgListView.IXListViewListener{
	private ListView StaticClassListView;
	private StaticClassListViewAdapter staticClassListViewAdapter;
	/**
	 * Holds the first-level categories shown in the list; it is replaced by the database query
	 * when no update is needed.
	 */
	private List<StaticClassCategory> Categorylist=new ArrayList<StaticClassCategory>();
	private SharedPreferencesUtils utils;
	staticHandler staticHandler;
	View root;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		  root = inflater.inflate(R.layout.activity_staticclass_index,container,false);
         initView();
         //初始化网络请求
         requestNet();
		
		return root;
	}
	/**
	 * 初始化页面
	 */
	private void initView() {
		StaticClassListView=(ListView) root.findViewById(R.id.StaticClassListView);
		utils=new SharedPreferencesUtils(getActivity());
		// The no-argument Handler binds to the looper of the thread running onCreateView, the main
		// thread, so background threads can post list refreshes through it.
		staticHandler=new staticHandler();
	}
	/**
	 * 网络请求
	 */
	private void requestNet() {
		// The stored version code lets the server decide through isNeedUpdate whether the category
		// tree changed.
		int vCode=utils.getInt("vCode");
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "staticLesson_index.do?",
		new Object[] { "vCode"}, new Object[] {vCode},
		currLis, true);
		
	}
	  /**
     * 请求接口后回调
     */
	private OnCallBackListener currLis = new OnCallBackListener() {
        /**
         * 接口请求回调
         */
        public void OnCallBackData(BaseBean result) {
        	// A code of 1 marks success; any other code only shows the server message in a toast.
        	if(Integer.parseInt(result.getCode())==1){
        		Log.v("TAG", "静态课堂首页数据"+result.getData());
        		JSONObject jsonObject=null;
        		// If parsing fails before isNeedUpdate is read, it stays null and the stored-data
        		// branch runs.
        		String isNeedUpdate=null;
        		try {
        			 jsonObject=new JSONObject(result.getData());
        			 isNeedUpdate=jsonObject.getString("isNeedUpdate");
					int vCode=jsonObject.getInt("vCode");
					// Saving the new version code means the next request reports this version.
					utils.setInt("vCode", vCode);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
        		
        		if(isNeedUpdate!=null&&isNeedUpdate.equals("Y")){
        			Log.v("TAG", "静态课堂首页数据=====>需要更新");
        		 // Both tables are dropped and recreated before any row is saved, so no rows from
        		 // an older tree remain; child tables are handled before the parent table.
        		 TableTools.dropTable(StaticClassCategoryChild.class);
     			 TableTools.creatTable(StaticClassCategoryChild.class);
        		 TableTools.dropTable(StaticClassCategory.class);
     			 TableTools.creatTable(StaticClassCategory.class);
             JSONArray root = null;
				try {
					root = JSON.parseArray(jsonObject.getString("categoryList"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			
			// 存入一级标题信息，二级标题由子线程存入
			Categorylist.clear();

          for(int i=0;i<root.size();i++){
        	  com.alibaba.fastjson.JSONObject o = (com.alibaba.fastjson.JSONObject) root.get(i);
            final int id=o.getInteger("id");
            String cnTitle=o.getString("cnTitle");
            String enTitle=o.getString("enTitle");
            final JSONArray childroot=JSON.parseArray(o.getString("child"));
            // Each category's child array goes to its own thread, along with the category id,
            // which becomes the children's FatherId.
            new Thread(new runnableForSecond(id, childroot)).start();
            StaticClassCategory scc=new StaticClassCategory();
            scc.setId(id);
            scc.setCnTitle(cnTitle);
            scc.setEnTitle(enTitle);
            BaseApplication.getmDbInfor().save(scc);
            Categorylist.add(scc);
          }
          // The first-level list is shown at once, before the child threads finish; staticHandler
          // later refreshes it.
          setData(Categorylist);
        }//一级标题
        else{//无需更新，读取本地数据
        	// The local copy is reused when the server reports no change.
        	Categorylist=BaseApplication.getmDbInfor().findAll(StaticClassCategory.class);
        	if(Categorylist==null||Categorylist.size()==0){
        		Log.v("TAG", "静态课堂首页数据=====>不用更新，但数据为空，重新加载");
        		// An empty local table despite no update flag triggers a second request with
        		// version 0 through the same listener, so its response goes through this method
        		// again.
        		BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "staticLesson_index.do?",
        		new Object[] { "vCode"}, new Object[] {0},
        		currLis, true);
        	}else{
        		Log.v("TAG", "静态课堂首页数据=====>已有数据"+Categorylist.size());
        		setData(Categorylist);
        	}
        	
        }
        	}else{
	        	Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
	      }

        }
            };
            /**
             * Saves one second-level item's children as third-level rows, setting each row's
             * FatherId to that item's id. Any exception ends the loop without report.
             */
            class runnable implements Runnable{
            	int id;
            	List<StaticClassCategoryChild> sccc;
            	 public runnable(int id,List<StaticClassCategoryChild> sccc){
            		 this.id=id;
            		 this.sccc=sccc;
            	 }
            	@Override
            	public void run() {
            		try{
                	 for(int k=0;k<sccc.size();k++){
                		 
        					sccc.get(k).setFatherId(id);
        					BaseApplication.getmDbInfor().save(sccc.get(k));
        				}
            		}catch(Exception e){
            			
            		}
            	}
            	 
             }
            
            /**
             * Builds and saves second-level rows for one category from its JSON child array, then
             * starts a runnable thread to save each row's own child list.
             */
            class runnableForSecond implements Runnable{
            	int id;
            	JSONArray childroot;
            	 public runnableForSecond(int id,JSONArray childroot){
            		 this.id=id;
            		 this.childroot=childroot;
            	 }
            	@Override
            	public void run() {
            		try{
                	 for(int j=0;j<childroot.size();j++){
                   	  com.alibaba.fastjson.JSONObject o2 = (com.alibaba.fastjson.JSONObject) childroot.get(j);
                   	  StaticClassCategoryChild secondchild=new StaticClassCategoryChild();
                   	  secondchild.setCnTitle(o2.getString("cnTitle"));
                   	  secondchild.setEnTitle(o2.getString("enTitle"));
                   	  secondchild.setFatherId(id);
                   	  secondchild.setIconUrl(o2.getString("iconUrl"));
                   	  secondchild.setIsPass(o2.getString("isPass"));
                   	  secondchild.setSort(o2.getInteger("sort"));
                   	  secondchild.setPassScale(o2.getString("passScale"));
                   	  int id2 = o2.getInteger("id");  
                   	  secondchild.setId(id2);
                   	  BaseApplication.getmDbInfor().save(secondchild);
                   	  // The nested child array is mapped straight onto StaticClassCategoryChild
                   	  // beans by fastjson.
                   	  List<StaticClassCategoryChild> sccc=JSON.parseArray(o2.getString("child"), StaticClassCategoryChild.class);
                   	  //new调用线程
                   	  	new Thread(new runnable(id2, sccc)).start();
                   	 // Only the last item sends the refresh message, so an empty child array sends
                   	 // none. Each category sends its own message, so one list load can trigger
                   	 // several refreshes.
                   	 if(j==childroot.size()-1){
                   		Log.v("TAG", "刷新");
                   		staticHandler.sendEmptyMessage(0);
                		 
                	  }
                	 
            		}
            		}catch(Exception e){
            			
            		}
            	}
            	
            	 
             }
            /**
             * Runs on the main thread and ignores the message content; it only redraws the current
             * adapter if one exists.
             */
            class staticHandler extends  Handler{
            	public void handleMessage(android.os.Message msg) {
            	super.handleMessage(msg);
            	Log.v("TAG", "开始刷新");
            	if(staticClassListViewAdapter != null){
            		staticClassListViewAdapter.notifyDataSetChanged();
            	}
            	}
            }
    /**
     * 加载数据
     */
	protected void setData(List<StaticClassCategory> data) {
		// A new adapter is built on each call and replaces the one the handler and onResume
		// refresh.
		staticClassListViewAdapter=new StaticClassListViewAdapter(getActivity(), data);
		StaticClassListView.setAdapter(staticClassListViewAdapter);
		
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows when returning to this screen, because data shown by the adapter may have
		// changed meanwhile.
		if(staticClassListViewAdapter != null){
			staticClassListViewAdapter.notifyDataSetChanged();
		}
	}

}
