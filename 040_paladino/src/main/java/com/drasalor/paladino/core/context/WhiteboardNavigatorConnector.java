/*
 * Bridges whiteboard navigation to Paladino's module views: opening documents first switches to
 * the Whiteboard view, then hands the kty key and document keys to that view's presenter.
 */
package com.drasalor.paladino.core.context;

import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.navigationhelper.WhiteboardNavigator;
import com.drasalor.paladino.core.modules.common.views.ContextData;
import com.drasalor.paladino.core.modules.common.views.EContext;
import com.drasalor.paladino.core.modules.shared.view.EContentViewType;

import java.util.List;

public class WhiteboardNavigatorConnector implements WhiteboardNavigator.IWhiteboardNavigatorConnector {

    private final IModuleNavigator moduleNavigator;

    public WhiteboardNavigatorConnector(final IModuleNavigator moduleNavigator) {
        this.moduleNavigator = moduleNavigator;
    }

    @Override
    public void openDocuments(final KtyKeyObj ktyKey, List<DokKeyObj> dokKeys) {
        this.moduleNavigator.navigateTo(LAGOViewsEnum.Whiteboard.name());
        // The presenter comes from the map set on the current thread through
        // PaladinoLagoContext.setPresenter; with no map, or no Whiteboard entry in it, this throws
        // a NullPointerException.
        PaladinoLagoContext.getPresenter(LAGOViewsEnum.Whiteboard).switchContext(EContext.ADD_DOCUMENTS_TO_LAYOUT_VIEW,
                new ContextData(EContentViewType.Documents, ktyKey.getKtykeyi(), dokKeys, null));
    }
}
