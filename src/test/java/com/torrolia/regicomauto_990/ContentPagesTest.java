/*
 * Walks the content pages of the app built from TestData's configuration. Each test opens tabs
 * from spec strings through AppRunner.openTab, reads list rows and detail fields, taps rows and
 * buttons, and checks which fragment class becomes the newest page of the main container. In a
 * spec such as "P,17-603,/i", the part after the dash narrows the page to a content id, a type or
 * an other type. Most tests start the app the launcher way with AppRunner.start;
 * aSingleContentOpensItsDetailDirectly loads a trimmed configuration through mainWithout instead.
 */
package com.torrolia.regicomauto_990;

import static com.torrolia.regicomauto_990.AppRunner.click;
import static com.torrolia.regicomauto_990.AppRunner.openTab;
import static com.torrolia.regicomauto_990.AppRunner.page;
import static com.torrolia.regicomauto_990.AppRunner.rows;
import static com.torrolia.regicomauto_990.AppRunner.tap;
import static com.torrolia.regicomauto_990.AppRunner.text;
import static com.torrolia.regicomauto_990.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.torrolia.regicomauto_990.fragments.AboutDetailFragment;
import com.torrolia.regicomauto_990.fragments.AboutListFragment;
import com.torrolia.regicomauto_990.fragments.CouponFragment;
import com.torrolia.regicomauto_990.fragments.CustomMapSectionFragment;
import com.torrolia.regicomauto_990.fragments.DealDetailFragment;
import com.torrolia.regicomauto_990.fragments.DealListFragment;
import com.torrolia.regicomauto_990.fragments.MapSectionFragment;
import com.torrolia.regicomauto_990.fragments.MiscDetailFragment;
import com.torrolia.regicomauto_990.fragments.MiscListFragment;
import com.torrolia.regicomauto_990.fragments.NewsDetailFragment;
import com.torrolia.regicomauto_990.fragments.ProductDetailFragment;
import com.torrolia.regicomauto_990.fragments.ProductListFragment;
import com.torrolia.regicomauto_990.fragments.ProductOtherListFragment;
import com.torrolia.regicomauto_990.fragments.ProductSubListFragment;

