/*
 * Declares the class AjxDtsPageExport, which has no members and implements no interface.
 */
package com.drasalor.lago.automat.executors;

public class AjxDtsPageExport
{
}
