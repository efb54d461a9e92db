/*
 * Shows added child views as a stacked deck of cards that the user drags sideways, one card at a
 * time. addView records each card in order, and onLayout places each card by its list position,
 * parking cards before current just off the left edge. Horizontal moves are intercepted, and
 * onTouchEvent drags the chosen card with the finger. On release, change either slides the card
 * fully out to the left or animates it back to its slot. When an animation ends, current moves up
 * or down and the page listener, if set, receives the new value.
 */
package com.example.administrator.redpacket.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.example.administrator.redpacket.R;

import java.util.ArrayList;

public class CardGroupView extends FrameLayout {
	/**
	 * Cards in the order they were added; list position drives both layout offsets and which card
	 * a swipe picks.
	 */
	private ArrayList<View> mCardList = new ArrayList<>();
	/**
	 * Vertical offsets for slot i scale with maxViewNumber - i, so with 6 and i = 1 the shift is
	 * five card_item_margin steps.
	 */
	public static int maxViewNumber = 6;
	/**
	 * Position of the first card still in the deck; cards before it are laid out off screen to the
	 * left.
	 */
	int current = 0;
	Context mContext;
	int mLastY = 0;
	int mLastX = 0;
	/**
	 * Set during a drag when the card's right edge is left of two thirds of the screen width; on
	 * release it decides whether the card leaves or springs back.
	 */
	boolean mLeftOut = false;
	/**
	 * Card being dragged or animated; the animator's update listener reads this field.
	 */
	int index;
	/**
	 * Locks index for the rest of a gesture once a card moves; cleared on each ACTION_DOWN in
	 * onInterceptTouchEvent.
	 */
	boolean mIndexChosen = false;
	/**
	 * Home slot of the dragged card, captured by getLayout and used as the spring-back target and
	 * the vertical bounds when leaving.
	 */
	int mCardTop;
	int mCardBottom;
	int mCardLeft;
	int mCardRight;
	/**
	 * Cleared on every animation frame so onTouchEvent ignores input, and restored when the
	 * animation ends.
	 */
	boolean mOnTouch = true;

	public CardGroupView( Context context) {
		this(context, null);
	}

