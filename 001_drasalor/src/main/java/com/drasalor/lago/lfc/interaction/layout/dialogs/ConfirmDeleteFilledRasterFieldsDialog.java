/*
 * Asks for confirmation before a prelayout raster field that still holds information elements is
 * deleted, and lets the user choose between deleting it only in empty editable variants or in all
 * editable variants. The constructor takes the first raster field of the given list as the one to
 * handle and takes that field's entry out of the shared flag map. showCustom builds a message
 * label plus two mutually exclusive boolean options, opens them through simpleDialog and routes
 * the button press to handleFeedback. On OK, handleFeedback reads the all-variants option and runs
 * the deletion. getMessage queries the stored elements of the field's page to list the variant
 * groups that would be affected.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dialog that is displayed when preLayout user tries to delete raster field(s) that have(s) information
 * elements on it.
 *
 */
public class ConfirmDeleteFilledRasterFieldsDialog extends AbstractInteractionDialog {

    /**
     * The raster field this dialog handles, taken from the constructor's list; any further fields
     * in that list are not handled by this instance.
     */
    private final PrelayoutRasterField currentRasterfield;

    /**
     * Localized label of the "empty variants only" option, read once in the constructor.
     */
    private final String optionInEmptyVariantsOnly;

    private final String optionInAllVariants;

    /**
     * The same map object the caller passed, keyed by raster field, telling whether the
     * all-variants option may be chosen; the constructor removes this dialog's field from it, so
     * the caller's map loses one entry per dialog created.
     */
    private final Map<PrelayoutRasterField, Boolean> deleteAllVariantsOptionEnabledToRasterField;

    /**
     * Null when the map had no entry for the field; showCustom then leaves the read-only state of
     * the all-variants option untouched.
     */
    private Boolean deleteAllVariantsOptionEnabled;

    /**
     * Set only in showCustom; handleFeedback treats a null value as "all variants not selected".
     */
    private ITypedPropertyData<Boolean> opInAllVar;

    public ConfirmDeleteFilledRasterFieldsDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
            String groupId,
            IPropertyId propertyId,
            Locale locale,
            List<PrelayoutRasterField> rasterFields,
            Map<PrelayoutRasterField, Boolean> deleteAllVariantsOptionEnabledToRasterField) {
        super(interactionModel, groupId, propertyId, locale);
        // An empty list makes next() throw NoSuchElementException, so callers must pass at least
        // one raster field.
        currentRasterfield = rasterFields.iterator().next();
        this.deleteAllVariantsOptionEnabledToRasterField = deleteAllVariantsOptionEnabledToRasterField;
        // The flag must be read before the entry is removed on the next line; in the reverse order
        // get would always return null.
        deleteAllVariantsOptionEnabled = this.deleteAllVariantsOptionEnabledToRasterField.get(currentRasterfield);
        this.deleteAllVariantsOptionEnabledToRasterField.remove(currentRasterfield);
        optionInEmptyVariantsOnly = resourceProvider.getResourceText(PreLayoutViewResId.DeleteFilledRasterFieldsConfirmDlg_InEmptyVariantsOnly);
        optionInAllVariants = resourceProvider.getResourceText(PreLayoutViewResId.DeleteFilledRasterFieldsConfirmDlg_InAllVariants);
    }

    @Override
    protected void handleFeedback(final IPEDialog.ButtonId buttonId) {
        if (IPEDialog.ButtonId.OK.equals(buttonId)) {
            // False when showCustom never ran or the option is unticked, which selects deletion in
            // empty variants only.
            boolean deleteAllAndUnplaceElements = opInAllVar != null && opInAllVar.getValue();
            interactionModel.deleteRasterFieldInEditableVariants(currentRasterfield, deleteAllAndUnplaceElements);
            // After the deletion the model is marked as needing a refresh and then the layout
            // model is rebuilt.
            interactionModel.setRefreshNeeded(true);
            interactionModel.updateLayoutModel();
        }
        // Runs for every button: the label created with propertyId in showCustom is looked up by
        // that id and removed from the group, so a later dialog does not find a leftover one.
        IPropertyData<?> propertyData = interactionModel.getPropertyData(propertyId);
        if (propertyData instanceof ILabelPropertyData lblPe) {
            interactionModel.removeFromGroup(groupId, lblPe);
        }
    }

    @Override
    protected String getMessage() {
        // Collects the variant keys of elements found in this raster field, limited to physical
        // variants of the document; stays empty when the query finds nothing or fails.
        ArrayList<KavKeyObj> variantsWithElement = new ArrayList<>();
        LayoutModel layoutModel = interactionModel.getLayoutModel();
        ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
        DokKeyObj dokKey = currentRasterfield.getDocumentKey();
        LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
        KatKeyObj projectKey = interactionModel.getKatKey();
        PrelayoutPage prelayoutPage = currentRasterfield.getParent();
        DpgKeyObj pageKey = prelayoutPage.getKey();
        ProData condProData = new ProData();
        // assign condition values to the fields
        condProData.setProkatkeyi(projectKey.getKatkeyi());
        // The NotEqual condition leaves out records whose type is the page kind, so only non-page
        // elements are matched.
        condProData.setProtyps(ElementKindEnum.KIND_PAGE.value, ConditionEnum.NotEqual);
        condProData.setProrfns(currentRasterfield.getRasterFieldNumber());
        // The stored page number is absolute: working page start plus the page's number, e.g. a
        // working page start of 10 and a page number of 3 give 13.
        condProData.setProsnei(layoutDocument.getWorkingPageFrom() + pageKey.getDpgsnrs()); // page number

        // load all elements from the database, filtered only according to the conditions above
        List<ProData> availableElementDataSets = new ArrayList<>();
        // A ComoException is only traced; the list then stays empty and the message carries no
        // variant groups.
        try {
            // catch the exceptions that may occur on the database
            availableElementDataSets = dataProvider.loadConditional(ProData.class,
                    List.of(condProData));
        } catch (ComoException ce) {
            Logger.APPLICATION.trace(ce);
        }
        if (!availableElementDataSets.isEmpty()) {
            // construct the list with the keys of the variants that contain information elements,
            // restricted to the physical variants of the document
            List<KavKeyObj> variantKeysOfElements = availableElementDataSets.stream().map(
                    proKey -> new KavKeyObj(proKey.getProkavkeyi())).toList();
            List<DokKeyObj> physDocumentVariantKeys =
                    layoutModel.getPhysicalDocumentVariants(dokKey.getDokkeyi());
            List<KavKeyObj> physDokVarkeys = physDocumentVariantKeys.stream().map(dK -> new KavKeyObj(dK
                    .getDokkavkeyi())).toList();
            // Keeps, in element order and with repeats, each element variant key that is also
            // among the document's physical variant keys.
            List<KavKeyObj> headElemVarKeys = variantKeysOfElements.stream().filter(
                    physDokVarkeys::contains).toList();
            variantsWithElement.addAll(headElemVarKeys);
        }

        // construct the list of variant groups associated to the found variants
        String variantGroupsForVariant =
                dataProvider.getVariantGroupsForVariantsAsString(dokKey, variantsWithElement, "|");

        String resourceText =
                resourceProvider.getResourceText(PreLayoutViewResId.DeleteFilledRasterFieldsConfirmDlg_Title);
        String rfaNumAsString = String.valueOf(currentRasterfield.getRasterFieldNumber());
        // The "[0]" placeholder in the title text is replaced by the raster field number, e.g.
        // field 7 gives "7", followed by a blank line and the variant group string.
        return resourceText.replace("[0]", rfaNumAsString) +
                "\n\n" + variantGroupsForVariant;
    }

    @Override
    protected ISimpleMessageData.MessageStyle getMessageStyle() {
        return ISimpleMessageData.MessageStyle.CUSTOM;
    }

    @Override
    protected List<IPEDialog.ButtonId> getButtons() {
        return Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL);
    }

    @Override
    protected void showCustom() {
        IPropertyData<?> propertyData = interactionModel.getPropertyData(propertyId);
        // A label still registered under propertyId means an earlier dialog was not closed; it is
        // logged and removed before the new content is built.
        if (propertyData instanceof ILabelPropertyData lblPe) {
            Logger.APPLICATION.error(
                    "There is already an opened dialog in WebLayout while trying to display another dialog: "
                            + lblPe.getValue());
            interactionModel.removeFromGroup(groupId, lblPe);
        }

        String msgStr = getMessage();
        java.util.List<IPEDialog.ButtonId> dlgBtns = getButtons();
        // One width shared by the group and each of its three entries so they line up.
        final int WIDTH = 650;

        // The top level group will contain all content added to the dialog.
        PropertiesGroup mainGroup = PropertiesGroup.createLayoutGroup("mainGroup", true);
        mainGroup.setUseSpacingBetweenItems(true);
        mainGroup.setWidth(WIDTH);

        // The first entry is the short info text. See method getMessage().
        final ILabelPropertyData txtPe = FACTORY.createLabelData(propertyId, msgStr);
        txtPe.setWidth(WIDTH);
        txtPe.setStyleName("mainText");
        mainGroup.addPropertyData(txtPe);

        // Option "In empty editable variants only", selected by default.
        final ITypedPropertyData<Boolean> opInEmptyVar = FACTORY.createBooleanData(
                DefaultPropertyId.valueOf("opInEmptyVar"));
        opInEmptyVar.setWidth(WIDTH);
        opInEmptyVar.setDefaultName(optionInEmptyVariantsOnly);
        // The empty-variants option starts selected and the all-variants option unselected, so
        // exactly one is ticked at first and OK starts out valid.
        opInEmptyVar.setValue(true);
        // Add as the second entry to main group.
        mainGroup.addPropertyData(opInEmptyVar);

        // Option "In all editable variants", not selected by default.
        this.opInAllVar = FACTORY.createBooleanData(DefaultPropertyId.valueOf("opInAllVar"));
        opInAllVar.setWidth(WIDTH);
        opInAllVar.setDefaultName(optionInAllVariants);
        opInAllVar.setValue(false);
        // A false flag makes the all-variants option read-only, so only the empty-variants choice
        // remains.
        if (deleteAllVariantsOptionEnabled != null) {
            opInAllVar.setReadOnly(!deleteAllVariantsOptionEnabled);
        }
        // Add as the third entry to main group.
        mainGroup.addPropertyData(opInAllVar);

        // The dialog is opened before the listener below exists, and handleFeedback is passed as
        // the button callback.
        IPopupWindowView dialog = simpleDialog.showCustomDialog(ResourceMgr.getInstance(locale).getText(
                PluginResId.Lago),
                mainGroup,
                dlgBtns,
                this::handleFeedback);

        // The two options exclude each other; OK is only enabled when exactly one of them is selected.
        IPropertyChangeListener cBListener = (event) -> {
            // Ticking one option while the other is ticked clears the other, e.g. ticking
            // all-variants while empty-only is set clears empty-only and gives false XOR true =
            // true, so OK stays enabled; unticking the only ticked option gives false XOR false =
            // false and disables OK.
            boolean condition = false;
            if (event != null && event.isValueChanged() && event.getSource() == opInEmptyVar && opInEmptyVar
                    .getValue() && opInAllVar.getValue()) {
                opInAllVar.setValue(false);
                condition = opInEmptyVar.getValue() ^ opInAllVar.getValue();
            } else if (event != null && event.isValueChanged() && event.getSource() == opInAllVar && opInAllVar
                    .getValue() && opInEmptyVar.getValue()) {
                opInEmptyVar.setValue(false);
                condition = opInEmptyVar.getValue() ^ opInAllVar.getValue();
            } else {
                condition = opInEmptyVar.getValue() ^ opInAllVar.getValue();
            }
            // The XOR result is applied to OK after every change event, including null or
            // unchanged events handled by the else branch.
            dialog.setEnabled(IPEDialog.ButtonId.OK, condition);
        };
        opInEmptyVar.addPropertyChangeListener(cBListener);
        opInAllVar.addPropertyChangeListener(cBListener);
        // Registers the label under groupId; handleFeedback and later showCustom calls find it
        // again through propertyId.
        interactionModel.addToGroup(groupId, txtPe);
    }

    @Override
    protected IPEDialog.ButtonId getDefaultButton() {
        // Cancel, not OK, is reported as the default button of this dialog.
        return IPEDialog.ButtonId.CANCEL;
    }

}
