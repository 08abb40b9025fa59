/*
 * Robolectric tests of the poll screens, in which a logged-in user opens the poll list from the
 * drawer, picks the first of its two polls and votes in DetailPollsActivity. openFirstPoll drives
 * that path and returns the detail activity. vote clicks the vote button and returns the toast it
 * raises, and reloaded waits for the poll's progress bar to go invisible. Between them the tests
 * check several cases: one counted vote per user, the refusals for no choice and for no network,
 * the list loading after the screen is recreated, and the result button sending either to the
 * chart app's store page or to the chart app itself.
 */
package com.calnevel.indonesiafinancetoday;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.activity.DetailPollsActivity;
import com.calnevel.indonesiafinancetoday.activity.MainActivity;
import com.calnevel.indonesiafinancetoday.fragments.ListPollFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PollsTest {

	/**
	 * Clicking row 0 only queues an intent on MainActivity, so the detail screen is built by hand
	 * from the intent that getNextStartedActivity returns. Callers get the activity only after the
	 * list has held two polls and the choice group three options, so indexing children 0 to 2 is
	 * safe to do.
	 */
	private static DetailPollsActivity openFirstPoll() throws Exception {
		Host.login();
		MainActivity main = Host.launch().get();
		Host.tapDrawer(main, 7);
		ListPollFragment polls = (ListPollFragment) Host.content(main);
		Host.await(() -> polls.getListAdapter() != null && polls.getListAdapter().getCount() == 2);
		polls.getListAdapter().getView(0, null, polls.getListView()).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		DetailPollsActivity poll = Robolectric.buildActivity(DetailPollsActivity.class, intent).setup().get();
		RadioGroup choices = (RadioGroup) poll.findViewById(R.id.radioGroup1);
		Host.await(() -> choices.getChildCount() == 3);
		return poll;
	}

	private static String vote(DetailPollsActivity poll) throws Exception {
		// Resetting first means the wait below ends on the toast from this click, not on one left
		// over from an earlier vote.
		ShadowToast.reset();
		poll.findViewById(R.id.button_vote).performClick();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The condition checks for INVISIBLE exactly, so a progress bar set to GONE would never
	 * satisfy it. Waiting here keeps the assertions that follow from racing the reload after a
	 * vote.
	 */
	private static void reloaded(DetailPollsActivity poll) throws Exception {
		Host.await(() -> poll.findViewById(R.id.progressBar).getVisibility() == android.view.View.INVISIBLE);
	}

	@Test
	public void pollIsShownAndAVoteIsCountedOnce() throws Exception {
		DetailPollsActivity poll = openFirstPoll();
		assertEquals("BI Rate", ((TextView) poll.findViewById(R.id.text_title_poll)).getText().toString());
		assertEquals("Bank Indonesia meets next week.", ((TextView) poll.findViewById(R.id.text_intro)).getText().toString());
		assertEquals("Where will the BI Rate go?", ((TextView) poll.findViewById(R.id.text_question)).getText().toString());
		RadioGroup choices = (RadioGroup) poll.findViewById(R.id.radioGroup1);
		assertEquals("Unchanged", ((TextView) choices.getChildAt(1)).getText().toString());

		// Voting with no option checked is refused with its own message.
		assertEquals("Please choose an option first", vote(poll));
		choices.getChildAt(1).performClick();
		// The offline vote fails with the network message. The later "OK" shows that the failed
		// attempt was not counted as this user's vote.
		Host.offline(() -> {
			assertEquals("You have network problem. Check Your network setting", vote(poll));
			return null;
		});
		assertEquals("OK", vote(poll));
		reloaded(poll);
		assertEquals(3, ((RadioGroup) poll.findViewById(R.id.radioGroup1)).getChildCount());
		// After the reload, a second vote by the same user is refused.
		assertEquals("You have already voted", vote(poll));
	}

	@Test
	public void pollListComesWhenTheScreenTurnsWithTheNetworkBack() throws Exception {
		Host.login();
		ActivityController<MainActivity> main = Host.launch();
		Host.offline(() -> {
			Host.tapDrawer(main.get(), 7);
			Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
			return null;
		});
		assertEquals("You have network problem. Check Your network setting", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// recreate() rebuilds the activity as a screen turn would. With the network back, the new
		// fragment loads both polls and raises no toast.
		ListPollFragment polls = (ListPollFragment) Host.content(main.recreate().get());
		Host.await(() -> polls.getListAdapter() != null && polls.getListAdapter().getCount() == 2);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seeResultHandsPercentagesToTheChartAppOrOpensItsStorePage() throws Exception {
		DetailPollsActivity poll = openFirstPoll();
		((RadioGroup) poll.findViewById(R.id.radioGroup1)).getChildAt(0).performClick();
		assertEquals("OK", vote(poll));
		reloaded(poll);
		poll.findViewById(R.id.button_result).performClick();
		// With nothing on the device able to resolve the plot intent, the result button opens the
		// chart app's store page instead.
		assertEquals("market://details?id=com.googlecode.chartdroid", shadowOf(poll).getNextStartedActivity().getDataString());

		Intent plot = new Intent("com.googlecode.chartdroid.intent.action.PLOT")
				.addCategory("com.googlecode.chartdroid.intent.category.PIE_CHART");
		ResolveInfo chartApp = new ResolveInfo();
		chartApp.activityInfo = new ActivityInfo();
		chartApp.activityInfo.packageName = "com.googlecode.chartdroid";
		chartApp.activityInfo.name = "com.googlecode.chartdroid.PieChart";
		// Registering a resolver for the plot action and the pie-chart category makes the package
		// manager report the chart app as present, so the second click sends the plot intent.
		shadowOf(poll.getPackageManager()).addResolveInfoForIntent(plot, chartApp);
		poll.findViewById(R.id.button_result).performClick();
		Intent chart = shadowOf(poll).getNextStartedActivity();
		assertEquals("com.googlecode.chartdroid.intent.action.PLOT", chart.getAction());
		assertArrayEquals(new String[] { "Up", "Unchanged", "Down" },
				chart.getStringArrayExtra("com.googlecode.chartdroid.intent.extra.LABELS"));
		int[] percent = chart.getIntArrayExtra("com.googlecode.chartdroid.intent.extra.DATA");
		assertEquals(3, percent.length);
		// The delta of 2 allows for rounded percentages; for example, an even three-way split
		// gives 33 + 33 + 33 = 99 and still passes.
		assertEquals(100, percent[0] + percent[1] + percent[2], 2);
	}
}
