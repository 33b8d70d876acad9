/*
 * Builds the app's main screen from a JSON configuration kept in a private file. onCreate reads
 * it, derives the colours and theme, parses tabs, contents and mandate settings, and adds one
 * action bar tab per parsed tab, each swapping a fragment into the main container. It also starts
 * an analytics session, registers with GCM, opens the bookmarks store, and fills lookup maps that
 * pair ad attributes with the distinct values seen alongside them. Order matters: the JSON must be
 * read before colours and theme, and contents must be parsed before the maps are filled. The
 * fragment fields record which screen is shown, so back navigation can remove a detail screen or
 * return to an earlier one.
 */
package com.torrolia.regicomauto_990;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Deal;
import com.torrolia.regicomauto_990.contents.Immoad;
import com.torrolia.regicomauto_990.contents.MandateField;
import com.torrolia.regicomauto_990.contents.Misc;
import com.torrolia.regicomauto_990.contents.Motoad;
import com.torrolia.regicomauto_990.contents.News;
import com.torrolia.regicomauto_990.contents.Product;
import com.torrolia.regicomauto_990.fragments.SearchSectionFragment;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	private static final String LOG_TAG = "MainActivity";
	private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Item ids that tie the menu entries added in onCreateOptionsMenu to the branches in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_BACK = 1;
	private static final int MENU_SEARCH = 2;
	
	/**
	 * Set by setTheme to "DARK" when the hue colour is opaque black and to "LIGHT" for any other
	 * colour.
	 */
	public String theme = "DARK";
	
	/**
	 * currentFragment, extraFragment, detailFragment and displayedFragment are compared in
	 * onBackPressed to decide what back removes and what it shows again.
	 */
	public Fragment currentFragment;
	public Fragment extraFragment;
	public Fragment tmpFragment;
	public Fragment displayedFragment;
	public Fragment detailFragment;
	
	private Menu mainMenu;
	/**
	 * Read only when onCreateOptionsMenu builds the menu, so a change shows up only once the menu
	 * is built again.
	 */
	public boolean showSearchMenu = false;
	public boolean showBackMenu = false;
	
	/* Immoad-related variables */
	public ArrayList<String> immoadsFilterCriterias;	

	/* Search criteria maps for Immoad and Autoad ads */
	public HashMap<String, ArrayList<String>> marqueVsModele;
	/**
	 * Each map takes a value to the distinct values seen with it, in first-seen order, and is
	 * filled once in onCreate; for example, marqueVsModele takes a make to every model listed for
	 * that make.
	 */
	public HashMap<String, ArrayList<String>> marqueVsEnergie;
	public HashMap<String, ArrayList<String>> marqueVsAnnee;
	public HashMap<String, ArrayList<String>> typeVsLoc;
	public HashMap<String, ArrayList<String>> typeVsMarque;
	public HashMap<String, ArrayList<String>> typeVsModele;
	public HashMap<String, ArrayList<String>> typeVsEnergie;
	public HashMap<String, ArrayList<String>> typeVsAnnee;
	public HashMap<String, ArrayList<String>> modeleVsEnergie;
	public HashMap<String, ArrayList<String>> modeleVsAnnee;
	public HashMap<String, ArrayList<String>> energieVsAnnee;
	public HashMap<String, ArrayList<String>> transacVsType;
	public HashMap<String, ArrayList<String>> transacVsLoc;
	
	public ArrayList<Integer> currentAutoadIds;
	public ArrayList<Integer> currentMotoadIds;
	public ArrayList<Integer> currentImmoadIds;
	
	/* Mandates-related variables */
	public boolean hasMandates = false;
	/**
	 * Filled by parseMandates from the pipe-separated "mandates" setting; they keep these empty
	 * defaults when that setting is too short to parse.
	 */
	public String mandatesTitle = "";
	public String mandatesDesc = "";
	public String mandatesMail = "";
	/**
	 * Keyed by the first two keys of "mandatefields"; each inner map takes a running field index
	 * to its parsed field.
	 */
	public HashMap<String, HashMap<Integer, MandateField>> mandateFields = new HashMap<String, HashMap<Integer, MandateField>>();
	
	/* Contains the corresponding type of each content */
	public HashMap<Integer, String> contentsByType;
	/**
	 * Taken from "userid" in onCreate and sent as analytics custom variable 5.
	 */
	public String userId = "";
	/* Contains the name of each contentType */
	public JSONObject contentTypesNames;
	/**
	 * Static and set from a string resource in onCreate, so it stays null until an activity has
	 * been created.
	 */
	public static String baseUrl;
	
	public static int HOME_CONTENTS_POSITIONS = 5;
	public GoogleAnalyticsTracker tracker;
	
	/**
	 * The whole configuration; an empty object when the file is missing or unreadable.
	 */
	private JSONObject json;
	public HashMap<String, String> colors;
	
	/**
	 * Content type name, then content id, to the parsed content; parseContents always puts all
	 * eight type names, even when their maps are empty.
	 */
	private HashMap<String, HashMap<Integer, Content>> contents;
	public TabsPagerAdapter mTabsPagerAdapter;
	public OrderedTabList orderedTabs;
	public BookmarksController bookmarkController;
	
	public File tmpFolder;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop the tracker when it is no longer needed.
		tracker.stopSession();
		// Pairs with the open call in onCreate.
		bookmarkController.close();
	}
	
	/**
	 * Makes a "pdf" folder under external storage; mkdir leaves an existing folder as it is and
	 * returns false instead of throwing.
	 */
	public void initPdfTmpDir() {
		 String myPath = Environment.getExternalStorageDirectory().toString();
		 this.tmpFolder = new File(myPath, "pdf");
		 tmpFolder.mkdir();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		json = readJSONFromFile();
		getColorsfromJSON();
		// Runs before super.onCreate so the chosen theme is in place when the window is created;
		// it needs colours, which need json.
		setTheme();
		
		// The screens are built again from the configuration, not restored: the lists and
		// searches take their contents in their constructors, which the framework cannot call.
		super.onCreate(null);
		initPdfTmpDir();
	
		// The session started here is stopped in onDestroy.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(getResources().getString(R.string.ga_trackingId), this);
		tracker.setDebug(true);
		tracker.setDispatchPeriod(10);
		
		// Read before the tabs and contents are parsed, so code they run can build URLs from it.
		baseUrl = getString(R.string.baseurl);
		final ActionBar actionBar = getSherlock().getActionBar(); 
		initActionBar(actionBar);

		ArrayList<TabItem> parsedTabs = parseTabs();
		orderedTabs = new OrderedTabList(parsedTabs, getLayoutInflater());
		// parseContents must run before the map-filling loops below, which read its results
		// through getContentsByType.
		parseContents();
		parseMandates();
		
		final FragmentManager fragmentManager = getSupportFragmentManager();

		mTabsPagerAdapter = new TabsPagerAdapter(fragmentManager);
		
		mTabsPagerAdapter.setTabs(orderedTabs.getTabs());

		// Action bar tabs are added in the adapter's own order, so tab.getPosition() in the tab
		// callbacks matches the adapter index passed to getItem.
		for(int i=0; i<mTabsPagerAdapter.getTabCount(); i++){
			final Tab tab = actionBar.newTab();
			TabItem tabItem = mTabsPagerAdapter.tabs.get(i);
			tab.setCustomView(tabItem.getView());
			tab.setTabListener(MainActivity.this);
			actionBar.addTab(tab);
		}
			
		setTheme();
		setContentView(R.layout.activity_main);
		
		// An empty id means the device is not registered yet, so registration starts; otherwise
		// the stored id is sent on through RegisterPostTask.
		final String regId = GCMRegistrar.getRegistrationId(this);
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, PROJECT_ID);
		} else {
			RegisterPostTask.sendRegister(this, regId);
		}
		
		// Opened here and closed in onDestroy, so it stays open for the whole life of the
		// activity.
		bookmarkController = new BookmarksController(this);
		bookmarkController.open();
		
		
		/* Generation of the transactions vs types HashMap */
		Iterator<Content>itr;
		// parseContents always stores an "Immoad" map, so this is never null, though it may be
		// empty.
		itr = getContentsByType("Immoad").values().iterator();
		
		Immoad immoad;
		
		this.transacVsType = new HashMap<String, ArrayList<String>>();
		this.transacVsLoc = new HashMap<String, ArrayList<String>>();
		this.typeVsLoc = new HashMap<String, ArrayList<String>>();
		
		// Example: ads (Vente, Maison, A), (Vente, Appartement, A) and (Location, Maison, B),
		// given as transaction, type and location, give transacVsType {Vente: [Maison,
		// Appartement], Location: [Maison]}, transacVsLoc {Vente: [A], Location: [B]} and
		// typeVsLoc {Maison: [A, B], Appartement: [A]}.
		while (itr.hasNext()) {
			immoad = (Immoad)itr.next();
			
			String transac = immoad.getTypeTransaction();
			String type = immoad.getTypeBien();
			/* Reference location for each adds */
			String loc = SearchSectionFragment.buildLocation(immoad.getCommune(), immoad.getCodePostal());
			
			ArrayList<String> types;
			if(this.transacVsType.containsKey(transac))
				types = this.transacVsType.get(transac);
			else
				types = new ArrayList<String>();
			
			// A list already in the map is changed in place; a new list is always empty, so its
			// first value always passes this check and stores it. Storing only on a first add is
			// therefore enough.
			if(! types.contains(type)) {
				types.add(type);
				this.transacVsType.put(transac, types);
			}
			
			ArrayList<String> locs;
			if(this.transacVsLoc.containsKey(transac))
				locs = this.transacVsLoc.get(transac);
			else
				locs = new ArrayList<String>();
			
			if(! locs.contains(loc)) {
				locs.add(loc);
				this.transacVsLoc.put(transac, locs);
			}
			
			ArrayList<String> commTab;
			if(this.typeVsLoc.containsKey(type))
				commTab = this.typeVsLoc.get(type);
			else
				commTab = new ArrayList<String>();
			
			if(! commTab.contains(loc)) {
				commTab.add(loc);
				this.typeVsLoc.put(type, commTab);
			}
		}
		
		HashMap<Integer, Content> autoads = getContentsByType("Autoad");
		Iterator<Content> itr2 = autoads.values().iterator();
		
		Autoad autoad;
		
		this.typeVsMarque = new HashMap<String, ArrayList<String>>();
		this.typeVsModele = new HashMap<String, ArrayList<String>>();
		this.typeVsEnergie = new HashMap<String, ArrayList<String>>();
		this.typeVsAnnee =  new HashMap<String, ArrayList<String>>();
		this.marqueVsModele = new HashMap<String, ArrayList<String>>();
		this.marqueVsEnergie = new HashMap<String, ArrayList<String>>();
		this.marqueVsAnnee =  new HashMap<String, ArrayList<String>>();
		this.modeleVsEnergie = new HashMap<String, ArrayList<String>>();
		this.modeleVsAnnee = new HashMap<String, ArrayList<String>>();
		this.energieVsAnnee = new HashMap<String, ArrayList<String>>();
	
				
		// The same dedup pattern as the loop above fills ten maps per ad: body type to makes,
		// models, energies and years; make to models, energies and years; model to energies and
		// years; and energy to years.
		while (itr2.hasNext()) {
			
			autoad = (Autoad)itr2.next();
			
			String type = autoad.getTypeCarrosserie();
			String marque = autoad.getMarque();
			String modele = autoad.getModele();
			String energie = autoad.getEnergie();
			// The year is made a String by concatenation, so a model year of 2012 is stored and
			// compared as "2012".
			String annee = autoad.getAnneeModele()+"";
			
			ArrayList<String> marques;
			if(this.typeVsMarque.containsKey(type))
				marques = this.typeVsMarque.get(type);
			else
				marques = new ArrayList<String>();
			
			if(! marques.contains(marque)) {
				marques.add(marque);
				this.typeVsMarque.put(type, marques);
			}
			
			ArrayList<String> modeles;
			if(this.typeVsModele.containsKey(type))
				modeles = this.typeVsModele.get(type);
			else
				modeles = new ArrayList<String>();
			
			if(! modeles.contains(modele)) {
				modeles.add(modele);
				this.typeVsModele.put(type, modeles);
			}
			
			ArrayList<String> energies;
			if(this.typeVsEnergie.containsKey(type))
				energies = this.typeVsEnergie.get(type);
			else
				energies = new ArrayList<String>();
			
			if(! energies.contains(energie)) {
				energies.add(energie);
				this.typeVsEnergie.put(type, energies);
			}
			
			ArrayList<String> annees;
			if(this.typeVsAnnee.containsKey(type))
				annees = this.typeVsAnnee.get(type);
			else
				annees = new ArrayList<String>();
			
			if(! annees.contains(annee)) {
				annees.add(annee);
				this.typeVsAnnee.put(type, annees);
			}
			
			ArrayList<String> mods;
			if(this.marqueVsModele.containsKey(marque))
				mods = this.marqueVsModele.get(marque);
			else
				mods = new ArrayList<String>();
			
			if(! mods.contains(modele)) {
				mods.add(modele);
				this.marqueVsModele.put(marque, mods);
			}
			
			ArrayList<String> eners;
			if(this.marqueVsEnergie.containsKey(marque))
				eners = this.marqueVsEnergie.get(marque);
			else
				eners = new ArrayList<String>();
			
			if(! eners.contains(energie)) {
				eners.add(energie);
				this.marqueVsEnergie.put(marque, eners);
			}
			
			ArrayList<String> ans;
			if(this.marqueVsAnnee.containsKey(marque))
				ans = this.marqueVsAnnee.get(marque);
			else
				ans = new ArrayList<String>();
			
			if(! ans.contains(annee)) {
				ans.add(annee);
				this.marqueVsAnnee.put(marque, ans);
			}
			
			ArrayList<String> modenerg;
			if(this.modeleVsEnergie.containsKey(modele))
				modenerg = this.modeleVsEnergie.get(modele);
			else
				modenerg = new ArrayList<String>();
			
			if(! modenerg.contains(energie)) {
				modenerg.add(energie);
				this.modeleVsEnergie.put(modele, modenerg);
			}
			
			ArrayList<String> moda;
			if(this.modeleVsAnnee.containsKey(modele))
				moda = this.modeleVsAnnee.get(modele);
			else
				moda = new ArrayList<String>();
			
			if(! moda.contains(annee)) {
				moda.add(annee);
				this.modeleVsAnnee.put(modele, moda);
			}
			
			ArrayList<String> enera;
			if(this.energieVsAnnee.containsKey(energie))
				enera = this.energieVsAnnee.get(energie);
			else
				enera = new ArrayList<String>();
			
			if(! enera.contains(annee)) {
				enera.add(annee);
				this.energieVsAnnee.put(energie, enera);
			}
		}
		
		
		
		// optString gives an empty string when "userid" is absent.
		userId = json.optString("userid");
		
		// The empty fallback lets setCustomVars look up names with optString without a null
		// object.
		try {
			this.contentTypesNames = json.getJSONObject("correscontentname");
		} catch (JSONException e) {
			this.contentTypesNames = new JSONObject();
		}
	}
	
	/**
	 * Fills analytics custom variable slots 1 to 5 before each hit. content_type is the name
	 * looked up in contentTypesNames, or an empty string when the type has no entry.
	 */
	public void setCustomVars(String contentTypeName, int contentId) {
		tracker.setCustomVar(1, "canal", "Android");
		tracker.setCustomVar(2, "appli_id", getResources().getString(R.string.appli_id));
		tracker.setCustomVar(3, "content_id", ""+contentId);
		tracker.setCustomVar(4, "content_type", contentTypesNames.optString(contentTypeName));
		tracker.setCustomVar(5, "user_id", userId);
	}
	
	/**
	 * The page path is the appli_id resource, the content id and "_0"; content 17 gives
	 * "<appli_id>_17_0".
	 */
	public void trackPageView(String contentTypeName, int contentId) {
		setCustomVars(contentTypeName, contentId);
		tracker.trackPageView(getResources().getString(R.string.appli_id)+"_"+contentId+"_0");
	}
	
	public void trackEvent(String contentTypeName, int contentId, String action) {
		setCustomVars(contentTypeName, contentId);
		// The category is always "action", with no label and a value of 0; only the action text
		// differs between events.
		tracker.trackEvent("action", action, null, 0);
	}
	
	public void setTheme() {
		// "#000000" parses to opaque black and picks the dark theme; "#00000000" is transparent
		// black, differs from Color.rgb(0,0,0), and picks the light one. getColorsfromJSON always
		// stores "spirhue", so the lookup is never null.
		if(Color.parseColor(colors.get("spirhue")) == Color.rgb(0,0,0)) {
			this.setTheme(R.style.Theme_Sherlock);
			theme = "DARK";
		}
		else {
			this.setTheme(R.style.Theme_Sherlock_Light);
			theme = "LIGHT";
		}
	}
	
	public JSONObject getJSON(){
		return json;
	}
	
	private void getColorsfromJSON(){
		colors = new HashMap<String, String>();
		try {
				// The hue comes first: setTheme needs it even when a required colour is missing.
				if(json.has("spirhue"))
					colors.put("spirhue", json.getString("spirhue"));
				else if(json.has("spirhomebg"))
					colors.put("spirhue", json.getString("spirhomebg"));
				else
					colors.put("spirhue", "#000000");
				// From here on a missing key throws, and every colour after it is left out of the
				// map.
				colors.put("spirbg", json.getString("spirbg"));
				colors.put("spirhometitle", json.getString("spirhometitle"));
				// With no subtitle colour, the title colour is used for the subtitle too.
				if(json.has("spirhomesubtitle"))
					colors.put("spirhomesubtitle", json.getString("spirhomesubtitle"));
				else
					colors.put("spirhomesubtitle", json.getString("spirhometitle"));
				colors.put("spirlayer1", json.getString("spirlayer1"));
				colors.put("spirlayer2", json.getString("spirlayer2"));
		} catch (JSONException e) {
				e.printStackTrace();
		}
	}

	/**
	 * Parses the available tabs.
	 */
	private ArrayList<TabItem> parseTabs() {
		ArrayList<TabItem> tabs = new ArrayList<TabItem>();
			try {
				JSONObject contentsParams = json.getJSONObject("appliparams");
				// The pipe is escaped because split takes a regex, where "|" alone means
				// alternation; "a|b" gives two tab entries.
				String[] tabsParamsArray = contentsParams.getString("immoiphone").split("\\|");
				for (String tab : tabsParamsArray) {
					// A tab entry that TabItem rejects with IllegalArgumentException is dropped
					// while the rest are still built; a JSON error gives an empty list.
					try {
						LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.tab_view, null);
						TabItem tabItem = new TabItem(tab, view,MainActivity.this);
						tabs.add(tabItem);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return tabs;
	}
	
	public void parseMandates() {
		try {
			JSONObject params = json.getJSONObject("appliparams");
			String mandatesParamsString = params.optString("mandates");
			// optString gives an empty string when "mandates" is absent, which turns mandates off.
			if(mandatesParamsString.equals(""))
				this.hasMandates = false;
			else {
				this.hasMandates = true;
				String mandatesParamsArray[] = mandatesParamsString.split("\\|");
				// Format is title|description|mail|index,flag|...; "T|D|M|0,1|2,0" gives title T,
				// description D, mail M and the flag map {0: true, 2: false}. With fewer than four
				// pieces, hasMandates is still true but nothing else is set.
				if(mandatesParamsArray.length >= 4) {
					String[] mandatesParams = new String[3];
					String[] mandatoryArray = new String[mandatesParamsArray.length-3];
					
					System.arraycopy(mandatesParamsArray, 0, mandatesParams, 0, 3);
					System.arraycopy(mandatesParamsArray, 3, mandatoryArray, 0, mandatesParamsArray.length-3);
					
					this.mandatesTitle = mandatesParams[0];
					this.mandatesDesc = mandatesParams[1];
					this.mandatesMail = mandatesParams[2];
					
					String elem;
					String []values;
					HashMap<Integer, Boolean> mandatory = new HashMap<Integer, Boolean>();
					
					for(int i=0;i<mandatoryArray.length;i++) {
						elem = mandatoryArray[i];
						values = elem.split(",");
						if(values.length == 2) {
							Log.v("VALUES : ", values[0]+" - "+values[1]);
							Log.v("Boolean : ", Boolean.valueOf(values[1])+"");
							// A flag above zero marks the field as required; entries not made of
							// exactly two comma parts are skipped.
							mandatory.put(Integer.parseInt(values[0]), Integer.parseInt(values[1]) > 0 ? true : false);
						}
					}
					JSONObject jsonMandateFields = json.getJSONObject("mandatefields");
					if(jsonMandateFields.length() > 0) {
						String key,
							   key_top = "",
							   key_bottom = "";
						Iterator<String> itr = jsonMandateFields.keys();
						// Only the first two keys are used: the first is read as an array of
						// description fields and the second as an object of info fields, in the
						// key order the JSONObject yields.
						for(int i=0;itr.hasNext() && i<2;i++) {
							key = itr.next();
							if(i == 0)
								key_top = key;
							else
								key_bottom = key;
						}
						JSONArray jsonDescriptionFields = jsonMandateFields.getJSONArray(key_top);
						JSONObject jsonInfoFields = jsonMandateFields.getJSONObject(key_bottom);
							
						MandateField mandateField;
						JSONObject jsonMandateField;
						// i is one running index across both sections, so info fields continue
						// numbering after the description fields. An index with no flag is skipped
						// but still used up; with three description fields, the first info field
						// is index 3.
						int i=0, j;
							
						HashMap<Integer, MandateField> descriptionFields = new HashMap<Integer, MandateField>();
						for(j=0; j<jsonDescriptionFields.length(); j++) {
							// In this loop i and j move together, so the array position is also
							// the field's index.
							if(! mandatory.containsKey(i)) {
								i++;
								continue;
							}
							jsonMandateField = jsonDescriptionFields.getJSONObject(j);
							mandateField = new MandateField(jsonMandateField, mandatory.get(i));
							descriptionFields.put(i, mandateField);
							i++;
						}
							
						mandateFields.put(key_top, descriptionFields);
							
						HashMap<Integer, MandateField> infoFields = new HashMap<Integer, MandateField>();
							
						// Here the index follows the key order of the info object, not a position
						// stored in the JSON.
						itr = jsonInfoFields.keys();
						while(itr.hasNext()) {
							key = itr.next();
							if(! mandatory.containsKey(i)) {
								i++;
								continue;
							}
							jsonMandateField = jsonInfoFields.getJSONObject(key);
							mandateField = new MandateField(jsonMandateField, mandatory.get(i));
							infoFields.put(i, mandateField);
							i++;
						}
						mandateFields.put(key_bottom, infoFields);
					}
				}
			}
			
		} catch (JSONException e) {
			Log.d("EXCEPTION mandates : ", e.getMessage());
			e.printStackTrace();
		}
	}

	
	public HashMap<Integer, Content> getContentsByType(String type) {
		return this.contents.get(type);
	}
	
	/**
	 * Parses the contents (immoad, products...)
	 */
	private void parseContents() {
		contents = new HashMap<String, HashMap<Integer, Content>>();
		HashMap<Integer, Content> immoads = new HashMap<Integer, Content>();
		HashMap<Integer, Content> abouts = new HashMap<Integer, Content>();
		HashMap<Integer, Content> products = new HashMap<Integer, Content>();
		HashMap<Integer, Content> miscs = new HashMap<Integer, Content>();
		HashMap<Integer, Content> news = new HashMap<Integer, Content>();
		HashMap<Integer, Content> deals = new HashMap<Integer, Content>();
		HashMap<Integer, Content> autoads = new HashMap<Integer, Content>();
		HashMap<Integer, Content> motoads = new HashMap<Integer, Content>();
		JSONObject baseContent;
		this.contentsByType = new HashMap<Integer, String>();
		
		try {
			// A missing "contents" array leaves every type map empty, but they are all still
			// stored below.
			JSONArray jsonContents = json.getJSONArray("contents");
			for(int i=0; i<jsonContents.length();i++) {
				try {
					JSONObject jsonContent = (JSONObject)jsonContents.get(i);
					String contentName = jsonContent.getString("contentname");
			
					// The content name picks the class, and each item is keyed by its own content
					// id; a later item with the same id replaces the earlier one.
					if(contentName.equals("Immoad")) {
						Immoad item = new Immoad(jsonContent);
						immoads.put(item.getContentId(), item);
					}
					else if(contentName.equals("Product")) {
						Product item = new Product(jsonContent);
						products.put(item.getContentId(), item);
					}
					else if(contentName.equals("Misc")) {
						Misc item = new Misc(jsonContent);
						miscs.put(item.getContentId(), item);
					}
					else if(contentName.equals("News")) {
						News item = new News(jsonContent);
						news.put(item.getContentId(), item);
					}
					else if(contentName.equals("About")) {
						About item = new About(jsonContent);
						abouts.put(item.getContentId(), item);
					}
					else if(contentName.equals("Deal")) {
						Deal item = new Deal(jsonContent);
						deals.put(item.getContentId(), item);
					}
					else if(contentName.equals("Autoad")) {
						Autoad item = new Autoad(jsonContent);
						autoads.put(item.getContentId(), item);
					}
					else if(contentName.equals("Motoad")) {
						Motoad item = new Motoad(jsonContent);
						motoads.put(item.getContentId(), item);
					}
					// The type is kept once the content is read, so both maps hold the same ids.
					if(!contentName.equals("")) {
						baseContent = jsonContent.getJSONObject("Content");
						int contentId = baseContent.getInt("id");
						contentsByType.put(contentId, contentName);
					}
				} catch (JSONException e) {
					// A content that cannot be read is left out; the ones after it are still read.
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// All eight types are stored unconditionally, so getContentsByType never returns null for
		// these names, which the loops in onCreate rely on.
		contents.put("Immoad", immoads);
		contents.put("About", abouts);
		contents.put("Product", products);
		contents.put("Misc", miscs);
		contents.put("News", news);
		contents.put("Deal", deals);
		contents.put("Autoad", autoads);
		contents.put("Motoad", motoads);
	}

	/**
	 * Reads the JSON configuration from the app's private "json" file.
	 */
	private JSONObject readJSONFromFile() {
		FileInputStream in;
		String result = "";
		JSONObject jsonResult = new JSONObject();
		try {
			in = this.openFileInput("json");
			InputStreamReader inputStreamReader = new InputStreamReader(in);
	        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	        String receiveString = "";
	        
	        // Lines are joined without their breaks; JSON treats a line break outside a string as
	        // whitespace, so parsing is unaffected.
	        while ( (receiveString = bufferedReader.readLine()) != null ) {
	            result += receiveString;
	        }
	        inputStreamReader.close();
	        in.close();
	        jsonResult = new JSONObject(result);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}
	
	private void initActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		// Tab navigation, with title, home and logo hidden, leaves only the tabs in the action
		// bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mainMenu = menu;
		if(showBackMenu)
			mainMenu.add(Menu.NONE, MENU_BACK, Menu.NONE, "Retour").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if(showSearchMenu)
			mainMenu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, "Rechercher").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == MENU_BACK) {
			// The back item goes through the same logic as the hardware back key.
			onBackPressed();
		} else if(item.getItemId() == MENU_SEARCH) {
			// Does what the shown search screen's own search button does.
			View searchButton = displayedFragment.getView().findViewById(R.id.searchButton);
			if(searchButton != null)
				searchButton.performClick();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// The first case covers a detail screen whose class differs from currentFragment's: it is
		// removed and currentFragment is shown again. Classes are compared by simple name, not by
		// instance.
		if(detailFragment != null && displayedFragment != null && currentFragment != null
				&& ! displayedFragment.getClass().getSimpleName().equals(currentFragment.getClass().getSimpleName())) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(detailFragment);
			fragmentTransaction.show(currentFragment);
			fragmentTransaction.commit();
			displayedFragment = currentFragment;
		}
		else if(extraFragment != null && currentFragment != null) {
			if(! currentFragment.getClass().getSimpleName().equals(extraFragment.getClass().getSimpleName())) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(currentFragment);
				fragmentTransaction.show(extraFragment);
				fragmentTransaction.commit();
			}
		}
		else if(getSupportFragmentManager().findFragmentById(R.id.main_container) == currentFragment)
			// On a page that nothing covers, back leaves the app.
			super.onBackPressed();
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction) {
		// The detail screen is removed first so it does not stay over the new tab's content. The
		// action bar commits the given transaction itself after this call returns, so nothing is
		// committed here.
		if(detailFragment != null)
			fragmentTransaction.remove(detailFragment);
		fragmentTransaction.replace(R.id.main_container, mTabsPagerAdapter.getItem(tab.getPosition()));
	}

	/**
	 * Left empty because the replace in onTabSelected already swaps out the old tab's screen.
	 */
	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction) {
	}
	

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction) {
		// Reselecting the current tab rebuilds the container the same way as selecting it,
		// dropping any detail screen.
		if(detailFragment != null)
			fragmentTransaction.remove(detailFragment);
		fragmentTransaction.replace(R.id.main_container, mTabsPagerAdapter.getItem(tab.getPosition()));
	}
}