	public CardGroupView( Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardGroupView( Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	/**
	 * Passes index + 1 to match onLayout, which uses i + 1 for list item i.
	 */
	private void getLayout() {
		mCardTop = getTop(index + 1);
		mCardBottom = getBottom(index + 1);
		mCardLeft = getLeft(index + 1);
		mCardRight = getRight(index + 1);
	}

	int mStartY = 0;
	int mStartX = 0;

	/**
	 * An empty deck returns false so the event is not consumed; every other case consumes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("tag", "onTouchEvent");
		if (mOnTouch) {
			if (mCardList.size() == 0) {
				return false;
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.i("tag", "onTouchEvent ACTION_DOWN");
					mLastX = (int) event.getRawX();
					mLastY = (int) event.getRawY();
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					int dy = y - mLastY;
					int dx = x - mLastX;
					mLastY = y;
					mLastX = x;

					int distance = x - startX;
					Log.i("tag", "distance:" + distance);
					if (!mIndexChosen) {
						// Dragging left picks the current card, and dragging right picks the one
						// before it to pull it back. With current 2, distance -40 gives 2 and
						// distance +40 gives 1.
						index = distance <= 0 ? current : current - 1;
					}
					Log.i("tag", "index:" + index);
					Log.i("tag", "current:" + current);
					// Index -1 and the last card are never moved.
					if (index >= 0 && index != mCardList.size() - 1) {
						mIndexChosen = true;
						getLayout();
						// Shifts the card horizontally by this event's delta dx only, keeping top
						// and bottom.
						mCardList.get(index).layout(mCardList.get(index).getLeft() + dx, mCardList.get(index).getTop(), mCardList.get(index).getRight() + dx, mCardList.get(index).getBottom());
						mLeftOut = mCardList.get(index).getRight() < DensityUtil.getScreenWidth(mContext) * 2 / 3;
					}
					break;
				case MotionEvent.ACTION_UP:
					// The release is resolved only if a card was moved during this gesture.
					if (mIndexChosen && index >= 0 && index != mCardList.size() - 1) {
						change(index);
					}

					break;

			}
		}

		return true;
	}

	/**
	 * Ignores the passed bounds. With current 2, items 0 and 1 go from -width to 0, and items from
	 * 2 on go to their slots.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.i("tag", "onLayout");
		Log.i("tag", "onLayout curret" + current);
		for (int i = 0; i < mCardList.size(); i++) {
			View child = mCardList.get(i);
			int top1 = getTop(i + 1);
			int bottom1 = getBottom(i + 1);
			int left1 = getLeft(i + 1);
			int right1 = getRight(i + 1);
			if (i < current) {
				Log.i("tag", "i<current");
				child.layout(-child.getWidth(), top1, 0, bottom1);
			} else {
				Log.i("tag", "i>current");
				child.layout(left1, top1, right1, bottom1);
			}

		}

	}

	/**
	 * 3% of screen height minus card_item_margin times (maxViewNumber - i); getBottom mirrors this
	 * from the view's own height.
	 */
	public int getTop(int i) {
		return (int) (DensityUtil.getScreenHeight(mContext) * 0.03) - getResources().getDimensionPixelSize(R.dimen.card_item_margin) * (maxViewNumber - i);
	}

	public int getBottom(int i) {
		return getHeight() - ((int) (DensityUtil.getScreenHeight(mContext) * 0.03) + getResources().getDimensionPixelSize(R.dimen.card_item_margin) * (maxViewNumber - i));
	}

	/**
	 * 3% of screen width plus one card_item_margin per step of i.
	 */
	public int getLeft(int i) {
		return (int) (DensityUtil.getScreenWidth(mContext) * 0.03) + getResources().getDimensionPixelSize(R.dimen.card_item_margin) * i;
	}

	/**
	 * The no-argument getRight() here is the container's own right edge.
	 */
	public int getRight(int i) {
		return getRight() - ((int) (DensityUtil.getScreenWidth(mContext) * 0.03) - getResources().getDimensionPixelSize(R.dimen.card_item_margin) * i);
	}

	private void change(int index) {
		Log.i("tag", "change index:" + index);
		if (mLeftOut) {
			out(index);
		} else {
			reset(index);
		}
	}

	/**
	 * endIndex holds the card's current bounds and is passed as the animation start, so the card
	 * moves back to the saved slot.
	 */
	private void reset(int index) {
		CardIndex startIndex = new CardIndex(mCardLeft, mCardTop, mCardRight, mCardBottom);
		CardIndex endIndex = new CardIndex(mCardList.get(index).getLeft(), mCardList.get(index).getTop(), mCardList.get(index).getRight(), mCardList.get(index).getBottom());
		animator(endIndex, startIndex);
	}

	private void animator(final CardIndex start, final CardIndex end) {
		// 200 ms, eased at both ends, with all four edges interpolated by PointEvaluator.
		ValueAnimator anim = ValueAnimator.ofObject(new PointEvaluator(), start, end);
		anim.setDuration(200);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOnTouch = false;
				CardIndex curPoint = (CardIndex) animation.getAnimatedValue();
				// Uses the field index, so that field must not change before the animation
				// finishes.
				mCardList.get(index).layout(curPoint.left, curPoint.top, curPoint.right, curPoint.bottom);

			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mOnTouch = true;
				// A card that left advances current only if it was the current card. A card that
				// sprang back lowers current only if it sat before current. The listener receives
				// the new value.
				if (mLeftOut) {
					if (index == current) {
						current++;
						if (mOnpageChangeListener != null) {
							mOnpageChangeListener.onChange(current);
						}
					}
				} else {
					if (index < current) {
						current--;
						if (mOnpageChangeListener != null) {
							mOnpageChangeListener.onChange(current);
						}
					}
				}
			}


		});

