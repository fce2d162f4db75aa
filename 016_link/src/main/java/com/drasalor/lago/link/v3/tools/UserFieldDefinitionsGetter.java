/*
 * Looks up one user field definition by numeric id through the injected provider and converts it
 * to an API model together with the cached master data.
 */
package com.drasalor.lago.link.v3.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.customfield.CustomFieldApiModel;
import com.drasalor.lago.link.v3.model.customfield.CustomFieldApiModelConverter;

public class UserFieldDefinitionsGetter {
    final IUserFieldsDefinitionProvider definitionProvider;
    final MasterDataCache masterDataCache;

    public UserFieldDefinitionsGetter(final IUserFieldsDefinitionProvider definitionProvider, final MasterDataCache masterDataCache) {
        this.definitionProvider = definitionProvider;
        this.masterDataCache = masterDataCache;
    }

    /**
     * Wraps the id in the default field id type that the provider takes; whatever the provider
     * returns is handed to the converter unchanged.
     */
    public CustomFieldApiModel getUserField(final int fieldId) throws ComoException {
        return CustomFieldApiModelConverter.toApiModel(masterDataCache, definitionProvider.getUserfieldDefinition(new CommonTools.DefaultFieldId(fieldId)));
    }
}
