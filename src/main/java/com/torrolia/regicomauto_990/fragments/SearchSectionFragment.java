/*
 * Builds the real-estate search screen from the activity's "Immoad" contents. It collects the
 * distinct transaction types, building types, locations and price steps, then turns each into a
 * filter description holding a save key, button id, value list, title and multiSelect flag. When
 * the view is created, every stored selection in the activity preferences is reset, and each
 * filter button is wired to open a SearchDialogFragment whose values are narrowed by the earlier
 * choices, using the activity maps transacVsType, transacVsLoc and typeVsLoc. The search button
 * reads the stored "VALUE_" selections through buildCriterias and replaces the main container with
 * SearchResultSectionFragment.
 */
package com.torrolia.regicomauto_990.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Immoad;
import com.torrolia.regicomauto_990.criterias.BuildingTypeCriteria;
import com.torrolia.regicomauto_990.criterias.Criteria;
import com.torrolia.regicomauto_990.criterias.LocationCriteria;
import com.torrolia.regicomauto_990.criterias.MaximumPriceCriteria;
import com.torrolia.regicomauto_990.criterias.MinimumPriceCriteria;
import com.torrolia.regicomauto_990.criterias.TransactionTypeCriteria;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

// rubriques qui assemble les infos concernant la recherche et les contenus
public class SearchSectionFragment extends Fragment {

    /**
     * Each key names one filter: the key itself is reset to "0", and "VALUE_" plus the key holds
     * the selection text, ending in a comma, such as "Tous,". buildCriterias declares the same
     * five strings locally, so a change here must be made there too.
     */
    static final String TRANSACTION_SAVE_KEY = "transaction_key";
    static final String TYPE_SAVE_KEY = "type_key";
    static final String LOCATION_SAVE_KEY = "location_key";
    static final String MINPRICE_SAVE_KEY = "minprice_key";
    static final String MAXPRICE_SAVE_KEY = "maxprice_key";

    /**
     * Joins the city and the zip code in parentheses. ("Lyon", "69001") gives "Lyon (69001)",
     * (null, "69001") gives " (69001)", ("Lyon", "") gives "Lyon" because an empty zip is not
     * wrapped, and (null, null) gives "".
     */
    public static String buildLocation(String city, String zipCode) {
        String location = "";
        if (zipCode != null && !zipCode.equals("")) {
            zipCode = " ("+zipCode+")";
        }
        if (city != null || zipCode != null) {
            location = (city != null ? city : "") + (zipCode != null ? zipCode : "");
        }
        return location;
    }

    // remplit les options de recherche telles les types de transaction, les lieux, etc... à partir des annonces
    private HashMap<String, Set> initSearchOptions() {
        MainActivity activity = (MainActivity) getActivity();

        HashMap<String, Set> options = new HashMap<String, Set>();

        Set transactionsTypes = new HashSet();
        Set buildingTypes = new HashSet();
        Set locations = new HashSet();
        Set prices = new TreeSet();
        double maxPrice = 0;

        Iterator itr;

        // Every value in this map is cast to Immoad, so contents stored under the "Immoad" type
        // must be Immoad instances.
        HashMap<Integer, Content> immoads = activity.getContentsByType("Immoad");
        itr = immoads.values().iterator();
        while (itr.hasNext()) {
            Immoad ad = (Immoad) itr.next();
            String transactionType = ad.getTypeTransaction();
            String buildingType = ad.getTypeBien();
            String location = buildLocation(ad.getCommune(),ad.getCodePostal());
            double price = ad.getPrix();

            // Empty strings are skipped, so a blank transaction, building type or location never
            // becomes a selectable option.
            if (!transactionType.isEmpty() && !transactionsTypes.contains(transactionType)) { transactionsTypes.add(transactionType); }
            if (!buildingType.isEmpty() && !buildingTypes.contains(buildingType)) { buildingTypes.add(buildingType); }
            if (!location.isEmpty() && !locations.contains(location)) { locations.add(location); }
            if (price > maxPrice) { maxPrice = price; }
        }

        // Price steps go every 10000 from 0 up to, but not including, the highest price, and the
        // exact maximum is then added. A maximum of 25000 gives 0, 10000, 20000 and 25000, and a
        // maximum of 20000 gives 0, 10000 and 20000.
        for (double i = 0; i < maxPrice; i +=10000) {
            if (!prices.contains(i)) { prices.add(i); }
        }
        if (!prices.contains(maxPrice)) { prices.add(maxPrice); }

        options.put("transactions", transactionsTypes);
        options.put("buildings", buildingTypes);
        options.put("locations", locations);
        options.put("prices", prices);

        return options;
    }

