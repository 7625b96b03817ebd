/*
 * Builds the static-class index list. Each row is a top-level category whose children are read
 * from the local database by FatherId. A row shows a title, optional first and last child headers,
 * and a StaticClassGridView holding the remaining children. getView loads the children into two
 * lists: it binds the headers from one, and trims the other to an even-sized middle section for a
 * fresh StaticClassGridViewAdapter. Icons go through setimg, which mirrors the grid adapter's
 * logic. Taps on unlocked items open StaticClassSecondActivity with the child's id and title.
 */
package com.weltaren.android.utt.ui.staticclass.adapter;

import net.tsz.afinal.FinalBitmap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.ui.chat.MsgDownload;
import com.weltaren.android.utt.ui.staticclass.StaticClassGridView;
import com.weltaren.android.utt.ui.staticclass.StaticClassSecondActivity;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategory;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class StaticClassListViewAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private Context con;
	private List<StaticClassCategory> list;
	/**
	 * Holds the child count given to the grid for the most recently bound row; every getView call
	 * overwrites it, so it carries no per-row value.
	 */
	private  int GridCount = 0;

	public  StaticClassListViewAdapter(Context con,List<StaticClassCategory> list){
		this.con = con;
		layoutInflater = LayoutInflater.from(con);
		this.list = list;
		}
	@Override
	public int getCount() {
		// Reads list.size() on every call, so items added to the caller's list appear once the
		// list view refreshes.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 final ViewHolder viewHolder;
		 if (convertView == null) {
			 viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.staticclasslistviewitem, null);
            viewHolder.listfirstitem= (LinearLayout)convertView.findViewById(R.id.listfirstitem);
            viewHolder.listlastitem= (LinearLayout)convertView.findViewById(R.id.listlastitem);
            viewHolder.listfirstitem_cntxt = (TextView) convertView.findViewById(R.id.listfirstitem_cntxt);
            viewHolder.listfirstitem_entxt = (TextView) convertView.findViewById(R.id.listfirstitem_entxt);
            viewHolder.listfirstitem_numtxt = (TextView) convertView.findViewById(R.id.listfirstitem_numtxt); 
            viewHolder.listlastitem_cntxt = (TextView) convertView.findViewById(R.id.listlastitem_cntxt);
            viewHolder.listlastitem_entxt = (TextView) convertView.findViewById(R.id.listlastitem_entxt);
            viewHolder.listlastitem_numtxt = (TextView) convertView.findViewById(R.id.listlastitem_numtxt); 
		    viewHolder.staticclass_index_titletxt = (TextView) convertView.findViewById(R.id.staticclass_index_titletxt);
            viewHolder.listfirstitem_img = (ImageView) convertView.findViewById(R.id.listfirstitem_img); 
            viewHolder.listfirstitem_img_lock = (ImageView) convertView.findViewById(R.id.listfirstitem_img_lock); 
            viewHolder.listlastitem_img = (ImageView) convertView.findViewById(R.id.listlastitem_img); 
            viewHolder.listlastitem_img_lock = (ImageView) convertView.findViewById(R.id.listlastitem_img_lock); 
            viewHolder.gdview = (StaticClassGridView)convertView.findViewById(R.id.gdview);
            convertView.setTag(viewHolder);
		 }else
		 {
			 viewHolder = (ViewHolder) convertView.getTag();		
		 }
			 
			 viewHolder.staticclass_index_titletxt.setText(list.get(position).getCnTitle());
			/*根据现齐本地列表，用过calssId查询列表  将GridView list传入，并设置first and last */
			 List<StaticClassCategoryChild> entitiechild = new ArrayList<StaticClassCategoryChild>();
			 // The children are loaded into two separate lists. entitiechild keeps all of them for
			 // the headers and click handlers, while entitiechild2 is trimmed below for the grid,
			 // so removing from it never shifts the indexes the listeners use.
			 List<StaticClassCategoryChild> entitiechild2 = new ArrayList<StaticClassCategoryChild>();
			 // The where clause is built by concatenating the category id; for example, id 7 gives
			 // "FatherId = 7".
			 entitiechild.addAll(BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class ,("FatherId" + " = " + list.get(position).getId())));
			 entitiechild2.addAll(BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class ,("FatherId" + " = " + list.get(position).getId())));
			 int count = entitiechild.size();
			 Log.v("TAG","静态课堂首页数据=====>内部list"+BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class ,("FatherId" + " = " + list.get(position).getId())).size());
				 // Both headers are filled whenever there is at least one child; with one child,
				 // index 0 and count-1 are the same item. Visibility is decided afterwards.
				 if(count>0)
				 {
					viewHolder.listfirstitem_cntxt.setText(entitiechild.get(0).getCnTitle());
					viewHolder.listfirstitem_entxt.setText(entitiechild.get(0).getEnTitle());
					viewHolder.listfirstitem_numtxt.setText(entitiechild.get(0).getPassScale());
					viewHolder.listlastitem_cntxt.setText(entitiechild.get(count-1).getCnTitle());
					viewHolder.listlastitem_entxt.setText(entitiechild.get(count-1).getEnTitle());
					viewHolder.listlastitem_numtxt.setText(entitiechild.get(count-1).getPassScale());
					setimg(entitiechild.get(0).getIconUrl(), viewHolder.listfirstitem_img,con);
					setimg(entitiechild.get(count-1).getIconUrl(), viewHolder.listlastitem_img,con);
					
					viewHolder.listfirstitem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
					
							Intent intent = new Intent(con,StaticClassSecondActivity.class);
							intent.putExtra("id", entitiechild.get(0).getId());
							intent.putExtra("title",entitiechild.get(0).getCnTitle());
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							con.startActivity(intent);
						}
					});
					// The last child's id is captured now, while its title is read from
					// entitiechild at tap time; that list is not changed after loading.
					final int id = entitiechild.get(count-1).getId();
					viewHolder.listlastitem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
					
							Intent intent = new Intent(con,StaticClassSecondActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("title",entitiechild.get(count-1).getCnTitle());
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							con.startActivity(intent);
						}
					});
						
						// These checks follow setOnClickListener, which makes the view clickable,
						// so setClickable(false) for a locked item takes effect. Only an isPass of
						// exactly "Y" unlocks.
						if(entitiechild.get(0).getIsPass().equals("Y"))
						{
							viewHolder.listfirstitem_img_lock.setVisibility(View.GONE);
							viewHolder.listfirstitem.setClickable(true);
						}
						else
						{
							viewHolder.listfirstitem_img_lock.setVisibility( View.VISIBLE);
							viewHolder.listfirstitem.setClickable(false);
						}
						
						if(entitiechild.get(count-1).getIsPass().equals("Y"))
						{
							viewHolder.listlastitem_img_lock.setVisibility(View.GONE);
							viewHolder.listlastitem.setClickable(true);
						}
						else
						{
							viewHolder.listlastitem_img_lock.setVisibility( View.VISIBLE);
							viewHolder.listlastitem.setClickable(false);
						}
					
					}
					 // Trims entitiechild2 so the grid receives an even number of children. With 1
					 // child, only the first header shows and the grid is empty. With 2, both
					 // headers are hidden and both children go to the grid. With 6, both headers
					 // show and 4 go to the grid. With 5, only the first header shows and 4 go to
					 // the grid.
					 if(count != 0)
					 {
						 if(count == 1)
						 {
							 viewHolder.listfirstitem.setVisibility(View.VISIBLE);
							 	viewHolder.listlastitem.setVisibility(View.GONE);
								entitiechild2.remove(0);
								GridCount = 0;
						 }
						else if(count == 2)
						{
							// The headers were bound above but are hidden here, because the grid
							// shows both children.
							viewHolder.listfirstitem.setVisibility(View.GONE);
							viewHolder.listlastitem.setVisibility(View.GONE);
							GridCount = 2;
						}
						else
						{
							if(count%2 == 0)
							{
								viewHolder.listfirstitem.setVisibility(View.VISIBLE);
								viewHolder.listlastitem.setVisibility(View.VISIBLE);
								GridCount = count-2;
								// The last element is removed before index 0, because removing
								// index 0 first would shift the list and leave count-1 past its
								// end. For 6 children, index 5 and then index 0 go, leaving the
								// original indexes 1 to 4.
								entitiechild2.remove(count-1);
								entitiechild2.remove(0);
							}

							else if(count%2 != 0)
							{
								viewHolder.listfirstitem.setVisibility(View.VISIBLE);
								// For an odd count above 2, the last child stays in the grid and
								// its header is hidden; for example, 5 children leave indexes 1 to
								// 4.
								viewHolder.listlastitem.setVisibility(View.GONE);
								GridCount = count-1;
								entitiechild2.remove(0);
							}
						 }
					 }else
					 {
						 	// With no children, both headers are hidden and the grid gets an empty
						 	// list.
						 	viewHolder.listfirstitem.setVisibility(View.GONE);
							viewHolder.listlastitem.setVisibility(View.GONE);
							GridCount = 0;
					 }
			
				 viewHolder.gdview  = (StaticClassGridView)convertView.findViewById(R.id.gdview);

				 // A new grid adapter is built on every bind, so a recycled row shows the current
				 // category's children.
				 viewHolder.gdview.setAdapter(new StaticClassGridViewAdapter(con, entitiechild2));
			
		return convertView;
	}

	static class ViewHolder {
		private StaticClassGridView gdview;
		private TextView listfirstitem_cntxt,listfirstitem_entxt,listfirstitem_numtxt;
		private TextView listlastitem_cntxt,listlastitem_entxt,listlastitem_numtxt;
		private TextView staticclass_index_titletxt;
		private LinearLayout listfirstitem,listlastitem;
		private ImageView listfirstitem_img,listfirstitem_img_lock,listlastitem_img,listlastitem_img_lock;
	}
	/**
	 * Uses the same icon loading as the grid adapter's setimg, but tags the path under
	 * R.id.listfirstitem_img for both header images. Tags are stored per view, so the two images
	 * do not clash.
	 */
	private void setimg(String imgpath,ImageView img,Context con)
	{
		Bitmap failbitmap = BitmapFactory.decodeResource(con.getResources(),R.drawable.static_class_default); 
		if(img != null)
			img.setTag(R.id.listfirstitem_img, imgpath);
			if(imgpath != null && !imgpath.equals(""))
			{
				try
				{
					if(Download.checkUrl(imgpath, 1))
					{
						Log.v("TAG","有图");
						ImageMemoryCache cache = ImageMemoryCache.create(con);
						Bitmap bitmap = cache.getBitmapFromUrl(Download.getLocalPath(1, (imgpath)));
						if(img != null)
							img.setImageBitmap(bitmap);
					}
					else
					{
						Log.v("TAG","没图，下载");
						/*下载*/
						new MsgDownload(con, 1, imgpath, new DownloadListener(){
							   @Override
							   public void onFinish()
							   {
							    	super.onFinish();
							    	Log.v("TAG","下载完成");
							       	Bitmap bitmap = null;
									try {
										ImageMemoryCache cache = ImageMemoryCache.create(con);
										bitmap = cache.getBitmapFromUrl(Download.getLocalPath(1, (imgpath)));
									} catch (Exception e) {
										e.printStackTrace();
									}
									if((img != null) && imgpath.equals(img.getTag(R.id.listfirstitem_img)))
									{
										img.setImageBitmap(bitmap);
									}
							   }
						}, this).performDownload();
						
						FinalBitmap	mAFinalBitmap   = UniqueBitmap.create(0); 
						mAFinalBitmap.display(img, Constants.DOWNLOADPREURL + imgpath,failbitmap,failbitmap);
						
					}
					
				}catch(Exception e)
				{
				    img.setImageBitmap(failbitmap);
					e.printStackTrace();
			}
		}
			else
			{
				img.setImageBitmap(failbitmap);
			}
		}
}
