/*
 * Drives the app's search screens end to end under Robolectric. Each test starts the app through
 * AppRunner and opens a tab. It sets filters through their dialogs, runs the search and checks the
 * titles of the result rows, then opens an ad to check its detail page. The helpers share one
 * pattern: act on the activity, then let AppRunner.idle run pending work before reading views or
 * fragments, because the results list and the shown page change only after that. The last test
 * opens an ad from the home list and toggles its bookmark star.
 */
package com.torrolia.regicomauto_990;

import static com.torrolia.regicomauto_990.AppRunner.click;
import static com.torrolia.regicomauto_990.AppRunner.page;
import static com.torrolia.regicomauto_990.AppRunner.rows;
import static com.torrolia.regicomauto_990.AppRunner.tap;
import static com.torrolia.regicomauto_990.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.torrolia.regicomauto_990.fragments.AdDetailFragment;
import com.torrolia.regicomauto_990.fragments.AutoadDetailFragment;
import com.torrolia.regicomauto_990.fragments.MotoadDetailFragment;
import com.torrolia.regicomauto_990.fragments.SearchResultSectionFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Opens a filter's dialog, picks these values and confirms; returns the values it offered. */
	private static List<String> choose(MainActivity main, int buttonId, String... labels) {
		click(main, buttonId);
		// The dialog is taken as the latest one shown, so the click above must be what opened it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		ArrayList<String> offered = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Offered values are read before any pick. Narrow no-break spaces become plain
			// no-break spaces, so a label such as a price compares equal whichever of the two the
			// formatter produced.
			offered.add(list.getAdapter().getItem(i).toString().replace('\u202f', '\u00a0'));
		}
		for (String label : labels) {
			// Each label must be one of the offered values; indexOf gives -1 for any other.
			int i = offered.indexOf(label);
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the confirm lets the new filter take effect before the caller reads
		// anything.
		AppRunner.idle();
		return offered;
	}

	private static ListFragment results(MainActivity main) {
		// Idling first finishes pending fragment transactions, so the lookup finds the list that
		// the last action put in place.
		AppRunner.idle();
		return (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.search_list_container);
	}

	private static List<String> titles(ListFragment list) {
		ArrayList<String> titles = new ArrayList<String>();
		// Titles keep the row order, so callers can assert the sort order of the results.
		for (View row : rows(list)) {
			titles.add(text(row, R.id.title));
		}
		return titles;
	}

	@Test
	public void realEstateSearchLeadsToTheAdDetail() throws Exception {
		MainActivity main = AppRunner.start();
		AppRunner.selectTab(main, 1);
		List<String> transactions = choose(main, R.id.transaction_button, "Vente");
		assertTrue(transactions.containsAll(Arrays.asList("Tous", "Vente", "Location")));
		// With no labels the dialog is only opened and confirmed, which checks what it offers
		// without changing the filter.
		assertEquals(Arrays.asList("Tous", "Maison", "Appartement"), choose(main, R.id.type_button));
		assertTrue(choose(main, R.id.minprice_button, "100\u00a0000 \u20ac").contains("250\u00a0000 \u20ac"));
		assertEquals("Vente", text(page(main).getView(), R.id.transaction_button));
		click(main, R.id.searchButton);
		assertTrue(page(main) instanceof SearchResultSectionFragment);
		assertEquals(Arrays.asList("MAISON FAMILIALE", "APPARTEMENT T3"), titles(results(main)));
		// The default order lists the house first and ascending reverses it. After the order is
		// switched to Prix, descending puts the house, at 250 000 €, first again.
		click(main, R.id.searchDirectionAsc);
		assertEquals(Arrays.asList("APPARTEMENT T3", "MAISON FAMILIALE"), titles(results(main)));
		assertEquals(Arrays.asList("Date", "Prix"), choose(main, R.id.search_order_button, "Prix"));
		click(main, R.id.searchDirectionDesc);
		assertEquals(Arrays.asList("MAISON FAMILIALE", "APPARTEMENT T3"), titles(results(main)));
		Spinner rooms = (Spinner) page(main).getView().findViewById(R.id.rooms_spinner);
		assertEquals(3, rooms.getCount());
		// The spinner's three entries may put "3" at position 1 or 2, so its position is looked up
		// rather than fixed.
		int three = rooms.getItemAtPosition(1).equals("3") ? 1 : 2;
		assertEquals("3", rooms.getItemAtPosition(three));
		// The listener is called directly. Position 0 is sent before and after the pick, and the
		// last call lifts the rooms filter so that row 0 is the house again for the detail checks.
		rooms.getOnItemSelectedListener().onItemSelected(rooms, null, 0, 0);
		rooms.getOnItemSelectedListener().onItemSelected(rooms, null, three, three);
		assertEquals(Arrays.asList("APPARTEMENT T3"), titles(results(main)));
		rooms.getOnItemSelectedListener().onItemSelected(rooms, null, 0, 0);

		tap(results(main), 0);
		View detail = page(main).getView();
		assertTrue(page(main) instanceof AdDetailFragment);
		assertEquals("MAISON FAMILIALE", text(detail, R.id.title));
		assertEquals("250\u00a0000\u20ac", text(detail, R.id.price));
		// The energy label picture follows the ad's diagnostic C, and the pager holds one page per
		// image of the ad.
		assertEquals(R.drawable.dpe_c, shadowOf(((ImageView) detail.findViewById(R.id.dpe)).getDrawable()).getCreatedFromResId());
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals("Contacter l'agence", text(detail, R.id.contactButton));
		// The first ad of the results has no previous button; after next, the last ad hides the
		// next button.
		assertEquals(View.GONE, detail.findViewById(R.id.prevButton).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.nextButton).getVisibility());
		click(main, R.id.nextButton);
		assertEquals("APPARTEMENT T3", text(page(main).getView(), R.id.title));
		assertEquals(View.GONE, page(main).getView().findViewById(R.id.nextButton).getVisibility());
	}

	@Test
	public void transactionTabsShowAllOrOneTransaction() throws Exception {
		MainActivity main = AppRunner.start();
		// Other tab 0 lists every ad and tab 1 only sales, so the furnished studio shows up under
		// the first one only.
		TabItem all = main.orderedTabs.getOtherTabs().get(0);
		TabItem sales = main.orderedTabs.getOtherTabs().get(1);
		for (TabItem tab : new TabItem[] { all, sales }) {
			// Each tab's fragment is swapped into the main container directly, then idled so that
			// its results list exists before it is read.
			main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, tab.getFragment()).commit();
			AppRunner.idle();
			List<String> titles = titles(results(main));
			assertEquals(tab == all ? 3 : 2, titles.size());
			assertEquals(tab == all, titles.contains("STUDIO MEUBL\u00c9"));
		}
	}

	@Test
	public void carSearchNarrowsItsFiltersAndFindsTheMatchingCars() throws Exception {
		MainActivity main = AppRunner.start();
		AppRunner.selectTab(main, 2);
		// Choosing Berline and then Renault narrows the model dialog to the only matching model.
		assertEquals(Arrays.asList("Tous", "Citadine", "Berline"), choose(main, R.id.carrosserie_button, "Berline"));
		// Brands are compared as sets, so their order in the dialog is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("Tous", "Peugeot", "Renault")),
				new HashSet<String>(choose(main, R.id.marque_button, "Renault")));
		assertEquals(Arrays.asList("Tous", "M\u00e9gane"), choose(main, R.id.modele_button));
		List<String> prices = choose(main, R.id.minprice_button, "10\u00a0000 \u20ac");
		assertTrue(prices.toString(), prices.contains("10\u00a0000 \u20ac"));
		click(main, R.id.searchButton);
		ListFragment results = results(main);
		assertEquals(Arrays.asList("RENAULT M\u00c9GANE 1.9 DCI"), titles(results));
		tap(results, 0);
		assertTrue(page(main) instanceof AutoadDetailFragment);
		assertEquals("Diesel", text(page(main).getView(), R.id.energieVariableValue));
	}

	@Test
	public void motorbikeSearchFindsTheMatchingBikes() throws Exception {
		MainActivity main = AppRunner.start();
		AppRunner.selectTab(main, 3);
		// Picking the highest minimum leaves only the Yamaha among the motorbikes.
		assertEquals(Arrays.asList("Tous", "0 \u20ac", "5\u00a0500 \u20ac"), choose(main, R.id.minprice_button, "5\u00a0500 \u20ac"));
		click(main, R.id.searchButton);
		ListFragment results = results(main);
		assertEquals(Arrays.asList("YAMAHA MT-07"), titles(results));
		tap(results, 0);
		assertTrue(page(main) instanceof MotoadDetailFragment);
		assertEquals("689", text(page(main).getView(), R.id.cylindreeVariableValue));
	}

	@Test
	public void theStarBookmarksAnAdAndRemovesItAgain() throws Exception {
		MainActivity main = AppRunner.start();
		// Row 0 of the home list opens the ad whose content id is 101.
		tap((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.home_list_container), 0);
		View star = page(main).getView().findViewById(R.id.bookmarkButton);
		// Each click toggles the bookmark and swaps the star's background between the yellow and
		// the plain drawable.
		star.performClick();
		assertTrue(main.bookmarkController.isContentIdBookmarked("101"));
		assertEquals(R.drawable.staryellow, shadowOf(star.getBackground()).getCreatedFromResId());
		star.performClick();
		assertFalse(main.bookmarkController.isContentIdBookmarked("101"));
		assertEquals(R.drawable.star, shadowOf(star.getBackground()).getCreatedFromResId());
	}
}
