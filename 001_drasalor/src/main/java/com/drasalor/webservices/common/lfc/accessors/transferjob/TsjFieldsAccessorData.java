/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.drasalor.webservices.common.lfc.accessors.transferjob;

public class TsjFieldsAccessorData
{
}
