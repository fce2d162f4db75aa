/*
 * Builds the proof module's objects on request. Each public getter passes a PROVIDER constant to
 * getObjectProvider and casts the result. That method creates a new object on every call and
 * caches none. It uses masterAccessor, sid, user and locale inherited from
 * SharedDataProviderManager. The cursor factory and REST URL come from the PaladinoContext
 * singleton.
 */
package com.drasalor.paladino.core.modules.proof.provider;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentsDataProvider;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.shared.provider.SharedDataProviderManager;

public class ProofDataProviderManager extends SharedDataProviderManager {

  /**
   * Keys known to getObjectProvider; a new constant needs a matching case there or it reaches the
   * default and throws.
   */
  private static enum PROVIDER {
    CORRECTION_DOCUMENTS, CORRECTION_DOCUMENTS_MODEL,
    ;
  }

  private final ModelConfigurationAccessor configurationAccessor;
  private final IPopupWindowCreator popupWindowCreator;
  private UicConfigModel uicModel;

  public ProofDataProviderManager(final ModelConfigurationAccessor configurationAccessor, final PaladinoSessionModel sessionModel,
      final UicConfigModel uicModel, final IPopupWindowCreator popupWindowCreator) {
    super(sessionModel);
    this.configurationAccessor = configurationAccessor;
    this.uicModel = uicModel;
    this.popupWindowCreator = popupWindowCreator;
  }

  public CorrDocumentsDataProvider getCorrDocumentsDataProvider() {
    return (CorrDocumentsDataProvider) getObjectProvider(PROVIDER.CORRECTION_DOCUMENTS);
  }

  public CorrDocViewModelFacade getCorrDocumentsModel() {
    return (CorrDocViewModelFacade) getObjectProvider(PROVIDER.CORRECTION_DOCUMENTS_MODEL);
  }

  /**
   * Callers holding an earlier result keep their own instance, because repeated calls never return
   * the same object.
   */
  private Object getObjectProvider(final PROVIDER type) {
    switch (type) {
    case CORRECTION_DOCUMENTS:
      return new CorrDocumentsDataProvider(PaladinoContext.getInstance().getCursorFactory(), masterAccessor,
          PaladinoContext.getInstance().getRestServiceUrl(), sid, locale, new Cache());
    case CORRECTION_DOCUMENTS_MODEL:
      final CorrDocViewModelFacade facade = new CorrDocViewModelFacade(configurationAccessor, masterAccessor, user,
          PaladinoContext.getInstance().getRestServiceUrl(), locale, uicModel, popupWindowCreator);
      // create() runs before the facade is returned, so callers receive it ready for the methods
      // that read its model.
      facade.create();
      return facade;
    default:
      throw new IllegalArgumentException("The provider with type=" + type + " has no appropriate object to be instantiated.");
    }
  }

}
