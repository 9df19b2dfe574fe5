package org.fenviza.datasift;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.fenviza.datasift.config.SpecConfig;
import org.fenviza.datasift.config.SpecItemConfig;

/**
 * Helpers of the tests: maps, name sets and specs built in code.
 */
public class TestSupport {

	/** A HashMap of the given keys and values, alternated */
	public static Map map(Object[] keysAndValues) {
		Map result = new HashMap();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			result.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return result;
	}

	public static Set names(String[] names) {
		return new HashSet(Arrays.asList(names));
	}

	/** An item whose "data" parameter is resolved with the selector, with the given parameters */
	public static SpecItemConfig item(String name, String entityName, String selector, Object[] params) {
		SpecItemConfig item = new SpecItemConfig();
		item.setName(name);
		item.setEntityName(entityName);
		item.addDataParam("data", selector);
		for (int i = 0; i < params.length; i += 2) {
			item.addConfigParam((String) params[i], params[i + 1]);
		}
		return item;
	}

	public static SpecConfig spec(String name, String resolver, SpecItemConfig[] items) {
		SpecConfig spec = new SpecConfig();
		spec.setName(name);
		spec.setResolver(resolver);
		for (int i = 0; i < items.length; i++) {
			spec.addSpecItemConfig(items[i]);
		}
		return spec;
	}
}
