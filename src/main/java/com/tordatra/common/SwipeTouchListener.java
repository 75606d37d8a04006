/*
 * Turns touches on a view into four directional swipe callbacks. onTouch passes every event to a
 * GestureDetector whose inner listener classifies completed flings and calls onSwipeUp,
 * onSwipeDown, onSwipeLeft or onSwipeRight. Those callbacks do nothing here, so a subclass
 * overrides the ones it needs.
 */
package com.tordatra.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

public class SwipeTouchListener implements OnTouchListener {

	private final GestureDetector detector;

	public SwipeTouchListener(Context ctx) {
		detector = new GestureDetector(ctx, new SwipeGestureListener());
	}

	public void onSwipeUp() {
	}

	public void onSwipeDown() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	private final class SwipeGestureListener extends SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 150;
		private static final int SWIPE_MIN_VELOCITY = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims the down event through onTouch, so the view keeps receiving
			// the rest of the gesture and onFling can fire.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();

				// The larger displacement picks the axis. Example: diffX=200, diffY=-50,
				// velocityX=300 passes both strict thresholds (150, 100) and gives onSwipeRight.
				if (Math.abs(diffX) > Math.abs(diffY)) {

					if (Math.abs(diffX) > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {

						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					}

				} else {

					if (Math.abs(diffY) > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityY) > SWIPE_MIN_VELOCITY) {
						if (diffY > 0) {
							onSwipeDown();
						} else {
							onSwipeUp();
						}
					}
				}
			} catch (Exception exception) {
				// Any failure, including one thrown by an overridden callback, is printed and
				// reported as an unconsumed fling.
				exception.printStackTrace();
				return false;
			}

			return true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

}
