/*
 * Fills caller-supplied maps with the built-in resolver, validator or transformer classes, each
 * keyed by a short name, and gives each one a default configuration map. bootstrapEntities picks
 * one of three private routines by comparing the given interface with Resolver, Validator or
 * Transformer. Each routine passes a name and a fully qualified class name to bootstrapClass,
 * which loads the class by reflection, stores it and reports success; only then is a configuration
 * put under the same name. The class keeps no state between calls apart from its logger: the
 * caller owns both maps and this code only writes into them. Two names reuse a class that another
 * name also uses, so they differ only by their preset configuration.
 */
package org.fenviza.datasift.config;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fenviza.datasift.Resolver;
import org.fenviza.datasift.Transformer;
import org.fenviza.datasift.Validator;

/**
 * Hard-coded registry bootstrapping of the built-in resolvers, validators and
 * transformers.
 */
public class RegistryBootstrapUtils {
	/** Hard-coded names and classes of the bootstrapped entities. **/
	public static final String RESOLVER_BEAN_NAME = "BeanResolver";
	/**
	 * Each entity is a pair of constants: the short name used as the map key and the fully
	 * qualified class name passed to Class.forName. Joining string literals still gives a
	 * compile-time constant. Nothing ties these strings to the classes at compile time, so a
	 * renamed or moved class is only found at runtime, when its load fails.
	 */
	public static final String RESOLVER_BEAN_CLASS_NAME =
		"org.fenviza." + "datasift" + ".resolvers.BeanResolver";
	public static final String RESOLVER_HTTP_REQUEST_NAME = "HttpRequestResolver";
	/**
	 * This is the only class that bootstrapResolvers registers as optional, so the bootstrap keeps
	 * going without it.
	 */
	public static final String RESOLVER_HTTP_REQUEST_CLASS_NAME =
		"org.fenviza." + "datasift" + ".resolvers.HttpRequestResolver";
	public static final String RESOLVER_MAP_ENTRY_NAME = "MapEntryResolver";
	public static final String RESOLVER_MAP_ENTRY_CLASS_NAME =
		"org.fenviza." + "datasift" + ".resolvers.MapEntryResolver";
	public static final String RESOLVER_MAP_NAME = "MapResolver";
	public static final String RESOLVER_MAP_CLASS_NAME =
		"org.fenviza." + "datasift" + ".resolvers.MapResolver";
	public static final String RESOLVER_OBJECT_NAME = "ObjectResolver";
	public static final String RESOLVER_OBJECT_CLASS_NAME =
		"org.fenviza." + "datasift" + ".resolvers.ObjectResolver";
	public static final String RESOLVER_STRING_NAME = "StringResolver";
	/**
	 * This is the same class string as RESOLVER_OBJECT_CLASS_NAME. bootstrapResolvers tells the
	 * two entries apart only by the configuration it stores for each.
	 */
	public static final String RESOLVER_STRING_CLASS_NAME =
		"org.fenviza." + "datasift" + ".resolvers.ObjectResolver";		// NOT A BUG! ;)

	/**
	 * The validator and transformer short names overlap: ArrayIterator, CollectionIterator and
	 * MapIterator each appear in both groups. The two kinds stay apart only while each
	 * bootstrapEntities call gets its own pair of maps.
	 */
	public static final String VALIDATOR_ARRAY_ITERATOR_NAME = "ArrayIterator";
	public static final String VALIDATOR_ARRAY_ITERATOR_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.iterator.ArrayIteratorValidator";
	public static final String VALIDATOR_COLLECTION_ITERATOR_NAME = "CollectionIterator";
	public static final String VALIDATOR_COLLECTION_ITERATOR_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.iterator.CollectionIteratorValidator";
	public static final String VALIDATOR_MAP_ITERATOR_NAME = "MapIterator";
	public static final String VALIDATOR_MAP_ITERATOR_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.iterator.MapIteratorValidator";

