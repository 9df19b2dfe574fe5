/*
 * Tests the DataSift facade end to end. Before each test createDataSift builds a new DataSift.
 * Each test then validates or transforms maps, plain Strings or a Person bean against named specs,
 * and checks the result objects or the cause wrapped in the exception thrown. Specs come from
 * files looked up by name, from configureFromSpecsFile, and from SpecConfig objects built with the
 * helpers spec and item. In these tests, a spec that names unknown entities or parameters is
 * refused when it is added, with DataSiftConfigurationException. Data of the wrong class, and a
 * required config parameter left out, fail only when the spec runs, with
 * DataSiftExecutionException.
 */
package org.fenviza.datasift;

import static org.fenviza.datasift.TestSupport.item;
import static org.fenviza.datasift.TestSupport.map;
import static org.fenviza.datasift.TestSupport.names;
import static org.fenviza.datasift.TestSupport.spec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Map;

import org.fenviza.datasift.config.SpecConfig;
import org.fenviza.datasift.config.SpecItemConfig;
import org.fenviza.datasift.exceptions.ConfigNotInitializedException;
import org.fenviza.datasift.exceptions.ConfigParametersException;
import org.fenviza.datasift.exceptions.DataParametersException;
import org.fenviza.datasift.exceptions.DataSiftConfigurationException;
import org.fenviza.datasift.exceptions.DataSiftExecutionException;
import org.fenviza.datasift.exceptions.EntityNotFoundException;
import org.fenviza.datasift.exceptions.InvalidConfigFileException;
import org.fenviza.datasift.exceptions.SpecNotFoundException;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;
import org.fenviza.datasift.exceptions.errors.IncorrectParameterError;
import org.fenviza.datasift.exceptions.errors.MissingParameterError;
import org.fenviza.datasift.exceptions.errors.ParameterClassMismatchError;
import org.junit.Before;
import org.junit.Test;

/**
 * The facade's jobs: specs from the default specs file, from single spec files, from another
 * specs file and from code, and the errors a caller sees.
 */
public class DataSiftTest {

	private DataSift dataSift;

	@Before
	public void createDataSift() throws Exception {
		dataSift = new DataSift();
	}

	@Test
	public void validatesWithDefaultSpecsAndNamesFailedItems() throws Exception {
		// A form that passes every item of the signup spec; scores nests a list of Strings under a
		// map key.
		Map form = map(new Object[] {"name", "Ann", "age", "21", "zip", "28001",
			"scores", map(new Object[] {"math", Arrays.asList(new String[] {"7", "9"})})});
		assertTrue(dataSift.validate(form, "signup").isSuccessful());

		// Each field differs from the passing form in one value: a name of blanks, age 17, a
		// four-digit zip and a non-numeric score.
		form = map(new Object[] {"name", "  ", "age", "17", "zip", "2800",
			"scores", map(new Object[] {"math", Arrays.asList(new String[] {"7", "x"})})});
		ValidationResult result = dataSift.validate(form, "signup");
		assertFalse(result.isSuccessful());
		// All four names are reported, so validation goes on past the first failed item.
		assertEquals(names(new String[] {"name", "age", "zip", "scores"}),
			names(result.getFailedValidationNames()));
	}

	@Test
	public void failedTransformationItemHoldsItsException() throws Exception {
		// The same spec name serves transformation: name is trimmed to Ann and age becomes the
		// Integer 21.
		TransformationResult result = dataSift.transform(map(new Object[] {"name", " Ann ", "age", "21"}), "signup");
		assertTrue(result.isSuccessful());
		assertEquals("Ann", result.getResults().get("name"));
		assertEquals(new Integer(21), result.getResults().get("age"));

		// A failed item neither stops the run nor throws: its entry in getResults holds the
		// TransformationNotPossibleException in place of a value, and only age is listed as
		// failed.
		result = dataSift.transform(map(new Object[] {"name", "Ann", "age", "old"}), "signup");
		assertFalse(result.isSuccessful());
		assertEquals(Arrays.asList(new String[] {"age"}), Arrays.asList(result.getFailedTransformationNames()));
		assertTrue(result.getResults().get("age") instanceof TransformationNotPossibleException);
	}

