/*
 * Shows a short centered toast with a points change and, when a gain carries the running total
 * past a multiple of 50, also opens a level-up dialog. showToast adds the gain to the string total
 * and runs the boundary test. It then passes the new total to setLevel, which picks the dialog's
 * title and icon from how many whole 50-point steps the total holds. The dialog is shown before
 * the toast is built.
 */
package com.weltaren.android.utt.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.R;

public class ToastView {
	
	/**显示积分Toast
	 * @param context
	 * @param num
	 * @param totleScore 
	 */
	public static void showToast(Context context, int num,String totleScore){
		
		// The level check runs only for a gain with a non-empty total, so a loss or zero never
		// opens the dialog.
		if(!TextUtils.isEmpty(totleScore) &&  num > 0){
		
			// totleScore must be a decimal integer, or Integer.parseInt throws
			// NumberFormatException, which is not caught here.
			int mTotleScore = Integer.parseInt(totleScore);
			mTotleScore += num;
			// 越过50分的整数倍时升级
			if( mTotleScore % 50 - Integer.parseInt(totleScore) % 50 < 0){
			
				setLevel(context, mTotleScore);
				
			}
			
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
		TextView tv_score = (TextView)view.findViewById(R.id.tv_score);
		
		// Zero falls into the else branch and shows "0  U" with the jian_u icon, as a loss does; a
		// negative num already prints its own minus sign, so only gains get "+".
		if(num > 0){
			
			tv_score.setText("+" + num + "  U");
		}else{
			
			tv_score.setText(num + "  U");
			ImageView imageView = (ImageView)view.findViewById(R.id.iv_toast);
			imageView.setImageResource(R.drawable.jian_u);
			
		}
		
		// A toast with a custom view, centered with no x or y offset.
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.show();
		
	}
	
	/**
	 * flag counts whole 50-point steps in the total; the dialog shows the tier for the largest
	 * power of 5 that divides flag, capped by the range flag is in. Example: 6250 gives flag 125,
	 * which falls in the below-625 range, and 125 % 125 == 0 gives level4; 250 gives flag 5, and 5
	 * % 5 == 0 gives level2.
	 */
	private static void setLevel(Context context, int num){
		
		int flag = num / 50;
		
		// Below 5 steps no divisibility test is made, so each crossing up to a total of 249 shows
		// the first tier.
		if(flag < 5){
			
			ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "红心" , R.drawable.level1);
			shengjiDialog.show();
			
		}else if(flag < 25){
			
			if(flag % 5 == 0){
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "铜冠" , R.drawable.level2);
				shengjiDialog.show();
				
			}else{
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "红心" , R.drawable.level1);
				shengjiDialog.show();
				
			}
			
		}else if(flag < 125){
			
			if(flag % 25 == 0){
				
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "银冠" , R.drawable.level3);
				shengjiDialog.show();
				
				
			}else if(flag % 5 == 0){
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "铜冠" , R.drawable.level2);
				shengjiDialog.show();
				
			}else{
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "红心" , R.drawable.level1);
				shengjiDialog.show();
				
			}
			
		}else if(flag < 625){
			
			if(flag % 125 == 0){
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "金冠" , R.drawable.level4);
				shengjiDialog.show();
				
			}else if(flag % 25 == 0){
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "银冠" , R.drawable.level3);
				shengjiDialog.show();
				
			}else if(flag % 5 == 0){
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "铜冠" , R.drawable.level2);
				shengjiDialog.show();
				
			}else{
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "红心" , R.drawable.level1);
				shengjiDialog.show();
			
			}
			
		}else{
			
			// Checks run from the largest divisor down because a multiple of 625 is also a
			// multiple of 125, 25 and 5; testing 5 first would always pick the lower tier.
			if(flag % 625 == 0){
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "钻石冠" , R.drawable.level5);
				shengjiDialog.show();
				
			}else if(flag % 125 == 0){
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "金冠" , R.drawable.level4);
				shengjiDialog.show();
				
			}else if(flag % 25 == 0){
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "银冠" , R.drawable.level3);
				shengjiDialog.show();
				
			}else if(flag % 5 == 0){
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "铜冠" , R.drawable.level2);
				shengjiDialog.show();
				
			}else{
				
				ShengjiDialogView shengjiDialog = new ShengjiDialogView(context, R.layout.dialog_shengji, "红心" , R.drawable.level1);
				shengjiDialog.show();
			
			}
			
			
		}
				
	}
	
	
}
