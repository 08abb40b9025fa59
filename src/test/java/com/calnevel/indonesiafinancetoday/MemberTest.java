/*
 * Robolectric tests of the member flow, driven through the drawer, the login screen and the
 * profile. They check both the screen and the values left in Credential's preferences. The helpers
 * open the login screen from drawer entry 17 and submit the form, then wait for the toast that
 * each attempt shows. Tests that need a member call Host.login before launching MainActivity, so
 * the app starts with a login already stored.
 */
package com.calnevel.indonesiafinancetoday;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.activity.LoginActivity;
import com.calnevel.indonesiafinancetoday.activity.MainActivity;
import com.calnevel.indonesiafinancetoday.fragments.ProfileFragment;
import com.calnevel.indonesiafinancetoday.util.Credential;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * Position 17 is the login entry while logged out. The intent is checked before the screen is
	 * built, so a reordered drawer fails here instead of later.
	 */
	private static LoginActivity loginScreen(MainActivity main) {
		Host.tapDrawer(main, 17);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void submit(LoginActivity login, String email, String password) throws Exception {
		// The reset makes the wait below catch this attempt's toast, not one left by an earlier
		// submit on the same screen.
		ShadowToast.reset();
		((TextView) login.findViewById(R.id.edit_email)).setText(email);
		((TextView) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		// Each tested attempt, accepted or refused, ends in a toast. The wait idles the main
		// looper until that toast appears.
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void loginStoresTheMemberAndTheDrawerShowsProfileAndLogout() throws Exception {
		ActivityController<MainActivity> controller = Host.launch();
		MainActivity main = controller.get();
		LoginActivity login = loginScreen(main);
		submit(login, "reader@news.example", "secret");
		assertEquals("Success login", ShadowToast.getTextOfLatestToast());
		// isFinishing shows that the dismiss listener found the login flag set.
		assertTrue(login.isFinishing());
		assertTrue(Credential.getCredentialDataBool(main, "KEY_DATA_IS_LOGIN"));
		assertEquals("7", Credential.getCredentialData(main, "key_data_member_id"));
		// The token's text is not fixed, so only its length of 32 is checked.
		assertEquals(32, Credential.getCredentialData(main, "KEY_DATA_MEMBER_AUTH").length());
		assertEquals("Dewi", Credential.getCredentialData(main, "KEY_DATA_MEMBER_FIRST"));
		assertEquals("reader@news.example", Credential.getCredentialData(main, "KEY_DATA_MEMBER_EMAIL"));

		// The drawer is checked only after a full stop and restart of MainActivity, which is when
		// it must reflect the stored login.
		controller.pause().stop().restart().start().resume();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Changing the list's size forces a new layout pass before the adapter is read.
		drawer.layout(drawer.getLeft(), drawer.getTop(), drawer.getRight() + 1, drawer.getBottom());
		// Logged in, the drawer has 19 entries: Profile at 0 and Logout at 18, where the login
		// entry sat at 17 before login.
		assertEquals(19, drawer.getAdapter().getCount());
		assertEquals("Profile", drawer.getAdapter().getItem(0));
		assertEquals("Logout", drawer.getAdapter().getItem(18));
	}

	@Test
	public void refusedLoginsToastAndStoreNothing() throws Exception {
		MainActivity main = Host.launch().get();
		LoginActivity login = loginScreen(main);
		submit(login, "nobody@news.example", "secret");
		// The same screen is reused for all four tries, and each refusal reason has its own
		// message.
		assertEquals("Unable to log in because you unregistered. Please register first", ShadowToast.getTextOfLatestToast());
		submit(login, "expired@news.example", "secret");
		assertEquals("Unable to log in because your account has expired. Please ...", ShadowToast.getTextOfLatestToast());
		submit(login, "reader@news.example", "wrong");
		assertEquals("Unable to log in. Please check your email and password", ShadowToast.getTextOfLatestToast());
		// With every connection sent to a closed port, the request fails and the network toast
		// appears.
		Host.offline(() -> {
			submit(login, "reader@news.example", "secret");
			return null;
		});
		assertEquals("You have network problem. Check Your network setting", ShadowToast.getTextOfLatestToast());
		// After four failed tries, the screen stays open and neither the flag nor a token has been
		// stored.
		assertFalse(login.isFinishing());
		assertFalse(Credential.getCredentialDataBool(main, "KEY_DATA_IS_LOGIN"));
		assertEquals("", Credential.getCredentialData(main, "KEY_DATA_MEMBER_AUTH"));
	}

	@Test
	public void profileShowsTheMemberAndAsksBeforeNotificationsGoOff() throws Exception {
		Host.login();
		MainActivity main = Host.launch().get();
		Host.tapDrawer(main, 0);
		ProfileFragment profile = (ProfileFragment) Host.content(main);
		assertEquals("Dewi", ((TextView) profile.getView().findViewById(R.id.text_firstname)).getText().toString());
		assertEquals("Lestari", ((TextView) profile.getView().findViewById(R.id.text_lastname)).getText().toString());
		assertEquals("reader@news.example", ((TextView) profile.getView().findViewById(R.id.text_email)).getText().toString());
		// The stored active date is in seconds. Multiplied by 1000 and written in the US English
		// pattern, it must match the profile's text exactly.
		long active = Long.parseLong(Credential.getCredentialData(main, "KEY_DATA_MEMBER_DATE_ACTIVE")) * 1000;
		assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm", Locale.US).format(new Date(active)),
				((TextView) profile.getView().findViewById(R.id.text_activeperiod)).getText().toString());

		Switch notifications = (Switch) profile.getView().findViewById(R.id.switch_toogle);
		// Notifications start off. Switching them on stores flagnotif true at once, with no
		// question asked.
		assertFalse(notifications.isChecked());
		notifications.setChecked(true);
		assertTrue(Credential.getCredentialDataBool(main, "flagnotif"));
		notifications.setChecked(false);
		// Switching off asks first. The negative button puts the switch back on and keeps
		// flagnotif true; the positive button leaves it off and stores false.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notifications.isChecked());
		assertTrue(Credential.getCredentialDataBool(main, "flagnotif"));
		notifications.setChecked(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notifications.isChecked());
		assertFalse(Credential.getCredentialDataBool(main, "flagnotif"));
	}

	@Test
	public void logoutEndsTheSessionOrSaysItFailed() throws Exception {
		Host.login();
		MainActivity main = Host.launch().get();
		String token = Credential.getCredentialData(main, "KEY_DATA_MEMBER_AUTH");
		// A token the portal does not know makes it refuse the logout. The real token is saved for
		// the second try.
		Credential.saveCredentialData(main, "KEY_DATA_MEMBER_AUTH", "not-a-session");
		ShadowToast.reset();
		// For a logged-in member, entry 18 is Logout, and tapping it opens a confirmation dialog.
		Host.tapDrawer(main, 18);
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.dialog_positive).performClick();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Logout failed", ShadowToast.getTextOfLatestToast());
		// A refused logout leaves the member logged in.
		assertTrue(Credential.getCredentialDataBool(main, "KEY_DATA_IS_LOGIN"));

		Credential.saveCredentialData(main, "KEY_DATA_MEMBER_AUTH", token);
		// The same dialog still works after the failure, so this tap retries with the good token
		// restored.
		ask.findViewById(R.id.dialog_positive).performClick();
		// A logout that succeeds finishes MainActivity, closes the dialog, clears the login flag
		// and empties the member data.
		Host.await(main::isFinishing);
		assertFalse(ask.isShowing());
		assertFalse(Credential.getCredentialDataBool(main, "KEY_DATA_IS_LOGIN"));
		assertEquals("", Credential.getCredentialData(main, "KEY_DATA_MEMBER_FIRST"));
	}
}
