/*
 * A ViewPager that can be locked: while locked it consumes no touches and ignores
 * setCurrentItem(int). An IllegalArgumentException from the base touch handling is swallowed and
 * reported as unhandled.
 */
package com.valtatra.search;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LockableViewPager extends ViewPager {
	private boolean locked=false;
	private boolean canScrollEnabled = true;
	public LockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LockableViewPager(Context context) {
		super(context);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try{
			return !locked&&super.onTouchEvent(ev);
		}catch(IllegalArgumentException ex){
			return false;
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try{
			return !locked&&super.onInterceptTouchEvent(ev);
		}catch(IllegalArgumentException ex){
			return false;
		}
	}
	public void setLocked(boolean lock){
		locked=lock;
	}
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// While enabled, a nested ViewPager child reports that it cannot scroll, so this pager
		// takes horizontal drags over it instead of passing them on.
		if (v != this && canScrollEnabled && v instanceof ViewPager)
			return false;
		return super.canScroll(v, checkV, dx, x, y);
	}

	public void setCanScroll(boolean canScroll) {
		canScrollEnabled = canScroll;
	}
	@Override
	public void setCurrentItem(int item){
		if(!locked)
			super.setCurrentItem(item);	
	}
}
