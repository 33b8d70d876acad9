/*
 * Turns one JSON form-field description into a field with a label, name, type, required flag and a
 * map of choices. The constructor copies the plain keys and then walks the nested options object.
 * getOptionsDisplay hands the choice texts to a picker, and getOptions maps a picked text back to
 * its key.
 */
package com.torrolia.regicomauto_990.contents;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MandateField {
	
	
	private String label;
	private String name;
	private boolean mandatory;
	private String fieldType;
	private HashMap<String, String> options;

	public MandateField(JSONObject jsonMandateField, boolean mandatory){
		label = jsonMandateField.optString("label");
		name = jsonMandateField.optString("name");
		this.mandatory = mandatory;
		fieldType = jsonMandateField.optString("type");
		
		try {
			// The map is made before the nested object is read, so when options is absent the
			// exception is caught and the field keeps an empty map, not null. If two keys share a
			// displayed text, the later one replaces the earlier.
			options = new HashMap<String, String>();
			JSONObject jsonOptions = jsonMandateField.getJSONObject("options");
			Iterator<String> itr = jsonOptions.keys();
			while(itr.hasNext()){
				String key = itr.next();
				Log.v("OPTION KEY",key);
				String value = jsonOptions.optString(key);
				Log.v("OPTION VALUE", value);
				// Options are indexed by their displayed value
				options.put(value,key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	public String getLabel() {
		return label;
	}


	public HashMap<String, String> getOptions() {
		return options;
	}
	
	public String[] getOptionsDisplay(){
		return (String[])options.keySet().toArray(new String[0]);
	}


	public boolean isMandatory() {
		return mandatory;
	}
	
	public String getName(){
		return name;
	}
	
	public String getFieldType(){
		return fieldType;
	}
	
}
