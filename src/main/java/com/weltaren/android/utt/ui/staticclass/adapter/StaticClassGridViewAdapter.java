/*
 * Renders one grid cell per child category, binding its Chinese and English titles, pass-scale
 * text and icon, and opening StaticClassSecondActivity when an unlocked cell is tapped. getView
 * reuses cells through a ViewHolder kept as the view's tag, binds the data, then sets the lock
 * state. setimg loads the icon from a local file through ImageMemoryCache, or starts a download
 * and a FinalBitmap load when no local copy is found.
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
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.ui.chat.MsgDownload;
import com.weltaren.android.utt.ui.staticclass.StaticClassSecondActivity;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

import java.util.List;

public class StaticClassGridViewAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;

	private Context con;
	private List<StaticClassCategoryChild> list;
	/**
	 * The count is read once from list.size() in the constructor, so getCount keeps that value
	 * even if the caller later changes the list.
	 */
	private  int count  = 0;
	public  StaticClassGridViewAdapter(Context con,List<StaticClassCategoryChild> list){
		this.con = con;
		layoutInflater = LayoutInflater.from(con);
		this.list= list;
		count = list.size();
		}
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the child object; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // A recycled convertView already carries its ViewHolder as its tag, so findViewById runs
		 // only for newly inflated cells.
		 ViewHolder viewHolder = null;
		 if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.staticclass_index_item, null);
					viewHolder = new ViewHolder();
	                viewHolder.Grid_item_cntxt = (TextView) convertView.findViewById(R.id.Grid_item_cntxt);
	                viewHolder.Grid_item_entxt = (TextView) convertView.findViewById(R.id.Grid_item_entxt);
	                viewHolder.Grid_item_numtxt = (TextView) convertView.findViewById(R.id.Grid_item_numtxt); 
	                viewHolder.Grid_item_img= (ImageView) convertView.findViewById(R.id.Grid_item_img);
	                viewHolder.Grid_item_img_lock= (ImageView) convertView.findViewById(R.id.Grid_item_img_lock);
	                convertView.setTag(viewHolder);
		 }else{
			 viewHolder = (ViewHolder) convertView.getTag();		
		 }
		if((list != null)&&(list.size() != 0))
		{
			viewHolder.Grid_item_cntxt.setText(list.get(position).getCnTitle());
			viewHolder.Grid_item_entxt.setText(list.get(position).getEnTitle());
			viewHolder.Grid_item_numtxt.setText(list.get(position).getPassScale());
			setimg(list.get(position).getIconUrl(), viewHolder.Grid_item_img,con);
			// The listener reads list.get(position) at tap time, not at bind time.
			convertView.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
			
					Intent intent = new Intent(con,StaticClassSecondActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("title",list.get(position).getCnTitle());
					con.startActivity(intent);
				}
			});
			
			// setOnClickListener makes the view clickable, so this check must come after it for
			// setClickable(false) to take effect. Only an isPass of exactly "Y" unlocks the cell;
			// any other value, such as "N", shows the lock and blocks taps.
			if(list.get(position).getIsPass().equals("Y"))
			{
				viewHolder.Grid_item_img_lock.setVisibility(View.GONE);
				convertView.setClickable(true);
			}else
			{
				viewHolder.Grid_item_img_lock.setVisibility(View.VISIBLE);
				convertView.setClickable(false);
			}
			
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView Grid_item_cntxt,Grid_item_entxt,Grid_item_numtxt;
		private ImageView Grid_item_img,Grid_item_img_lock;
	}
	/**
	 * Falls back to the static_class_default drawable when the path is null or empty, or when
	 * loading throws.
	 */
	private void setimg(String imgpath,ImageView img,Context con)
	{
		Bitmap failbitmap = BitmapFactory.decodeResource(con.getResources(),R.drawable.static_class_default); 
		// Keys the path by R.id.Grid_item_img so the download callback can tell whether this
		// ImageView still shows the same item.
		if(img != null)
			img.setTag(R.id.Grid_item_img, imgpath);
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
					// When Download.checkUrl returns false, two loads run. MsgDownload fetches the
					// file and reads it back through the cache in onFinish. Meanwhile FinalBitmap
					// loads Constants.DOWNLOADPREURL + imgpath straight into img, using failbitmap
					// as both its loading and its error image.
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
								// The ImageView may have been recycled for another item by the
								// time the download finishes, so the image is only set if the
								// view is still bound to this path.
								if((img != null) && imgpath.equals(img.getTag(R.id.Grid_item_img)))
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
