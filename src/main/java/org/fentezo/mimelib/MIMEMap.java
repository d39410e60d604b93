package org.fentezo.mimelib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.fentezo.mimelib.parsers.UNIXFileParser;

/**
 * A utility class. A map of MIME types. Used to get a list of MIME types based
 * on a file extension, to determine which extensions are valid for a given MIME
 * type, and to lookup a file extension in a collection of MIME types.
 * 
 */

public class MIMEMap {

    /**
     * mime.types files may have multiple entries for the same MIME type.
     * Setting <b>map</b> to <i>MERGE</i> results in the resulting MIMEMap
     * containing all the parsed types with the same name. Subsequent lookups
     * are undefined.
     */
    public static final int MERGE     = 0;

    /**
     * mime.types files may have multiple entries for the same MIME type.
     * Setting <b>map</b> to <i>OVERRIDE</i> results in the resulting MIMEMap
     * containing only the last parsed type with the given name. Subsequent
     * entries with the same MIME type will replace the previous ones.
     */
    public static final int OVERRIDE  = 1;

    /**
     * mime.types files may have multiple entries for the same MIME type.
     * Setting <b>map</b> to <i>LOAD</i> results in the resulting MIMEMap
     * containing only the first parsed type with the given name. The second and
     * subsequent entries with the same MIME type will be ignored.
     */
    public static final int LOAD      = 2;

    // list of available MIME types
    Map                     types;


    /**
     * Constructs an empty MIMEMap. At the end of this constructor the empty
     * MIME map will persist until some other method fills it in.
     */
    public MIMEMap() {
        // Two-level map: a class string points to a TreeMap of subclass string to MIMEType.
        // Because the keys are sorted, every listing and every first-match scan runs in class
        // order, then subclass order.
        types = new TreeMap();
    }


    /**
     * Constructs a MIMEMap from a file. The filename is used to create a
     * UNIXFileParser, which will parse the file. At the end of this constructor
     * the initialized MIME map will persist in memory.
     * 
     * @param filename
     *            mime.types file in UNIX format
     * 
     * @exception IOException
     *                thrown when the passed file is not found
     */
    public MIMEMap(String filename) throws IOException, MIMEException {

        types = new TreeMap();
        MIMEParser parser = new UNIXFileParser(filename);
        // Loads with LOAD. For a type listed twice, only the first entry is kept.
        parser.parseInto(this, LOAD);
    }


    /**
     * Constructs a MIMEMap from a file. The filename is used to create a
     * UNIXFileParser, which will parse the file. At the end of this constructor
     * the initialized MIME map will persist in memory.
     * 
     * @param file
     *            mime.types file in UNIX format.
     * 
     * @exception IOException
     *                thrown when the passed file is not found
     */
    public MIMEMap(File file) throws IOException, MIMEException {

        types = new TreeMap();
        MIMEParser parser = new UNIXFileParser(file);
        // Same LOAD policy as the filename constructor.
        parser.parseInto(this, LOAD);
    }


    /**
     * Constructs a MIMEMap from an InputStream. The InputStream is used to
     * create a UNIXFileParser, which will parse the stream. At the end of this
     * constructor the initialized MIME map will persist in memory.
     * 
     * @param inputstream
     *            input stream to parse.
     * 
     * @exception IOException
     *                thrown when reading the stream fails
     */
    public MIMEMap(InputStream inputstream) throws IOException, MIMEException {

        types = new TreeMap();
        MIMEParser parser = new UNIXFileParser(inputstream);
        // Same LOAD policy as the filename constructor.
        parser.parseInto(this, LOAD);
    }


    /**
     * Constructs a MIMEMap from a MIMEParser. A MIME parser is used to allow
     * users to plug in other types of parsers to parse the input from file to
     * memory. At the end of this constructor the initialized MIME map will
     * persist in memory.
     * 
     * @param parser
     *            MIME parser that has the capability to parse data to memory.
     */
    public MIMEMap(MIMEParser parser) throws MIMEException {

        types = new TreeMap();
        // The parser decides what is read; only the LOAD policy is fixed here.
        parser.parseInto(this, LOAD);
    }


    /**
     * Allows users to trim the MIME types known by this MIME map. In addition
     * to trimming the MIME types, the file extension mappings are copied as
     * well.
     * 
     * @param subset
     *            list of MIME types to include in the submap. Lookups like
     *            * / * and a1/* are valid subsets passed to this method.
     * @return a MIMEMap containing a subset of MIME types and a subset of file
     *         extension mappings.
     */

