/*
 * Builds a company profile from one JSON content record and exposes it as read-only values. The
 * constructor reads a top-level "contentname" string and uses its value as the key of the section
 * that holds the contact and company details. The shared "Content" section supplies the id,
 * creation date and action. After the plain fields are copied, the inherited Content helpers fill
 * the image, video and action data, and parseOpenings fills the opening hours last. A few helpers
 * then join fields into display strings, such as a city-and-zip line or a name with its job title.
 */
package com.torrolia.regicomauto_990.contents;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class About extends Content{

    private String commercialName;
    private String description;
    private String owner;
    private String missions;
    private String products;
    private String awards;

    private String address;
    private String zipCode;
    private String city;
    private String country;
    private String phone;
    private String cellphone;
    private String email;
    private String website;
    private String facebookUrl;
    private String twitterUrl;
    private String iphoneUrl;
    private String openingComments;
    /**
     * Starts false and is then replaced in the constructor by the JSON "main" flag, which also
     * defaults to false when absent.
     */
    private Boolean main = false;
    private String businessName;
    private String firstName;
    private String lastName;
    private String contactPosition;
    private String locations;
    private String accessInfos;
    private String accessLocation;
    private String siret;
    private String rcs;
    private String contact;
    private String surety;
    private String suretyAddress;
    private String professionalCardNum;
    private String professionalCardIssueCity;
    private Double gpsLat;
    private Double gpsLng;
    private Double mapLat;
    private Double mapLng;
    private Integer mapZoom;
    private Integer logoId;

    /**
     * Filled by parseOpenings; it stays an empty list when the record has no "Openinghour" array.
     */
    private ArrayList<OpeningHour> openings;
	
	/**
	 * Any missing required key ("contentname", "Content", the named section, "Image", "Video" or
	 * "id") is logged and thrown, so the about is left out.
	 */
	public About(JSONObject jsonContent) throws JSONException
	{
        openings = new ArrayList<OpeningHour>();
		try
		{
            String contentName = jsonContent.getString("contentname");
            JSONObject jsonBase = jsonContent.getJSONObject("Content");
            // The section name comes from the data: if "contentname" is "About", the contact
            // details are read from the sibling object under "About", and getJSONObject throws
            // when no such object exists.
            JSONObject jsonContact = jsonContent.getJSONObject(contentName);

            JSONArray jsonImages = jsonContent.getJSONArray("Image");
            JSONArray jsonVideos = jsonContent.getJSONArray("Video");

            // optString without a fallback gives an empty string for a missing key, so action is
            // never null and the equals checks in parseAction and hasAction can run.
            actionLabel = jsonBase.optString("action_label");
            action = jsonBase.optString("action");
            contentType = "About";

            // Unlike the optional fields, the id is read with getInt, so a missing or non-numeric
            // id throws and aborts construction.
            contentId = jsonBase.getInt("id");
            created = jsonBase.optString("created");

            // Every text field uses an explicit "" fallback, so a missing key leaves an empty
            // string and the equals("") checks in getOneLineAddress and getNameWithPosition never
            // meet null.
            commercialName = jsonContact.optString("commercial_name", "");
            description = jsonContact.optString("description", "");
            owner = jsonContact.optString("owner", "");
            missions = jsonContact.optString("missions", "");
            products = jsonContact.optString("products", "");
            awards = jsonContact.optString("awards", "");
            address = jsonContact.optString("address", "");
            zipCode = jsonContact.optString("zip_code", "");
            city = jsonContact.optString("city", "");
            country = jsonContact.optString("country", "");
            phone = jsonContact.optString("phone", "");
            cellphone = jsonContact.optString("cellphone", "");
            email = jsonContact.optString("email", "");
            website = jsonContact.optString("website", "");
            facebookUrl = jsonContact.optString("facebook_url", "");
            twitterUrl = jsonContact.optString("twitter_url", "");
            iphoneUrl = jsonContact.optString("iphone_url", "");
            openingComments = jsonContact.optString("opening_comment", "");
            businessName = jsonContact.optString("business_name", "");
            firstName = jsonContact.optString("first_name", "");
            lastName = jsonContact.optString("last_name", "");
            contactPosition = jsonContact.optString("contact_position", "");
            locations = jsonContact.optString("location", "");
            accessInfos = jsonContact.optString("access_infos", "");
            accessLocation = jsonContact.optString("access_location", "");
            siret = jsonContact.optString("siret", "");
            rcs = jsonContact.optString("rcs", "");
            contact = jsonContact.optString("contact", "");
            surety = jsonContact.optString("surety", "");
            suretyAddress = jsonContact.optString("surety_address", "");
            professionalCardNum = jsonContact.optString("professional_card_num", "");
            professionalCardIssueCity = jsonContact.optString("professional_card_issue_city", "");
           // optDouble without a fallback gives NaN for a missing or non-numeric value, so a
           // missing coordinate shows up as NaN rather than null.
           gpsLat = jsonContact.optDouble("gps_lat");
            gpsLng = jsonContact.optDouble("gps_lng");
            mapLat = jsonContact.optDouble("map_center_lat");
            mapLng = jsonContact.optDouble("map_center_lng");
            // optInt gives 0 for a missing zoom or logo id.
            mapZoom = jsonContact.optInt("map_zoom");
            logoId = jsonContact.optInt("logo_id");

            main = jsonContact.optBoolean("main", false);
            // A fresh empty list is in place before parseOpenings runs, so an About without
            // "Openinghour" data reports no openings rather than null.
            openings = new ArrayList<OpeningHour>();

            // parseAction must come after action and contentId are assigned, because it branches
            // on action and passes contentId to each form field it builds.
            parseImages(jsonImages);
            parseVideos(jsonVideos);
            parseAction(jsonContent);
            // Opening hours come from the top-level record, not from the named section, and
            // parseOpenings only logs its errors, so bad hours do not abort the constructor.
            parseOpenings(jsonContent);
		
		} catch (JSONException e) {
			// Logged and rethrown, so the caller still sees the failure.
			e.printStackTrace();
			throw e;
		}
	}

    public String getAddress() {
        return address;
    }

    public String getAwards() {
        return awards;
    }

    public String getZipCode() {
        return zipCode;
    }

    public Integer getMapZoom() {
        return mapZoom;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() { return country; }

	public String getPhone() { return phone; }

	public String getCellphone() { return cellphone; }

	public String getEmail() { return email; }

	public String getWebsite() { return website; }

	public String getFacebookUrl() { return facebookUrl; }

	public String getTwitterUrl() { return twitterUrl; }

	public String getIphoneUrl() {
		return iphoneUrl;
	}

	public String getOpeningComments() {
		return openingComments;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getContactPosition() {
		return contactPosition;
	}

	public String getLocations() {
		return locations;
	}

	public String getAccessInfos() {
		return accessInfos;
	}

	public String getAccessLocation() {
		return accessLocation;
	}

    public Double getGpsLat() {
        return gpsLat;
    }

    public Double getGpsLng() {
        return gpsLng;
    }

    public Double getMapLng() { return mapLng; }

    public Double getMapLat() { return mapLat; }

    public Boolean getMain() { return main; }

    public String getSiret() { return siret; }

    public String getRcs() { return rcs; }

    public String getContact() { return contact; }

    public String getSurety() { return surety; }

    public String getSuretyAddress() { return suretyAddress; }

    public String getProfessionalCardNum() { return professionalCardNum; }

    public String getProfessionalCardIssueCity() { return professionalCardIssueCity; }

    public String getCommercialName() { return commercialName; }

    public String getDescription() { return description; }

    public String getMailDescription() {

        // A separator of line breaks and dashes comes first, then the description and one more
        // break; for the description "Garage" the result ends with
        // "------------<br/><br/>Garage<br/>".
        String mail = "<br/><br/>------------<br/><br/>";
        mail += getDescription() + "<br/>";

        return mail;
    }

    public String getOwner() { return owner; }

    public String getMissions() { return missions; }

    public String getProducts() { return products; }

    /**
     * Joins city and zip code for display on one line: city "Lyon" with zip "69001" gives "Lyon
     * (69001)", an empty zip gives just "Lyon", and an empty city with zip "69001" gives "
     * (69001)" with its leading space.
     */
    public String getOneLineAddress()
    {
        String codePostal = "";
        // This local city shadows the field, which is why the field is read as this.city below.
        String city = "";

        if (!zipCode.equals("")) {
            codePostal = " (" + zipCode + ")";
        }
        if (!this.city.equals("")) {
            city = this.city;
        }

        return city + codePostal;
    }

    /**
     * The commercial name serves as both the short title and the full title.
     */
    public String getTitle() {
        return commercialName;
    }

    public String getFullTitle()
    {
        return getTitle();
    }

    public String getNameWithPosition()
    {
        // First and last name are joined by two spaces, and a non-empty position is appended after
        // " - ", so first "A", last "B" and position "Manager" give "A  B - Manager".
        String result = firstName + "  " + lastName;

        if (!contactPosition.equals("")) {
            result += " - " + contactPosition;
        }

        return result;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller are seen by this object.
     */
    public ArrayList<OpeningHour> getOpenings() {
        return openings;
    }

    public Integer getLogoId() {
        return logoId;
    }

    /**
     * Replaces openings with a new list built from the "Openinghour" array, one OpeningHour per
     * element in array order; when the key is absent, the current list is left as it was.
     */
    public void parseOpenings(JSONObject jsonContent){

        try {
            Log.d("HOURS - - - ", "ParseOpenings");
            if (jsonContent.has("Openinghour")) {
                Log.d("HOURS - - - ", "Has Openings");
                openings = new ArrayList<OpeningHour>();
                JSONArray jsonOpeningHour = (JSONArray) jsonContent.getJSONArray("Openinghour");
                Log.d("HOUR - - - ", jsonOpeningHour.toString());
                for (int i = 0; i < jsonOpeningHour.length(); i++) {
                    JSONObject jsonHour = (JSONObject) jsonOpeningHour.get(i);
                    OpeningHour open = new OpeningHour(jsonHour);
                    Log.d("HOURS - - - ", i + " - day  : " + open.getDay());
                    // If an element fails to parse, the JSONException ends the loop and the hours
                    // already added stay in the list.
                    openings.add(i, open);
                }
            }
        }catch (JSONException e){
            // Only logged, so a bad array leaves the hours parsed so far rather than failing the
            // constructor.
            e.printStackTrace();
        }
    }
}