		anim.start();
	}

	public void setOnpageChangeListener(OnpageChangeListener onpageChangeListener) {
		mOnpageChangeListener = onpageChangeListener;
	}

	private void out(int index) {
		// The target spans one card width left of x = 0 with the home slot's vertical bounds, the
		// same place onLayout parks cards before current.
		CardIndex endIndex = new CardIndex(-(mCardList.get(index).getRight() - mCardList.get(index).getLeft()), mCardTop, 0, mCardBottom);
		CardIndex startIndex = new CardIndex(mCardList.get(index).getLeft(), mCardList.get(index).getTop(), mCardList.get(index).getRight(), mCardList.get(index).getBottom());
		animator(startIndex, endIndex);
	}

	/**
	 * Inserting at child index 0 draws later cards beneath earlier ones, while mCardList keeps the
	 * order of adding. The new list size, starting at 1, becomes the margin position.
	 */
	@Override
	public void addView(View child) {
		mCardList.add(child);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(child, 0, params);
		setLayoutParams(child, mCardList.size());
		requestLayout();
	}

	/**
	 * Stores margins for the given position on the child, with 5% horizontal insets.
	 */
	private void setLayoutParams(View child, int index) {
		LayoutParams layoutParams = new LayoutParams(child.getLayoutParams());
		layoutParams.topMargin = (int) (DensityUtil.getScreenHeight(mContext) * 0.03) - getResources().getDimensionPixelSize(R.dimen.card_item_margin) * (maxViewNumber - index);
		layoutParams.bottomMargin = (int) (DensityUtil.getScreenHeight(mContext) * 0.03) + getResources().getDimensionPixelSize(R.dimen.card_item_margin) * (maxViewNumber - index);
		layoutParams.leftMargin = (int) (DensityUtil.getScreenWidth(mContext) * 0.05) + getResources().getDimensionPixelSize(R.dimen.card_item_margin) * index;
		layoutParams.rightMargin = (int) (DensityUtil.getScreenWidth(mContext) * 0.05) - getResources().getDimensionPixelSize(R.dimen.card_item_margin) * index;
		child.setLayoutParams(layoutParams);
	}
	/**
	 * Set in view coordinates by onInterceptTouchEvent and in raw screen coordinates by
	 * onTouchEvent's ACTION_DOWN.
	 */
	int startX;
	int startY;
	/**
	 * Takes the gesture once horizontal travel from the down point exceeds vertical travel;
	 * otherwise children keep it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i("tag", "onInterceptTouchEvent");
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.i("tag", "onInterceptTouchEvent ACTION_DOWN");
				mIndexChosen = false;
				startX = (int) ev.getX();
				startY = (int) ev.getY();
				mLastX = (int) ev.getRawX();
				mLastY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i("tag", "onInterceptTouchEvent ACTION_MOVE");
				int currentX, currentY, offsetX, offsetY;
				// 获取当前位置相对于上一次点击屏幕的x y轴的坐标偏移量
				currentX = (int) ev.getX();
				currentY = (int) ev.getY();

				offsetX = currentX - startX;
				offsetY = currentY - startY;

				if (Math.abs(offsetX) > Math.abs(offsetY)) {
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Interpolates each edge linearly and truncates to int: left from 100 to -300 at fraction 0.5
	 * gives -100.
	 */
	class PointEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {
			CardIndex startPoint = (CardIndex) startValue;
			CardIndex endPoint = (CardIndex) endValue;
			int left = (int) (startPoint.getLeft() + (endPoint.getLeft() - startPoint.getLeft()) * fraction);
			int top = (int) (startPoint.getTop() + (endPoint.getTop() - startPoint.getTop()) * fraction);
			int right = (int) (startPoint.getRight() + (endPoint.getRight() - startPoint.getRight()) * fraction);
			int bottom = (int) (startPoint.getBottom() + (endPoint.getBottom() - startPoint.getBottom()) * fraction);
			return new CardIndex(left, top, right, bottom);

		}
	}

	/**
	 * Card bounds in parent coordinates, carried as the animated value.
	 */
	class CardIndex {
		int left;
		int top;
		int right;
		int bottom;

		CardIndex(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		int getLeft() {
			return left;
		}

		int getTop() {
			return top;
		}

		int getRight() {
			return right;
		}

		int getBottom() {
			return bottom;
		}
	}

	/**
	 * Receives the new current after an animation changes it.
	 */
	public interface OnpageChangeListener {
		void onChange(int position);
	}

	OnpageChangeListener mOnpageChangeListener;
}
