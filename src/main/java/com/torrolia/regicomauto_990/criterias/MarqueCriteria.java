/*
 * Keeps ads whose brand equals one of the query strings and returns their content ids as strings.
 * An empty query keeps every ad. The list comes either from a constructor or from setCriteria,
 * which replaces it with at most one value.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Ad;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MarqueCriteria extends Criteria {
	   private ArrayList<String> query;
	   
		public MarqueCriteria(){
			query = new ArrayList<String>();
		}
	
		public MarqueCriteria(String q){
			query = new ArrayList<String>();
			query.add(q);
		}
		
		public MarqueCriteria(String[] qs) {
			query = new ArrayList<String>();
			for (String q : qs){
				query.add(q);
			}
		}
		
		public MarqueCriteria(ArrayList<String> q){
			query = q;
		}

		/**
		 * "Tous" leaves the list empty, which means no brand restriction. Any other string becomes
		 * the only accepted brand.
		 */
		public void setCriteria(String q){
			query = new ArrayList<String>();
			if (!q.equals("Tous"))
				query.add(q);
		}
		
		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         Ad ad = (Ad)itr.next();  
		         
		         if (query.size() ==0 || (query.contains(ad.getMarque())))
		        	 result.add( ""+ad.getContentId() );
		      }
		      return result;
		   }
		}
