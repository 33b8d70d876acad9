/*
 * Keeps ads whose model equals one of the query strings and returns their content ids as strings.
 * An empty query keeps every ad; it comes from the no-argument constructor or from
 * setCriteria("Tous").
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Ad;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ModeleCriteria extends Criteria {
	   private ArrayList<String> query;
	   
		public ModeleCriteria(){
			query = new ArrayList<String>();
		}
	
		public ModeleCriteria(String q){
			query = new ArrayList<String>();
			query.add(q);
		}
		
		public ModeleCriteria(String[] qs) {
			query = new ArrayList<String>();
			for (String q : qs){
				query.add(q);
			}
		}
		
		/**
		 * Keeps the caller's list itself, and an empty list here also keeps every ad.
		 */
		public ModeleCriteria(ArrayList<String> q){
			query = q;
		}

		/**
		 * Replaces the list rather than adding to it, so calling setCriteria with a model and then
		 * with "Tous" leaves no model restriction.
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
	         
		         if (query.size() == 0 || (query.contains(ad.getModele())))
		        	 result.add( ""+ad.getContentId() );
		      }
		      return result;
		   }
		}
