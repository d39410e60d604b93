package org.fentezo.mimelib;

/**
 * Interface implemented by objects that parse MIME data as streams (*.types,
 * *.mime, etc...) and return a collection of parsed MIME Types in the MIMEMap
 * object passed in.
 * 
 */
public interface MIMEParser {
    /**
     * Parse the data and put the recognized MIME types in the passed in map.
     * 
     * @param map
     *            recognized MIME types are put into <i>map </i> after parsing.
     * @param policy
     *            indicates how to merge this MIME type with other MIME types
     *            with the same name.
     * @exception MIMEException
     *                thrown when error parsing and re-clarification may be need
     *                on the cause of the error.
     */
    public abstract void parseInto(MIMEMap map, int policy) throws MIMEException;
}