	@Test
	public void loadsSingleSpecFilesOnDemand() throws Exception {
		// The coupon spec is found by name alone. Upper-case letters pass and lower case fails,
		// and the discount comes back as the String "15", not as an Integer.
		assertTrue(dataSift.validate("ABC-12", "coupon").isSuccessful());
		assertFalse(dataSift.validate("abc-12", "coupon").isSuccessful());
		assertEquals("15", dataSift.transform("SUM-15", "coupon").getResults().get("discount"));
	}

	@Test
	public void findsSpecsByTheClassOfTheData() throws Exception {
		// No spec name is given, so the spec is chosen from the data. Scores 3 and 10 pass and 11
		// fails, and transform yields the first letter of the name.
		Person person = new Person();
		person.setName("Ann");
		person.setAge(30);
		person.setScores(new int[] {3, 10});
		assertTrue(dataSift.validate(person).isSuccessful());
		assertEquals("A", dataSift.transform(person).getResults().get("initial"));

		person.setScores(new int[] {3, 11});
		assertEquals(Arrays.asList(new String[] {"scores"}),
			Arrays.asList(dataSift.validate(person).getFailedValidationNames()));
	}

	@Test
	public void unknownSpecIsAnErrorEveryTime() throws Exception {
		// Two rounds, because the second request takes a different path; both must still end in
		// DataSiftExecutionException.
		for (int i = 0; i < 2; i++) {
			try {
				dataSift.validate("x", "noSuchSpec");
				fail();
			}
			catch (DataSiftExecutionException e) {
				// the first time the registry throws; then it remembers the failed file and answers null
				assertTrue(i == 1 || e.getCause() instanceof SpecNotFoundException);
			}
		}
		try {
			// transform still gets SpecNotFoundException as its cause after validate asked twice,
			// so the failure remembered on the validation side does not carry over here.
			dataSift.transform("x", "noSuchSpec");
			fail();
		}
		catch (DataSiftExecutionException e) {
			assertTrue(e.getCause() instanceof SpecNotFoundException);
		}
	}

	@Test
	public void configuresFromAnotherSpecsFileAfterABrokenOne() throws Exception {
		try {
			// A broken specs file throws at configure time, wrapped in
			// DataSiftConfigurationException, and leaves the facade usable: other-specs.xml is
			// loaded next and its specs run.
			dataSift.configureFromSpecsFile("broken-specs.xml");
			fail();
		}
		catch (DataSiftConfigurationException e) {
			assertTrue(e.getCause() instanceof InvalidConfigFileException);
		}
		dataSift.configureFromSpecsFile("other-specs.xml");
		// other accepts abc and rejects abcd, and transforms 2.5 into a Double.
		assertTrue(dataSift.validate("abc", "other").isSuccessful());
		assertFalse(dataSift.validate("abcd", "other").isSuccessful());
		assertEquals(new Double(2.5), dataSift.transform("2.5", "other").getResults().get("number"));
	}

	@Test
	public void runsSpecsBuiltInCode() throws Exception {
		// One name, code, is registered for both validation and transformation. Config values may
		// be objects (the Integer 5) or text ("true") that the entity reads as its parameter type.
		dataSift.addValidationSpecConfig(spec("code", "MapResolver", new SpecItemConfig[] {
			item("count", "IntegerInRange", "count", new Object[] {"maxValue", new Integer(5)})}));
		dataSift.addTransformationSpecConfig(spec("code", "MapResolver", new SpecItemConfig[] {
			item("count", "StringAsInteger", "count", new Object[] {"trim", "true"})}));
		// maxValue is inclusive: 5 passes and 6 fails. With trim set, " 6" becomes the Integer 6.
		assertTrue(dataSift.validate(map(new Object[] {"count", new Integer(5)}), "code").isSuccessful());
		assertFalse(dataSift.validate(map(new Object[] {"count", new Integer(6)}), "code").isSuccessful());
		assertEquals(new Integer(6), dataSift.transform(map(new Object[] {"count", " 6"}), "code").getResults().get("count"));
	}

