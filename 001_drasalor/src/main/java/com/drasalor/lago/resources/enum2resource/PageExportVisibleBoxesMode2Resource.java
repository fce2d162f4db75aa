/*
 * Turns a PageExportVisibleBoxesMode into its localized label from AutoJobsResId, using a
 * ResourceMgr held for the locale given at construction.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.PageExportVisibleBoxesMode;
import com.drasalor.lago.resources.enums.AutoJobsResId;

import java.util.Locale;

public class PageExportVisibleBoxesMode2Resource {
    private final ResourceMgr resourceMgr;

    /**
     * The ResourceMgr is looked up once and reused for every getText call on this instance.
     */
    public PageExportVisibleBoxesMode2Resource(Locale locale) {
        resourceMgr = ResourceMgr.getInstance(locale);
    }

    /**
     * The AutoJobsResId constants share the exact names of the enum constants, so a new mode needs
     * both a case and a resource id. Unmatched modes return "", and a null mode throws
     * NullPointerException.
     */
    public String getText(PageExportVisibleBoxesMode visibleBoxesMode) {
        switch (visibleBoxesMode) {
        case SHOW_ALL_COMPS:
            return resourceMgr.getText(AutoJobsResId.SHOW_ALL_COMPS);
        case SHOW_ONLY_GLOBAL_COMPS:
            return resourceMgr.getText(AutoJobsResId.SHOW_ONLY_GLOBAL_COMPS);
        case SHOW_ONLY_LOCAL_COMPS:
            return resourceMgr.getText(AutoJobsResId.SHOW_ONLY_LOCAL_COMPS);
        case SHOW_ONLY_BLACK_BOXES:
            return resourceMgr.getText(AutoJobsResId.SHOW_ONLY_BLACK_BOXES);
        case SHOW_ONLY_COLORED_BOXES:
            return resourceMgr.getText(AutoJobsResId.SHOW_ONLY_COLORED_BOXES);
        }

        return "";
    }
}
