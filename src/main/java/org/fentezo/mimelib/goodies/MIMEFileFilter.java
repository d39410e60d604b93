package org.fentezo.mimelib.goodies;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.fentezo.mimelib.MIMEMap;

/**
 * 
 * <p>
 * Convenience class that can be used as a
 * {@link java.io.FileFilter filter}for
 * {@link java.io.File#listFiles(java.io.FileFilter) selecting}files within a
 * directory structure.
 * </p>
 * 
 */
public class MIMEFileFilter implements FileFilter
{
    MIMEMap map = null;

    /**
     * Creates a filter. The filter may be presented to the
     * {@link java.io.File#listFiles(java.io.FileFilter) File.listFiles} method.
     * Only files with the specified MIMEtype will be listed.
     * 
     * @param map
     *            MIME mapping to be used.
     * @param mimetype
     *            MIME type to be selected from directory.
     */
    public MIMEFileFilter(MIMEMap map, String mimetype) {
        // A one-element list so both constructors filter through submap the same way.
        List in = new ArrayList();
        in.add(mimetype);
        // The submap is taken once, here, so types added to map later are not seen. An unmatched
        // or slash-less mimetype leaves an empty map that accepts no file.
        this.map = map.submap(in);
    }

    /**
     * Creates a filter. The filter may be presented to the
     * {@link java.io.File#listFiles(java.io.FileFilter) File.listFiles} method.
     * Only files with the MIME types specified by this list will be listed.
     * 
     * @param map
     *            MIME mapping to be used.
     * @param mimetypes
     *            List of MIME types (strings) to be selected from directory.
     */
    public MIMEFileFilter(MIMEMap map, List mimetypes) {
        this.map = map.submap(mimetypes);
    }

    /**
     * Checks if a file should be selected for the specified MIME type list.
     * 
     * @param pathname
     *            File object to be tested.
     * @return true if the file name ends with an extension mapped by one of
     *         the MIME types of this filter.
     */
    public boolean accept(File pathname)
    {
        // Tests only the path's suffix, so a directory with a matching suffix is accepted too.
        return (map.mimetypeForFile(pathname) != null);
    }
}
