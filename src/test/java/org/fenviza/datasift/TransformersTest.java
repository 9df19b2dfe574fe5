/*
 * Runs the transformer specs stringTransformers and mapTransformers, which this class never
 * registers, so it relies on a new DataSift already holding them. Each test builds one input map
 * whose keys the items read, then checks the results of the items that succeed and the names of
 * those that fail. The map test also shows how values come back when a property is missing.
 */
package org.fenviza.datasift;

import static org.fenviza.datasift.TestSupport.map;
import static org.fenviza.datasift.TestSupport.names;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.URL;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Every built-in transformer through the specs of the default specs file, with values that can be
 * transformed and values that cannot.
 */
public class TransformersTest {

	private DataSift dataSift;

	@Before
	public void createDataSift() throws Exception {
		dataSift = new DataSift();
	}

	@Test
	public void stringTransformersReadTheirValues() throws Exception {
		Object object = new Object();
		Map data = map(new Object[] {"boolean", "Yes", "date", "05 marzo 2020", "number", " 2.5 ",
			"integer", "42", "url", "http://example.org/a", "code", "AB12-345 6-7", "text", "  abcd ",
			"object", object});
		TransformationResult result = dataSift.transform(data, "stringTransformers");
		// No item may fail on this input, so each value below is a successful result.
		assertEquals(0, result.getFailedTransformationNames().length);
		Map results = result.getResults();
		// Yes is read as true, so the boolean transformer accepts more than just the word true.
		assertEquals(Boolean.TRUE, results.get("asBoolean"));
		Calendar calendar = (Calendar) results.get("asCalendar");
		// The Italian month name in 05 marzo 2020 gives March, while the English form fails in the
		// next test.
		assertArrayEquals(new int[] {5, Calendar.MARCH, 2020}, new int[] {calendar.get(Calendar.DAY_OF_MONTH),
			calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)});
		// The spaces around 2.5 are tolerated by both the double and the float transformers.
		assertEquals(new Double(2.5), results.get("asDouble"));
		assertEquals(new Float(2.5), results.get("asFloat"));
		assertEquals(new Integer(42), results.get("asInteger"));
		assertEquals(new URL("http://example.org/a"), results.get("asUrl"));
		// From AB12-345 6-7 the extractPattern item yields 345, and from AB-12 it fails.
		assertEquals("345", results.get("extractPattern"));
		assertEquals("abcd", results.get("trim"));
		assertEquals("bc", results.get("subString"));
		// The same object comes back, not an equal copy.
		assertSame(object, results.get("identity"));
	}

	@Test
	public void stringTransformersFailOnWhatTheyCannotRead() throws Exception {
		Map data = map(new Object[] {"boolean", "1", "date", "05 march 2020", "number", "two",
			"integer", "4.5", "url", "example.org", "code", "AB-12", "text", "a"});
		TransformationResult result = dataSift.transform(data, "stringTransformers");
		assertEquals(names(new String[] {"asBoolean", "asCalendar", "asDouble", "asFloat", "asInteger",
			"asUrl", "extractPattern", "subString", "identity"}), names(result.getFailedTransformationNames()));
		// trim still succeeds on a, while subString fails on that same short text.
		assertEquals("a", result.getResults().get("trim"));
		result = dataSift.transform(map(new Object[0]), "stringTransformers");
		// With an empty map every item gets null and none succeeds, trim included.
		assertEquals(0, result.getSuccessfulTransformationNames().length);
	}

	@Test
	public void mapTransformersBuildBeansAndMaps() throws Exception {
		Map data = map(new Object[] {"single", map(new Object[] {"name", "Ann", "age", new Integer(30)}),
			"multi", map(new Object[] {"name.0", "Bo", "age.0", new Integer(40), "name.1", "Cy", "age.1",
			new Integer(50)})});
		Map results = dataSift.transform(data, "mapTransformers").getResults();
		Person person = (Person) results.get("asBean");
		assertEquals("Ann", person.getName());
		assertEquals(30, person.getAge());
		Map beans = (Map) results.get("asBeanMap");
		// The result maps are keyed by the suffix, dot included, and not by a bare index.
		assertEquals(names(new String[] {".0", ".1"}), beans.keySet());
		assertEquals("Cy", ((Person) beans.get(".1")).getName());
		assertEquals(50, ((Person) beans.get(".1")).getAge());
		Map maps = (Map) results.get("asMapsMap");
		// Inside each group the suffix is removed, so the map has plain keys name and age.
		assertEquals(map(new Object[] {"name", "Bo", "age", new Integer(40)}), maps.get(".0"));

		// a missing int value cannot be set on a bean; the maps take it as null
		data = map(new Object[] {"single", map(new Object[] {"name", "Ann"}),
			"multi", map(new Object[] {"name.0", "Bo"})});
		// With age missing, the bean transformers fail because an int property cannot be set to
		// null. asMapsMap still succeeds and puts age with a null value.
		TransformationResult result = dataSift.transform(data, "mapTransformers");
		assertEquals(names(new String[] {"asBean", "asBeanMap"}), names(result.getFailedTransformationNames()));
		assertEquals(map(new Object[] {"name", "Bo", "age", null}), ((Map) result.getResults().get("asMapsMap")).get(".0"));
	}
}
