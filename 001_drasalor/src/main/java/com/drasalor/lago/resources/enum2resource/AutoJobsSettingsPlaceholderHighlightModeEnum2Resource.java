/*
 * Maps an AutoJobSettingsPlaceholderHighlightEnum value to its localized label, using a resource
 * manager bound to the locale given at construction.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.AutoJobSettingsPlaceholderHighlightEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

public class AutoJobsSettingsPlaceholderHighlightModeEnum2Resource {
    private final ResourceMgr resourceMgr;

    public AutoJobsSettingsPlaceholderHighlightModeEnum2Resource(Locale locale) {
        resourceMgr = ResourceMgr.getInstance(locale);
    }

    public String getText(AutoJobSettingsPlaceholderHighlightEnum mode) {
        // Every case returns directly. A null mode throws NullPointerException here, because Java
        // cannot switch on null.
        switch (mode) {
            case AJSPHL_Frame:
                return resourceMgr.getText(EnumsResourcesResId.AJSPHL_Frame);
            case AJSPHL_None:
                return resourceMgr.getText(EnumsResourcesResId.AJSPHL_None);
            case AJSPHL_Underline:
                return resourceMgr.getText(EnumsResourcesResId.AJSPHL_Underline);
        }
        // This line is reached only for a constant without a case above, and the caller gets an
        // empty label.
        return "";
    }
}
