/*
 * An on/off switch that draws the "on" or "off" background with a square knob at the right or left
 * edge. A tap, meaning a DOWN followed by an UP, goes through performClick, which flips the state,
 * redraws and reports the new state to the listener. setSwitchState only changes what is drawn and
 * sends no callback. The images must be set with setImageResIDs before anything is drawn; until
 * then the view measures 60dp by 30dp and stays blank.
 */
package com.team.medicalcare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮，点击切换状态并回调
 */
public class SlideToggle extends View {

	private Drawable mOnBg;
	private Drawable mOffBg;
	private Drawable mKnob;
	/**
	 * The current switch state, false meaning off. It is read by onDraw to choose the background
	 * and the knob side.
	 */
	private boolean mState = false;
	private OnSwitchStateListener mListener;

	public SlideToggle(Context context) {
		super(context);
	}

	public SlideToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置开、关背景及滑块图片
	 */
	@SuppressWarnings("deprecation")
	public void setImageResIDs(int onBg, int offBg, int knob) {
		// requestLayout is needed as well as invalidate, because onMeasure takes its size from the
		// "on" image.
		mOnBg = getResources().getDrawable(onBg);
		mOffBg = getResources().getDrawable(offBg);
		mKnob = getResources().getDrawable(knob);
		requestLayout();
		invalidate();
	}

	/**
	 * 设置开关状态，不回调
	 */
	public void setSwitchState(boolean state) {
		// The listener is not called here, so code can restore a saved state without triggering
		// its own callback.
		mState = state;
		invalidate();
	}

	public void setOnSwitchStateListener(OnSwitchStateListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// 没有背景图时默认60dp×30dp
		int w = (int) (60 * density);
		int h = (int) (30 * density);
		// The intrinsic size of the "on" image is used only when it exists and both dimensions are
		// positive. A color drawable, for example, reports -1 and keeps the dp default.
		if (mOnBg != null && mOnBg.getIntrinsicWidth() > 0
				&& mOnBg.getIntrinsicHeight() > 0) {
			w = mOnBg.getIntrinsicWidth();
			h = mOnBg.getIntrinsicHeight();
		}
		// resolveSize lets an EXACTLY spec from the parent win, and caps the size at an AT_MOST
		// limit.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Drawable bg = mState ? mOnBg : mOffBg;
		if (bg != null) {
			bg.setBounds(0, 0, w, h);
			bg.draw(canvas);
		}
		if (mKnob != null) {
			// 滑块为高度大小的方块，开时在右，关时在左
			int size = Math.min(h, w);
			int left = mState ? w - size : 0;
			mKnob.setBounds(left, 0, left + size, size);
			mKnob.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN must be consumed, or the view would not receive the UP that toggles it. A MOVE
			// or CANCEL goes to the default handling and does not toggle.
			return true;
		case MotionEvent.ACTION_UP:
			performClick();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// The state flips after super.performClick, so an OnClickListener set on this view sees
		// the old state, and the switch listener then gets the new one.
		mState = !mState;
		invalidate();
		if (mListener != null) {
			mListener.onSwitch(mState);
		}
		return true;
	}

	public interface OnSwitchStateListener {
		public void onSwitch(boolean state);
	}
}
