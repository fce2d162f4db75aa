/*
 * Checked exception that the DBAlias constructor throws when the connection URL is missing.
 */
package com.drasalor.remotedb.common;

public class DBAliasException extends Exception {

    private static final long serialVersionUID = 4290449178556084757L;

    public DBAliasException() {  }

    public DBAliasException(String s) {
        super(s);
    }
}
