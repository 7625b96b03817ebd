/*
 * Shows a full-size picture whose address comes in the "url" intent extra, and closes on a click
 * or an unconsumed touch. onCreate first runs reseVoiceStatus, then inflates the layout, and init
 * turns the thumbnail address into the full-size one and starts a Download whose listener fills
 * the GestureImageView. If the download fails, or no address was passed, the bitmap cached under
 * "DEFAULT_CHAT_IMG_URL" is shown instead.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.strong.BitmapUtils;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;
import com.polites.android.GestureImageView;

public class PictureActivityClass extends BaseActivity{

	private ProgressBar progressBar;
	private GestureImageView picture;
	private String url;//大图的url
	private boolean isRunning;//记录Activity是否处于运行状态
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reseVoiceStatus();
		setContentView(R.layout.activity_picture_class);
		picture = (GestureImageView) findViewById(R.id.picture);
		 
		picture.setClickable(true);
		picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		init();
		// Registers in the stack inherited from BaseActivity; onDestroy removes it again.
		stack.add(this);
	}
	
	/**
	 * 触摸屏幕关闭Activity
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only gets events that no view consumed, and any such event
		// finishes the screen.
		finish();
		
		return super.onTouchEvent(event);
	}
	
	public void reseVoiceStatus(){
		try {
			// getInt gives 0 when "flag" is absent; with no extras at all getExtras() is null, and
			// the resulting exception is caught so the screen still opens.
			int flag = getIntent().getExtras().getInt("flag");
			if(flag == 1){//详情页-----直接重置语音播放循坏启动标识
				ChatActivity.resetVoiceStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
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
	
	private void init(){
		url = getIntent().getStringExtra("url");
		System.out.println("---url---->url="+url);
		if(url != null){
			//将url最后的"_thumb"去掉
			url = url.replace("_thumb", "");
			// The trailing picture, default key and cache line up with objects[0], [1] and [2] as
			// both listener methods cast them.
			new Download(PictureActivityClass.this,
					10,
					url,true,
					new DownloadListener() {
						
						@Override
						public void onFail(String localpath, Object... objects) {
							ImageView view = (ImageView) objects[0];
							String loading_path = (String) objects[1];
							ImageMemoryCache cache = (ImageMemoryCache) objects[2];
							// Falls back to the bitmap cached under the default key passed as
							// objects[1].
							Bitmap bitmap = cache.getBitmapFromUrl(loading_path);
							view.setImageBitmap(bitmap);
						}
						
						@Override
						public void onFinish(String localpath, Object... objects) {
							ImageView view = (ImageView) objects[0];
							Bitmap bitmap = BitmapUtils.narrowBitmap(localpath, PictureActivityClass.this);
							view.setImageBitmap(bitmap);
						}
					},picture,"DEFAULT_CHAT_IMG_URL",
					ImageMemoryCache.create(PictureActivityClass.this)).performDownload();
		}else{
			Bitmap bitmap = ImageMemoryCache.create(PictureActivityClass.this).getBitmapFromUrl("DEFAULT_CHAT_IMG_URL");
			picture.setImageBitmap(bitmap);
		}
	

	}
}
