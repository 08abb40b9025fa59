/*
 * Robolectric tests of the news side: the paged list in NewsFragment, the article screens
 * DetailsNewsActivity and SingelActivity, sharing, and the locked-article login path. They also
 * cover the parsers reading portal answers and the fallback to a kept feed when the network is
 * gone. Each load runs in the background, so the helpers idle the main looper until a list fills
 * or an article title appears.
 */
package com.calnevel.indonesiafinancetoday;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.activity.DetailsNewsActivity;
import com.calnevel.indonesiafinancetoday.activity.LoginFromDetailsActivity;
import com.calnevel.indonesiafinancetoday.activity.MainActivity;
import com.calnevel.indonesiafinancetoday.activity.SingelActivity;
import com.calnevel.indonesiafinancetoday.fragments.DetailsNewsFragment;
import com.calnevel.indonesiafinancetoday.fragments.NewsFragment;
import com.calnevel.indonesiafinancetoday.object.NewsOject;
import com.calnevel.indonesiafinancetoday.parse.DetailsParse;
import com.calnevel.indonesiafinancetoday.parse.TaskParse;
import com.calnevel.indonesiafinancetoday.util.GetInputStream;
import com.calnevel.indonesiafinancetoday.util.GetStringFromInputStream;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Waits until the adapter is set and non-empty, because the first page arrives from a
	 * background fetch after launch.
	 */
	private static NewsFragment loadedNews(MainActivity main) throws Exception {
		NewsFragment news = (NewsFragment) Host.content(main);
		Host.await(() -> news.getListAdapter() != null && news.getListAdapter().getCount() > 0);
		return news;
	}

	/**
	 * The intent is returned without being run, so the caller builds the activity itself.
	 */
	private static Intent openRow(MainActivity main, int position) throws Exception {
		NewsFragment news = loadedNews(main);
		news.getListAdapter().getView(position, null, news.getListView()).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * setup takes the activity through resume. A non-empty title marks the article load as done.
	 */
	private static ActivityController<DetailsNewsActivity> article(Intent intent) throws Exception {
		ActivityController<DetailsNewsActivity> details = Robolectric.buildActivity(DetailsNewsActivity.class, intent).setup();
		TextView title = (TextView) details.get().findViewById(R.id.text_title_news);
		Host.await(() -> title.getText().length() > 0);
		return details;
	}

	@Test
	public void newsListsPageTenRowsThroughFivePages() throws Exception {
		MainActivity main = Host.launch().get();
		NewsFragment news = loadedNews(main);
		View page = news.getView();
		ImageButton previous = (ImageButton) page.findViewById(R.id.button_previous);
		ImageButton next = (ImageButton) page.findViewById(R.id.button_next);
		ListAdapter rows = news.getListAdapter();
		// A page holds ten rows. On the first page, previous is disabled and next is enabled.
		assertEquals(10, rows.getCount());
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		View first = rows.getView(0, null, news.getListView());
		View second = rows.getView(1, null, news.getListView());
		View third = rows.getView(2, null, news.getListView());
		// Row backgrounds alternate by position: row 0 uses bg_adapter_list_genap and row 1 uses
		// bg_adapter_list_ganjil.
		assertEquals(R.drawable.bg_adapter_list_genap, shadowOf(first.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bg_adapter_list_ganjil, shadowOf(second.getBackground()).getCreatedFromResId());
		assertEquals("IHSG: kabar ke-1", ((TextView) first.findViewById(R.id.text_title)).getText().toString());
		// The date shown is the row's Indonesian form, the same text getDateID returns.
		assertEquals(((NewsOject) rows.getItem(0)).getDateID(), ((TextView) first.findViewById(R.id.text_date)).getText().toString());
		// Row 0 has an image and shows its image area. Row 2 has none, so its image area is gone
		// while its share button still shows.
		assertEquals(View.VISIBLE, first.findViewById(R.id.area_image).getVisibility());
		assertEquals(View.GONE, third.findViewById(R.id.area_image).getVisibility());
		assertEquals(View.VISIBLE, third.findViewById(R.id.button_share_twitter).getVisibility());

		// Next refills the same adapter, so rows still points at the current page; page 2 starts
		// at item 11.
		next.performClick();
		assertEquals("IHSG: kabar ke-11", ((NewsOject) rows.getItem(0)).getTitle());
		// Three more clicks reach page 5, which holds only items 41 and 42, so the feed has 42
		// items. On that page next is disabled.
		for (int i = 0; i < 3; i++) {
			next.performClick();
		}
		assertFalse(next.isEnabled());
		assertTrue(previous.isEnabled());
		assertEquals(2, rows.getCount());
		assertEquals("IHSG: kabar ke-41", ((NewsOject) rows.getItem(0)).getTitle());
		// Going back to page 4 gives a full 10 rows and enables next again.
		previous.performClick();
		assertEquals(10, rows.getCount());
		assertTrue(next.isEnabled());

		// Drawer entry 8 opens a NewsFragment whose NLT argument is Markets. Its feed has 7 rows,
		// less than one page.
		Host.tapDrawer(main, 8);
		NewsFragment markets = (NewsFragment) Host.content(main);
		assertEquals("Markets", markets.getArguments().getString("NLT"));
		Host.await(() -> markets.getListAdapter() != null && markets.getListAdapter().getCount() == 7);
	}

	@Test
	public void rowOpensArticlePage() throws Exception {
		MainActivity main = Host.launch().get();
		// Row 0 is not locked, so the full text shows and Read more stays invisible.
		Intent intent = openRow(main, 0);
		assertEquals(DetailsNewsActivity.class.getName(), intent.getComponent().getClassName());
		DetailsNewsActivity details = article(intent).get();
		assertEquals("IHSG: kabar ke-1", ((TextView) details.findViewById(R.id.text_title_news)).getText().toString());
		assertEquals("Penulis: Redaksi dan Tim", ((TextView) details.findViewById(R.id.text_author_news)).getText().toString());
		// The date line ends with a bar and then the article's category.
		assertTrue(((TextView) details.findViewById(R.id.text_date_news)).getText().toString().endsWith(" | Pasar"));
		assertEquals("Isi lengkap berita IHSG nomor 1.", ((TextView) details.findViewById(R.id.text_details)).getText().toString().trim());
		assertEquals(View.INVISIBLE, details.findViewById(R.id.btn_readmore).getVisibility());

		// Opening through DetailsNewsActivity.show with the row's NLU and ID_NEWS must reach the
		// same article as the row click.
		DetailsNewsActivity.show(main, intent.getStringExtra("NLU"), "MENU_NEWSUPDATE", "", intent.getStringExtra("ID_NEWS"), "0");
		details = article(shadowOf(main).getNextStartedActivity()).get();
		assertEquals("IHSG: kabar ke-1", ((TextView) details.findViewById(R.id.text_title_news)).getText().toString());
		// DetailsNewsFragment.show starts SingelActivity. The extras passed here win over the ones
		// SingelActivity builds, so this NLU is the one loaded.
		DetailsNewsFragment.show(main, intent.getStringExtra("NLU") + "id?auth_token=", "MENU_NEWSUPDATE", "", intent.getStringExtra("ID_NEWS"));
		SingelActivity single = Robolectric.buildActivity(SingelActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView title = (TextView) single.findViewById(R.id.text_title_news);
		Host.await(() -> title.getText().length() > 0);
		assertEquals("IHSG: kabar ke-1", title.getText().toString());
	}

	@Test
	public void articleSharesToFacebook() throws Exception {
		DetailsNewsActivity details = article(openRow(Host.launch().get(), 0)).get();
		// Sharing to Facebook opens a dialog prefilled with the article's title in quotes.
		details.findViewById(R.id.button_share_fb).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("I've read \"IHSG: kabar ke-1\"", ((TextView) dialog.findViewById(R.id.tweet)).getText().toString());
		// After the positive button, a Success toast and a stored access_token in the facebook
		// preferences show that the share went through.
		dialog.findViewById(R.id.dialog_positive).performClick();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertTrue(details.getSharedPreferences("facebook", 0).getString("access_token", "").length() > 0);
	}

	@Test
	public void lockedArticleShowsReadMoreAndLoadsFullTextAfterLogin() throws Exception {
		MainActivity main = Host.launch().get();
		// Row 1 is locked, so Read more shows and only the summary is loaded.
		ActivityController<DetailsNewsActivity> controller = article(openRow(main, 1));
		DetailsNewsActivity details = controller.get();
		TextView content = (TextView) details.findViewById(R.id.text_details);
		View readMore = details.findViewById(R.id.btn_readmore);
		assertEquals(View.VISIBLE, readMore.getVisibility());
		assertEquals("Ringkasan Rupiah.", content.getText().toString().trim());

		// Read more opens LoginFromDetailsActivity rather than LoginActivity.
		readMore.performClick();
		Intent login = shadowOf(details).getNextStartedActivity();
		assertEquals(LoginFromDetailsActivity.class.getName(), login.getComponent().getClassName());
		LoginFromDetailsActivity loginScreen = Robolectric.buildActivity(LoginFromDetailsActivity.class, login).setup().get();
		((TextView) loginScreen.findViewById(R.id.edit_email)).setText("reader@news.example");
		((TextView) loginScreen.findViewById(R.id.edit_password)).setText("secret");
		loginScreen.findViewById(R.id.button_login).performClick();
		// The login screen finishing means the login flag was stored.
		Host.await(loginScreen::isFinishing);

		// Bringing the article back through restart makes it load again with the new token. The
		// full text replaces the summary and Read more is hidden.
		controller.pause().stop().restart().start().resume();
		Host.await(() -> content.getText().toString().contains("Isi lengkap"));
		assertEquals(View.INVISIBLE, readMore.getVisibility());
	}

	@Test
	public void parsersReadTheServersListAndArticle() throws Exception {
		// Responses are read through GetInputStream and GetStringFromInputStream, the same path
		// the screens use, before being handed to the parsers.
		GetInputStream portal = new GetInputStream(RuntimeEnvironment.getApplication());
		ArrayList<NewsOject> list = new TaskParse().getArrayListTaskObjects(GetStringFromInputStream
				.parsingInputStreamToString(portal.getWithHeaderInputStream("http://news.example/api/news/recent/lang/en/limit/3")));
		assertEquals(3, list.size());
		assertEquals("JCI: update 1", list.get(0).getTitle());
		// Locked is kept as the text "0" or "1", not as a boolean, and an item with no image gives
		// "".
		assertEquals("0", list.get(0).getLocked());
		assertEquals("1", list.get(1).getLocked());
		assertEquals("", list.get(2).getImage());
		// getDateIn is written in US English, so it is a two-digit day, a capitalised month name,
		// a four-digit year and the time as hour:minute.
		assertTrue(list.get(0).getDateIn().matches("\\d\\d [A-Z][a-z]+ \\d{4} \\d\\d:\\d\\d"));

		DetailsParse locked = new DetailsParse();
		// Fetched with an empty token, the locked article's Content holds only its summary.
		locked.fetchData(GetStringFromInputStream.parsingInputStreamToString(
				portal.getWithHeaderInputStream("http://portal.example/api/news/detail/" + list.get(1).getId() + "/lang/en?auth_token=")));
		assertEquals("Rupiah: update 2", locked.getTitle());
		assertEquals("Summary of Rupiah.", locked.getContent());
		assertEquals("Macro", locked.getCategory());
	}

	@Test
	public void keptFeedIsShownWhenTheServerCantBeReached() throws Exception {
		// A first launch while online fills the kept feed that the offline launch then falls back
		// on.
		loadedNews(Host.launch().get());
		Host.offline(() -> {
			ShadowToast.reset();
			MainActivity offline = Host.launch().get();
			NewsFragment news = (NewsFragment) Host.content(offline);
			// Offline, the list still gets its 10 kept rows and the progress bar goes away. No
			// network toast appears, because the kept feed covers the failure.
			Host.await(() -> news.getListAdapter() != null && news.getListAdapter().getCount() == 10);
			Host.await(() -> !news.getView().findViewById(R.id.progressBar).isShown());
			assertNull(ShadowToast.getTextOfLatestToast());
			return null;
		});
	}

	@Test
	public void nothingKeptAndNoServerGivesTheNetworkToastAndDialogAndTheNetworkBackGivesTheList() throws Exception {
		// The controller is collected inside the block, so the same activity can be recreated once
		// the network is back.
		ArrayList<ActivityController<MainActivity>> launched = new ArrayList<ActivityController<MainActivity>>();
		Host.offline(() -> {
			// Nothing has been kept yet in this test, so the failed fetch shows the network toast.
			launched.add(Host.launch());
			Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("You have network problem. Check Your network setting", ShadowToast.getTextOfLatestToast());

			// An article opened offline shows the network message in a dialog instead of a toast.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsNewsActivity.class)
					.putExtra("NLU", "https://portal.example/api/news/detail/101/lang/").putExtra("NLT", "MENU_NEWSUPDATE")
					.putExtra("LOCK", "0").putExtra("ID_NEWS", "101").putExtra("excerpt", "");
			Robolectric.buildActivity(DetailsNewsActivity.class, intent).setup();
			// The wait requires a dialog_message view, so an earlier dialog without that view is
			// not taken for the network dialog.
			Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("You have network problem. Check Your network setting",
					((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
			return null;
		});
		// Turning the screen reloads the kept fragment's list.
		ShadowToast.reset();
		// recreate runs after the block, so this reload reaches the portal and fills a full page
		// of 10 rows with no network toast.
		assertEquals(10, loadedNews(launched.get(0).recreate().get()).getListAdapter().getCount());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
