/*
 * Builds each content class straight from a configuration item and checks what its getters return.
 * This includes derived values such as the displayed price, sorted images and fields, opening
 * hours and deal offers. One test edits a parsed configuration to break selected items, loads it
 * through AppRunner.main, and checks that only the broken items are dropped from the main screen's
 * contents. Another serialises an Autoad and reads it back to check that its vehicle data and
 * price survive.
 */
package com.torrolia.regicomauto_990.contents;

import static com.torrolia.regicomauto_990.TestData.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.torrolia.regicomauto_990.AppRunner;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.TestData;

@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

	@Test
	public void immoadGivesItsFieldsPriceAndSortedImages() throws Exception {
		Immoad ad = new Immoad(item(101));
		assertEquals(101, ad.getContentId());
		assertEquals("Maison familiale", ad.getTitreAnnonce());
		assertEquals("Vente", ad.getTypeTransaction());
		assertEquals("Maison", ad.getTypeBien());
		assertEquals("C", ad.getDiagnosticEnergetique());
		assertEquals(250000.0, ad.getPrix(), 0);
		// The formatted price may use a narrow or a plain no-break space as thousands separator;
		// normalising lets one expected string cover both.
		assertEquals("250\u00a0000\u20ac", ad.getDisplayedPrix().replace('\u202f', '\u00a0'));
		assertEquals(2, ad.getImages().size());
		// Images come back sorted, and each one gives both a download URL and a mobile download
		// URL built from the same number.
		assertTrue(ad.getImages().get(0).getUrl().endsWith("/images/iphone_download/10"));
		assertTrue(ad.getImages().get(0).getMobileUrl().endsWith("/images/mobile_download/10"));
		assertEquals("CONTACT_FIELD", ad.getAction());
		assertEquals(2, ad.getFields().size());
		assertTrue(ad.getFields().get(0).isMandatory());
	}

	@Test
	public void hiddenPriceIsTheDefaultOfImmoadButNotOfAutoad() throws Exception {
		org.json.JSONObject immo = item(103);
		// Removing the flag makes the Immoad hide its price, so a missing flag counts as hidden;
		// the Autoad of item 201 still shows its price.
		immo.getJSONObject("Immoad").remove("nePasAfficherLePrix");
		assertEquals("Nous consulter", new Immoad(immo).getDisplayedPrix());
		assertEquals("9\u00a0000\u20ac", new Autoad(item(201)).getDisplayedPrix().replace('\u202f', '\u00a0'));
	}

	@Test
	public void autoadAndMotoadGiveTheirVehicle() throws Exception {
		Autoad car = new Autoad(item(201));
		assertEquals("Renault", car.getMarque());
		assertEquals("Clio", car.getModele());
		assertEquals("Diesel", car.getEnergie());
		assertEquals("Citadine", car.getTypeCarrosserie());
		assertEquals(2010, car.getAnneeModele());
		assertEquals(80000, car.getKilometrage());
		Motoad moto = new Motoad(item(301));
		assertEquals("Yamaha", moto.getMarque());
		assertEquals("689", moto.getCylindree());
		assertEquals(12000, moto.getKilometrage());
		assertEquals(5500.0, moto.getPrix(), 0);
		// passed between screens, the ad keeps its vehicle and price
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The copy comes from Java serialisation, so every checked field must survive writeObject
		// and readObject.
		new ObjectOutputStream(bytes).writeObject(car);
		Autoad copy = (Autoad) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(Arrays.asList("Renault", "Clio", 2010, 80000, 9000.0),
				Arrays.asList(copy.getMarque(), copy.getModele(), copy.getAnneeModele(), copy.getKilometrage(), copy.getPrix()));
	}

	@Test
	public void contentsMissingARequiredKeyAreLeftOutAndTheOthersKept() throws Exception {
		JSONObject config = TestData.config();
		JSONArray contents = config.getJSONArray("contents");
		// These ids are edited below so that they fail to load, each losing a required key: prix,
		// Image, its type object, its id or Video.
		List<Integer> broken = Arrays.asList(101, 201, 301, 401, 601, 701, 801, 901);
		HashSet<Integer> kept = new HashSet<Integer>();
		for (int i = 0; i < contents.length(); i++) {
			JSONObject content = contents.getJSONObject(i);
			int id = content.getJSONObject("Content").getInt("id");
			String name = content.getString("contentname");
			if (id == 101 || id == 301) content.getJSONObject(name).remove("prix");
			if (id == 201 || id == 701) content.remove("Image");
			if (id == 401) content.remove(name);
			if (id == 601 || id == 801) content.getJSONObject(name).remove("id");
			if (id == 901) content.remove("Video");
			// Item 702 gets an extra video with an invalid address but stays among the kept ids.
			if (id == 702) content.getJSONArray("Video").put(new JSONObject("{\"url\": \"pas une adresse\", \"imageurl\": \"/i\"}"));
			// Every id outside the broken list, including untouched items, is expected to load.
			if (!broken.contains(id)) kept.add(id);
		}
		MainActivity main = AppRunner.main(config.toString());
		HashSet<Integer> loaded = new HashSet<Integer>();
		// The union over all eight content types must equal both the kept ids and the keys of
		// contentsByType.
		for (String type : new String[] { "Immoad", "Autoad", "Motoad", "About", "Product", "Misc", "News", "Deal" }) {
			loaded.addAll(main.getContentsByType(type).keySet());
		}
		assertEquals(kept, loaded);
		assertEquals(kept, main.contentsByType.keySet());
		// a video without a valid address is left out of its news
		assertTrue(main.getContentsByType("News").get(702).getVideos().isEmpty());
	}

	@Test
	public void aboutGivesItsPlaceOpeningHoursAndVideos() throws Exception {
		About about = new About(item(401));
		assertEquals("Regicom Auto Lyon", about.getTitle());
		assertTrue(about.getMain());
		assertEquals(45.764, about.getGpsLat(), 1e-9);
		// The GPS position and the map centre are separate values.
		assertEquals(45.76, about.getMapLat(), 1e-9);
		assertEquals(Integer.valueOf(14), about.getMapZoom());
		assertEquals(3, about.getOpenings().size());
		OpeningHour monday = about.getOpenings().get(0);
		assertEquals(0, monday.getDay());
		assertTrue(monday.isDual());
		assertEquals("14h", monday.getFrom2());
		assertFalse(about.getOpenings().get(1).isDual());
		assertEquals(1, about.getVideos().size());
		assertEquals("visite401", about.getVideos().get(0).getVideoId());
		assertTrue(new About(item(402)).hasCRMFields());
		// Item 402 has no GPS latitude, and it comes back as NaN rather than null.
		assertTrue(new About(item(402)).getGpsLat().isNaN());
	}

	@Test
	public void productMiscNewsAndDealGiveWhatTheirPagesShow() throws Exception {
		Product product = new Product(item(602));
		assertEquals("Entretien", product.getType());
		assertEquals("Pneus", product.getOtherType());
		assertEquals("Pneus hiver", product.getTitle());
		assertEquals("Montage offert", product.getCoupon().getTitle());
		// Item 603 reads Autre as its other type and points at content 401.
		assertEquals("Autre", new Product(item(603)).getOtherType());
		assertEquals(Integer.valueOf(401), new Product(item(603)).getRelatedId());
		assertEquals(4, new Product(item(601)).getFields().size());

		Misc misc = new Misc(item(802));
		assertEquals("Financement", misc.getType());
		assertEquals("http://localhost:8990/credit", misc.getActionUrl());

		News news = new News(item(701));
		assertTrue(news.getEvent());
		assertEquals("Week-end portes ouvertes", news.getEventTitle());
		assertEquals(Integer.valueOf(1370000000), news.getBaseCreated());
		// The news of item 702 sorts before that of item 701.
		assertTrue(new News(item(702)).compareTo(news) < 0);

		Deal deal = new Deal(item(901));
		// Offers print their number with one decimal and a percent or euro sign. Item 902 has an
		// offer but no coupon, so getCoupon gives null.
		assertEquals("-10.0%", deal.getOffer());
		assertEquals("-10 % sur la r\u00e9vision", deal.getCoupon().getTitle());
		assertEquals("Valable jusqu'au 31 mai", deal.getCoupon().getHeader());
		assertEquals("+50.0\u20ac", new Deal(item(902)).getOffer());
		assertNull(new Deal(item(902)).getCoupon());
	}

	@Test
	public void formFieldsAreSortedAndKeepTheirTypes() throws Exception {
		Product product = new Product(item(601));
		// Fields come back sorted, so positions 0, 2 and 3 name fixed fields of each item.
		Field first = product.getFields().get(0);
		assertEquals("nom", first.getName());
		assertEquals(11, first.getFieldType());
		assertTrue(first.isMandatory());
		// Each field records the id of the content it belongs to.
		assertEquals(601, first.getContentId());
		assertEquals(19, product.getFields().get(2).getFieldType());
		// A list field keeps its choices as one string separated by vertical bars.
		assertEquals("Clio|308|M\u00e9gane", product.getFields().get(2).getOptions());
		Field crm = new About(item(402)).getFields().get(3);
		assertEquals("boolean", crm.getType());
		assertEquals("oui", crm.getDefaultValue());
	}
}
