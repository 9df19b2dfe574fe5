package org.fenviza.datasift.validators.iterator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractIteratingValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.DataSift;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.ValidationResult;
import org.fenviza.datasift.config.SpecConfig;
import org.fenviza.datasift.config.SpecItemConfig;
import org.fenviza.datasift.exceptions.DataSiftConfigurationException;
import org.fenviza.datasift.exceptions.DataSiftCreationException;
import org.fenviza.datasift.exceptions.DataSiftExecutionException;

/**
 * Validator which executes validations iteratively over Map objects. The same
 * operation is applied several times, once for each entry in the map.<br>
 * <br>
 * The validation is performed by a nested DataSift instance, using the nested
 * spec items of this validator, with data being the consecutive entries
 * contained on the map. For every entry in the map, an entry of the
 * {@link java.util.Map.Entry Map.Entry} class is passed to the nested
 * validation, providing access to both the key and the value.<br>
 * <br>
 * The validator definition also specifies a success condition, which defines
 * when the validation of the map should succeed. The available conditions are:
 * <ul>
 *   <li>AND: Validation will succeed if every entry in the map is
 *     successfully validated</li>
 *   <li>OR: Validation will succeed if at least one entry is successfully
 *     validated</li>
 *   <li>EXOR: Validation will succeed if exactly one entry in the map is
 *     successfully validated</li>
 *   <li>NEXOR: Validation will succeed if either every entry or no entry in
 *     the map is successfully validated</li>
 * </ul>
 * An empty map is always considered successfully validated. Exceptions thrown
 * while validating an entry are logged, and the entry is then considered
 * unsuccessfully validated.
 */
public class MapIteratorValidator extends AbstractIteratingValidator {
	/**
	 * The logger
	 */
	private final Log log = getLog();
	
	/**
	 * Name of the internal spec used by the nested DataSift instance to
	 * validate each map entry
	 */
	private static final String INTERNAL_SPEC_NAME = "MapIteratorValidationSpec";

	/**
	 * The new, nested DataSift instance which will perform the actual
	 * validation upon each map entry
	 */
	private DataSift dataSift = null;

	/**
	 * Name of the configuration parameter for the validator
	 * configuration section which holds the condition which must be satisfied
	 * in order for the map to be considered successfully validated; the values
	 * allowed are mentioned on the javadoc for this class
	 * @see org.fenviza.datasift.validators.iterator.MapIteratorValidator
	 */
	public static final String CONDITION_CONFIG_PARAMETER_NAME = "successCondition";
	
	/**
	 * Possible value for the success condition configuration parameter:
	 * AND
	 * @see org.fenviza.datasift.validators.iterator.MapIteratorValidator
	 */
	public static final String CONDITION_AND = "AND";
	
	/**
	 * Possible value for the success condition configuration parameter:
	 * OR
	 * @see org.fenviza.datasift.validators.iterator.MapIteratorValidator
	 */
	public static final String CONDITION_OR = "OR";
	
	/**
	 * Possible value for the success condition configuration parameter:
	 * EXOR
	 * @see org.fenviza.datasift.validators.iterator.MapIteratorValidator
	 */
	public static final String CONDITION_EXOR = "EXOR";
	
	/**
	 * Possible value for the success condition configuration parameter:
	 * NEXOR
	 * @see org.fenviza.datasift.validators.iterator.MapIteratorValidator
	 */
	public static final String CONDITION_NEXOR = "NEXOR"; 
	
	/**
	 * The configuration parameters of this validator
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(
			new ConfigParameterDefinition[] {
			EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
			new ConfigParameterDefinition(CONDITION_CONFIG_PARAMETER_NAME,
			"java.lang.String", false, false, CONDITION_AND)});

	/**
	 * @see org.fenviza.datasift.ConfigParametrizableEntity#doGetConfigParameterDefinitions()
	 * @return The configuration parameters of this data-taker
	 */
	public Map doGetConfigParameterDefinitions() {
		return CONFIG_PARAMETERS_DEFINITION;
	}

	/**
	 * @see org.fenviza.datasift.ParametrizableEntity#doGetDataParameterDefinitions()
	 * @return The data parameters of this data-taker
	 */
	public Map doGetDataParameterDefinitions() {
		return EntityUtils.SINGLE_DATA_MAP_PARAMETER;
	}