    public MIMEMap submap(List subset) {

        // Each copied MIMEType gets its own list of mappings, so extension changes made through
        // one map do not show in the other.
        MIMEMap ret = new MIMEMap();
        Iterator it = subset.iterator();

        while (it.hasNext()) {
            String looktype = (String) it.next();
            List types_of_interest = lookup(looktype);
            if (types_of_interest == null) {
                continue;
            }

            Iterator iter = types_of_interest.iterator();
            while (iter.hasNext()) {

                String type = (String) iter.next();
                MIMEType mimetype = mimetypeForType(type);
                if (ret.mimetypeForType(type) == null) {
                    MIMEType newtype = new MIMEType(mimetype);
                    ret.setNewMIMEType(ret.types(), newtype);
                }
            }
        }

        return ret;
    }


    /**
     * Utility method; returns all the MIME types in this map.
     * 
     * @return a list of all available MIME types (like fh/fh-w2d, fm/fmw-d)
     */

    public List mimetypes() {

        // Order follows the TreeMap keys, e.g. a1/b, a1/c, a2/a.
        List ret = new ArrayList();
        Iterator classi = types.keySet().iterator();
        while (classi.hasNext()) {

            Map subclasses = (Map) types.get(classi.next());
            Iterator subi = subclasses.keySet().iterator();
            while (subi.hasNext()) {
                ret.add(((MIMEType) subclasses.get(subi.next())).type());
            }
        }
        return ret;
    }


    /**
     * Utility method; returns all the MIME type classes in this map.
     * 
     * @return a list of all available MIME type classes (like fh, fm)
     */

    public List mimetypeClasses() {

        List ret = new ArrayList();
        // Class names come out in sorted order, each listed once however many subclasses it has.
        Iterator classi = types.keySet().iterator();
        while (classi.hasNext()) {

            ret.add(classi.next());
        }
        return ret;
    }


    /**
     * Returns all the MIME types for a class. Useful when you are interested in
     * getting all the MIME types for a given class. For example to get all the
     * subclasses for fh, passing fh will be enough to get fh-w2d, fh-ready.
     * 
     * @param mimeclass
     *            a class identifier (fh).
     * @return a list of MIME types with class identifier <b> mimeclass </b>
     */

    public List mimetypesForClass(String mimeclass) {

        List ret = new ArrayList();
        // An unknown class gives an empty list, never null.
        Map subclasses = (Map) types.get(mimeclass);
        if (subclasses == null)
            return ret;
        Iterator subi = subclasses.keySet().iterator();
        while (subi.hasNext()) {
            ret.add(((MIMEType) subclasses.get(subi.next())).type());
        }
        return ret;
    }


    /**
     * A more general way to retrive MIME types. This lookup allows users to
     * request MIME types based on mimeclasses, MIME subclasses and any other
     * combination of the two.
     * 
     * @param mimestr
     *            can be given one of the following: fully qualified MIME types
     *            (like fh/fh-ready), a whole class (like fh/*), or * / * (which
     *            will get all the types available).
     * @return a list of MIME type strings (like fh/fh-ready) in <i>mimestr</i>
     *         is available in the MIME map or if <b> mimestr </b> is a valid
     *         combination like * / * and a1/*. An empty (non <i>null</i>) list
     *         is returned if <b> mimestr </b> is not a match for any MIME type
     *         in the map.
     */
    public List lookup(String mimestr) {

        // mimestr must not be null. Both parts split at the first '/', so "a1/b/c" looks for class
        // a1 and subclass "b/c".
        String mimeclass = MIMEUtil.mimeClass(mimestr);
        String mimesubclass = MIMEUtil.mimeSubClass(mimestr);

        // A string without '/' yields null here, not an empty list.
        if (mimeclass == null || mimesubclass == null)
            return null;
        if (!"*".equals(mimeclass)) {
            if ("*".equals(mimesubclass)) {
                return mimetypesForClass(mimeclass);
            }
            List ret = new ArrayList();
            MIMEType mt = mimetypeForType(mimestr);
            if (mt != null) {
                ret.add(mimestr);
            }
            return ret;

        }
        if ("*".equals(mimesubclass)) {
            return mimetypes();
        }

        return null;
    }


