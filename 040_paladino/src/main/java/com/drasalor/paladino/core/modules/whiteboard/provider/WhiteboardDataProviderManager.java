/*
 * Session-scoped factory for whiteboard providers, built on SharedDataProviderManager. Layout
 * model facades are built new on each request. The whiteboard data provider is created on first
 * request and then reused from an enum-keyed map, taking user, locale, SID and project type from
 * the inherited session accessors.
 */
package com.drasalor.paladino.core.modules.whiteboard.provider;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.layout.WhiteboardDataProvider;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.shared.provider.SharedDataProviderManager;
import com.drasalor.paladino.core.modules.whiteboard.provider.layout.LayoutModelFacade;

import java.util.EnumMap;
import java.util.Map;

public class WhiteboardDataProviderManager  extends SharedDataProviderManager{
  private final ModelConfigurationAccessor configurationAccessor;
  private final Map<PROVIDER, Object> providers;
  
  public WhiteboardDataProviderManager(final ModelConfigurationAccessor configurationAccessor, 
      final PaladinoSessionModel sessionModel) {
    super(sessionModel);
    this.configurationAccessor = configurationAccessor;
    this.providers = new EnumMap<PROVIDER, Object>(PROVIDER.class);
  }
  
  /**
   * Each call returns a new facade, already set up by create(), wired with the document variant
   * filter and LFS client from the PaladinoContext singleton. The sessionModel argument is passed
   * on as given, independently of the one given to the constructor.
   */
  public LayoutModelFacade getLayoutModel(final WhiteboardPrelayoutViewModeEnum mode, final PaladinoSessionModel sessionModel, 
      final IPopupWindowCreator messageDlgCreator, final KatKeyObj projectKey) {
    
    final LayoutModelFacade facade = new LayoutModelFacade(configurationAccessor, mode, 
        sessionModel, messageDlgCreator, PaladinoContext.getInstance().getDocumentVariantFilter(),
        PaladinoContext.getInstance().getLFSClient(), projectKey);
    facade.create();
    return facade;
  }
  
  public WhiteboardDataProvider getWhiteboardDataProvider() {
    return (WhiteboardDataProvider)getDataProvider(PROVIDER.WHITEBOARD);
  }

  /**
   * computeIfAbsent builds the provider only on the first call for a type, so the cached instance
   * keeps the user, locale and SID read at that moment. Types without a factory throw
   * ComoRuntimeException and leave the map unchanged.
   */
  private Object getDataProvider(final PROVIDER providerType) {
    return providers.computeIfAbsent(providerType, k-> {
      if(k==PROVIDER.WHITEBOARD) {
        return new WhiteboardDataProviderImpl(getUser(), getLocale(), getSID(), new KtyKeyObj(getProjectType()));
      } else { 
        throw new ComoRuntimeException("Unsupported data provider type."); 
      }
    });
  }

  
  private enum PROVIDER{WHITEBOARD}
}
