/*
 * Declares no fields, so Serializer.toXML renders only an empty class element.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

public class MediaTypeListInitTO {
}
