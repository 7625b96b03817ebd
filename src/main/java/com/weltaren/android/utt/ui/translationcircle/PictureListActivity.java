/*
 * Shows a swipeable gallery of images whose paths arrive as a JSON array in the "imgPathList"
 * intent extra. onCreate runs initData before initView. initData parses the array, inflates one
 * page per entry with an "i/n" counter and starts a download for each image. initView then hands
 * the prebuilt viewList to a ViewPager adapter and opens the page given by the "currentPostion"
 * extra. Tapping any image finishes the activity.
 */
package com.weltaren.android.utt.ui.translationcircle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.strong.BitmapUtils;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

import org.json.JSONArray;

public class PictureListActivity extends BaseActivity{

	public static final String tag = "PictureListActivity";
	
	private ViewPager pager;
	private LayoutInflater inflater;
	private MyPagerAdapter adapter;
	private ArrayList<View> viewList = new ArrayList<View>();
	private String[] urls;
	private View item;
	private boolean isRunning;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_list);
		
		// Must run before initView because the adapter's getCount reads viewList, which is filled
		// only here.
		initData();
		initView();
		
		// stack comes from BaseActivity; this activity is removed from it again in onDestroy.
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}

	private void initData(){
		inflater = LayoutInflater.from(this);
		// Any exception (missing extra, malformed JSON, entry without "imgPath") ends the loop,
		// but pages added before the failure stay in viewList and are still shown.
		try {
			String imgPathList = getIntent().getStringExtra("imgPathList");
			JSONArray jsonArray = new JSONArray(imgPathList);
			urls = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				urls[i] = jsonArray.getJSONObject(i).getString("imgPath");
				// Each page gets its own inflated layout; the counter is 1-based, so the third of
				// five images reads "3/5".
				item = inflater.inflate(R.layout.item_picture_list, null);
				((TextView)item.findViewById(R.id.text_view)).setText((i+1)+"/"+jsonArray.length());
				GestureImageView image = (GestureImageView) item.findViewById(R.id.image);
				// Downloads start here for every image at once, not when a page becomes visible.
				picDispaly(urls[i], image);
				image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						PictureListActivity.this.finish();
					}
				});
				viewList.add(item);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		adapter = new MyPagerAdapter();
		pager.setAdapter(adapter);
		// Defaults to page 0 when the extra is absent; it is set after setAdapter so the pager
		// already knows the page count.
		int currentPostion = getIntent().getIntExtra("currentPostion", 0);
		pager.setCurrentItem(currentPostion);
	}
	
	private class MyPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the stored view rather than object; both are the same view because
			// instantiateItem returns the viewList entry.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i(tag, "viewList.size = "+viewList.size());
			View view = viewList.get(position);
			// Detaching first keeps addView from throwing when the view is still attached to this
			// container.
			container.removeView(viewList.get(position));
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as its key.
			return view == object;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	
	private void picDispaly(String url, ImageView image){
		if(url != null){
			// Requests the full-size image, e.g. ".../a_thumb.jpg" becomes ".../a.jpg".
			url = url.replace("_thumb", "");
			// The trailing arguments (image, placeholder key, cache) come back to the listener as
			// objects[0], objects[1] and objects[2].
			Download download = new Download(this, 10, url, true, new DownloadListener() {
				
				@Override
				public void onFinish(String localpath, Object... objects) {
					ImageView view = (ImageView) objects[0];
					Bitmap bitmap = BitmapUtils.narrowBitmap(localpath, PictureListActivity.this);
					view.setImageBitmap(bitmap);
				}
				
				@Override
				public void onFail(String localpath, Object... objects) {
					// On failure the view shows whatever bitmap the memory cache returns for the
					// placeholder key.
					ImageView view = (ImageView) objects[0];
					String loading_path = (String) objects[1];
					ImageMemoryCache cache = (ImageMemoryCache) objects[2];
					Bitmap bitmap = cache.getBitmapFromUrl(loading_path);
					view.setImageBitmap(bitmap);
				}
			}, image, "DEFAULT_CHAT_IMG_URL", ImageMemoryCache.create(this));
			download.performDownload();
		}else{
			// With no url, no download is started and the cached placeholder is shown directly.
			Bitmap bitmap = ImageMemoryCache.create(this).getBitmapFromUrl("DEFAULT_CHAT_IMG_URL");
			image.setImageBitmap(bitmap);
		}
	}
	
}
