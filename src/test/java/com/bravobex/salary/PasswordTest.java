/*
 * Robolectric tests for changing and recovering passwords. On main's password fields, the old
 * password, the new password twice and an answer lead to a confirmation dialog and back to login.
 * recoveryPasswordVerify checks a name, a question and an answer, then hands the name to
 * recoveryPassword, which sets a new password. Each successful path ends with a login through the
 * launcher that opens main with the new password.
 */
package com.bravobex.salary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends ServiceTestCase {

	private static void choose(Activity screen, int spinner, int question) {
		((Spinner) screen.findViewById(spinner)).setSelection(question);
		// Running the looper lets the spinner's selection handling finish before the answer is
		// typed.
		ShadowLooper.idleMainLooper();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Logs in through the launcher and waits for main. */
	private static void assertLoginOpensMain(String name, String password) throws Exception {
		login screen = LoginTest.launch();
		LoginTest.submit(screen, name, password);
		// The new password counts as accepted only when login goes on to start main.
		assertEquals(main.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void changedPasswordReturnsToLoginAndLogsIn() throws Exception {
		main screen = openMain("E1001", "abc123");
		type(screen, R.id.pwd1, "abc123");
		type(screen, R.id.pwd2, "xyz789");
		type(screen, R.id.pwd3, "xyz789");
		type(screen, R.id.txtAnswer, "张父");
		click(screen, R.id.bt_pwd);
		AlertDialog done = dialogTitled("确认");
		assertEquals("操作成功", message(done));
		// Confirming the success dialog makes main start login.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(login.class.getName(), nextStarted(screen).getComponent().getClassName());

		assertLoginOpensMain("E1001", "xyz789");
	}

	@Test
	public void differingNewPasswordsAreRefusedAndAWrongOldOneIsReported() throws Exception {
		main screen = openMain("E1001", "abc123");
		// openMain has already made calls, so the check compares against the count at this point.
		int calls = service.calls;
		type(screen, R.id.pwd1, "abc123");
		type(screen, R.id.pwd2, "xyz789");
		type(screen, R.id.pwd3, "xyz788");
		click(screen, R.id.bt_pwd);
		assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
		// The mismatch is caught on the screen, and after running the looper the call count has
		// not changed.
		ShadowLooper.idleMainLooper();
		assertEquals(calls, service.calls);

		// With matching new passwords and a wrong old one, the request is sent, and the service's
		// reply produces the error dialog.
		type(screen, R.id.pwd1, "wrong");
		type(screen, R.id.pwd3, "xyz789");
		click(screen, R.id.bt_pwd);
		waitFor(() -> service.calls > calls);
		assertEquals("信息有误请检查！", message(dialogTitled("确认")));
	}

	@Test
	public void recoveryByQuestionSetsANewPassword() throws Exception {
		login first = LoginTest.launch();
		// viewRebackPWD on login opens recoveryPasswordVerify.
		click(first, R.id.viewRebackPWD);
		recoveryPasswordVerify verify = start(recoveryPasswordVerify.class, nextStarted(first));
		type(verify, R.id.editLoginName, "E1001");
		// The answer typed next has to match question index 1 for this account.
		choose(verify, R.id.spinQuestion, 1);
		type(verify, R.id.editAnswer, "李梅");
		click(verify, R.id.btnSumit);
		Intent next = nextStarted(verify);
		// Verification passes the checked name on to recoveryPassword.
		assertEquals("E1001", next.getStringExtra("loginname"));

		recoveryPassword recovery = start(recoveryPassword.class, next);
		type(recovery, R.id.editLoginPWD, "mum2026");
		choose(recovery, R.id.spinQuestion, 1);
		type(recovery, R.id.editAnswer, "李梅");
		click(recovery, R.id.btnSumit);
		assertEquals(login.class.getName(), nextStarted(recovery).getComponent().getClassName());

		assertLoginOpensMain("E1001", "mum2026");
	}

	@Test
	public void recoveryRefusesAnEmptyNameAndAWrongAnswer() throws Exception {
		// An empty intent leaves the name field empty, which the screen refuses with a toast.
		recoveryPasswordVerify verify = start(recoveryPasswordVerify.class, new Intent());
		click(verify, R.id.btnSumit);
		assertEquals("工号不能为空！", ShadowToast.getTextOfLatestToast());

		type(verify, R.id.editLoginName, "E1001");
		choose(verify, R.id.spinQuestion, 1);
		type(verify, R.id.editAnswer, "王芳");
		click(verify, R.id.btnSumit);
		assertEquals("你输入的信息不对，请核对录入的信息！", message(dialogTitled("出现异常")));
	}

	@Test
	public void initialPasswordIsReplacedOnTheRecoveryScreen() throws Exception {
		login first = LoginTest.launch();
		LoginTest.submit(first, "E1002", "123456");
		recoveryPassword recovery = start(recoveryPassword.class, nextStarted(first));
		type(recovery, R.id.editLoginPWD, "li2026");
		// The new password is set together with question index 4 and its answer.
		choose(recovery, R.id.spinQuestion, 4);
		type(recovery, R.id.editAnswer, "0315");
		click(recovery, R.id.btnSumit);
		nextStarted(recovery);

		assertLoginOpensMain("E1002", "li2026");
		// A second recovery for this account, with no question or answer, is refused with the 出现异常
		// dialog.
		recoveryPassword again = start(recoveryPassword.class, new Intent().putExtra("loginname", "E1002"));
		type(again, R.id.editLoginPWD, "other");
		click(again, R.id.btnSumit);
		assertEquals("对不起，你没有访问权限！", message(dialogTitled("出现异常")));
	}
}
