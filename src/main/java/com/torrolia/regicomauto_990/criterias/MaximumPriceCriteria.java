/*
 * Keeps ads priced at or below a maximum fixed at construction and returns their content ids as
 * strings.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Ad;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MaximumPriceCriteria extends Criteria {
	   private double maxPrice;
	
		public MaximumPriceCriteria(double p){
			maxPrice = p;
		}
	
		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         Ad ad = (Ad)itr.next();  
		         
		         // The bound is inclusive: with a maximum of 15000.0, a 15000.0 ad passes and a
		         // 15000.01 ad is dropped.
		         if (ad.getPrix() <= maxPrice)
		        	 result.add(""+ad.getContentId());
		      }
		      return result;
		   }
		}
