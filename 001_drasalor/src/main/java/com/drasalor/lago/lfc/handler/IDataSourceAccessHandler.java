/*
 * Lets callers ask whether a data source handler is session based.
 */
package com.drasalor.lago.lfc.handler;

public interface IDataSourceAccessHandler {

    boolean isSessionsBased();
}
