/*
 * Checks the criteria filters against fixture ads that TestData builds from item ids and puts in a
 * map. Each filter call takes that map of Content and gives back the ids of the matching ads as
 * strings. Each test compares those ids with the ones its fixtures are expected to match.
 */
package com.torrolia.regicomauto_990.criterias;

import static com.torrolia.regicomauto_990.TestData.item;
import static com.torrolia.regicomauto_990.TestData.map;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Immoad;
import com.torrolia.regicomauto_990.contents.Motoad;

@RunWith(RobolectricTestRunner.class)
public class CriteriasTest {

	/**
	 * Sorts in place and returns the same list, so multi-id results compare against a fixed order
	 * whatever order the filter produced. Single-id results are compared unsorted.
	 */
	private static List<String> sorted(ArrayList<String> ids) {
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void propertyAdsByTransactionTypeAndLocation() throws Exception {
		HashMap<Integer, Content> ads = map(new Immoad(item(101)), new Immoad(item(102)), new Immoad(item(103)));
		assertEquals(Arrays.asList("101", "103"), sorted(new TransactionTypeCriteria("Vente").filter(ads)));
		// An empty value array matches no ad at all rather than every ad.
		assertEquals(Arrays.asList(), new TransactionTypeCriteria(new String[0]).filter(ads));
		assertEquals(Arrays.asList("102", "103"), sorted(new BuildingTypeCriteria(new String[] { "Appartement" }).filter(ads)));
		assertEquals(Arrays.asList("101", "103"), sorted(new LocationCriteria(new String[] { "Lyon (69001)" }).filter(ads)));
	}

	@Test
	public void carsByBrandModelEnergyAndYear() throws Exception {
		HashMap<Integer, Content> cars = map(new Autoad(item(201)), new Autoad(item(202)), new Autoad(item(203)));
		MarqueCriteria marque = new MarqueCriteria();
		// "Tous" lets all three cars through, so the count is 3 rather than a list of ids.
		marque.setCriteria("Tous");
		assertEquals(3, marque.filter(cars).size());
		marque.setCriteria("Renault");
		assertEquals(Arrays.asList("201", "203"), sorted(marque.filter(cars)));
		assertEquals(Arrays.asList("202"), new ModeleCriteria("308").filter(cars));
		assertEquals(Arrays.asList("201", "203"), sorted(new EnergieCriteria("Diesel").filter(cars)));
		assertEquals(Arrays.asList("201"), new CarrosserieCriteria("Citadine").filter(cars));
		AnneeModeleCriteria annee = new AnneeModeleCriteria();
		// With no years set yet, every car passes, which shows the default is no restriction.
		assertEquals(3, annee.filter(cars).size());
		// The years act as a set of accepted values: a car passes when its year is either 2011 or
		// 2012, here 202 and 203.
		annee.setCriteria(new String[] { "2011", "2012" });
		assertEquals(Arrays.asList("202", "203"), sorted(annee.filter(cars)));
	}

	@Test
	public void pricesAndMileageBoundsAreInclusive() throws Exception {
		HashMap<Integer, Content> motos = map(new Motoad(item(301)), new Motoad(item(302)));
		// With the two bounds only 0.01 apart, 301 alone passes the 5500 minimum and 302 alone
		// passes the 5499.99 maximum, so each bound splits the pair.
		assertEquals(Arrays.asList("301"), new MinimumPriceCriteria(5500).filter(motos));
		assertEquals(Arrays.asList("302"), new MaximumPriceCriteria(5499.99).filter(motos));
		assertEquals(Arrays.asList("301"), new MaximumKilometrageCriteria(12000).filter(motos));
	}
}
