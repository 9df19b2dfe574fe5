/*
 * Runs each built-in resolver through a transformation spec of Identity items, one item per
 * selector. The transform helper registers a spec named after the resolver and returns its results
 * keyed by selector. assertRefused registers a one-item spec named refused and expects the run to
 * throw DataSiftExecutionException caused by ResolutionNotPossibleException. The tests cover the
 * values each resolver reads and the targets or selectors it refuses.
 */
package org.fenviza.datasift;

import static org.fenviza.datasift.TestSupport.item;
import static org.fenviza.datasift.TestSupport.map;
import static org.fenviza.datasift.TestSupport.spec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Map;

import org.fenviza.datasift.config.SpecItemConfig;
import org.fenviza.datasift.exceptions.DataSiftExecutionException;
import org.fenviza.datasift.exceptions.ResolutionNotPossibleException;
import org.junit.Before;
import org.junit.Test;

/**
 * The built-in resolvers, each through a transformation spec of Identity items, and the targets
 * and selectors they refuse.
 */
public class ResolversTest {

	private DataSift dataSift;

	@Before
	public void createDataSift() throws Exception {
		dataSift = new DataSift();
	}

	@Test
	public void beanResolverReadsPropertiesAndBoxesPrimitiveArrays() throws Exception {
		Person person = new Person();
		person.setName("Ann");
		person.setScores(new int[] {1, 2});
		// age is never set, so it reads as the int default, boxed to Integer 0.
		Map results = transform(person, "BeanResolver", new String[] {"name", "scores", "age"});
		assertEquals("Ann", results.get("name"));
		// The int[] property comes back boxed, as an Object[] of Integer, which is why it is
		// compared as a list.
		assertEquals(Arrays.asList(new Integer[] {new Integer(1), new Integer(2)}),
			Arrays.asList((Object[]) results.get("scores")));
		assertEquals(new Integer(0), results.get("age"));
		// Although every object has getClass, the bean resolver refuses class as a selector.
		assertRefused(person, "BeanResolver", "class");
		// An int array offers length to the language but not to this resolver.
		assertRefused(new int[0], "BeanResolver", "length");
	}

	@Test
	public void mapResolverReadsKeys() throws Exception {
		Map results = transform(map(new Object[] {"a", "1"}), "MapResolver", new String[] {"a"});
		assertEquals("1", results.get("a"));
		assertRefused("not a map", "MapResolver", "a");
	}

	@Test
	public void mapEntryResolverReadsKeyAndValue() throws Exception {
		Object entry = map(new Object[] {"k", "v"}).entrySet().iterator().next();
		Map results = transform(entry, "MapEntryResolver", new String[] {"key", "value"});
		assertEquals("k", results.get("key"));
		assertEquals("v", results.get("value"));
		// On an entry only the selectors key and value are accepted.
		assertRefused(entry, "MapEntryResolver", "other");
		assertRefused("not an entry", "MapEntryResolver", "key");
	}

	@Test
	public void objectAndStringResolversGiveTheTargetItself() throws Exception {
		Object target = new Object();
		assertEquals(target, transform(target, "ObjectResolver", new String[] {"value"}).get("value"));
		assertEquals("abc", transform("abc", "StringResolver", new String[] {"value"}).get("value"));
		assertRefused(target, "ObjectResolver", "other");
		// StringResolver accepts only string targets, so an Integer is refused even with the value
		// selector.
		assertRefused(new Integer(1), "StringResolver", "value");
		// a null target is taken, and its value is null
		dataSift.addValidationSpecConfig(spec("null", "StringResolver", new SpecItemConfig[] {
			item("value", "StringNotEmpty", "value", new Object[] {"acceptNull", Boolean.TRUE})}));
		// A null target is accepted by StringResolver and resolves to a null value, so only
		// acceptNull, given here as Boolean TRUE, lets the validation pass.
		assertTrue(dataSift.validate(null, "null").isSuccessful());
	}

	/** Runs an Identity item per selector on the target and gives the results */
	private Map transform(Object target, String resolver, String[] selectors) throws Exception {
		// Each item is named after its selector, so the returned results map is keyed by the
		// selectors passed in.
		SpecItemConfig[] items = new SpecItemConfig[selectors.length];
		for (int i = 0; i < selectors.length; i++) {
			items[i] = item(selectors[i], "Identity", selectors[i], new Object[0]);
		}
		dataSift.addTransformationSpecConfig(spec(resolver, resolver, items));
		TransformationResult result = dataSift.transform(target, resolver);
		// The helper asserts that every item succeeded, so only cases where each selector resolves
		// can use it.
		assertTrue(result.isSuccessful());
		return result.getResults();
	}

	/**
	 * The spec name refused is reused on every call, and each call registers the given resolver
	 * and selector again before running.
	 */
	private void assertRefused(Object target, String resolver, String selector) throws Exception {
		dataSift.addTransformationSpecConfig(spec("refused", resolver, new SpecItemConfig[] {
			item("item", "Identity", selector, new Object[0])}));
		try {
			dataSift.transform(target, "refused");
			fail();
		}
		catch (DataSiftExecutionException e) {
			assertTrue(e.getCause() instanceof ResolutionNotPossibleException);
		}
	}
}
