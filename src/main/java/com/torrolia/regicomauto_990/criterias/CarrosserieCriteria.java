/*
 * Keeps car ads whose body type exactly equals one of the query strings and returns their content
 * ids as strings. An empty query keeps nothing. Each constructor sets the query, and no setter
 * changes it afterwards.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CarrosserieCriteria extends Criteria {
	   private ArrayList<String> query;
	   
		public CarrosserieCriteria(String q){
			query = new ArrayList<String>();
			query.add(q);
		}
		
		public CarrosserieCriteria(String[] qs) {
			query = new ArrayList<String>();
			for (String q : qs){
				query.add(q);
			}
		}
		
		/**
		 * Keeps the given list itself, so the caller's later edits to it affect filtering.
		 */
		public CarrosserieCriteria(ArrayList<String> q){
			query = q;
		}
		
		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         Autoad ad = (Autoad)itr.next();  
		         
		         if (query.contains(ad.getTypeCarrosserie()))
		        	 result.add(""+ad.getContentId());
		      }
		      return result;
		   }
		}
