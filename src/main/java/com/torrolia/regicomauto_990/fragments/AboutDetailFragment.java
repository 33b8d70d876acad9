/*
 * Shows one About content on a detail screen. onCreateView inflates the about_detail layout and
 * colours every text view from the activity's colour map. It then finds the About by the KEY_ID
 * argument among the activity's About contents, fills the fields and hides each optional row whose
 * value is empty. Opening hours are rendered per weekday through buildOpeningString, and the
 * images and videos feed a pager with a circle indicator. Buttons toggle a bookmark in the
 * activity's bookmark controller, open a map fragment for the About's coordinates, and step to the
 * previous or next About in the order the contents map yields its keys. At the end the fragment
 * registers itself with the activity as the displayed fragment and, unless opened from bookmarks,
 * as the detail fragment behind the back menu.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrolia.regicomauto_990.ImagePagerAdapter;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Bookmark;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.OpeningHour;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Display an about's details.
 */
public class AboutDetailFragment extends ActionFragment {

	/**
	 * Whether creating the view should switch the activity into back-menu mode; the constructors
	 * set it, and onCreateView forces it to false when the activity's current fragment is
	 * BookmarksSectionFragment.
	 */
	private boolean showBackMenu = true;

	/**
	 * The default form keeps the back menu enabled.
	 */
	public AboutDetailFragment() {
		super();
		showBackMenu = true;
	}
	
	/**
	 * Lets the caller choose whether the back menu is shown; the choice is still overridden to
	 * false when the view is opened from bookmarks.
	 */
	public AboutDetailFragment(boolean showMenu) {
		super();
		showBackMenu = showMenu;
	}
	
