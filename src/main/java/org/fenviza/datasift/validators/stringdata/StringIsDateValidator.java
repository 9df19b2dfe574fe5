package org.fenviza.datasift.validators.stringdata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Validator which checks whether the String data can be successfully parsed
 * (by a {@link java.text.SimpleDateFormat SimpleDateFormat} object) as a Date
 * object. This is also allowed to verify whether the Date which was specified
 * is of the past, present or future, by using the final result of the possible
 * calendar configurations from the {@link java.util.Calendar Calendar} object
 * obtained with {@link java.text.DateFormat DateFormat#getCalendar()}, both in
 * the object returned by the configured SimpleDateFormat and in the present
 * Calendar object, configured with the same locale as the SimpleDateFormat's.
 * Both objects will have their fields cleared for which the SimpleDataFormat
 * had unset fields, in order to make a fair comparison.<br>
 * <br>
 * For more information, please read the mentioned Calendar class' javadoc.
 */
public class StringIsDateValidator extends AbstractValidator {
	/**
	 * The logger
	 */
	private final Log log = getLog();
	
	/**
	 * Indicates the name of the configuration parameter which specifies the
	 * pattern to be used to convert the String into a Date; the specification
	 * of the pattern must be according to {@link java.text.SimpleDateFormat
	 * SimpleDateFormat}'s javadoc
	 */
	public static final String PATTERN_CONFIG_PARAMETER_NAME = "pattern";
	
	/**
	 * Indicates the name of the configuration parameter which specifies with
	 * which locale should the SimpleDateFormat convert the String
	 */
	public static final String LOCALE_CONFIG_PARAMETER_NAME = "locale";
	
	/**
	 * Indicates the name of the configuration parameter which specifies which
	 * kind of Date (compared to the present date) is allowed
	 */
	public static final String ALLOWED_DATES_CONFIG_PARAMETER_NAME = "allowedDates";
	
	/**
	 * Possible value for the {@link #ALLOWED_DATES_CONFIG_PARAMETER_NAME allowedDates}
	 * parameter, indicating any kind of date is allowed (past, present and
	 * future)
	 */
	private static final String ALLOWED_DATES_ANY = "ANY";
	
	/**
	 * Possible value for the {@link #ALLOWED_DATES_CONFIG_PARAMETER_NAME allowedDates}
	 * parameter, indicating that dates before the present one are allowed
	 */
	private static final String ALLOWED_DATES_PAST = "PAST"; 
	
	/**
	 * Possible value for the {@link #ALLOWED_DATES_CONFIG_PARAMETER_NAME allowedDates}
	 * parameter, indicating that not only the present Date, but also Date's
	 * which, in the Calendar which comes from the SimpleDateFormat, have the
	 * same fields as the current Date's Calendar are allowed
	 */
	private static final String ALLOWED_DATES_PRESENT = "PRESENT"; 
	
	/**
	 * Possible value for the {@link #ALLOWED_DATES_CONFIG_PARAMETER_NAME allowedDates}
	 * parameter, indicating that dates after the present one are allowed
	 */
	private static final String ALLOWED_DATES_FUTURE = "FUTURE"; 
	
	/**
	 * The configuration parameters of this validator
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(new ConfigParameterDefinition[]{
			EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
			EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION,
			new ConfigParameterDefinition(PATTERN_CONFIG_PARAMETER_NAME,
			"java.lang.String", false, true),
			new ConfigParameterDefinition(LOCALE_CONFIG_PARAMETER_NAME,
			"java.lang.String", false, false), new ConfigParameterDefinition(	
			ALLOWED_DATES_CONFIG_PARAMETER_NAME, "java.lang.String", true,
			false, new String[] { ALLOWED_DATES_ANY })});
	
	/**
	 * Used to validate the data
	 */
	private SimpleDateFormat dateFormat = null;
	
	/**
	 * The pattern passed through the configuration, used to configure the
	 * SimpleDateFormat
	 */
	private String pattern = null;
	
	/**
	 * The locale passed through the configuration, used to configure the
	 * SimpleDateFormat and Calendar objects
	 */
	private Locale locale = null;
	
	/**
	 * Whether any date (past, present or future) is allowed
	 */
	private boolean allAllowed = true; 
	
	/**
	 * Whether dates of the past are allowed
	 */
	private boolean pastAllowed = false;
	
	/**
	 * Whether dates of the present are allowed
	 */
	private boolean presentAllowed = false; 
	
	/**
	 * Whether dates of the future are allowed
	 */
	private boolean futureAllowed = false;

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
		return EntityUtils.SINGLE_DATA_STRING_PARAMETER;
	}

	/**
	 * @see org.fenviza.datasift.Validator#validate()
	 * @return Whether the value was successfully validated
	 */
	protected boolean doValidate() {
		if (isDataParameterNullForProcess("data")) {
			Boolean acceptNull = (Boolean) getConfigParameterForProcess("acceptNull");
			return acceptNull.booleanValue();
		}
		String value = (String) getDataParameterForProcess("data");
		Boolean trim = (Boolean) getConfigParameterForProcess("trim");
		String patternStr = (String) getConfigParameterForProcess(PATTERN_CONFIG_PARAMETER_NAME);
		String localeStr = null;
		if (!isConfigParameterNullForProcess(LOCALE_CONFIG_PARAMETER_NAME)) {
			localeStr = (String) getConfigParameterForProcess(LOCALE_CONFIG_PARAMETER_NAME);
		}
		// allowedDates defaults to ANY when not configured.
		String[] allowedDates = (String[]) getConfigParameterForProcess(ALLOWED_DATES_CONFIG_PARAMETER_NAME); 
		// Do some lazy-loading of the locale and dateFormat
		if (null == dateFormat) {
			// Pattern, locale and allowed-date flags are derived on the first call after each
			// configuration; later calls reuse them until setConfigParameters sets a new one.
			pattern = patternStr; 
			// Find out what dates are allowed
			for (int i = 0; i < allowedDates.length; i++) {
				// Entries are trimmed and upper-cased, so " past" counts as PAST. ANY sets all
				// three flags but leaves allAllowed alone, while any of the others clears it.
				// Unrecognised entries are ignored, so a list of only unknown words leaves every
				// date allowed. Worked: PAST plus ANY clears allAllowed yet allows all three
				// outcomes.
				if (ALLOWED_DATES_ANY.equals(allowedDates[i].trim().toUpperCase())) {
					pastAllowed = true;
					presentAllowed = true;
					futureAllowed = true;
				}
				else if (ALLOWED_DATES_PAST.equals(allowedDates[i].trim().toUpperCase())) {
					allAllowed = false;
					pastAllowed = true;
				}
				else if (ALLOWED_DATES_PRESENT.equals(allowedDates[i].trim().toUpperCase())) {
					allAllowed = false;
					presentAllowed = true;
				}
				else if (ALLOWED_DATES_FUTURE.equals(allowedDates[i].trim().toUpperCase())) {
					allAllowed = false;
					futureAllowed = true;
				}
			}
			// Configure the SimpleDateFormat
			if (null == localeStr) {
				// Without a locale, both the format and the comparison calendars use the JVM
				// default locale.
				dateFormat = new SimpleDateFormat(patternStr);
				locale = Locale.getDefault();
			}
			else {
				Locale configLocale = EntityUtils.obtainLocaleFromString(localeStr);
				dateFormat = new SimpleDateFormat(patternStr, configLocale);
				locale = configLocale;
			}
		}
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append(getNameForLog()).append(
					"Validating whether value: \"").append(value).append(
					"\", which will ").append(
					trim.booleanValue() ? "" : "not ").append("be trimmed, is a valid ").append(
					"date conforming to ").append("pattern \"").append(patternStr).append(
					"\"").append(null == localeStr ? "" : 
						new StringBuffer().append(" and locale ").append(localeStr).
						toString()).append(", allowed dates are: ").append(
					Arrays.asList(allowedDates)).toString());
		}
		if (trim.booleanValue()) {
			value = value.trim();
		}
		try {
			// DateFormat.parse(String) reads from the start of the text and need not consume all
			// of it, so characters after a match do not raise ParseException.
			Date parsedDate = dateFormat.parse(value);
			// With allAllowed nothing is compared, so any parseable value passes.
			if (allAllowed) {
				return true;
			}
			// COMPARE THE DATES
			Calendar calendar = Calendar.getInstance(locale);
			Calendar parsedCalendar = Calendar.getInstance(locale);
			parsedCalendar.setTime(parsedDate);
			// The format's calendar still holds the state left by the parse just made, so this
			// must follow parse; fields it reports as unset are cleared in both calendars so the
			// comparison ignores them.
			Calendar associatedCalendar = dateFormat.getCalendar();
			unsetFields(associatedCalendar, calendar);
			unsetFields(associatedCalendar, parsedCalendar);
			// Equal after clearing means present; strictly later is future, strictly earlier is
			// past.
			if (parsedCalendar.after(calendar)) {
				return futureAllowed;
			}
			else if (parsedCalendar.before(calendar)) {
				return pastAllowed;
			}
			// If we got here, the dates are equal
			return presentAllowed; 
		} catch (ParseException pe) {
			return false;
		}
	}
	
	/**
	 * Sets a new configuration, dropping the date format and the allowed-date flags derived from
	 * the previous one
	 * @see org.fenviza.datasift.ConfigurableEntity#setConfigParameters(java.util.Map)
	 */
	public void setConfigParameters(Map configParameters) {
		super.setConfigParameters(configParameters);
		dateFormat = null;
		allAllowed = true;
		pastAllowed = false;
		presentAllowed = false;
		futureAllowed = false;
	}
	
	/**
	 * @see org.fenviza.datasift.Validator#reset()
	 */
	protected void doReset() {
		return;
	}
	
	/**
	 * Clears in target all the fields which are not set in source
	 */
	private void unsetFields(Calendar source, Calendar target) {
		// Indices 0 to FIELD_COUNT - 1 cover every Calendar field; a cleared field no longer
		// contributes when target's time is next computed.
		for (int i = 0; i < Calendar.FIELD_COUNT; i++) {
			if (!source.isSet(i)) {
				target.clear(i);
			}
		}
	}

}
