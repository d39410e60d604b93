package org.fentezo.mimelib;

/**
 * Holds the version of this library.
 * 
 */
public abstract class Version {
    /**
     * A compile-time constant, so it is inlined into classes compiled against it.
     */
    public static final String VERSION = "0.1";
}
