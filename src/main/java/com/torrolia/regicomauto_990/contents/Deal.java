/*
 * Holds one deal read from a JSON content record and turns its fields into display strings. The
 * constructor reads the shared "Content" block and a deal block whose key is the value of
 * "contentname". It then passes the "Image" and "Video" arrays and the whole record to inherited
 * parsers. The getters return stored values. getOffer, getValidity, getFullAddress and
 * getMailDescription assemble text from them; getOffer calls getTypeChar and getUnitChar, and
 * getUnitChar may call getCurrencyChar.
 */
package com.torrolia.regicomauto_990.contents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Deal extends Content 
{
	private String dealType;
	/**
	 * Filled with optDouble, so a missing "num" becomes NaN rather than null, and getOffer then
	 * prints "NaN".
	 */
	private Double num;
	private String unit;
	private String otherUnit;
	private String currency;
	private String brand;
	private String promoCode;
	private String comments;
	private String title;
	private String description;
	private String address;
	private String zipCode;
	private String city;
	private String country;
	private String validityStart;
	private String validityEnd;
	private String validityConditions;
	private String otherConditions;
	private Integer validityPeriod;
	/**
	 * optDouble leaves NaN for a missing coordinate, and optInt leaves 0 for a missing zoom or
	 * validity period.
	 */
	private Double mapLat;
	private Double mapLng;
	private Integer mapZoom;
	

	/**
	 * Reads the shared "Content" block plus a sub-object whose key is the value of "contentname".
	 * Any JSONException is logged and thrown, so the deal is left out.
	 */
	public Deal(JSONObject jsonContent) throws JSONException
	{
		JSONObject subContent;
		try {
			String contentName = jsonContent.getString("contentname");
			JSONObject baseContent = jsonContent.getJSONObject("Content");
			// The block is looked up by the name read from "contentname", so a record without a
			// block of that name throws here.
			subContent = jsonContent.getJSONObject(contentName);
			// "Image" and "Video" are required arrays.
			JSONArray images = jsonContent.getJSONArray("Image");
			JSONArray videos = jsonContent.getJSONArray("Video");
			
			actionLabel = baseContent.optString("action_label");
			action = baseContent.optString("action");
			contentType = "Deal";
			// Apart from the lookups above, this is the only required scalar: getInt throws on a
			// missing or non-numeric id, while the other fields fall back to opt defaults.
			contentId = baseContent.getInt("id");
			created = baseContent.optString("created");
			dealType = subContent.optString("type");
			num = subContent.optDouble("num");		
			unit = subContent.optString("unit");
			otherUnit = subContent.optString("other_unit");
			currency = subContent.optString("currency");
			brand = subContent.optString("brand");
			promoCode = subContent.optString("promo_code");
			comments = subContent.optString("comments");
			title = subContent.optString("title");
			description = subContent.optString("description");
			address = subContent.optString("address");
			zipCode = subContent.optString("zip_code");
			city = subContent.optString("city");
			country = subContent.optString("country");
			validityStart = subContent.optString("validity_start");
			validityEnd = subContent.optString("validity_end");
			validityConditions = subContent.optString("validity_conditions");
			otherConditions = subContent.optString("other_conditions");
			validityPeriod = subContent.optInt("validity_period");
			mapLat = subContent.optDouble("map_center_lat");
			mapLng = subContent.optDouble("map_center_lng");
			mapZoom = subContent.optInt("map_zoom");
			
			parseImages(images);
			parseVideos(videos);
			parseAction(jsonContent);
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	public String getTitle() 
	{
		return title;
	}
	
	
	@Override
	public String getDescription() 
	{
		return description;
	}
	
	
	@Override
	public String getMailDescription()
	{
		// Builds an HTML mail fragment: a dashed separator, then the title and the description,
		// each followed by a line break.
		String mail = "<br/><br/>------------<br/><br/>";
		mail += getFullTitle() + "<br/>";		
		mail += getDescription() + "<br/>";
		return mail;
	}
	
	
	public String getAddress()
	{
		return address;
	}
	

	public String getZipCode()
	{
		return zipCode;
	}
	

	public String getCity()
	{
		return city;
	}
	

	public String getCountry()
	{
		return country;
	}
	
	
	public String getFullAddress()
	{
		// Empty parts are not skipped, so a missing zip code leaves two spaces in a row.
		return address + " "  + zipCode + " "  + city + " "  + country;
	}
	
	
	@Override
	public String getFullTitle()
	{
		return title;
	}


	public Double getMapLat()
	{
		return mapLat;
	}

	
	public Double getMapLng()
	{
		return mapLng;
	}

	
	public Integer getMapZoom()
	{
		return mapZoom;
	}

	
	public Integer getValidityPeriod()
	{
		return validityPeriod;
	}

	
	public String getOtherConditions()
	{
		return otherConditions;
	}

	
	public String getValidityConditions()
	{
		return validityConditions;
	}

	
	public String getValidityEnd() {
		return validityEnd;
	}


	
	public String getValidityStart()
	{
		return validityStart;
	}


	
	public String getComments()
	{
		return comments;
	}


	
	public String getPromoCode()
	{
		return promoCode;
	}


	
	public String getBrand()
	{
		return brand;
	}


	
	public String getCurrency()
	{
		return currency;
	}


	
	public String getUnit()
	{
		return unit;
	}


	
	public Double getNum()
	{
		return num;
	}


	
	public String getDealType()
	{
		return dealType;
	}
	
	
	/**
	 * optString returns an empty string, not null, for a missing "type", so equals is always
	 * called on a value. Any type other than "Rabais" or "Plus" gets no sign.
	 */
	public String getTypeChar()
	{
		String typeChar = "";
		if ( dealType.equals("Rabais")) typeChar = "-";
		else if ( dealType.equals("Plus")) typeChar = "+";
		return typeChar;
	}
	
	
	/**
	 * Any code other than "EUR", "USD" or "GBP" falls back to the euro sign.
	 */
	public String getCurrencyChar()
	{
		String cur="";
		if ( currency.equals("EUR"))  cur = "€";
		else if (currency.equals("USD")) cur = "$";
		else if (currency.equals("GBP")) cur = "£";
		else cur = "€";
		return cur;
	}
	
	
	/**
	 * "Percent" gives "%", "Currency" uses getCurrencyChar, "Other" uses the free text in
	 * otherUnit, and anything else gives "".
	 */
	public String getUnitChar()
	{
		String unitChar = "";
		if (unit.equals("Percent")) unitChar = "%";
		else if (unit.equals("Currency")) unitChar = getCurrencyChar();
		else if (unit.equals("Other")) unitChar = otherUnit;
		return unitChar;
	}
	
	
	/**
	 * Sign, number and unit are concatenated: type "Rabais", num 20.0 and unit "Percent" give
	 * "-20.0%", because a Double prints with its decimal part.
	 */
	public String getOffer()
	{
		String offer = "";
		offer += getTypeChar();
		offer += num;
		offer += getUnitChar();
		return offer;
	}
	
	
	public String getValidity()
	{
		// The raw start and end strings go into a fixed French sentence; empty values are not
		// filtered out.
		String validity = "Offre valable du " + validityStart + " au " + validityEnd;
		return validity;
	}
	
}
