package org.fenviza.datasift.transformers.stringdata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * The StringAsCalendarTransformer transforms a String (data.data) into a
 * {@link java.util.Calendar Calendar}, parsing it as a {@link
 * java.text.SimpleDateFormat SimpleDateFormat} configured with the
 * {@link #PATTERN_CONFIG_PARAMETER_NAME pattern} parameter (required) and the
 * {@link #LOCALE_CONFIG_PARAMETER_NAME locale} parameter (optional, written as
 * "pt", "pt_BR" or "en_US_x"; the default locale of the JVM when not set).
 */
public class StringAsCalendarTransformer extends AbstractStringTransformer {

	/**
	 * The name of the configuration parameter of the date pattern
	 */
	public static final String PATTERN_CONFIG_PARAMETER_NAME = "pattern";

	/**
	 * The name of the configuration parameter of the locale
	 */
	public static final String LOCALE_CONFIG_PARAMETER_NAME = "locale";

	/**
	 * The definitions of the configuration parameters of this transformer
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(
			new ConfigParameterDefinition[] {
					EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION,
					new ConfigParameterDefinition(PATTERN_CONFIG_PARAMETER_NAME,
							String.class.getName(), false, true),
					new ConfigParameterDefinition(LOCALE_CONFIG_PARAMETER_NAME,
							String.class.getName(), false, false)});

	/**
	 * Used to parse the data, built on the first transformation
	 */
	private SimpleDateFormat dateFormat = null;

	/**
	 * The locale of the format and of the resulting Calendar
	 */
	private Locale locale = null;

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doGetConfigParameterDefinitions()
	 */
	public Map doGetConfigParameterDefinitions() {
		return CONFIG_PARAMETERS_DEFINITION;
	}

	/**
	 * @see org.fenviza.datasift.transformers.stringdata.AbstractStringTransformer#transformString(String)
	 */
	protected Object transformString(String value) throws ParseException {
		if (null == dateFormat) {
			if (isConfigParameterNullForProcess(LOCALE_CONFIG_PARAMETER_NAME)) {
				locale = Locale.getDefault();
			} else {
				locale = EntityUtils.obtainLocaleFromString(
						(String) getConfigParameterForProcess(LOCALE_CONFIG_PARAMETER_NAME));
			}
			dateFormat = new SimpleDateFormat(
					(String) getConfigParameterForProcess(PATTERN_CONFIG_PARAMETER_NAME), locale);
		}
		Calendar calendar = Calendar.getInstance(locale);
		calendar.setTime(dateFormat.parse(value));
		return calendar;
	}

	/**
	 * Sets a new configuration, dropping the date format built from the previous one
	 * @see org.fenviza.datasift.ConfigurableEntity#setConfigParameters(java.util.Map)
	 */
	public void setConfigParameters(Map configParameters) {
		super.setConfigParameters(configParameters);
		dateFormat = null;
	}
}
