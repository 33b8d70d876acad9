/*
 * Keeps property ads whose town or postal code appears inside any of the query strings. Each
 * matching content id is returned once, as a string.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Immoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LocationCriteria extends Criteria {
	   private ArrayList<String> query;
	   
		public LocationCriteria(ArrayList<String> q){
			query = q;
		}
		
		public LocationCriteria(String[] qs) {
			query = new ArrayList<String>();
			for (String q : qs){
				query.add(q);
			}
		}
		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         Immoad ad = (Immoad)itr.next();  
		         
		         for (String q : query){	 
		        	 	// Matching is by substring, so the query "Lyon 69001" keeps ads whose town
		        	 	// is "Lyon" or whose code is "69001". The isEmpty checks stop an empty
		        	 	// field from matching, because every string contains "".
		        	 	if ((q.contains(ad.getCommune()) & !ad.getCommune().isEmpty()) || (q.contains(ad.getCodePostal()) & !ad.getCodePostal().isEmpty())){
		        	   result.add(""+ad.getContentId());
		        	   // Stops at the first matching query string, so an ad's id is added only
		        	   // once.
		        	   break;
		         }
		        		 }
		      }
		      return result;
		   }
		}
