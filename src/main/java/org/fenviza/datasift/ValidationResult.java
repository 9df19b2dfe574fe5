/*
 * Sorts a map of validator outcomes, keyed by validator name with Boolean values, into passed and
 * failed names and an overall success flag, all computed once in the constructor. The getters
 * return those stored values. toString prints only SUCCESS when every validation passed, and the
 * two name lists otherwise.
 */
package org.fenviza.datasift;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidationResult {

	private static final Log log = LogFactory.getLog(ValidationResult.class);

	private final Map results;
	private final boolean successful;
	private final String[] successfulValidationNames;
	private final String[] failedValidationNames;

	public ValidationResult(Map results) {
		List successfulValidations = new ArrayList();
		List failedValidations = new ArrayList();
		boolean allSuccessful = true;

		// A non-String key or a non-Boolean value throws ClassCastException, and a null value or a
		// null map throws NullPointerException; each is logged and rethrown wrapped in a
		// RuntimeException.
		try {
			// Validation results are Boolean objects
			for (Iterator resultsIter = results.entrySet().iterator(); resultsIter.hasNext();) {
				Map.Entry currentResult = (Map.Entry) resultsIter.next();
				String validatorName = (String) currentResult.getKey();
				Boolean validatorResult = (Boolean) currentResult.getValue();
				// Example: {a=TRUE, b=FALSE} gives passed [a], failed [b] and successful false; an
				// empty map gives true with both arrays empty.
				if (validatorResult.booleanValue()) {
					successfulValidations.add(validatorName);
				} else {
					failedValidations.add(validatorName);
					allSuccessful = false;
				}
			}
		} catch (Exception e) {
			log.debug("ERROR: While creating ValidationResult", e);
			throw new RuntimeException("ERROR: While creating ValidationResult", e);
		}

		// Initialize result properties
		this.results = results;
		this.successful = allSuccessful;
		this.successfulValidationNames = (String[]) successfulValidations.toArray(new String[0]);
		this.failedValidationNames = (String[]) failedValidations.toArray(new String[0]);
	}

	public Map getResults() {
		return this.results;
	}

	public boolean isSuccessful() {
		return this.successful;
	}

	public String[] getSuccessfulValidationNames() {
		return this.successfulValidationNames;
	}

	public String[] getFailedValidationNames() {
		return this.failedValidationNames;
	}

	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		if (isSuccessful()) {
			// This branch prints no names, so every fully successful result gives the same text,
			// whatever its map holds.
			strBuff.append("[VALIDATION RESULT: SUCCESS]");
		} else {
			strBuff.append("[VALIDATION RESULT: FAIL | SUCCESSFUL ITEMS: ");
			strBuff.append(Arrays.asList(this.successfulValidationNames));
			strBuff.append(" | FAILED ITEMS: ");
			strBuff.append(Arrays.asList(this.failedValidationNames));
			strBuff.append("]");
		}
		return strBuff.toString();
	}

}
