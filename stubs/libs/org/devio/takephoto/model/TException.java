/*
 * Stand-in for the TakePhoto library (org.devio.takephoto), which no registry here serves: only the
 * members the app calls. A failed take or crop.
 */
package org.devio.takephoto.model;

public class TException extends Exception {

    public TException(String message) {
        super(message);
    }
}
