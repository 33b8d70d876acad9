/*
 * Declares a class with no members that does not extend Criteria.
 */
package com.torrolia.regicomauto_990.criterias;

public class CylindreeCriteria {

}
