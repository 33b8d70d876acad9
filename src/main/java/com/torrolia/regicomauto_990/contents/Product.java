/*
 * Builds a product or offer from a JSON record. Shared fields come from the Content block, product
 * fields from the block named by contentname, and media and action from the parent class. Missing
 * text keys give empty strings and missing numbers get fixed defaults, while contentname, Content,
 * the named block, Image, Video and both ids are required and rethrow. Products sort by title, and
 * the price getters turn zero or absent prices into empty text.
 */
package com.torrolia.regicomauto_990.contents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends Content implements Comparable
{
    private String type;
	private String otherType;
    private String title;
    private String header;
    private String description;
    private double price;
	private String currency;
    private String priceIndication;
    private double priceAfterSale;
    private String destination;
    private boolean highlight;
    private String addedValue;
    private String readMore;
	private String address;
    private String zipCode;
    private String city;
    private String country;
	private Boolean promo;
	private String promoCode;
	private String validityStart;
	private String validityEnd;
	private String validityConditions;
	private String comments;
	private Integer docSize;
	private String docTitle;
	
	public Product(JSONObject jsonContent) throws JSONException{
		try {
			String contentName = jsonContent.getString("contentname");
			JSONObject baseContent = jsonContent.getJSONObject("Content");
			JSONObject subContent = jsonContent.getJSONObject(contentName);
			JSONArray images = jsonContent.getJSONArray("Image");
			JSONArray videos = jsonContent.getJSONArray("Video");
			
			contentType = "Product";
			actionLabel = baseContent.optString("action_label");
			action = baseContent.optString("action");
			contentId = baseContent.getInt("id");
			created = baseContent.optString("created");
			type = subContent.optString("type");
			// otherType becomes Autre both when the key is missing and when it holds an empty
			// string. The check below covers the second case.
			otherType = subContent.optString("other_type", "Autre");
			if(otherType.equals(""))
				otherType = "Autre";
			title = subContent.optString("title");
			header = subContent.optString("header");
			description = subContent.optString("description");
			// A missing price gives 0, which getDisplayedPrice shows as an empty string.
			price = subContent.optDouble("price", 0);
			currency = subContent.optString("currency");
			priceIndication = subContent.optString("price_indication");
			// There is no default here, so a missing price_after_sale gives NaN. NaN > 0 is false,
			// so getDisplayedPriceAfterSale also returns an empty string.
			priceAfterSale = subContent.optDouble("price_after_sale");
			destination = subContent.optString("destination");
			highlight = subContent.optBoolean("highlight", false);
			addedValue = subContent.optString("added_values");
			readMore = subContent.optString("read_more");
			address = subContent.optString("address");
			zipCode = subContent.optString("zip_code");
			city = subContent.optString("city");
			country = subContent.optString("country");
			// promo and highlight both default to false when missing.
			promo = subContent.optBoolean("promo", false);
			promoCode = subContent.optString("promo_code");
			validityStart = subContent.optString("validity_start");
			validityEnd = subContent.optString("validity_end");
			validityConditions = subContent.optString("validity_conditions");
			comments = subContent.optString("comments");
			// A missing doc_size gives -1, not 0.
			docSize = subContent.optInt("doc_size", -1);
			docTitle = subContent.optString("doc_name");
			// A missing id throws, so the product is left out.
			id = subContent.getInt("id");
			
			parseImages(images);
			parseVideos(videos);
			parseAction(jsonContent);
			
        } catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
	}

	/**
	 * Sorts ascending by title. For this Alpha and p Beta, Beta compared with Alpha is positive,
	 * and times -1 it becomes negative, so Alpha sorts first.
	 */
	public int compareTo(Object o) {
		Product p = (Product)o;
		return p.getTitle().compareTo(title) * -1;
	}

	public String getType() {
		return type;
	}
	
	public String getOtherType() {
		return otherType;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getHeader() {
		return header;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getMailDescription() {
		String mail = "<br/><br/>------------<br/><br/>";
		mail += getFullTitle() + "<br/>";
		mail += getDescription() + "<br/>";
		return mail;
	}
	
	public double getPrice() {
		return price;
	}
	
	/**
	 * Only positive prices are formatted; 0 or a negative price gives an empty string.
	 */
	public String getDisplayedPrice() {
		return (price > 0) ? formatPrice(price) : "";
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public String getPriceIndication() {
		return priceIndication;
	}
	
	/**
	 * Boxes the stored double, so a missing value comes back as NaN, not null.
	 */
	public Double getPriceAfterSale() {
		return priceAfterSale;
	}
	
	public String getDisplayedPriceAfterSale() {
		return (priceAfterSale > 0) ? formatPrice(priceAfterSale) : "";
	}
	
	public String getDestination() {
		return destination;
	}
	
	public boolean isHighlight() {
		return highlight;
	}
	
	public String getAddedValue() {
		return addedValue;
	}
	
	public String getReadMore() {
		return readMore;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getZipCode() {
		return zipCode;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getCountry() {
		return country;
	}
	
	public Boolean getPromo() {
		return promo;
	}
	
	public String getPromoCode() {
		return promoCode;
	}
	
	public String getValidityStart() {
		return validityStart;
	}
	
	public String getValidityEnd() {
		return validityEnd;
	}
	
	public String getValidityConditions() {
		return validityConditions;
	}

	public String getComments() {
		return comments;
	}

	public String getFullTitle() {
		return title;
	}

	public Integer getDocSize() {
		return docSize;
	}

	public String getDocTitle() {
		return docTitle;
	}
}
