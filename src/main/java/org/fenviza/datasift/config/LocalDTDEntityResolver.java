package org.fenviza.datasift.config;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * Support the resolution of DTDs local to the classpath instead of accessing them remotely.
 */

public class LocalDTDEntityResolver implements EntityResolver {

    private static final Log log = LogFactory.getLog(LocalDTDEntityResolver.class);
    private final String dtdFileName;

    public LocalDTDEntityResolver(String dtdFileName) {
        this.dtdFileName = dtdFileName;
    }

    /**
     * Resolves any entity to the configured DTD file loaded from the classpath,
     * ignoring the given public and system identifiers.
     * 
     */

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        ClassLoader loader = getClass().getClassLoader();
        // The name is looked up by this class's own loader from the classpath root, so it takes no
        // leading slash.
        InputStream xmlDtd = loader.getResourceAsStream(dtdFileName);

        if (xmlDtd != null) {
            return new InputSource(xmlDtd);
        } else {
            // A missing DTD aborts parsing with an unchecked exception instead of returning null,
            // which would let the parser fetch the system identifier remotely.
            log.fatal("FATAL INCONSISTENCY: DTD File " + dtdFileName + " not found in classpath");
            throw new RuntimeException("FATAL INCONSISTENCY: DTD File " + dtdFileName + " not found in classpath");
        }
    }
}
