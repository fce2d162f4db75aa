/*
 * Maps LFS log levels to integer codes 0 to 3 and to text resource ids for display.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.lago.resources.enums.LFSAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.stream.Stream;

public enum LfsLogLevel
{
    OFF( 0, LFSAdministrationResId.OFF ),
    HIGH( 1, LFSAdministrationResId.HIGH ),
    MEDIUM( 2, LFSAdministrationResId.MEDIUM ),
    LOW( 3, LFSAdministrationResId.LOW );
    private final int value;

    private final BlockTextId textId;

    LfsLogLevel( int value, final BlockTextId textId )
    {
        this.value = value;
        this.textId = textId;
    }

    public static LfsLogLevel getEnum( int value )
    {
        // Returns the first constant whose code matches. For example, getEnum(2) gives MEDIUM,
        // while any value outside 0 to 3, such as 5, gives null, so callers must handle null.
        return Stream.of( LfsLogLevel.values() ).filter( l -> l.value == value ).findFirst().orElse( null );
    }

    public BlockTextId getTextId()
    {
        return textId;
    }

    public int getValue()
    {
        return value;
    }
}
