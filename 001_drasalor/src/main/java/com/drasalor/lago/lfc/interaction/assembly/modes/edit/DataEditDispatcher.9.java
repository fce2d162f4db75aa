package com.drasalor.lago.lfc.interaction.assembly.modes.edit;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.frameworks.structureddata.DefaultComposedRowKeyAccessor;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.ArticleContextDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class DataEditDispatcher extends ArticleContextDispatcher implements IPEActionListener<PropertiesGroupActionEvent> {
    public static final IPropertyId ID_ARTICLES_HEADVARIANT_ONLY;
    public static final IPropertyId ID_ARTICLE_EDIT_IN_ALL_VARIANTS;
    public static final IPropertyId ID_ARTICLE_LINKS_CATEGORY;
    private static final Integer ARTICLE_LINKS_NONE;
    /**
     * Stays at ARTICLE_LINKS_NONE until createArticleLinksCategoryPopup reads a saved user
     * setting.
     */
    private Integer currentArticleLinksCategory = ARTICLE_LINKS_NONE;

    private IListPropertyData<Script> calculatorScriptEditor;
    private ITypedPropertyData<Boolean> articlesHeadVariantOnlyCheckbox;
    private List<ProKeyObj> currentElementVariantKeys;
    protected final Map<TypedKey, ScriptAssignment> currentLoadedScriptAssignments;
    protected boolean isReadOnly;

    public enum DirtySection {
        CALCULATOR,
        REFERENCED,
        ARTICLEDETAILS,
        ARTICLEPROPS,
        ELEMENTS,
        PRICE
    }

    /**
     * A key whose variant field is above zero is kept as is. Any other key is replaced by one
     * clone per editable variant of the current document, so a document with no editable variants
     * drops that key entirely.
     */
    private <T extends DataSetKey> List<T> variantizeSelection(List<T> keys, int variantKeyInd) {
        List<T> variantized = new ArrayList<>();

        for (T key : keys) {
            if (key.getNumericField(variantKeyInd) > 0) {
                variantized.add(key);
            } else {
                List<KavKeyObj> editableVariantsOfContext =
                        model.getDataProvider().getEditableVariantsOfContext(model.getCurrentDocumentKey().getDokkeyi(),
                        LagoDbObjType.DBOBJTYPE_DOK);
                for (KavKeyObj variant : editableVariantsOfContext) {

                    @SuppressWarnings("unchecked")
                    T clone = (T) key.clone();
                    clone.setNumericField(variantKeyInd, variant.getKavkeyi());
                    variantized.add(clone);
                }
            }
        }

        return variantized;
    }

    /**
     * Only a variant field of exactly 0 is expanded, here from the rows whose parent key equals
     * the selected row key. A null list yields an empty result and "-1" rows are skipped. Direct
     * keys come first and expanded keys follow, e.g. [A(v=0), B(v=3)] with children A1, A2 gives
     * [B, A1, A2].
     */
    @SuppressWarnings("unchecked")
    private static <T extends DataSetKey> List<T> getSelectedAndVariantizedKeys(List<String> rowKeys, Class<T> keyClass,
                                                                                int variantKeyInd, List<StructuredDataTO> allRows) {
        List<T> keys = new ArrayList<>();

        if (rowKeys == null) return keys;

        List<String> variantizedRows = new ArrayList<>();

        for (String rowKey : rowKeys) {
            if ("-1".equals(rowKey)) continue;

            T dataSetKey = (T) DefaultComposedRowKeyAccessor.fromString(rowKey, keyClass);
            if (dataSetKey.getNumericField(variantKeyInd) == 0) {
                for (StructuredDataTO row : allRows) {
                    if (rowKey.equals(row.getParentKey())) {
                        variantizedRows.add(row.getKey());
                    }
                }
            } else {
                keys.add(dataSetKey);
            }
        }

        for (String rowKey : variantizedRows) {
            T dataSetKey = (T) DefaultComposedRowKeyAccessor.fromString(rowKey, keyClass);
            keys.add(dataSetKey);
        }

        return keys;
    }

    private IPopupPropertyData<Integer> createArticleLinksCategoryPopup() {
        IPopupPropertyData<Integer> linksPopup =
                model.getPropertyDataFactory().createPopupPropertyData(ID_ARTICLE_LINKS_CATEGORY, Integer.class);
        List<IPropertyOption<Integer>> optionsList = new ArrayList<>();
        // A load failure is logged and rethrown unchecked, so the popup is never built with a
        // partial option list.
        try {
            for (LcaData data : model.getDataProvider().getArticleLinksCategories())
                optionsList.add(new PropertyOption<Integer>(data.getLcabezc(), data.getLcakeyi()));
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException("Error during loading the article links categories", e);
        }
        // Options are sorted with the locale comparator first, and the "none" entry is inserted at
        // index 0 afterwards, so it always stays on top.
        Collections.sort(optionsList,
                new PropertyOptionComparator<Integer>(new CMComparator(model.getDataProvider().getLocale())));
        optionsList.add(0, new PropertyOption<Integer>(
                model.getDataProvider().getResourceText(AssemblyBridgeResId.ArticleLinks_None, "<None>"),
                ARTICLE_LINKS_NONE));
        linksPopup.setPropertyOptions(optionsList);
        Map<String, String> settings = model.getDataProvider().getUserSettings(AssemblyMode.DATA_EDIT);
        // A saved setting overrides the field's value; a non-numeric setting makes parseInt throw
        // NumberFormatException.
        if (settings.containsKey(ID_ARTICLE_LINKS_CATEGORY.getPropertyId())) {
            currentArticleLinksCategory = Integer.parseInt(settings.get(ID_ARTICLE_LINKS_CATEGORY.getPropertyId()));
        }
        linksPopup.setValue(currentArticleLinksCategory);
        linksPopup.addPropertyChangeListener(this);
        linksPopup.setDefaultName(
                model.getDataProvider().getResourceText(AssemblyBridgeResId.Label_ShowArticleLinksText, "Show linked articles"));

        return linksPopup;
    }

    private ITypedPropertyData<Boolean> createArticlesHeadVariantOnlyCheckbox() {
        ITypedPropertyData<Boolean> data = model.getPropertyDataFactory().createBooleanData(ID_ARTICLES_HEADVARIANT_ONLY);
        boolean value = false;

        // A missing or null setting leaves the checkbox unticked.
        Map<String, String> settings = model.getDataProvider().getUserSettings(AssemblyMode.DATA_EDIT);
        if (settings.containsKey(ID_ARTICLES_HEADVARIANT_ONLY.getPropertyId())) {
            String tempStr = settings.get(ID_ARTICLES_HEADVARIANT_ONLY.getPropertyId());
            if (tempStr != null) {
                value = Boolean.valueOf(tempStr);
            }
        }

        data.setValue(value);
        data.addPropertyChangeListener(this);
        data.setDefaultName(model.getDataProvider()
                .getResourceText(AssemblyBridgeResId.Label_ArticleHeadVariantOnly, "Show headvariant only"));

        return data;
    }

    /**
     * With no saved setting, this checkbox is read-only unless the head-variant-only checkbox is
     * ticked. That checkbox must be created first, and its value must not be null, or the unboxing
     * fails. With a saved setting, read-only is left as it is.
     */
    private ITypedPropertyData<Boolean> createArticleEditInAllVariantsCheckbox() {
        ITypedPropertyData<Boolean> data = model.getPropertyDataFactory().createBooleanData(ID_ARTICLE_EDIT_IN_ALL_VARIANTS);
        boolean value = false;

        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        final Map<String, String> settings = dataProvider.getUserSettings(AssemblyMode.DATA_EDIT);
        final String propertyId = ID_ARTICLE_EDIT_IN_ALL_VARIANTS.getPropertyId();
        if (settings.containsKey(propertyId)) {
            String tempStr = settings.get(propertyId);
            value = tempStr != null && Boolean.valueOf(tempStr);
        } else {
            data.setReadOnly(!articlesHeadVariantOnlyCheckbox.getValue());
        }

        data.setValue(value);
        data.addPropertyChangeListener(this);
        final String resourceText = dataProvider.getResourceText(AssemblyBridgeResId.Label_ArticleEditInAllVariants,
                "Write changes to all variants");
        data.setDefaultName(resourceText);
        return data;
    }

    /**
     * The dirty checks all run before resetDirtyStateSections; resetting earlier would make them
     * skip every reload. ELEMENTS triggers both the element reload and the article/price update.
     */
    @Override
    public void handleRefreshedContent(boolean isAfterSave) {
        if (isSectionDirty(DirtySection.CALCULATOR)) {
            initCalculatorScriptAssignmentEditor();
        }

        if (isSectionDirty(DirtySection.ELEMENTS)) {
            initElementDetailsProperties(currentElementVariantKeys);
        }

        if (isSectionDirty(DirtySection.ELEMENTS) || isSectionDirty(DirtySection.ARTICLEDETAILS)
                || isSectionDirty(DirtySection.ARTICLEPROPS)) {
            updateArticleAndPriceChanges();
        }

        if (isSectionDirty(DirtySection.PRICE)) {
            clearPriceTablePropertyData();
            applyPriceChanges();
        }

        // Flags are cleared before elementContextChangedImpl runs, so anything it marks dirty
        // stays dirty for the next refresh.
        resetDirtyStateSections();

        elementContextChangedImpl(model.getCurrentElementKeys());
    }

    /**
     * Looks only at the first map entry. An empty map, a null assignment or a missing editor all
     * give false here, whereas isSameScriptAssignment treats an empty map as a match.
     */
    protected boolean hasSameAssignmentScriptSize() {
        final Optional<Map.Entry<TypedKey, ScriptAssignment>> optEntry =
                currentLoadedScriptAssignments.entrySet().stream().findFirst();

        if (optEntry.isPresent()) {
            final Map.Entry<TypedKey, ScriptAssignment> entry = optEntry.get();
            final ScriptAssignment scriptAssignment = entry.getValue();
            if (scriptAssignment != null) {
                final ScriptCascade scriptCascade = scriptAssignment.getCascade();
                final List<Script> cascadeScripts = scriptCascade.getScripts();
                if (calculatorScriptEditor != null) {
                    return cascadeScripts.size() == calculatorScriptEditor.getValue().size();
                }
            }
        }

        return false;
    }

    /**
     * The method compares the assigned cascade of scripts with the
     * cascade that is represented in the GUI (calculatorScriptEditor).
     *
     * @return
     * <ul>
     * <li><code>true</code> if the assigned cascade of scripts matches the cascade of scripts that is currently represented by the UI.</li>
     * <li><code>false</code> if the above statement is <code>false</code>.</li>
     * </ul>
     *
     * When there are no script assigments, the method returns <code>true</code>,
     * since the cascade should be empty at that point.
     */
    protected boolean isSameScriptAssignment() {
        // Only the first map entry is compared, index by index over the editor's length. A shorter
        // assigned cascade makes get throw, and the catch turns that into false. Extra assigned
        // scripts beyond the editor's length are ignored, so a full match also needs
        // hasSameAssignmentScriptSize. A null assignment value falls through to true.
        final Optional<Map.Entry<TypedKey, ScriptAssignment>> optEntry =
                currentLoadedScriptAssignments.entrySet().stream().findFirst();

        if (optEntry.isPresent()) {
            final Map.Entry<TypedKey, ScriptAssignment> entry = optEntry.get();

            try {
                final ScriptAssignment scriptAssignment = entry.getValue();
                if (scriptAssignment != null) {
                    final ScriptCascade assignedScriptCascade = scriptAssignment.getCascade();
                    final List<Script> assignedScripts = assignedScriptCascade.getScripts();

                    if (calculatorScriptEditor == null) return false;

                    for (int idx = 0; idx < calculatorScriptEditor.getValue().size(); idx++) {
                        final Script currentAssignedScript = calculatorScriptEditor.getValue().get(idx);
                        final Script scriptToVerify = assignedScripts.get(idx);

                        if (!currentAssignedScript.equals(scriptToVerify)) {
                            return false;
                        }
                    }

                    return true;
                }
            } catch (Throwable t) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void modelChanged(ModelChangeEvent modelChangeEvent) {
        final ModelChangeEvent.ModelChangeType modelChangeType = modelChangeEvent.getType();
        switch (modelChangeType) {
        case PROPERTIES_CHANGED:
            final PEPropertyChangeEvent propertyChangeEvent = modelChangeEvent.getPropertyChangeEvent();
            // Property ids are compared by reference, so only that constant instance is filtered
            // out.
            if (propertyChangeEvent.getSource().getId() == AssemblyPricePlanningPropertyId.ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR) {
                break; /* no handling for the script assignments needed */
            }

            propertyChanged(propertyChangeEvent);
            break;
        default:
            break;
        }

    }

    public void handleBridgeFieldsState() {
        // Both states are captured before any read-only change is applied, so they reflect the
        // editability and visibility from before changeBridgeGroupsEditability.
        storeCurrentEditabilityState();
        storeCurrentVisibilityState();

        if (isReadOnly) {
            changeBridgeGroupsEditability();
        }
    }


    public boolean isReadOnly() {
        return isReadOnly;
    }
}