    // remplit la structure de données qui s'occupe de l'affichage des options de recherche
    private ArrayList<HashMap> initSearchElements() {

        ArrayList<HashMap> searchElements = new ArrayList<HashMap>();

        HashMap<String,Set> options = initSearchOptions();

        // The French format writes a space-type character between thousands and uses a decimal
        // comma, so 25000.0 shows as "25 000" and 25000.5 as "25 000,5". buildCriterias reverses
        // exactly this form, so the locale and the euro suffix must stay consistent with that
        // parsing.
        DecimalFormat kformatter = (DecimalFormat) NumberFormat.getInstance(Locale.FRANCE);
        kformatter.setGroupingSize(3);

        // add transaction types to search filters
        HashMap<String,Object> element = new HashMap<String,Object>();

        // The three text filters allow several choices, while the two price filters are single
        // choice.
        element.put("saveKey",TRANSACTION_SAVE_KEY);
        element.put("buttonId",R.id.transaction_button);
        element.put("multiSelect", true);
        ArrayList<String> values = new ArrayList<String>();
        values.add("Tous");
        Set transactions = options.get("transactions");
        Iterator itr = transactions.iterator();
        while (itr.hasNext()) {
            values.add(((String) itr.next()));
        }
        element.put("values",values);
        element.put("title","Type de transaction");

        searchElements.add(element);

        // add building types to search filters
        element = new HashMap<String,Object>();

        element.put("saveKey",TYPE_SAVE_KEY);
        element.put("buttonId",R.id.type_button);
        element.put("multiSelect", true);
        values = new ArrayList<String>();
        values.add("Tous");
        Set buildings = options.get("buildings");
        itr = buildings.iterator();
        while (itr.hasNext()) {
            values.add(((String) itr.next()));
        }
        element.put("values",values);
        element.put("title","Type de bien");

        searchElements.add(element);

        // add locations to search filters
        element = new HashMap<String,Object>();

        element.put("saveKey",LOCATION_SAVE_KEY);
        element.put("buttonId",R.id.location_button);
        element.put("multiSelect", true);
        values = new ArrayList<String>();
        values.add("Tous");
        Set locations = options.get("locations");
        itr = locations.iterator();
        while (itr.hasNext()) {
            values.add(((String) itr.next()));
        }
        element.put("values",values);
        element.put("title","Localisation");

        searchElements.add(element);

        // add minimum prices to search filters
        element = new HashMap<String,Object>();

        element.put("saveKey",MINPRICE_SAVE_KEY);
        element.put("buttonId",R.id.minprice_button);
        element.put("multiSelect", false);
        values = new ArrayList<String>();
        values.add("Tous");
        Set prices = options.get("prices");
        itr = prices.iterator();
        while (itr.hasNext()) {
            String mp = kformatter.format((Double) itr.next());
            values.add(mp+" €");
        }
        element.put("values",values);
        element.put("title","Prix minimum");

        searchElements.add(element);

        // add maximum prices to search filters
        element = new HashMap<String,Object>();

        element.put("saveKey",MAXPRICE_SAVE_KEY);
        element.put("buttonId",R.id.maxprice_button);
        element.put("multiSelect", false);
        values = new ArrayList<String>();
        values.add("Tous");
        // Uses the same sorted price set as the minimum filter, so both price lists offer
        // identical steps.
        itr = prices.iterator();
        while (itr.hasNext()) {
            String mp = kformatter.format((Double) itr.next());
            values.add(mp+" €");
        }
        element.put("values",values);
        element.put("title","Prix maximum");

        searchElements.add(element);

        return searchElements;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        // create button used to launch search and fetch it from interface
        final Button searchButton = (Button) rootView.findViewById(R.id.searchButton);

        // fetch fragment manager and main activity
        final FragmentManager fm = getFragmentManager();
        // The cast requires the host to be a MainActivity. Its colors map, transacVsType,
        // transacVsLoc and typeVsLoc are all read from it below.
        final MainActivity activity = (MainActivity) getActivity();

        // use stored colors to change design
        TextView transactionLabel = (TextView) rootView.findViewById(R.id.transaction_label);
        TextView typeLabel = (TextView) rootView.findViewById(R.id.type_label);
        TextView locationLabel = (TextView) rootView.findViewById(R.id.location_label);
        TextView minPriceLabel = (TextView) rootView.findViewById(R.id.minprice_label);
        TextView maxPriceLabel = (TextView) rootView.findViewById(R.id.maxprice_label);
        TextView searchTitle = (TextView) rootView.findViewById(R.id.searchTitle);
        // Color.parseColor throws IllegalArgumentException on a value that is not a color string,
        // so the "spirhometitle" entry must hold a valid color.
        transactionLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        typeLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        locationLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        minPriceLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        maxPriceLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        searchTitle.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

        // display search menu
        activity.showSearchMenu = true;
        // The flag is set before invalidateOptionsMenu so that the rebuilt options menu is created
        // after the change.
        activity.invalidateOptionsMenu();

        activity.displayedFragment = this;
        activity.currentFragment = this;

        // create all componants needed to display search filters
        final ArrayList<HashMap> searchElements = initSearchElements();

        // reset each filter and attach its selection dialog to its button
        for (final HashMap<String,Object> element : searchElements) {

            // reset stored selection for this filter
            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);

            // Every time the view is created, all previous choices are wiped to "Tous,". A filter
            // the user never touches therefore yields no criterion in buildCriterias. commit
            // writes synchronously before the buttons become usable.
            sharedPref.edit().putString((String) element.get("saveKey"), "0").commit();
            sharedPref.edit().putString("VALUE_"+element.get("saveKey"), "Tous,").commit();

            // values and element are captured final by the click listener below, so each button
            // keeps the full option list of its own filter.
            final ArrayList<String> values = (ArrayList<String>) element.get("values");
            final Button button = (Button) rootView.findViewById((int)element.get("buttonId"));

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // finalValues starts as the full list and is only ever reassigned, never
                    // modified, so narrowing on one click does not shrink the list for later
                    // clicks.
                    ArrayList<String> finalValues = values;

                    // fetch store values to get selected filters
                    SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);

