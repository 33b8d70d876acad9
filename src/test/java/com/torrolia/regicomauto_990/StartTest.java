/*
 * Checks the app's start-up. The splash screen downloads the configuration into the json and
 * jsonbackup files, and the main screen builds its action bar tabs and its list of other tabs from
 * it. One test stops the backend to cover the offline paths. With no backup, this ends on a dialog
 * that closes the splash. With a backup and a local HttpServer answering 500 on the backend port,
 * a notice must be confirmed before the main screen starts. A last test checks which page each tab
 * puts in the main container, and that a rebuilt main screen returns to home.
 */
package com.torrolia.regicomauto_990;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.actionbarsherlock.app.ActionBar;
import com.torrolia.regicomauto_990.fragments.AutoSearchSectionFragment;
import com.torrolia.regicomauto_990.fragments.HomeSectionFragment;
import com.torrolia.regicomauto_990.fragments.OtherSectionFragment;
import com.torrolia.regicomauto_990.fragments.SearchSectionFragment;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static String read(Context context, String file) throws Exception {
		// Reads a file from the app's private files and trims it, so a trailing newline on either
		// side does not break the comparison with the downloaded text.
		return new String(Files.readAllBytes(context.getFileStreamPath(file).toPath()), "UTF-8").trim();
	}

	private static ArrayList<String> tabTitles(ArrayList<TabItem> tabs) {
		ArrayList<String> titles = new ArrayList<String>();
		for (TabItem tab : tabs) {
			titles.add(((TextView) tab.getView().findViewById(R.id.tabTextView)).getText().toString());
		}
		return titles;
	}

	@Test
	public void splashDownloadsTheConfigurationAndOpensTheMainScreenWithItsTabs() throws Exception {
		MainActivity main = AppRunner.start();
		String body = TestData.text().trim();
		assertTrue("json holds the download", read(main, "json").equals(body));
		assertTrue("jsonbackup holds the download", read(main, "jsonbackup").equals(body));
		ActionBar bar = main.getSupportActionBar();
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < bar.getTabCount(); i++) {
			titles.add(((TextView) bar.getTabAt(i).getCustomView().findViewById(R.id.tabTextView)).getText().toString());
			// Every tab's custom view carries both a text view and an image view.
			assertTrue(bar.getTabAt(i).getCustomView().findViewById(R.id.tabImageView) instanceof ImageView);
		}
		assertEquals(Arrays.asList("Accueil", "Immobilier", "Voitures", "Motos", "Plus"), titles);
		// The pager keeps one page per action bar tab.
		assertEquals(titles.size(), main.mTabsPagerAdapter.getCount());
		assertEquals(Arrays.asList("Toutes les annonces", "Ventes", "Agences", "Carte", "Actualit\u00e9s", "Produits",
				"Services", "Bons plans", "Favoris"), tabTitles(main.orderedTabs.getOtherTabs()));
	}

	@Test
	public void offlineStartUsesTheBackupOrAsksForAConnection() throws Exception {
		BackendServer.stop();
		Context context = RuntimeEnvironment.getApplication();
		ActivityController<SplashActivity> noBackup = Robolectric.buildActivity(SplashActivity.class);
		// With the backend stopped and no jsonbackup written yet, AppRunner.splash gives null and
		// the splash shows the connection dialog instead.
		assertNull(AppRunner.splash(noBackup));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Une connexion internet est obligatoire",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		// Confirming that dialog finishes the splash.
		assertTrue(noBackup.get().isFinishing());

		FileOutputStream backup = context.openFileOutput("jsonbackup", Context.MODE_PRIVATE);
		backup.write(TestData.text().getBytes("UTF-8"));
		backup.close();
		// the server answers with an error page: the backup is used and kept, after a notice
		HttpServer errors = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendServer.PORT), 0);
		// The server binds the backend's port, which BackendServer.stop has freed. The "/" context
		// matches every path, and each request gets status 500 and the six bytes of its body.
		errors.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, 6);
			exchange.getResponseBody().write("Erreur".getBytes("UTF-8"));
			exchange.close();
		});
		errors.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Polls until the latest dialog differs from the first one, then takes it as the notice.
		AlertDialog notice = AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != dialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
		// The error server is stopped as soon as the notice is up, which frees the port again.
		errors.stop(0);
		assertEquals("La derni\u00e8re requ\u00eate va \u00eatre utilis\u00e9e",
				((TextView) notice.findViewById(android.R.id.message)).getText().toString());
		// No activity starts until the notice is confirmed.
		assertNull(shadowOf(splash).getNextStartedActivity());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// json receives the backup with its line breaks removed, while jsonbackup stays as it was
		// written.
		assertTrue("json is the backup", read(context, "json").equals(TestData.text().replace("\n", "").trim()));
		assertTrue("the backup is kept", read(context, "jsonbackup").equals(TestData.text().trim()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(5, main.getSupportActionBar().getTabCount());
		// opened before any download, the main screen shows no tabs
		assertEquals(0, AppRunner.main("{}").getSupportActionBar().getTabCount());
	}

	@Test
	public void selectingATabPutsItsPageInTheMainContainer() throws Exception {
		MainActivity main = AppRunner.start();
		ActionBar bar = main.getSupportActionBar();
		// The array is indexed by tab position. Index 3 is null and is not visited by the loop
		// below, which ends on tab 0.
		Class<?>[] pages = { HomeSectionFragment.class, SearchSectionFragment.class, AutoSearchSectionFragment.class,
				null, OtherSectionFragment.class };
		for (int i : new int[] { 1, 2, 4, 0 }) {
			AppRunner.selectTab(main, i);
			Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
			assertEquals(pages[i], page.getClass());
		}
		// rebuilt, after a rotation say, the main screen opens its home instead of the earlier page
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Each spec is opened with AppRunner.openTab before the recreate, and each time the
		// rebuilt activity shows the home page, not the one opened.
		for (String spec : new String[] { "A,15,/i", "N,5,/i", "B,6,/i", "P,17,/i", "V,21-Vente,/i" }) {
			AppRunner.openTab(controller.get(), spec);
			controller.recreate();
			assertEquals(HomeSectionFragment.class, AppRunner.page(controller.get()).getClass());
		}
	}
}
