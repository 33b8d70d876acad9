/*
 * Favourites list. adapter opens the bookmark controller and lists all stored bookmarks through
 * BookmarksAdapter. A tap reads the bookmark's type and id and looks the content up in the
 * activity's map for that type. It then hands the content to the matching list fragment's static
 * setOnClick, which opens the detail over the current screen.
 */
package com.torrolia.regicomauto_990.fragments;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torrolia.regicomauto_990.BookmarksAdapter;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Bookmark;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Deal;
import com.torrolia.regicomauto_990.contents.Immoad;
import com.torrolia.regicomauto_990.contents.Misc;
import com.torrolia.regicomauto_990.contents.Motoad;
import com.torrolia.regicomauto_990.contents.News;
import com.torrolia.regicomauto_990.contents.Product;

/**
 * The favourites tab: lists the stored bookmarks, each with its type's row, and a tap opens the
 * bookmarked content's detail. Detail screens check this class's simple name, so it must keep it.
 */
public class BookmarksSectionFragment extends ContentListFragment {

	@Override
	String header() {
		return "Liste > Favoris";
	}

	@Override
	ListAdapter adapter(MainActivity activity) {
		// The controller is opened before getAll reads from it.
		activity.bookmarkController.open();
		return new BookmarksAdapter(activity, activity.bookmarkController.getAll());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Bookmark bookmark = (Bookmark) l.getAdapter().getItem(position);
		MainActivity activity = (MainActivity) getActivity();
		String type = bookmark.getContentType();
		// The id is stored as text, so it is parsed back into the integer key of the type's map. A
		// bookmark whose content is no longer in the map opens nothing.
		Content content = activity.getContentsByType(type).get(Integer.parseInt(bookmark.getContentId()));
		if (content == null) {
			return;
		}
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

		// The type strings are the contentType values saved with each bookmark by the detail
		// screens, such as "Deal" or "Misc". An unmatched type falls through, and the transaction
		// begun above is never committed.
		if (type.equals("Immoad")) {
			AdListFragment.setOnClick((Immoad) content, activity, fragmentTransaction);
		} else if (type.equals("Autoad")) {
			AutoadListFragment.setOnClick((Autoad) content, activity, fragmentTransaction);
		} else if (type.equals("Motoad")) {
			MotoadListFragment.setOnClick((Motoad) content, activity, fragmentTransaction);
		} else if (type.equals("About")) {
			AboutListFragment.setOnClick((About) content, activity, fragmentTransaction);
		} else if (type.equals("Product")) {
			ProductListFragment.setOnClick((Product) content, activity, fragmentTransaction);
		} else if (type.equals("Misc")) {
			MiscListFragment.setOnClick((Misc) content, activity, fragmentTransaction);
		} else if (type.equals("News")) {
			NewsListFragment.setOnClick((News) content, activity, fragmentTransaction);
		} else if (type.equals("Deal")) {
			DealListFragment.setOnClick((Deal) content, activity, fragmentTransaction);
		}
	}
}
