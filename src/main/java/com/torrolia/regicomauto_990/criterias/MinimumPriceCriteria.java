/*
 * Keeps ads priced at or above a minimum fixed at construction and returns their content ids as
 * strings.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Ad;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MinimumPriceCriteria extends Criteria {
	   private double minPrice;
	
		public MinimumPriceCriteria(double p){
			minPrice = p;
		}
	
		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         Ad ad = (Ad)itr.next();  
		         
		         // The bound is inclusive: with a minimum of 5000.0, an ad at 5000.0 passes and
		         // one at 4999.99 is dropped.
		         if (ad.getPrix() >= minPrice)
		        	 result.add(""+ad.getContentId());
		      }
		      return result;
		   }
		}
