/*
 * Sets the contract for every filter: take the content map and return the matching content ids as
 * strings.
 */
package com.torrolia.regicomauto_990.criterias;

import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Criteria {

	public abstract ArrayList<String> filter(HashMap<Integer,Content> data);

}
