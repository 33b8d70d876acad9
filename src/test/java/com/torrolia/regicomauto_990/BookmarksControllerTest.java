/*
 * Runs one BookmarksController, opened on the Robolectric application, through a single sequence
 * of calls. The store must start empty, accept two inserts and find a bookmark only by a content
 * id that was inserted. It must also list the second insert at index 1 and remove bookmarks by
 * content id.
 */
package com.torrolia.regicomauto_990;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torrolia.regicomauto_990.contents.Bookmark;

@RunWith(RobolectricTestRunner.class)
public class BookmarksControllerTest {

	/**
	 * Sets only the content id and type, the two fields these assertions read back.
	 */
	private static Bookmark bookmark(String contentId, String type) {
		Bookmark bookmark = new Bookmark();
		bookmark.setContentId(contentId);
		bookmark.setContentType(type);
		return bookmark;
	}

	@Test
	public void insertFindRemoveAndListOnTheRealDatabase() {
		BookmarksController controller = new BookmarksController(RuntimeEnvironment.getApplication());
		controller.open();
		// Relies on the store being empty when the test begins; open() has to come before this
		// first query.
		assertTrue(controller.getAll().isEmpty());
		assertTrue(controller.insert(bookmark("101", "Immoad")) > 0);
		assertTrue(controller.insert(bookmark("401", "About")) > 0);
		assertTrue(controller.isContentIdBookmarked("101"));
		assertFalse(controller.isContentIdBookmarked("102"));

		ArrayList<Bookmark> all = controller.getAll();
		assertEquals(2, all.size());
		assertEquals("401", all.get(1).getContentId());
		assertEquals("About", all.get(1).getContentType());

		// remove returns how many bookmarks went away: one for a stored id, zero for null.
		assertEquals(1, controller.remove("101"));
		assertEquals(0, controller.remove(null));
		assertFalse(controller.isContentIdBookmarked("101"));
		assertEquals(1, controller.getAll().size());
	}
}
