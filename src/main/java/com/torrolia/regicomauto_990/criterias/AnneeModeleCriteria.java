/*
 * Keeps ads whose model year is in a list of integer years and returns their content ids as
 * strings. An empty list keeps every ad, and the list starts empty.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Ad;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AnneeModeleCriteria extends Criteria {
	   private ArrayList<Integer> value;

	/**
	 * "Tous" leaves the list empty, which removes the year restriction. Any other text must parse
	 * as an int, or parseInt throws NumberFormatException.
	 */
	public void setCriteria(String v){
		value = new ArrayList<Integer>();
		
		if (!v.equals("Tous"))
			value.add(Integer.parseInt(v));
	}
	
	/**
	 * Replaces the list rather than adding to it, and an empty array also keeps every ad.
	 */
	public void setCriteria(String[] vs) {
		value = new ArrayList<Integer>();
		for (String v : vs ){
			value.add(Integer.parseInt(v));
		}
	}
	
		   
		public AnneeModeleCriteria(){
			value = new ArrayList<Integer>();
		}

		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         Ad ad = (Ad)itr.next();  
		         if (value.size() == 0 || (value.contains(ad.getAnneeModele())))
		        	 result.add( ""+ad.getContentId() );
		      }
		      return result;
		   }
		}
