/*
 * Wraps one image record from JSON and rewrites its URL to an "iphone_download" form, from which
 * mobile and thumbnail URLs are derived. Images compare by "sort", in ascending order.
 */
package com.torrolia.regicomauto_990.contents;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Image extends Media implements Comparable, Serializable
{
	int id;
	String url;
	int sort;
	
	public Image(JSONObject data) throws JSONException
	{
		setType("IMAGE");
		
		try 
		{
			id = data.optInt("id");
			sort = data.optInt("sort");
			// replace changes every "download" in the URL. getMobileUrl and getThumbUrl swap the
			// resulting "iphone_download" text.
			url = data.getString("url").replace("download", "iphone_download");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public int compareTo(Object o) 
	{
		Image i = (Image)o;
		return (this.sort - i.getSort());
	}
	
	
	public int getSort()
	{
		return sort;
	}
	
	
	public String getUrl()
	{
		return url;
	}
	
	
	public String getMobileUrl()
	{
		return url.replace("iphone_download", "mobile_download");
	}
	
	
	public String getThumbUrl()
	{
		return url.replace("iphone_download", "thumb_download");
	}
}
