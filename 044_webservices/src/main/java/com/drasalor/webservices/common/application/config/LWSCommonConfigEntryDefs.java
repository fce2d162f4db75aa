/*
 * Public, mutable static defaults of 30 for the session timeout and the cleanup interval.
 */
package com.drasalor.webservices.common.application.config;

public class LWSCommonConfigEntryDefs
{
    public static int DefaultSessionTimeout = 30;
    public static int DefaultSessionCleanupInterval = 30;
}
