package com.calnevel.indonesiafinancetoday;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.calnevel.indonesiafinancetoday.activity.MainActivity;
import com.calnevel.indonesiafinancetoday.classes.ProcessLogin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: starting activities, tapping the drawer, letting tasks finish,
 * and a network that reaches nothing.
 */
final class Host {

	/** Runs the main looper until the condition holds (tasks talk to the stand-in server). */
	static void await(Callable<Boolean> condition) throws Exception {
		// Up to 400 rounds of 50 ms, about 20 seconds, before the test fails.
		for (int i = 0; i < 400; i++) {
			// Idling runs the work posted to the main thread, such as a task's onPostExecute, so
			// the condition can see its results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** MainActivity as the launcher starts it, its first-run dialog closed. */
	static ActivityController<MainActivity> launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.calnevel.indonesiafinancetoday", MainActivity.class.getName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		// The first-run dialog is closed only if it is showing, so a later launch in the same test
		// still works.
		Dialog info = ShadowDialog.getLatestDialog();
		if (info != null && info.isShowing()) {
			info.findViewById(R.id.ibtn_close).performClick();
		}
		return main;
	}

	/** Logs the stand-in portal's active member in, through ProcessLogin. */
	static void login() throws Exception {
		// A bare activity is enough as a context; ProcessLogin stores the member in the shared
		// preferences that a MainActivity launched afterwards reads.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog wait = new Dialog(activity);
		wait.show();
		new ProcessLogin(wait, activity, "reader@news.example", "secret").execute();
		// ProcessLogin dismisses the dialog when it ends, so its closing means the storing is
		// done.
		await(() -> !wait.isShowing());
	}

	static void tapDrawer(Activity main, int position) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		// Idling lets the fragment transaction or the started activity that the tap causes take
		// place.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Runs the block with every connection sent to a closed port, as with no network. */
	static void offline(Callable<Void> block) throws Exception {
		ProxySelector network = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Port 9 on the loopback is taken as closed, so every connection fails with an
				// IOException, which GetInputStream turns into null.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			block.call();
		} finally {
			// The old selector is restored even when the block fails, so later tests are not left
			// offline.
			ProxySelector.setDefault(network);
		}
	}
}
