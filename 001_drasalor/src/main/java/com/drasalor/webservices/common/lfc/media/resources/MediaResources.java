package com.drasalor.webservices.common.lfc.media.resources;

/**
 * Platform independent message identifiers class for media
 */
public class MediaResources
{
    /**
     * Each value equals its constant name and is used as a message identifier.
     */
    public static final String unit_dimension = "unit_dimension";
    public static final String unit_colordepth = "unit_colordepth";
    public static final String unit_resolution = "unit_resolution";

}
