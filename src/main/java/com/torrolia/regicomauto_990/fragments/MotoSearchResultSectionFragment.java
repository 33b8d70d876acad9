/*
 * Shows the motorcycle ads ("Motoad" content held by the activity) that pass the criteria given to
 * the constructor and the three spinner criteria, sorted by date or price in a chosen direction.
 * onCreateView runs searchAndSortAds once, uses that result in buildFilters to fill the model,
 * year and brand spinners, and adds the first list with loadList. Every spinner change, sort
 * dialog confirmation and direction button then reruns searchAndSortAds and swaps in a new list
 * with reloadList. The sort option, direction and criteria objects are fields shared between the
 * listeners and searchAndSortAds, so each run reads whatever the last listener set.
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
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.FlexibleMotoadComparator;
import com.torrolia.regicomauto_990.contents.Motoad;
import com.torrolia.regicomauto_990.criterias.AnneeModeleCriteria;
import com.torrolia.regicomauto_990.criterias.Criteria;
import com.torrolia.regicomauto_990.criterias.MarqueCriteria;
import com.torrolia.regicomauto_990.criterias.ModeleCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class MotoSearchResultSectionFragment extends Fragment {
	
	/**
	 * Index into sortOptions, held in a one-element array that the dialog listeners write and
	 * searchAndSortAds reads; 0 means "Date".
	 */
	final int [] sortSelected = new int [] {0};
	/**
	 * The chosen label text is passed as-is to FlexibleMotoadComparator.setSortingBy, so these
	 * strings double as sort keys.
	 */
	final CharSequence [] sortOptions = new CharSequence [] {"Date", "Prix"};
	/**
	 * Direction string handed to the comparator; starts as "desc" and is set to "asc" or "desc" by
	 * the two direction buttons.
	 */
	final String [] sortDir = new String [] {"desc"};
	/**
	 * Distinct, sorted values gathered by buildFilters from the first result; they become the
	 * spinner entries after "Tous".
	 */
	ArrayList<String> modelesFilter = new ArrayList<String>();
	ArrayList<Integer> anneesFilter = new ArrayList<Integer>();
	ArrayList<String> marquesFilter = new ArrayList<String>();
	/**
	 * Spinner-driven criteria, applied in searchAndSortAds after the constructor criteria; each
	 * listener only changes the value of its own criteria object.
	 */
	final ModeleCriteria modelesCriteria = new ModeleCriteria();
	final AnneeModeleCriteria anneesCriteria = new AnneeModeleCriteria();
	final MarqueCriteria marquesCriteria = new MarqueCriteria();
	/**
	 * Fixed criteria, always applied before the spinner criteria; the no-argument constructor
	 * leaves it empty, so only the spinners filter.
	 */
	ArrayList<Criteria> criterias;
	// Per spinner: false until its first (automatic) selection callback has been skipped
	final Boolean [] initialDisplay = new Boolean[3];
	
	public MotoSearchResultSectionFragment() {
		this.criterias = new ArrayList<Criteria>();
		initialDisplay[0] = false;
		initialDisplay[1] = false;
		initialDisplay[2] = false;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list affect the
	 * next search.
	 */
	public MotoSearchResultSectionFragment(ArrayList<Criteria> c) {
		this.criterias = c;
		initialDisplay[0] = false;
		initialDisplay[1] = false;
		initialDisplay[2] = false;
	}

	/**
	 * The order matters: the search must run before buildFilters so spinner values come only from
	 * ads that already pass the criteria, and loadList adds the first list before any listener can
	 * call reloadList.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_moto_search_result, container, false);
		
		final MainActivity activity = (MainActivity) getActivity();
		
		final Button sortButton = (Button) rootView.findViewById(R.id.search_order_button);
		final Button ascButton = (Button) rootView.findViewById(R.id.searchDirectionAsc);
		final Button descButton = (Button) rootView.findViewById(R.id.searchDirectionDesc);
		final Spinner modeleSpinner = (Spinner) rootView.findViewById(R.id.modele_spinner);
		final Spinner anneeSpinner = (Spinner) rootView.findViewById(R.id.annees_spinner);
		final Spinner marqueSpinner = (Spinner) rootView.findViewById(R.id.marque_spinner);
		// Map keyed by content id; searchAndSortAds turns these ids into strings and parses them
		// back to look the ads up.
		final HashMap<Integer, Content> ads = activity.getContentsByType("Motoad");
		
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
		
		String[] contentIds = searchAndSortAds(ads);
		buildFilters(ads, contentIds);
		loadList(contentIds, activity);
		// With no value for any of the three filters the "filter" label is hidden; the spinners
		// keep no adapter in that case.
		if (modelesFilter.size() == 0 && anneesFilter.size() == 0 && marquesFilter.size() == 0) {
			TextView filterLabel = (TextView) rootView.findViewById(R.id.search_filter_text);
			filterLabel.setVisibility(View.GONE);
		} else {
			// init spinner :
			if (modelesFilter.size() == 0) {
				modeleSpinner.setVisibility(View.GONE);
			} else {
				String[] adapter = getSpinnerStringAdapter(modelesFilter);
				initSpinner(modeleSpinner, adapter);
				modeleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						// Once past the automatic first callback, the picked entry text goes to
						// the criteria, either "Tous" or a value such as a model name.
						if (initialDisplay[0]) {
							modelesCriteria.setCriteria(adapterView.getAdapter().getItem(position).toString());
							String[] contentIds = searchAndSortAds(ads);
							reloadList(contentIds, activity);
						}
						
						if (!initialDisplay[0]) {
							initialDisplay[0] = true;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
					
				});
			}
			if (anneesFilter.size() == 0) {
				anneeSpinner.setVisibility(View.GONE);
			} else {
				String[] adapter = getSpinnerAdapter(anneesFilter);
				initSpinner(anneeSpinner, adapter);
				anneeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						if (initialDisplay[1]) {
							// The year is handed over as text, e.g. "2012", not as the Integer
							// stored in anneesFilter.
							anneesCriteria.setCriteria(adapterView.getAdapter().getItem(position).toString());
							String[] contentIds = searchAndSortAds(ads);
							reloadList(contentIds, activity);
						}
						
						if (!initialDisplay[1]) {
							initialDisplay[1] = true;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
					
				});
			}
			if (marquesFilter.size() == 0) {
				marqueSpinner.setVisibility(View.GONE);
			} else {
				String[] adapter = getSpinnerStringAdapter(marquesFilter);
				initSpinner(marqueSpinner, adapter);
				marqueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						if (initialDisplay[2]) {
							marquesCriteria.setCriteria(adapterView.getAdapter().getItem(position).toString());
							String[] contentIds = searchAndSortAds(ads);
							reloadList(contentIds, activity);
						}
						
						if (!initialDisplay[2]) {
							initialDisplay[2] = true;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
						
					}
					
				});
			}
		}
		
		// Label reflects the sort option chosen so far; the dialog below updates sortSelected
		// immediately on tap, and "Annuler" puts the shown one back.
		sortButton.setText(sortOptions[sortSelected[0]].toString());
		
		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// Captured so the cancel button can restore the option that was in effect when the
				// dialog opened.
				final int shownSelection = sortSelected[0];
				builder.setSingleChoiceItems(sortOptions, sortSelected[0], new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					   	 sortSelected[0] = which;
					}
				});
				builder.setTitle("Trier par");
				// Only confirmation refreshes the label and reruns the search with the option
				// already written by the single-choice listener.
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						sortButton.setText(sortOptions[sortSelected[0]].toString());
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
		
		// Both direction buttons just set sortDir and rerun the full search; the filters and sort
		// option stay as they are.
		ascButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sortDir[0] = "asc";
				String[] contentIds = searchAndSortAds(ads);
				reloadList(contentIds, activity);
			}		
		});
		
		descButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sortDir[0] = "desc";
				String[] contentIds = searchAndSortAds(ads);
				reloadList(contentIds, activity);
			}		
		});
		
		// On a black hue, the dark-theme arrow icons replace the default backgrounds of the
		// direction buttons.
		if (Color.parseColor(activity.colors.get("spirhue")) == Color.BLACK) {
			ascButton.setBackgroundResource(R.drawable.ic_find_previous_holo_dark);
			descButton.setBackgroundResource(R.drawable.ic_find_next_holo_dark);
		}
		
		rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		
		return rootView;
	}
	
	/**
	 * Adds the first list to the container; later refreshes go through reloadList so the container
	 * never holds two lists. Both methods register this search fragment, not the list, as the
	 * activity's current and displayed fragment.
	 */
	private void loadList(String [] contentIds, MainActivity activity) {
		MotoadListFragment myListFragment = new MotoadListFragment(contentIds);
		Fragment myFragment = myListFragment;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.search_list_container, myFragment);
        fragmentTransaction.commit();
        activity.currentFragment = this;
        activity.displayedFragment = this;
	}

	private void reloadList(String [] contentIds, MainActivity activity) {
		MotoadListFragment myListFragment = new MotoadListFragment(contentIds);
		Fragment myFragment = myListFragment;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Replace, rather than add, drops the previous list fragment in the container.
        fragmentTransaction.replace(R.id.search_list_container, myFragment);
        fragmentTransaction.commit();
        activity.currentFragment = this;
        activity.displayedFragment = this;
	}
	
	/**
	 * Returns the ids found in both lists, in the order of filteredIds: cIds [1,2,3] and
	 * filteredIds [3,1,5] give [3,1]. The size passed to the constructor is only an initial
	 * capacity.
	 */
	private ArrayList<String> processCriteria(ArrayList<String> cIds, ArrayList<String> filteredIds) {
		int i = cIds.size() > filteredIds.size() ? cIds.size() : filteredIds.size();
		ArrayList<String> intersect = new ArrayList<String>(i);
		intersect.addAll(filteredIds);
		intersect.retainAll(cIds);
		
		return intersect;
	}
	
	/**
	 * Starts from every ad id, narrows it by intersecting with each criteria's filter result, maps
	 * the remaining ids back to ads, sorts them and returns their ids as strings. An empty result
	 * shows a toast and returns an empty array.
	 */
	private String[] searchAndSortAds(HashMap<Integer, Content> ads) {
		ArrayList<String> contentIds = new ArrayList<String>();
		
		Iterator<Content> itr = ads.values().iterator();
		
        while (itr.hasNext()) {
        	// Every value in the map is cast to Motoad, so the map must hold only that content
        	// type.
        	Motoad ad = (Motoad) itr.next();
        	contentIds.add("" + ad.getContentId());
        }
        
        Iterator iterator = criterias.iterator();
        while(iterator.hasNext()) {
        	Criteria criteria = (Criteria) iterator.next();
        	ArrayList<String> filteredIds = criteria.filter(ads);
        	contentIds = processCriteria(contentIds, filteredIds);
        }
        
        // The spinner criteria are intersected the same way as the constructor ones, model first,
        // then year, then brand.
        ArrayList<String> filteredIds = modelesCriteria.filter(ads);
    	contentIds = processCriteria(contentIds, filteredIds);
        filteredIds = anneesCriteria.filter(ads);
    	contentIds = processCriteria(contentIds, filteredIds);
    	filteredIds = marquesCriteria.filter(ads);
    	contentIds = processCriteria(contentIds, filteredIds);
    	
    	ArrayList<Motoad> sortedAds = new ArrayList<Motoad>();
		
		iterator = contentIds.iterator();
		while(iterator.hasNext()) {
			String contentId = (String) iterator.next();
			// Round trip from string id back to the map key; the ids came from getContentId, so
			// each lookup finds its ad.
			Motoad ad = (Motoad) ads.get(Integer.parseInt(contentId));
			sortedAds.add(ad);
		}
		
		FlexibleMotoadComparator comparator = new FlexibleMotoadComparator();
		comparator.setSortingBy(sortOptions[sortSelected[0]].toString());
		comparator.setSortingDirection(sortDir[0]);
		// Collections.sort is stable, so ads that compare equal keep the order the last
		// intersection left them in.
		Collections.sort(sortedAds, comparator);
		
		ArrayList<String> sortedIds = new ArrayList<String>();
		iterator = sortedAds.iterator();
		while(iterator.hasNext()) {
    		Motoad ad = (Motoad) iterator.next();
    		sortedIds.add("" + ad.getContentId());
    	}
		String[] result = new String[sortedIds.size()];
		String[] resultIds = sortedIds.toArray(result);
		
		// The toast only informs; callers still receive and display the empty array.
		if (resultIds.length == 0) {
			CharSequence text = "Désolé il n'y a pas de résultats pour cette recherche.";
			Toast toast = Toast.makeText((MainActivity) getActivity(), text, Toast.LENGTH_LONG);
			toast.show();
		}
    	
    	return resultIds;
	}
	
	/**
	 * Collects the distinct model, year and brand values of the ads listed in contentIds, so
	 * spinner choices are limited to ads present in the first result.
	 */
	private void buildFilters(HashMap<Integer, Content> ads, String[] contentIds) {
		ArrayList<String> validIds = new ArrayList<String>(Arrays.asList(contentIds));
		Iterator<Content> itr = ads.values().iterator();
        while (itr.hasNext()) {
        	Motoad ad = (Motoad) itr.next();
        	if (validIds.contains("" + ad.getContentId())) {
	        	// Empty models and brands and years of zero or less are left out, and contains
	        	// keeps each value once.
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
        // Strings sort in natural, case-sensitive order and years in ascending numeric order.
        Collections.sort(modelesFilter);
        Collections.sort(anneesFilter);
        Collections.sort(marquesFilter);
	}
	
	/**
	 * Builds spinner entries with "Tous" at position 0, so entry p (p > 0) is values[p-1]; years
	 * [2010, 2015] give ["Tous", "2010", "2015"].
	 */
	private String[] getSpinnerAdapter(ArrayList<Integer> values) {
		String[] adapter = new String [values.size() + 1];
		adapter[0] = "Tous";
		for(int i = 0; i < values.size(); i++) {
			adapter[i+1] = values.get(i).toString();
		}
		return adapter;
	}
	
	/**
	 * Same layout as getSpinnerAdapter, for the model and brand lists.
	 */
	private String[] getSpinnerStringAdapter(ArrayList<String> values) {
		String[] adapter = new String [values.size() + 1];
		adapter[0] = "Tous";
		for(int i = 0; i < values.size(); i++) {
			adapter[i+1] = values.get(i).toString();
		}
		return adapter;
	}
	
	private void initSpinner(Spinner spinner, String[] adapter) {
		final MainActivity activity = (MainActivity) getActivity();
		ArrayAdapter<String> spinnerArrayAdapter;
		// On API level 10 or lower the plain spinner item layout is used for the closed spinner,
		// newer versions use the dropdown item layout.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, adapter);
		} else {
			spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, adapter);
		}
		spinner.setAdapter(spinnerArrayAdapter);
	}

}
