/*
 * Shows the property ads returned by the activity's "Immoad" contents, narrowed by a list of
 * criteria passed in plus three spinner filters (rooms, bedrooms, living area), and sorted by date
 * or price in either direction. onCreateView runs searchAndSortAds once with the defaults, builds
 * the spinner value lists from that first result, and adds a child AdListFragment holding the
 * ordered ids. Each later spinner choice, sort dialog "Ok" or direction tap reruns
 * searchAndSortAds over the same ad map and swaps in a new list fragment. The sort choice,
 * direction and per-spinner first-callback flags live in fields that the anonymous listeners read
 * and write.
 */
package com.torrolia.regicomauto_990.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.torrolia.regicomauto_990.contents.FlexibleImmoadComparator;
import com.torrolia.regicomauto_990.contents.Immoad;
import com.torrolia.regicomauto_990.criterias.AreasCriteria;
import com.torrolia.regicomauto_990.criterias.BedroomsCriteria;
import com.torrolia.regicomauto_990.criterias.Criteria;
import com.torrolia.regicomauto_990.criterias.RoomsCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class SearchResultSectionFragment extends Fragment {
	
    /**
     * Index into sortOptions of the active sort key; 0 selects "Date". The dialog writes it on
     * each tap, and searchAndSortAds reads it.
     */
    final int[] sortSelected = new int[] {0};
    final CharSequence[] sortOptions = {"Date","Prix"};
    /**
     * Sort direction handed to the comparator, "asc" or "desc"; only the direction buttons change
     * it.
     */
    final String[] sortDir = new String[] {"desc"};
    
    /**
     * Distinct positive values found in the first result, sorted ascending by buildFilters; an
     * empty list hides the matching spinner and label.
     */
    ArrayList<Integer> roomsFilter = new ArrayList<Integer>();
    ArrayList<Integer> bedroomsFilter = new ArrayList<Integer>();
    ArrayList<Integer> areasFilter = new ArrayList<Integer>();
    
    /**
     * One flag per spinner (0 rooms, 1 bedrooms, 2 areas). The elements start as null, so the
     * constructors must set them to false before the listeners unbox them in an if, or that
     * unboxing throws NullPointerException.
     */
    final Boolean[] initialDisplay = new Boolean[3];
    
    /**
     * Spinner-driven criteria, applied in searchAndSortAds after every entry of criterias on each
     * search.
     */
    final RoomsCriteria roomsCriteria = new RoomsCriteria();
    final BedroomsCriteria bedroomsCriteria = new BedroomsCriteria();
    final AreasCriteria areasCriteria = new AreasCriteria();
    
    /**
     * Criteria supplied from outside. Each one's filter result is intersected with the running id
     * list before the spinner criteria are applied.
     */
    ArrayList<Criteria> criterias;
    
    public SearchResultSectionFragment()
    {
    	this.criterias = new ArrayList<Criteria>();
    	initialDisplay[0] = false;
    	initialDisplay[1] = false;
    	initialDisplay[2] = false;
    }
    
    /**
     * Keeps the given list itself as criterias rather than a copy, so later changes to that list
     * affect later searches.
     */
    public SearchResultSectionFragment(ArrayList<Criteria> criteriaList) {
    	this.criterias = criteriaList;
    	initialDisplay[0] = false;
    	initialDisplay[1] = false;
    	initialDisplay[2] = false;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
		
		// The activity
		final MainActivity activity = (MainActivity) this.getActivity();
		
		final Button sortButton = (Button) rootView.findViewById(R.id.search_order_button);
		final Button ascButton = (Button) rootView.findViewById(R.id.searchDirectionAsc);
		final Button descButton = (Button) rootView.findViewById(R.id.searchDirectionDesc);
		
		final Spinner roomsSpinner = (Spinner) rootView.findViewById(R.id.rooms_spinner);
		final Spinner bedroomsSpinner = (Spinner) rootView.findViewById(R.id.bedrooms_spinner);
		final Spinner areaSpinner = (Spinner) rootView.findViewById(R.id.area_spinner);
		
		// This map is captured by every listener below, so each re-search walks the same ads that
		// were present when the view was created.
		final HashMap<Integer,Content> ads = activity.getContentsByType("Immoad");
		
		final TextView resultTitle = (TextView) rootView.findViewById(R.id.result_title);
		final TextView filterText = (TextView) rootView.findViewById(R.id.search_filter_text);
		final TextView orderText = (TextView) rootView.findViewById(R.id.search_order_text);
		final TextView roomsLabel = (TextView) rootView.findViewById(R.id.roomsLabel);
		final TextView bedroomsLabel = (TextView) rootView.findViewById(R.id.bedroomsLabel);
		final TextView areaLabel = (TextView) rootView.findViewById(R.id.areaLabel);
		resultTitle.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		filterText.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		orderText.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		roomsLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		bedroomsLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		areaLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

		// Initialize the search and sort result with the default settings
		String[] contentIds = this.searchAndSortAds(ads);

		// Build the filters for the list
		this.buildFilters(ads, contentIds);

		// Load the list of contents
		this.loadList(contentIds, activity);

		// The filter heading is shown only when at least one of the three value lists is
		// non-empty; otherwise every spinner and label is hidden together.
		if (roomsFilter.size() == 0
				&& areasFilter.size() == 0
				&& bedroomsFilter.size() == 0) {

			TextView filterLabel = (TextView) rootView
					.findViewById(R.id.search_filter_text);
			filterLabel.setVisibility(View.GONE);
			for (View filter : new View[] { roomsSpinner, roomsLabel, bedroomsSpinner, bedroomsLabel, areaSpinner, areaLabel })
				filter.setVisibility(View.GONE);

		} else {
			
			// Handle the rooms filter
			if(roomsFilter.size() == 0)
			{
				roomsSpinner.setVisibility(View.GONE);
				roomsLabel.setVisibility(View.GONE);
			}
			else
			{
				String[] adapter = getSpinnerAdapter(this.roomsFilter);
				this.initSpinner(roomsSpinner, adapter);
				
				// Spinner reports its initial selection once after the adapter is set. The flag
				// makes that first callback only arm the listener, so the list loaded above is not
				// rebuilt right away.
				roomsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						if(initialDisplay[0]){
							// The chosen item text ("Tous" or a number such as "3") goes to the
							// criteria object, and the whole search then runs again from all ads.
							roomsCriteria.setCriteria(parent.getAdapter().getItem(pos).toString());
							String[] contentIds = searchAndSortAds(ads);
							reloadList(contentIds, activity);
						}
						if(!initialDisplay[0]){
							initialDisplay[0] = true;
						}
				    }
				    public void onNothingSelected(AdapterView<?> parent) {
				      
				    }
				});	
			}
			
			// Handle the bedrooms filter
			if(bedroomsFilter.size() == 0)
			{
				bedroomsSpinner.setVisibility(View.GONE);
				bedroomsLabel.setVisibility(View.GONE);
			}
			else
			{
				String[] adapter = getSpinnerAdapter(this.bedroomsFilter);
				this.initSpinner(bedroomsSpinner, adapter);
				
				bedroomsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						if(initialDisplay[1]){
							bedroomsCriteria.setCriteria(parent.getAdapter().getItem(pos).toString());
							String[] contentIds = searchAndSortAds(ads);
							reloadList(contentIds, activity);
						}
						if(!initialDisplay[1]){
							initialDisplay[1] = true;
						}
				    }
				    public void onNothingSelected(AdapterView<?> parent) {
				      
				    }
				});
			}
			
			// Handle the area filter
			if(areasFilter.size() == 0)
			{
				areaSpinner.setVisibility(View.GONE);
				areaLabel.setVisibility(View.GONE);
			}
			else
			{
				String[] adapter = getSpinnerAdapter(this.areasFilter);
				this.initSpinner(areaSpinner, adapter);
				
				areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						if(initialDisplay[2]){
							areasCriteria.setCriteria(parent.getAdapter().getItem(pos).toString());
							String[] contentIds = searchAndSortAds(ads);
							reloadList(contentIds, activity);
						}
						if(!initialDisplay[2]){
							initialDisplay[2] = true;
						}
				    }
				    public void onNothingSelected(AdapterView<?> parent) {
				      
				    }
				});
			}
		}
		
		// Shows the current sort label; on first display this is "Date", because sortSelected
		// starts at 0.
		sortButton.setText(sortOptions[sortSelected[0]].toString());
		
		// Click on sort button
		sortButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {

	        	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        	// Read by the "Annuler" handler below; it must be captured here, before any tap in
	        	// the dialog changes sortSelected.
	        	final int shownSelection = sortSelected[0];
	        	builder.setSingleChoiceItems(sortOptions, sortSelected[0],
	        	new DialogInterface.OnClickListener() {
	        	    public void onClick(DialogInterface dialog, int which) {
	            		// Update the selected item
	        	        sortSelected[0] = which;
	        	    }
	        	});
	        	
	        	builder.setTitle("Trier par");
	        	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        	    public void onClick(DialogInterface dialog, int id) {
	        	    	// The radio selection is written to sortSelected as soon as it is tapped,
	        	    	// and "Annuler" puts the shown one back; the button text and list refresh
	        	    	// wait for "Ok".
	        	    	sortButton.setText(sortOptions[sortSelected[0]].toString());
	        	    	
	        	    	// Sort the results
	        	    	String[] contentIds = searchAndSortAds(ads);
	        	    	
	        	    	// Reload the list
	        	    	reloadList(contentIds, activity);
	        	    }
	        	});
	        	
	        	builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() { 
    	    	    public void onClick(DialogInterface dialog, int id) {
    	    	    	sortSelected[0] = shownSelection;

	        	    }
	        	});
	        	        	
	        	AlertDialog dialog = builder.create();
	        	
	        	dialog.show();
	        }
		});
		
		
		// Click on ascending direction button
		ascButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Only the direction changes; the current sort key and spinner criteria stay as
	        	// they are for the re-search.
	        	sortDir[0] = "asc";
		    	
		    	// Sort the results
		    	String[] contentIds = searchAndSortAds(ads);
		    	
		    	// Reload the list
		    	reloadList(contentIds, activity);
	        }
		});
		
		
		// Click on descending direction button
		descButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	sortDir[0] = "desc";

		    	// Sort the results
		    	String[] contentIds = searchAndSortAds(ads);
		    	
		    	// Reload the list
		    	reloadList(contentIds, activity);
	        }
		});
		
		// Use the dark direction icons on a black hue, then set the background color of the fragment view
		if(Color.parseColor(activity.colors.get("spirhue")) == Color.BLACK) {
			ascButton.setBackgroundResource(R.drawable.ic_find_previous_holo_dark);
			descButton.setBackgroundResource(R.drawable.ic_find_next_holo_dark);
		}
		rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		
		return rootView;
	}
	
	/**
	 * Initialize the list of contents (ads)
	 * @param contentIds
	 * @param activity
	 */
	private void loadList(String[] contentIds, MainActivity activity) {
		// Used only for the first display. It adds the child to search_list_container through this
		// fragment's FragmentManager, while reloadList replaces it so the lists do not stack.
		AdListFragment myListFragment = new AdListFragment(contentIds);
		FragmentTransaction fragmentTransaction = 
		getFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.search_list_container, myListFragment);
		fragmentTransaction.commit();
    	// Set the current and displayed fragment
		activity.currentFragment = this;
		// Both activity fields point at this fragment after each load or reload.
		activity.displayedFragment = this;
	}
	
	/**
	 * Reload the list of contents (ads)
	 * @param contentIds
	 * @param activity
	 */
	private void reloadList(String[] contentIds, MainActivity activity) {
		AdListFragment myListFragment = new AdListFragment(contentIds);
		FragmentTransaction fragmentTransaction = 
		getFragmentManager().beginTransaction();
		// replace removes whatever is in search_list_container before adding the new list, so
		// repeated re-searches keep a single list child.
		fragmentTransaction.replace(R.id.search_list_container, myListFragment);
		fragmentTransaction.commit();
    	// Set the current and displayed fragment
		activity.currentFragment = this;
		activity.displayedFragment = this;
	}
	
	/**
	 * Build the different filters
	 * 
	 * @param ads
	 * @param contentIds
	 */
	private void buildFilters(HashMap<Integer,Content> ads, String[] contentIds) {
		// Only ads whose id is in contentIds contribute. Zero or negative counts and areas are
		// skipped, and contains keeps each value once; for example, room counts 3, 0, 3, 2 give
		// [2, 3].
		Iterator<Content> itr = ads.values().iterator();
		
		ArrayList<String> validIds = new ArrayList<String>(Arrays.asList(contentIds));
		
		while(itr.hasNext())
		{
			Immoad ad = (Immoad) itr.next();
			
			// Ids are compared as strings, in the same form that searchAndSortAds produces them
			// (content id plus "").
			if(!validIds.contains(""+ad.getContentId()))
				continue;
			
			if(ad.getNombrePieces() > 0) {
				if(!this.roomsFilter.contains(ad.getNombrePieces()))
				{
					Log.d("ADD TO ROOMS FILTER", ad.getFullTitle() + " - " + ad.getNombrePieces());
					this.roomsFilter.add(ad.getNombrePieces());
				}
			}
			
			if(ad.getNombreChambres() > 0) {
				if(!this.bedroomsFilter.contains(ad.getNombreChambres()))
				{
					Log.d("ADD TO BEDROOMS FILTER", ad.getFullTitle() + " - " + ad.getNombreChambres());
					this.bedroomsFilter.add(ad.getNombreChambres());
				}
			}
			
			if(ad.getSurfaceHabitable() > 0) {
				if(!this.areasFilter.contains(ad.getSurfaceHabitable()))
				{
					Log.d("ADD TO AREAS FILTER", ad.getFullTitle() + " - " + ad.getSurfaceHabitable());
					this.areasFilter.add(ad.getSurfaceHabitable());
				}
			}
			
		}
		
		// Sort the filters
		Collections.sort(this.roomsFilter);
		Collections.sort(this.bedroomsFilter);
		Collections.sort(this.areasFilter);
		
	}
	
	/**
	 * Build the spinner adapter
	 * 
	 * @param values
	 * @return
	 */
	private String[] getSpinnerAdapter(ArrayList<Integer> values)
	{
		// Slot 0 is always "Tous" and the sorted values follow; for example, [2, 3, 5] becomes
		// ["Tous", "2", "3", "5"], so the spinner has values.size()+1 items.
		String[] adapter = new String[values.size()+1];
		
		adapter[0] = "Tous";
		
		for(int i = 0 ; i < values.size() ; i++) 
			adapter[i+1] = values.get(i).toString();
		
		return adapter;
	}
	
	private void initSpinner(Spinner spinner, String[] adapter)
	{
		ArrayAdapter<String> spinnerArrayAdapter;

		MainActivity activity = (MainActivity) this.getActivity();
		
		// API levels up to GINGERBREAD_MR1 use simple_spinner_item for the adapter rows; newer
		// levels use simple_spinner_dropdown_item.
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
			spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, adapter);
		else
			spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, adapter);
		
		spinner.setAdapter(spinnerArrayAdapter);
	}
	
	/**
	 * Returns the ids present in both lists, in the order of filteredIds; for example, cIds [3, 1,
	 * 2] and filteredIds [2, 5, 3] give [2, 3]. A duplicate in filteredIds that also appears in
	 * cIds stays duplicated. The capacity only presizes the list.
	 */
	private ArrayList<String> processCriteria(ArrayList<String> cIds, ArrayList<String> filteredIds)
	{
		int capacity = cIds.size() > filteredIds.size()?cIds.size():filteredIds.size();
		
		ArrayList<String> intersect = new ArrayList<String>(capacity); 
		
		intersect.addAll(filteredIds);
		
		intersect.retainAll(cIds);
		
		return intersect;
	}
	
	/**
	 * Starts from every ad id, narrows the list by intersecting it with each criteria's filter
	 * result, maps the ids back to ads, sorts them with the current key and direction, and returns
	 * the ids in that order.
	 */
	private String[] searchAndSortAds(HashMap<Integer,Content> ads)
	{
		ArrayList<String> contentIds = new ArrayList<String>();
		ArrayList<String> filteredIds;
		String contentId;
		Immoad ad;
		
       	// Filter the results
    	Iterator<?> itr = ads.values().iterator();
    	while(itr.hasNext()) {
    		ad = (Immoad)itr.next();
    	
    		contentIds.add(ad.getContentId() + "");
    	}
    	
    	// ==== Process user based criterias
    	for(Criteria criteria : this.criterias)
    	{
    		// Each filter sees the full ad map, not the narrowed list; the narrowing happens in
    		// processCriteria.
    		filteredIds = criteria.filter(ads);
    		
    		// Update the criteria
    		contentIds = this.processCriteria(contentIds, filteredIds);
    	}
		
		// ==== Process rooms criteria
		filteredIds = this.roomsCriteria.filter(ads);
		
		// Update the criteria
		contentIds = this.processCriteria(contentIds, filteredIds);
		
		// ==== Process bedrooms criteria
		filteredIds = this.bedroomsCriteria.filter(ads);
		
		// Update the criteria
		contentIds = this.processCriteria(contentIds, filteredIds);
		
		// ==== Process areas criteria
		filteredIds = this.areasCriteria.filter(ads);
		
		// Update the criteria
		contentIds = this.processCriteria(contentIds, filteredIds);
		
    	// Sort the results
    	// Initialize the sorted array
		ArrayList<Immoad> sortedAds = new ArrayList<Immoad>();
    	
		itr = contentIds.iterator();
		while(itr.hasNext()) {
			contentId = (String) itr.next();
			
			// The lookup relies on the map's Integer keys being the ads' content ids, since these
			// strings came from getContentId().
			ad = (Immoad)ads.get(Integer.parseInt(contentId));
			
			sortedAds.add(ad);
		}
		
    	FlexibleImmoadComparator comparator = new FlexibleImmoadComparator();
    	// The comparator receives the label text "Date" or "Prix" and the direction string "asc"
    	// or "desc".
    	comparator.setSortingBy(sortOptions[sortSelected[0]].toString());
    	comparator.setSortingDirection(sortDir[0]);
    	Collections.sort(sortedAds, comparator);
    	
    	ArrayList<String> sortedContentIds = new ArrayList<String>();
    	itr = sortedAds.iterator(); 
    	while(itr.hasNext()) {
    		ad = (Immoad)itr.next();

    		sortedContentIds.add(ad.getContentId() + "");
    	}
    	
    	String[] buffer = new String[sortedContentIds.size()];
    	
    	String[] resultIds = sortedContentIds.toArray(buffer);
    	
    	// An empty result shows the toast on the first load and on every re-search, and the empty
    	// array is still returned, which gives an empty list.
    	if(resultIds.length == 0)
    	{
    		CharSequence text = "Désolé il n'y a pas de résultats pour cette recherche.";
    		Toast toast = Toast.makeText((MainActivity) this.getActivity(), text, Toast.LENGTH_LONG);
    		toast.show();
    	}
    	
    	return resultIds;
	}
	
}
