package com.drasalor.webservices.common.lfc.mediaformat.resources;

/**
 * Platform independent message identifiers class for media formats (previews, fpos...)
 */
public class MediaFormatResources
{
    /**
     * Values equal constant names. getLocalName passes them as resource keys.
     */
    public static final String format_preview = "format_preview";
    public static final String format_fpo = "format_fpo";
    public static final String format_hires = "format_hires";

}
