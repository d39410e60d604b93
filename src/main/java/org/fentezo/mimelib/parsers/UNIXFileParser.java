package org.fentezo.mimelib.parsers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.fentezo.mimelib.MIMEException;
import org.fentezo.mimelib.MIMEMap;
import org.fentezo.mimelib.MIMEParser;
import org.fentezo.mimelib.MIMEUtil;

/**
 * Implementation of a MIMEParser that parses MIME data as streams in formats
 * similar to those UNIX-based mime.types file, and returns a collection of
 * parsed MIME Types in the MIMEMap object passed in.
 * 
 */

public class UNIXFileParser implements MIMEParser {

    BufferedReader reader = null;
    boolean opened = false;

    public UNIXFileParser(String filename) throws IOException {

        if (filename == null)
            throw new IllegalArgumentException("file parameter must not be null");
        // FileReader decodes with the platform default charset.
        reader = new BufferedReader(new FileReader(filename));
        opened = true;
    }

    public UNIXFileParser(File infile) throws IOException {

        if (infile == null)
            throw new IllegalArgumentException("file must not be null");
        reader = new BufferedReader(new FileReader(infile));
        opened = true;
    }

    public UNIXFileParser(InputStream in) throws IOException {

        if (in == null)
            throw new IllegalArgumentException("in must not be null");
        // Decodes with the platform default charset.
        reader = new BufferedReader(new InputStreamReader(in));
    }

    /**
     * Constructs a UNIXFileParser given a reader. The reader is wrapped in a
     * buffered reader; the data is read line by line when parseInto is called.
     * 
     * @param _reader
     *            stream reader opened on some data.
     */

    public UNIXFileParser(Reader _reader) throws IOException {

        if (_reader == null)
            throw new IllegalArgumentException("_reader must not be null");
        reader = new BufferedReader(_reader);
    }

    /**
     * Parses the input stream to a MIMEMap. This method delegates the parsing
     * to a method private to this class.
     * 
     * @param map
     *            to store the parsed data in.
     * @param policy
     *            indicates how to merge this MIME type with other MIME types
     *            with the same name.
     * @exception MIMEException
     *                thrown when error parsing and re-clarification may be need
     *                on the cause of the error.
     */

    public void parseInto(MIMEMap map, int policy) throws MIMEException {

        try {
            String line = null;
            // Reads to end of stream, so a second parseInto call on the same parser finds the
            // stream already at its end, or closed if this parser opened the file.
            while ((line = reader.readLine()) != null) {
                parseLine(map, line, policy);
            }
        } catch (IOException ioex) {
            // Parsing stops at the first read error; types registered from earlier lines stay in
            // the map.
            throw new MIMEException(ioex);
        } finally {
            // Closes the file this parser opened; a stream or reader passed in is left to its
            // caller.
            if (opened) {
                try {
                    reader.close();
                } catch (IOException ioex) {
                }
            }
        }
    }

    /**
     * Parses one line from the stream while using a StringTokenizer to separate
     * the MIME mapping from the MIME type. Once the mapping from MIME string to
     * MIME type is determined, the mapped list is enumerated to mappings within
     * the map type. Each mapping is registered within the newly defined map
     * type.
     * 
     */
    private void parseLine(MIMEMap map, String line, int mergePolicy) throws MIMEException {

        // patterns whose first character is a '#' are considered comments
        line = line.trim();
        // Only a leading '#' marks a comment; a '#' later in the line becomes an extension token.
        if (line.length() > 0 && line.charAt(0) == '#') {
            return;
        }

        String mimetype = null;
        String extension = null;
        ArrayList mappings = null;

        // Splits on spaces, tabs and line breaks; a blank line has no tokens and is skipped.
        StringTokenizer tok = new StringTokenizer(line);
        if (tok.hasMoreTokens()) {
            mimetype = tok.nextToken();
        } else {
            return;
        }

        // A first token without '/' aborts the whole parse, leaving earlier lines registered.
        if (!MIMEUtil.isValidType(mimetype)) {
            throw new MIMEException("Invalid type: " + mimetype);
        }

        while (tok.hasMoreTokens()) {
            extension = tok.nextToken();
            // Stays null for a line holding only a type; registerMIMEType treats null as no
            // mappings.
            if (mappings == null) {
                mappings = new ArrayList();
            }
            mappings.add(extension);
        }

        map.registerMIMEType(mimetype, mappings, null, mergePolicy);
    }
}
