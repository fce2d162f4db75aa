/*
 * Builds a Settings instance from the "LAGO" configuration through the given accessor. Key
 * definitions come from ExternalKeyDefLoader, and the flags and customer name come from
 * AccessorBuddy, all with the same error handler. The catalog type key is ignored.
 */
package com.drasalor.lago.lfc.pickup.element;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDefLoader;
import com.drasalor.lago.lfc.pickup.config.IConfigErrorHandler;
import com.drasalor.lago.lfc.pickup.tools.AccessorBuddy;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
* Loads element pickup settings from the configuration.
*/
public final class SettingsLoader {

	
	/**
	 * Rethrows every reported configuration error, so with this handler the first bad entry aborts
	 * load().
	 */
	private static final class DefaultErrorHandler implements IConfigErrorHandler {

		public void handleError(String configuration, String section, String tag, ComoException error)
			throws ComoException {
			throw error;
		}
		
	}
	
	
	private SettingsLoader() {		
	}
	
	
    /**
    * Loads settings from configuration "LAGO", sections "ElementPickup" and "Admin".
    * @param catalogTypeKey not used.
    * @param configAccessor the configuration accessor.
    * @param errorHandler the eventual error handler.
    */
    public static Settings load(KtyKeyObj catalogTypeKey, IAccessor configAccessor,
        IConfigErrorHandler  errorHandler) throws ComoException {
		// A null handler means strict loading through DefaultErrorHandler.
		if (errorHandler == null) {
			errorHandler = new DefaultErrorHandler();
		}
        ExternalKeyDef articleKey = ExternalKeyDefLoader.loadArticleKeyElePickupSetting(configAccessor, errorHandler);
        ExternalKeyDef copyFieldsSettingsCat = ExternalKeyDefLoader.loadCopyFieldsSettingsCat(configAccessor, errorHandler);
        ExternalKeyDef copyFieldsSettingsId = ExternalKeyDefLoader.loadCopyFieldsSettingsId(configAccessor, errorHandler);
        boolean isUpdateAlreadyCopiedElements = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", 
        	"ElementPickup", "UpdateAlreadyCopiedElements", Settings.DefaultUpdateAlredyCopiedElements);
        // No default is passed here. If the lookup yields null, the Settings constructor
        // substitutes DefaultCustomer.
        String customer = AccessorBuddy.getValue(configAccessor, errorHandler, "LAGO", "Admin", "Customer");
        boolean isCopyGroupElementsAndAssign = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", 
        	"ElementPickup", "CopyGroupElementsAndAssign", Settings.DefaultCopyGroupElementsAndAssign);
        // The two filter modes are passed as null, so Settings falls back to ASSIGNED and
        // NONECOMPONENTS. They are never read from the configuration.
        return new Settings(articleKey, copyFieldsSettingsCat, copyFieldsSettingsId, 
			isUpdateAlreadyCopiedElements, customer, null, null, isCopyGroupElementsAndAssign);
    }
    
    
}
