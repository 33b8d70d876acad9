/*
 * Shows a titled list of strings as a multi-choice or single-choice dialog and restores the
 * earlier pick from the activity's private preferences. On Ok it saves the new pick and writes it
 * onto a button in the activity. The constructor copies values, title, buttonId, saveKey and
 * multiSelect from the bundle, and onCreateDialog reads all of them. mSelectedItems holds the
 * picked indices and is shared by the click listeners and the Ok handler. In multi-choice mode,
 * row 0 is never picked together with another row by a click.
 */
package com.torrolia.regicomauto_990.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchDialogFragment extends DialogFragment {

	boolean multiSelect = true;
	/**
	 * A raw list of Integer indices kept in pick order. It is rebuilt from preferences each time
	 * the dialog is created.
	 */
	ArrayList mSelectedItems;
	ArrayList<String> values;
	String title;
	int buttonId;
	/**
	 * The preference key for the picked indices. "VALUE_" followed by this key holds the picked
	 * strings.
	 */
	String saveKey;

	public SearchDialogFragment(Context context, Bundle bundle) {
		values = bundle.getStringArrayList("values");
		title = bundle.getString("title");
		buttonId = bundle.getInt("buttonId");
		saveKey = bundle.getString("saveKey");
		multiSelect = bundle.getBoolean("multiSelect");
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mSelectedItems = new ArrayList(0);  // Where we track the selected items

		SharedPreferences sharedPref = this.getActivity().getPreferences(Context.MODE_PRIVATE);
		// The saved format is indices joined with trailing commas, for example "0,2,". split drops
		// the trailing empty piece and gives ["0","2"]. With nothing saved, "" splits to [""],
		// which matches no index.
		String[] savedItems = sharedPref.getString(saveKey, "").split(",");
		final boolean[] toCheckItems = new boolean[values.size()];
		int[] singleCheckItem = {0};

		// Each saved index is checked, added to mSelectedItems in ascending order, and becomes the
		// single-choice start row. With "0,2," and four values, the checks are
		// [true,false,true,false], the selection is [0,2] and the start row is 2.
		for (int i = 0; i < toCheckItems.length; i++) {
			toCheckItems[i] = false;

			for(String item : savedItems){
				if (item.equals(new Integer(i).toString())){
					toCheckItems[i] = true;
					mSelectedItems.add(i);
					singleCheckItem[0] = i;
				}
			}
		}

		CharSequence[] cs = values.toArray( new CharSequence[values.size()] );

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		if(multiSelect) {
			builder.setMultiChoiceItems(cs, toCheckItems, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if (isChecked) {
						// Checking any row other than 0 first unchecks row 0, so row 0 never stays
						// picked alongside another row.
						if(which > 0){
							if(((AlertDialog)dialog).getListView().isItemChecked(0)){
								((AlertDialog)dialog).getListView().setItemChecked(0,false);
								toCheckItems[0] = false;
								mSelectedItems.remove(0);
							}
							mSelectedItems.add(which);
						}else{
							// Checking row 0 unchecks every row and leaves 0 as the only entry in
							// mSelectedItems and toCheckItems.
							int s =  ((AlertDialog)dialog).getListView().getAdapter().getCount();

							for (int i = 0; i < s; i++){
								((AlertDialog)dialog).getListView().setItemChecked(i,false);
								toCheckItems[i] = false;
							}
							mSelectedItems.clear();
							mSelectedItems.add(0);
							toCheckItems[0] = true;
						}


					} else if (mSelectedItems.contains(which)) {
						// If the user unchecked the item, remove it from the selected items
						mSelectedItems.remove(Integer.valueOf(which));
					}
				}
			});
		}else{

			// The single-choice list opens on the pick saved under saveKey, item 0 when none.
			builder.setSingleChoiceItems(cs, singleCheckItem[0], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Boolean itemChecked = ((AlertDialog)dialog).getListView().isItemChecked(which);
					int s =  ((AlertDialog)dialog).getListView().getAdapter().getCount();

					// Works like a radio button: every row is cleared, and after the click
					// mSelectedItems holds only the tapped index.
					for (int i = 0; i < s; i++){
						((AlertDialog)dialog).getListView().setItemChecked(i,false);
						toCheckItems[i] = false;
					}
					mSelectedItems.clear();
					mSelectedItems.add(which);
					((AlertDialog)dialog).getListView().setItemChecked(which,true);
					singleCheckItem[0] = which;
				}
			});
		}

		builder.setTitle(title)
				// Set the action buttons
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						String button_title = "";
						// If nothing is picked, the first value, index 0, is saved and shown.
						if (mSelectedItems.size() == 0){
							mSelectedItems.add(0);
						}
						SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPref.edit();
						String selectedItemsString = "";
						String selectedItemValues = "";
						// Both strings follow pick order and end with a comma. Picks [2,0] over
						// values [a,b,c] save "2,0," under saveKey and "c,a," under "VALUE_" plus
						// saveKey.
						Iterator itr = mSelectedItems.iterator();
						while (itr.hasNext()) {
							int index = (Integer) itr.next();
							selectedItemValues += values.get(index) + ",";
							selectedItemsString += index + ",";
						}
						editor.putString("VALUE_" + saveKey, selectedItemValues);
						editor.putString(saveKey, selectedItemsString);
						// commit() writes synchronously, so the next onCreateDialog reads the new
						// pick.
						editor.commit();

						// Joins the picked values with ", " and stops before a separator after the
						// last one, so picks [2,0] give "c, a".
						for (int i = 0; i < mSelectedItems.size(); i++){

							int selectedIndex = (int) mSelectedItems.get(i);
							button_title +=  values.get(selectedIndex);
							if(i >= mSelectedItems.size() - 1){
								break;
							}
							button_title +=  ", ";
						}

						// Titles longer than 20 characters are cut to 17 characters plus "...", so
						// the button text is at most 20 characters.
						if(button_title.length() > 20){
							button_title = button_title.substring(0, 17) + "...";
						}
						// buttonId must name a Button in the activity's current view; otherwise
						// the cast or setText fails.
						Button button = (Button) getActivity().findViewById(buttonId);
						button.setText(button_title);
					}
				})
				.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
					// Cancel stores nothing, so the saved pick and the button text stay as they
					// were.
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
					}
				});

		// Create the AlertDialog object and return it
		return builder.create();
	}

}
