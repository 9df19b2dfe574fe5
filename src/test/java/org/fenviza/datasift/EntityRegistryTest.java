/*
 * Tests the validator registry reached through DataSift.getValidatorRegistry. Entity definitions
 * come from the default entities file, from another file given to configureFromFile, and from
 * ValidatorConfig objects added in code. They are then used inside specs, or got directly with
 * getValidator. Direct use follows a fixed order: configure (through getValidator's map or
 * setConfigParameters), then setDataParameters, then validate, then reset before new data. Config
 * text is read into each parameter's declared type, and unreadable or wrong definitions are
 * refused with ConfigParametersException or ConfigurationException.
 */
package org.fenviza.datasift;

import static org.fenviza.datasift.TestSupport.item;
import static org.fenviza.datasift.TestSupport.map;
import static org.fenviza.datasift.TestSupport.spec;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.fenviza.datasift.config.SpecItemConfig;
import org.fenviza.datasift.config.ValidatorConfig;
import org.fenviza.datasift.exceptions.ConfigFileNotFoundException;
import org.fenviza.datasift.exceptions.ConfigNotInitializedException;
import org.fenviza.datasift.exceptions.ConfigParametersException;
import org.fenviza.datasift.exceptions.ConfigurationException;
import org.fenviza.datasift.exceptions.DataNotInitializedException;
import org.fenviza.datasift.exceptions.EntityNotFoundException;
import org.fenviza.datasift.exceptions.InvalidConfigFileException;
import org.junit.Before;
import org.junit.Test;

/**
 * Custom entities from entities files and from code, and entities got from the registry with
 * parameters given as strings.
 */
public class EntityRegistryTest {

	private DataSift dataSift;
	/**
	 * The registry of the DataSift built in createDataSift; entities added to it are seen by that
	 * instance's specs.
	 */
	private ValidatorRegistry registry;

	@Before
	public void createDataSift() throws Exception {
		dataSift = new DataSift();
		registry = dataSift.getValidatorRegistry();
	}

	@Test
	public void customEntityFromTheDefaultFileRunsInASpec() throws Exception {
		// ZipCode comes from the default entities file, as no file is configured here; five digits
		// pass and a letter fails.
		dataSift.addValidationSpecConfig(spec("zip", "StringResolver", new SpecItemConfig[] {
			item("zip", "ZipCode", "value", new Object[0])}));
		assertTrue(dataSift.validate("28001", "zip").isSuccessful());
		assertFalse(dataSift.validate("2800A", "zip").isSuccessful());
	}

	@Test
	public void entitiesFromAnotherFileStayInTheirInstance() throws Exception {
		// Adult is read from more-validators.xml into this instance only; 18 passes and 17 fails.
		registry.configureFromFile("more-validators.xml");
		dataSift.addValidationSpecConfig(spec("adult", "MapResolver", new SpecItemConfig[] {
			item("age", "Adult", "age", new Object[0])}));
		assertTrue(dataSift.validate(map(new Object[] {"age", new Integer(18)}), "adult").isSuccessful());
		assertFalse(dataSift.validate(map(new Object[] {"age", new Integer(17)}), "adult").isSuccessful());
		try {
			new DataSift().getValidatorRegistry().getValidator("Adult", map(new Object[0]));
			fail();
		}
		catch (EntityNotFoundException e) {
			// a new instance starts from the bootstrap and the default file only
		}
	}

	@Test
	public void entityAddedFromCodeRunsInASpecWithItsParametersMerged() throws Exception {
		ValidatorConfig config = new ValidatorConfig();
		config.setName("Teen");
		config.setClassName("org.fenviza.datasift.validators.integerdata.IntegerInRangeValidator");
		// Stored as Integers, so the entity's range starts as 13 to 19.
		config.addConfigParam("minValue", new Integer(13));
		config.addConfigParam("maxValue", new Integer(19));
		registry.addEntityConfig(config);
		// the spec overrides one stored parameter, the other one stays
		dataSift.addValidationSpecConfig(spec("teen", "MapResolver", new SpecItemConfig[] {
			item("age", "Teen", "age", new Object[] {"maxValue", "17"})}));
		// The item's text 17 replaces the stored 19 and minValue 13 stays, so 13 passes, 12 fails
		// below the range and 18 fails above it.
		assertTrue(dataSift.validate(map(new Object[] {"age", new Integer(13)}), "teen").isSuccessful());
		assertFalse(dataSift.validate(map(new Object[] {"age", new Integer(12)}), "teen").isSuccessful());
		assertFalse(dataSift.validate(map(new Object[] {"age", new Integer(18)}), "teen").isSuccessful());
		// a stored entity changed in one instance stays as it was in the others
		config = new ValidatorConfig();
		config.setName("StringLength");
		config.setClassName("org.fenviza.datasift.validators.stringdata.StringLengthValidator");
		config.addConfigParam("minLength", new Integer(5));
		registry.addEntityConfig(config);
		// The other instance still has the built-in StringLength with minLength 0, so "abc", of
		// length 3, passes there although this registry now asks for 5.
		Validator validator = new DataSift().getValidatorRegistry().getValidator("StringLength", map(new Object[0]));
		validator.setDataParameters(map(new Object[] {"data", "abc"}));
		assertTrue(validator.validate());
	}

