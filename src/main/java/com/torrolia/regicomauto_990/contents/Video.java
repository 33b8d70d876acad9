/*
 * Holds one video parsed from JSON: id, sort order, URL and thumbnail address. Videos sort by
 * their sort value, and getVideoId pulls the v parameter from the URL query.
 */
package com.torrolia.regicomauto_990.contents;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Video extends Media implements Comparable, Serializable
{
	int id;
	int sort;
	URL url;
	String thumbUrl;

	public Video(JSONObject data) throws JSONException{
		// The type is set first, so it is in place before any parse error.
		setType("VIDEO");
		
		try {
			id = data.optInt("id");
			sort = data.optInt("sort");
			url = new URL(data.getString("url"));
			thumbUrl = data.getString("imageurl");
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		} catch (MalformedURLException e) {
			// An invalid URL is no video: the caller leaves it out.
			throw new JSONException("Invalid video url: " + e.getMessage());
		}
	}
	
	public int compareTo(Object o) {
		Video i = (Video)o;
		// Sorts ascending by sort, e.g. 1 before 3; a missing sort value counts as 0.
		return sort - i.getSort();
	}
	
	public int getSort(){
		return sort;
	}
	
	public URL getUrl(){
		return url;
	}
	
	// Returns the value of the "v" query parameter of the video URL
	public String getVideoId(){
		String result = "";
		try {
			// When several v parameters appear the last one wins. For example, ?v=abc gives abc,
			// and a URL with no v gives an empty string.
			List<NameValuePair> params = URLEncodedUtils.parse(url.toURI(), "UTF-8");
	        for (NameValuePair param : params) {
	            if (param.getName().equals("v")) {
	                result = param.getValue();
	            }
	        }
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
        
        return result;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}
}
