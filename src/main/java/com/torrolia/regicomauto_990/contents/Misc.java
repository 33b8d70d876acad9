/*
 * Builds a generic content page from a JSON record that holds a shared Content block, a block
 * named by its contentname key, and Image and Video arrays. Shared fields come from Content and
 * page fields from the named block, while media and action are parsed by the parent class.
 */
package com.torrolia.regicomauto_990.contents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Misc extends Content{
	
	private String type;
	private String title;
	private String header;
	private String description;
	private int documentSize;
	
    public Misc(JSONObject jsonContent) throws JSONException{
		
		try {
			String contentName = jsonContent.getString("contentname");
			JSONObject baseContent = jsonContent.getJSONObject("Content");
			JSONObject subContent = jsonContent.getJSONObject(contentName);
			JSONArray images = jsonContent.getJSONArray("Image");
			JSONArray videos = jsonContent.getJSONArray("Video");

			// Any missing required key above is thrown from the catch, so the page is left out.
			contentType = "Misc";
			contentId = baseContent.getInt("id");
			created = baseContent.optString("created");
			actionLabel = baseContent.optString("action_label");
			action = baseContent.optString("action");
			
			id = subContent.getInt("id");
			type = subContent.optString("type");
			title = subContent.optString("title");
			header = subContent.optString("header");
			description = subContent.optString("description");
			// A missing doc_size gives 0, which hasDocument reads as no attached document.
			documentSize = subContent.optInt("doc_size", 0);
			
			parseImages(images);
			parseVideos(videos);
			parseAction(jsonContent);
			
        } catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}

    public String getType(){
    	return type;
    }
    
    public String getTitle(){
    	return title;
    }
    
    public String getFullTitle(){
    	return title;
    }
    
    public String getHeader(){
    	return header;
    }

	public String getDescription() {
		return description;
	}
	
	/**
	 * Builds an HTML fragment for a mail body: a separator, then the title and the description,
	 * each ending in a line break.
	 */
	public String getMailDescription(){
		String mail = "<br/><br/>------------<br/><br/>";
    	mail += getFullTitle() + "<br/>";
    	mail += getDescription() + "<br/>";
    	return mail;
	}

	public boolean hasDocument() {
		return (documentSize > 0);
	}
}