	public static final String VALIDATOR_BOOLEAN_VALUE_NAME = "BooleanValue";
	public static final String VALIDATOR_BOOLEAN_VALUE_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.booleandata.BooleanValueValidator";
	public static final String VALIDATOR_DOUBLE_IN_RANGE_NAME = "DoubleInRange";
	public static final String VALIDATOR_DOUBLE_IN_RANGE_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.doubledata.DoubleInRangeValidator";
	public static final String VALIDATOR_FLOAT_IN_RANGE_NAME = "FloatInRange";
	public static final String VALIDATOR_FLOAT_IN_RANGE_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.floatdata.FloatInRangeValidator";
	public static final String VALIDATOR_INTEGER_IN_RANGE_NAME = "IntegerInRange";
	public static final String VALIDATOR_INTEGER_IN_RANGE_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.integerdata.IntegerInRangeValidator";

	public static final String VALIDATOR_STRING_IS_BOOLEAN_NAME = "StringIsBoolean";
	public static final String VALIDATOR_STRING_IS_BOOLEAN_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.stringdata.StringIsBooleanValidator";
	public static final String VALIDATOR_STRING_IS_DATE_NAME = "StringIsDate";
	public static final String VALIDATOR_STRING_IS_DATE_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.stringdata.StringIsDateValidator";
	public static final String VALIDATOR_STRING_IS_DOUBLE_NAME = "StringIsDouble";
	public static final String VALIDATOR_STRING_IS_DOUBLE_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.stringdata.StringIsDoubleValidator";
	public static final String VALIDATOR_STRING_IS_FLOAT_NAME = "StringIsFloat";
	public static final String VALIDATOR_STRING_IS_FLOAT_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.stringdata.StringIsFloatValidator";
	public static final String VALIDATOR_STRING_IS_EMAIL_NAME = "StringIsEmail";
	/**
	 * StringIsEmail uses the StringMatchPatternValidator class, the same class as
	 * StringMatchPattern. bootstrapValidators gives this name a preset pattern configuration,
	 * while StringMatchPattern gets an empty map.
	 */
	public static final String VALIDATOR_STRING_IS_EMAIL_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.stringdata.StringMatchPatternValidator";
	public static final String VALIDATOR_STRING_IS_INTEGER_NAME = "StringIsInteger";
	public static final String VALIDATOR_STRING_IS_INTEGER_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.stringdata.StringIsIntegerValidator";
	public static final String VALIDATOR_STRING_IS_URL_NAME = "StringIsUrl";
	public static final String VALIDATOR_STRING_IS_URL_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.stringdata.StringIsUrlValidator";
	public static final String VALIDATOR_STRING_LENGTH_NAME = "StringLength";
	public static final String VALIDATOR_STRING_LENGTH_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.stringdata.StringLengthValidator";
	public static final String VALIDATOR_STRING_MATCH_PATTERN_NAME = "StringMatchPattern";
	/**
	 * The same class string as VALIDATOR_STRING_IS_EMAIL_CLASS_NAME, registered here under its own
	 * name with no preset parameters.
	 */
	public static final String VALIDATOR_STRING_MATCH_PATTERN_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.stringdata.StringMatchPatternValidator";
	public static final String VALIDATOR_STRING_NOT_EMPTY_NAME = "StringNotEmpty";
	public static final String VALIDATOR_STRING_NOT_EMPTY_CLASS_NAME =
		"org.fenviza." + "datasift" + ".validators.stringdata.StringNotEmptyValidator";

	/* Transformer's bootstrapping */
	public static final String TRANSFORMER_ARRAY_ITERATOR_NAME = "ArrayIterator";
	public static final String TRANSFORMER_ARRAY_ITERATOR_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.iterator.ArrayIteratorTransformer";
	public static final String TRANSFORMER_COLLECTION_ITERATOR_NAME = "CollectionIterator";
	public static final String TRANSFORMER_COLLECTION_ITERATOR_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.iterator.CollectionIteratorTransformer";
	public static final String TRANSFORMER_MAP_ITERATOR_NAME = "MapIterator";
	public static final String TRANSFORMER_MAP_ITERATOR_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.iterator.MapIteratorTransformer";

	public static final String TRANSFORMER_IDENTITY_NAME = "Identity";
	public static final String TRANSFORMER_IDENTITY_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.objectdata.IdentityTransformer";

