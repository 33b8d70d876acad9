/*
 * Keeps property ads whose living area is at least a stored minimum and returns their content ids
 * as strings. The minimum defaults to "0", and "Tous" restores that default.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Immoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AreasCriteria extends Criteria {
	   private String value = "0";

	public void setCriteria(String v){
		if (v.equals("Tous"))
			value = "0";
		else
			value = v;
	}
	
	
		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         Immoad ad = (Immoad)itr.next();  
		         
		         // The minimum is parsed again for each ad, so a non-numeric value stored earlier
		         // only throws NumberFormatException here, once the map is non-empty.
		         if (ad.getSurfaceHabitable() >= Integer.parseInt(value))
		        	 result.add( ""+ad.getContentId() );
		      }
		      return result;
		   }
		}
