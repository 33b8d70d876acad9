/*
 * Keeps property ads whose room count equals a stored number and returns their content ids as
 * strings. The default "0", which "Tous" also sets, keeps every ad.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Immoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RoomsCriteria extends Criteria {
	   private String value = "0";

	public void setCriteria(String v){
		if (v.equals("Tous"))
			value = "0";
		else
			value = v;
	}
	
	
		   @Override
		   public ArrayList<String> filter(HashMap<Integer,Content> data){
		      
		      ArrayList<String> result = new ArrayList<String>(); 
		      Iterator<Content> itr = data.values().iterator();
		      while(itr.hasNext()) {
		         Immoad ad = (Immoad)itr.next();  
		         
		         // The zero test comes first and short-circuits, so with "0" the room count is
		         // never read. Otherwise "4" keeps only ads with exactly 4 rooms.
		         if ((Integer.parseInt(value) == 0) || (ad.getNombrePieces() == Integer.parseInt(value)))
		        	 result.add( ""+ad.getContentId() );
		      }
		      return result;
		   }
		}