	public static final String TRANSFORMER_MAP_AS_BEAN_NAME = "MapAsBean";
	public static final String TRANSFORMER_MAP_AS_BEAN_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.mapdata.MapAsBeanTransformer";
	public static final String TRANSFORMER_MULTIVALUED_MAP_AS_BEAN_MAP_NAME =
		"MultivaluedMapAsBeanMap";
	public static final String TRANSFORMER_MULTIVALUED_MAP_AS_BEAN_MAP_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.mapdata.MultivaluedMapAsBeanMapTransformer";
	public static final String TRANSFORMER_MULTIVALUED_MAP_AS_MAPS_MAP_NAME =
		"MultivaluedMapAsMapsMap";
	public static final String TRANSFORMER_MULTIVALUED_MAP_AS_MAPS_MAP_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.mapdata.MultivaluedMapAsMapsMapTransformer";

	public static final String TRANSFORMER_STRING_AS_BOOLEAN_NAME = "StringAsBoolean";
	public static final String TRANSFORMER_STRING_AS_BOOLEAN_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.stringdata.StringAsBooleanTransformer";
	public static final String TRANSFORMER_STRING_AS_CALENDAR_NAME = "StringAsCalendar";
	public static final String TRANSFORMER_STRING_AS_CALENDAR_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.stringdata.StringAsCalendarTransformer";
	public static final String TRANSFORMER_STRING_AS_DOUBLE_NAME = "StringAsDouble";
	public static final String TRANSFORMER_STRING_AS_DOUBLE_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.stringdata.StringAsDoubleTransformer";
	public static final String TRANSFORMER_STRING_AS_FLOAT_NAME = "StringAsFloat";
	public static final String TRANSFORMER_STRING_AS_FLOAT_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.stringdata.StringAsFloatTransformer";
	public static final String TRANSFORMER_STRING_AS_INTEGER_NAME = "StringAsInteger";
	public static final String TRANSFORMER_STRING_AS_INTEGER_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.stringdata.StringAsIntegerTransformer";
	public static final String TRANSFORMER_STRING_AS_URL_NAME = "StringAsUrl";
	public static final String TRANSFORMER_STRING_AS_URL_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.stringdata.StringAsUrlTransformer";
	public static final String TRANSFORMER_STRING_EXTRACT_PATTERN_NAME = "StringExtractPattern";
	public static final String TRANSFORMER_STRING_EXTRACT_PATTERN_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.stringdata.StringExtractPatternTransformer";
	public static final String TRANSFORMER_STRING_TRIM_NAME = "StringTrim";
	public static final String TRANSFORMER_STRING_TRIM_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.stringdata.StringTrimTransformer";
	public static final String TRANSFORMER_SUBSTRING_NAME = "SubString";
	public static final String TRANSFORMER_SUBSTRING_CLASS_NAME =
		"org.fenviza." + "datasift" + ".transformers.stringdata.SubStringTransformer";

	/** Pattern types configuration parameter name. **/
	private static final String STRING_MATCH_PATTERN_PATTERN_CONFIG_PARAMETER_NAME = "pattern";
	private static final String STRING_MATCH_PATTERN_EMAIL_PATTERN_STRING = "^(.+)@(.+)$";

	/**
	 * A single logger serves all the static methods. Trace output shows which branch
	 * bootstrapEntities took, and bootstrapClass reports each class it fails to load at debug or
	 * fatal level.
	 */
	private static final Log log = LogFactory.getLog(
		RegistryBootstrapUtils.class);

	/** private constructor... **/
	private RegistryBootstrapUtils() {}

