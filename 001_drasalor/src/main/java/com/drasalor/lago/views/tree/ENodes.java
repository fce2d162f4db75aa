/*
 * Lists the fixed tree nodes, each pairing a text id for its label with a view icon, and turns
 * that label into text for a locale through ResourceMgr. getFromLabel maps displayed text back to
 * a constant, and TreeNodeUtils builds TreeNode instances from these constants.
 */
package com.drasalor.lago.views.tree;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CatalogListViewResId;
import com.drasalor.lago.resources.enums.CatalogViewResId;
import com.drasalor.lago.resources.enums.JobsViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.ModuleViewIcon;

import java.util.Locale;

public enum ENodes {
    @SuppressWarnings("exports")
    ROOT_ALL_PROJECTS(CatalogListViewResId.AllCatalogsNode_text, ModuleViewIcon.ALL_PROJECTS),
    @SuppressWarnings("exports")
    ROOT_CAMPAIGNS(CatalogListViewResId.SeasonsNode_text, ModuleViewIcon.CAMPAIGNS),
    @SuppressWarnings("exports")
    ROOT_LAST_OPENED(CatalogListViewResId.RecentCatalogsNode_text, ModuleViewIcon.LAST_OPENED),
    @SuppressWarnings("exports")
    ROOT_SEARCH(AssemblyBridgeResId.GroupTitle_Search, ModuleViewIcon.SEARCH),
    @SuppressWarnings("exports")
    ROOT_TASKS(JobsViewResId.ViewTitle, ModuleViewIcon.TASKS),
    @SuppressWarnings("exports")
    ROOT_PROJECT_VARIANT_GROUPS(CatalogListViewResId.AdvertisingCircle_text, ModuleViewIcon.VARIANT_MODE),
    @SuppressWarnings("exports")
    ROOT_STORES(CatalogListViewResId.Stores_text, ModuleViewIcon.STORE_MODE),
    ROOT_FIND_ELEMENT_SECTION (AssemblyBridgeResId.GroupTitle_Element_Search,ModuleViewIcon.SEARCH),
    ROOT_FIND_ARTICLE_SECTION(AssemblyBridgeResId.GroupTitle_Article_Search, ModuleViewIcon.SEARCH),
    ROOT_DOCUMENTS(CatalogViewResId.DocumentsNode_text,ModuleViewIcon.DOCUMENTS),
    /**
     * DOCUMENTS_SECTION and SEARCH_SECTION carry no icon, so nodes built from them have a null
     * icon.
     */
    DOCUMENTS_SECTION(CatalogViewResId.SectionsNode_text,null),
    @SuppressWarnings("exports")
    SEARCH_SECTION(AssemblyBridgeResId.GroupTitle_Search,null);
    
    private final BlockTextId label;
    private final ModuleViewIcon icon;
    
    ENodes(final BlockTextId label, ModuleViewIcon icon) {
        this.label = label;
        this.icon = icon;
    }
    
    public BlockTextId getLabel() {
        return label;
    }
    
    public ModuleViewIcon getIcon() {
        return icon;
    }
    
    public String getLabelText(Locale locale) {
        ResourceMgr resMgr = ResourceMgr.getInstance(locale);
        return resMgr.getText(label);
    }
    
    /**
     * Scans the constants in declaration order, resolving each label for the locale, and returns
     * the first whose text matches ignoring case, or null when none does. ROOT_SEARCH and
     * SEARCH_SECTION share one text id, so their common label always resolves to ROOT_SEARCH.
     */
    public static ENodes getFromLabel(String labelText, Locale locale) {
        for(ENodes value : values()) {
            if(value.getLabelText(locale).equalsIgnoreCase(labelText)) {
                return value;
            }
        }
        
        return null;
    }
}
