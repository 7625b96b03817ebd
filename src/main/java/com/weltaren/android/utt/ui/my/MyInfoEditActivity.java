/*
 * Lets the signed-in user view and edit their profile: signature, nickname, phone, sex, area and
 * head image. Every field is read from the shared RegBean that BaseApplication holds. Sex and area
 * are chosen in dialogs here and posted to account_updateStudent.do. Only when the server returns
 * code 1 are they written back into the RegBean and the local database and the label refreshed.
 * Signature, nickname and phone are edited by other activities started for result, and
 * onActivityResult then rereads the RegBean. The head image goes from camera or album to the crop
 * activity, is saved as a "crop_" file, uploaded, and copied into the local head-image cache.
 */
package com.weltaren.android.utt.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.AreaBean;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.Copy;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyInfoEditActivity extends BaseActivity
{
	private TextView theme;
	private TextView tv_signature;// 个性签名、
	private TextView acc_my_home_id;// 地区
	/**
	 * Labels for the sex dialog, index 0 male and 1 female, so a chosen index maps to sexId
	 * index+1.
	 */
	String[] itms = new String[2];
	private TextView tv_sex;// 性别
	private CircleImageView info_edit_headimg;// 头像
	private List<AreaBean> provincial;// 省

	private LinearLayout img_btn_photo;// 拍照
	private LinearLayout img_btn_albums;// 相册
	private LinearLayout dialog_close;
	private Uri uri;// 相册返回
	private Bitmap bitmap3;// 照相
	/**
	 * Holds the camera output path or the resolved album path. The crop step and setData derive
	 * the "crop_" file name from it, so it is saved and restored with the instance state in case
	 * the activity is recreated while the camera or album runs.
	 */
	private String local_img_path_temp;// 本地拍照、选择相册路径
	String province;// 省
	String provinceId;// 省Id
	/**
	 * Set by the sex dialog and read later by setDataSex, so the last chosen value is the one
	 * stored when the server confirms.
	 */
	String sexId;// 性别Id
	/**
	 * Display text in the form "province  city"; showAreaName and the area dialog both set it, and
	 * setDataArea stores it.
	 */
	String areaName;// 真实市
	String areaId;// 真实城市id
	private TextView ttcode;
	private TextView tv_nick_name;
	private TextView tv_phone_number;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the pending image path before init so a camera or crop result arriving after
		// recreation still finds it.
		if (savedInstanceState != null)
		{
			local_img_path_temp = savedInstanceState.getString("local_img_path_temp");
		}
		setContentView(R.layout.activity_my_info_edit);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.personal_information));

		init();

		// Registers in the shared activity stack; onDestroy removes it again.
		stack.add(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		stack.remove(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("local_img_path_temp", local_img_path_temp);
	}

	private void init()
	{
		itms[0] = getString(R.string.male);
		itms[1] = getString(R.string.female);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		String signature = BaseApplication.getRegBean().getSignature();
		if (!TextUtils.isEmpty(signature))
		{
			tv_signature.setText(signature);
		}

		acc_my_home_id = (TextView) findViewById(R.id.acc_my_home_id);
		showAreaName();
		// Province rows are the AreaBean rows whose p_id is '0'; edit_area builds its first dialog
		// from this list.
		String strWhere = "p_id = '0'";
		provincial = BaseApplication.mDb.findAllByWhere(AreaBean.class, strWhere);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		// This local shadows the field; only "1" and "2" set text, any other value leaves the
		// label as the layout has it.
		String sexId = BaseApplication.getRegBean().getSexId();
		if ("1".equals(sexId))
		{
			tv_sex.setText(getString(R.string.male));
		} else if ("2".equals(sexId))
		{
			tv_sex.setText(getString(R.string.female));
		}

		info_edit_headimg = (CircleImageView) findViewById(R.id.info_edit_headimg);
		HeadImage.displayHeadimg(info_edit_headimg, BaseApplication.getRegBean().getHeadImgUrl(), BaseApplication
				.getRegBean().getUserId(), 1, this);

		ttcode = (TextView) findViewById(R.id.ttcode);
		ttcode.setText(BaseApplication.getRegBean().getTtCode());

		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_nick_name.setText(BaseApplication.getRegBean().getName());

		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		tv_phone_number.setText(BaseApplication.getRegBean().getMobile());
	}

	/**
	 * 显示 地区
	 */
	private void showAreaName()
	{
		// Resolves the stored area id in two lookups: the row with that my_id gives the city name,
		// and its p_id finds the parent row. For example, a city row whose p_id points to a
		// province row shows "province  city". The literal string "null" is treated like a missing
		// id.
		if (BaseApplication.getRegBean().getAreaId() != null && !"null".equals(BaseApplication.getRegBean().getAreaId()))// 判断AreaId
		{
			String strWhere_my_id = "my_id = '" + BaseApplication.getRegBean().getAreaId() + "'";
			List<AreaBean> myProvincial = BaseApplication.mDb.findAllByWhere(AreaBean.class, strWhere_my_id);

			if (myProvincial.size() > 0)
			{
				String areaName2 = myProvincial.get(0).getValue();
				String strWheres_id = "my_id = '" + myProvincial.get(0).getP_id() + "'";
				List<AreaBean> myProvincial2 = BaseApplication.mDb.findAllByWhere(AreaBean.class, strWheres_id);

				// Without a parent row, areaName keeps its earlier value, which is null on first
				// display.
				if (myProvincial2 != null && myProvincial2.size() != 0)
				{
					this.areaName = myProvincial2.get(0).getValue()+"  "+ areaName2;
				}
				acc_my_home_id.setText(areaName);
			}
		}
	}

	public void edit_signature(View view)
	{
		Intent intent = new Intent(this, EditSignatureActivity.class);
		// Request code 3; onActivityResult rereads the signature from the RegBean.
		startActivityForResult(intent, 3);
	}

	public void edit_sex(View view)
	{
		// Converts the stored sexId into the dialog's preselected index: "1" gives 0, "2" gives 1,
		// and an empty id preselects 0.
		int mySexId;
		if (TextUtils.isEmpty(BaseApplication.getRegBean().getSexId()))
		{
			mySexId = 0;
		} else
		{
			mySexId = Integer.valueOf(BaseApplication.getRegBean().getSexId());
			mySexId = mySexId - 1;
		}
		new AlertDialog.Builder(this).setSingleChoiceItems(itms, mySexId, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Index 0 sends "1" and index 1 sends "2", matching how init and setDataSex map
				// ids to labels.
				sexId = (which + 1) + "";
				requestNetSex(sexId);
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * 修改性别
	 * 
	 * @param sexId
	 */
	private void requestNetSex(String sexId)
	{
		// Keys and values are parallel arrays, so each key pairs with the value at the same index;
		// the reply goes to currLisSex.
		BaseApplication.mNetUtils.requestHttpsPost(this, "account_updateStudent.do?", new Object[]
		{ "userId", "sexId" }, new Object[]
		{ BaseApplication.getRegBean().getUserId(), sexId }, currLisSex, true);
	}

	private OnCallBackListener currLisSex = new OnCallBackListener()
	{

		@Override
		public void OnCallBackData(BaseBean result)
		{
			// Only code 1 counts as success; any other code shows the server's message and leaves
			// local data unchanged.
			if (Integer.parseInt(result.getCode()) == 1)
			{
				setDataSex(result.getData());
			} else
			{
				Toast.makeText(MyInfoEditActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void setDataSex(String data)
	{
		// The response data is not used; the sexId field is applied to the in-memory RegBean and
		// then to the database row matched by userId.
		RegBean rb = BaseApplication.getRegBean();
		rb.setSexId(sexId);
		String strWhere = "userId = '" + rb.getUserId() + "'";
		BaseApplication.mDb.update(rb, strWhere);
		if ("1".equals(sexId))
		{
			tv_sex.setText(getString(R.string.male));
		} else if ("2".equals(sexId))
		{
			tv_sex.setText(getString(R.string.female));
		}

		Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();
	}

	/*
	 * 修改地区
	 */
	public void edit_area(View view)
	{
		// Two-step picker. Names and ids sit in parallel lists by index. The first dialog chooses
		// a province, the second lists rows whose p_id is that province's id. Nothing is stored
		// locally until the server accepts the new areaId.
		final List<String> listsProvincial = new ArrayList<String>();
		final List<String> listsId = new ArrayList<String>();
		// An empty province table means there is nothing to pick, so a failure toast is shown
		// instead of a dialog.
		if (provincial.size() > 0)
		{
			for (int i = 0; i < provincial.size(); i++)
			{
				listsProvincial.add(provincial.get(i).getValue());
				listsId.add(provincial.get(i).getMy_id());
			}
			new AlertDialog.Builder(this)
					.setSingleChoiceItems(
							new ArrayAdapter<String>(this, R.layout.activity_alldistrict_items, R.id.city,
									listsProvincial), -1, new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									province = listsProvincial.get(which);
									provinceId = listsId.get(which);
									String strWhere = "p_id = '" + provinceId + "'";
									final List<AreaBean> cities = BaseApplication.mDb.findAllByWhere(AreaBean.class,
											strWhere);// 获得省下面的行政区
									List<String> listscities = new ArrayList<String>();
									for (int i = 0; i < cities.size(); i++)
									{
										listscities.add(cities.get(i).getValue());
									}
									// Closes the province dialog before the city dialog opens, so
									// only one list is on screen.
									dialog.cancel();
									new AlertDialog.Builder(MyInfoEditActivity.this).setSingleChoiceItems(
											new ArrayAdapter<String>(MyInfoEditActivity.this,
													R.layout.activity_alldistrict_items, R.id.city, listscities), -1,
											new DialogInterface.OnClickListener()
											{

												@Override
												public void onClick(DialogInterface dialog, int which)
												{
													// Built here and kept in the field because
													// setDataArea runs later from the network callback
													// and needs both the name and the id.
													areaName = province + "  " + cities.get(which).getValue();
													areaId = cities.get(which).getMy_id();
													requestNetArea(areaId);
													dialog.cancel();
												}
											}).show();
								}
							}).show();
		} else
		{
			Toast.makeText(MyInfoEditActivity.this, "获取地区信息失败", Toast.LENGTH_SHORT).show();
		}
	}

	private OnCallBackListener currLisArea = new OnCallBackListener()
	{

		@Override
		public void OnCallBackData(BaseBean result)
		{
			if (Integer.parseInt(result.getCode()) == 1)
			{
				setDataArea(result.getData());
			} else
			{
				Toast.makeText(MyInfoEditActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 修改地区
	 * 
	 * @param areaId
	 */
	private void requestNetArea(String areaId)
	{
		BaseApplication.mNetUtils.requestHttpsPost(this, "account_updateStudent.do?", new Object[]
		{ "userId", "areaId" }, new Object[]
		{ BaseApplication.getRegBean().getUserId(), areaId }, currLisArea, true);
	}

	private void setDataArea(String data)
	{
		RegBean rb = BaseApplication.getRegBean();
		// Both id and name go into the RegBean so later displays need not look the area up again.
		rb.setAreaId(areaId);
		rb.setAreaName(areaName);
		String strWhere = "userId = '" + rb.getUserId() + "'";
		BaseApplication.mDb.update(rb, strWhere);
		
		acc_my_home_id.setText(areaName);
		Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 修改头像
	 * 
	 * @param view
	 */
	public void edit_head_img(View view)
	{
		// The dialog layout holds three buttons: cancel, camera and album.
		final AlertDialogView alertDialogView = new AlertDialogView(this, R.layout.item_imgfrom_dialog);
		alertDialogView.show();
		// 取消
		dialog_close = (LinearLayout) alertDialogView.findViewById(R.id.dialog_close);
		dialog_close.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				alertDialogView.cancel();
			}
		});
		// 拍照
		img_btn_photo = (LinearLayout) alertDialogView.findViewById(R.id.img_btn_photo);
		img_btn_photo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file name is the current millisecond time plus "_temp.png", so each capture
				// gets a distinct path under BIG_IMG_PATH.
				String curTime = System.currentTimeMillis() + "";
				String name = curTime + "_temp.png";
				local_img_path_temp = Constants.BIG_IMG_PATH + name;

				// Creates the folder first so the camera app has somewhere to write the
				// EXTRA_OUTPUT file.
				if (!new File(Constants.BIG_IMG_PATH).exists())
				{
					new File(Constants.BIG_IMG_PATH).mkdirs();
				}
				// 调用安卓系统的照相功能，参数2为照片的地址,指定存储此次相机拍摄的图片的路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(local_img_path_temp)));
				// 图片质量，值越高图片越清晰耗时（及内存消耗）越长，范围为0 ~ 1，最高质量为1
				intent.putExtra("android.intent.extra.videoQuality", 0.5);

				// Request code 1; the photo is then read back from local_img_path_temp.
				startActivityForResult(intent, 1);
				alertDialogView.cancel();
			}
		});
		// 相册
		img_btn_albums = (LinearLayout) alertDialogView.findViewById(R.id.img_btn_albums);
		img_btn_albums.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
				getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 0; the chosen image arrives as a content URI in the result data.
				startActivityForResult(getAlbum, 0);
				alertDialogView.cancel();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		String curTime = System.currentTimeMillis() + "";
		if (resultCode == Activity.RESULT_OK)
		{
			// Request codes: 0 album, 1 camera, 3 signature, 4 sex, 5 crop, 6 nickname, 7 phone.
			// Results other than RESULT_OK are ignored.
			if (requestCode == 0)// 选择相册
			{
				startPhotoZoom(data.getData());
				uri = data.getData();
				// The album path is resolved to a file path so the crop step can take its last
				// segment as the file name.
				local_img_path_temp = ChatUtills.getPath(this, uri);
			} else if (requestCode == 1)// 相机
			{
				// The camera wrote its image to the path set before launch, so no URI comes back
				// in data.
				File temp = new File(local_img_path_temp);
				startPhotoZoom(Uri.fromFile(temp));
			} else if (requestCode == 3)// 个性签名
			{
				String signature = BaseApplication.getRegBean().getSignature();
				tv_signature.setText(signature);
			} else if (requestCode == 4)// 性别
			{
				String sexId = BaseApplication.getRegBean().getSexId();
				if ("1".equals(sexId))
				{
					tv_sex.setText(getString(R.string.male));
				} else if ("2".equals(sexId))
				{
					tv_sex.setText(getString(R.string.female));
				}

			} else if (requestCode == 5)// 裁剪
			{
				// The cropped bitmap comes back in the extras under "data" because startPhotoZoom
				// sets return-data. For example, ".../1234_temp.png" gives name "1234_temp.png",
				// and the crop is written as JPEG quality 100 to BIG_IMG_PATH +
				// "crop_1234_temp.png" before upload.
				if (local_img_path_temp != null)
				{
					if (data != null)
					{
						final Bundle extras = data.getExtras();
						String name = local_img_path_temp.substring(local_img_path_temp.lastIndexOf("/") + 1);
						if (extras != null)
						{
							Bitmap photo = (Bitmap) extras.get("data");// 裁剪后的图片
							FileOutputStream b = null;
							if (!new File(Constants.BIG_IMG_PATH).exists())
							{
								new File(Constants.BIG_IMG_PATH).mkdirs();
							}
							String local_img_path_crop_temp = Constants.BIG_IMG_PATH + "crop_" + name;

							try
							{
								b = new FileOutputStream(local_img_path_crop_temp);
								photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
								requestNetPic(local_img_path_crop_temp, "crop_" + name);
							} catch (FileNotFoundException e)
							{
							} finally
							{
								try
								{
									// Flushes and closes the stream whether or not the file could
									// be opened; errors here are ignored.
									if (b != null)
									{
										b.flush();
										b.close();
									}
								} catch (IOException e)
								{
								}
							}
						}
					}
				}
			} else if (requestCode == 6)// 昵称
			{
				String nick_name = BaseApplication.getRegBean().getName();
				tv_nick_name.setText(nick_name);
			}else if (requestCode == 7)// 手机
			{
				String mobile = BaseApplication.getRegBean().getMobile();
				tv_phone_number.setText(mobile);
			}
		}
	}

	/**
	 * 修改头像
	 */
	private void requestNetPic(String path, String fileName)
	{
		try
		{
			// Compresses the saved crop into a stream and posts it as the "msgFile" part with the
			// given file name; any exception is only printed.
			InputStream fileInputStream = ChatUtills.compressImage(path);
			BaseApplication.mNetUtils.requestHttpsPostFile(this, "account_updateStudent.do?", new Object[]
			{ "userId", "msgFile" }, new Object[]
			{ BaseApplication.getRegBean().getUserId(), fileInputStream }, fileName, currLis, true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private OnCallBackListener currLis = new OnCallBackListener()
	{

		@Override
		public void OnCallBackData(BaseBean result)
		{
			// Only code 1 leads to setData; otherwise the server message is toasted.
			if (Integer.parseInt(result.getCode()) == 1)
			{
				Log.v("TAG", "上传头像成功" + result.getData());
				setData(result.getData());
			} else
			{
				Toast.makeText(MyInfoEditActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void setData(String data)
	{
		// 保存到用户表
		RegBean rb = JSONObject.parseObject(data, RegBean.class);
		String strWhere = "userId = '" + rb.getUserId() + "'";
		BaseApplication.mDb.update(rb, strWhere);

		// 保存到本地SD卡
		String imgPath_b = null;
		try
		{
			// Download.getLocalPath gives the cache path for the new head image URL; if it throws,
			// imgPath_b stays null.
			imgPath_b = Download.getLocalPath(10, rb.getHeadImgUrl());

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The cropped local image is copied to both the download-cache path and the head-image path so
		// displayHeadimg can show it without downloading again.
		String imgPath = HeadImage.getHeadLocalPath(1, rb.getUserId());
		// Rebuilds the same "crop_" name that the crop result used, so both must keep deriving it
		// from local_img_path_temp the same way.
		String cropPath = Constants.BIG_IMG_PATH + "crop_"
				+ local_img_path_temp.substring(local_img_path_temp.lastIndexOf("/") + 1);
		Copy.copyFile(cropPath, imgPath_b);
		Copy.copyFile(cropPath, imgPath);

		// 显示本地图片
		HeadImage.displayHeadimg(info_edit_headimg, rb.getHeadImgUrl(), rb.getUserId(), 1, this);
		Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();
	}

	public void startPhotoZoom(Uri uri)
	{
		// Asks for a square crop, 1 by 1 aspect at 150 by 150 pixels. With return-data the bitmap
		// comes back inside the result extras rather than as a file. Request code 5.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 5);
	}

	/**
	 * 修改昵称
	 * 
	 * @param view
	 */
	public void edit_nick_name(View view)
	{
		Intent intent = new Intent(this, EditNickNameActivity.class);
		startActivityForResult(intent, 6);
	}
	
	/**
	 * 编辑手机号
	 * @param view
	 */
	public void edit_phone_number(View view)
	{
		// Anonymous users ("Y") are sent to bind a phone number, others to edit it; both use
		// request code 7, so onActivityResult handles them alike.
		if("Y".equals(BaseApplication.getRegBean().getIsAnonymous()))
		{
			Log.v("TAG", "这个事匿名登录");
			Intent intent = new Intent(this, BindPhoneNumberActivity.class);
			startActivityForResult(intent, 7);
		}else
		{
			Intent intent = new Intent(this, EditPhoneNumberActivity.class);
			startActivityForResult(intent, 7);
		}
		
	}
}
