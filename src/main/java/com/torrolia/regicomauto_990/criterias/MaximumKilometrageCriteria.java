/*
 * Keeps ads whose mileage is at or below a maximum fixed at construction and returns their content
 * ids as strings.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Ad;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MaximumKilometrageCriteria extends Criteria {
	   private int maxKilometrage;
	
		public MaximumKilometrageCriteria(int km){
			maxKilometrage = km;
		}
	
		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         Ad ad = (Ad)itr.next();  
		         
		         // The bound is inclusive: with a maximum of 100000, an ad at exactly 100000
		         // passes and one at 100001 does not.
		         if (ad.getKilometrage() <= maxKilometrage)
		        	 result.add(""+ad.getContentId() );
		      }
		      return result;
		   }
		}
