package com.weltaren.android.utt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit anywhere inside its children (for example a button
 * inside each tab's own LinearLayout), which android.widget.RadioGroup does not allow: at most
 * one of them is checked, and checking one calls the listener with that button's id.
 */
public class MyRadioGroup extends LinearLayout {

	/** 选中项改变的回调 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			mProtectFromCheckedChange = true;
			if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
				setCheckedStateForView(mCheckedId, false);
			}
			mProtectFromCheckedChange = false;
			setCheckedId(buttonView.getId());
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		hookButtons(child);
	}

	/** Listens to every RadioButton in the added view. */
	private void hookButtons(View view) {
		if (view instanceof RadioButton) {
			((RadioButton) view).setOnCheckedChangeListener(mChildListener);
			if (((RadioButton) view).isChecked()) {
				mCheckedId = view.getId();
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				hookButtons(group.getChildAt(i));
			}
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		mCheckedId = View.NO_ID;
	}

	/**
	 * Checks the button with this id (View.NO_ID clears the selection) and calls the listener;
	 * checking the id that is already checked does nothing, as in RadioGroup.
	 */
	public void check(int id) {
		if (id != View.NO_ID && id == mCheckedId) {
			return;
		}
		if (mCheckedId != View.NO_ID) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != View.NO_ID) {
			setCheckedStateForView(id, true);
		}
		setCheckedId(id);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = findButton(this, viewId);
		if (checkedView instanceof RadioButton) {
			mProtectFromCheckedChange = true;
			((RadioButton) checkedView).setChecked(checked);
			mProtectFromCheckedChange = false;
		}
	}

	/** Finds the RadioButton with the id below this group (ids 0..n may clash with other views, so only buttons count). */
	private static View findButton(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton && child.getId() == id) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findButton((ViewGroup) child, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