	/**
	 * When there is no arguments bundle, nothing is filled and no button gets a listener; the
	 * colouring, theme and back-menu steps run either way.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
                R.layout.about_detail, container, false);
		
		// The cast requires the host to be MainActivity, whose colors map, theme, contents,
		// bookmark controller and fragment fields are used throughout.
		final MainActivity activity = ((MainActivity)(this.getActivity()));
		
		TextView title = (TextView)rootView.findViewById(R.id.title);
		// Every text view below takes the same "spirhometitle" colour; Color.parseColor throws
		// IllegalArgumentException for a string it cannot parse, so the map must hold this key
		// with a value such as "#RRGGBB".
		title.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView description = (TextView)rootView.findViewById(R.id.aboutDescription);
		description.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView openings = (TextView)rootView.findViewById(R.id.aboutOpenings);
		openings.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView address = (TextView)rootView.findViewById(R.id.aboutAddress);
		address.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView city = (TextView)rootView.findViewById(R.id.aboutCity);
		city.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView zipCode = (TextView)rootView.findViewById(R.id.aboutZipcode);
		zipCode.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView country = (TextView)rootView.findViewById(R.id.aboutCountry);
		country.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView locationLabel = (TextView)rootView.findViewById(R.id.locationLabel);
		locationLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutLocation = (TextView)rootView.findViewById(R.id.aboutLocation);
		aboutLocation.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView accesslabel = (TextView)rootView.findViewById(R.id.accessLabel);
		accesslabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutAccess = (TextView)rootView.findViewById(R.id.aboutAccess);
		aboutAccess.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView accessLocationLabel = (TextView)rootView.findViewById(R.id.accessLocationLabel);
		accessLocationLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutAccessLocation = (TextView)rootView.findViewById(R.id.aboutAccessLocation);
		aboutAccessLocation.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView firstNameLabel = (TextView)rootView.findViewById(R.id.firstNameLabel);
		firstNameLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutFirstName = (TextView)rootView.findViewById(R.id.aboutFirstName);
		aboutFirstName.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView lastNameLabel = (TextView)rootView.findViewById(R.id.lastNameLabel);
		lastNameLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutLastName = (TextView)rootView.findViewById(R.id.aboutLastName);
		aboutLastName.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView positionLabel = (TextView)rootView.findViewById(R.id.positionLabel);
		positionLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutPosition = (TextView)rootView.findViewById(R.id.aboutPosition);
		aboutPosition.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView phoneLabel = (TextView)rootView.findViewById(R.id.phoneLabel);
		phoneLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutPhone = (TextView)rootView.findViewById(R.id.aboutPhone);
		aboutPhone.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView cellphoneLabel = (TextView)rootView.findViewById(R.id.cellphoneLabel);
		cellphoneLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutCellphone = (TextView)rootView.findViewById(R.id.aboutCellphone);
		aboutCellphone.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView emailLabel = (TextView)rootView.findViewById(R.id.emailLabel);
		emailLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutEmail = (TextView)rootView.findViewById(R.id.aboutEmail);
		aboutEmail.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView websiteLabel = (TextView)rootView.findViewById(R.id.websiteLabel);
		websiteLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutWebsite = (TextView)rootView.findViewById(R.id.aboutWebsite);
		aboutWebsite.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView ownerLabel = (TextView)rootView.findViewById(R.id.ownerLabel);
		ownerLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutOwner = (TextView)rootView.findViewById(R.id.aboutOwner);
		aboutOwner.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView rcsLabel = (TextView)rootView.findViewById(R.id.rcsLabel);
		rcsLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutRCS = (TextView)rootView.findViewById(R.id.aboutRCS);
		aboutRCS.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView siretLabel = (TextView)rootView.findViewById(R.id.siretLabel);
		siretLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutSiret = (TextView)rootView.findViewById(R.id.aboutSiret);
		aboutSiret.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView createdLabel = (TextView)rootView.findViewById(R.id.labelCreated);
		createdLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutCreated = (TextView)rootView.findViewById(R.id.aboutCreated);
		aboutCreated.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView missionsLabel = (TextView)rootView.findViewById(R.id.missionsLabel);
		missionsLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutMissions = (TextView)rootView.findViewById(R.id.aboutMissions);
		aboutMissions.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView awardsLabel = (TextView)rootView.findViewById(R.id.awardsLabel);
		awardsLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutAwards = (TextView)rootView.findViewById(R.id.aboutAwards);
		aboutAwards.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView procardlabel = (TextView)rootView.findViewById(R.id.procardlabel);
		procardlabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutProcard = (TextView)rootView.findViewById(R.id.aboutProcard);
		aboutProcard.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView procardIssuelabel = (TextView)rootView.findViewById(R.id.procardIssuelabel);
		procardIssuelabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutProcardIssue = (TextView)rootView.findViewById(R.id.aboutProcardIssue);
		aboutProcardIssue.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView suretyLabel = (TextView)rootView.findViewById(R.id.suretyLabel);
		suretyLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutSurety = (TextView)rootView.findViewById(R.id.aboutSurety);
		aboutSurety.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView suretyAddressLabel = (TextView)rootView.findViewById(R.id.suretyAddressLabel);
		suretyAddressLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutSuretyAddress = (TextView)rootView.findViewById(R.id.aboutSuretyAddress);
		aboutSuretyAddress.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView businessNameLabel = (TextView)rootView.findViewById(R.id.businessNameLabel);
		businessNameLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutBusinessName = (TextView)rootView.findViewById(R.id.aboutBusinessName);
		aboutBusinessName.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView facebookLabel = (TextView)rootView.findViewById(R.id.labelFacebook);
		facebookLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutFacebook = (TextView)rootView.findViewById(R.id.aboutFacebook);
		aboutFacebook.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView twitterLabel = (TextView)rootView.findViewById(R.id.labelTwitter);
		twitterLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView aboutTwitter = (TextView)rootView.findViewById(R.id.aboutTwitter);
		aboutTwitter.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView monday = (TextView)rootView.findViewById(R.id.monday);
		monday.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView tuesday = (TextView)rootView.findViewById(R.id.tuesday);
		tuesday.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView wednesday = (TextView)rootView.findViewById(R.id.wednesday);
		wednesday.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView thursday = (TextView)rootView.findViewById(R.id.thursday);
		thursday.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView friday = (TextView)rootView.findViewById(R.id.friday);
		friday.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView saturday = (TextView)rootView.findViewById(R.id.saturday);
		saturday.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		TextView sunday = (TextView)rootView.findViewById(R.id.sunday);
		sunday.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		// These four section headers are not coloured from the map; the theme branch below sets
		// their colours instead.
		TextView labelOpenings = (TextView)rootView.findViewById(R.id.labelOpenings);
		TextView labelAddress = (TextView)rootView.findViewById(R.id.labelAddress);
		TextView labelContact = (TextView)rootView.findViewById(R.id.labelContact);
		TextView labelInfos = (TextView)rootView.findViewById(R.id.labelInfos);
		
		// The name and position labels start hidden, and the person's details are later shown only
		// through the last-name field.
		positionLabel.setVisibility(View.GONE);
		firstNameLabel.setVisibility(View.GONE);
		lastNameLabel.setVisibility(View.GONE);
		
		final ImageView groupImage = (ImageView)rootView.findViewById(R.id.groupImage);
		
		// All seven weekday rows start hidden and are made visible only by an open entry in the
		// opening-hours loop, so a day with no open entry stays hidden.
		monday.setVisibility(View.GONE);
		tuesday.setVisibility(View.GONE);
		wednesday.setVisibility(View.GONE);
		thursday.setVisibility(View.GONE);
		friday.setVisibility(View.GONE);
		saturday.setVisibility(View.GONE);
		sunday.setVisibility(View.GONE);
		
		final Button bookmarkButton = (Button)rootView.findViewById(R.id.bookmarkButton);
		final Button prevButton = (Button)rootView.findViewById(R.id.prevButton);
		final Button nextButton = (Button)rootView.findViewById(R.id.nextButton);
		final Button locButton = (Button)rootView.findViewById(R.id.locButton);

		rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		
		// A theme equal to "LIGHT" gives the section headers white text on black; any other value,
		// including "light" in another case, gives black on white.
		if(activity.theme.equals("LIGHT")) {
			labelOpenings.setTextColor(Color.WHITE);
			labelOpenings.setBackgroundColor(Color.BLACK);
			labelAddress.setTextColor(Color.WHITE);
			labelAddress.setBackgroundColor(Color.BLACK);
			labelContact.setTextColor(Color.WHITE);
			labelContact.setBackgroundColor(Color.BLACK);
			labelInfos.setTextColor(Color.WHITE);
			labelInfos.setBackgroundColor(Color.BLACK);
		}else {
			labelOpenings.setTextColor(Color.BLACK);
			labelOpenings.setBackgroundColor(Color.WHITE);
			labelAddress.setTextColor(Color.BLACK);
			labelAddress.setBackgroundColor(Color.WHITE);
			labelContact.setTextColor(Color.BLACK);
			labelContact.setBackgroundColor(Color.WHITE);
			labelInfos.setTextColor(Color.BLACK);
			labelInfos.setBackgroundColor(Color.WHITE);
		}
		
		Bundle bundle = this.getArguments();
		
		if(bundle != null) {
			
			// getInt returns 0 when KEY_ID is absent, so a bundle without that key looks up the
			// About stored under id 0.
			int id = bundle.getInt("KEY_ID");

			// The map is keyed by content id, and its key set is also what the prev/next
			// navigation walks further down.
			HashMap<Integer, Content> abouts = activity.getContentsByType("About");
			// The cast assumes every value stored under type "About" is an About instance.
			final About detail = (About)abouts.get(id);
			
			// A page view is recorded under "About" with this content id as soon as the About is
			// resolved.
			activity.trackPageView("About", detail.getContentId());
			
			
			// The logo is fetched only when a logo id exists. AQuery loads baseurl +
			// "/images/download/" + id into groupImage with memory and file caching on, no target
			// width and no fallback image, and it fades in when the image comes from the network
			// and keeps the aspect ratio.
			if(detail.getLogoId() != null) {

				String queryUrl = activity.getResources().getString(R.string.baseurl) + "/images/download/" + detail.getLogoId();

				AQuery aq = new AQuery(rootView);
				aq.id(R.id.groupImage).image(queryUrl, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);

			}

			// The title, description, opening comments and address fields are set without any
			// check, so an empty value leaves its row blank but visible.
			title.setText(detail.getCommercialName());
			description.setText(detail.getDescription());
			openings.setText(detail.getOpeningComments());
			address.setText(detail.getAddress());
			city.setText(detail.getCity());
			zipCode.setText(detail.getZipCode());
			country.setText(detail.getCountry());

			// Each optional field below follows one rule: when its getter returns "", both the
			// value and its label are hidden; otherwise the value is set and the layout's
			// visibility is kept. Because equals is called on each result, these getters must not
			// return null.
			if(detail.getLocations().equals(""))
			{
				locationLabel.setVisibility(View.GONE);
				aboutLocation.setVisibility(View.GONE);
			}
			else {
				aboutLocation.setText(detail.getLocations());
			}

			if(detail.getAccessLocation().equals(""))
			{
				accessLocationLabel.setVisibility(View.GONE);
				aboutAccessLocation.setVisibility(View.GONE);
			}
			else {
				aboutAccessLocation.setText(detail.getAccessLocation());
			}

			if(detail.getAccessInfos().equals(""))
			{
				accesslabel.setVisibility(View.GONE);
				aboutAccess.setVisibility(View.GONE);
			}
			else {
				aboutAccess.setText(detail.getAccessInfos());
			}

			// First name and position are shown together in the last name field
			firstNameLabel.setVisibility(View.GONE);
			aboutFirstName.setVisibility(View.GONE);
			positionLabel.setVisibility(View.GONE);
			aboutPosition.setVisibility(View.GONE);
			aboutLastName.setText(detail.getNameWithPosition());
			if(detail.getPhone().equals(""))
			{
				phoneLabel.setVisibility(View.GONE);
				aboutPhone.setVisibility(View.GONE);
			}
			else {
				aboutPhone.setText(detail.getPhone());
			}

			if(detail.getCellphone().equals(""))
			{
				cellphoneLabel.setVisibility(View.GONE);
				aboutCellphone.setVisibility(View.GONE);
			}
			else {
				aboutCellphone.setText(detail.getCellphone());
			}

			if(detail.getEmail().equals(""))
			{
				emailLabel.setVisibility(View.GONE);
				aboutEmail.setVisibility(View.GONE);
			}
			else {
				aboutEmail.setText(detail.getEmail());
			}

			if(detail.getWebsite().equals(""))
			{
				websiteLabel.setVisibility(View.GONE);
				aboutWebsite.setVisibility(View.GONE);
			}
			else {
				aboutWebsite.setText(detail.getWebsite());
			}

			if(detail.getOwner().equals(""))
			{
				ownerLabel.setVisibility(View.GONE);
				aboutOwner.setVisibility(View.GONE);
			}
			else {
				aboutOwner.setText(detail.getOwner());
			}

			if(detail.getBusinessName().equals(""))
			{
				businessNameLabel.setVisibility(View.GONE);
				aboutBusinessName.setVisibility(View.GONE);
			}
			else {
				aboutBusinessName.setText(detail.getBusinessName());
			}

			if(detail.getRcs().equals(""))
			{
				rcsLabel.setVisibility(View.GONE);
				aboutRCS.setVisibility(View.GONE);
			}
			else {
				aboutRCS.setText(detail.getRcs());
			}

			if(detail.getSiret().equals(""))
			{
				siretLabel.setVisibility(View.GONE);
				aboutSiret.setVisibility(View.GONE);
			}
			else {
				aboutSiret.setText(detail.getSiret());
			}

			if(detail.getCreated().equals(""))
			{
				createdLabel.setVisibility(View.GONE);
				aboutCreated.setVisibility(View.GONE);
			}
			else {
				aboutCreated.setText(detail.getCreated());
			}
			if(detail.getMissions().equals(""))
			{
				missionsLabel.setVisibility(View.GONE);
				aboutMissions.setVisibility(View.GONE);
			}
			else {
				aboutMissions.setText(detail.getMissions());
			}

			if(detail.getAwards().equals(""))
			{
				awardsLabel.setVisibility(View.GONE);
				aboutAwards.setVisibility(View.GONE);
			}
			else {
				aboutAwards.setText(detail.getAwards());
			}

			if(detail.getProfessionalCardNum().equals(""))
			{
				procardlabel.setVisibility(View.GONE);
				aboutProcard.setVisibility(View.GONE);
			}
			else {
				aboutProcard.setText(detail.getProfessionalCardNum());
			}
			if(detail.getProfessionalCardIssueCity().equals(""))
			{
				procardIssuelabel.setVisibility(View.GONE);
				aboutProcardIssue.setVisibility(View.GONE);
			}
			else {
				aboutProcardIssue.setText(detail.getProfessionalCardIssueCity());
			}

			if(detail.getSurety().equals(""))
			{
				suretyLabel.setVisibility(View.GONE);
				aboutSurety.setVisibility(View.GONE);
			}
			else {
				aboutSurety.setText(detail.getSurety());
			}
			if(detail.getSuretyAddress().equals(""))
			{
				suretyAddressLabel.setVisibility(View.GONE);
				aboutSuretyAddress.setVisibility(View.GONE);
			}
			else {
				aboutSuretyAddress.setText(detail.getSuretyAddress());
			}

			if(detail.getFacebookUrl().equals(""))
			{
				facebookLabel.setVisibility(View.GONE);
				aboutFacebook.setVisibility(View.GONE);
			}
			else {
				aboutFacebook.setText(detail.getFacebookUrl());
			}


			if(detail.getTwitterUrl().equals(""))
			{
				twitterLabel.setVisibility(View.GONE);
				aboutTwitter.setVisibility(View.GONE);
			}
			else {
				aboutTwitter.setText(detail.getTwitterUrl());
			}
			// The Infos header is hidden only when both social links are empty; a single link
			// keeps it visible.
			if(detail.getFacebookUrl().equals("") && detail.getTwitterUrl().equals("")) {
				labelInfos.setVisibility(View.GONE);
			}
			// Entries whose isOpen is false are skipped. getDay maps 0 to Monday through 6 to
			// Sunday, and any other value matches no case and is ignored.
			Iterator<OpeningHour> itr = detail.getOpenings().iterator();

			while(itr.hasNext()) {

				OpeningHour hour = (OpeningHour)itr.next();

				if(hour.isOpen() == true) {

					switch(hour.getDay()) {
					case 0:
						// The view's current text, which comes from the layout, becomes the bold
						// day prefix, and the result is parsed as HTML so that the <b> tag renders
						// as bold.
						monday.setText(Html.fromHtml(buildOpeningString(monday.getText().toString(), hour)));
						monday.setVisibility(View.VISIBLE);
						break;
					case 1:
						tuesday.setText(Html.fromHtml(buildOpeningString(tuesday.getText().toString(), hour)));
						tuesday.setVisibility(View.VISIBLE);
						break;
					case 2:
						wednesday.setText(Html.fromHtml(buildOpeningString(wednesday.getText().toString(), hour)));
						wednesday.setVisibility(View.VISIBLE);
						break;
					case 3:
						thursday.setText(Html.fromHtml(buildOpeningString(thursday.getText().toString(), hour)));
						thursday.setVisibility(View.VISIBLE);
						break;
					case 4:
						friday.setText(Html.fromHtml(buildOpeningString(friday.getText().toString(), hour)));
						friday.setVisibility(View.VISIBLE);
						break;
					case 5:
						saturday.setText(Html.fromHtml(buildOpeningString(saturday.getText().toString(), hour)));
						saturday.setVisibility(View.VISIBLE);
						break;
					case 6:
						sunday.setText(Html.fromHtml(buildOpeningString(sunday.getText().toString(), hour)));
						sunday.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			
					
			ViewPager viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
	        // The adapter starts from the About's images and appends the videos only when that
	        // list is non-empty; getCount then covers both.
	        ImagePagerAdapter adapter = new ImagePagerAdapter(detail.getImages(), this.getFragmentManager(), activity);

	        if(detail.getVideos().size() > 0) {
	        	adapter.addVideos(detail.getVideos());
	        }
	        
	        viewPager.setAdapter(adapter);
	        
			CirclePageIndicator titleIndicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator);
			LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.youtubeFragment);
			// The indicator uses the same "spirbg" background as the root view.
			titleIndicator.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
	        
	        // The indicator is attached only when there are images or videos; else the pager is
	        // hidden.
	        if(adapter.getCount() > 0) {
	        	titleIndicator.setViewPager(viewPager);
	        }else {
	        	viewPager.setVisibility(View.GONE);
	        }
			
			LinearLayout bottomBar = (LinearLayout)rootView.findViewById(R.id.bottomBar);
			// The bottom bar takes the "spirlayer2" colour, which must also be a value
			// Color.parseColor accepts.
			bottomBar.setBackgroundColor(Color.parseColor(activity.colors.get("spirlayer2")));
			
			// Check if this content is bookmarked
			activity.bookmarkController.open();

			// The controller is opened before the first lookup. A bookmarked id shows the yellow
			// star; otherwise the button keeps the background from the layout.
			if(activity.bookmarkController.isContentIdBookmarked(""+detail.getContentId()) == true) {
				bookmarkButton.setBackgroundResource(R.drawable.staryellow);
			}
			
			bookmarkButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The state is read again from the controller on every click rather than kept
					// in a field, so the star follows what is stored.
					Boolean isBookmarkedNow = activity.bookmarkController.isContentIdBookmarked(""+detail.getContentId());
					
					// Removing and inserting both key the bookmark by the content id as a string,
					// with type "About" on insert, and the star drawable is swapped to match the
					// new state.
					if(isBookmarkedNow == true) { // It is bookmarked, remove it.
						activity.bookmarkController.open();
						activity.bookmarkController.remove(""+detail.getContentId());
						bookmarkButton.setBackgroundResource(R.drawable.star);
						
					} else {
						// Add it
						Bookmark bookmark = new Bookmark();
						bookmark.setContentId(""+detail.getContentId());
						bookmark.setContentType("About");
						activity.bookmarkController.open();
						activity.bookmarkController.insert(bookmark);
						bookmarkButton.setBackgroundResource(R.drawable.staryellow);
					}
				}
			});
			
			// Opens CustomMapSectionFragment in main_container, passing the About's lat, lng, zoom
			// and title as arguments.
			locButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

					// activity.currentFragment is set to myFragment before the swap. In one
					// committed transaction that same fragment is removed while the map fragment
					// is added and shown.
					activity.currentFragment = myFragment;
					
					CustomMapSectionFragment customMapSectionFragment = new CustomMapSectionFragment();
					Bundle bundle = new Bundle();
					bundle.putDouble("lat", detail.getMapLat());
					bundle.putDouble("lng", detail.getMapLng());
					bundle.putInt("zoom", detail.getMapZoom());
					bundle.putString("title", detail.getTitle());

					customMapSectionFragment.setArguments(bundle);

					fragmentTransaction.add(R.id.main_container, customMapSectionFragment);

					fragmentTransaction.remove(myFragment);
					fragmentTransaction.show(customMapSectionFragment);
					fragmentTransaction.commit();
				}
			});

			// initAction is called with the activity, the view and this About once all fields are
			// filled.
			initAction(activity, rootView, detail);
				
			// Copies the map's keys, as strings and in the map's own iteration order, into an
			// array. That order is what prev and next step through, and it is not necessarily
			// sorted by id.
			final String[] currentAboutsIds = new String[abouts.size()];
	        Iterator<Integer> keyIterator = abouts.keySet().iterator();
			int j = 0;
			while(keyIterator.hasNext()) {
				currentAboutsIds[j]= keyIterator.next().toString();
				j++;
			}
			
			// indexes[0]: position of this content, indexes[1]: last position
			final int[] indexes = {-1, currentAboutsIds.length - 1};
			
			final AboutDetailFragment fragment = this;
			
			// indexes is an array so the anonymous click listeners below can read it, since they
			// may only capture final locals. This linear search leaves indexes[0] at -1 when this
			// About's id is not among the keys.
			for(int i = 0; i < currentAboutsIds.length; i++) {
				if(currentAboutsIds[i].equals(""+detail.getContentId())) {
					indexes[0] = i;
					break;
				}
			}
			
			// Both buttons are hidden when the id is not found, prev is hidden at the first
			// position and next at the last. Example: with three Abouts and this one at position
			// 2, indexes is {2, 2}, so prev shows and next is hidden; a single About gives {0, 0}
			// and hides both.
			if(indexes[0] == -1) {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			}else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
			
			if(indexes[0] == 0) {
				prevButton.setVisibility(View.GONE);
			}
			
			if(indexes[0] == indexes[1]) {
				nextButton.setVisibility(View.GONE);
			}
			
			prevButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The guard matches the visibility rule, so a click at the first position does
					// nothing. The neighbour's id string is parsed back into an Integer key and
					// looked up in the About map fetched again from the activity. This fragment is
					// then removed in a new transaction, which AboutListFragment.setOnClick
					// receives together with the neighbouring About.
					if(indexes[0] > 0 && indexes[0] <= indexes[1]) {
						
						HashMap<Integer, Content> abouts = activity.getContentsByType("About");
						About about = (About)abouts.get(Integer.parseInt(currentAboutsIds[indexes[0]-1]));
						FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
						fragmentTransaction.remove(fragment);
						AboutListFragment.setOnClick(about, activity, fragmentTransaction);
					}
					
				}
			});
			
						nextButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Works like prev but one position forward; at the last position, or when the
					// id was not found (-1), the click does nothing.
					if(indexes[0] >= 0 && indexes[0] < indexes[1]) {
						
						HashMap<Integer, Content> details = activity.getContentsByType("About");
						About about = (About)details.get(Integer.parseInt(currentAboutsIds[indexes[0]+1]));
						FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
						fragmentTransaction.remove(fragment);
						AboutListFragment.setOnClick(about, activity, fragmentTransaction);
					}
					
				} 
			});
		}

		// If the current fragment is from bookmarks;
		if(activity.currentFragment.getClass().getSimpleName().equals("BookmarksSectionFragment")){
			// Opening from the bookmarks screen overrides the constructor's choice and keeps the
			// back menu off. activity.currentFragment must be non-null here, even when no
			// arguments were given.
			showBackMenu = false;
		}

		// In back-menu mode the activity flag is set, invalidateOptionsMenu asks Android to
		// rebuild the options menu, and this fragment is stored as the activity's detailFragment.
		if(showBackMenu) {
			activity.showBackMenu = true;
			activity.invalidateOptionsMenu();
			activity.detailFragment = this;
		}
		
		// displayedFragment is updated every time the view is created, whether or not the back
		// menu is used.
		activity.displayedFragment = this;
		
		return rootView;
		
	}
	
	/**
	 * Builds the HTML line for one day: the day text in bold, then "ouvert de" with the first
	 * from/to pair joined by "à", plus a second ", et de" pair only when isDual is true. Example:
	 * day "Monday", 09:00–12:00, dual 14:00–18:00 gives "<b>Monday : </b> ouvert de 09:00 à 12:00,
	 * et de 14:00 à 18:00".
	 */
	public String buildOpeningString(String day, OpeningHour hour) {
		String openingString = "<b>" + day + " : </b> ";
		openingString += ("ouvert de " + hour.getFrom1() + " \u00e0 " + hour.getTo1());

		if(hour.isDual()) {
			openingString += (", et de " + hour.getFrom2() + " \u00e0 " + hour.getTo2());
		}

		
		return openingString;
	}

}
