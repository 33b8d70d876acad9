/*
 * Builds a motorcycle search form from the ads the activity holds and turns the user's choices
 * into search criteria. initSearchOptions scans every Motoad for distinct brands and the highest
 * price and mileage, and initSearchElements turns those into four option descriptors: brand,
 * maximum mileage, minimum price and maximum price. onCreateView resets each choice in the
 * activity's private preferences and wires each button to open a SearchDialogFragment with its
 * descriptor. The search button calls buildCriterias, which reads the "VALUE_"-prefixed strings
 * back from those preferences and replaces this fragment with a results fragment.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Motoad;
import com.torrolia.regicomauto_990.criterias.Criteria;
import com.torrolia.regicomauto_990.criterias.MarqueCriteria;
import com.torrolia.regicomauto_990.criterias.MaximumKilometrageCriteria;
import com.torrolia.regicomauto_990.criterias.MaximumPriceCriteria;
import com.torrolia.regicomauto_990.criterias.MinimumPriceCriteria;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class MotoSearchSectionFragment extends Fragment {

    /**
     * Each key names one option: stored as is with "0" and with a "VALUE_" prefix for the chosen
     * text, and passed to the dialog as its "saveKey".
     */
    static final String MARQUE_SAVE_KEY     = "marque_key";
    static final String MINPRICE_SAVE_KEY   = "minprice_key";
    static final String MAXPRICE_SAVE_KEY   = "maxprice_key";
    static final String MAXKILOMETRAGE_SAVE_KEY   = "maxkilometrage_key";

    public MotoSearchSectionFragment() {
    }

    /**
     * Returns sets under "marques", "prices" and "kilometrages"; prices hold Double and mileages
     * hold Integer, which the casts in initSearchElements rely on, and both are TreeSets so the
     * ladders come out ascending.
     */
    private HashMap<String, Set> initSearchOptions()
    {
        MainActivity activity = (MainActivity) getActivity();
        HashMap<String, Set> options = new HashMap<>();

        Set marques = new HashSet<>();
        Set prices = new TreeSet<>();
        Set kilometrages = new TreeSet<>();

        // Maxima start at 0, so with no ads each ladder holds only 0.
        double maxPrice = 0;
        int maxKilometrage = 0;

        HashMap<Integer, Content> ads = activity.getContentsByType("Motoad");
        Iterator<Content> itr = ads.values().iterator();
        while(itr.hasNext()) {
            Motoad ad    = (Motoad) itr.next();
            String marque       = ad.getMarque();
            double price        = ad.getPrix();
            int kilometrage     = ad.getKilometrage();

            // Blank brands are skipped; brands go into a HashSet, so their listed order is not
            // sorted.
            if(!marque.equals("") && !marques.contains(marque))
                marques.add(marque);

            if(price > maxPrice)
                maxPrice = price;

            if(kilometrage > maxKilometrage)
                maxKilometrage = kilometrage;
        }

        // Ladder of 10000 steps below the maximum, then the maximum itself: a top price of 25000
        // gives 0, 10000, 20000, 25000. A top of exactly 20000 stops the loop at 10000 and adds
        // 20000 once below.
        for(double i = 0; i < maxPrice; i += 10000)
        {
            if(!prices.contains(i))
                prices.add(i);
        }

        if(!prices.contains(maxPrice))
            prices.add(maxPrice);

        // Same ladder for mileage, using int steps so the set holds Integer values.
        for(int j = 0; j < maxKilometrage; j += 10000)
        {
            if(!kilometrages.contains(j))
                kilometrages.add(j);
        }

        if(!kilometrages.contains(maxKilometrage))
            kilometrages.add(maxKilometrage);

        options.put("marques", marques);
        options.put("prices", prices);
        options.put("kilometrages", kilometrages);

        return options;
    }

    /**
     * Each descriptor map holds saveKey, buttonId, multiSelect, values and title; every values
     * list starts with "Tous", the no-filter choice.
     */
    private ArrayList<HashMap> initSearchElements()
    {
        ArrayList<HashMap> searchElements = new ArrayList<>();

        HashMap<String, Set> options = initSearchOptions();

        // French formatting groups thousands with a space-type separator and uses a decimal comma,
        // so 25000 shows as "25 000"; buildCriterias undoes exactly this.
        DecimalFormat kformatter = (DecimalFormat) NumberFormat.getInstance(Locale.FRANCE);
        kformatter.setGroupingSize(3);

        // marque search
        HashMap<String, Object> marqueElement = new HashMap<>();
        marqueElement.put("saveKey", MARQUE_SAVE_KEY);
        marqueElement.put("buttonId", R.id.marque_button);
        // Only the brand option allows several choices; the others are single-choice.
        marqueElement.put("multiSelect", true);

        ArrayList<String> marqueValues = new ArrayList<>();
        marqueValues.add("Tous");
        Set marques = options.get("marques");
        Iterator itr = marques.iterator();
        while (itr.hasNext()) {
            marqueValues.add((String) itr.next());
        }

        marqueElement.put("values", marqueValues);
        marqueElement.put("title", "Marque");
        searchElements.add(marqueElement);


        // maximum kilometrage search
        HashMap<String, Object> kilometrageElement = new HashMap<>();
        kilometrageElement.put("saveKey", MAXKILOMETRAGE_SAVE_KEY);
        kilometrageElement.put("buttonId", R.id.maxkilometrage_button);
        kilometrageElement.put("multiSelect", false);

        ArrayList<String> kilometrageValues = new ArrayList<>();
        kilometrageValues.add("Tous");
        Set kilometrages = options.get("kilometrages");
        itr = kilometrages.iterator();
        while (itr.hasNext()) {
            // Unboxes the Integer stored by initSearchOptions.
            int km = (int) itr.next();
            String s = "";
            // Adds "s" for values above 1, so 0 shows as "0 km" and 20000 as "20 000 kms".
            if (km > 1)
                s += "s";

            String kv = kformatter.format(km);
            kilometrageValues.add(kv + " km" + s);
        }

        kilometrageElement.put("values", kilometrageValues);
        kilometrageElement.put("title", "Kilométrage maximum");
        searchElements.add(kilometrageElement);

        // min price search
        HashMap<String, Object> minPriceElement = new HashMap<>();
        minPriceElement.put("saveKey", MINPRICE_SAVE_KEY);
        minPriceElement.put("buttonId", R.id.minprice_button);
        minPriceElement.put("multiSelect", false);

        ArrayList<String> minPriceValues = new ArrayList<>();
        minPriceValues.add("Tous");
        Set prices = options.get("prices");
        itr = prices.iterator();
        while (itr.hasNext()) {
            // Unboxes the Double stored by initSearchOptions.
            double p = (double) itr.next();

            String mp = kformatter.format(p);
            minPriceValues.add(mp + " €");
        }

        minPriceElement.put("values", minPriceValues);
        minPriceElement.put("title", "Prix minimum");
        searchElements.add(minPriceElement);

        // max price search
        HashMap<String, Object> maxPriceElement = new HashMap<>();
        maxPriceElement.put("saveKey", MAXPRICE_SAVE_KEY);
        maxPriceElement.put("buttonId", R.id.maxprice_button);
        maxPriceElement.put("multiSelect", false);

        ArrayList<String> maxPriceValues = new ArrayList<>();
        maxPriceValues.add("Tous");
        // The maximum-price list reuses the same price ladder as the minimum-price list.
        itr = prices.iterator();
        while (itr.hasNext()) {
            double p = (double) itr.next();

            String mp = kformatter.format(p);
            maxPriceValues.add(mp + " €");
        }

        maxPriceElement.put("values", maxPriceValues);
        maxPriceElement.put("title", "Prix maximum");
        searchElements.add(maxPriceElement);

        return searchElements;
    }

    /**
     * Inflates the form, colours its labels and background from the activity's colour map, and
     * registers itself as the activity's current fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_moto_search, container, false);
        final Button searchButton = (Button) rootView.findViewById(R.id.searchButton);
        final FragmentManager fm = getFragmentManager();
        final MainActivity activity = (MainActivity) getActivity();

        TextView marqueLabel = (TextView) rootView.findViewById(R.id.marque_label);
        TextView minPriceLabel = (TextView) rootView.findViewById(R.id.minprice_label);
        TextView maxPriceLabel = (TextView) rootView.findViewById(R.id.maxprice_label);
        TextView maxKilometrageLabel = (TextView) rootView.findViewById(R.id.maxkilometrage_label);
        TextView searchTitle = (TextView) rootView.findViewById(R.id.searchTitle);

        marqueLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        minPriceLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        maxPriceLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        maxKilometrageLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        searchTitle.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

        // displays search actionbar menu
        activity.showSearchMenu = true;
        // The flag is set before invalidating so the rebuilt options menu shows the search
        // actions.
        activity.invalidateOptionsMenu();

        activity.displayedFragment = this;
        activity.currentFragment = this;

        // initialises search elements
        ArrayList<HashMap> searchElements = initSearchElements();

        // Runs on every view creation, so returning to this screen clears any earlier selection;
        // each write is committed synchronously.
        for(final HashMap<String, Object> element : searchElements) {
            // resets data in shared preferences file
            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            sharedPref.edit().putString((String) element.get("saveKey"), "0").commit();

            // resets value in sharedpreferences
            sharedPref.edit().putString("VALUE_" + element.get("saveKey"), "Tous,").commit();

            // The values list and element map are captured by the click listener, so each button
            // opens its own option list.
            final ArrayList<String> values = (ArrayList<String>) element.get("values");
            final Button button = (Button) rootView.findViewById((int) element.get("buttonId"));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<String> finalValues = values;
                    getActivity().getPreferences(Context.MODE_PRIVATE);

                    // The bundle carries the descriptor's fields to the dialog, including the save
                    // key for that option.
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("values", finalValues);
                    bundle.putString("title", (String) element.get("title"));
                    bundle.putInt("buttonId", button.getId());
                    bundle.putString("saveKey", (String) element.get("saveKey"));
                    bundle.putBoolean("multiSelect", (boolean) element.get("multiSelect"));

                    // A new dialog is built on each click.
                    SearchDialogFragment searchDialog = new SearchDialogFragment(rootView.getContext(), bundle);

                    // displays search dialog
                    searchDialog.show(fm, "SearchDialogFragment");
                }
            });
        }

        searchButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // open results fragment
                        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                        // Criteria are read from preferences at click time, so they reflect
                        // whatever was stored since the reset in onCreateView.
                        ArrayList<Criteria> criterias = buildCriterias(activity);
                        // The results fragment replaces this one in main_container.
                        fragmentTransaction.replace(R.id.main_container, new MotoSearchResultSectionFragment(criterias));
                        fragmentTransaction.commit();
                    }
                }
        );

        rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));

        return rootView;
    }

    /**
     * Returns criteria in the order brand, maximum mileage, minimum price, maximum price. An
     * option whose stored text is "Tous," or missing (read as "") adds no criterion.
     */
    public ArrayList<Criteria> buildCriterias(MainActivity activity)
    {
        ArrayList<Criteria> criterias = new ArrayList<>();

        SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
        String marqueValues = sharedPref.getString("VALUE_" + MARQUE_SAVE_KEY, "");
        String minPriceValue = sharedPref.getString("VALUE_" + MINPRICE_SAVE_KEY, "");
        String maxPriceValue = sharedPref.getString("VALUE_" + MAXPRICE_SAVE_KEY, "");
        String maxKilometrageValue = sharedPref.getString("VALUE_" + MAXKILOMETRAGE_SAVE_KEY, "");

        if(!marqueValues.equals("Tous,") && !marqueValues.equals("")) {
            // marque
            String[] marques = marqueValues.split(",");
            MarqueCriteria criteria = new MarqueCriteria(marques);

            criterias.add(criteria);
        }

        if(!maxKilometrageValue.equals("Tous,") && !maxKilometrageValue.equals("")) {
            // maximum kilometrage
            int maxKilometrage = Integer.parseInt(
                    maxKilometrageValue
                            .replace(",", "")
                            .replace("km", "")
                            .replace("s", "")
                            .replaceAll("[\\s\\p{Z}]",""));
            MaximumKilometrageCriteria criteria = new MaximumKilometrageCriteria(maxKilometrage);

            criterias.add(criteria);
        }

        if(!minPriceValue.equals("Tous,") && !minPriceValue.equals("")) {
            // minimum price
            double minPrice = Double.parseDouble(
                    minPriceValue
                            .replaceAll(",$", "")
                            .replace(",", ".")
                            .replace("€", "")
                            .replaceAll("[\\s\\p{Z}]",""));
            MinimumPriceCriteria criteria = new MinimumPriceCriteria(minPrice);

            criterias.add(criteria);
        }

        if(!maxPriceValue.equals("Tous,") && !maxPriceValue.equals("")) {
            // maximum price
            double maxPrice = Double.parseDouble(
                    maxPriceValue
                            .replaceAll(",$", "")
                            .replace(",", ".")
                            .replace("€", "")
                            .replaceAll("[\\s\\p{Z}]",""));
            MaximumPriceCriteria criteria = new MaximumPriceCriteria(maxPrice);

            criterias.add(criteria);
        }

        return criterias;
    }
}
