/*
 * Mixin in which the implementer supplies getLocale and the default methods use it to look up
 * resource texts by id and to format dates with time.
 */
package com.drasalor.paladino.ui.common;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Date;
import java.util.Locale;

public interface LocaleSupport {
    default String getLocalizedText(BlockTextId id) {
    	return ResourceMgr.getInstance(getLocale()).getText(id);
    }

    default String getLocalizedDate(Date date) {
    	return  CMDate.getInstance(getLocale()).datetimeToString(date);
    }
    
	Locale getLocale();
}
