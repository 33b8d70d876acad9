/*
 * Keeps property ads whose transaction type equals one of the query strings and returns their
 * content ids as strings, in HashMap iteration order. The constructor fixes the query, and an
 * empty query keeps nothing.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Immoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TransactionTypeCriteria extends Criteria {
	   private ArrayList<String> query;
	   
		public TransactionTypeCriteria(String q){
			query = new ArrayList<String>();
			query.add(q);
		}
		
		public TransactionTypeCriteria(String[] qs) {
			query = new ArrayList<String>();
			for (String q : qs){
				query.add(q);
			}
		}
		
		public TransactionTypeCriteria(ArrayList<String> q){
			query = q;
		}
		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         // Each value is cast to Immoad, so the map must hold only property ads, or a
		         // ClassCastException ends the scan.
		         Immoad ad = (Immoad)itr.next();  
		         
		         if (query.contains(ad.getTypeTransaction()))
		        	 result.add( ""+ad.getContentId() );
		      }
		      return result;
		   }
		}
