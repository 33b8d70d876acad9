/*
 * Builds the home screen from the activity's "appliparams" JSON and color map. Two pipe-separated
 * parameters are parsed first: one gives the header text and the home content ids, the other the
 * logo background, logo id and welcome text. The parsed ids then seed a nested HomeListFragment.
 * The About contents are scanned to pick a single main About, which drives the inherited contact
 * action, or the contact button is hidden. When the activity has mandates, a bottom button opens
 * MandateFragment; otherwise the bottom layout is hidden.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

public class HomeSectionFragment extends ActionFragment {

	/**
	 * Overwritten by parseHomeData. If parsing fails, it keeps its null entries.
	 */
	String[] homeContentsIds = new String[MainActivity.HOME_CONTENTS_POSITIONS];
	String homeHeaderText = "";
	/**
	 * Starts empty rather than null, so the welcome view is always filled; without a third logo
	 * parameter it shows empty text.
	 */
	String welcomeText = "";
	/**
	 * Stays null unless parseHomeLogo finds at least one parameter; null leaves the logo and its
	 * layout at their layout colors.
	 */
	String backgroundColor = null;
	String logoId = null;
	

    public HomeSectionFragment(){
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		    	final MainActivity activity = (MainActivity) getActivity();
		    	// Registers this screen so detail screens opened from it hide it.
		    	activity.currentFragment = this;
		    	activity.displayedFragment = this;
		    	// Fresh lists each time the home view is built, clearing ad ids gathered on
		    	// earlier screens.
		    	activity.currentImmoadIds = new ArrayList<Integer>();
		    	activity.currentAutoadIds = new ArrayList<Integer>();
		    	activity.currentMotoadIds = new ArrayList<Integer>();
		    	TextView homeBottomText = (TextView) rootView.findViewById(R.id.homeBottomtextView);
		    	TextView homeHeaderTextView = (TextView) rootView.findViewById(R.id.homeHeaderTextView);
				Button contactButtonBottom = (Button) rootView.findViewById(R.id.contactButtonBottom);
				Button contactButton = (Button) rootView.findViewById(R.id.contactButton);
		    	FrameLayout scrollContainer = (FrameLayout) rootView.findViewById(R.id.home_list_container); 
		    	LinearLayout logoLayout = (LinearLayout) rootView.findViewById(R.id.logoLayout);

				ImageView logo = (ImageView) rootView.findViewById(R.id.logo);
		    	
		    	// Must run before the HomeListFragment is built, because that constructor copies
		    	// homeContentsIds at once.
		    	parseHomeData(activity);
		    	parseHomeLogo(activity);
		    	HomeListFragment  homeListFragment = new HomeListFragment(homeContentsIds);

		        // commit only schedules the transaction, so the list is added to
		        // home_list_container later, not during this method.
		        FragmentTransaction transaction = getFragmentManager().beginTransaction();

		        // Put the home content list into its container, in place of an earlier one
		        transaction.replace(R.id.home_list_container, homeListFragment);

		        // Commit the transaction
		        transaction.commit();
		        
		        
		        rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		    	homeBottomText.setBackgroundColor(Color.parseColor(activity.colors.get("spirlayer2")));
		    	  homeHeaderTextView.setText(homeHeaderText.toUpperCase());
		    	  homeHeaderTextView.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		    	  homeHeaderTextView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		    	  scrollContainer.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		    	  // A white hue turns the bottom separator light gray so it stays visible.
		    	  if (Color.parseColor(activity.colors.get("spirhue")) == Color.WHITE) {
		    		  View separatorBottom = rootView.findViewById(R.id.separatorBottom);
		    		  separatorBottom.setBackgroundColor(Color.parseColor("#EEEEEE"));
		    		  
		    	  }
				if (backgroundColor != null) {
		    		logo.setBackgroundColor(Color.parseColor(backgroundColor));
		    	  }
		    	  // welcomeText is never set to null by the parsers, so this branch always runs.
		    	  if (welcomeText != null) {
			    	  TextView welcomeTextView = (TextView) rootView.findViewById(R.id.welcomeTextView);
			    	  welcomeTextView.setText(welcomeText.toUpperCase()); 
			    	  welcomeTextView.setTextColor(Color.parseColor(activity.colors.get("spirhomesubtitle")));
		    	  }
		    	  
		    	if (logoId != null) {
		    		  // The logo is fetched from the app's baseurl resource plus
		    		  // "/images/download/" and the logo id.
		    		  String logoUrl = activity.getResources().getString(R.string.baseurl) + "/images/download/" + logoId;
		    		  new AQuery(rootView).id(R.id.logo).image(logoUrl, true, true, 0,0,null,AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
		    	  }
		    	if (backgroundColor != null) {
		    		logoLayout.setBackgroundColor(Color.parseColor(backgroundColor));
		    	  }
  
		    	  // Picks the contact target. One About flagged main wins, for example three
		    	  // abouts with one flagged gives that one. With none flagged, a sole About is
		    	  // used. Two or more flagged, or none flagged among several, gives no target.
		    	  HashMap<Integer,Content> abouts = activity.getContentsByType("About");
		    	  About trackMainAbout = null;
		    	  About main = null;
		    	  About mainAbout = null;
		    	  int i = 0, total = 0;
		    	  Iterator<Content> itr = abouts.values().iterator();
		    	  while(itr.hasNext()){
			    	  	 main = (About)itr.next();		    		  	
			    	  	 Log.d("Is main ? ",main.getCommercialName()+" - " + main.getMain());
			    	  	 if (i==0){
			    	  		// mainAbout is the first About in HashMap order and is only used when
			    	  		// there is exactly one.
			    	  		mainAbout = main;
			    	  	 }
			    	  	 if (main.getMain()){
			    	  		trackMainAbout = main;
				    	  	 total = total +1;
			    	  	 }
			    	  	i++;
		    	  }
		    	  // A single about without a main flag counts as the main one
		    	  if (total == 0 && abouts.size()==1 && mainAbout !=null){
		    		  trackMainAbout = mainAbout;
		    	  }
		    	  // Several main abouts: no single contact target
		    	  if (total > 1){
		    		  trackMainAbout = null;
		    		 
		    	  }
		    	  
		    	  	if (trackMainAbout!=null){
		    	  		Log.d("MAIN ABOUT : ", trackMainAbout.getCommercialName());
		    	  		// The chosen About is passed to the inherited initAction, which receives
		    	  		// the root view to wire up.
		    	  		initAction(activity, rootView, trackMainAbout);
		    	  	} else{
		    	  		// With no single main About the top contact button is removed.
		    	  		contactButton.setVisibility(View.GONE);
		    	  	}
		    	  if (activity.hasMandates) {	
		    			// Final copies so the click listener below can capture them. tmainabout
		    			// may be null.
		    			final  About tmainabout = trackMainAbout;
		    		  	final Fragment fragment = this;
		    		  	
				    	  		contactButtonBottom.setOnClickListener(new View.OnClickListener() {
							  		  
							  		
								    	  public void onClick(View view) {
								    			// The activity is fetched again at click time rather
								    			// than reusing the one captured when the view was
								    			// built.
								    			MainActivity activity = (MainActivity)getActivity();
								    			Log.d("CONTACT BOTTOM BUTTON", "CLICK !!!!");
								    			// The "formulaire" event is only tracked when a main
								    			// About was found; the mandate form opens either
								    			// way.
								    			if (tmainabout != null) {
								    				activity.trackEvent(tmainabout.getContentType(), tmainabout.getContentId(),"formulaire");
								    			}
								    	    	
		
									    	  FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
									    	  MandateFragment mandateFragment = new MandateFragment();
	
									    	  fragmentTransaction.add(R.id.main_container, mandateFragment);
									    	  // Hides this home fragment itself, captured above,
									    	  // rather than activity.currentFragment.
									    	  fragmentTransaction.hide(fragment);
									    	  fragmentTransaction.show(mandateFragment);
									    	  fragmentTransaction.commit();
													  }
										  });
	  
				    	
				    	
	    		} else {

		    		  // Without mandates the whole bottom section, including its contact button,
		    		  // disappears.
		    		  RelativeLayout bottomLayout = (RelativeLayout)  rootView.findViewById(R.id.thirdLayout);
		    		  bottomLayout.setVisibility(View.GONE);
	    		}
		    	
		        return rootView;
	}
	
	
/**
 * Splits the value on literal pipes and assigns fields by position. For example "#336699|42|Hello"
 * gives background "#336699", logo id "42" and welcome "Hello", while "#336699" alone sets only
 * the background. Four or more parts set nothing. A missing key raises JSONException, which is
 * swallowed, so all three fields keep their defaults.
 */
private void parseHomeLogo(MainActivity activity) {
	try {
			
			  // Format: background color|logo id|welcome text
			  String allParams = activity.getJSON().getJSONObject("appliparams").getString("spirandroidbg");
			  String[] headerParamsArray = allParams.split("\\|");
			 
			  if (headerParamsArray.length == 3) {
				  backgroundColor = headerParamsArray[0];
				  logoId = headerParamsArray[1];
				  welcomeText = headerParamsArray[2]; 
			  } else if (headerParamsArray.length == 2) {
				  backgroundColor = headerParamsArray[0];
				  logoId = headerParamsArray[1];
			  } else if (headerParamsArray.length == 1) {
				  backgroundColor = headerParamsArray[0];
			  }
			  

			  
		} catch (JSONException e) {
		}
	}	
		
	/**
	 * Takes the last part as the header and the five parts before it as content ids, with every
	 * "/" removed. For example "1|2|3|4|5|Home" has size 6, so i runs from 4 down to 0 while j
	 * counts down from the last array slot, filling the array from its end. A JSONException is
	 * swallowed, leaving the header empty and the ids as initialised.
	 */
	private void parseHomeData(MainActivity activity){
		try {
			  // Last entry is the header text, the five before it are the home content ids
			  String allParams = activity.getJSON().getJSONObject("appliparams").getString("immoiphone");
			  String[] allParamsArray = allParams.split("\\|");
			  int size = allParamsArray.length;
			 
			  
			  homeHeaderText = allParamsArray[size -1].replaceAll("/", "");
			  // A new array, so a parse that throws before the loop still leaves the field at the
			  // size HOME_CONTENTS_POSITIONS; the ids a short string lacks stay empty (blank rows).
			  homeContentsIds = new String[MainActivity.HOME_CONTENTS_POSITIONS];
			  Arrays.fill(homeContentsIds, "");
			  int j = MainActivity.HOME_CONTENTS_POSITIONS - 1;
			  
			  for(int i = size -2; i > size -7 && i >= 0; i--) {
			     homeContentsIds[j] =allParamsArray[i].replaceAll("/", "");

			     j = j -1;
			  }

			  
		} catch (JSONException e) {
		}
		
	}
	
}
