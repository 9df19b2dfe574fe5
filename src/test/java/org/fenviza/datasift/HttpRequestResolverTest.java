/*
 * Runs DataSift specs against a mock servlet POST request that carries parameters, a request
 * attribute and a session attribute. The test sets one transformation spec and one validation
 * spec, both named request and both using HttpRequestResolver, so that each selector form reads
 * its own source. The tests check the values each selector yields, how a missing parameter fails
 * or passes, and that a target which is not a request is refused with a wrapped
 * ResolutionNotPossibleException.
 */
package org.fenviza.datasift;

import static org.fenviza.datasift.TestSupport.item;
import static org.fenviza.datasift.TestSupport.map;
import static org.fenviza.datasift.TestSupport.names;
import static org.fenviza.datasift.TestSupport.spec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.fenviza.datasift.config.SpecItemConfig;
import org.fenviza.datasift.exceptions.DataSiftExecutionException;
import org.fenviza.datasift.exceptions.ResolutionNotPossibleException;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * HttpRequestResolver on servlet requests, as a web application hands them to DataSift.
 */
public class HttpRequestResolverTest {

	private DataSift dataSift;
	private MockHttpServletRequest request;

	/**
	 * JUnit runs this before every test, so each test starts with a new DataSift and a new request
	 * and no registration carries over.
	 */
	@Before
	public void createDataSiftAndRequest() throws Exception {
		dataSift = new DataSift();
		// The selectors cover each form under test: a plain name, a trailing [] for all values, a
		// pattern: prefix that matches parameter names, and request: and session: prefixes for
		// attributes.
		dataSift.addTransformationSpecConfig(spec("request", "HttpRequestResolver", new SpecItemConfig[] {
			item("name", "Identity", "name", new Object[0]),
			item("names", "Identity", "name[]", new Object[0]),
			item("items", "Identity", "pattern:item\\d+", new Object[0]),
			item("allItems", "Identity", "pattern:item\\d+[]", new Object[0]),
			item("user", "Identity", "request:user", new Object[0]),
			item("cart", "Identity", "session:cart", new Object[0]),
			item("missing", "Identity", "missing", new Object[0])}));
		dataSift.addValidationSpecConfig(spec("request", "HttpRequestResolver", new SpecItemConfig[] {
			item("required", "StringNotEmpty", "missing", new Object[0]),
			item("optional", "StringNotEmpty", "missing", new Object[] {"acceptNull", "true"})}));
		request = new MockHttpServletRequest("POST", "/form");
		// Two values under one name let the test tell the first-value selector apart from the
		// all-values [] selector.
		request.addParameter("name", new String[] {"Ann", "Bo"});
		request.addParameter("item1", new String[] {"a", "a2"});
		request.addParameter("item2", "b");
		// itemX does not match item\d+, so it must be left out of both pattern results.
		request.addParameter("itemX", "c");
		request.setAttribute("user", "ann");
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("cart", new Integer(3));
		// The session must be attached to the request for the session:cart selector to find the
		// attribute.
		request.setSession(session);
	}

	@Test
	public void resolvesParametersAndAttributes() throws Exception {
		TransformationResult result = dataSift.transform(request, "request");
		Map results = result.getResults();
		// A plain selector on a parameter with several values gives only the first value, Ann.
		assertEquals("Ann", results.get("name"));
		assertArrayEquals(new String[] {"Ann", "Bo"}, (String[]) results.get("names"));
		// The pattern selector gives a map from each matching parameter name to its first value:
		// item1 maps to a and not to a2.
		assertEquals(map(new Object[] {"item1", "a", "item2", "b"}), results.get("items"));
		Map allItems = (Map) results.get("allItems");
		assertEquals(names(new String[] {"item1", "item2"}), allItems.keySet());
		// With the [] suffix each matching name maps to the full array of its values.
		assertArrayEquals(new String[] {"a", "a2"}, (String[]) allItems.get("item1"));
		assertEquals("ann", results.get("user"));
		assertEquals(new Integer(3), results.get("cart"));
		// a missing parameter is null, which Identity cannot transform
		assertEquals(names(new String[] {"missing"}), names(result.getFailedTransformationNames()));
	}

	@Test
	public void missingParameterIsNullSoAcceptNullDecides() throws Exception {
		// Both items read the absent parameter as null: required fails, and optional passes
		// because it accepts null.
		assertEquals(names(new String[] {"required"}),
			names(dataSift.validate(request, "request").getFailedValidationNames()));
	}

	@Test
	public void refusesATargetThatIsNotARequest() throws Exception {
		try {
			dataSift.transform(map(new Object[] {"name", "Ann"}), "request");
			fail();
		}
		catch (DataSiftExecutionException e) {
			// The resolver refuses the map target, and DataSift reports this as an execution
			// exception whose cause is the resolution failure.
			assertTrue(e.getCause() instanceof ResolutionNotPossibleException);
		}
	}
}
