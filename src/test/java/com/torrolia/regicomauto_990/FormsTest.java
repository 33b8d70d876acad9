/*
 * Checks the screens that act on user input and on BackendServer. It covers favourites built from
 * bookmarks; the URL, mail and related-content buttons of details; the generic content form; the
 * contact and CRM forms; and the mandate form. Posts are observed through BackendServer.POSTS,
 * which records each request as host, path and body, together with the toasts the app shows after
 * an answer or a failure. The helpers send, unsent and refused each wrap one press of the send
 * button. unsent stops the server and starts it again, so a later send in the same test can still
 * succeed.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.torrolia.regicomauto_990.contents.Bookmark;
import com.torrolia.regicomauto_990.fragments.AboutDetailFragment;
import com.torrolia.regicomauto_990.fragments.BookmarksSectionFragment;
import com.torrolia.regicomauto_990.fragments.ContactFormFragment;
import com.torrolia.regicomauto_990.fragments.DealDetailFragment;
import com.torrolia.regicomauto_990.fragments.FormFragment;
import com.torrolia.regicomauto_990.fragments.MandateFragment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	/**
	 * Searches only under R.id.fields, the container the form fills with its field views, on the
	 * newest page.
	 */
	private static View field(MainActivity main, int id) {
		return page(main).getView().findViewById(R.id.fields).findViewById(id);
	}

	/** Sends the shown form and returns the decoded body that reached the backend. */
	private static String send(MainActivity main) throws Exception {
		// The count is taken before the press, so the request this press adds is the one at index
		// posts. The wait also needs the toast, which appears once the answer has come back.
		final int posts = BackendServer.POSTS.size();
		click(main, R.id.send);
		AppRunner.waitFor(() -> BackendServer.POSTS.size() > posts && ShadowToast.getTextOfLatestToast() != null);
		// ISO-8859-1 turns each percent-encoded byte into one character, so multi-byte text comes
		// out as several characters.
		return URLDecoder.decode(BackendServer.POSTS.get(posts), "ISO-8859-1");
	}

	/** Sends the shown form while the server cannot be reached; returns what the user is told. */
	private static String unsent(MainActivity main) throws Exception {
		// With the server stopped the request fails. The toast is reset before the press, so the
		// text read is the failure message, and reset again afterwards, so it cannot satisfy a
		// later wait.
		BackendServer.stop();
		ShadowToast.reset();
		click(main, R.id.send);
		String told = AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		BackendServer.start();
		return told;
	}

	/** Sends the shown form and tells whether nothing was posted. */
	private static boolean refused(MainActivity main) throws Exception {
		// A wait cannot detect that something never happens, so the helper sleeps half a second,
		// idles the looper, and then compares the POSTS count.
		int posts = BackendServer.POSTS.size();
		click(main, R.id.send);
		Thread.sleep(500);
		AppRunner.idle();
		return BackendServer.POSTS.size() == posts;
	}

	@Test
	public void favouritesListTheBookmarksAndOpenThem() throws Exception {
		MainActivity main = AppRunner.start();
		ListFragment favourites = (ListFragment) openTab(main, "Favoris,favorites,/i");
		assertTrue(favourites instanceof BookmarksSectionFragment);
		// The favourites list starts empty; each bookmark button press on a detail adds that
		// content, and the tab must be opened again to show the new rows.
		assertEquals(0, rows(favourites).size());
		openTab(main, "A,15-401,/i").getView().findViewById(R.id.bookmarkButton).performClick();
		openTab(main, "B,6-902,/i").getView().findViewById(R.id.bookmarkButton).performClick();
		favourites = (ListFragment) openTab(main, "Favoris,favorites,/i");
		assertEquals(2, rows(favourites).size());
		assertEquals("Regicom Auto Lyon", texts(rows(favourites).get(0)).get(0));
		// The deal row's first text is its formatted amount, while the About row's first text is
		// its title.
		assertEquals("+50.0\u20ac", texts(rows(favourites).get(1)).get(0));
		tap(favourites, 1);
		assertTrue(page(main) instanceof DealDetailFragment);
		// Pressing the bookmark button on a detail that is already bookmarked removes it, so one
		// row remains.
		click(main, R.id.bookmarkButton);
		favourites = (ListFragment) openTab(main, "Favoris,favorites,/i");
		assertEquals(1, rows(favourites).size());
		tap(favourites, 0);
		assertTrue(page(main) instanceof AboutDetailFragment);
		// a bookmark whose content the configuration no longer holds shows an empty row that opens nothing
		Bookmark gone = new Bookmark();
		gone.setContentId("999");
		gone.setContentType("Deal");
		main.bookmarkController.insert(gone);
		favourites = (ListFragment) openTab(main, "Favoris,favorites,/i");
		assertTrue(texts(rows(favourites).get(1)).isEmpty());
		tap(favourites, 1);
		assertEquals(favourites, page(main));
	}

	@Test
	public void detailActionsOpenTheUrlTheRelatedContentAndTheMail() throws Exception {
		MainActivity main = AppRunner.start();
		ListFragment news = (ListFragment) openTab(main, "N,5,/i");
		tap(news, 1);
		click(main, R.id.contactButton);
		// The news contact button starts ACTION_VIEW on the news URL; the email button starts an
		// intent that wraps, under EXTRA_INTENT, an ACTION_SEND carrying the news mail title and
		// text.
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8990/portes-ouvertes", view.getDataString());

		click(main, R.id.emailButton);
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(main.getContentsByType("News").get(701).getMailTitle(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Venez d\u00e9couvrir nos nouveaut\u00e9s."));

		// Misc 801 has no action, so its contact button is GONE; product 603's button bears a
		// related About's title and opens that About's detail.
		assertEquals(View.GONE, openTab(main, "S,16-801,/i").getView().findViewById(R.id.contactButton).getVisibility());
		assertEquals("Regicom Auto Lyon", text(openTab(main, "P,17-603,/i"), R.id.contactButton));
		click(main, R.id.contactButton);
		assertTrue(page(main) instanceof AboutDetailFragment);
		assertEquals("Regicom Auto Lyon", text(page(main), R.id.title));
	}

	@Test
	public void formIsBuiltByFieldTypeRefusesAnEmptyMandatoryFieldAndPosts() throws Exception {
		MainActivity main = AppRunner.start();
		// Product 601's contact button opens a FormFragment whose field views depend on each
		// field's type; fields 5602, 5603 and 5604 become an EditText, a Spinner and a CheckBox.
		openTab(main, "P,17-601,/i");
		click(main, R.id.contactButton);
		assertTrue(page(main) instanceof FormFragment);
		assertEquals("R\u00c9SERVER", text(page(main), R.id.title));
		assertTrue(field(main, 5602) instanceof EditText);
		assertTrue(field(main, 5603) instanceof Spinner);
		assertTrue(field(main, 5604) instanceof CheckBox);
		// With mandatory fields empty nothing is posted, and the label at child 0 of the fields
		// container turns red.
		assertTrue(refused(main));
		LinearLayout fields = (LinearLayout) page(main).getView().findViewById(R.id.fields);
		assertEquals(Color.RED, ((TextView) fields.getChildAt(0)).getCurrentTextColor());

		((EditText) field(main, 5601)).setText("Durand");
		((CheckBox) field(main, 5604)).setChecked(true);
		// On a failed send the form stays on screen with the failure toast; after the server
		// restarts, the same form posts, shows the success toast and stops being visible.
		assertEquals("Votre message n'a pas pu \u00eatre envoy\u00e9", unsent(main));
		assertTrue(page(main) instanceof FormFragment && page(main).isVisible());
		String body = send(main);
		// The body is "host path" followed by the Content keys, then one FormFieldValue group per
		// field indexed in form order; the checked box ends the body with value 1.
		assertTrue(body, body.startsWith("localhost:8990 /fbform Content[id]=601&Content[appli_id]=990&Content[email]=form-email&"));
		assertTrue(body, body.contains("FormFieldValue[0][fieldname]=nom&FormFieldValue[0][form_field_id]=5601&FormFieldValue[0][fieldname]=nom&FormFieldValue[0][value]=Durand"));
		assertTrue(body, body.contains("FormFieldValue[2][value]=Clio&") && body.endsWith("FormFieldValue[3][value]=1"));
		assertEquals("Votre message a \u00e9t\u00e9 envoy\u00e9", ShadowToast.getTextOfLatestToast());
		assertFalse(page(main).isVisible() && page(main) instanceof FormFragment);
	}

	@Test
	public void contactFormsPostContactFieldsOrToTheCrm() throws Exception {
		MainActivity main = AppRunner.start();
		// The home contact button opens a ContactFormFragment, which posts each field as a
		// ContactFieldValue group.
		click(main, R.id.contactButton);
		assertTrue(page(main) instanceof ContactFormFragment);
		((EditText) field(main, 5401)).setText("Martin");
		String body = send(main);
		assertTrue(body, body.contains("ContactFieldValue[0][contact_field_id]=5401&ContactFieldValue[0][fieldname]=nom&ContactFieldValue[0][value]=Martin"));

		// About 402 uses a CRM form posted to /send with data[Field][id][valeur] keys. The
		// accented name goes out as UTF-8 bytes, so the ISO-8859-1 decoding in send shows é as two
		// characters.
		openTab(main, "A,15-402,/i");
		click(main, R.id.contactButton);
		assertTrue(page(main) instanceof ContactFormFragment);
		assertTrue(refused(main));
		((EditText) field(main, 6401)).setText("L\u00e9a");
		assertEquals("Votre message n'a pas pu \u00eatre envoy\u00e9", unsent(main));
		assertTrue(page(main) instanceof ContactFormFragment && page(main).isVisible());
		body = send(main);
		assertTrue(body, body.startsWith("990.localhost:8990 /send id=402&form_action=CONTACT_FIELD&data[Field][6401][form_widget_id]=6401&data[Field][6401][valeur]=L\u00c3\u00a9a&"));
		assertTrue(body, body.contains("data[Field][6403][valeur]=Entretien") && body.endsWith("data[Field][6404][valeur]=1"));

		// a choice whose default is none of its choices starts on the first one
		JSONObject config = TestData.config();
		// Gives the third FormFieldCRM entry of the content at index 9 a default that is not one
		// of its choices.
		config.getJSONArray("contents").getJSONObject(9).getJSONArray("FormFieldCRM").getJSONObject(2).put("default", "Vente");
		main = AppRunner.main(config.toString());
		openTab(main, "A,15-402,/i");
		click(main, R.id.contactButton);
		assertEquals("Entretien", ((Spinner) field(main, 6403)).getSelectedItem());
	}

	@Test
	public void mandateFormChecksItsMandatoryFieldsAndPosts() throws Exception {
		MainActivity main = AppRunner.start();
		// The bottom home button opens the MandateFragment with its section headings; a name alone
		// is refused because field 0, the vehicle, is still empty.
		click(main, R.id.contactButtonBottom);
		assertTrue(page(main) instanceof MandateFragment);
		assertEquals("Vendez votre v\u00e9hicule", text(page(main), R.id.title));
		assertEquals("Confiez-nous la vente de votre v\u00e9hicule", text(page(main), R.id.subtitle));
		assertTrue(texts(page(main).getView()).containsAll(java.util.Arrays.asList("Votre v\u00e9hicule", "Vos coordonn\u00e9es")));
		((EditText) field(main, 2)).setText("Durand");
		assertTrue(refused(main));
		((EditText) field(main, 0)).setText("Clio 2010");
		// the user leaves the form before the answer: the message is still sent and said sent
		ShadowToast.reset();
		// The fragment is taken before the press and removed right after it, so the answer arrives
		// after the form is gone; the toast must still report success and the activity must stay
		// open.
		MandateFragment form = (MandateFragment) page(main);
		click(main, R.id.send);
		main.getSupportFragmentManager().beginTransaction().remove(form).commit();
		AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Votre message a \u00e9t\u00e9 envoy\u00e9", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		String body = URLDecoder.decode(BackendServer.POSTS.get(BackendServer.POSTS.size() - 1), "ISO-8859-1");
		// The mandate body uses plain field names after MandateAppliId; civilite=m is posted
		// although the test never sets it, so it comes from the form's starting value.
		assertTrue(body, body.startsWith("localhost:8990 /fbform MandateAppliId=990&"));
		assertTrue(body, body.contains("vehicule=Clio 2010") && body.contains("nom=Durand") && body.contains("civilite=m"));
	}
}
