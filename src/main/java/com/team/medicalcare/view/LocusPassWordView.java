/*
 * Draws the 3×3 gesture pad and records points in touch order. On finger-up it turns them into a
 * password string for the listener chosen by the mode flags. Mode second stores its input and mode
 * third hands it back with the new one, so a change flow must run second before third on one view.
 * Touch handling and clearPassword both replace mSelected, and onDraw reads one snapshot.
 */
package com.team.medicalcare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.team.medicalcare.utils.LocusPassWordUtil;

import java.util.ArrayList;

/**
 * 九宫格手势密码盘
 * 九个点位于视图3×3格子的中心，第i个点在第i%3列、第i/3行；
 * 密码为依次连接的点序号，以逗号分隔，如"0,1,2,5"
 */
public class LocusPassWordView extends View {

	/** 手势完成后自动清除的延时 */
	private static final long CLEAR_DELAY = 500;

	/**
	 * volatile so a replacement made by clearPassword on another thread is visible to the UI
	 * thread.
	 */
	private volatile ArrayList<Integer> mSelected = new ArrayList<Integer>();
	private boolean isTouching = false;
	private float mMoveX, mMoveY;

	private boolean isFirst = false; // 验证原密码
	private boolean isSecond = false; // 第一次输入新密码
	private boolean isThird = false; // 再次输入新密码
	private String mFirstPassword = "";

	private OnCompareListener mCompareListener;
	private onCheckListener mCheckListener;
	private OnCompleteListener mCompleteListener;

	private Paint mNormalPaint;
	private Paint mSelectedPaint;
	private Paint mLinePaint;

	private Runnable mClearRunnable = new Runnable() {
		@Override
		public void run() {
			clearPassword();
		}
	};

	public LocusPassWordView(Context context) {
		super(context);
		initPaint();
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		float density = getResources().getDisplayMetrics().density;
		mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mNormalPaint.setColor(Color.GRAY);
		mNormalPaint.setStyle(Paint.Style.STROKE);
		mNormalPaint.setStrokeWidth(2 * density);
		mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSelectedPaint.setColor(Color.rgb(0x2E, 0x9B, 0xE6));
		mSelectedPaint.setStyle(Paint.Style.FILL);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.rgb(0x2E, 0x9B, 0xE6));
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(4 * density);
	}

	private float pointX(int index) {
		// The column is index % 3, and the centre sits at (2c+1)/6 of the width: width 600, index
		// 5 → column 2 → 500.
		return getWidth() * (2 * (index % 3) + 1) / 6f;
	}

	private float pointY(int index) {
		return getHeight() * (2 * (index / 3) + 1) / 6f;
	}

	/** 触摸命中半径：短边的六分之一 */
	private float hitRadius() {
		// On a 600×600 view this is 100, while neighbouring centres are 200 apart, so hit circles
		// touch but do not overlap.
		return Math.min(getWidth(), getHeight()) / 6f;
	}

	/**
	 * 触摸位置落在哪个点上，没有返回-1
	 */
	private int hitPoint(float x, float y) {
		float r = hitRadius();
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX(i);
			float dy = y - pointY(i);
			// Compares squared distances to avoid a square root; on a shared boundary the lower
			// index wins.
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	private void joinPoint(float x, float y) {
		int index = hitPoint(x, y);
		// Each point joins at most once, so a dispatched pattern has 1 to 9 entries.
		if (index >= 0 && !mSelected.contains(index)) {
			mSelected.add(index);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 开始新的手势，取消等待中的清除
			removeCallbacks(mClearRunnable);
			if (getParent() != null) {
				// Stops scrolling parents from taking the MOVE events of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mSelected = new ArrayList<Integer>();
			isTouching = true;
			joinPoint(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			joinPoint(x, y);
			break;
		case MotionEvent.ACTION_UP:
			joinPoint(x, y);
			isTouching = false;
			// A touch that hit no point produces no callback and schedules no clear.
			if (mSelected.size() > 0) {
				finishGesture();
				postDelayed(mClearRunnable, CLEAR_DELAY);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			mSelected = new ArrayList<Integer>();
			break;
		default:
			break;
		}
		// Stored for the line onDraw draws from the last point to the finger.
		mMoveX = x;
		mMoveY = y;
		invalidate();
		// Returning true keeps the view receiving the MOVE and UP events that follow DOWN.
		return true;
	}

	/**
	 * 手势结束，按当前模式分发密码
	 */
	private void finishGesture() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mSelected.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(mSelected.get(i));
		}
		String password = sb.toString();
		// Flags are checked in the order first, second, third. If several are set, only the first
		// applies; with none set, the gesture is ignored.
		if (isFirst) {
			if (mCompareListener != null) {
				mCompareListener.onCompare(password);
			}
		} else if (isSecond) {
			mFirstPassword = password;
			if (mCheckListener != null) {
				mCheckListener.onCheck(password);
			}
		} else if (isThird) {
			if (mCompleteListener != null) {
				mCompleteListener.onComplete(mFirstPassword, password);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A local copy, so a swap from another thread cannot change the list mid-draw.
		ArrayList<Integer> selected = mSelected;
		// Dots are 60% of the hit radius, which is 60 on a 600-wide square.
		float r = hitRadius() * 0.6f;
		// 连线
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(pointX(a), pointY(a), pointX(b), pointY(b), mLinePaint);
		}
		if (isTouching && selected.size() > 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(pointX(last), pointY(last), mMoveX, mMoveY, mLinePaint);
		}
		// 圆点
		for (int i = 0; i < 9; i++) {
			if (selected.contains(i)) {
				canvas.drawCircle(pointX(i), pointY(i), r, mSelectedPaint);
			} else {
				canvas.drawCircle(pointX(i), pointY(i), r, mNormalPaint);
			}
		}
	}

	/**
	 * 与本地保存的手势密码比较
	 */
	public boolean verifyPassword(String password) {
		// With nothing saved this compares against "", which no dispatched pattern equals, since
		// each has at least one point.
		return LocusPassWordUtil.getPassword(getContext()).equals(password);
	}

	/**
	 * 清除已连接的点，可在子线程调用
	 */
	public void clearPassword() {
		// Replaces the list instead of clearing it; postInvalidate is the redraw request allowed
		// off the UI thread.
		mSelected = new ArrayList<Integer>();
		isTouching = false;
		postInvalidate();
	}

	/**
	 * The mode flags are independent, so the caller must turn one off before relying on a later
	 * one.
	 */
	public void setFirst(boolean first) {
		isFirst = first;
	}

	public void setSecond(boolean second) {
		isSecond = second;
	}

	public void setThird(boolean third) {
		isThird = third;
	}

	public void setOnCompareListener(OnCompareListener listener) {
		mCompareListener = listener;
	}

	public void setOnCheckListener(onCheckListener listener) {
		mCheckListener = listener;
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mCompleteListener = listener;
	}

	/** 验证原密码 */
	public interface OnCompareListener {
		public void onCompare(String password);
	}

	/** 第一次输入新密码 */
	public interface onCheckListener {
		public void onCheck(String password);
	}

	/** 再次输入新密码，两次比较 */
	public interface OnCompleteListener {
		public void onComplete(String firstPassword, String secondPassword);
	}
}
