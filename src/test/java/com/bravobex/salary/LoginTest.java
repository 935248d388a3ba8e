/*
 * Robolectric tests for the login screen that the launcher opens. launch finds the launcher's
 * activity through the package manager. submit fills in a name, a password and the code that the
 * shared randomCode drew last. The tests check the captcha, the local input checks, the extras
 * that main receives, the saved credentials, the failure dialogs, and how an initial password is
 * handled.
 */
package com.bravobex.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravobex.publicLib.randomCode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServiceTestCase {

	/** login as the launcher starts it. */
	static login launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws unless the launcher's activity is login or a subclass of it.
		return (login) start(Class.forName(launcher.getComponent().getClassName()).asSubclass(login.class), launcher);
	}

	static void submit(login screen, String name, String password) {
		type(screen, R.id.editLoginName, name);
		type(screen, R.id.editLoginPWD, password);
		// This is only the right code if the screen's latest captcha is still the one randomCode
		// drew last.
		type(screen, R.id.editRandomCode, randomCode.getInstance().getCode());
		click(screen, R.id.btnSubmit);
	}

	@Test
	public void launcherShowsCaptchaAndRefusesBadInputWithoutACall() throws Exception {
		login screen = launch();
		ImageView captcha = screen.findViewById(R.id.imgRandomCode);
		assertNotNull(((BitmapDrawable) captcha.getDrawable()).getBitmap());
		// The length matches CODE_LENGTH in randomCode.
		assertEquals(4, randomCode.getInstance().getCode().length());

		type(screen, R.id.editLoginName, "E1001");
		type(screen, R.id.editLoginPWD, "abc123");
		// The appended character makes the input five characters long, so it cannot match the
		// four-character code.
		type(screen, R.id.editRandomCode, randomCode.getInstance().getCode().toUpperCase() + "x");
		click(screen, R.id.btnSubmit);
		assertEquals("验证码不符合，请重试！", ShadowToast.getTextOfLatestToast());

		submit(screen, "E1001", "");
		assertEquals("输入不合法，请检查！！", ShadowToast.getTextOfLatestToast());
		// Running the looper first lets any posted work finish, so a call count of zero shows that
		// nothing was sent.
		ShadowLooper.idleMainLooper();
		assertEquals(0, service.calls);
	}

	@Test
	public void loginOpensMainWithItsExtrasAndIsFilledInOnTheNextStart() throws Exception {
		login screen = launch();
		// The name is typed in lowercase, but the extras and the saved name come back as "E1001".
		submit(screen, "e1001", "abc123");
		Intent opened = nextStarted(screen);
		assertEquals(main.class.getName(), opened.getComponent().getClassName());
		assertEquals("E1001", opened.getStringExtra("loginname"));
		assertEquals("1", opened.getStringExtra("org_id"));
		assertEquals("张三", opened.getStringExtra("username"));
		assertEquals("2026-11", opened.getStringExtra("currentTime"));
		assertEquals("2026-10", opened.getStringExtra("prevTime"));
		assertEquals("0", opened.getStringExtra("huifu"));
		assertEquals("1", opened.getStringExtra("serverVersionUpgrade"));
		assertEquals("1.1", opened.getStringExtra("serverVersionName"));

		// A second launch shows the name and password that the successful login kept.
		login next = launch();
		assertEquals("E1001", ((TextView) next.findViewById(R.id.editLoginName)).getText().toString());
		assertEquals("abc123", ((TextView) next.findViewById(R.id.editLoginPWD)).getText().toString());
	}

	@Test
	public void refusedLoginShowsFailureDialogAndKeepsNothing() throws Exception {
		submit(launch(), "E1001", "wrong");
		dialogTitled("登录失败");
		// After a refused login, a new launch starts with an empty name field.
		assertEquals("", ((TextView) launch().findViewById(R.id.editLoginName)).getText().toString());
	}

	@Test
	public void unreachableServiceShowsNetworkDialog() throws Exception {
		service.stop();
		submit(launch(), "E1001", "abc123");
		dialogTitled("联网遇到问题");
	}

	@Test
	public void initialPasswordOpensRecoveryPassword() throws Exception {
		login screen = launch();
		// This account's initial password leads to recoveryPassword instead of main.
		submit(screen, "E1002", "123456");
		Intent next = nextStarted(screen);
		assertEquals(recoveryPassword.class.getName(), next.getComponent().getClassName());
		assertEquals("E1002", next.getStringExtra("loginname"));
	}
}
