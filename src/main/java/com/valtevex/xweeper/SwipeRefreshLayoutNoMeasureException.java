/*
 * Wraps SwipeRefreshLayout so that measuring does not throw: if measuring fails, it pauses the
 * calling thread for 100 ms, measures once more, and drops any second failure.
 */
package com.valtevex.xweeper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutNoMeasureException extends SwipeRefreshLayout {
	public SwipeRefreshLayoutNoMeasureException(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			try {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} catch (Exception ignored) {

			}
		}
	}
}