	/** Updates the given maps with the classes and configurations of the
	 * built-in entities implementing the given interface. **/
	public static void bootstrapEntities(
		Class entityInterface,
		Map entityClasses,
		Map entityConfigurations) {
		// The dispatch compares with ==, so it matches only the three interfaces themselves. A
		// subinterface, an implementing class or any other type falls through to the last branch
		// and leaves both maps untouched. Any entry whose name matches a built-in one is replaced,
		// and entries under other names are kept.
		if (entityInterface == Resolver.class) {
			log.trace("Bootstrapping resolvers");
			bootstrapResolvers(entityClasses, entityConfigurations);
		}
		else if (entityInterface == Validator.class) {
			log.trace("Bootstrapping validators");
			bootstrapValidators(entityClasses, entityConfigurations);
		}
		else if (entityInterface == Transformer.class) {
			log.trace("Bootstrapping transformers");
			bootstrapTransformers(entityClasses, entityConfigurations);
		}
		else if (log.isTraceEnabled()) {
			// The isTraceEnabled check above means this message string is built only when trace
			// output is on.
			log.trace(
				"There's not defined bootstrapping for entity interface " +
				entityInterface.getName());
		}
	}

	/** Method to bootstrap a class, i.e. informing it to a Registry. **/
	private static boolean bootstrapClass(
		Map entityClasses,
		String entityName,
		String className,
		boolean optional) {
		// Returns true only when the class was found and stored under entityName. Callers add a
		// configuration only on true, so every name in a configurations map also has a class. The
		// map parameter receives classes of any entity kind.
		Class entityClass = null;
		try {
			// Class.forName loads with this class's loader and runs the loaded class's static
			// initializer. A class whose own dependencies are missing, as HttpRequestResolver
			// without the servlet API, gives NoClassDefFoundError and is skipped like a missing
			// one; other errors, such as ExceptionInInitializerError, abort the whole bootstrap.
			entityClass = Class.forName(className);
			// The put is reached only after forName returns. So a class that cannot be loaded adds
			// no entry and leaves any earlier value under entityName in place, while a successful
			// load replaces that value.
			entityClasses.put(entityName, entityClass);
		}
		catch(ClassNotFoundException | NoClassDefFoundError e) {
			// The optional flag only picks the log level. Either way the entity is skipped, false
			// is returned and the caller goes on to the next entity. A missing required class is
			// therefore logged as fatal but does not stop the bootstrap or throw.
			if (optional) {
				log.debug(
					"At registry bootstrapping, could not find class " + className +
					", this " + "entity will not be initialized");
			}
			else {
				log.fatal("FATAL INCONSISTENCY: At registry bootstrapping, could not find class " + className);
			}
			// Returning false here is what keeps the caller from adding a configuration for a
			// class that was never stored.
			return false;
		}
		return true;
	}

	/** Bootstrap resolver classes. **/
	private static void bootstrapResolvers(
		Map resolverClasses, Map resolverConfigurations) {
		// Each of the six resolvers is loaded and configured on its own, so a failed load skips
		// only that one name. The order of the blocks matters only when an error that
		// bootstrapClass does not catch ends the run part-way: the entries before that point stay
		// in the maps.
		if (bootstrapClass(
				resolverClasses,
				RESOLVER_BEAN_NAME,
				RESOLVER_BEAN_CLASS_NAME,
				false)) {
			// Every configuration is a new HashMap, so changing one entity's configuration map
			// cannot affect another's.
			resolverConfigurations.put(RESOLVER_BEAN_NAME, new HashMap());
		}
		// This is the only call with optional set to true. If HttpRequestResolver cannot be
		// loaded, that is logged at debug level and the remaining resolvers are still registered.
		if (bootstrapClass(
				resolverClasses,
				RESOLVER_HTTP_REQUEST_NAME,
				RESOLVER_HTTP_REQUEST_CLASS_NAME,
				true)) {
			resolverConfigurations.put(RESOLVER_HTTP_REQUEST_NAME, new HashMap());
		}
		if (bootstrapClass(
				resolverClasses,
				RESOLVER_MAP_ENTRY_NAME,
				RESOLVER_MAP_ENTRY_CLASS_NAME,
				false)) {
			resolverConfigurations.put(RESOLVER_MAP_ENTRY_NAME, new HashMap());
		}
		if (bootstrapClass(
				resolverClasses,
				RESOLVER_MAP_NAME,
				RESOLVER_MAP_CLASS_NAME,
				false)) {
			resolverConfigurations.put(RESOLVER_MAP_NAME, new HashMap());
		}
		if (bootstrapClass(
				resolverClasses,
				RESOLVER_OBJECT_NAME,
				RESOLVER_OBJECT_CLASS_NAME,
				false)) {
			// The ObjectResolver entry gets an empty map. The StringResolver block below stores
			// the same class with a className parameter instead.
			resolverConfigurations.put(RESOLVER_OBJECT_NAME, new HashMap());
		}
		// StringResolver is stored with the ObjectResolver class under its own name, so the two
		// names map to the same Class object. Only the configuration map built below separates
		// them.
		if (bootstrapClass(
				resolverClasses,
				RESOLVER_STRING_NAME,
				RESOLVER_STRING_CLASS_NAME,
				false)) {
			Map stringResolverConfiguration = new HashMap();
			// The value is the fully qualified name java.lang.String, read from the class object
			// rather than written out as text. The key className is the one parameter this
			// resolver's configuration holds.
			stringResolverConfiguration.put("className", String.class.getName());
			resolverConfigurations.put(RESOLVER_STRING_NAME, stringResolverConfiguration);
		}
	}

