/*
 * Shows a filterable, sortable list of car ads inside a fragment. All "Autoad" contents come from
 * the hosting MainActivity. They are narrowed by the criteria given at construction plus three
 * spinner-driven criteria (model, model year, brand), sorted, and passed as an id array to a child
 * AutoadListFragment. onCreateView runs the first search, derives the spinner choices from its
 * result and adds the list. Every later spinner pick, sort-dialog Ok or direction button reruns
 * searchAndSortAds and replaces the child list. Sort field, direction and criteria are fragment
 * state shared by all listeners, so each rerun applies every current choice together.
 */
package com.torrolia.regicomauto_990.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.FlexibleAdComparator;
import com.torrolia.regicomauto_990.criterias.AnneeModeleCriteria;
import com.torrolia.regicomauto_990.criterias.Criteria;
import com.torrolia.regicomauto_990.criterias.MarqueCriteria;
import com.torrolia.regicomauto_990.criterias.ModeleCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class AutoSearchResultSectionFragment extends Fragment {

	/**
	 * Index into sortOptions of the active sort field; the sort dialog writes it and
	 * searchAndSortAds reads it.
	 */
	final int sortSelected[] = { 0 };
	/**
	 * Each label is also passed to FlexibleAdComparator.setSortingBy, so these strings serve as
	 * both button text and comparator keys.
	 */
	final CharSequence sortOptions[] = { "Date", "Prix" };
	/**
	 * Holds "asc" or "desc", set by the direction buttons and handed to the comparator unchanged.
	 */
	final String sortDir[] = { "desc" };

	/**
	 * Distinct values offered by the spinners, filled and sorted by buildFilters; an empty list
	 * hides its spinner and label.
	 */
	ArrayList<String> modelesFilter = new ArrayList<String>();
	ArrayList<Integer> anneesFilter = new ArrayList<Integer>();
	ArrayList<String> marquesFilter = new ArrayList<String>();

	/**
	 * Criteria the spinners update; searchAndSortAds applies them after the caller's criteria on
	 * every search.
	 */
	final ModeleCriteria modelesCriteria = new ModeleCriteria();
	final AnneeModeleCriteria anneesCriteria = new AnneeModeleCriteria();
	final MarqueCriteria marquesCriteria = new MarqueCriteria();

	/**
	 * Caller-supplied criteria, each intersected into the result before the spinner criteria.
	 */
	ArrayList<Criteria> criterias;

	// Per spinner: false until the automatic first selection has been ignored
	final Boolean initialDisplay[] = new Boolean[3];

	/**
	 * Starts with an empty criteria list, so only the three spinner criteria narrow the ads.
	 */
	public AutoSearchResultSectionFragment() {
		criterias = new ArrayList<Criteria>();
		initialDisplay[0] = false;
		initialDisplay[1] = false;
		initialDisplay[2] = false;
	}

	public AutoSearchResultSectionFragment(ArrayList<Criteria> c) {
		criterias = c;
		initialDisplay[0] = false;
		initialDisplay[1] = false;
		initialDisplay[2] = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_auto_search_result, container, false);
		final MainActivity activity = (MainActivity) getActivity();
		final Button sortButton = (Button) rootView.findViewById(R.id.search_order_button);

		final Button ascButton = (Button) rootView.findViewById(R.id.searchDirectionAsc);
		final Button descButton = (Button) rootView.findViewById(R.id.searchDirectionDesc);

		final Spinner modeleSpinner = (Spinner) rootView.findViewById(R.id.modele_spinner);
		final Spinner anneeSpinner = (Spinner) rootView.findViewById(R.id.annees_spinner);
		final Spinner marqueSpinner = (Spinner) rootView.findViewById(R.id.marque_spinner);

		// Ads keyed by content id; every listener below captures this map, so each rerun searches
		// the same ads.
		final HashMap<Integer, Content> ads = activity.getContentsByType("Autoad");

		TextView resultTitle = (TextView) rootView.findViewById(R.id.result_title);
		TextView filterText = (TextView) rootView.findViewById(R.id.search_filter_text);
		TextView orderText = (TextView) rootView.findViewById(R.id.search_order_text);

		TextView modeleLabel = (TextView) rootView.findViewById(R.id.modeleLabel);
		TextView anneeLabel = (TextView) rootView.findViewById(R.id.anneeLabel);
		TextView marqueLabel = (TextView) rootView.findViewById(R.id.marqueLabel);

		resultTitle.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		filterText.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		orderText.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

		modeleLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		anneeLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		marqueLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

		// Order matters: the filters are built from the ids of this first search, so the spinners
		// list only values present in the initial results and are not rebuilt after later picks.
		String[] contentIds = searchAndSortAds(ads);
		buildFilters(ads, contentIds);
		loadList(contentIds, activity);

		// When none of the three filters has a value, the filter heading is hidden.
		if ((modelesFilter.size() == 0) && (anneesFilter.size() == 0) && (marquesFilter.size() == 0)) {
			TextView filterLabel = (TextView) rootView.findViewById(R.id.search_filter_text);
			filterLabel.setVisibility(View.GONE);
		} else {

			if (modelesFilter.size() == 0) {
				modeleSpinner.setVisibility(View.GONE);
				modeleLabel.setVisibility(View.GONE);
			} else {
				String[] adapter = getSpinnerStringAdapter(modelesFilter);

				initSpinner(modeleSpinner, adapter);

				modeleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						// Android reports a selection for the default "Tous" item when the adapter
						// is first laid out; that first callback only sets the flag, so the list
						// is rebuilt only on a later pick. The chosen text, including "Tous", goes
						// to setCriteria as is.
						if (initialDisplay[0]) {
							modelesCriteria.setCriteria(adapterView.getAdapter().getItem(i).toString());

							String[] contentIds = searchAndSortAds(ads);
							reloadList(contentIds, activity);
						}

						if (!initialDisplay[0]) {
							initialDisplay[0] = true;
						}

					}

					public void onNothingSelected(AdapterView<?> adapterView) {

					}

				});
			}

			if (anneesFilter.size() == 0) {
				anneeSpinner.setVisibility(View.GONE);
				anneeLabel.setVisibility(View.GONE);
			} else {
				// Years use the Integer variant, but the choices are strings, so for example
				// "2015" reaches setCriteria as text.
				String[] adapter = getSpinnerAdapter(anneesFilter);

				initSpinner(anneeSpinner, adapter);

				anneeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						if (initialDisplay[1]) {
							anneesCriteria.setCriteria(adapterView.getAdapter().getItem(i).toString());

							String[] contentIds = searchAndSortAds(ads);
							reloadList(contentIds, activity);
						}

						if (!initialDisplay[1]) {
							initialDisplay[1] = true;
						}
					}

					public void onNothingSelected(AdapterView<?> adapterView) {

					}

				});
			}

			if (marquesFilter.size() == 0) {
				marqueSpinner.setVisibility(View.GONE);
				marqueLabel.setVisibility(View.GONE);
			} else {
				String[] adapter = getSpinnerStringAdapter(marquesFilter);

				initSpinner(marqueSpinner, adapter);

				marqueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						if (initialDisplay[2]) {
							marquesCriteria.setCriteria(adapterView.getAdapter().getItem(i).toString());

							String[] contentIds = searchAndSortAds(ads);
							reloadList(contentIds, activity);
						}

						if (!initialDisplay[2]) {
							initialDisplay[2] = true;
						}
					}

					public void onNothingSelected(AdapterView<?> adapterView) {

					}

				});
			}
		}

		sortButton.setText(sortOptions[sortSelected[0]]);
		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// The dialog writes the checked index at once; cancelling puts the shown one back.
				final int shownSelection = sortSelected[0];
				builder.setSingleChoiceItems(sortOptions, sortSelected[0], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sortSelected[0] = which;

					}
				});

				builder.setTitle("Trier par");

				// Add the buttons
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The button label is updated only on Ok.
						sortButton.setText(sortOptions[sortSelected[0]]);

						// The rerun combines the newly chosen field with the current direction and
						// all criteria.
						String[] contentIds = searchAndSortAds(ads);
						reloadList(contentIds, activity);
					}
				});
				builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						sortSelected[0] = shownSelection;
					}
				});

				builder.create();
				builder.show();
			}
		});

		ascButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the order changes; the sort field and filters are kept.
				sortDir[0] = "asc";

				String[] contentIds = searchAndSortAds(ads);
				reloadList(contentIds, activity);
			}
		});

		descButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sortDir[0] = "desc";

				String[] contentIds = searchAndSortAds(ads);
				reloadList(contentIds, activity);
			}
		});
		
		// Only an exact opaque black match switches to the dark arrow icons.
		if (Color.parseColor(activity.colors.get("spirhue")) == Color.BLACK) {
			ascButton.setBackgroundResource(R.drawable.ic_find_previous_holo_dark);
			descButton.setBackgroundResource(R.drawable.ic_find_next_holo_dark);
		}

		rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));

		return rootView;
	}

	/**
	 * Used once, during creation, to add the first list to search_list_container. Both list
	 * methods record this fragment as the activity's current and displayed fragment.
	 */
	private void loadList(String[] contentIds, MainActivity activity) {
		AutoadListFragment myListFragment = new AutoadListFragment(contentIds);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.search_list_container, myListFragment);
		fragmentTransaction.commit();

		activity.currentFragment = this;
		activity.displayedFragment = this;
	}

	/**
	 * Later searches use replace, so the previous list leaves the container rather than being
	 * stacked under the new one.
	 */
	private void reloadList(String[] contentIds, MainActivity activity) {
		AutoadListFragment myListFragment = new AutoadListFragment(contentIds);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.search_list_container, myListFragment);
		fragmentTransaction.commit();

		activity.currentFragment = this;
		activity.displayedFragment = this;
	}

	/**
	 * Starts from every ad id as a string, intersects it with each criteria's filter result in
	 * turn, then maps the ids back to ads and sorts them. The lookup with Integer.parseInt assumes
	 * each map key equals the ad's content id.
	 */
	private String[] searchAndSortAds(HashMap<Integer, Content> ads) {
		ArrayList<String> contentIds = new ArrayList<String>();
		Autoad ad;

		Iterator<Content> itr = ads.values().iterator();
		while (itr.hasNext()) {
			// Every value is cast to Autoad, so the map must hold only Autoad contents.
			ad = (Autoad) itr.next();
			contentIds.add(ad.getContentId() + "");
		}

		ArrayList<String> filteredIds;
		for (Criteria criteria : criterias) {
			filteredIds = criteria.filter(ads);
			contentIds = processCriteria(contentIds, filteredIds);
		}

		filteredIds = modelesCriteria.filter(ads);
		contentIds = processCriteria(contentIds, filteredIds);

		filteredIds = anneesCriteria.filter(ads);
		contentIds = processCriteria(contentIds, filteredIds);

		filteredIds = marquesCriteria.filter(ads);
		contentIds = processCriteria(contentIds, filteredIds);

		// Trier la liste de contenu
		ArrayList<Autoad> sortedAds = new ArrayList<Autoad>();
		for (String contentId : contentIds) {
			ad = (Autoad) ads.get(Integer.parseInt(contentId));
			sortedAds.add(ad);
		}

		// Collections.sort is stable, so ads the comparator ranks equal keep their order from the
		// intersection.
		FlexibleAdComparator comparator = new FlexibleAdComparator();
		comparator.setSortingBy(sortOptions[sortSelected[0]].toString());
		comparator.setSortingDirection(sortDir[0]);
		Collections.sort(sortedAds, comparator);

		ArrayList<String> sortedIds = new ArrayList<String>();
		for (Autoad sortAd : sortedAds) {
			sortedIds.add(sortAd.getContentId() + "");
		}

		String[] result = new String[sortedIds.size()];
		String[] resultIds = sortedIds.toArray(result);

		// The toast appears on the initial load and on any rerun that finds nothing; the empty
		// array still replaces the list with an empty one.
		if (resultIds.length == 0) {
			CharSequence text = "Désolé il n'y a pas de résultats pour cette recherche.";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText((MainActivity) getActivity(), text, duration);
			toast.show();
		}

		return resultIds;
	}

	/**
	 * Only ads whose id is in contentIds contribute. Empty model or brand strings and years of
	 * zero or less are skipped. The contains checks keep each value once, including across
	 * repeated onCreateView calls, because the lists are fields.
	 */
	private void buildFilters(HashMap<Integer, Content> ads, String[] contentIds) {
		ArrayList<String> validIds = new ArrayList<String>(Arrays.asList(contentIds));
		Autoad ad;

		Iterator<Content> itr = ads.values().iterator();
		while (itr.hasNext()) {
			ad = (Autoad) itr.next();

			if (validIds.contains(ad.getContentId() + "")) {

				if (!ad.getModele().equals("") && !modelesFilter.contains(ad.getModele())) {
					Log.d("ADD TO MODELES FILTER", ad.getFullTitle() + " - " + ad.getModele());
					modelesFilter.add(ad.getModele());
				}
				if (ad.getAnneeModele() > 0 && !anneesFilter.contains(ad.getAnneeModele())) {
					Log.d("ADD TO BEDROOMS FILTER", ad.getFullTitle() + " - " + ad.getAnneeModele());
					anneesFilter.add(ad.getAnneeModele());
				}
				if (!ad.getMarque().equals("") && !marquesFilter.contains(ad.getMarque())) {
					Log.d("ADD TO AREAS FILTER", ad.getFullTitle() + " - " + ad.getMarque());
					marquesFilter.add(ad.getMarque());
				}

			}

		}

		// Strings sort in natural case-sensitive order and years ascend, which fixes the spinner
		// order after "Tous".
		Collections.sort(modelesFilter);
		Collections.sort(anneesFilter);
		Collections.sort(marquesFilter);
	}

	/**
	 * Prepends "Tous", so spinner position 0 is the all option and position i shows values.get(i -
	 * 1); for example [2010, 2015] gives ["Tous", "2010", "2015"].
	 */
	private String[] getSpinnerAdapter(ArrayList<Integer> values) {
		String[] adapter = new String[values.size() + 1];
		adapter[0] = "Tous";
		for (int i = 0; i < values.size(); i++) {
			adapter[i + 1] = values.get(i).toString();
		}
		return adapter;
	}

	/**
	 * Same layout as getSpinnerAdapter, for string values.
	 */
	private String[] getSpinnerStringAdapter(ArrayList<String> values) {
		String[] adapter = new String[values.size() + 1];
		adapter[0] = "Tous";
		for (int i = 0; i < values.size(); i++) {
			adapter[i + 1] = values.get(i).toString();
		}
		return adapter;
	}

	private void initSpinner(Spinner spinner, String[] adapter) {
		ArrayAdapter<String> spinnerArrayAdapter;
		MainActivity activity = (MainActivity) getActivity();
		// API 10 and older use simple_spinner_item; newer versions use the dropdown item layout.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, adapter);
		} else {
			spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, adapter);
		}
		spinner.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Computes the intersection. The result keeps the order of filteredIds and any duplicates it
	 * contains, and drops ids absent from cIds; for example cIds ["1","2","3"] and filteredIds
	 * ["3","4","1"] give ["3","1"]. The capacity argument is only a size hint.
	 */
	private ArrayList<String> processCriteria(ArrayList<String> cIds, ArrayList<String> filteredIds) {

		int i = cIds.size() > filteredIds.size() ? cIds.size() : filteredIds.size();

		ArrayList<String> intersect = new ArrayList<String>(i);
		intersect.addAll(filteredIds);
		intersect.retainAll(cIds);

		return intersect;
	}
}