    /**
     * Registers a MIME type in the map using a given merging scheme (one of
     * <i>MERGE, OVERRIDE</i> or <i>LOAD</i> ). To register a MIME type
     * <b>mimetype</b> on a per-load basis (if it does not exist in the map,
     * create it and if it already exists in the map, do nothing). Useful when
     * the MIME types are coming from several sources (like one UNIXParser which
     * will load MIME types from multiple files one after the other).
     * 
     * @param mimetype
     *            registered in the map.
     * @param mappings
     *            a list of file extension mappings for the MIME type <b> mime
     *            type. </b>
     * @param userData
     *            the user defined data for MIME type <i>mimetype </i> .
     * @param mergepolicy
     *            indicates how to merge this MIME type with other MIME types
     *            with the same name.
     * @return a reference to the newly registered or existing MIMEType with the
     *         same name.
     */
    public MIMEType registerMIMEType(String mimetype, List mappings, Object userData, int mergepolicy) {

        // Both parts are null if mimetype has no '/'.
        String mclass = MIMEUtil.mimeClass(mimetype);
        String msclass = MIMEUtil.mimeSubClass(mimetype);
        MIMEType mimeregistered = null;

        switch (mergepolicy) {
        case MERGE:

            // MERGE keeps an existing MIMEType and only replaces its user data, so extensions
            // accumulate onto it.
            mimeregistered = registerSubtreeForType(types, mclass, msclass);
            mimeregistered.setUserData(userData);
            break;

        case OVERRIDE:

            // OVERRIDE stores a fresh MIMEType in place of any existing one. Extensions from
            // earlier entries are dropped; only this call's mappings remain.
            mimeregistered = new MIMEType(mclass, msclass, userData);
            setNewMIMEType(this.types, mimeregistered);
            break;

        case LOAD:

            // LOAD keeps the first object; a repeat is returned unchanged, mappings and userData
            // ignored.
            mimeregistered = mimetypeForType(mimetype);
            if (mimeregistered == null) {
                mimeregistered = new MIMEType(mclass, msclass, userData);
                setNewMIMEType(types, mimeregistered);
            } else {
                return mimeregistered;
            }
            break;

        // An unknown policy registers nothing; with null mappings the call returns null.
        default:

            break;
        }

        // add the file extension mappings
        if (mappings != null) {
            // Duplicates, within one call or across calls, are dropped by registerMapping.
            Iterator mappingIt = mappings.iterator();
            while (mappingIt.hasNext()) {
                mimeregistered.registerMapping((String) mappingIt.next());
            }
        }

        return mimeregistered;
    }


    /**
     * Associates user data with a given MIME type. Previous user data if any is
     * replaced.
     * 
     * @param mime
     *            user data will be changed for this MIME type in this map.
     * @param userData
     *            to be set for this MIME type in this map.
     * @return set if associated user data existed previously. This is used when
     *         changing the user data for an existing MIME type and we wish to
     *         keep a reference to the old user data.
     */
    public Object setUserDataForType(String mime, Object userData) {

        MIMEType mimetype = mimetypeForType(mime);
        if (mimetype != null) {
            // Null is returned both for an unknown type and for a type whose previous user data
            // was null. The result cannot tell the two apart.
            Object olduser = mimetype.userData();
            mimetype.setUserData(userData);
            return olduser;
        }
        return null;
    }


    /**
     * Utility method; returns the MIME type as a string for a file extension.
     * 
     * @param extension
     *            the file extension for which to return The MIME type string.
     * @return The MIME type string i.e. "fh/fh-w2d" or "fm/fmw-d" for the
     *         extension passed in.
     */
    public String typeForMapping(String extension) {

        MIMEType mimetype = mimetypeForMapping(extension);
        if (mimetype != null) {
            return mimetype.type();
        }
        return null;
    }


    /**
     * Utility method: returns the user data for a MIME type.
     * 
     * @param mime
     *            user data will be returned for this MIME type in this map.
     * @return the user data refrenced by a MIME type in this map.
     */
    public Object userDataForType(String mime) {

        MIMEType mimetype = mimetypeForType(mime);
        if (mimetype != null) {
            return mimetype.userData();
        }

        return null;
    }


    /**
     * Utility method: returns the user data for a MIME type given a file
     * extension.
     * 
     * @param extension
     *            the file extension for which to get the user data belonging to
     *            the MIME type.
     * @return the MIME type user data as Object.
     */
    public Object userDataForMapping(String extension) {

        MIMEType mimetype = mimetypeForMapping(extension);
        if (mimetype != null) {
            return mimetype.userData();
        }

        return null;
    }


    /**
     * Returns the MIME type that has the given file extension in its list of
     * extensions.
     * 
     * @param extension
     *            file name extension to be usd to determine what MIME type
     *            references it.
     * 
     * @return the MIME type that references the extension passed.
     */
    public MIMEType mimetypeForMapping(String extension) {

        // Linear scan over all types. When several types map the same extension, the first in
        // class-then-subclass order wins, e.g. a1/x before a2/x. Matching is case-sensitive.
        Iterator classi = types.keySet().iterator();
        while (classi.hasNext()) {

            Map subclasses = (Map) types.get(classi.next());
            Iterator subi = subclasses.keySet().iterator();
            while (subi.hasNext()) {
                MIMEType mimetype = (MIMEType) subclasses.get(subi.next());
                if (mimetype.mapsTo(extension)) {
                    return mimetype;
                }
            }
        }
        return null;

    }


