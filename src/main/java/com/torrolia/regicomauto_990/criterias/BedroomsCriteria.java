/*
 * Keeps property ads whose bedroom count equals a stored number and returns their content ids as
 * strings. "0" is the default and is also what "Tous" sets, and it keeps every ad.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Immoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BedroomsCriteria extends Criteria {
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
		         
		         // With value "3", only ads with exactly 3 bedrooms pass. A non-numeric value
		         // throws NumberFormatException here, not in setCriteria.
		         if (((Integer.parseInt(value) == 0) | (ad.getNombreChambres() == Integer.parseInt(value))))
		        	 result.add(""+ad.getContentId());
		      }
		      return result;
		   }
		}
