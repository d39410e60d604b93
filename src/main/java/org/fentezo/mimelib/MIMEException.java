package org.fentezo.mimelib;

/**
 * Thrown when MIME data cannot be parsed into a MIMEMap, either because the
 * data is not valid (like a MIME type without a '/') or because reading it
 * failed.
 * 
 */
public class MIMEException extends Exception {

    /**
     * Constructs a MIMEException with a message.
     * 
     * @param message
     *            describes the error.
     */
    public MIMEException(String message) {
        super(message);
    }

    /**
     * Constructs a MIMEException wrapping the cause of the error.
     * 
     * @param cause
     *            the exception that caused this one.
     */
    public MIMEException(Throwable cause) {
        super(cause);
    }
}
