/*
 * Checked exception for this package's errors, optionally carrying a message.
 */
package com.renmevex.segs.exception;

public class SegsException extends Exception {

    public SegsException() {
    }

    public SegsException(String message) {
        super(message);
    }
}
