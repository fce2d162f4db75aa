/*
 * Declares the fixed UI-configuration tree for the whiteboard module as enum constants. Each
 * constant carries a type, a string id, a label resource and a parent. Together they form one view
 * under APP_WHITEBOARD with bridge and toolbar groups, and a document-tree group under the
 * whiteboard documents view holding two tree-node actions.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CatalogViewResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.LagoWebModulesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IConfigurableUiItem directly, so each constant can be used as a parent just as
 * ConfigurableUiItem entries are.
 */
public enum WhiteboardConfigItem implements IConfigurableUiItem {
    /**
     * The string id repeats the constant's name, except here, where it is the shorter
     * VIEW_WHITEBOARD.
     */
    VIEW_WHITEBOARD_WHITEBOARD(ConfigurableUiItemType.VIEW, "VIEW_WHITEBOARD", LagoWebModulesResId.WHITEBOARD, ConfigurableUiItem.APP_WHITEBOARD),
    /**
     * Java forbids a constant's arguments from naming a later constant, so every parent must be
     * declared above its children.
     */
    SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_WHITEBOARD_WHITEBOARD),
    SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR", UiConfigResId.Toolbar, VIEW_WHITEBOARD_WHITEBOARD),
    /**
     * This group hangs under ConfigurableUiItem.VIEW_WHITEBOARD_DOCUMENTS, not under the view
     * declared above.
     */
    SUBGROUP_WHITEBOARD_DOC_TREE(ConfigurableUiItemType.GROUP, "SUBGROUP_WHITEBOARD_DOC_TREE", UiConfigResId.NavigationTree, ConfigurableUiItem.VIEW_WHITEBOARD_DOCUMENTS),
    /**
     * Both tree-node actions are leaves under the document-tree group.
     */
    TREE_NODE_WHITEBOARD_PAGINA(ConfigurableUiItemType.ACTION, "TREE_NODE_WHITEBOARD_PAGINA", DocumentsResId.Pagina, SUBGROUP_WHITEBOARD_DOC_TREE),
    TREE_NODE_WHITEBOARD_SECTIONS(ConfigurableUiItemType.ACTION, "TREE_NODE_WHITEBOARD_SECTIONS", CatalogViewResId.SectionsNode_text, SUBGROUP_WHITEBOARD_DOC_TREE),
    ;

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * The constructor stores the arguments without checks.
     */
    WhiteboardConfigItem(final ConfigurableUiItemType type, final String id, final BlockTextId blockTextId, final IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    /**
     * Delegates to the item type, so whether an item may have children depends only on whether it
     * is a VIEW, GROUP or ACTION.
     */
    @Override
    public boolean mayHaveChildren() {
        return type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType() {
        return type;
    }

    @Override
    public IConfigurableUiItem getParent() {
        return parent;
    }

    @Override
    public BlockTextId getBlockTextId() {
        return blockTextId;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * This enum supplies no default caption; callers get null for every constant.
     */
    @Override
    public String getDefaultCaption() {
        return null;
    }

}
