/*
 * Reads named fields of a drag-and-drop event payload held in a Jackson ObjectNode, each with a
 * fallback when the field is absent. Context ids default to an empty string, local coordinates to
 * -1 and the alt-key and dropped flags to false, while client, hotspot and preview values take the
 * caller's default.
 */
package com.drasalor.paladino.ui.modules.shared;

import tools.jackson.databind.node.ObjectNode;

public final class NativeDndEventUtil
{
    private static final String HOTSPOT_X = "hotspotX";
    private static final String HOTSPOT_Y = "hotspotY";
    private static final String PREVIEW_W = "previewW";
    private static final String PREVIEW_H = "previewH";
    
    private NativeDndEventUtil()
    {
    }
    
    /**
     * Returns the field as text when it exists, else the default; a null eventData also gives the
     * default.
     */
    public static String getString( final ObjectNode eventData, final String key, final String defaultValue )
    {
        return ( eventData != null && eventData.has( key ) && eventData.get( key ) != null )
            ? eventData.get( key ).asString() : defaultValue;
    }
    
    /**
     * A present field is converted with asBoolean; an absent field or a null eventData gives the
     * default.
     */
    public static boolean getBool( final ObjectNode eventData, final String key, final boolean defaultValue )
    {
        return ( eventData != null && eventData.has( key ) ? eventData.get( key ).asBoolean() : defaultValue );
    }
    
    /**
     * Unlike the public readers this one does not accept a null eventData, so getClientY and the
     * hotspot and preview readers need a non-null payload.
     */
    private static int getInt( final ObjectNode eventData, final String key, final int defaultValue )
    {
        return ( eventData.has( key ) ? eventData.get( key ).asInt() : defaultValue );
    }
    
    public static double getDouble( final ObjectNode eventData, final String key, final double defaultValue )
    {
        return ( eventData != null && eventData.has( key ) ? eventData.get( key ).asDouble() : defaultValue );
    }
    
    public static String getSourceId( final ObjectNode eventData )
    {
        return getString( eventData, "sourceContextId", "" );
    }
    
    public static String getTargetId( final ObjectNode eventData )
    {
        return getString( eventData, "targetContextId", "" );
    }
    
    /**
     * -1 is returned when localX is absent, so a missing coordinate differs from a real 0;
     * getLocalY does the same.
     */
    public static double getLocalX( final ObjectNode eventData )
    {
        return getDouble( eventData, "localX", -1 );
    }
    
    public static double getLocalY( final ObjectNode eventData )
    {
        return getDouble( eventData, "localY", -1 );
    }
    
    public static boolean isAltKeyPressed( final ObjectNode eventData )
    {
        return getBool( eventData, "altKey", false );
    }
    
    public static boolean isDropped( final ObjectNode eventData )
    {
        return getBool( eventData, "dropped", false );
    }
    
    /**
     * Inlines the same lookup as getInt and likewise needs a non-null eventData.
     */
    public static int getClientX( final ObjectNode eventData, final int defaultValue )
    {
        return ( eventData.has( "clientX" ) ? eventData.get( "clientX" ).asInt() : defaultValue );
    }
    
    public static int getClientY( final ObjectNode eventData, final int defaultValue )
    {
        return getInt( eventData, "clientY", defaultValue );
    }
    
    public static int getHotspotX( final ObjectNode eventData, final int defaultValue )
    {
        return getInt( eventData, HOTSPOT_X, defaultValue );
    }
    
    public static int getHotspotY( final ObjectNode eventData, final int defaultValue )
    {
        return getInt( eventData, HOTSPOT_Y, defaultValue );
    }
    
    public static int getPreviewWidth( final ObjectNode eventData, final int defaultValue )
    {
        return getInt( eventData, PREVIEW_W, defaultValue );
    }
    
    public static int getPreviewHeight( final ObjectNode eventData, final int defaultValue )
    {
        return getInt( eventData, PREVIEW_H, defaultValue );
    }
}
