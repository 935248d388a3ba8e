/*
 * Robolectric tests for the salary and record screens that main opens. detailSalary lists the
 * salary items of the current or previous month. detailJiang lists the rows of one of two kinds of
 * record, chosen by the "type" extra, for the date range picked in datePickerDialog. main shows
 * how many records of each kind fall in that range. The tests also cover empty months, closed
 * organisations, empty values and a service that does not answer.
 */
package com.bravobex.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SalaryAndJiangTest extends ServiceTestCase {

	/** The "code=number" rows a detail screen lists, once it lists any. */
	private static List<String> rows(ListActivity screen) {
		// The adapter is set only after the reply arrives, so the test waits for it first.
		waitFor(() -> screen.getListAdapter() != null);
		ListAdapter adapter = screen.getListAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			// A missing key would show up here as the text "null".
			rows.add(row.get("code") + "=" + row.get("number"));
		}
		return rows;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A detail screen that gets no answer closes its progress dialog and says so. */
	private static void assertToldNoAnswer(Class<? extends Activity> screen, Intent intent) {
		// Clearing earlier toasts keeps an old toast with the same text from ending the wait.
		ShadowToast.reset();
		start(screen, intent);
		waitFor(() -> "服务器没有响应！".equals(ShadowToast.getTextOfLatestToast()));
		assertNoProgressShowing();
	}

	@Test
	public void salaryButtonsListTheItemsOfThisAndLastMonth() throws Exception {
		main screen = openMain("E1001", "abc123");
		click(screen, R.id.btnQueryCurrent);
		Intent current = nextStarted(screen);
		// The screen lists every row after the first with a leading space in its code.
		assertEquals(List.of("基本工资=3000", " 绩效工资=800", " 社保扣款=-420", " 实发工资=3380"),
				rows(start(detailSalary.class, current)));

		click(screen, R.id.btnQueryPrev);
		// Index 3 is the fourth row, the one for 实发工资.
		assertEquals(" 实发工资=3330", rows(start(detailSalary.class, nextStarted(screen))).get(3));
	}

	@Test
	public void noMonthOrAClosedOrganisationGivesAToastInstead() throws Exception {
		main noMonth = openMain("E1003", "new2026");
		click(noMonth, R.id.btnQueryCurrent);
		// The screen shows a toast and starts nothing, and the same happens for the closed
		// organisation below.
		assertEquals("没有可用数据！", ShadowToast.getTextOfLatestToast());

		main closed = openMain("E3001", "pass3001");
		click(closed, R.id.btnQueryPrev);
		assertEquals("单位关闭或未开通 ", ShadowToast.getTextOfLatestToast());
		// Running the looper first makes sure no activity start is still pending when the queue is
		// checked.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(closed).getNextStartedActivity());
	}

	@Test
	public void aChosenRangeIsCountedAndEachCountOpensItsRows() throws Exception {
		main screen = openMain("E1001", "abc123");
		// These are the counts for the default range that main shows on opening.
		waitFor(() -> text(screen, R.id.jc2).equals("共 1 条") && text(screen, R.id.jc4).equals("共 0 条"));
		assertEquals("开始时间：2026-11\n结束时间：2026-11\n", text(screen, R.id.etd));

		click(screen, R.id.dateBtn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(2026, 8, 1);
		((DatePicker) dialog.findViewById(R.id.datePickerEnd)).updateDate(2026, 10, 30);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(screen, R.id.etd).equals("开始时间：2026-09\n结束时间：2026-11\n"));
		// queryDetail reloads both counts for the chosen range.
		click(screen, R.id.queryDetail);
		waitFor(() -> text(screen, R.id.jc2).equals("共 2 条") && text(screen, R.id.jc4).equals("共 1 条"));

		click(screen, R.id.jc2);
		Intent jiang = nextStarted(screen);
		assertEquals("jiang", jiang.getStringExtra("type"));
		// The first row is an empty header, and only the first six rows are compared.
		assertEquals(List.of("   =  ", "姓名=张三", "奖励=200", "月份=2026-11", "工号=E1001", "原因=全勤奖"),
				rows(start(detailJiang.class, jiang)).subList(0, 6));

		click(screen, R.id.jc4);
		// This list has exactly six rows.
		assertEquals(List.of("   =  ", "姓名=张三", "罚款=50", "月份=2026-09", "工号=E1001", "原因=迟到两次"),
				rows(start(detailJiang.class, nextStarted(screen))));
	}

	@Test
	public void aCountOfNoneGivesAToast() throws Exception {
		main screen = openMain("E1001", "abc123");
		waitFor(() -> text(screen, R.id.jc4).equals("共 0 条"));
		click(screen, R.id.jc4);
		// A count of zero shows a toast instead of opening the list.
		assertEquals("没有可用数据!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyValuesInRepliesAreShownEmpty() throws Exception {
		main screen = openMain("E4001", "pass4001");
		// Empty values in the reply are shown as empty strings.
		assertEquals("", text(screen, R.id.notice));
		ListView problems = screen.findViewById(R.id.listProblem);
		waitFor(() -> problems.getAdapter().getCount() == 1);
		assertEquals("", ((Map<?, ?>) problems.getAdapter().getItem(0)).get("CONTENT"));

		waitFor(() -> text(screen, R.id.jc2).equals("共 1 条"));
		click(screen, R.id.jc2);
		// Index 5 is the reason row.
		assertEquals("原因=", rows(start(detailJiang.class, nextStarted(screen))).get(5));
	}

	@Test
	public void aServiceThatDoesNotAnswerIsToldOnMainAndTheDetailScreens() throws Exception {
		Intent opened = mainIntent("E1001", "abc123");
		// The service is stopped after login but before main starts, so main's first loads fail
		// and both counts show the no-answer text.
		service.stop();
		main screen = start(main.class, opened);
		waitFor(() -> text(screen, R.id.jc2).equals("服务器没有响应！") && text(screen, R.id.jc4).equals("服务器没有响应！"));
		click(screen, R.id.jc2);
		// With no count loaded, clicking jc2 shows a toast instead of opening a list.
		assertEquals("没有可用数据!", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.pwd1, "abc123");
		type(screen, R.id.pwd2, "xyz789");
		type(screen, R.id.pwd3, "xyz789");
		click(screen, R.id.bt_pwd);
		assertEquals("服务器没有响应！", shadowOf(dialogTitled("确认")).getMessage().toString());

		click(screen, R.id.btnQueryCurrent);
		assertToldNoAnswer(detailSalary.class, nextStarted(screen));
		Intent range = new Intent().putExtra("login", "E1001").putExtra("startTime", "2026-09").putExtra("endTime", "2026-11");
		// A copy is used here so that setting "type" does not change range. The last call then
		// changes range itself.
		assertToldNoAnswer(detailJiang.class, new Intent(range).putExtra("type", "jiang"));
		assertToldNoAnswer(detailJiang.class, range.putExtra("type", "cheng"));
	}
}