	@Test
	public void refusesIncorrectEntityConfigurations() throws Exception {
		ValidatorConfig config = new ValidatorConfig();
		config.setName("Wrong");
		config.setClassName("org.fenviza.datasift.validators.integerdata.IntegerInRangeValidator");
		// minValue is given as the text 13, which addEntityConfig refuses, though spec items
		// accept text for parameters.
		config.addConfigParam("minValue", "13");
		assertAddRefused(config);
		// A transformer class is refused in the validator registry.
		config.setClassName("org.fenviza.datasift.transformers.stringdata.StringTrimTransformer");
		config.getConfigParams().clear();
		assertAddRefused(config);
		// A config with no class name is refused too.
		config.setClassName(null);
		assertAddRefused(config);
		try {
			registry.configureFromFile("wrong-validators.xml");
			fail();
		}
		catch (InvalidConfigFileException e) {
			// a transformer class is not a validator
		}
		try {
			// A file that cannot be found is a ConfigFileNotFoundException, not the
			// InvalidConfigFileException of a file that is found but wrong.
			registry.configureFromFile("no-such-validators.xml");
			fail();
		}
		catch (ConfigFileNotFoundException e) {
			// expected
		}
	}

	@Test
	public void getsValidatorsWithParametersGivenAsStrings() throws Exception {
		// With pattern yyyy and allowedDates future, 2999 passes and 1999 fails; reset comes
		// before each new data.
		Validator validator = registry.getValidator("StringIsDate",
			map(new Object[] {"pattern", "yyyy", "allowedDates", "future"}));
		validator.setDataParameters(map(new Object[] {"data", "2999"}));
		assertTrue(validator.validate());
		validator.reset();
		validator.setDataParameters(map(new Object[] {"data", "1999"}));
		assertFalse(validator.validate());
		validator.reset();
		// a new configuration replaces what was derived from the old one
		validator.setConfigParameters(map(new Object[] {"pattern", "dd/MM/yyyy", "allowedDates",
			new String[] {"PAST"}}));
		// With dd/MM/yyyy and PAST, 01/01/1999 passes. allowedDates was text the first time and is
		// an upper-case String array here, and both forms are taken.
		validator.setDataParameters(map(new Object[] {"data", "01/01/1999"}));
		assertTrue(validator.validate());
		validator.reset();
		try {
			validator.validate();
			fail();
		}
		catch (DataNotInitializedException e) {
			// reset cleared the data
		}
		try {
			registry.getValidator("IntegerInRange", map(new Object[] {"minValue", "one"}));
			fail();
		}
		catch (ConfigParametersException e) {
			// the text is not an Integer
		}
		try {
			registry.getValidator("BooleanValue", map(new Object[] {"expectedValue", "maybe"}));
			fail();
		}
		catch (ConfigParametersException e) {
			// only true and false are Booleans
		}
		// Without parameters getValidator succeeds; the missing expectedValue is found only at
		// validate.
		validator = registry.getValidator("BooleanValue", map(new Object[0]));
		validator.setDataParameters(map(new Object[] {"data", Boolean.TRUE}));
		try {
			validator.validate();
			fail();
		}
		catch (ConfigNotInitializedException e) {
			// expectedValue is required
		}
	}

	/**
	 * Passes only if addEntityConfig throws a ConfigurationException or a subclass of it.
	 */
	private void assertAddRefused(ValidatorConfig config) throws Exception {
		try {
			registry.addEntityConfig(config);
			fail();
		}
		catch (ConfigurationException e) {
			// expected
		}
	}
}
