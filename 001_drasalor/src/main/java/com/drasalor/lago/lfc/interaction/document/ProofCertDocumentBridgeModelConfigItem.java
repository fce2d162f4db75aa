/*
 * Declares the configurable UI items of the proof certificate document view. The annotated factory
 * returns a lambda that ignores its master data accessor and catalog type key and always returns
 * the same two items. The first is an action that shows the certificate documents group, and the
 * second is that group itself.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DocumentsGroupViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public class ProofCertDocumentBridgeModelConfigItem {

    public static final IConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PROOF_DOC_BRIDGE;

    @ConfigurableUII(view = "ProofCertDocumentBridgeModel")
    public static IConfigurationModel getConfigurationModel() {

        // Neither lambda argument is used, so every catalog type gets an identical list.
        return (masterDataAccessor, ktyKeyObj) -> {
            List<IConfigurableUiItem> infoProperties = new ArrayList<>();
            //group cert docs
            ModelPropertyConfigItem groupCertificates = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_CERTIF_DOCS"), DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName,
                    ConfigurableUiItem.SUBGROUP_PROOF_DOC_BRIDGE);
            // The action's id is built from the model id, the ShowGroup name and the group's id
            // suffix. The action also takes the group item itself as its last argument.
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GROUP_CERTIF_DOCS"), CommonResourcesResId.ShowGroup,
                    groupCertificates));
            infoProperties.add(groupCertificates);

            return infoProperties;
        };
    }

}