	/** Bootstrap validator classes. **/
	private static void bootstrapValidators(
		Map validatorClasses, Map validatorConfigurations) {
		// Seventeen validators are registered, all with optional set to false. Each gets an empty
		// configuration except StringIsEmail. As with the resolvers, every block is independent,
		// so a class that fails to load drops only its own name.
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_ARRAY_ITERATOR_NAME,
				VALIDATOR_ARRAY_ITERATOR_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_ARRAY_ITERATOR_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_COLLECTION_ITERATOR_NAME,
				VALIDATOR_COLLECTION_ITERATOR_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_COLLECTION_ITERATOR_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_MAP_ITERATOR_NAME,
				VALIDATOR_MAP_ITERATOR_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_MAP_ITERATOR_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_BOOLEAN_VALUE_NAME,
				VALIDATOR_BOOLEAN_VALUE_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_BOOLEAN_VALUE_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_DOUBLE_IN_RANGE_NAME,
				VALIDATOR_DOUBLE_IN_RANGE_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_DOUBLE_IN_RANGE_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_FLOAT_IN_RANGE_NAME,
				VALIDATOR_FLOAT_IN_RANGE_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_FLOAT_IN_RANGE_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_INTEGER_IN_RANGE_NAME,
				VALIDATOR_INTEGER_IN_RANGE_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_INTEGER_IN_RANGE_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_STRING_IS_BOOLEAN_NAME,
				VALIDATOR_STRING_IS_BOOLEAN_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_STRING_IS_BOOLEAN_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_STRING_IS_DATE_NAME,
				VALIDATOR_STRING_IS_DATE_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_STRING_IS_DATE_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_STRING_IS_DOUBLE_NAME,
				VALIDATOR_STRING_IS_DOUBLE_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_STRING_IS_DOUBLE_NAME, new HashMap());
		}
		// This block stores the same StringMatchPatternValidator class as the StringMatchPattern
		// block further down. It differs only in the configuration it builds.
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_STRING_IS_EMAIL_NAME,
				VALIDATOR_STRING_IS_EMAIL_CLASS_NAME,
				false)) {
			// Unlike the other validators, this entry's map is filled before it is stored. It
			// holds the email pattern under the key pattern, so StringIsEmail starts with a
			// pattern that StringMatchPattern does not have.
			Map stringIsEmailConfiguration = new HashMap();
			stringIsEmailConfiguration.put(
				STRING_MATCH_PATTERN_PATTERN_CONFIG_PARAMETER_NAME,
				STRING_MATCH_PATTERN_EMAIL_PATTERN_STRING);
			validatorConfigurations.put(
				VALIDATOR_STRING_IS_EMAIL_NAME,
				stringIsEmailConfiguration);
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_STRING_IS_FLOAT_NAME,
				VALIDATOR_STRING_IS_FLOAT_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_STRING_IS_FLOAT_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_STRING_IS_INTEGER_NAME,
				VALIDATOR_STRING_IS_INTEGER_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_STRING_IS_INTEGER_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_STRING_IS_URL_NAME,
				VALIDATOR_STRING_IS_URL_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_STRING_IS_URL_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_STRING_LENGTH_NAME,
				VALIDATOR_STRING_LENGTH_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_STRING_LENGTH_NAME, new HashMap());
		}
		// This block stores the same class as StringIsEmail, but with an empty map, so no pattern
		// is supplied for this name during bootstrapping.
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_STRING_MATCH_PATTERN_NAME,
				VALIDATOR_STRING_MATCH_PATTERN_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_STRING_MATCH_PATTERN_NAME, new HashMap());
		}
		if (bootstrapClass(
				validatorClasses,
				VALIDATOR_STRING_NOT_EMPTY_NAME,
				VALIDATOR_STRING_NOT_EMPTY_CLASS_NAME,
				false)) {
			validatorConfigurations.put(
				VALIDATOR_STRING_NOT_EMPTY_NAME, new HashMap());
		}
	}

	/** Bootstrap transformer classes. **/
	private static void bootstrapTransformers(
		Map transformerClasses, Map transformerConfigurations) {
		// Sixteen transformers are registered, all with optional set to false and each with its
		// own empty configuration map. The first three names are the same as three validator
		// names, so a caller that reused the validator maps here would overwrite those validator
		// entries.
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_ARRAY_ITERATOR_NAME,
				TRANSFORMER_ARRAY_ITERATOR_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_ARRAY_ITERATOR_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_COLLECTION_ITERATOR_NAME,
				TRANSFORMER_COLLECTION_ITERATOR_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_COLLECTION_ITERATOR_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_MAP_ITERATOR_NAME,
				TRANSFORMER_MAP_ITERATOR_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_MAP_ITERATOR_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_IDENTITY_NAME,
				TRANSFORMER_IDENTITY_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_IDENTITY_NAME, new HashMap());
		}
		// MapAsBean and the two Multivalued entries after it are registered independently. If one
		// of their classes is missing, the others still get both a class and a configuration.
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_MAP_AS_BEAN_NAME,
				TRANSFORMER_MAP_AS_BEAN_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_MAP_AS_BEAN_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_MULTIVALUED_MAP_AS_BEAN_MAP_NAME,
				TRANSFORMER_MULTIVALUED_MAP_AS_BEAN_MAP_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_MULTIVALUED_MAP_AS_BEAN_MAP_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_MULTIVALUED_MAP_AS_MAPS_MAP_NAME,
				TRANSFORMER_MULTIVALUED_MAP_AS_MAPS_MAP_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_MULTIVALUED_MAP_AS_MAPS_MAP_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_STRING_AS_BOOLEAN_NAME,
				TRANSFORMER_STRING_AS_BOOLEAN_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_STRING_AS_BOOLEAN_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_STRING_AS_CALENDAR_NAME,
				TRANSFORMER_STRING_AS_CALENDAR_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_STRING_AS_CALENDAR_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_STRING_AS_DOUBLE_NAME,
				TRANSFORMER_STRING_AS_DOUBLE_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_STRING_AS_DOUBLE_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_STRING_AS_FLOAT_NAME,
				TRANSFORMER_STRING_AS_FLOAT_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_STRING_AS_FLOAT_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_STRING_AS_INTEGER_NAME,
				TRANSFORMER_STRING_AS_INTEGER_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_STRING_AS_INTEGER_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_STRING_AS_URL_NAME,
				TRANSFORMER_STRING_AS_URL_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_STRING_AS_URL_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_STRING_EXTRACT_PATTERN_NAME,
				TRANSFORMER_STRING_EXTRACT_PATTERN_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_STRING_EXTRACT_PATTERN_NAME, new HashMap());
		}
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_STRING_TRIM_NAME,
				TRANSFORMER_STRING_TRIM_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_STRING_TRIM_NAME, new HashMap());
		}
		// This is the last entry. Once this method returns, the transformer configurations map
		// holds exactly the names whose classes loaded during this call, plus any entries the
		// caller had already put there.
		if (bootstrapClass(
				transformerClasses,
				TRANSFORMER_SUBSTRING_NAME,
				TRANSFORMER_SUBSTRING_CLASS_NAME,
				false)) {
			transformerConfigurations.put(
				TRANSFORMER_SUBSTRING_NAME, new HashMap());
		}
	}
}
