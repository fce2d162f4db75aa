package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Dialog which confirms the users choice before applying a PageLayout on Documents.
 */
public class ConfirmBeforeApplyPageLayoutDialog extends AbstractInteractionDialog {

    /**
     * The caller's collection is kept by reference; whatever it holds at confirmation time is what
     * the layout is applied to.
     */
    private final Collection<DokKeyObj> documentList;
    private final boolean isEnforceApplyingElementLayouts;
    private final boolean isEnforceAssignElementLayouts;
    private final boolean isEnforceApplyOnElementLayoutChange;

    /**
     * Decides what happens after OK; must not be null, since a switch on a null enum throws
     * NullPointerException.
     */
    private final ConfirmAction confirmAction;

    public enum ConfirmAction {
        /**
         * if user confirms, apply the pageLayout to given documents.
         */
        APPLY_PAGE_LAYOUT_ACTION,
        /**
         * if user confirms, apply the pageLayout to given documents and refresh High Res Thumbnails.
         */
        APPLY_PAGE_LAYOUT_AND_REFRESH_HIRES_THUMBNAILS
    }

    /**
     *
     * @param interactionModel the interaction model.
     * @param groupId an identifier.
     * @param id an identifier.
     * @param externalLocale the locale.
     * @param selectedDocuments documents, which are selected and the Page Layout will be applied to.
     * @param isEnforceApplyingElementLayouts if true, the PageLayout will also be applied to contained Elements of the Documents.
     * @param isEnforceAssignElementLayouts if true, if enforceApplyingElementLayouts is true,
     *      then if the PageLayout contains any ElementLayouts, they are also applied to the corresponding Elements.
     * @param isEnforceApplyOnElementLayoutChange if true, the Element preview will be also updated.
     * @param confirmAction the ConfirmAction which is performed, if the user confirms.
     */
    public ConfirmBeforeApplyPageLayoutDialog(IWhiteboardPrelayoutInteractionModel interactionModel, String groupId,
            IPropertyId id, Locale externalLocale, Collection<DokKeyObj> selectedDocuments,boolean isEnforceApplyingElementLayouts, boolean isEnforceAssignElementLayouts,
            boolean isEnforceApplyOnElementLayoutChange, ConfirmAction confirmAction) {
        super(interactionModel, groupId, id, externalLocale);
        this.documentList = selectedDocuments;
        this.isEnforceApplyingElementLayouts = isEnforceApplyingElementLayouts;
        this.isEnforceAssignElementLayouts = isEnforceAssignElementLayouts;
        this.isEnforceApplyOnElementLayoutChange = isEnforceApplyOnElementLayoutChange;
        this.confirmAction = confirmAction;
    }

    @Override
    protected void initializationHook() {
        // OK is relabelled "yes" so the button answers the confirmation question.
        messageData.setCustomButtonText(IPEDialog.ButtonId.OK, resourceProvider.getResourceText(CommonStringsResId.CommonStrings_yes));
    }

    @Override
    protected void handleFeedback(IPEDialog.ButtonId buttonId) {
        switch (buttonId) {
        case OK :
            // Both actions apply the page layout with the same three flags. The refresh action
            // additionally refreshes hi-res thumbnails, and only after the layout has been
            // applied.
            switch(confirmAction) {
            case APPLY_PAGE_LAYOUT_AND_REFRESH_HIRES_THUMBNAILS:
                interactionModel.applyPageLayoutImpl(documentList, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts,
                        isEnforceApplyOnElementLayoutChange);
                interactionModel.refreshHiresThumbnailsImpl();
                break;
            // Any action without its own case falls back to applying the layout only.
            case APPLY_PAGE_LAYOUT_ACTION:
            default:
                interactionModel.applyPageLayoutImpl(documentList, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts,
                        isEnforceApplyOnElementLayoutChange);
                break;
            }
            break;
        // Cancel and any other button apply nothing.
        case CANCEL:
            break;
        default:
            break;
        }
    }

    @Override
    protected String getMessage() {
        return resourceProvider.getResourceText(PreLayoutViewResId.ConfirmBeforeApplyPageLayout);
    }

    @Override
    protected ISimpleMessageData.MessageStyle getMessageStyle() {
        return ISimpleMessageData.MessageStyle.WARNING;
    }

    @Override
    protected List<IPEDialog.ButtonId> getButtons() {
        return Arrays.asList(new IPEDialog.ButtonId[] { IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL });
    }
}
