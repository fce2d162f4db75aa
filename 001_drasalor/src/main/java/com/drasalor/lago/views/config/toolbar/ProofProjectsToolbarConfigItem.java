/*
 * Lists the action entries of the proof projects toolbar for the configurable UI model. Each
 * constant is an ACTION parented by SUBGROUP_PROOF_PROJECTS_TOOLBAR. The private constructor
 * stores its type, id, text key and parent, and the interface methods return those stored values.
 */
package com.drasalor.lago.views.config.toolbar;

import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem.SUBGROUP_PROOF_PROJECTS_TOOLBAR;
import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType.ACTION;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSearchAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CatalogListViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum ProofProjectsToolbarConfigItem implements IConfigurableUiItem {

    // PROOF PROJECTS TOOLBAR
    ACTION_PIM_OPEN_PROJECT(
            ACTION, "openProjectButton",
            CatalogListViewResId.OpenCatalogActionTooltip,
            SUBGROUP_PROOF_PROJECTS_TOOLBAR),
    /**
     * For this entry and the three after it, both the id and the text key are read from the same
     * StandardModuleViewSearchAction constant (NEW, OPEN, COPY, DELETE). This keeps each id paired
     * with that action's default tooltip instead of repeating literals here.
     */
    ACTION_PIM_NEW_SEARCHFOLDER(
            ACTION, StandardModuleViewSearchAction.NEW.id,
            StandardModuleViewSearchAction.NEW.defaultTooltip,
            SUBGROUP_PROOF_PROJECTS_TOOLBAR),
    ACTION_PIM_OPEN_SEARCHFOLDER(
            ACTION, StandardModuleViewSearchAction.OPEN.id,
            StandardModuleViewSearchAction.OPEN.defaultTooltip,
            SUBGROUP_PROOF_PROJECTS_TOOLBAR),
    ACTION_PIM_COPY_SEARCHFOLDER(
            ACTION, StandardModuleViewSearchAction.COPY.id,
            StandardModuleViewSearchAction.COPY.defaultTooltip,
            SUBGROUP_PROOF_PROJECTS_TOOLBAR),
    ACTION_PIM_DELETE_SEARCHFOLDER(
            ACTION, StandardModuleViewSearchAction.DELETE.id,
            StandardModuleViewSearchAction.DELETE.defaultTooltip,
            SUBGROUP_PROOF_PROJECTS_TOOLBAR);

    /**
     * These fields are set only by the constructor and are not changed afterwards in this enum.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /**
     * The argument order type, id, text key, parent must match each constant. A String id and a
     * BlockTextId cannot be swapped without a compile error.
     */
    private ProofProjectsToolbarConfigItem(ConfigurableUiItemType type,
            String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    /**
     * The answer depends only on the stored type, so every constant here returns what
     * ACTION.mayHaveChildren() returns.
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

    /**
     * Returns the id taken from the standard search action or the literal, exactly as it was
     * stored.
     */
    @Override
    public String getId() {
        return id;
    }

    // Optional value. If null, default caption of resource bundler will be used.
    @Override
    public String getDefaultCaption() {
        return null;
    }

}
