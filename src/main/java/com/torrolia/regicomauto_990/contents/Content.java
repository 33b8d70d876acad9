/*
 * Base type shared by the content records: it holds the identity, action and media fields that
 * subclasses fill from JSON, along with the parsing helpers they call. A subclass constructor sets
 * action and contentId first, then calls parseImages, parseVideos and parseAction. parseAction
 * reads the value of action to decide which extra top-level array becomes a URL, a coupon, form
 * fields or a related id. The title and description methods return empty strings here and are
 * replaced in subclasses, and formatPrice renders prices in French number style.
 */
package com.torrolia.regicomauto_990.contents;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Content {

    public final static String DEAL_TYPE_ID = "6";
    public final static String NEWS_TYPE_ID = "5";
    public final static String ABOUT_TYPE_ID = "15";
    public final static String MISC_TYPE_ID = "16";
    public final static String PRODUCT_TYPE_ID = "17";

    protected int id;
    protected String created;
    protected String action;
    protected String actionUrl = "";
    protected String actionLabel;
    protected String type;
    protected Coupon coupon;
    protected Integer contentId;
    protected Integer detailId;
    protected String contactPhone = "";
    /**
     * Becomes true only when the form fields come from the "FormFieldCRM" array.
     */
    protected Boolean CRMFields = false;

    protected String contentType;
    protected Integer relatedId;

    /**
     * Starts empty and is filled by parseAction for the form field and contact field actions.
     */
    private ArrayList<Field> fields = new ArrayList<Field>();
    ArrayList<Image> images;
    ArrayList<Video> videos;
	
	public Content ()
    {}

    /**
     * At most one branch runs, because the else-if chain stops at the first action whose data key
     * exists; for "CONTACT_FIELD", a "FormFieldCRM" array wins and "ContactField" is read only
     * when it is absent. action must be non-null before this call, since every test calls
     * action.equals. Whatever the action, contact_phone is then read from "Content".
     */
    public void parseAction(JSONObject jsonContent) {
	
		try
		{
			if(action.equals("URL") && jsonContent.has("Url"))
			{
				JSONArray jsonUrl = jsonContent.getJSONArray("Url");
				if(jsonUrl.length() > 0)
				{
					// Only the first entry of the array is used.
					JSONObject url = (JSONObject) jsonUrl.get(0);
					actionUrl = url.optString("url");
				}
			}
			else if (action.equals("COUPON") && jsonContent.has("Coupon"))
			{
				JSONArray jsonCoupon = jsonContent.getJSONArray("Coupon");

				if(jsonCoupon.length() > 0) {
                    JSONObject cpn = (JSONObject) jsonCoupon.get(0);
                    coupon = new Coupon(cpn);
				}
			}
			else if (action.equals("CONTACT_FIELD") && jsonContent.has("FormFieldCRM"))
			{
                CRMFields = true;

                JSONArray jsonFormField = jsonContent.getJSONArray("FormFieldCRM");

                for (int i = 0; i < jsonFormField.length(); i++) {
                    JSONObject jsonField = (JSONObject) jsonFormField.get(i);

                    // Each field is tied to this content's id, and the list keeps the order of the
                    // JSON array.
                    Field field = new Field(contentId, jsonField);
                    fields.add(i, field);
                }
			}
            else if (action.equals("FORM_FIELD") && jsonContent.has("FormField"))
            {
                JSONArray jsonFormField = jsonContent.getJSONArray("FormField");

                for (int i = 0; i < jsonFormField.length(); i++) {
                    JSONObject jsonField = (JSONObject) jsonFormField.get(i);

                    Field field = new Field(contentId, jsonField);
                    fields.add(i, field);
                }
            }
            else if (action.equals("CONTACT_FIELD") && jsonContent.has("ContactField"))
            {
                JSONArray jsonFormField = jsonContent.getJSONArray("ContactField");

                for (int i = 0; i < jsonFormField.length(); i++) {
                    JSONObject jsonField = (JSONObject) jsonFormField.get(i);

                    Field field = new Field(contentId, jsonField);
                    fields.add(i, field);
                }
            }
            else if (action.equals("RELATED_CONTENT") && jsonContent.has("RelatedContent"))
            {
                JSONArray jsonRelatedContent = jsonContent.getJSONArray("RelatedContent");

                if(jsonRelatedContent.length() > 0) {
                    JSONObject content = (JSONObject) jsonRelatedContent.get(0);
                    relatedId = content.optInt("related_content");
                }
            }
            if (jsonContent.has("Content"))
            {
                JSONObject baseContent = jsonContent.getJSONObject("Content");
                contactPhone = baseContent.optString("contact_phone");
            }
        }
        catch (JSONException e) {
            // A JSON error is only logged, and whatever was parsed before it is kept.
            e.printStackTrace();
        }
	}
	
	/**
	 * Replaces images with a new list, one Image per array element, then sorts it by the Image's
	 * own ordering; a bad element stops the loop, but the images before it are still kept and
	 * sorted.
	 */
	public void parseImages(JSONArray data)
    {
		images = new ArrayList<Image>();
		try 
		{				
			for(int currentImage=0; currentImage< data.length(); currentImage++)
			{
				JSONObject imageData = (JSONObject) data.get(currentImage);
				Image image = new Image(imageData);
				images.add(image);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
        Collections.sort(images);
    }
	
	/**
	 * Works like parseImages, but builds and sorts Video entries.
	 */
	public void parseVideos(JSONArray data)
	{
		videos = new ArrayList<Video>();
		try 
		{				
			for(int currentVideo=0; currentVideo< data.length(); currentVideo++)
			{
				JSONObject videoData = (JSONObject) data.get(currentVideo);
				Video video = new Video(videoData);
				videos.add(video);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
        Collections.sort(videos);
	}

	public int getContentId(){
		return contentId;
	}

	public ArrayList<Image> getImages(){
		return images;
	}
	
	public ArrayList<Video> getVideos(){
		return videos;
	}

    public String getContentType(){
        return contentType;
    }


    public String getCreated(){
		return created;
	}

    public Boolean hasAction()
    {
        // There is no action when the value is null, empty or "NONE".
        return (action != null && !action.equals("") && !action.equals("NONE"));
    }

	public String getAction(){
		return action;
	}

    public String getActionLabel(){
        return actionLabel;
    }

    public int getId(){
        return id;
    }

    public String getActionUrl(){
        return actionUrl;
    }

    public String getFullTitle() {
        return "";
    }


    public String getDescription() {
        return "";
    }

    public String getMailDescription() {
        return "";
    }

    public String getMailTitle() {
        return getFullTitle();
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public ArrayList<Field> getFields() {
        // Sorts the shared list in place on every call and returns it, not a copy.
        Collections.sort(fields);
        return fields;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public Integer getRelatedId() {
        return relatedId;
    }

    public boolean hasCRMFields() {
        return CRMFields;
    }

    /**
     * Applies French grouping with at most two decimals: whole numbers show no decimals and others
     * always show two, so 1500 gives "1 500€" and 1500.5 gives "1 500,50€". The cast assumes
     * NumberFormat.getInstance returns a DecimalFormat for this locale.
     */
    public String formatPrice(double price) {

        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.FRANCE);

        formatter.setGroupingSize(3);
        formatter.setMaximumFractionDigits(2);

        if (price % 1 != 0) {
            formatter.setMinimumFractionDigits(2);
        }
        return formatter.format(price) + "€";
    }

}
