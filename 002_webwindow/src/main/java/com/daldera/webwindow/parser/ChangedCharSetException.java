package com.daldera.webwindow.parser;

import java.io.IOException;

/**
 * An IOException, so it can pass up through read methods. Only the charset spec is kept, and no
 * message is passed to the superclass.
 */
public class ChangedCharSetException extends IOException {

    String m_charSetSpec;

    /**
     * Constructs a ChangedCharSetException with the
     * specified charset.
     */
    public ChangedCharSetException(String charSetSpec) {
	m_charSetSpec = charSetSpec;
    }

    /**
     * Returns the underlying character set specification informing
     * the parser to switch.
     */
    public String getCharSetSpec() {
	return m_charSetSpec;
    }

}
