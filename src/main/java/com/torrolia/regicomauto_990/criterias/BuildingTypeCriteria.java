/*
 * Keeps property ads whose building type exactly equals one of the query strings and returns their
 * content ids as strings. Unlike the year and brand filters, an empty query keeps nothing.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Immoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BuildingTypeCriteria extends Criteria {
	   private ArrayList<String> query;
	   
		/**
		 * Keeps the caller's list itself, so later changes to that list change what filter
		 * matches.
		 */
		public BuildingTypeCriteria(ArrayList<String> q){
			query = q;
		}
		
		public BuildingTypeCriteria(String[] qs) {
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
		         
		         if (query.contains(ad.getTypeBien()))
		        	 result.add( ""+ad.getContentId());
		      }
		      return result;
		   }
		}
