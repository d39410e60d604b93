package org.fentezo.mimelib.goodies;

import java.io.File;

import org.fentezo.mimelib.MIMEMap;

/**
 * <p>
 * Convenient class lists directory contents according to MIME mappings.
 * </p>
 *
 */
public class MIMEDirLister
{
    /**
     * Returns files for a given MIME type from the directory specified.
     * 
     * @param dir
     *            directory to obtain MIME type files from.
     * @param map
     *            MIME mapping to use.
     * @param mimetype
     *            MIME type to filter out.
     * @return an array of File object with the specified MIME type, if any are
     *         found in the specified directory.
     */
    public static File[] listFiles(File dir, MIMEMap map, String mimetype)
    {
        // File.listFiles returns null, not an empty array, when dir is not a directory or cannot
        // be read. A new submap is built on every call.
        return dir.listFiles(new MIMEFileFilter(map, mimetype));
    }
}
