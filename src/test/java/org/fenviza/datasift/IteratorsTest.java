/*
 * Checks the Array, Collection and Map iterators, in both validation and transformation, under
 * every success condition. The setup registers fifteen items, one for each kind and condition
 * pair, in one validation spec and one transformation spec, both named iterators. Each item reads
 * the key named after its kind from a map that holds the same elements as an array, a list and the
 * values of a map. The expected name sets show the rules. AND needs every element to succeed. or
 * needs at least one. Exor needs exactly one. NEXOR needs all or none. Empty input passes under
 * every condition.
 */
package org.fenviza.datasift;

import static org.fenviza.datasift.TestSupport.item;
import static org.fenviza.datasift.TestSupport.map;
import static org.fenviza.datasift.TestSupport.names;
import static org.fenviza.datasift.TestSupport.spec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.fenviza.datasift.config.SpecItemConfig;
import org.junit.Before;
import org.junit.Test;

/**
 * The array, collection and map iterating validators and transformers under each success
 * condition. Each iterator runs a nested StringIsInteger or StringAsInteger item on the elements
 * (the values of a map); the conditions are written in any case, and an unknown one is AND.
 */
public class IteratorsTest {

	/**
	 * Mixed case checks that conditions are read without regard to case. The unknown condition
	 * always lands in the same sets as AND.
	 */
	private static final String[] CONDITIONS = {"AND", "or", "Exor", "NEXOR", "unknown"};
	/**
	 * Each kind is used three times: as the item name prefix, as the entity name prefix before
	 * Iterator, and as the key under which data stores that form of the elements.
	 */
	private static final String[] KINDS = {"Array", "Collection", "Map"};

	private DataSift dataSift;

	@Before
	public void createDataSift() throws Exception {
		dataSift = new DataSift();
		List validationItems = new ArrayList();
		List transformationItems = new ArrayList();
		for (int i = 0; i < KINDS.length; i++) {
			for (int j = 0; j < CONDITIONS.length; j++) {
				validationItems.add(iterator(KINDS[i], CONDITIONS[j], "StringIsInteger"));
				transformationItems.add(iterator(KINDS[i], CONDITIONS[j], "StringAsInteger"));
			}
		}
		dataSift.addValidationSpecConfig(spec("iterators", "MapResolver",
			(SpecItemConfig[]) validationItems.toArray(new SpecItemConfig[0])));
		dataSift.addTransformationSpecConfig(spec("iterators", "MapResolver",
			(SpecItemConfig[]) transformationItems.toArray(new SpecItemConfig[0])));
	}

	/**
	 * The item name joins kind and condition, for example ArrayExor, so itemNames can build the
	 * expected sets. The nested item, named integer, runs on each element, and its results are
	 * keyed integer in the transformation results.
	 */
	private SpecItemConfig iterator(String kind, String condition, String nestedEntity) {
		SpecItemConfig iterator = item(kind + condition, kind + "Iterator", kind,
			new Object[] {"successCondition", condition});
		iterator.addSpecItemConfig(item("integer", nestedEntity, "value", new Object[0]));
		return iterator;
	}

	/** The same elements as an array, a list and the values of a map */
	private static Map data(String[] elements) {
		Map elementsMap = map(new Object[0]);
		for (int i = 0; i < elements.length; i++) {
			// Keys k0, k1 and so on follow the element index, so with x and 1 the successful
			// element keeps the key k1 in the Map results.
			elementsMap.put("k" + i, elements[i]);
		}
		return map(new Object[] {"Array", elements, "Collection", Arrays.asList(elements), "Map", elementsMap});
	}

	/** The names of the items of every kind under the given conditions */
	private static Set itemNames(String[] conditions) {
		// Joins every kind with each given condition, so one expected set covers all three kinds
		// at once.
		Set result = names(new String[0]);
		for (int i = 0; i < KINDS.length; i++) {
			for (int j = 0; j < conditions.length; j++) {
				result.add(KINDS[i] + conditions[j]);
			}
		}
		return result;
	}

	@Test
	public void validatorsMeetTheirConditions() throws Exception {
		// One valid element out of three satisfies or and also Exor, because exactly one element
		// succeeded.
		assertEquals(itemNames(new String[] {"or", "Exor"}), names(dataSift.validate(
			data(new String[] {"1", "x", "y"}), "iterators").getSuccessfulValidationNames()));
		assertEquals(itemNames(new String[] {"AND", "or", "NEXOR", "unknown"}), names(dataSift.validate(
			data(new String[] {"1", "2"}), "iterators").getSuccessfulValidationNames()));
		// Two valid elements out of three still satisfy or, but Exor now fails and NEXOR fails
		// because the results are mixed.
		assertEquals(itemNames(new String[] {"or"}), names(dataSift.validate(
			data(new String[] {"1", "x", "2"}), "iterators").getSuccessfulValidationNames()));
		// No element is valid, so only NEXOR succeeds, since it also accepts the case where every
		// element fails.
		assertEquals(itemNames(new String[] {"NEXOR"}), names(dataSift.validate(
			data(new String[] {"x", "y"}), "iterators").getSuccessfulValidationNames()));
		// With no elements, every item succeeds, or included, even though no element succeeded.
		assertTrue(dataSift.validate(data(new String[0]), "iterators").isSuccessful());
	}

	@Test
	public void transformersMeetTheirConditionsAndKeepTheSuccessfulResults() throws Exception {
		TransformationResult result = dataSift.transform(data(new String[] {"x", "1"}), "iterators");
		assertEquals(itemNames(new String[] {"or", "Exor"}), names(result.getSuccessfulTransformationNames()));
		Map integer = map(new Object[] {"integer", new Integer(1)});
		// The results keep only the elements that succeeded: x is dropped and 1 gives a one-entry
		// map {integer=1}, returned as an array for the Array kind.
		assertEquals(Arrays.asList(new Object[] {integer}), Arrays.asList((Map[]) result.getResults().get("Arrayor")));
		assertEquals(Arrays.asList(new Object[] {integer}), result.getResults().get("Collectionor"));
		assertEquals(map(new Object[] {"k1", integer}), result.getResults().get("Mapor"));

		result = dataSift.transform(data(new String[] {"1", "2"}), "iterators");
		assertEquals(itemNames(new String[] {"AND", "or", "NEXOR", "unknown"}),
			names(result.getSuccessfulTransformationNames()));
		assertEquals(2, ((List) result.getResults().get("CollectionAND")).size());
		result = dataSift.transform(data(new String[] {"x", "y"}), "iterators");
		assertEquals(itemNames(new String[] {"NEXOR"}), names(result.getSuccessfulTransformationNames()));
		// NEXOR succeeds when every element fails, and its result is then an empty array rather
		// than null.
		assertEquals(0, ((Map[]) result.getResults().get("ArrayNEXOR")).length);
		assertTrue(dataSift.transform(data(new String[0]), "iterators").isSuccessful());
	}
}
