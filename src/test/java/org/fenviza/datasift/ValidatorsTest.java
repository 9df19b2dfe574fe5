/*
 * Runs the validator specs stringValidators and typedValidators, which this class never registers,
 * so it relies on a new DataSift already holding them. Each test builds an input map and compares
 * the set of successful or failed item names with the full set. Every item must land on the same
 * side, so a single value that is read differently makes the test fail.
 */
package org.fenviza.datasift;

import static org.fenviza.datasift.TestSupport.map;
import static org.fenviza.datasift.TestSupport.names;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Every built-in validator through the specs of the default specs file, with values that pass
 * and values that fail.
 */
public class ValidatorsTest {

	/**
	 * These are the item names of the stringValidators spec. Tests compare them as a set, so their
	 * order does not matter.
	 */
	private static final String[] STRING_VALIDATORS = {"isBoolean", "isDate", "isDouble", "isFloat",
		"isInteger", "isEmail", "matchPattern", "isUrl", "length", "notEmpty"};

	private DataSift dataSift;

	@Before
	public void createDataSift() throws Exception {
		dataSift = new DataSift();
	}

	@Test
	public void stringValidatorsAcceptTheirValues() throws Exception {
		// The values include a leading space on On, a leap day, spaces around 10, and text that is
		// not blank once trimmed.
		Map data = map(new Object[] {"boolean", " On", "date", "2000-02-29", "number", "10",
			"integer", " 10 ", "email", "ann@example.org", "word", "abcd", "url", "http://example.org/a",
			"text", " x "});
		assertEquals(names(STRING_VALIDATORS),
			names(dataSift.validate(data, "stringValidators").getSuccessfulValidationNames()));
	}

	@Test
	public void stringValidatorsRejectWhatTheyCannotReadOrIsOutOfBounds() throws Exception {
		// The values are readable but break a rule: 11 is past what 10 allowed, 10.5 is rejected
		// by both number items, abcdE fails both the pattern and the length check, and spaces-only
		// text counts as empty.
		Map data = map(new Object[] {"boolean", "off", "date", "2999-01-01", "number", "10.5",
			"integer", "11", "email", "ann.example.org", "word", "abcdE", "url", "example.org",
			"text", "   "});
		assertEquals(names(STRING_VALIDATORS),
			names(dataSift.validate(data, "stringValidators").getFailedValidationNames()));
		// This map has no text key, so notEmpty gets null and fails on that alone, while the other
		// items reject values they cannot parse.
		data = map(new Object[] {"boolean", "1", "date", "29/02/2000", "number", "ten",
			"integer", "1.0", "email", "@", "word", "1", "url", "//x"});
		assertEquals(names(STRING_VALIDATORS),
			names(dataSift.validate(data, "stringValidators").getFailedValidationNames()));
	}

	@Test
	public void nullDataIsNotValidByDefault() throws Exception {
		// With an empty map every item gets null, and none of the items accepts null unless
		// acceptNull is configured.
		assertEquals(names(STRING_VALIDATORS),
			names(dataSift.validate(map(new Object[0]), "stringValidators").getFailedValidationNames()));
	}

	@Test
	public void typedValidatorsCheckValuesAndInclusiveBounds() throws Exception {
		String[] all = {"booleanValue", "doubleInRange", "floatInRange", "integerInRange"};
		// These values lie on the bounds of each range, which the test name says are inclusive,
		// and false is the value the boolean item expects.
		Map data = map(new Object[] {"boolean", Boolean.FALSE, "double", new Double(1.5),
			"float", new Float(3), "integer", new Integer(10)});
		assertEquals(names(all), names(dataSift.validate(data, "typedValidators").getSuccessfulValidationNames()));
		// Each value here lies just past a bound or is the other boolean, so all four items fail.
		data = map(new Object[] {"boolean", Boolean.TRUE, "double", new Double(3.01),
			"float", new Float(1.4), "integer", new Integer(0)});
		assertEquals(names(all), names(dataSift.validate(data, "typedValidators").getFailedValidationNames()));
	}
}
