/*
 * Checked exception whose message is localized text to show to the user.
 */
package com.drasalor.lago.lfc.deletion;

public class DeletionException extends Exception {

    private static final long serialVersionUID = -2646974168311941542L;

    public DeletionException(String msg) {
        super(msg);
    }

}