                    // restrict building types to those matching the selected transaction
                    if (((String)element.get("saveKey")).equals(TYPE_SAVE_KEY)) {

                        // All commas are stripped, so a stored "Tous," becomes "Tous". A multiple
                        // choice such as "A,B," becomes "AB", which is only narrowed if
                        // transacVsType has that exact key.
                        String selectedTransaction = sharedPref.getString("VALUE_"+TRANSACTION_SAVE_KEY,"").replace(",","");
                        if (!selectedTransaction.equals("Tous")) {

                            if (activity.transacVsType.containsKey(selectedTransaction)) {
                                ArrayList<String> allowedValues = activity.transacVsType.get(selectedTransaction);
                                ArrayList<String> possibleValues = new ArrayList<String>();

                                Iterator<String> itr = finalValues.iterator();
                                while (itr.hasNext()) {
                                    String value = itr.next();
                                    if (allowedValues.contains(value)) {
                                        possibleValues.add(value);
                                    }
                                }
                                // When no option matches the allowed list, the full list is kept
                                // rather than showing "Tous" alone. Otherwise "Tous" is put back
                                // at the front of the kept values.
                                if (possibleValues.size() > 0) {
                                    finalValues = new ArrayList<String>();
                                    finalValues.add("Tous");
                                    finalValues.addAll(possibleValues);
                                }
                            }
                        }
                    }

                    // restrict locations to those matching the selected transaction and building type
                    if (((String)element.get("saveKey")).equals(LOCATION_SAVE_KEY)) {

                        // Locations are narrowed in two passes, first by the selected transaction
                        // and then by the selected building type. Because the second pass iterates
                        // over the reassigned finalValues, the result is the intersection of both
                        // allowed lists, unless a pass finds no match.
                        String selectedTransaction = sharedPref.getString("VALUE_"+TRANSACTION_SAVE_KEY,"").replace(",","");
                        if (!selectedTransaction.equals("Tous")) {

                            if (activity.transacVsLoc.containsKey(selectedTransaction)) {
                                ArrayList<String> allowedValues = activity.transacVsLoc.get(selectedTransaction);

                                Iterator<String> itr = finalValues.iterator();
                                ArrayList<String> possibleValues = new ArrayList<String>();
                                while (itr.hasNext()) {
                                    String value = itr.next();
                                    if (allowedValues.contains(value)) {
                                        possibleValues.add(value);
                                    }
                                }
                                if (possibleValues.size() > 0) {
                                    finalValues = new ArrayList<String>();
                                    finalValues.add("Tous");
                                    finalValues.addAll(possibleValues);
                                }
                            }
                        }

                        // The comma stripping and the fallback on no match work the same way as in
                        // the building-type narrowing above.
                        String selectedType = sharedPref.getString("VALUE_"+TYPE_SAVE_KEY,"").replace(",","");
                        if (!selectedType.equals("Tous")) {

                            if (activity.typeVsLoc.containsKey(selectedType)) {
                                ArrayList<String> allowedValues = activity.typeVsLoc.get(selectedType);
                                ArrayList<String> possibleValues = new ArrayList<String>();

                                Iterator<String> itr = finalValues.iterator();
                                while (itr.hasNext()) {
                                    String value = itr.next();
                                    if (allowedValues.contains(value)) {
                                        possibleValues.add(value);
                                    }
                                }
                                if (possibleValues.size() > 0) {
                                    finalValues = new ArrayList<String>();
                                    finalValues.add("Tous");
                                    finalValues.addAll(possibleValues);
                                }
                            }
                        }
                    }

