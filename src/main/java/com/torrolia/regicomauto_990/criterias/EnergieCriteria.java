/*
 * Keeps car ads whose energy value exactly equals one of the query strings and returns their
 * content ids as strings, in the HashMap's iteration order. An empty query keeps nothing.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EnergieCriteria extends Criteria {
	   private ArrayList<String> query;
	   
		public EnergieCriteria(String q){
			query = new ArrayList<String>();
			query.add(q);
		}
		
		public EnergieCriteria(String[] qs) {
			query = new ArrayList<String>();
			for (String q : qs){
				query.add(q);
			}
		}
		
		public EnergieCriteria(ArrayList<String> q){
			query = q;
		}
	
		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         // Each map value is cast to Autoad, so a map that holds other content kinds
		         // throws ClassCastException.
		         Autoad ad = (Autoad)itr.next();  
		         
		         if (query.contains(ad.getEnergie()))
		        	 result.add(""+ad.getContentId());
		      }
		      return result;
		   }
		}
