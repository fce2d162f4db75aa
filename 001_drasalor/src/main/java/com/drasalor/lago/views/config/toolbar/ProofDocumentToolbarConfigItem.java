/*
 * Lists the action entries of the proof documents toolbar for the configurable UI model. Each
 * constant is an ACTION parented by SUBGROUP_PROOF_DOCS_TOOLBAR. The private constructor stores
 * its type, id, text key and parent, and the interface methods return those values as stored, with
 * no default caption.
 */
package com.drasalor.lago.views.config.toolbar;

import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem.SUBGROUP_PROOF_DOCS_TOOLBAR;
import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType.ACTION;

import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentPageResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

public enum ProofDocumentToolbarConfigItem implements IConfigurableUiItem {

    // PROOF DOCUMENTS TOOLBAR

    ACTION_PROOF_OPEN_DOCUMENT(ACTION, "layoutButton",
            ActionsResId.OpenProofDocAction_tooltiptext, SUBGROUP_PROOF_DOCS_TOOLBAR),
    ACTION_PROOF_MERGE_DOCS(ACTION, "corrDocsConsolidationButton",
            DocumentsResId.MergeCorrDocActionTooltip, SUBGROUP_PROOF_DOCS_TOOLBAR),
    ACTION_PROOF_RESET_ELEMENT_RATING(ACTION, "resetElementRatingButton",
            DocumentsResId.ResetElementRatings, SUBGROUP_PROOF_DOCS_TOOLBAR),
    ACTION_PROOF_CHANGE_DOC_STATE(ACTION, "docStatusFinishedButton",
            DocumentPageResId.ChangeDocStatus, SUBGROUP_PROOF_DOCS_TOOLBAR),
    /**
     * Uses the same id and text key as ACTION_PROOF_TOGGLE_COMPARE in
     * ProofCorrectionsToolbarConfigItem. Only the parent subgroup tells the two apart.
     */
    ACTION_PROOF_TOGGLE_COMPARE(ACTION, "docsCompareToggleButton",
            DocumentsResId.ActionViewCompareModeTooltip, SUBGROUP_PROOF_DOCS_TOOLBAR),
    ACTION_PROOF_REFRESH_DOCLIST(ACTION, "refreshButton", DialogsResId.RefreshActionLabel,
            SUBGROUP_PROOF_DOCS_TOOLBAR),
    ACTION_PROOF_TOGGLE_DISPLAYMODE(ACTION, "docsListToggleButton",
            DocumentsResId.ActionViewSelectModeTooltip, SUBGROUP_PROOF_DOCS_TOOLBAR),
    ACTION_PROOF_SHOW_PROJECT_VARIANTS(ACTION, "planningViewButton",
            CommonResourcesResId.CatalogVariants, SUBGROUP_PROOF_DOCS_TOOLBAR),
    /**
     * Unlike the literal ids above, this one is composed by createId from this subgroup's id and
     * "checkDocumentJobStatus". ProofCorrectionsToolbarConfigItem passes its own subgroup's id
     * with the same name.
     */
    ACTION_PROOF_CHECK_DOCUMENTS_JOB_STATUS(ACTION,
            IConfigurationModel.createId(SUBGROUP_PROOF_DOCS_TOOLBAR.getId(), "checkDocumentJobStatus"),
            ActionsResId.CheckForOpenJobsForDocsAction_tooltiptext, SUBGROUP_PROOF_DOCS_TOOLBAR);

    /**
     * These fields are set only in the constructor and have no setters, so each constant keeps the
     * values given in its declaration.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /**
     * The arguments must come in the order type, id, text key, parent, matching every constant
     * above.
     */
    private ProofDocumentToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
            IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    /**
     * Delegates to the stored type instead of keeping a flag, so all entries here give the answer
     * of ACTION.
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
     * Returns the constructor's id unchanged, whether it was a literal or the createId result.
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
