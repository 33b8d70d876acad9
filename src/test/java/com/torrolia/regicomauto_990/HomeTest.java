/*
 * Drives the home screen and the app-wide behaviour around it. This covers the home header,
 * colours and five-content list; the home buttons; the tab that gathers the tabs that did not fit;
 * back and menu handling; push registration and notifications; and analytics logging. Every test
 * starts with AppRunner.start, and several then reload a changed TestData configuration through
 * AppRunner.main to reach other branches. Results are read from views, the fragment manager,
 * BackendServer's recorded requests, Robolectric shadows and the log.
 */
package com.torrolia.regicomauto_990;

import static com.torrolia.regicomauto_990.AppRunner.page;
import static com.torrolia.regicomauto_990.AppRunner.rows;
import static com.torrolia.regicomauto_990.AppRunner.tap;
import static com.torrolia.regicomauto_990.AppRunner.text;
import static com.torrolia.regicomauto_990.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.actionbarsherlock.app.ActionBar;
import com.torrolia.regicomauto_990.fragments.AboutDetailFragment;
import com.torrolia.regicomauto_990.fragments.AboutListFragment;
import com.torrolia.regicomauto_990.fragments.ContactFormFragment;
import com.torrolia.regicomauto_990.fragments.HomeSectionFragment;
import com.torrolia.regicomauto_990.fragments.MandateFragment;
import com.torrolia.regicomauto_990.fragments.OtherSectionFragment;
import com.torrolia.regicomauto_990.fragments.ProductDetailFragment;
import com.torrolia.regicomauto_990.fragments.SearchResultSectionFragment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The home list sits in its own container inside the home page, so it is looked up by
	 * home_list_container rather than through page().
	 */
	private static ListFragment homeList(MainActivity main) {
		return (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.home_list_container);
	}

	@Test
	public void homeShowsTheHeaderLogoAndFiveContentsAndOpensThem() throws Exception {
		MainActivity main = AppRunner.start();
		View home = page(main).getView();
		assertTrue(page(main) instanceof HomeSectionFragment);
		assertEquals("NOS ANNONCES DU MOMENT", text(home, R.id.homeHeaderTextView));
		assertEquals("BIENVENUE CHEZ REGICOM AUTO", text(home, R.id.welcomeTextView));
		// Waits until the logo image has been requested from the server, then checks the colours
		// the configuration gives the bottom text, the logo layout and the welcome text.
		assertTrue(AppRunner.waitFor(() -> BackendServer.GETS.contains("/images/download/30")));
		assertEquals(Color.parseColor("#1E5AA8"), ((ColorDrawable) home.findViewById(R.id.homeBottomtextView).getBackground()).getColor());
		assertEquals(Color.parseColor("#0D2A4F"), ((ColorDrawable) home.findViewById(R.id.logoLayout).getBackground()).getColor());
		assertEquals(Color.parseColor("#90CAF9"), ((TextView) home.findViewById(R.id.welcomeTextView)).getCurrentTextColor());

		// The five rows follow the home string's contents, and each row shows the texts its
		// content type shows; the fifth row shows no text.
		ArrayList<View> rows = rows(homeList(main));
		assertEquals(5, rows.size());
		// The price formatter may emit U+202F, so normalized maps it to U+00A0 before the
		// comparison.
		assertEquals(Arrays.asList("MAISON FAMILIALE", "250\u00a0000\u20ac"), normalized(texts(rows.get(0))));
		assertEquals(Arrays.asList("Regicom Auto Lyon", "LYON (69001)"), texts(rows.get(1)));
		assertEquals(Arrays.asList("VIDANGE COMPL\u00c8TE", "Huile et filtre", "89\u20ac"), texts(rows.get(2)));
		assertEquals(Arrays.asList("REPRISE DE VOTRE V\u00c9HICULE", "Estimation gratuite"), texts(rows.get(3)));
		assertEquals(Arrays.asList(), texts(rows.get(4)));

		// Row 2 holds the product, so tapping it opens its ProductDetailFragment with the title in
		// the data's case.
		tap(homeList(main), 2);
		assertTrue(page(main) instanceof ProductDetailFragment);
		assertEquals("Vidange compl\u00e8te", text(page(main).getView(), R.id.title));

		// a home string with no content ids shows blank rows
		JSONObject config = TestData.config();
		config.getJSONObject("appliparams").put("immoiphone", "Accueil,home,/images/download/1/");
		rows = rows(homeList(AppRunner.main(config.toString())));
		assertEquals(5, rows.size());
		for (View row : rows) {
			assertTrue(texts(row).isEmpty());
		}
	}

	private static List<String> normalized(List<String> texts) {
		ArrayList<String> result = new ArrayList<String>();
		for (String text : texts) {
			result.add(text.replace('\u202f', '\u00a0'));
		}
		return result;
	}

	@Test
	public void homeButtonsFollowTheMainAboutAndTheMandates() throws Exception {
		MainActivity main = AppRunner.start();
		// Tab 0 has to be selected again after the contact form, so the bottom button can be found
		// on the home page that opens the mandate form.
		AppRunner.click(main, R.id.contactButton);
		assertTrue(page(main) instanceof ContactFormFragment);
		AppRunner.selectTab(main, 0);
		AppRunner.click(main, R.id.contactButtonBottom);
		assertTrue(page(main) instanceof MandateFragment);

		JSONObject config = TestData.config();
		// With no mandates and no About marked main, the home contact button and the third layout
		// are both GONE.
		config.getJSONObject("appliparams").put("mandates", "");
		config.getJSONArray("contents").getJSONObject(8).getJSONObject("About").put("main", false);
		View home = page(AppRunner.main(config.toString())).getView();
		assertEquals(View.GONE, home.findViewById(R.id.contactButton).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.thirdLayout).getVisibility());
	}

	@Test
	public void otherTabListsTheTabsThatDidNotFitAndOpensThem() throws Exception {
		MainActivity main = AppRunner.start();
		ActionBar bar = main.getSupportActionBar();
		// Tab 4 opens the page listing the nine tabs that did not fit; row 2 is the Agences tab,
		// which opens the About list. Selecting tab 4 again builds a new list, so the earlier one
		// is no longer added.
		AppRunner.selectTab(main, 4);
		assertTrue(page(main) instanceof OtherSectionFragment);
		ListFragment others = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.other_list_container);
		ArrayList<View> rows = rows(others);
		assertEquals(9, rows.size());
		assertEquals("Agences", text(rows.get(2), R.id.tabTextView));
		tap(others, 2);
		assertTrue(page(main) instanceof AboutListFragment);
		// opened again, the tab's list takes the place of the earlier one
		AppRunner.selectTab(main, 0);
		AppRunner.selectTab(main, 4);
		assertFalse(others.isAdded());
	}

	@Test
	public void backAndTheMenuFollowTheShownScreen() throws Exception {
		MainActivity main = AppRunner.start();
		ActionBar bar = main.getSupportActionBar();
		AppRunner.selectTab(main, 1);
		// Tab 1 turns the search menu on; menu item 2 opens the search results.
		assertTrue(main.showSearchMenu);
		shadowOf(main).clickMenuItem(2);
		assertTrue(page(main) instanceof SearchResultSectionFragment);

		AppRunner.selectTab(main, 4);
		ListFragment others = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.other_list_container);
		// Opening a detail from a list hides the list instead of removing it and turns the back
		// menu on; menu item 1 goes back and shows that same list instance again.
		tap(others, 2);
		ListFragment abouts = (ListFragment) page(main);
		tap(abouts, 0);
		assertTrue(page(main) instanceof AboutDetailFragment);
		assertTrue(abouts.isHidden());
		assertTrue(main.showBackMenu);
		shadowOf(main).clickMenuItem(1);
		AppRunner.idle();
		assertFalse(abouts.isHidden());
		assertTrue(page(main) instanceof AboutListFragment);
	}

	@Test
	public void pushRegistersPostsTheIdAndShowsMessages() throws Exception {
		MainActivity main = AppRunner.start();
		// Starting the app queues a registration service intent; running GCMIntentService on it
		// posts the id to /register, with colons percent-encoded. A second MainActivity then posts
		// the id again.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		final String id = registration.getStringExtra("registration_id");
		assertTrue(AppRunner.waitFor(() -> BackendServer.POSTS.contains("localhost:8990 /register appli_id=990&registration_id=" + id.replace(":", "%3A"))));
		int posts = BackendServer.POSTS.size();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(AppRunner.waitFor(() -> BackendServer.POSTS.size() > posts));
		assertTrue(BackendServer.POSTS.get(posts).endsWith("registration_id=" + id.replace(":", "%3A")));

		// A RECEIVE intent with a message extra becomes a notification carrying the app title and
		// that message, and its content intent targets MainActivity.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Nouvelle annonce en ligne");
		Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 2);
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		AppRunner.waitFor(() -> shadowOf(manager).size() > 0);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Regicom Auto", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Nouvelle annonce en ligne", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void visitsAreTrackedWithTheirCustomVariables() throws Exception {
		MainActivity main = AppRunner.start();
		tap(homeList(main), 1);
		AppRunner.click(main, R.id.contactButton);
		ArrayList<String> logs = new ArrayList<String>();
		// The tracker writes under the GoogleAnalyticsTracker tag; opening About 401 logs a page
		// view, and its contact button logs an event, both with the same custom variables.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			logs.add(item.msg);
		}
		String vars = "[canal=Android, appli_id=990, content_id=401, content_type=Agence, user_id=visiteur-1]";
		assertEquals(Arrays.asList("UA-0000000-0 page view 990_401_0 " + vars,
				"UA-0000000-0 event action/contact/null/0 " + vars), logs);
	}
}
