/*
 * A document model for proof views with two construction modes: one edits existing documents, the
 * other creates a new document from catalog defaults. Both modes pass false as the last parent
 * argument. When the data provider reports workflow as enabled, each mode attaches a
 * ProofWobBridgeModel built with the same configuration id that getModelConfigurationId returns.
 * Existing documents reach that workflow model as document-type typed keys, while a new document
 * passes the template's key, if there is one, plus its variant keys.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class ProofDocumentBridgeModel extends DocumentModel {

    public final IConfigurableUiItem MODEL_ID;

    /**
     * Creates DocModel.
     *
     * @param pavKeyObj optional parameter that is used along with
     * loadAssignedElements to display the elements that has been assigned to
     * the given document pages.
     */
    public ProofDocumentBridgeModel(IEditDocDataProvider dataProvider, Locale locale, Collection<DokKeyObj> docDatas, KatKeyObj cKatKeyObj, PavKeyObj pavKeyObj, boolean loadAssignedElements, IConfigurableUiItem MODEL_ID) {
        super(dataProvider, locale, docDatas, cKatKeyObj, pavKeyObj, loadAssignedElements, false);
        this.MODEL_ID = MODEL_ID;

        // Turns the primary keys of the documents loaded by the parent constructor into
        // document-type typed keys for the workflow model.
        TypedKey[] keysArr = TypedKey.createTypedKeys(DataSetHelper.getPrimaryKeyArr(getOriginalDocuments(), DokKeyObj.class), LagoDbObjType.DBOBJTYPE_DOK);
        if (dataProvider.isWorkflowEnabled()) {
            // The catalog key is taken from the first original document rather than from
            // cKatKeyObj, so at least one document must be loaded when workflow is enabled.
            setWobModel(new ProofWobBridgeModel(dataProvider.getEditWobDataProvider(), Arrays.asList(keysArr), locale, IF.getPropertyDataFactory(), new KatKeyObj(getOriginalDocuments().get(0).getDokkatkeyi()), MODEL_ID));

        }
    }

    /**
     * Creates new DocModel.
     */
    public ProofDocumentBridgeModel(IEditDocDataProvider dataProvider, Locale locale, KatKeyObj cKatKeyObj, KavKeyObj[] defaultVariants, StrKeyObj defaultSection, DokKeyObj docTemplate, ConfigurableUiItem MODEL_ID) throws ComoException {

        // The parent builds the new-document state from these settings, and the variants and
        // template document read below come from it.
        super(dataProvider, locale, new DocumentModel.NewModeSettings(cKatKeyObj, defaultVariants, defaultSection, docTemplate), false);
        this.MODEL_ID = MODEL_ID;

        if (dataProvider.isWorkflowEnabled()) {
            // Collects keys for the variants of the new document so the workflow model receives
            // each of them.
            List<KavKeyObj> kavkeys = new ArrayList<>();
            for (KavData kavData : getVariants()) {
                kavkeys.add(kavData.createKeyObj());
            }
            // Without a template document the workflow model receives a null document key.
            TypedKey docKey = null;
            if (getTemplateDocument() != null) {
                docKey = TypedKey.createKey(getTemplateDocument().createKeyObj());
            }
            setWobModel(new ProofWobBridgeModel(dataProvider.getEditWobDataProvider(), WorkflowObjType.DBOBJTYPE_DOK, docKey, kavkeys, locale, IF.getPropertyDataFactory(), cKatKeyObj, MODEL_ID));
        }
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return MODEL_ID;
    }

}
