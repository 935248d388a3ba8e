/*
 * Robolectric tests for main, which is opened with the intent that login builds. They check the
 * first tab's fields, and that the number of tabs and the visible rows depend on the account. They
 * also check the upgrade dialog and its link, the tab changes made by horizontal swipes, and that
 * tapping the root view hides the keyboard.
 */
package com.bravobex.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravobex.publicLib.client;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTest extends ServiceTestCase {

	private static String text(main screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void firstTabShowsTheLoginReplyAndTheUpgradeOpensItsAddress() throws Exception {
		main screen = openMain("E1001", "abc123");
		assertEquals("E1001", text(screen, R.id.login_name));
		assertEquals("张三", text(screen, R.id.name));
		assertEquals("华东分公司", text(screen, R.id.org_name));
		assertEquals("2026-11", text(screen, R.id.time));
		assertEquals("十一月工资已发放，请核对。", text(screen, R.id.notice));
		// This account has four tabs, and tabCount leaves tab 3 selected.
		assertEquals(4, tabCount(screen));

		AlertDialog upgrade = dialogTitled("发现新版本!");
		// The positive button opens client.getUpgradeURL() with ACTION_VIEW.
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent view = nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(client.getUpgradeURL(), view.getDataString());
	}

	@Test
	public void huifuOtherThanZeroLeavesThreeTabsAndNoMonthSaysSo() throws Exception {
		main screen = openMain("E2001", "pass2001");
		// This account gets three tabs, and the row tab04_t1 is hidden.
		assertEquals(3, tabCount(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.tab04_t1).getVisibility());

		main noMonth = openMain("E1003", "new2026");
		// An account with no month shows a message in the time field and hides row tab04_t3.
		assertEquals("没有可用数据!", text(noMonth, R.id.time));
		assertEquals(View.GONE, noMonth.findViewById(R.id.tab04_t3).getVisibility());
	}

	@Test
	public void noUpgradeOfferedShowsNoDialog() throws Exception {
		Intent intent = mainIntent("E1001", "abc123");
		// The reset comes after mainIntent, so any dialog from the login flow does not count. A
		// null result then means main showed none.
		ShadowAlertDialog.reset();
		intent.putExtra("serverVersionUpgrade", "0");
		start(main.class, intent);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void swipesMoveBetweenTabsAndTappingTheRootHidesTheKeyboard() throws Exception {
		main screen = openMain("E1001", "abc123");
		// A leftward swipe moves from tab 0 to tab 1, and two rightward swipes after it end on tab
		// 3.
		fling(screen, 400, 100);
		assertEquals(1, screen.getTabHost().getCurrentTab());
		fling(screen, 100, 400);
		fling(screen, 100, 400);
		assertEquals(3, screen.getTabHost().getCurrentTab());

		View root = screen.findViewById(R.id.traceroute_rootview);
		InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(screen.findViewById(R.id.pwd1), 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// Clicking the root view hides the keyboard that showSoftInput opened.
		root.performClick();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	/** Tabs that setCurrentTab reaches; past the last one a tab has no tag. */
	private static int tabCount(main screen) {
		TabHost tabs = screen.getTabHost();
		int count = 0;
		// The loop selects tabs 0, 1, 2 and so on, and stops at the first index whose tag is null.
		// With four tabs it returns 4.
		for (tabs.setCurrentTab(0); tabs.getCurrentTabTag() != null; tabs.setCurrentTab(++count)) {
		}
		return count;
	}

	private static void fling(main screen, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// The three events share y = 300 and are 20 ms apart, and the move event sits halfway
		// between fromX and toX.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}
}
