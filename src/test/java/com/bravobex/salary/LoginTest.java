package com.bravobex.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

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
		return (login) start(Class.forName(launcher.getComponent().getClassName()).asSubclass(login.class), launcher);
	}

	static void submit(login screen, String name, String password) {
		type(screen, R.id.editLoginName, name);
		type(screen, R.id.editLoginPWD, password);
		type(screen, R.id.editRandomCode, randomCode.getInstance().getCode());
		click(screen, R.id.btnSubmit);
	}

	@Test
	public void launcherShowsCaptchaAndRefusesBadInputWithoutACall() throws Exception {
		login screen = launch();
		ImageView captcha = screen.findViewById(R.id.imgRandomCode);
		assertNotNull(((BitmapDrawable) captcha.getDrawable()).getBitmap());
		assertEquals(4, randomCode.getInstance().getCode().length());

		type(screen, R.id.editLoginName, "E1001");
		type(screen, R.id.editLoginPWD, "abc123");
		type(screen, R.id.editRandomCode, randomCode.getInstance().getCode().toUpperCase() + "x");
		click(screen, R.id.btnSubmit);
		assertEquals("验证码不符合，请重试！", ShadowToast.getTextOfLatestToast());

		submit(screen, "E1001", "");
		assertEquals("输入不合法，请检查！！", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		assertEquals(0, service.calls);
	}
}
