/*
 * Bundles the configuration services one user's views need. The constructor builds a database
 * storage accessor on the given cursor factory. It gets the model configuration accessor for the
 * user through that storage accessor, and creates a preferences data provider for the same user
 * and cursor factory. Structured-data writes are persisted with a follow-up write() only when the
 * first call reports success. Reads and model configuration calls pass straight through, and
 * getters expose the underlying objects for operations this class does not wrap.
 */
package com.drasalor.lago.views.settings;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.PreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.views.util.IUserSettingsAccessor;

public class IFConfigurationAccessor {

    private final ModelConfigurationAccessor configurationAccessor;
    private final IUserSettingsAccessor      userSettingsAccessor;
    private final CMCursorFactory            cursorFactory;
    private final DBStorageAccessor          dbStorageAccessor;
    private final IPreferencesModelDataProvider          preferencesModelDataProvider;

    public IFConfigurationAccessor (String userName, CMCursorFactory cursorFactory, IUserSettingsAccessor userSettingsAccessor) {
        this.cursorFactory = cursorFactory;
        // Must be created before the getInstance call below, which receives it as its storage
        // backend.
        dbStorageAccessor = new DBStorageAccessor(this.cursorFactory);
        configurationAccessor = ModelConfigurationAccessor.getInstance(
                userName, dbStorageAccessor);
        this.userSettingsAccessor = userSettingsAccessor;
        preferencesModelDataProvider = new PreferencesModelDataProvider(this.cursorFactory, userName);
    }

    public boolean writeStructuredDataConfiguration (
            ModelConfigurationAccessor.StructuredDataConfiguration configuration) {
        final boolean result = configurationAccessor.writeStructuredDataConfiguration(configuration);
        // write() runs only when writeStructuredDataConfiguration returned true, so a rejected
        // configuration is not persisted and false reaches the caller.
        if (result) {
            configurationAccessor.write();
        }
        return result;
    }
    
    public ModelConfigurationAccessor.StructuredDataConfiguration getStructuredDataConfiguration(String tableId) {
        return configurationAccessor
                .getStructuredDataConfiguration(tableId);
    }
    
    public IModelConfiguration getModelConfiguration(String modelId, boolean mayMiss) {
        // The middle argument is fixed to false here, so callers of this method can choose only
        // mayMiss.
        return configurationAccessor.getModelConfiguration(modelId, false, mayMiss);
    }
    
    public void writeModelConfiguration(String modelId, IPEModel model) {
        configurationAccessor.writeModelConfiguration(modelId, model);
    }

    public IUserSettingsAccessor getUserSettingsAccessor() {
        return userSettingsAccessor;
    }

    public ModelConfigurationAccessor getConfigurationAccessor () {
        return configurationAccessor;
    }

    public IPreferencesModelDataProvider getPreferencesModelDataProvider () {
        return preferencesModelDataProvider;
    }
}
