/*
 * Abstract admin variant of BaseDataLoader; its protected constructor just forwards the cursor
 * factory and locale, so the base class null checks and setup apply unchanged.
 */
package com.drasalor.lago.views.common;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;

import java.util.Locale;

public abstract class AdminDataLoader extends BaseDataLoader
{
    // -------------------------------------------------------------------------
    //
    // Constructors
    //
    // -------------------------------------------------------------------------

    protected AdminDataLoader(CMCursorFactory cursorFactory, Locale locale)
    {
        super(cursorFactory, locale);
    }

}
