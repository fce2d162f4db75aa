/*
 * String constants for order status keys and one message key. Each constant's value equals its own
 * field name.
 */
package com.drasalor.lago.lfc.imageorder2.resources;

public class ImageOrderResources {
    public static final String status_new = "status_new";
    public static final String status_completed = "status_completed";
    public static final String status_inwork = "status_inwork";
    public static final String status_error = "status_error";
    public static final String status_canceled = "status_canceled";
    public static final String status_incomplete = "status_incomplete";
    public static final String msg_is_in_status = "msg_is_in_status";

}