    /**
     * Returns the MIMEType object associated with a MIME type. MIME types have
     * the form class /subclass, where class is something like <i>a1 or a2</i>
     * and subclass is something like <i> a3 or a4 </i> . MIME type is returned
     * if its available in this MIME map.
     * 
     * @param mime
     *            mime type for which to return the MIME type.
     * 
     * @return MIME type object associated with the <b> mime </b> type. Returns
     *         null if the <b> mime </b> type is not available.
     */
    public MIMEType mimetypeForType(String mime) {

        MIMEType mimet = null;
        // mime must contain '/'. Without it mclass is null, and a TreeMap with natural ordering
        // throws NullPointerException on a null key.
        String mclass = MIMEUtil.mimeClass(mime);
        String msclass = MIMEUtil.mimeSubClass(mime);

        Map subclasses = (Map) types.get(mclass);
        if (subclasses != null) {
            mimet = (MIMEType) subclasses.get(msclass);
        }
        return mimet;
    }


    /**
     * Returns the MIME type associated with a File.
     * 
     * @param file
     *            to get the MIME type for.
     * 
     * @return the MIME type associated with the <b> file </b> passed in.
     */
    public MIMEType mimetypeForFile(File file) {

        // Same first-match order as mimetypeForMapping; the match is against the end of the full
        // path string.
        Iterator classi = types.keySet().iterator();

        while (classi.hasNext()) {

            Map subclasses = (Map) types.get(classi.next());
            Iterator subi = subclasses.keySet().iterator();
            while (subi.hasNext()) {
                MIMEType mimetype = (MIMEType) subclasses.get(subi.next());
                if (mimetype.mapsTo(file)) {
                    return mimetype;
                }
            }
        }
        return null;
    }


    /**
     * Return the MIME type string associated with a File.
     * 
     * @param file
     *            to get the MIME type string for.
     * 
     * @return the MIME type string associated with the <b> file </b> passed in.
     */
    public String typeForFile(File file) {

        MIMEType mimetype = mimetypeForFile(file);
        if (mimetype != null) {
            return mimetype.type();
        }
        return null;
    }


    /**
     * Utility method; returns a reference to the MIMEMap map.
     * 
     * @return reference to the map used by MIMEMap.
     */
    protected Map types() {
        return types;
    }


    /**
     * Associates the MIME type in <b> nmt </b> into the map passed in at a
     * given MIME type class level and MIME type subclass level.
     * 
     * @param map
     *            the map where to put new MIME type.
     * @param nmt
     *            the MIME type to put in <b> map </b> at class level
     *            <i> ctype </i> and at <i> sctype </i> level.
     */
    protected void setNewMIMEType(Map map, MIMEType nmt) {

        // Replaces any MIMEType already stored under the same class and subclass.
        Map subternode = (Map) map.get(nmt.classType());

        if (subternode == null) {
            subternode = new TreeMap();
            map.put(nmt.classType(), subternode);
        }

        // now subternode points to our storage mimetype
        subternode.put(nmt.subclassType(), nmt);
    }


    /**
     * Utility method allowing for arbitrary user data to be associated with a
     * MIME type. This method creates a subtree rooted at <b> ctype </b> and
     * <b> sctype </b> under the map passed as an arg to this method.
     * 
     * @param map
     *            the map (a MIMEMap.types instance) under which to add this
     *            MIME type.
     * @param ctype
     *            the MIME class type : fm in fm/fmw-d.
     * @param sctype
     *            the MIME subclass type: fmw-d in fm/fmw-d.
     * @return the MIMEType created by this call (or an existing type mapped by
     *         the tuple <b> ctype </b> and <b> sctype </b> ) in the MIMEMap
     *         <i> map </i> .
     */
    private MIMEType registerSubtreeForType(Map map, String ctype, String sctype) {

        // Returns null for a type string lacking '/'.
        if (ctype == null || sctype == null) {
            return null;
        }

        Map subternode = (Map) map.get(ctype);
        if (subternode == null) {
            subternode = new TreeMap();
            map.put(ctype, subternode);
        }

        // now subternode points to our storage mimetype
        MIMEType mt = (MIMEType) subternode.get(sctype);
        // An existing entry is returned unchanged, which is what lets MERGE accumulate extensions.
        if (mt == null) {
            mt = new MIMEType(ctype, sctype);
            subternode.put(sctype, mt);
        }
        return mt;
    }
}
