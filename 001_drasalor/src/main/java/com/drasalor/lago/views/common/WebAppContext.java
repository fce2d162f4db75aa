package com.drasalor.lago.views.common;

import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Locale;

/**
 * Context of web application framework.
 * 
 * @param locale
 *          current locale (language)
 * @param navigationHelper
 *          navigation handler to apply the new url
 * @param masterAccessor
 *          backend api accessor
 * @param simpleDialog
 *          dialog helper to show simple dialogs
 */
public record WebAppContext(Locale locale, AbstractNavigationHelper navigationHelper, IMasterAccessor masterAccessor,
    AbstractSimpleDialog simpleDialog)
{
}