                    // store necessary data to create the dialog with adequate available criterias
                    Bundle bundle = new Bundle();

                    // These bundle keys carry everything SearchDialogFragment receives about the
                    // filter: the possibly narrowed values, the title, the button id, the save key
                    // and the selection mode.
                    bundle.putStringArrayList("values", finalValues);
                    bundle.putString("title",(String)element.get("title"));
                    bundle.putInt("buttonId",button.getId());
                    bundle.putString("saveKey",(String)element.get("saveKey"));
                    bundle.putBoolean("multiSelect",(Boolean)element.get("multiSelect"));

                    SearchDialogFragment searchDialog = new SearchDialogFragment(rootView.getContext(), bundle);
                    searchDialog.show(fm, "SearchDialogFragment");
                }
            });
        }

        // The criteria are built when the button is clicked, so they reflect whatever the dialogs
        // have stored in the preferences by then.
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

                ArrayList<Criteria> criterias = buildCriterias(activity);

                // The search screen is replaced by the results fragment, and the transaction is
                // not added to the back stack.
                fragmentTransaction.replace(R.id.main_container, new SearchResultSectionFragment(criterias));
                fragmentTransaction.commit();

            }
        });

        //Set background color
        rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));

        return rootView;
    }

    /**
     * Reads the five "VALUE_" selections from the same activity preferences the screen uses, since
     * mode 0 is MODE_PRIVATE. A missing value, read as "", and "Tous," both add no criterion, so
     * an empty list means no filtering.
     */
    public ArrayList<Criteria> buildCriterias(MainActivity activity) {
        ArrayList<Criteria> criterias = new ArrayList<Criteria>();

        // criterias
        String TRANSACTION_SAVE_KEY = "transaction_key";
        String TYPE_SAVE_KEY = "type_key";
        String LOCATION_SAVE_KEY = "location_key";
        String MINPRICE_SAVE_KEY = "minprice_key";
        String MAXPRICE_SAVE_KEY = "maxprice_key";

        // fetch save preferences from last user choices
        SharedPreferences sharedPref = activity.getPreferences(0);
        String transactionValues = sharedPref.getString("VALUE_"+TRANSACTION_SAVE_KEY,"");
        String buildingValues = sharedPref.getString("VALUE_"+TYPE_SAVE_KEY,"");
        String locationValues = sharedPref.getString("VALUE_"+LOCATION_SAVE_KEY,"");
        String minPriceValue = sharedPref.getString("VALUE_"+MINPRICE_SAVE_KEY,"");
        String maxPriceValue = sharedPref.getString("VALUE_"+MAXPRICE_SAVE_KEY,"");

        // check values to update searchFilter
        if (!transactionValues.equals("Tous,") && !transactionValues.equals("")) {
            // String.split drops trailing empty strings, so "A,B," yields the array {"A", "B"}.
            String values[] = transactionValues.split(",");
            TransactionTypeCriteria criteria = new TransactionTypeCriteria(values);
            criterias.add(criteria);
        }
        if (!buildingValues.equals("Tous,") && !buildingValues.equals("")) {
            String values[] = buildingValues.split(",");
            BuildingTypeCriteria criteria = new BuildingTypeCriteria(values);
            criterias.add(criteria);
        }

        if (!locationValues.equals("Tous,") && !locationValues.equals("")) {
            String values[] = locationValues.split(",");
            LocationCriteria criteria = new LocationCriteria(values);
            criterias.add(criteria);
        }

        // A price value holds a single formatted choice, unlike the comma-separated text filters,
        // so it is parsed as one number rather than split.
        if (!minPriceValue.equals("Tous,") && !minPriceValue.equals("")) {
            // A stored price such as "25 000,5 €," becomes "25000.5" once the last comma is
            // removed, the decimal comma made a point, and the euro sign and the whitespace, the
            // no-break spaces included, are removed.
            minPriceValue = minPriceValue.replaceAll(",$","").replace(",",".").replace("€","").replaceAll("[\\s\\p{Z}]","");
            // Double.parseDouble throws NumberFormatException if the cleaned text is not a number.
            double value = Double.parseDouble(minPriceValue);
            MinimumPriceCriteria criteria = new MinimumPriceCriteria(value);
            criterias.add(criteria);
        }
        if (!maxPriceValue.equals("Tous,") && !maxPriceValue.equals("")) {
            // Uses the same cleanup as the minimum price, so "20 000 €," becomes 20000.0 before it
            // becomes the maximum bound.
            maxPriceValue = maxPriceValue.replaceAll(",$","").replace(",",".").replace("€","").replaceAll("[\\s\\p{Z}]","");
            double value = Double.parseDouble(maxPriceValue);
            MaximumPriceCriteria criteria = new MaximumPriceCriteria(value);
            criterias.add(criteria);
        }

        return criterias;
    }
}
