/*
 * Sorts ads built from the configuration items with the flexible comparators and checks the
 * resulting id orders. Each comparator keeps its criterion and its direction between sorts. A
 * setter call changes only one of the two, and the other stays as last set.
 */
package com.torrolia.regicomauto_990.contents;

import static com.torrolia.regicomauto_990.TestData.item;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {

	private static List<Integer> ids(List<? extends Content> ads) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Content ad : ads) {
			ids.add(ad.getContentId());
		}
		return ids;
	}

	@Test
	public void propertyAdsByDateAndPriceBothWays() throws Exception {
		// Arrays.asList gives a fixed-size list that Collections.sort can still reorder in place.
		List<Immoad> ads = Arrays.asList(new Immoad(item(101)), new Immoad(item(102)), new Immoad(item(103)));
		FlexibleImmoadComparator comparator = new FlexibleImmoadComparator();
		Collections.sort(ads, comparator);
		// The default criterion and direction give 103, 101, 102; setting desc gives the exact
		// reverse.
		assertEquals(Arrays.asList(103, 101, 102), ids(ads));
		comparator.setSortingDirection("desc");
		Collections.sort(ads, comparator);
		assertEquals(Arrays.asList(102, 101, 103), ids(ads));
		// The direction stays desc, so by Prix the dearest ad, 101 at 250 000, comes first.
		comparator.setSortingBy("Prix");
		Collections.sort(ads, comparator);
		assertEquals(Arrays.asList(101, 103, 102), ids(ads));
		comparator.setSortingDirection("asc");
		Collections.sort(ads, comparator);
		assertEquals(Arrays.asList(102, 103, 101), ids(ads));
	}

	@Test
	public void carsAndMotorbikesByDateAndPrice() throws Exception {
		// The list is typed as a list of Ad so that FlexibleAdComparator can sort it.
		List<Ad> cars = Arrays.<Ad>asList(new Autoad(item(201)), new Autoad(item(202)), new Autoad(item(203)));
		FlexibleAdComparator comparator = new FlexibleAdComparator();
		Collections.sort(cars, comparator);
		assertEquals(Arrays.asList(203, 201, 202), ids(cars));
		comparator.setSortingBy("Prix");
		comparator.setSortingDirection("desc");
		Collections.sort(cars, comparator);
		// Car 201, at 9 000, is the cheapest, so it comes last in descending price order.
		assertEquals(Arrays.asList(202, 203, 201), ids(cars));

		List<Motoad> motos = Arrays.asList(new Motoad(item(301)), new Motoad(item(302)));
		FlexibleMotoadComparator motoComparator = new FlexibleMotoadComparator();
		motoComparator.setSortingDirection("desc");
		Collections.sort(motos, motoComparator);
		assertEquals(Arrays.asList(301, 302), ids(motos));
		motoComparator.setSortingBy("Prix");
		motoComparator.setSortingDirection("asc");
		Collections.sort(motos, motoComparator);
		// By ascending price, 302 comes before 301, which costs 5 500.
		assertEquals(Arrays.asList(302, 301), ids(motos));
	}
}
