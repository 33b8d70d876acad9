/*
 * Builds a vehicle-ad search form from the ads held by the hosting MainActivity, lets the user
 * pick values for each field through a dialog, and turns the stored picks into criteria for a
 * result fragment. initSearchOptions scans every Autoad for distinct values and upper bounds.
 * initSearchElements turns those into eight field descriptors, and onCreateView wires each
 * descriptor to its button. Picks live in the activity's private SharedPreferences under "VALUE_"
 * plus a save key, as comma-terminated text, and onCreateView resets them all to "Tous," each time
 * the view is built. Clicking the marque, modele, energie or année button narrows that list by the
 * picks already stored for the fields before it, and the search button hands buildCriterias'
 * result to AutoSearchResultSectionFragment.
 */
package com.torrolia.regicomauto_990.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.criterias.AnneeModeleCriteria;
import com.torrolia.regicomauto_990.criterias.CarrosserieCriteria;
import com.torrolia.regicomauto_990.criterias.Criteria;
import com.torrolia.regicomauto_990.criterias.EnergieCriteria;
import com.torrolia.regicomauto_990.criterias.MarqueCriteria;
import com.torrolia.regicomauto_990.criterias.MaximumKilometrageCriteria;
import com.torrolia.regicomauto_990.criterias.MaximumPriceCriteria;
import com.torrolia.regicomauto_990.criterias.MinimumPriceCriteria;
import com.torrolia.regicomauto_990.criterias.ModeleCriteria;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps no instance state of its own; everything shared between the field buttons, the search
 * button and buildCriterias goes through the activity's preferences and the MainActivity fields it
 * reads.
 */
public class AutoSearchSectionFragment extends Fragment {

    /**
     * Each save key identifies one search field. onCreateView stores "0" under the key itself and
     * the selection text under "VALUE_" plus the key. The click filters and buildCriterias read
     * only the "VALUE_" form.
     */
    static final String CARROSSERIE_SAVE_KEY = "carrosserie_key";
    static final String MARQUE_SAVE_KEY = "marque_key";
    static final String MODELE_SAVE_KEY = "modele_key";
    static final String ENERGIE_SAVE_KEY = "energie_key";
    static final String ANNEEMODELE_SAVE_KEY = "anneemodele_key";
    static final String MAXKILOMETRAGE_SAVE_KEY = "maxkilometrage_key";
    static final String MINPRICE_SAVE_KEY = "minprice_key";
    static final String MAXPRICE_SAVE_KEY = "maxprice_key";

    /**
     * Makes one pass over the activity's Autoad contents and returns seven sets keyed by the names
     * that initSearchElements looks up. Text fields and years are gathered as distinct values.
     * Price and mileage become ascending steps of 10000 up to the largest value seen.
     */
    private HashMap<String,Set> initSearchOptions()
    {
        // The cast requires the hosting activity to be a MainActivity; any other host raises
        // ClassCastException here.
        final MainActivity activity = (MainActivity) getActivity();

        HashMap<String,Set> options = new HashMap<String, Set>();

        // HashSet gives no iteration order, so carrosseries, marques, modeles, energies and years
        // reach the dialog in an unspecified order, not sorted.
        Set carrosseries = new HashSet();
        Set marques = new HashSet();
        Set modeles = new HashSet();
        Set annees = new HashSet();
        Set energies = new HashSet();
        // Prices and mileages use TreeSet so their steps iterate in ascending numeric order, which
        // the single-choice lists rely on for reading low to high.
        Set prices = new TreeSet();
        Set kilometrages = new TreeSet();
        // Both maxima start at 0, so with no ads, or only non-positive values, the step loops
        // below add nothing and each set ends up holding just 0.
        double maxPrice = 0;
        int maxKilometrage = 0;

        // Only the map's values are used. Every value is cast to Autoad, so this type key must
        // yield only Autoad instances.
        HashMap<Integer,Content> autoads = activity.getContentsByType("Autoad");
        Iterator itr = autoads.values().iterator();
        while (itr.hasNext())
        {
            Autoad ad = (Autoad)itr.next();
            String carrosserie = ad.getTypeCarrosserie();
            String marque = ad.getMarque();
            String modele = ad.getModele();
            String energie = ad.getEnergie();
            int annee = ad.getAnneeModele();
            int kilometrage = ad.getKilometrage();
            double price = ad.getPrix();

            // Empty strings are skipped so no blank choice appears in the carrosserie, marque,
            // modele or energie lists.
            if (!carrosserie.isEmpty() && !carrosseries.contains(carrosserie))
            {
                carrosseries.add(carrosserie);
            }
            if (!marque.isEmpty() && !marques.contains(marque))
            {
                marques.add(marque);
            }
            if (!modele.isEmpty() && !modeles.contains(modele))
            {
                modeles.add(modele);
            }
            if (!energie.isEmpty() && !energies.contains(energie))
            {
                energies.add(energie);
            }
            // A year of 0 or below counts as unknown and is left out of the année choices.
            if (annee > 0 && !annees.contains(annee))
            {
                annees.add(annee);
            }
            // Only the largest price and mileage are kept; the individual values never become
            // choices themselves.
            if (price > maxPrice)
            {
                maxPrice = price;
            }
            if (kilometrage > maxKilometrage)
            {
                maxKilometrage = kilometrage;
            }
        }

        // prices
        for (double i = 0; i < maxPrice ; i += 10000)
        {
            if (!prices.contains(i))
            {
                prices.add(i);
            }
        }
        // Appends the maximum itself as the top step, so 35000 completes the list above. When the
        // maximum is an exact multiple, such as 30000, the loop stops at 20000 and this adds
        // 30000.
        if (!prices.contains(maxPrice))
        {
            prices.add(maxPrice);
        }
        // kilometrages
        for (int j = 0; j < maxKilometrage ; j += 10000)
        {
            if (!kilometrages.contains(j))
            {
                kilometrages.add(j);
            }
        }
        if (!kilometrages.contains(maxKilometrage))
        {
            kilometrages.add(maxKilometrage);
        }

        // These seven names are the only keys initSearchElements reads; renaming one here without
        // renaming it there yields a null set and a NullPointerException when it is iterated.
        options.put("carrosseries",carrosseries);
        options.put("marques",marques);
        options.put("modeles",modeles);
        options.put("energies",energies);
        options.put("annees",annees);
        options.put("kilometrages",kilometrages);
        options.put("prices",prices);

        return options;
    }

