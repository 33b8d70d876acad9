/*
 * Describes one form field read from a JSON object and orders fields by their "sort" value. The
 * constructor copies plain attributes with opt calls. It then takes the required flag from the
 * first source present: a "ContentsFormField" sub-object, a "ContactFieldsContent" sub-object, or
 * a numeric top-level "required". Sorting fields with compareTo puts them in ascending "sort"
 * order.
 */
package com.torrolia.regicomauto_990.contents;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Field implements Serializable, Comparable
{	
	private int contentTypeId;
	private int fieldType;
	private String legend;
	private String name;
	private String options;
	private int sort;
	private int id;
	private String machinename;
	private String type;
	private String label;
	private String choices;
	private String defaultValue;
	private int contentId;
	private String value;
	/**
	 * Starts false, so a field stays optional when no required source is present or reading that
	 * source fails.
	 */
	private Boolean mandatory = false;
	
	public Field(Integer cid, JSONObject jsonField)
	{
		// Set before the try and replaced by cid only after "id" is read. A missing or non-numeric
		// "id" therefore leaves contentId at -1 and the later fields unset. The exception is only
		// logged, so the object is still built.
		contentId = -1;
		try 
		{
			name = jsonField.optString("name");
			legend = jsonField.optString("legend");
			options = jsonField.optString("options");
			fieldType = jsonField.optInt("field_type_id");
			sort = jsonField.optInt("sort");
			id = jsonField.getInt("id");				
			machinename = jsonField.optString("machinename");				
			choices = jsonField.optString("choices");
			type = jsonField.optString("type");
			defaultValue = jsonField.optString("default");				
			label = jsonField.optString("label");	
			contentId = cid;
			
			if ( jsonField.has("ContentsFormField"))
			{
				JSONObject subField = jsonField.getJSONObject("ContentsFormField");
				mandatory = subField.getBoolean("required");				
			}
			else if (jsonField.has("ContactFieldsContent"))
			{
				JSONObject subField = jsonField.getJSONObject("ContactFieldsContent");
				mandatory = subField.getBoolean("required");
				
			}
			else if (jsonField.has("required"))
			{
				// any non-zero value marks the field as required
				Integer req = jsonField.getInt("required");
				mandatory = (req!=0?true:false);
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
	}

	public String getName() 
	{
		return name;
	}

	public Boolean isMandatory() 
	{
		return mandatory;
	}

	public int getFieldType() 
	{
		return fieldType;
	}

	public String getLegend()
	{
		return legend;
	}

	public String getOptions() 
	{
		return options;
	}

	public int getContentTypeId() 
	{
		return contentTypeId;
	}

	public int getSort() 
	{
		return sort;
	}

	public int getId() 
	{
		return id;
	}
	
	public int getContentId() 
	{
		return contentId;
	}
	
	public String getMachinename() 
	{
		return machinename;
	}
	
	public String getType() 
	{
		return type;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public String getChoices()
	{
		return choices;
	}
	
	public String getDefaultValue()
	{
		return defaultValue;
	}

	/**
	 * Ascending by sort: this sort 2 against another's 5 gives -1, and equal values give 0. A
	 * non-Field argument throws ClassCastException.
	 */
	public int compareTo(Object other)
	{
		
		int otherSort = ((Field) other).getSort();
		int sort = getSort();
		
		return (otherSort > sort ? -1 : (otherSort == sort ? 0 : 1));
	}
}
