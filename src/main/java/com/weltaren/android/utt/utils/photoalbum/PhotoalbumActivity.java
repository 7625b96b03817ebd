/*
 * Shows local picture paths in a grid and returns the one tapped to the activity that started it.
 * onCreate fills mData from LocalImageService.allPhotoFolders, binds a PhotoalbumAdapter to it,
 * and keeps the activity in stack until onDestroy. A tap puts the path in the "path" extra and as
 * a file Uri, sets RESULT_OK and finishes.
 */
package com.weltaren.android.utt.utils.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoalbumActivity extends BaseActivity {
	private GridView gv_content;
	private BaseAdapter mAdapter;
	private List<String> mData;
	private TextView theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photoalbum);
		// initData must run first: the adapter is built on mData, which would still be null
		// otherwise.
		initData();
		initView();
		//加入活动队列
		stack.add(this);
	}

	/**
	 * Reads the media store into allPhotoFolders on the first open; as that list only grows,
	 * pictures added later are missing until the app starts again.
	 */
	private void initData(){
		mData = new ArrayList<String>();
		if (LocalImageService.allPhotoFolders.isEmpty())
			LocalImageService.loadPhotoThumbnail(this);
		for (PhotoFolder folder : LocalImageService.allPhotoFolders) {
			String path = folder.getPath();
			// 跳过路径中含空格的图片
			if(!path.contains(" ") && !path.contains(" "))
					mData.add(folder.getPath());
		}
		theme = (TextView) findViewById(R.id.theme);
		theme.setText("个人相册");
	}

	private void initView(){
		gv_content = (GridView) findViewById(R.id.gv_content);
        // A transparent selector hides the pressed highlight on grid cells.
        gv_content.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        mAdapter = new PhotoalbumAdapter(mData,this);
        
        gv_content.setAdapter(mAdapter);
        gv_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("path", mData.get(position));
				// a picker answers ACTION_PICK with the picked item's Uri
				intent.setData(Uri.fromFile(new File(mData.get(position))));
		        PhotoalbumActivity.this.setResult(Activity.RESULT_OK, intent);
		        PhotoalbumActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	
}