	/**
	 * @see org.fenviza.datasift.Validator#validate()
	 * @return Whether the value was successfully validated
	 */
	protected boolean doValidate() {
		// A null map is judged by acceptNull alone, before the success condition is read or the
		// nested DataSift instance is built.
		if (isDataParameterNullForProcess("data")) {
			Boolean acceptNull = (Boolean) getConfigParameterForProcess("acceptNull");
			return acceptNull.booleanValue();
		}
		Map value = (Map) getDataParameterForProcess("data");
		// The condition is matched case-insensitively, so "or" or "Exor" select OR and EXOR; it is
		// then replaced by the constant so the equals checks after the loop compare exact values.
		String condition = (String) getConfigParameterForProcess(CONDITION_CONFIG_PARAMETER_NAME);
		if (CONDITION_AND.equals(condition.toUpperCase())) {
			condition = CONDITION_AND;
		}
		else if (CONDITION_OR.equals(condition.toUpperCase())) {
			condition = CONDITION_OR;
		}
		else if (CONDITION_EXOR.equals(condition.toUpperCase())) {
			condition = CONDITION_EXOR;
		}
		else if (CONDITION_NEXOR.equals(condition.toUpperCase())) {
			condition = CONDITION_NEXOR;
		}
		else {
			// Any unrecognised condition is logged and falls back to AND, so a misspelt condition
			// never fails the validation on its own.
			log.error(new StringBuffer().append(getNameForLog()).append(
					"Map iterator \"").append(getName()).append("\" was ").append(
					"configured with ").append("condition \"").append(condition).append(
					"\", which is none ").append("of the allowed conditions (").append(
					CONDITION_AND).append(", ").append(CONDITION_OR).append(", ").append(
					CONDITION_EXOR).append(", ").append(CONDITION_NEXOR).append(
					"). Setting to default (").append(CONDITION_AND).append(")").toString());
			condition = CONDITION_AND;
		}
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append(getNameForLog()).append("Performing ").append(
					"iterative validation on ").append("map: \"").append(value).append(
					"\"").toString());
		}
		// Do some lazy-loading of the nested DataSift instance
		if (null == dataSift) {
			// The nested instance and its internal spec are built only on the first call that gets
			// this far, from the nested spec items present then; later calls reuse them.
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append(getNameForLog()).append("Creating nested ").append(
						"DataSift instance ").append("for MapIteratorValidator").toString());
			}
			try {
				dataSift = new DataSift();
			} catch (DataSiftCreationException dsce) {
				log.error(new StringBuffer().append(getNameForLog()).append("Exception while ").append(
						"creating nested ").append("DataSift instance at MapIteratorValidator \"").append(
						getName()).append("\"").toString(), dsce);
				// A creation failure leaves dataSift null, so the next call tries to build it
				// again.
				return false;
			}
			SpecConfig specConfig = new SpecConfig();
			specConfig.setName(INTERNAL_SPEC_NAME);
			// The data handed to this spec is always a Map.Entry (see the validate call in the
			// loop below), resolved with MapEntryResolver.
			specConfig.setResolver("MapEntryResolver");
			List nestedItems = getNestedSpecItemConfigs();
			Iterator nestedItemsIter = nestedItems.iterator();
			while (nestedItemsIter.hasNext()) {
				SpecItemConfig currentItem = (SpecItemConfig) nestedItemsIter.next();
				// The internal spec receives what cloneAsNotNested returns for each nested item,
				// not the nested item itself.
				currentItem = currentItem.cloneAsNotNested();
				specConfig.addSpecItemConfig(currentItem);
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append(getNameForLog()).append("Nested spec item \"").append(
							currentItem.getName()).append("\" added to internal ").append("spec").toString());
				}
			}
			try {
				dataSift.addValidationSpecConfig(specConfig);
			} catch (DataSiftConfigurationException dsce) {
				log.error(new StringBuffer().append(getNameForLog()).append("Exception while ").append(
						"configuring ").append("nested DataSift instance at MapIteratorValidator \"").append(
						getName()).append("\"").toString(), dsce);
				// the unconfigured instance is not kept: the next call sets it up again
				dataSift = null;
				return false;
			}
		}
		// This check comes after the lazy set-up, so an empty map still returns false when the
		// nested instance cannot be created or configured; otherwise it succeeds under every
		// condition, EXOR included.
		if (value.isEmpty()) {
			return true;
		}
		// noneSuccessful and allSuccessful start true and are only ever cleared; someSuccessful
		// starts false and is only ever set.
		boolean noneSuccessful = true;
		boolean allSuccessful = true;
		// oneSuccessful ends up true only if exactly one entry was
		// successfully validated; someSuccessful if at least one was
		boolean oneSuccessful = false;
		boolean someSuccessful = false;
		Iterator entryIter = value.entrySet().iterator();
		while (entryIter.hasNext()) {
			Map.Entry currentEntry = (Map.Entry) entryIter.next();
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append(getNameForLog()).append(
						"Validating map entry ").append(currentEntry).toString());
			}
			try {
				ValidationResult currentResult = dataSift.validate(
						currentEntry, INTERNAL_SPEC_NAME);
				if (currentResult.isSuccessful()) {
					// Worked: results ok, fail, ok set oneSuccessful true at the first ok and
					// false at the second, because someSuccessful is already true by then.
					oneSuccessful = !someSuccessful; // any success after the
					// first one turns oneSuccessful false for good
					someSuccessful = true;
					noneSuccessful = false;
				}
				else {
					allSuccessful = false;
				}
			} catch (DataSiftExecutionException dsee) {
				// An entry that throws counts as a failure: allSuccessful is cleared but
				// noneSuccessful is left alone, so if every entry throws, NEXOR still succeeds.
				log.error(new StringBuffer().append(getNameForLog()).append(
						"Exception while validating map ").append(
						"entry with nested DataSift instance at ").append(
						"MapIteratorValidator \"").append(getName()).append("\"").toString(), dsee);
				allSuccessful = false;
			}
		} // end validation of every entry
		// Worked: with three entries where only one passes, AND and NEXOR fail while OR and EXOR
		// succeed.
		if (condition.equals(CONDITION_AND)) {
			return allSuccessful;
		}
		if (condition.equals(CONDITION_OR)) {
			return someSuccessful;
		}
		if (condition.equals(CONDITION_EXOR)) {
			return oneSuccessful;
		}
		// If we got here, condition is CONDITION_NEXOR
		return (allSuccessful || noneSuccessful);
	}

	/**
	 * @see org.fenviza.datasift.Validator#reset()
	 */
	protected void doReset() {
		return;
	}
	
}
