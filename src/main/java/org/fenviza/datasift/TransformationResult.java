/*
 * Sorts a map of transformer outcomes, keyed by transformer name, into lists of successful and
 * failed names and an overall success flag, all fixed when the object is built. A value that is an
 * instance of TransformationNotPossibleException marks a failure. Any other value counts as a
 * success, and so does null, because isInstance returns false for null. The getters return the
 * stored data, and toString shows either the whole result map or just the two name lists.
 */
package org.fenviza.datasift;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;

public class TransformationResult {

	private static final Log log = LogFactory.getLog(TransformationResult.class);

	private final Map results;
	private final boolean successful;
	private final String[] successfulTransformationNames;
	private final String[] failedTransformationNames;

	public TransformationResult(Map results) {
		List successfulTransformations = new ArrayList();
		List failedTransformations = new ArrayList();
		boolean allSuccessful = true;

		// A non-String key throws ClassCastException and a null map throws NullPointerException;
		// either is logged at debug level and rethrown wrapped in a RuntimeException.
		try {
			// A failed transformation is stored as a TransformationNotPossibleException
			for (Iterator resultsIter = results.entrySet().iterator(); resultsIter.hasNext();) {
				Map.Entry currentResult = (Map.Entry) resultsIter.next();
				String transformerName = (String) currentResult.getKey();
				Object transformerResult = currentResult.getValue();
				// Example: {a="x", b=TransformationNotPossibleException} gives successful names
				// [a], failed names [b] and successful false; names keep the map's iteration
				// order.
				if (TransformationNotPossibleException.class.isInstance(transformerResult)) {
					failedTransformations.add(transformerName);
					allSuccessful = false;
				} else {
					successfulTransformations.add(transformerName);
				}
			}
		} catch (Exception e) {
			log.debug("ERROR: While creating TranformationResult", e);
			throw new RuntimeException("ERROR: While creating TransformationResult", e);
		}

		// Initialize result properties
		this.results = results;
		// An empty map leaves this true, with both name arrays empty.
		this.successful = allSuccessful;
		this.successfulTransformationNames = (String[]) successfulTransformations.toArray(new String[0]);
		this.failedTransformationNames = (String[]) failedTransformations.toArray(new String[0]);
	}

	public Map getResults() {
		return this.results;
	}

	public boolean isSuccessful() {
		return this.successful;
	}

	public String[] getSuccessfulTransformationNames() {
		return this.successfulTransformationNames;
	}

	public String[] getFailedTransformationNames() {
		return this.failedTransformationNames;
	}

	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		if (isSuccessful()) {
			strBuff.append("[TRANSFORMATION RESULT: SUCCESS | RESULTS: ");
			strBuff.append(this.results);
			strBuff.append("]");
		} else {
			strBuff.append("[TRANSFORMATION RESULT: FAIL | SUCCESSFUL ITEMS: ");
			strBuff.append(Arrays.asList(this.successfulTransformationNames));
			strBuff.append(" | FAILED ITEMS: ");
			strBuff.append(Arrays.asList(this.failedTransformationNames));
			strBuff.append("]");
		}
		return strBuff.toString();
	}

}
