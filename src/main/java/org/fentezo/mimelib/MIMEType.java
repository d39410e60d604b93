package org.fentezo.mimelib;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Implementation of a MIME type. Using a MIME type class and subclass tuple,
 * constructs a reference to this MIME type. Users may associate arbitrary user
 * data with the MIME type. The MIME type also keeps a list of mapped file
 * extensions for which it can be navigated to. Each MIMEType instance
 * encapsulates a type given by its class (fh in fh/fh-w2d) and a subtype given
 * by its subclass ( fh-w2d in fh/fh-w2d). MIME types can have an association
 * with a set of file extensions as well as an arbitrary object that represents
 * an associated user data.
 * 
 */

public class MIMEType {

    /**
     * Every constructor overwrites these defaults, so "*" remains only if a caller passes it.
     */
    String    ctype     = "*";
    String    sctype    = "*";
    Object    userData  = null;
    ArrayList mappings  = new ArrayList();

    /**
     * Constructs a MIMEType given two qualifiers: ( the first sep part and the
     * second one) and de facto a mime type a1/a2 by setting the class type to
     * <i>a1</i> and subclass type to <i>a2.</i>
     * 
     * @param ctype
     *            class of MIME ( a1 in a1/a2 ).
     * @param sctype
     *            subclass of mime (a2 in a1/a2).
     */
    public MIMEType(String ctype, String sctype) {
        this.ctype = ctype;
        this.sctype = sctype;
        this.userData = null;
    }

    /**
     * Constructs a MIMEType given two qualifiers: ( the first sep part and the
     * second one) and de facto a mime type a1/a2 by setting the class type to
     * <i>a1</i> and subclass type to <i>a2.</i>
     * 
     * @param ctype
     *            class of MIME ( a1 in a1/a2).
     * @param sctype
     *            subclass of mime (a2 in a1/a2).
     * @param userData
     *            user specific data for this mime type.
     */
    public MIMEType(String ctype, String sctype, Object userData) {
        this.ctype = ctype;
        this.sctype = sctype;
        this.userData = userData;
    }

    /**
     * Clones a MIMEType given a pre-exisitng instance of MIMEType; All the data
     * fields for this MIME type are copied.
     * 
     * @param mt
     *            instance to copy all the properties of.
     */
    public MIMEType(MIMEType mt) {
        this.ctype = mt.classType();
        this.sctype = mt.subclassType();
        this.userData = mt.userData();
        this.mappings = new ArrayList(mt.mappings());
    }

    /**
     * Registers a new extension <i>extension </i> with this MIME type. If
     * <i>extension </i> is already mapped to this MIME type, does nothing.
     * 
     * @param mapping
     *            to be associated with this MIME type.
     */
    public void registerMapping(String mapping) {
        // Uses String.equals, so "HTML" and "html" are kept as separate mappings. An exact repeat
        // is ignored, so the list holds no duplicates.
        if (mappings.contains(mapping) == false) {
            mappings.add(mapping);
        }
    }

    /**
     * Removes an extension <i>extension </i> from this MIME type. This methods
     * is a convenience method in case users wish to do some extra processing on
     * a submap of MIME types that they have extracted from the original map
     * (using the submap method in MIMEMap).
     * 
     * @param mapping
     *            to be removed from the association with this MIME type.
     */
    public void removeMapping(String mapping) {
        mappings.remove(mapping);
    }

    /**
     * Associates user data to this MIME type. If there was existing user data,
     * replaces it with the one passed.
     * 
     * @param userData
     *            to be set with this MIME types.
     */
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * Returns user data associated with this MIME type.
     * 
     * @return object associated with this MIME type.
     */
    public Object userData() {
        return userData;
    }

    /**
     * Returns MIME class/subclass tuple. To restore the MIMEType back to a
     * string representation.
     * 
     * @return complete MIME type of the form class / subclass.
     */
    public String type() {
        // E.g. class fh and subclass fh-w2d give "fh/fh-w2d"; a null part prints as "null".
        return ctype + "/" + sctype;
    }

    /**
     * Returns MIME class. Class is a class w/o subclass.
     * 
     * @return MIME class (first part in a class / subclass)
     */
    public String classType() {
        return ctype;
    }

    /**
     * Returns subclass. Subclass is a subclass w/o class.
     * 
     * @return subclass (second part in a class / subclass)
     */
    public String subclassType() {
        return sctype;
    }

    /**
     * Returns the list of mappings ( file extension) associated with this MIME
     * type.
     * 
     * @return List of mappings (defaults to empty list).
     */
    public List mappings() {
        // Returns the live list, not a copy; changing it changes this type.
        return mappings;
    }

    /**
     * Tests if a mapping is associated with this MIME type. Can be used to see
     * if a MIME type is associated with a file extension ( written all by
     * itself ).
     * 
     * @param extension
     *            string representing a file name extension.
     * @return true if <i>extension </i> is mapped to this type, false
     *         otherwise.
     */
    public boolean mapsTo(String extension) {
        // Exact, case-sensitive match on the extension without its dot, e.g. "gz", not ".gz".
        return mappings.contains(extension);
    }

    /**
     * Returns a string representation of this MIME type; returns the type ( a1/
     * a2) plus any mapped extensions, separated by spaces.
     * 
     * @return string representing this MIME type operation
     */
    public String toString() {
        StringBuffer outs = new StringBuffer(type());
        Iterator it = mappings.iterator();
        while (it.hasNext()) {
            outs.append(" ").append((String) it.next());
        }
        return outs.toString();
    }

    /**
     * Determines if the name of a file ends with a dot followed by one of the
     * extensions mapped to this MIME type.
     * 
     * @param file
     *            used to determine if the file extension is associated with
     *            this MIME type.
     * @return true if the file is mapped to this MIME type.
     */
    public boolean mapsTo(File file) {

        int mappingsnum = mappings.size();
        // The whole path string is tested, not just the name, so "dir/a.tar.gz" matches both "gz"
        // and "tar.gz".
        String filename = file.toString();

        for (int i = 0; i < mappingsnum; i++) {
            // Case-sensitive: "A.GZ" does not match "gz".
            if (filename.endsWith("." + (String) mappings.get(i))) {
                return true;
            }
        }
        return false;
    }
} // MIMEType