    /**
     * Returns eight descriptors in form order: carrosserie, marque, modele, energie, année,
     * maximum mileage, minimum price and maximum price. Each descriptor holds saveKey, buttonId,
     * multiSelect, values and title. onCreateView uses them to reset preferences, find the button
     * and fill the dialog bundle.
     */
    private ArrayList<HashMap> initSearchElements()
    {
        ArrayList<HashMap> searchElements = new ArrayList<HashMap>();

        HashMap<String,Set> options = initSearchOptions();

        // The French locale groups thousands with a space character and uses a comma as the
        // decimal separator. buildCriterias depends on this when it strips \p{Z} and turns the
        // decimal comma back into a point.
        DecimalFormat kformatter = (DecimalFormat)NumberFormat.getInstance(Locale.FRANCE);
        kformatter.setGroupingSize(3);

        // The map is typed Object so it can carry a String, an int resource id, a Boolean and a
        // list. onCreateView casts each entry back to its type.
        HashMap<String,Object> element = new HashMap<String, Object>();
        element.put("saveKey",CARROSSERIE_SAVE_KEY);
        element.put("buttonId",R.id.carrosserie_button);
        element.put("multiSelect", true);
        ArrayList<String> carrosserieValues = new ArrayList<String>();
        // Every value list starts with "Tous" at index 0; the click filters rebuild lists with
        // "Tous" first as well.
        carrosserieValues.add("Tous");
        Set carrosseries = options.get("carrosseries");
        Iterator itr = carrosseries.iterator();
        while (itr.hasNext())
        {
            carrosserieValues.add((String)itr.next());
        }
        element.put("values",carrosserieValues);
        element.put("title","Type de carrosserie");

        searchElements.add(element);

        element = new HashMap<String,Object>();
        element.put("saveKey",MARQUE_SAVE_KEY);
        element.put("buttonId",R.id.marque_button);
        element.put("multiSelect", true);
        ArrayList<String> marqueValues = new ArrayList<String>();
        marqueValues.add("Tous");
        Set marques = options.get("marques");
        itr = marques.iterator();
        while (itr.hasNext())
        {
            marqueValues.add((String)itr.next());
        }
        element.put("values",marqueValues);
        element.put("title","Marque");

        searchElements.add(element);

        element = new HashMap<String,Object>();
        element.put("saveKey",MODELE_SAVE_KEY);
        element.put("buttonId",R.id.modele_button);
        element.put("multiSelect", true);
        ArrayList<String> modeleValues = new ArrayList<String>();
        modeleValues.add("Tous");
        Set modeles = options.get("modeles");
        itr = modeles.iterator();
        while (itr.hasNext())
        {
            modeleValues.add((String)itr.next());
        }
        element.put("values",modeleValues);
        element.put("title","Modèle");

        searchElements.add(element);

        element = new HashMap<String,Object>();
        element.put("saveKey",ENERGIE_SAVE_KEY);
        element.put("buttonId",R.id.energie_button);
        element.put("multiSelect", true);
        ArrayList<String> energieValues = new ArrayList<String>();
        energieValues.add("Tous");
        Set energies = options.get("energies");
        itr = energies.iterator();
        while (itr.hasNext())
        {
            energieValues.add((String)itr.next());
        }
        element.put("values",energieValues);
        element.put("title","Energie");

        searchElements.add(element);

        element = new HashMap<String,Object>();
        element.put("saveKey",ANNEEMODELE_SAVE_KEY);
        element.put("buttonId",R.id.anneemodele_button);
        element.put("multiSelect", true);
        ArrayList<String> anneeValues = new ArrayList<String>();
        anneeValues.add("Tous");
        Set annees = options.get("annees");
        itr = annees.iterator();
        while (itr.hasNext())
        {
            // Years are stored as Integer but turned into strings here, so all dialog values and
            // the année lookups in the click filter compare as strings.
            anneeValues.add(Integer.toString((Integer)itr.next()));
        }
        element.put("values",anneeValues);
        element.put("title","Année modèle");

        searchElements.add(element);

        element = new HashMap<String,Object>();
        element.put("saveKey",MAXKILOMETRAGE_SAVE_KEY);
        element.put("buttonId",R.id.maxkilometrage_button);
        // The three range fields are single choice, because buildCriterias parses a single number
        // from their stored text.
        element.put("multiSelect", false);
        ArrayList<String> kilometrageValues = new ArrayList<String>();
        kilometrageValues.add("Tous");
        // initSearchOptions keeps the mileages in a TreeSet, so the steps are ascending.
        Set kilometrages = options.get("kilometrages");
        itr = kilometrages.iterator();
        while (itr.hasNext())
        {
            int km = (Integer)itr.next();
            // Adds the plural "s" above 1. For example, 0 gives "0 km", while 120000 gives "120
            // 000 kms" with the locale's grouping space.
            String s = (km > 1)?"s":"";
            String kv = kformatter.format(km);
            // The label is the only place the mileage lives in the list. buildCriterias recovers
            // the number by removing exactly the "km", "s", commas and spaces added here.
            kilometrageValues.add(""+kv + " km"+s);
        }
        element.put("values",kilometrageValues);
        element.put("title","Kilométrage maximum");

        searchElements.add(element);

        element = new HashMap<String,Object>();
        // The minimum and maximum price fields share the same price steps.
        element.put("saveKey",MINPRICE_SAVE_KEY);
        element.put("buttonId",R.id.minprice_button);
        element.put("multiSelect", false);
        ArrayList<String> minPriceValues = new ArrayList<String>();
        minPriceValues.add("Tous");
        Set prices = options.get("prices");
        itr = prices.iterator();
        while (itr.hasNext())
        {
            // A price of 30000.0 formats as "30 000" and gets " €" appended. Fractional prices
            // keep a comma decimal, for example "35 000,5 €".
            String mp = kformatter.format((Double)itr.next());
            minPriceValues.add(""+mp + " €");
        }
        element.put("values",minPriceValues);
        element.put("title","Prix minimum");

        searchElements.add(element);

        element = new HashMap<String,Object>();
        element.put("saveKey",MAXPRICE_SAVE_KEY);
        element.put("buttonId",R.id.maxprice_button);
        element.put("multiSelect", false);
        ArrayList<String> maxPriceValues = new ArrayList<String>();
        maxPriceValues.add("Tous");
        // A fresh iterator over the same set, so the maximum price list matches the minimum price
        // list value for value.
        itr = prices.iterator();
        while (itr.hasNext())
        {
            String mp = kformatter.format((Double)itr.next());
            maxPriceValues.add(""+mp + " €");
        }
        element.put("values",maxPriceValues);
        element.put("title","Prix maximum");

        searchElements.add(element);




        return searchElements;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form, colours it from the activity's colour map and registers the fragment
        // with MainActivity. It then resets every stored selection and attaches a click listener
        // to each field button and to the search button.
        final View rootView = inflater.inflate(R.layout.fragment_auto_search, container, false);

        Button searchButton = (Button)rootView.findViewById(R.id.searchButton);

        // Captured for the dialogs opened from the button listeners.
        final FragmentManager fm = getFragmentManager();
        final MainActivity activity = (MainActivity) getActivity();

        // colorize text elements
        TextView carrosserieLabel = (TextView)rootView.findViewById(R.id.carrosserie_label);
        TextView marqueLabel = (TextView)rootView.findViewById(R.id.marque_label);
        TextView modeleLabel = (TextView)rootView.findViewById(R.id.modele_label);
        TextView energieLabel = (TextView)rootView.findViewById(R.id.energie_label);
        TextView anneemodeleLabel = (TextView)rootView.findViewById(R.id.anneemodele_label);
        TextView maxKilometrageLabel = (TextView)rootView.findViewById(R.id.maxkilometrage_label);
        TextView minPriceLabel = (TextView)rootView.findViewById(R.id.minprice_label);
        TextView maxPriceLabel = (TextView)rootView.findViewById(R.id.maxprice_label);
        TextView searchTitle = (TextView)rootView.findViewById(R.id.searchTitle);
        // All nine texts take the activity's "spirhometitle" colour string. Color.parseColor
        // throws IllegalArgumentException if that string is not a colour it recognises.
        carrosserieLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        marqueLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        modeleLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        energieLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        anneemodeleLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        maxKilometrageLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        minPriceLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        maxPriceLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        searchTitle.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

        // Sets the flag before invalidateOptionsMenu so the menu is rebuilt while showSearchMenu
        // is already true.
        activity.showSearchMenu = true;
        activity.invalidateOptionsMenu();

        // Records this fragment as both the displayed and the current fragment on the activity.
        activity.displayedFragment = this;
        activity.currentFragment = this;

        // Each descriptor is final in the loop so the anonymous listener can read its saveKey,
        // title and multiSelect when clicked.
        ArrayList<HashMap> searchElements = initSearchElements();
        for (final HashMap<String,Object> element : searchElements)
        {
            // reset the saved selection of each search element
            final ArrayList<String> values;
            // Runs for every field each time the view is created, so returning to this screen
            // always starts with no filters. Each commit writes synchronously before the next
            // step.
            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            sharedPref.edit().putString((String)element.get("saveKey"),"0").commit();
            // "Tous," is the stored form meaning no filter. It splits to just "Tous", which every
            // filter below ignores, and buildCriterias skips it exactly.
            sharedPref.edit().putString("VALUE_"+element.get("saveKey"),"Tous,").commit();
            // The full choice list from initSearchElements; the click handler narrows a working
            // copy reference and never edits this list.
            values = (ArrayList<String>)element.get("values");
            final Button button = (Button)rootView.findViewById((Integer)element.get("buttonId"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finalValues starts as the full list; a branch below replaces it only when it
                    // found at least one matching value, otherwise the dialog shows everything.
                    ArrayList<String> allValues = values;
                    ArrayList<String> finalValues = allValues;
                    SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
                    // The marque list is narrowed only by the stored carrosserie picks.
                    if ((((String)element.get("saveKey")).equals(MARQUE_SAVE_KEY)))
                    {
                        // String.split drops the trailing empty piece, so "Berline,SUV," yields
                        // two types and "Tous," yields only "Tous". An empty stored string yields
                        // one empty entry, which typeVsMarque is unlikely to contain and which is
                        // then skipped.
                        String selectedTypes[] = sharedPref.getString("VALUE_"+CARROSSERIE_SAVE_KEY,"").split(",");
                        ArrayList<String> typePossibleValue = new ArrayList<String>();
                        ArrayList<String> allowedValues;
                        for (int x = 0 ; x < selectedTypes.length; x++)
                        {
                            String selectedType = selectedTypes[x];
                            // Types missing from typeVsMarque contribute nothing rather than
                            // failing.
                            if (!selectedType.equals("Tous") && activity.typeVsMarque.containsKey(selectedType))
                            {
                                allowedValues = activity.typeVsMarque.get(selectedType);
                                // Keeps values in the order of the full list, so the narrowed list
                                // preserves the dialog's original order.
                                Iterator itr = allValues.iterator();
                                while (itr.hasNext()) {
                                    String value = (String) itr.next();
                                    if (allowedValues.contains(value))
                                    {
                                        typePossibleValue.add(value);
                                    }
                                }
                            }
                        }
                        // If the selected types matched no marque, the full list is kept instead
                        // of an empty one.
                        if (typePossibleValue.size() > 0)
                        {
                            finalValues = new ArrayList<String>();
                            finalValues.add("Tous");
                            for (String possible : typePossibleValue)
                            {
                                // Two selected types can allow the same marque, so duplicates are
                                // removed while rebuilding. For example, types allowing [A,B] and
                                // [B,C] give Tous, A, B, C.
                                if (!finalValues.contains(possible))
                                {
                                    finalValues.add(possible);
                                }
                            }
                        }
                    }
                    // The modele list is narrowed by the stored carrosserie picks and then the
                    // stored marque picks. Within one field the allowed values are united; across
                    // fields they are intersected.
                    if ((((String)element.get("saveKey")).equals(MODELE_SAVE_KEY)))
                    {
                        ArrayList<String> allowedValues;
                        // get selected type
                        String selectedTypes[] = sharedPref.getString("VALUE_"+CARROSSERIE_SAVE_KEY,"").split(",");
                        ArrayList<String> typePossibleValues = new ArrayList<String>();
                        for (int x = 0 ; x < selectedTypes.length; x++)
                        {
                            String selectedType = selectedTypes[x];
                            Log.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","selected type : "+selectedType);
                            if (!selectedType.equals("Tous") && activity.typeVsModele.containsKey(selectedType))
                            {
                                allowedValues = activity.typeVsModele.get(selectedType);
                                // finalValues still equals the full list here, because it is only
                                // reassigned after both collection loops.
                                Iterator itr = finalValues.iterator();
                                while (itr.hasNext()) {
                                    String value = (String) itr.next();
                                    if (allowedValues.contains(value))
                                    {
                                        typePossibleValues.add(value);
                                        Log.d("====================================","add possible value (from type)"+value);
                                    }
                                }
                            }
                        }
                        // get selected marque
                        String selectedMarques[] = sharedPref.getString("VALUE_"+MARQUE_SAVE_KEY,"").split(",");
                        ArrayList<String> marquePossibleValues = new ArrayList<String>();
                        for (int x = 0 ; x < selectedMarques.length; x++)
                        {
                            String selectedMarque = selectedMarques[x];
                            Log.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","selected marque : "+selectedMarque);
                            if (!selectedMarque.equals("Tous") && activity.marqueVsModele.containsKey(selectedMarque))
                            {
                                allowedValues = activity.marqueVsModele.get(selectedMarque);
                                Iterator itr = finalValues.iterator();
                                while (itr.hasNext())
                                {
                                    String value = (String)itr.next();
                                    if (allowedValues.contains(value))
                                    {
                                        marquePossibleValues.add(value);
                                        Log.d("====================================","add possible value (from marque) "+value);
                                    }
                                }
                            }
                        }
                        // The type-only result is applied first; the marque step below may replace
                        // it.
                        if (typePossibleValues.size() > 0)
                        {
                            finalValues = new ArrayList<String>();
                            finalValues.add("Tous");
                            for (String possible : typePossibleValues)
                            {
                                Log.d("====================================","final possible "+possible);
                                if (!finalValues.contains(possible))
                                {
                                    finalValues.add(possible);
                                }
                            }
                        }
                        // When marques matched, the list is rebuilt from the marque matches,
                        // keeping only those the type step also found. For example, type matches
                        // [A,B] and marque matches [B,C] give Tous, B. If the two sets share
                        // nothing, only "Tous" remains.
                        if (marquePossibleValues.size() > 0)
                        {
                            finalValues = new ArrayList<String>();
                            finalValues.add("Tous");
                            for (String possible : marquePossibleValues)
                            {
                                // An empty type result means no type constraint, so every marque
                                // match passes.
                                if ((typePossibleValues.size() != 0) && (!typePossibleValues.contains(possible)))
                                {
                                    continue;
                                }
                                Log.d("====================================","final possible "+possible);
                                if (!finalValues.contains(possible))
                                {
                                    finalValues.add(possible);
                                }
                            }
                        }
                    }
                    // The energie list is narrowed by the stored carrosserie, marque and modele
                    // picks, with the same union-within and intersection-across rule as modele.
                    if ((((String)element.get("saveKey")).equals(ENERGIE_SAVE_KEY)))
                    {
                        ArrayList<String> allowedValues;
                        // get selected type
                        String selectedTypes[] = sharedPref.getString("VALUE_"+CARROSSERIE_SAVE_KEY,"").split(",");
                        ArrayList<String> typePossibleValues = new ArrayList<String>();
                        for (int x = 0 ; x < selectedTypes.length; x++)
                        {
                            String selectedType = selectedTypes[x];
                            Log.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","selected type : "+selectedType);
                            if (!selectedType.equals("Tous") && activity.typeVsEnergie.containsKey(selectedType))
                            {
                                allowedValues = activity.typeVsEnergie.get(selectedType);
                                Iterator itr = finalValues.iterator();
                                while (itr.hasNext()) {
                                    String value = (String) itr.next();
                                    if (allowedValues.contains(value))
                                    {
                                        typePossibleValues.add(value);
                                        Log.d("====================================","add possible value (from type)"+value);
                                    }
                                }
                            }
                        }
                        // get selected marque
                        String selectedMarques[] = sharedPref.getString("VALUE_"+MARQUE_SAVE_KEY,"").split(",");
                        ArrayList<String> marquePossibleValues = new ArrayList<String>();
                        for (int x = 0 ; x < selectedMarques.length; x++)
                        {
                            String selectedMarque = selectedMarques[x];
                            Log.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","selected marque : "+selectedMarque);
                            if (!selectedMarque.equals("Tous") && activity.marqueVsEnergie.containsKey(selectedMarque))
                            {
                                allowedValues = activity.marqueVsEnergie.get(selectedMarque);
                                Iterator itr = finalValues.iterator();
                                while (itr.hasNext())
                                {
                                    String value = (String)itr.next();
                                    if (allowedValues.contains(value))
                                    {
                                        marquePossibleValues.add(value);
                                        Log.d("====================================","add possible value (from marque) "+value);
                                    }
                                }
                            }
                        }
                        // get selected modele
                        String selectedModeles[] = sharedPref.getString("VALUE_"+MODELE_SAVE_KEY,"").split(",");
                        ArrayList<String> modelePossibleValues = new ArrayList<String>();
                        for (int x = 0 ; x < selectedModeles.length; x++)
                        {
                            String selectedModele = selectedModeles[x];
                            Log.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","selected modele : "+selectedModele);
                            // Uses the stored modele picks, which may be any modele the modele
                            // dialog offered.
                            if (!selectedModele.equals("Tous") && activity.modeleVsEnergie.containsKey(selectedModele))
                            {
                                allowedValues = activity.modeleVsEnergie.get(selectedModele);
                                Iterator itr = finalValues.iterator();
                                while (itr.hasNext())
                                {
                                    String value = (String)itr.next();
                                    if (allowedValues.contains(value))
                                    {
                                        modelePossibleValues.add(value);
                                        Log.d("====================================","add possible value (from modele) "+value);
                                    }
                                }
                            }
                        }
                        // Each later step replaces the list built by the earlier one but filters
                        // against every non-empty earlier result, so the last non-empty step gives
                        // the intersection.
                        if (typePossibleValues.size() > 0)
                        {
                            finalValues = new ArrayList<String>();
                            finalValues.add("Tous");
                            for (String possible : typePossibleValues)
                            {
                                Log.d("====================================","final possible "+possible);
                                if (!finalValues.contains(possible))
                                {
                                    finalValues.add(possible);
                                }
                            }
                        }
                        if (marquePossibleValues.size() > 0)
                        {
                            finalValues = new ArrayList<String>();
                            finalValues.add("Tous");
                            for (String possible : marquePossibleValues)
                            {
                                if ((typePossibleValues.size() != 0) && (!typePossibleValues.contains(possible)))
                                {
                                    continue;
                                }
                                Log.d("====================================","final possible "+possible);
                                if (!finalValues.contains(possible))
                                {
                                    finalValues.add(possible);
                                }
                            }
                        }
                        // A modele match survives only if it is also in every non-empty type and
                        // marque result. For example, types [Diesel,Essence], marques [Diesel] and
                        // modeles [Diesel,Electrique] give Tous, Diesel.
                        if (modelePossibleValues.size() > 0)
                        {
                            finalValues = new ArrayList<String>();
                            finalValues.add("Tous");
                            for (String possible : modelePossibleValues)
                            {
                                if (((typePossibleValues.size() != 0)&&(!typePossibleValues.contains(possible))) ||
                                    ((marquePossibleValues.size() != 0)&&(!marquePossibleValues.contains(possible))))
                                {
                                    continue;
                                }
                                Log.d("====================================","final possible "+possible);
                                if (!finalValues.contains(possible))
                                {
                                    finalValues.add(possible);
                                }
                            }
                        }
                    }

                    // The année list is narrowed by carrosserie, marque, modele and energie, in
                    // that order, using the same cascade extended by one field.
                    if ((((String)element.get("saveKey")).equals(ANNEEMODELE_SAVE_KEY)))
                    {
                        ArrayList<String> allowedValues;
                        // get selected type
                        String selectedTypes[] = sharedPref.getString("VALUE_"+CARROSSERIE_SAVE_KEY,"").split(",");
                        ArrayList<String> typePossibleValues = new ArrayList<String>();
                        for (int x = 0 ; x < selectedTypes.length; x++)
                        {
                            String selectedType = selectedTypes[x];
                            Log.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","selected type : "+selectedType);
                            if (!selectedType.equals("Tous") && activity.typeVsAnnee.containsKey(selectedType))
                            {
                                allowedValues = activity.typeVsAnnee.get(selectedType);
                                Iterator itr = finalValues.iterator();
                                while (itr.hasNext()) {
                                    String value = (String) itr.next();
                                    // Years were turned into strings in initSearchElements, so the
                                    // année lookup maps must hold year strings for these matches
                                    // to hit.
                                    if (allowedValues.contains(value))
                                    {
                                        typePossibleValues.add(value);
                                        Log.d("====================================","add possible value (from type)"+value);
                                    }
                                }
                            }
                        }
                        // get selected marque
                        String selectedMarques[] = sharedPref.getString("VALUE_"+MARQUE_SAVE_KEY,"").split(",");
                        ArrayList<String> marquePossibleValues = new ArrayList<String>();
                        for (int x = 0 ; x < selectedMarques.length; x++)
                        {
                            String selectedMarque = selectedMarques[x];
                            Log.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","selected marque : "+selectedMarque);
                            if (!selectedMarque.equals("Tous") && activity.marqueVsAnnee.containsKey(selectedMarque))
                            {
                                allowedValues = activity.marqueVsAnnee.get(selectedMarque);
                                Iterator itr = finalValues.iterator();
                                while (itr.hasNext())
                                {
                                    String value = (String)itr.next();
                                    if (allowedValues.contains(value))
                                    {
                                        marquePossibleValues.add(value);
                                        Log.d("====================================","add possible value (from marque) "+value);
                                    }
                                }
                            }
                        }
                        // get selected modele
                        String selectedModeles[] = sharedPref.getString("VALUE_"+MODELE_SAVE_KEY,"").split(",");
                        ArrayList<String> modelePossibleValues = new ArrayList<String>();
                        for (int x = 0 ; x < selectedModeles.length; x++)
                        {
                            String selectedModele = selectedModeles[x];
                            Log.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","selected modele : "+selectedModele);
                            if (!selectedModele.equals("Tous") && activity.modeleVsAnnee.containsKey(selectedModele))
                            {
                                allowedValues = activity.modeleVsAnnee.get(selectedModele);
                                Iterator itr = finalValues.iterator();
                                while (itr.hasNext())
                                {
                                    String value = (String)itr.next();
                                    if (allowedValues.contains(value))
                                    {
                                        modelePossibleValues.add(value);
                                        Log.d("====================================","add possible value (from modele) "+value);
                                    }
                                }
                            }
                        }
                        // get selected energie
                        String selectedEnergies[] = sharedPref.getString("VALUE_"+ENERGIE_SAVE_KEY,"").split(",");
                        ArrayList<String> energiePossibleValues = new ArrayList<String>();
                        for (int x = 0 ; x < selectedEnergies.length; x++)
                        {
                            String selectedEnergie = selectedEnergies[x];
                            Log.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","selected energie : "+selectedEnergie);
                            if (!selectedEnergie.equals("Tous") && activity.energieVsAnnee.containsKey(selectedEnergie))
                            {
                                allowedValues = activity.energieVsAnnee.get(selectedEnergie);
                                Iterator itr = finalValues.iterator();
                                while (itr.hasNext())
                                {
                                    String value = (String)itr.next();
                                    if (allowedValues.contains(value))
                                    {
                                        energiePossibleValues.add(value);
                                        Log.d("====================================","add possible value (from energie) "+value);
                                    }
                                }
                            }
                        }
                        if (typePossibleValues.size() > 0)
                        {
                            finalValues = new ArrayList<String>();
                            finalValues.add("Tous");
                            for (String possible : typePossibleValues)
                            {
                                Log.d("====================================","final possible "+possible);
                                if (!finalValues.contains(possible))
                                {
                                    finalValues.add(possible);
                                }
                            }
                        }
                        if (marquePossibleValues.size() > 0)
                        {
                            finalValues = new ArrayList<String>();
                            finalValues.add("Tous");
                            for (String possible : marquePossibleValues)
                            {
                                if ((typePossibleValues.size() != 0) && (!typePossibleValues.contains(possible)))
                                {
                                    continue;
                                }
                                Log.d("====================================","final possible "+possible);
                                if (!finalValues.contains(possible))
                                {
                                    finalValues.add(possible);
                                }
                            }
                        }
                        if (modelePossibleValues.size() > 0)
                        {
                            finalValues = new ArrayList<String>();
                            finalValues.add("Tous");
                            for (String possible : modelePossibleValues)
                            {
                                if (((typePossibleValues.size() != 0)&&(!typePossibleValues.contains(possible))) ||
                                    ((marquePossibleValues.size() != 0)&&(!marquePossibleValues.contains(possible))))
                                {
                                    continue;
                                }
                                Log.d("====================================","final possible "+possible);
                                if (!finalValues.contains(possible))
                                {
                                    finalValues.add(possible);
                                }
                            }
                        }
                        // The last cascade step: energie matches must also appear in every
                        // non-empty type, marque and modele result. If energies matched nothing,
                        // the modele step's list stands.
                        if (energiePossibleValues.size() > 0)
                        {
                            finalValues = new ArrayList<String>();
                            finalValues.add("Tous");
                            for (String possible : energiePossibleValues)
                            {
                                if (((typePossibleValues.size() != 0)&&(!typePossibleValues.contains(possible))) ||
                                        ((marquePossibleValues.size() != 0)&&(!marquePossibleValues.contains(possible))) ||
                                        ((modelePossibleValues.size() != 0)&&(!modelePossibleValues.contains(possible))))
                                {
                                    continue;
                                }
                                Log.d("====================================","final possible "+possible);
                                if (!finalValues.contains(possible))
                                {
                                    finalValues.add(possible);
                                }
                            }
                        }
                    }


                    // Carries everything the dialog needs. The save key tells it which field it
                    // edits, and the button id identifies the button that opened it.
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("values", finalValues);
                    bundle.putString("title", (String)element.get("title"));
                    bundle.putInt("buttonId",button.getId());
                    bundle.putString("saveKey",(String)element.get("saveKey"));
                    bundle.putBoolean("multiSelect",(Boolean)element.get("multiSelect"));
                    // A new dialog is built on each click, so it always shows the list narrowed by
                    // the picks stored at that moment.
                    SearchDialogFragment searchDialog = new SearchDialogFragment(rootView.getContext(), bundle);
                    searchDialog.show(fm, "SearchDialogFragment");
                }
            });
        }
        // Criteria are built at click time from whatever selections are stored then.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                ArrayList<Criteria> criterias = buildCriterias(activity);
                // Replaces the main container with the result fragment. The transaction is
                // committed without being added to the back stack.
                fragmentTransaction.replace(R.id.main_container, new AutoSearchResultSectionFragment(criterias));
                fragmentTransaction.commit();
            }
        });

        // override background
        rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
        // The background uses the activity's "spirbg" colour string in the same way the labels use
        // theirs.
        return rootView;
    }

    /**
     * Reads the eight stored selections and adds one criterion for each field whose text is
     * neither "Tous," nor empty. It returns them in the order carrosserie, marque, modele, année,
     * energie, mileage, minimum price and maximum price.
     */
    public ArrayList<Criteria> buildCriterias(MainActivity activity)
    {
        ArrayList<Criteria> criterias = new ArrayList<Criteria>();
        // build criteria from the saved selections
        SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);

        // An empty default covers a key never written; onCreateView normally writes "Tous," for
        // every key first.
        String carrosseriesValue = sharedPref.getString("VALUE_"+CARROSSERIE_SAVE_KEY,"");
        String marquesValue = sharedPref.getString("VALUE_"+MARQUE_SAVE_KEY,"");
        String modelesValue = sharedPref.getString("VALUE_"+MODELE_SAVE_KEY,"");
        String energiesValue = sharedPref.getString("VALUE_"+ENERGIE_SAVE_KEY,"");
        String anneesValue = sharedPref.getString("VALUE_"+ANNEEMODELE_SAVE_KEY,"");
        String maxKilometrageValue = sharedPref.getString("VALUE_"+MAXKILOMETRAGE_SAVE_KEY,"");
        String minPriceValue = sharedPref.getString("VALUE_"+MINPRICE_SAVE_KEY,"");
        String maxPriceValue = sharedPref.getString("VALUE_"+MAXPRICE_SAVE_KEY,"");


        // Only the exact strings "Tous," and "" mean no filter. A list such as "Tous,SUV," still
        // builds a criterion, and its array contains "Tous".
        if (!carrosseriesValue.equals("Tous,")&&(!carrosseriesValue.equals("")))
        {
            // Splitting "Berline,SUV," gives ["Berline", "SUV"], because String.split drops the
            // trailing empty piece.
            String[] carrosseries = carrosseriesValue.split(",");
            CarrosserieCriteria criteria = new CarrosserieCriteria(carrosseries);
            criterias.add(criteria);
        }
        if (!marquesValue.equals("Tous,")&&(!marquesValue.equals("")))
        {
            String[] marques = marquesValue.split(",");
            MarqueCriteria criteria = new MarqueCriteria(marques);
            criterias.add(criteria);
        }
        if (!modelesValue.equals("Tous,")&&(!modelesValue.equals("")))
        {
            String[] modeles = modelesValue.split(",");
            ModeleCriteria criteria = new ModeleCriteria(modeles);
            criterias.add(criteria);
        }
        if (!anneesValue.equals("Tous,")&&(!anneesValue.equals("")))
        {
            String[] annees = anneesValue.split(",");
            // Unlike the other list criteria, this one is built empty and then given its years
            // through setCriteria.
            AnneeModeleCriteria criteria = new AnneeModeleCriteria();
            criteria.setCriteria(annees);
            criterias.add(criteria);
        }
        if (!energiesValue.equals("Tous,")&&(!energiesValue.equals("")))
        {
            String[] energies = energiesValue.split(",");
            EnergieCriteria criteria = new EnergieCriteria(energies);
            criterias.add(criteria);
        }
        // Mileage is a single choice, so its stored text holds one label followed by the list
        // comma.
        if (!maxKilometrageValue.equals("Tous,")&&(!maxKilometrageValue.equals("")))
        {
            // Undoes the mileage label format: removes commas, "km", the plural "s" and
            // whitespace, no-break spaces included. Example: "120 000 kms," becomes 120000. If "Tous" were picked in this
            // single-value selector, the remaining text would not parse as an int.
            int maxKilometrage = Integer.parseInt(maxKilometrageValue.replace(",", "").replace("km", "").replace("s","").replaceAll("[\\s\\p{Z}]",""));
            MaximumKilometrageCriteria criteria = new MaximumKilometrageCriteria(maxKilometrage);
            criterias.add(criteria);
        }
        if (!minPriceValue.equals("Tous,")&&(!minPriceValue.equals("")))
        {
            // Undoes the price label format: removes the last comma, makes the decimal comma a
            // point, removes the euro sign and whitespace, no-break spaces included.
            // Example: "20 000,5 €," becomes 20000.5.
            double minPrice = Double.parseDouble(minPriceValue.replaceAll(",$", "").replace(",", ".").replace("€", "").replaceAll("[\\s\\p{Z}]",""));
            MinimumPriceCriteria criteria = new MinimumPriceCriteria(minPrice);
            criterias.add(criteria);
        }
        if (!maxPriceValue.equals("Tous,")&&(!maxPriceValue.equals("")))
        {
            // Parsed with the same steps as the minimum price. For example, "30 000 €," becomes
            // 30000.0 once the list comma, the euro sign and the grouping space are gone.
            double maxPrice = Double.parseDouble(maxPriceValue.replaceAll(",$", "").replace(",", ".").replace("€", "").replaceAll("[\\s\\p{Z}]",""));
            MaximumPriceCriteria criteria = new MaximumPriceCriteria(maxPrice);
            criterias.add(criteria);
        }

        // An empty list is returned when every field is left at "Tous,".
        return criterias;
    }

}
