/*
 * Base class for the Robolectric tests that talk to SalaryService over local HTTP. Before each
 * test a new service loads its data file, so changes made by earlier tests are gone; after each
 * test the service is stopped. The static helpers start screens, drive the login flow, and wait on
 * the main looper for asynchronous results such as started activities, dialogs and list contents.
 */
package com.bravobex.salary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import salaryservice.SalaryService;

/** Starts the service stand-in afresh for each test; client.getcl() points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestCase {
	/**
	 * The port is chosen once for the JVM, so the salary.server property and every later service
	 * use the same address.
	 */
	private static int port;
	protected SalaryService service;

	@Before
	public void startService() throws IOException {
		if (port == 0) {
			// Binding to port 0 makes the system pick a free port. The socket is closed right away
			// so the service can bind to that port.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			System.setProperty("salary.server", "http://127.0.0.1:" + port);
		}
		// Each test gets a new service built from the data file.
		service = SalaryService.start(port, Paths.get("stubs/service/salary-data.txt"));
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Runs the main looper, where the screens' workers post, until done holds (10 s at most). */
	protected static void waitFor(BooleanSupplier done) {
		// Each of the 1000 rounds checks the condition, runs the looper and then sleeps 10 ms,
		// which comes to about 10 s.
		for (int i = 0; i < 1000; i++) {
			if (done.getAsBoolean()) {
				return;
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** The activity the given one starts next, once it has started one. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// A lambda cannot assign a local variable, so a one-element array holds the intent. Each
		// call takes the next queued start.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in through the launcher's login screen; the intent with which login asks for main. */
	protected static Intent mainIntent(String name, String password) throws ClassNotFoundException {
		login screen = LoginTest.launch();
		LoginTest.submit(screen, name, password);
		return nextStarted(screen);
	}

	protected static main openMain(String name, String password) throws ClassNotFoundException {
		return start(main.class, mainIntent(name, password));
	}

	protected static void assertNoProgressShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A ProgressDialog that has been dismissed is allowed here; only one that is still
			// showing fails the check.
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	protected static AlertDialog dialogTitled(String title) {
		// getTitle returns a CharSequence, so contentEquals compares its text. The wait lasts
		// until the latest dialog has this title.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
