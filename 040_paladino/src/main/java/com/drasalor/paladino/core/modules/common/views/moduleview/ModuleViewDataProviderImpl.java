/*
 * Reads module-view data through the PaladinoContext. The display flag comes from the global
 * central configuration, and each project type is fetched by id through a new ProjectTypeHandler
 * built on the inherited cursor factory.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogtype.handler.ProjectTypeHandler;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.paladino.core.context.AbstractPaladinoContextDataProvider;
import com.drasalor.paladino.core.context.PaladinoContext;

public class ModuleViewDataProviderImpl extends AbstractPaladinoContextDataProvider implements ModuleViewDataProvider {

    @Override
    public boolean isDisplayProjectTypeName() {
        return CentralConfigAggregator.isDisplayProjectTypeName(PaladinoContext.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor());
    }

    @Override
    public ProjectTypeModel getProjectType(final int projectTypeId) {
        // A ComoException is logged and turned into null, so callers cannot tell a failed lookup
        // from other null results.
        try {
            return new ProjectTypeHandler(getCursorFactory(), null, null, null).getById(projectTypeId);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            return null;
        }
    }
}
