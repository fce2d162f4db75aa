/*
 * Gives out a ModelConfigurationAccessor for a user, backed by database storage over the inherited
 * cursor factory.
 */
package com.drasalor.paladino.core.modules.shared.view;

import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.paladino.core.context.AbstractPaladinoContextDataProvider;

public class ModuleConfigurationDataProviderImpl  extends AbstractPaladinoContextDataProvider
{ 
    public  ModelConfigurationAccessor getConfigurationAccessor(String userName)
    {
         // A new DBStorageAccessor is built on each call and passed to getInstance with the user
         // name.
         return ModelConfigurationAccessor.getInstance(userName, new DBStorageAccessor(getCursorFactory()));
    }
}
