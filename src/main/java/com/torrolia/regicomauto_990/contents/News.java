/*
 * Builds a news item or event from a JSON record. Shared fields come from the Content block, the
 * item's text, address, event and map fields from the block named by contentname, and media and
 * action from the parent class. Items sort with the larger numeric created value of the outer
 * record first, and getEvent tells events from plain news.
 */
package com.torrolia.regicomauto_990.contents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends Content implements Comparable
{
	
	private String title;
	private String description;
	private String address;
	private String zipCode;
	private String city;
	private String country;
	private String eventType;
	private String eventTitle;
	private String eventStart;
	private String eventEnd;
	private Double mapLat;
	private Double mapLng;
	private Integer mapZoom;
	private Integer baseCreated;
	
	public News(JSONObject jsonContent) throws JSONException{
		
		try {
			String contentName = jsonContent.getString("contentname");
			JSONObject baseContent = jsonContent.getJSONObject("Content");
			JSONObject subContent = jsonContent.getJSONObject(contentName);
			JSONArray images = jsonContent.getJSONArray("Image");
			JSONArray videos = jsonContent.getJSONArray("Video");

			actionLabel = baseContent.optString("action_label");
			action = baseContent.optString("action");
			contentType = "News";
			contentId = baseContent.getInt("id");
			created = baseContent.optString("created");
			title = subContent.optString("title");
			description = subContent.optString("description");
			address = subContent.optString("address");
			zipCode = subContent.optString("zip_code");
			city = subContent.optString("city");
			country = subContent.optString("country");
			// A missing type gives an empty string, so getEvent returns false rather than failing.
			eventType = subContent.optString("type", "");
			eventTitle = subContent.optString("event_title");
			eventStart = subContent.optString("event_start");
			eventEnd = subContent.optString("event_end");
			// optDouble gives NaN when a map key is missing, and a missing map_zoom gives 0.
			mapLat = subContent.optDouble("map_center_lat");
			mapLng = subContent.optDouble("map_center_lng");
			mapZoom = subContent.optInt("map_zoom");
			// Read as a number from the outer record, not from the Content block. A missing value
			// gives 0, which sorts after items with a positive value.
			baseCreated = jsonContent.optInt("created", 0);
			
			parseImages(images);
			parseVideos(videos);
			parseAction(jsonContent);
			
        } catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
	}

	public int compareTo(Object o) {
		News n = (News)o;
		// Sorts descending by baseCreated. For example, this item at 100 and the other at 200 give
		// 100, so the other item comes first.
		return n.getBaseCreated() - baseCreated;
	}
	
	public Integer getBaseCreated(){
		return baseCreated;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * HTML fragment for a mail body: a separator, then the title and the description.
	 */
	public String getMailDescription() {
		String mail = "<br/><br/>------------<br/><br/>";
		mail += getFullTitle() + "<br/>";
		mail += getDescription() + "<br/>";
		return mail;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the zipCode
	 */
	public String getZipCode() {
		return zipCode;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * Returns whether the news is actually an event.
	 * 
	 * @return True if the news is an event, false otherwise.
	 */
	public Boolean getEvent() {
		return (eventType.equals("event"));
	}

	/**
	 * @return the eventTitle
	 */
	public String getEventTitle() {
		return eventTitle;
	}

	/**
	 * @return the eventStart
	 */
	public String getEventStart() {
		return eventStart;
	}

	/**
	 * @return the eventEnd
	 */
	public String getEventEnd() {
		return eventEnd;
	}

	public String getFullAddress() {
		// Parts are joined with single spaces, so empty parts leave extra spaces in the result.
		return address + " " + zipCode + " " + city + " " + country;
	}

	public String getFullTitle() {
		return title;
	}

	/**
	 * @return the mapLat
	 */
	public Double getMapLat() {
		return mapLat;
	}

	/**
	 * @return the mapLng
	 */
	public Double getMapLng() {
		return mapLng;
	}

	/**
	 * @return the mapZoom
	 */
	public Integer getMapZoom() {
		return mapZoom;
	}
}
