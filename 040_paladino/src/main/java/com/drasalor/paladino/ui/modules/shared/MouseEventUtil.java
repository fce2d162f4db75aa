/*
 * Reads mouse data from Vaadin DomEvent payloads and plain JsonNode objects in two key layouts:
 * "event."-prefixed keys such as event.clientX, which extendEventData asks the client to send, and
 * bare keys such as clientX. The DomEvent getters use bare keys only when the payload's type is
 * mousemove and prefixed keys otherwise, while hasMouseEventData and the JsonNode getButton choose
 * by whether a bare button key exists. Values pass through getBool and getNumber, which turn
 * missing or mistyped entries into false or 0, and most getters also catch exceptions, log them
 * and return false, 0 or LEFT.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.views.common.dndcanvas.DndCanvasMouseEvent;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.vaadin.flow.component.map.events.MouseEventDetails.MouseButton;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.DomListenerRegistration;

import tools.jackson.databind.JsonNode;

public class MouseEventUtil
{
    /**
     * Joins EVENT to a property name: "event" + "." + "clientX" gives "event.clientX", the key
     * under which Vaadin returns data registered with that expression.
     */
    public static final String SEPARATOR = ".";
    public static final String EVENT = "event";
    public static final String BUTTON = "button";
    public static final String BUTTONS = "buttons";
    public static final String TYPE = "type";
    public static final String EVENT_MOUSE_OVER = "mouseover";
    public static final String EVENT_MOUSE_OUT = "mouseout";
    public static final String EVENT_MOUSE_DOWN = "mousedown";
    public static final String EVENT_MOUSE_UP = "mouseup";
    public static final String EVENT_MOUSE_CLICK = "click";
    public static final String EVENT_MOUSE_DBL_CLICK = "dblclick";
    public static final String EVENT_MOUSE_MOVE = "mousemove";
    /**
     * Bare property names, used as keys in mousemove payloads and in the new layout.
     */
    public static final String SCREEN_X = "screenX";
    public static final String SCREEN_Y = "screenY";
    public static final String CLIENT_X = "clientX";
    public static final String CLIENT_Y = "clientY";
    public static final String OFFSET_X = "offsetX";
    public static final String OFFSET_Y = "offsetY";
    public static final String MOVEMENT_X = "movementX";
    public static final String MOVEMENT_Y = "movementY";
    public static final String ALT_KEY = "altKey";
    public static final String CTRL_KEY = "ctrlKey";
    public static final String META_KEY = "metaKey";
    public static final String SHIFT_KEY = "shiftKey";
    
    // for old mouse events
    public static final String EVENT_CLIENT_X = EVENT+SEPARATOR+CLIENT_X;
    public static final String EVENT_CLIENT_Y = EVENT+SEPARATOR+CLIENT_Y;
    public static final String EVENT_MOVEMENT_X = EVENT+SEPARATOR+MOVEMENT_X;
    public static final String EVENT_MOVEMENT_Y = EVENT+SEPARATOR+MOVEMENT_Y;
    public static final String EVENT_OFFSET_X = EVENT+SEPARATOR+OFFSET_X;
    public static final String EVENT_OFFSET_Y = EVENT+SEPARATOR+OFFSET_Y;
    public static final String EVENT_ALT_KEY = EVENT+SEPARATOR+ALT_KEY;
    public static final String EVENT_CTRL_KEY = EVENT+SEPARATOR+CTRL_KEY;
    public static final String EVENT_META_KEY = EVENT+SEPARATOR+META_KEY;
    public static final String EVENT_SHIFT_KEY = EVENT+SEPARATOR+SHIFT_KEY;
    public static final String EVENT_BUTTON = EVENT+SEPARATOR+BUTTON;
    
    private static final String CAN_NOT_READ = "Can not read";
    private static final String FROM_DOM_EVENT = "from dom event!";
    private static final String FROM_JSON_OBJECT = " from JSON object!";
    
    private MouseEventUtil()
    {
    }
    
    /**
     * Asks the client to send the eleven prefixed properties with every event of this
     * registration, each returned with its expression string as key. Neither type nor buttons is
     * among them, so payloads holding only these are read through the prefixed keys. A null
     * registration is ignored.
     */
    public static void extendEventData( DomListenerRegistration registration )
    {
        if( registration != null )
        {
            registration.addEventData( EVENT_CLIENT_X );
            registration.addEventData( EVENT_CLIENT_Y );
            registration.addEventData( EVENT_MOVEMENT_X );
            registration.addEventData( EVENT_MOVEMENT_Y );
            registration.addEventData( EVENT_OFFSET_X );
            registration.addEventData( EVENT_OFFSET_Y );
            registration.addEventData( EVENT_ALT_KEY );
            registration.addEventData( EVENT_CTRL_KEY );
            registration.addEventData( EVENT_META_KEY );
            registration.addEventData( EVENT_SHIFT_KEY );
            registration.addEventData( EVENT_BUTTON );
        }
    }
    
    /**
     * A null event has no data and gives false.
     */
    public static boolean hasMouseEventData( DomEvent event )
    {
        if( event != null )
        {
            return hasMouseEventData( event.getEventData() );
        }
        
        return false;
    }
    
    /**
     * A bare button key marks the new layout, which then needs bare clientX and clientY; otherwise
     * all three prefixed keys are required. Example: {"button":0,"clientX":5} gives false because
     * clientY is missing, while {"event.clientX":5,"event.clientY":7,"event.button":0} gives true.
     */
    public static boolean hasMouseEventData( JsonNode jsonObject )
    {
        if( jsonObject != null )
        {
            if( jsonObject.get( BUTTON ) != null )
            {
                // the event is a new mouse event with unprefixed keys
                return ( jsonObject.get( CLIENT_X ) != null && jsonObject.get( CLIENT_Y ) != null );
            }
            
            else
            {
                // the event is an old mouse event with "event." prefixed keys
                return ( jsonObject.get( EVENT_CLIENT_X ) != null && jsonObject.get( EVENT_CLIENT_Y ) != null && jsonObject.get( EVENT_BUTTON ) != null );
            }
        }
        
        return false;
    }
    
    /**
     * Logs the context's canonical class name with a fixed message; a null context logs nothing.
     */
    public static void logNoMouseEventData( Object context )
    {
        if( context != null )
        {
            Logger.APPLICATION.log( context.getClass().getCanonicalName() + " - no mouse event data!" );
        }
    }
    
    /**
     * True only for an entry that is a JSON boolean; a missing key, JSON null or the text "true"
     * all give false. A null event throws here, which the public getters catch and turn into
     * false.
     */
    private static Boolean getBool( final DomEvent event, final String key )
    {
        JsonNode json = event.getEventData();
        
        if( json != null )
        {
            JsonNode value = json.get( key );
            
            if( value != null )
            {
                if( value.isBoolean() )
                {
                    return value.asBoolean();
                }
            }
        }
        
        return false;
    }
    
    /**
     * A null event gives 0.0 without reaching the JsonNode overload.
     */
    private static Double getNumber( final DomEvent event, final String key )
    {
        if( event != null )
        {
            return getNumber( event.getEventData(), key );
        }
        
        return (double)0;
    }
    
    /**
     * Only numeric nodes count: a missing key, JSON null or the text "12" give 0.0. Callers cut
     * the result with intValue, so 240.7 becomes 240 and -3.9 becomes -3.
     */
    private static Double getNumber( final JsonNode jsonData, final String key )
    {
        if( jsonData != null )
        {
            JsonNode value = jsonData.get( key );
            
            if( value != null )
            {
                if( value.isNumber() )
                {
                    return jsonData.get( key ).asDouble();
                }
            }
        }
        
        return (double)0;
    }
    
    /**
     * The key follows the event type: {"type":"mousemove","altKey":true} gives true, while the
     * same data without type is looked up under event.altKey and gives false. The ctrl, meta and
     * shift getters below work the same way.
     */
    public static Boolean getAltKey( DomEvent event )
    {
        try
        {
            if( isMouseMoveEvent( event ) )
            {
                return getBool( event, ALT_KEY );
            }
            
            else
            {
                return getBool( event, EVENT_ALT_KEY );
            }
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_ALT_KEY + " or " + ALT_KEY + FROM_DOM_EVENT );
            return false;
        }
    }
    
    /**
     * Unlike the getters around it there is no default: the key must be present, since a missing
     * one makes get return null and the call throw.
     */
    public static boolean isKeyPressed( final JsonNode jsonObject, final String keyId )
    {
        return jsonObject.get( keyId ).asBoolean();
    }
    
    public static Boolean getCtrlKey( DomEvent event )
    {
        try
        {
            if( isMouseMoveEvent( event ) )
            {
                return getBool( event, CTRL_KEY );
            }
            
            else
            {
                return getBool( event, EVENT_CTRL_KEY );
            }
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_CTRL_KEY + " or " + CTRL_KEY + FROM_DOM_EVENT );
            return false;
        }
    }
    
    public static Boolean getMetaKey( DomEvent event )
    {
        try
        {
            if( isMouseMoveEvent( event ) )
            {
                return getBool( event, META_KEY );
            }
            
            else
            {
                return getBool( event, EVENT_META_KEY );
            }
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_META_KEY + " or " + META_KEY + FROM_DOM_EVENT );
            return false;
        }
    }
    
    public static Boolean getShiftKey( DomEvent event )
    {
        try
        {
            if( isMouseMoveEvent( event ) )
            {
                return getBool( event, SHIFT_KEY );
            }
            
            else
            {
                return getBool( event, EVENT_SHIFT_KEY );
            }
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_SHIFT_KEY + " or " + SHIFT_KEY + FROM_DOM_EVENT );
            return false;
        }
    }
    
    /**
     * Picks clientX or event.clientX the same way getAltKey picks its key, then truncates; a
     * missing value gives 0, which callers cannot tell apart from a real 0.
     */
    public static int getClientX( DomEvent event )
    {
        try
        {
            if( isMouseMoveEvent( event ) )
            {
                return getNumber( event, CLIENT_X ).intValue();
            }
            
            else
            {
                return getNumber( event, EVENT_CLIENT_X ).intValue();
            }
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_CLIENT_X + " or " + CLIENT_X + FROM_DOM_EVENT );
            return 0;
        }
    }
    
    public static int getClientY( DomEvent event )
    {
        try
        {
            if( isMouseMoveEvent( event ) )
            {
                return getNumber( event, CLIENT_Y ).intValue();
            }
            
            else
            {
                return getNumber( event, EVENT_CLIENT_Y ).intValue();
            }
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_CLIENT_Y + " or " + CLIENT_Y + FROM_DOM_EVENT );
            return 0;
        }
    }
    
    /**
     * The JsonNode overloads always read the bare key, whatever the payload's type.
     */
    public static int getClientX( final JsonNode jsonObject )
    {
        try
        {
            return getNumber( jsonObject, CLIENT_X ).intValue();
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + CLIENT_X + FROM_JSON_OBJECT );
            return 0;
        }
    }
    
    public static int getClientY( JsonNode jsonObject )
    {
        try
        {
            return getNumber( jsonObject, CLIENT_Y ).intValue();
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + CLIENT_Y + FROM_JSON_OBJECT );
            return 0;
        }
    }
    
    /**
     * Movement values are read like client coordinates, so a movementX of -4.5 becomes -4.
     */
    public static int getMovementX( DomEvent event )
    {
        try
        {
            if( isMouseMoveEvent( event ) )
            {
                return getNumber( event, MOVEMENT_X ).intValue();
            }
            
            else
            {
                return getNumber( event, EVENT_MOVEMENT_X ).intValue();
            }
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_MOVEMENT_X + " or " + MOVEMENT_X + FROM_DOM_EVENT );
            return 0;
        }
    }
    
    public static int getMovementY( DomEvent event )
    {
        try
        {
            if( isMouseMoveEvent( event ) )
            {
                return getNumber( event, MOVEMENT_Y ).intValue();
            }
            
            else
            {
                return getNumber( event, EVENT_MOVEMENT_Y ).intValue();
            }
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_MOVEMENT_Y + " or " + MOVEMENT_Y + FROM_DOM_EVENT );
            return 0;
        }
    }
    
    /**
     * Same key choice by event type as getClientX, written inline.
     */
    public static int getOffsetX( DomEvent event )
    {
        try
        {
            return getNumber( event, isMouseMoveEvent( event ) ? OFFSET_X : EVENT_OFFSET_X ).intValue();
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_OFFSET_X + " or " + OFFSET_X + FROM_DOM_EVENT );
            return 0;
        }
    }
    
    public static int getOffsetX( final JsonNode jsonObject )
    {
        try
        {
            return getNumber( jsonObject, OFFSET_X ).intValue();
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + OFFSET_X + FROM_JSON_OBJECT );
            return 0;
        }
    }
    
    public static int getOffsetY( DomEvent event )
    {
        try
        {
            return getNumber( event, isMouseMoveEvent( event ) ? OFFSET_Y : EVENT_OFFSET_Y ).intValue();
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_OFFSET_Y + " or " + OFFSET_Y + FROM_DOM_EVENT );
            return 0;
        }
    }
    
    public static int getOffsetY( final JsonNode jsonObject )
    {
        try
        {
            return getNumber( jsonObject, OFFSET_Y ).intValue();
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + OFFSET_Y + FROM_JSON_OBJECT );
            return 0;
        }
    }
    
    /**
     * Each coordinate is read on its own, so a payload whose only offset is an x of 15 gives a
     * Point built from 15 and 0.
     */
    public static Point getOffsetPos( DomEvent event )
    {
        return new Point( getOffsetX( event ), getOffsetY( event ) );
    }
    
    public static Point getOffsetPos( final JsonNode jsonObject )
    {
        return new Point( getOffsetX( jsonObject ), getOffsetY( jsonObject ) );
    }
    
    /**
     * A mousemove payload always reports LEFT without reading any button key. Otherwise
     * event.button goes to MouseButton.of; a missing entry reads as 0, and any exception,
     * including one from MouseButton.of, is logged and gives LEFT.
     */
    public static MouseButton getButton( DomEvent event )
    {
        if( isMouseMoveEvent( event ) )
        {
            return MouseButton.LEFT;
        }
        
        try
        {
            return MouseButton.of( getNumber( event, EVENT_BUTTON ).intValue() );
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + EVENT_BUTTON + FROM_DOM_EVENT );
            return MouseButton.LEFT;
        }
    }
    
    /**
     * The key is chosen by whether a bare button entry exists; if neither key is present, or
     * eventData is null, the resulting exception is logged and LEFT is returned.
     */
    public static MouseButton getButton( final JsonNode eventData )
    {
        try
        {
            final String buttonKey;
            
            if( eventData.get( BUTTON ) != null )
            {
                buttonKey = BUTTON; // the eventData is from a new mouse event
            }
            
            else
            {
                buttonKey = EVENT_BUTTON; // the eventData is from an old mouse event
            }
            
            int mouseButtonId = eventData.get( buttonKey ).asInt();
            return MouseButton.of( mouseButtonId );
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + BUTTON + " or " + EVENT_BUTTON + " from JSON object!" );
            return MouseButton.LEFT;
        }
    }
    
    /**
     * buttons is the DOM bitmask of held buttons, in which bit value 1 is the primary button: 3
     * (primary and secondary) gives true, 2 gives false, and a missing entry gives false.
     */
    public static boolean isPrimaryButtonPressed( final JsonNode eventData )
    {
        try
        {
            return ( eventData != null && eventData.get( BUTTONS ) != null && ( eventData.get( BUTTONS ).asInt() & 1 ) == 1 );
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( CAN_NOT_READ + BUTTONS + " from JSON object!" );
            return false;
        }
    }
    
    /**
     * Without mouse data as judged by hasMouseEventData the result is createNone. Otherwise the
     * button name, client and offset coordinates and the four modifier flags are passed, then 2
     * for a double click or else the button's ordinal, then the zoom factor unchanged.
     */
    public static DndCanvasMouseEvent convertToCanvasMouseEvent( final DomEvent event, final boolean doubleClick, final double zoomFactor )
    {
        if( MouseEventUtil.hasMouseEventData( event ) )
        {
            return DndCanvasMouseEvent.create(
                MouseEventUtil.getButton( event ).getName(), MouseEventUtil.getClientX( event ), MouseEventUtil.getClientY( event ),
                MouseEventUtil.getOffsetX( event ), MouseEventUtil.getOffsetY( event ), MouseEventUtil.getAltKey( event ),
                MouseEventUtil.getCtrlKey( event ), MouseEventUtil.getMetaKey( event ), MouseEventUtil.getShiftKey( event ),
                doubleClick ? 2 : MouseEventUtil.getButton( event ).ordinal(),
                zoomFactor );
        }
        
        return DndCanvasMouseEvent.createNone();
    }
    
    /**
     * A null event counts as not a mousemove.
     */
    public static boolean isMouseMoveEvent( final DomEvent event )
    {
        if( event != null )
        {
            return isMouseMoveEvent( event.getEventData() );
        }
        
        return false;
    }
    
    /**
     * True only when type is exactly "mousemove"; mousedown, click or a missing type give false,
     * which sends the DomEvent getters to the prefixed keys.
     */
    public static boolean isMouseMoveEvent( final JsonNode eventData )
    {
        if( eventData != null )
        {
            return ( eventData.get( TYPE ) != null ) && ( eventData.get( TYPE ).asString().equals( EVENT_MOUSE_MOVE ) );
        }
        
        return false;
    }
}