	@Test
	public void refusesSpecsWithUnknownEntitiesOrUnreadableParameters() throws Exception {
		// Each bad item makes addValidationSpecConfig throw: an entity name no registry knows, a
		// minValue that is not a number, and a parameter the entity does not define.
		assertSpecRefused(item("x", "NoSuchEntity", "x", new Object[0]), EntityNotFoundException.class);
		assertSpecRefused(item("x", "IntegerInRange", "x", new Object[] {"minValue", "abc"}),
			ConfigParametersException.class);
		assertSpecRefused(item("x", "IntegerInRange", "x", new Object[] {"noSuchParameter", "1"}),
			ConfigParametersException.class);
		try {
			// An unknown resolver name is refused the same way, with EntityNotFoundException as
			// the cause.
			dataSift.addValidationSpecConfig(spec("bad", "NoSuchResolver", new SpecItemConfig[0]));
			fail();
		}
		catch (DataSiftConfigurationException e) {
			assertTrue(e.getCause() instanceof EntityNotFoundException);
		}
	}

	@Test
	public void refusesUnknownAndMissingDataParameters() throws Exception {
		// unknown adds a data parameter StringNotEmpty does not take. missing clears its data
		// parameters, so the required data is absent.
		SpecItemConfig unknown = item("unknown", "StringNotEmpty", "x", new Object[0]);
		unknown.addDataParam("other", "y");
		SpecItemConfig missing = item("missing", "StringNotEmpty", "x", new Object[0]);
		missing.getDataParamsConfig().clear();
		DataParametersException cause = (DataParametersException)
			assertSpecRefused(new SpecItemConfig[] {unknown, missing}, DataParametersException.class);
		// The errors of both items are gathered into one exception. Their order is not relied on,
		// so each error is picked by its class.
		assertEquals(2, cause.getErrors().size());
		Object first = cause.getErrors().get(0);
		Object second = cause.getErrors().get(1);
		IncorrectParameterError incorrect = (IncorrectParameterError)
			(first instanceof IncorrectParameterError ? first : second);
		MissingParameterError missingError = (MissingParameterError)
			(first instanceof MissingParameterError ? first : second);
		assertEquals("other", incorrect.getParameterName());
		assertEquals("data", missingError.getParameterName());
	}

	@Test
	public void dataOfTheWrongClassIsAnExecutionError() throws Exception {
		try {
			// name holds an Integer where a String is needed. The file spec was accepted, so the
			// mismatch is found only when validation runs.
			dataSift.validate(map(new Object[] {"name", new Integer(1), "age", "20", "zip", "28001",
				"scores", map(new Object[0])}), "signup");
			fail();
		}
		catch (DataSiftExecutionException e) {
			ParameterClassMismatchError error = (ParameterClassMismatchError)
				((DataParametersException) e.getCause()).getErrors().get(0);
			assertEquals("java.lang.Integer", error.getClassName());
			assertEquals("java.lang.String", error.getNeededClassName());
		}
	}

	@Test
	public void requiredConfigParameterLeftOutIsAnExecutionError() throws Exception {
		// StringMatchPattern without its required pattern is still accepted when added; the
		// missing value shows up at validation as ConfigNotInitializedException.
		dataSift.addValidationSpecConfig(spec("noPattern", "StringResolver", new SpecItemConfig[] {
			item("code", "StringMatchPattern", "value", new Object[0])}));
		try {
			dataSift.validate("abc", "noPattern");
			fail();
		}
		catch (DataSiftExecutionException e) {
			assertTrue(e.getCause() instanceof ConfigNotInitializedException);
		}
	}

	/**
	 * Wraps one item in a spec named refused, resolved by MapResolver, and returns the cause of
	 * the expected DataSiftConfigurationException.
	 */
	private Exception assertSpecRefused(SpecItemConfig item, Class causeClass) {
		return assertSpecRefused(new SpecItemConfig[] {item}, causeClass);
	}

	private Exception assertSpecRefused(SpecItemConfig[] items, Class causeClass) {
		SpecConfig spec = spec("refused", "MapResolver", items);
		try {
			dataSift.addValidationSpecConfig(spec);
			fail();
			// Reached never, since fail throws; Java still requires every path of the method to
			// return a value.
			return null;
		}
		catch (DataSiftConfigurationException e) {
			// The cause's text is the assertion message, so a wrong cause shows what was thrown.
			assertTrue(e.getCause().toString(), causeClass.isInstance(e.getCause()));
			return (Exception) e.getCause();
		}
	}
}
