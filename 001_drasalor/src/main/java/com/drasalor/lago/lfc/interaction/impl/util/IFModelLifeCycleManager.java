/*
 * Connects property-editor models to their stored configurations. init fetches a configuration by
 * model id and registers it with the model, and configure reapplies a registered configuration.
 * dispose writes the model back into its configuration and persists it, then disposes the model
 * and drops the entry. The methods are synchronized because they share the registeredModels map.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;

import java.util.HashMap;
import java.util.Map;

public class IFModelLifeCycleManager {

   private final ModelConfigurationAccessor modelConfigurationAccessor;
   /**
    * Keyed by model instance through IPEModel's equals and hashCode, so a model must stay the same
    * key from init to dispose.
    */
   private final Map<IPEModel, IModelConfiguration> registeredModels;
   private UicConfigModel uicModel;

   public IFModelLifeCycleManager(ModelConfigurationAccessor configurationAccessor, UicConfigModel uicModel) {
      this.modelConfigurationAccessor =  configurationAccessor;
      this.registeredModels = new HashMap<IPEModel, IModelConfiguration>();
      this.uicModel = uicModel;
   }

   public synchronized void init(IPEModel model, String modelId) {
      IModelConfiguration modelConfiguration = modelConfigurationAccessor.getModelConfiguration(modelId, false);
      registeredModels.put(model, modelConfiguration);
      // Configuration is applied both before and after init, so it is in place while init runs and
      // is applied again over whatever init sets up.
      model.configure(modelConfiguration, uicModel, false);
      model.init();
      model.configure(modelConfiguration, uicModel, false);
   }

   public synchronized void configure(IPEModel model) {
      IModelConfiguration modelConfiguration = registeredModels.get(model);
      // Models that were never passed to init are left unchanged.
      if (modelConfiguration != null) {
         model.configure(modelConfiguration, uicModel, false);
      }
   }

   public synchronized void dispose(IPEModel model) {
      IModelConfiguration modelConfiguration = registeredModels.get(model);
      if (modelConfiguration != null) {
         // The configuration is first updated from the model and only then written.
         modelConfigurationAccessor.updateModelConfiguration(modelConfiguration, model);
         modelConfigurationAccessor.writeModelConfiguration(modelConfiguration);
      }
      // Disposal and removal happen even for unregistered models.
      model.dispose();
      registeredModels.remove(model);
   }

}
