/*
 * Robolectric tests for the feedback screens, run against SalaryService. The question list on
 * main's fourth tab opens problemAppend with the row's extras. problemAppend sends a follow-up,
 * and problemAddNew sends a new question that main lists after it resumes. The tests also cover
 * the input checks on both screens, the refusal for a closed organisation, the cancel
 * confirmation, and what happens when the service does not answer.
 */
package com.bravobex.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class FeedbackTest extends ServiceTestCase {

	/**
	 * The list is filled by the screen's background work, so this waits until it holds count rows
	 * before returning it.
	 */
	private static ListView problems(main screen, int count) {
		ListView list = screen.findViewById(R.id.listProblem);
		waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	private static String message(String title) {
		return shadowOf(dialogTitled(title)).getMessage().toString();
	}

	/** Typed text makes 取消 ask first; its 确定 drops the text and closes the screen. */
	private static void assertCancelAsksFirst(Activity screen, int input) {
		type(screen, input, "还没写完");
		click(screen, R.id.btnCancel);
		assertEquals("有未提交的内容，是否放弃？", message("提示"));
		// Pressing the positive button of the latest dialog confirms that the typed text may be
		// dropped.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(screen::isFinishing);
	}

	@Test
	public void aListedQuestionTakesAFollowUp() throws Exception {
		main screen = openMain("E1001", "abc123");
		// The question list is on tab index 3.
		screen.getTabHost().setCurrentTab(3);
		ListView list = problems(screen, 1);
		// Row views have to be created before performItemClick can click the first row.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		Intent row = nextStarted(screen);
		assertEquals("1", row.getStringExtra("id"));
		assertEquals("华东分公司", row.getStringExtra("oragnname"));

		problemAppend append = start(problemAppend.class, row);
		assertEquals("2026-10", ((TextView) append.findViewById(R.id.viewTime)).getText().toString());
		assertEquals("十月绩效工资是否少算了加班？", ((TextView) append.findViewById(R.id.content)).getText().toString());
		click(append, R.id.btnSubmit);
		// An empty follow-up is refused on the screen before anything is sent.
		assertEquals("输入不能为空！", message("提示"));

		type(append, R.id.editQuestion, "加班单已交人事部");
		click(append, R.id.btnSubmit);
		// The follow-up is sent in the background, so the test waits until the service has stored
		// an entry under id "1".
		waitFor(() -> service.appended.containsKey("1"));
		assertEquals("你已经提问成功！", message("提示"));
		assertEquals(List.of("加班单已交人事部"), service.appended.get("1"));
	}

	@Test
	public void followUpIsHiddenWhenNotAllowedAndCancelAsksFirst() throws Exception {
		Intent row = new Intent().putExtra("id", "1").putExtra("time", "2026-10").putExtra("content", "问题")
				.putExtra("oragnname", "华东分公司").putExtra("huifu", "0").putExtra("answer_ok", "1");
		problemAppend answered = start(problemAppend.class, row);
		assertEquals(View.GONE, answered.findViewById(R.id.trQuestion).getVisibility());
		assertEquals(View.GONE, answered.findViewById(R.id.trSubmit).getVisibility());

		// putExtra changes row itself, so this second screen gets the same extras except that
		// answer_ok is "0".
		assertCancelAsksFirst(start(problemAppend.class, row.putExtra("answer_ok", "0")), R.id.editQuestion);
	}

	@Test
	public void aNewQuestionIsStoredAndListedOnReturn() throws Exception {
		ActivityController<main> controller = Robolectric.buildActivity(main.class, mainIntent("E1001", "abc123")).setup();
		main screen = controller.get();
		screen.getTabHost().setCurrentTab(3);
		problems(screen, 1);
		click(screen, R.id.btnProblemAddNew);

		problemAddNew addNew = start(problemAddNew.class, nextStarted(screen));
		type(addNew, R.id.editContent, "十一月社保扣款为何变化？");
		click(addNew, R.id.btnSubmit);
		// The message shows that the screen needs both a phone number and content before it sends
		// anything.
		assertEquals("电话和反馈内容的输入不能为空！", message("提示"));
		type(addNew, R.id.editPhone, "13800000001");
		click(addNew, R.id.btnSubmit);
		assertEquals("你已经提问成功！", message("确认"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(addNew::isFinishing);

		// Pausing and resuming main makes it load the list again, so the count grows from 1 to 2.
		controller.pause().resume();
		// Item 1 is the row that was just added.
		Map<?, ?> added = (Map<?, ?>) problems(screen, 2).getAdapter().getItem(1);
		assertEquals("十一月社保扣款为何变化？", added.get("CONTENT"));
		assertEquals("2026-11", added.get("TIME"));
	}

	@Test
	public void aClosedOrganisationIsToldAndCancelAsksFirst() throws Exception {
		main screen = openMain("E3001", "pass3001");
		click(screen, R.id.btnProblemAddNew);
		problemAddNew addNew = start(problemAddNew.class, nextStarted(screen));
		type(addNew, R.id.editPhone, "13800000003");
		type(addNew, R.id.editContent, "单位何时恢复？");
		click(addNew, R.id.btnSubmit);
		assertEquals("单位未开通工资系统或已关闭!", message("确认"));
		// After the refusal, the screen stays open so the typed text can still be cancelled.
		assertFalse(addNew.isFinishing());

		assertCancelAsksFirst(addNew, R.id.editContent);
	}

	@Test
	public void aSendThatGetsNoAnswerIsToldAndMayBeSentAgain() throws Exception {
		problemAddNew addNew = start(problemAddNew.class,
				new Intent().putExtra("time", "2026-11").putExtra("loginname", "E1001").putExtra("org_id", "1"));
		type(addNew, R.id.editPhone, "13800000001");
		type(addNew, R.id.editContent, "社保扣款何时调整？");
		// Both screens are started, and their fields filled, while the service is still running.
		problemAppend append = start(problemAppend.class, new Intent().putExtra("id", "1").putExtra("time", "2026-10")
				.putExtra("content", "问题").putExtra("oragnname", "华东分公司").putExtra("huifu", "0").putExtra("answer_ok", "0"));
		type(append, R.id.editQuestion, "加班单已交人事部");

		// With the service stopped, both submits fail to get an answer, and the screens keep what
		// was typed.
		service.stop();
		click(addNew, R.id.btnSubmit);
		assertEquals("服务器没有响应，请重新尝试！", message("确认"));
		click(append, R.id.btnSubmit);
		assertEquals("服务器没有响应，请重新尝试！", message("提示"));
		assertNoProgressShowing();

		// Calling the @Before method again starts a new SalaryService on the same port, so the
		// same screens can send again.
		startService();
		click(addNew, R.id.btnSubmit);
		assertEquals("你已经提问成功！", message("确认"));
		click(append, R.id.btnSubmit);
		assertEquals("你已经提问成功！", message("提示"));
		assertNoProgressShowing();
	}
}
