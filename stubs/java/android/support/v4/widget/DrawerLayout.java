/*
 * Stand-in for the support library's DrawerLayout (android.support.v4.widget, added in support-v4 r13;
 * the r7 jar used here lacks it). A FrameLayout whose drawer child (the one with layout_gravity
 * start/left) is hidden (GONE) while closed and shown while open. openDrawer/closeDrawer work at any
 * lock mode, as in the library; LOCK_MODE_LOCKED_CLOSED closes the drawer. No drag to open.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public static final int LOCK_MODE_UNLOCKED = 0;
	public static final int LOCK_MODE_LOCKED_CLOSED = 1;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (isDrawer(getChildAt(i))) {
				getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	public boolean isDrawerOpen(View drawer) {
		return drawer.getVisibility() == View.VISIBLE;
	}

	public void openDrawer(View drawer) {
		drawer.setVisibility(View.VISIBLE);
		drawer.bringToFront();
	}

	public void closeDrawer(View drawer) {
		drawer.setVisibility(View.GONE);
	}

	public void setDrawerLockMode(int lockMode) {
		if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
			for (int i = 0; i < getChildCount(); i++) {
				if (isDrawer(getChildAt(i))) {
					closeDrawer(getChildAt(i));
				}
			}
		}
	}

	private boolean isDrawer(View child) {
		int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
		return (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
	}
}
