package org.fentezo.mimelib;

public class MIMEUtil {

    /**
     * Returns the mime class for string like fh/fh-w2d, mime class fh.
     * 
     * @param mime
     *            the MIME type whose mime class is returned.
     * @return the mime class of this mime type.
     */

    public static String mimeClass(String mime) {

        // mime must not be null. The split is at the first '/', e.g. "a1/b/c" gives class "a1".
        int slashpos = mime.indexOf('/');
        if (slashpos == -1) {
            return null;
        }
        return mime.substring(0, slashpos);
    }

    /**
     * Returns the mime subclass for string like fh/fh-w2d, mime class fh-w2d.
     * 
     * @param mime
     *            the MIME type whose mime subclass is returned.
     * @return the mime subclass of this mime type.
     */

    public static String mimeSubClass(String mime) {

        int slashpos = mime.indexOf('/');
        if (slashpos == -1) {
            return null;
        }
        // Returns everything after the first '/', so "a1/b/c" gives "b/c" and "a1/" gives an empty
        // subclass.
        return mime.substring(slashpos + 1);
    }

    /**
     * Tests if a type is a valid MIME type like fh/fh-page. fh/* is a valid MIME
     * type. fh is not.
     * 
     * @param mime
     *            the MIME type tested for validity.
     * @return true if <i>mime</i> is a MIME type, false otherwise.
     */

    public static boolean isValidType(String mime) {

        // Only the presence of '/' is checked, so "/" and "a1/" also pass.
        if (mime.indexOf('/') == -1) {
            return false;
        }
        return true;
    }

}
