/*
 * A certificate-document model for proof views. It wraps a ProofDocumentBridgeModel over the same
 * documents and catalog and hands that inner model the same configuration id it reports itself.
 * Configuration runs first through the parent and then through the inner document model, which
 * never gets permission to override its children's properties.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.Collection;
import java.util.Locale;

public class ProofCertDocumentBridgeModel extends DocumentCertModel {

    
    public final IConfigurableUiItem modelId;
    
    public ProofCertDocumentBridgeModel(IEditDocDataProvider dataAccessorHelper, Locale locale, KatKeyObj cKatKeyObj, Collection<DokKeyObj> docsToEdit, IConfigurableUiItem modelId) {
        super(dataAccessorHelper.getSquinchModelDbAccLfc(), locale, docsToEdit);
        this.modelId = modelId;
        // The inner model gets no page version key and does not load assigned elements.
        setDocumentModel(new ProofDocumentBridgeModel(dataAccessorHelper, locale, docsToEdit, cKatKeyObj, null, false, modelId));
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return modelId;
    }

    @Override
    public void configure(IModelConfiguration configuration, UicConfigModel uicModel, boolean allowOverrideChildrenProperties) {
        super.configure(configuration, uicModel, allowOverrideChildrenProperties);
        getDocumentModel().configure(configuration, uicModel, false);
    }
    
}
