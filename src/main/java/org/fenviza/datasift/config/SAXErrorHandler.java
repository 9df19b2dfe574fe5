package org.fenviza.datasift.config;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler for the validating parsers of the configuration files. Warnings are only logged;
 * errors, DTD validation errors among them, stop the parsing.
 */
public class SAXErrorHandler implements ErrorHandler {

	private static final Log log = LogFactory.getLog(SAXErrorHandler.class);

	public void warning(SAXParseException exception) throws SAXException {
		log.warn("Warning while parsing configuration file at line " + exception.getLineNumber(), exception);
	}

	public void error(SAXParseException exception) throws SAXException {
		throw exception;
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		throw exception;
	}
}