@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

	/**
	 * Keeps each row's first shown text, which is the title in the rows these tests read; a row
	 * that shows no text would make get(0) throw.
	 */
	private static List<String> firstLines(ListFragment list) {
		ArrayList<String> lines = new ArrayList<String>();
		for (View row : rows(list)) {
			lines.add(texts(row).get(0));
		}
		return lines;
	}

	/** The main screen on the data file less these contents. */
	private static MainActivity mainWithout(Integer... ids) throws Exception {
		// Copies every content whose Content.id is not among ids, then hands the configuration to
		// AppRunner.main, which stores it and opens MainActivity without going through
		// SplashActivity.
		JSONObject config = TestData.config();
		JSONArray kept = new JSONArray();
		JSONArray contents = config.getJSONArray("contents");
		for (int i = 0; i < contents.length(); i++) {
			// The varargs arrive as boxed Integers, so contains compares them with equals against
			// the autoboxed id from getInt; mainWithout(402) drops exactly the content with id
			// 402.
			if (!Arrays.asList(ids).contains(contents.getJSONObject(i).getJSONObject("Content").getInt("id"))) {
				kept.put(contents.getJSONObject(i));
			}
		}
		// put replaces the whole original array under "contents".
		config.put("contents", kept);
		return AppRunner.main(config.toString());
	}

	@Test
	public void aboutListDetailAndItsMap() throws Exception {
		MainActivity main = AppRunner.start();
		// A bare type with no extra lists every About content, two in this data.
		ListFragment abouts = (ListFragment) openTab(main, "Agences,15,/i");
		assertTrue(abouts instanceof AboutListFragment);
		assertEquals(2, rows(abouts).size());
		// Here the extra 401 is read as a content id, so the tab opens that About's detail
		// directly instead of a list.
		Fragment detail = openTab(main, "Agence,15-401,/i");
		assertTrue(detail instanceof AboutDetailFragment);
		assertEquals("Regicom Auto Lyon", text(detail, R.id.title));
		assertEquals("04 72 00 00 01", text(detail, R.id.aboutPhone));
		assertEquals("lyon@regicom.example", text(detail, R.id.aboutEmail));
		assertEquals("Lundi : ouvert de 9h \u00e0 12h, et de 14h \u00e0 19h", text(detail, R.id.monday));
		// The monday row shows its hours while the tuesday row is hidden as GONE for this About.
		assertEquals(View.GONE, detail.getView().findViewById(R.id.tuesday).getVisibility());
		assertEquals(2, ((ViewPager) detail.getView().findViewById(R.id.view_pager)).getAdapter().getCount());
		// The location button replaces the detail with a CustomMapSectionFragment; its arguments
		// carry the About's latitude and longitude, and its only shown text is the About's title.
		click(main, R.id.locButton);
		Fragment map = page(main);
		assertTrue(map instanceof CustomMapSectionFragment);
		assertEquals(Arrays.asList("Regicom Auto Lyon"), texts(map.getView()));
		assertEquals(45.76, map.getArguments().getDouble("lat"), 1e-9);
		assertEquals(4.83, map.getArguments().getDouble("lng"), 1e-9);
	}

	@Test
	public void mapTabShowsOneMarkerPerAboutAndOpensIt() throws Exception {
		MainActivity main = AppRunner.start();
		// The map tab's first child group holds one TextView marker per About, so the loop finds a
		// marker by its text and clicks it, which must open that About's detail.
		Fragment map = openTab(main, "Carte,map,/i");
		assertTrue(map instanceof MapSectionFragment);
		ViewGroup markers = (ViewGroup) ((ViewGroup) map.getView()).getChildAt(0);
		assertEquals(2, markers.getChildCount());
		for (int i = 0; i < markers.getChildCount(); i++) {
			if (((TextView) markers.getChildAt(i)).getText().toString().equals("Regicom Auto Villeurbanne")) {
				markers.getChildAt(i).performClick();
			}
		}
		assertTrue(page(main) instanceof AboutDetailFragment);
		assertEquals("Regicom Auto Villeurbanne", text(page(main), R.id.title));
	}

	@Test
	public void newsAreListedNewestFirstAndShowTheirEvent() throws Exception {
		MainActivity main = AppRunner.start();
		ListFragment news = (ListFragment) openTab(main, "Actualit\u00e9s,5,/i");
		// Rows come in newest-first order; the second row is the news that carries an event.
		assertEquals(Arrays.asList("NOUVEL ATELIER", "PORTES OUVERTES"), firstLines(news));
		tap(news, 1);
		Fragment detail = page(main);
		assertTrue(detail instanceof NewsDetailFragment);
		assertEquals("Week-end portes ouvertes", text(detail, R.id.eventTitle));
		assertEquals("15/06/2013", text(detail, R.id.eventStart));
		assertEquals("Programme", text(detail, R.id.contactButton));
		// Tapping row 0 after row 1 must hide the event block again, so the detail cannot keep the
		// earlier news's event on screen.
		tap(news, 0);
		assertEquals(View.GONE, page(main).getView().findViewById(R.id.eventLayout).getVisibility());
	}

	@Test
	public void productsGoFromTypesToOtherTypesToTheProduct() throws Exception {
		MainActivity main = AppRunner.start();
		// A bare product type opens the list of product types; indexOf finds the Entretien row
		// wherever sorting puts it.
		ListFragment types = (ListFragment) openTab(main, "Produits,17,/i");
		assertTrue(types instanceof ProductSubListFragment);
		int entretien = firstLines(types).indexOf("Entretien");
		tap(types, entretien);
		// Entretien products span two other types, so the next page lists Pneus and Vidange before
		// any product.
		ListFragment otherTypes = (ListFragment) page(main);
		assertTrue(otherTypes instanceof ProductOtherListFragment);
		assertEquals(Arrays.asList("Pneus", "Vidange"), firstLines(otherTypes));
		tap(otherTypes, 1);
		ListFragment products = (ListFragment) page(main);
		assertTrue(products instanceof ProductListFragment);
		// Vidange narrows the list to a single product; its row title is upper-cased, while the
		// detail keeps the data's case.
		assertEquals(Arrays.asList("VIDANGE COMPL\u00c8TE"), firstLines(products));
		tap(products, 0);
		assertTrue(page(main) instanceof ProductDetailFragment);
		assertEquals("Huile et filtre", text(page(main), R.id.subtitle));

		// The extra is tried as a content id (603), as a type holding one product (Accessoires),
		// which opens that product's detail, and as a type with several other types (Entretien),
		// which opens the list of other types.
		assertEquals("Porte-v\u00e9los", text(openTab(main, "P,17-603,/i"), R.id.title));
		assertEquals("Porte-v\u00e9los", text(openTab(main, "P,17-Accessoires,/i"), R.id.title));
		assertTrue(openTab(main, "P,17-Entretien,/i") instanceof ProductOtherListFragment);
	}

	@Test
	public void miscPagesAndDealsListAndOpenByIdOrType() throws Exception {
		MainActivity main = AppRunner.start();
		ListFragment miscs = (ListFragment) openTab(main, "Services,16,/i");
		assertTrue(miscs instanceof MiscListFragment);
		assertEquals(2, rows(miscs).size());
		// "16-Services" narrows the Misc list to one type, leaving one row.
		ListFragment services = (ListFragment) openTab(main, "Services,16-Services,/i");
		assertEquals(Arrays.asList("REPRISE DE VOTRE V\u00c9HICULE"), firstLines(services));
		tap(services, 0);
		assertTrue(page(main) instanceof MiscDetailFragment);
		assertEquals("Cr\u00e9dit auto", text(openTab(main, "S,16-802,/i"), R.id.title));

		ListFragment deals = (ListFragment) openTab(main, "Bons plans,6,/i");
		assertTrue(deals instanceof DealListFragment);
		assertEquals(2, rows(deals).size());
		Fragment deal = openTab(main, "Bon plan,6-902,/i");
		assertTrue(deal instanceof DealDetailFragment);
		// The deal's info field shows its amount signed and formatted as "+50.0€".
		assertEquals("+50.0\u20ac", text(deal, R.id.info));
	}

	@Test
	public void aSingleContentOpensItsDetailDirectly() throws Exception {
		// Removing these five contents leaves one About, Product, Misc and Deal each, so every
		// bare-type tab skips its list and opens that content's detail.
		MainActivity main = mainWithout(402, 602, 603, 802, 902);
		assertTrue(openTab(main, "A,15,/i") instanceof AboutDetailFragment);
		assertTrue(openTab(main, "P,17,/i") instanceof ProductDetailFragment);
		assertTrue(openTab(main, "S,16,/i") instanceof MiscDetailFragment);
		assertTrue(openTab(main, "B,6,/i") instanceof DealDetailFragment);
	}

	@Test
	public void aCouponActionOpensTheCoupon() throws Exception {
		MainActivity main = AppRunner.start();
		// Deal 901 carries a coupon, so its contact button is labelled for the coupon and opens a
		// CouponFragment that shows the coupon's texts in order.
		Fragment deal = openTab(main, "Bon plan,6-901,/i");
		assertEquals("Mon coupon", text(deal, R.id.contactButton));
		click(main, R.id.contactButton);
		Fragment coupon = page(main);
		assertTrue(coupon instanceof CouponFragment);
		assertEquals(Arrays.asList("-10 % sur la r\u00e9vision", "Valable jusqu'au 31 mai", "Un coupon par client."),
				texts(coupon.getView()));
	}
}
