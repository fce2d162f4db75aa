/*
 * Swaps a whole UI's state into a set of context holders in one step and can put the earlier state
 * back. set(PaladinoUI) builds a fresh LagoContextContainer and LagoSession from the UI's session
 * model. It installs them together with the search-folder supplier, navigation helpers, dialog,
 * popup creator, presenters and servlet context, and returns what each installer handed back as a
 * Context. set(Context) reinstalls those saved values, so the two calls are meant to be paired, as
 * ClosablePaladinoUIContext does.
 */
package com.drasalor.paladino.ui;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.context.LagoContextContainer;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.navigationhelper.NavigationHelperContext;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.tasks.IShowSearchFolderTask;
import com.drasalor.lago.views.tasks.ShowSearchFolderTaskContext;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.context.PaladinoLagoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModulePresenterAdapter;

import jakarta.servlet.ServletContext;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

public class PaladinoUIContext {

    /**
     * Holds one value per holder that set(PaladinoUI) replaces. servletContext is null when this
     * thread had none before, and passing that null back removes the thread's entry.
     */
    record Context(
            Supplier<IShowSearchFolderTask> showSearchFolderTaskSupplier,
            Map<AbstractNavigationHelper.NavigationHelperId, AbstractNavigationHelper> navigationHelpers,
            AbstractSimpleDialog simpleDialog,
            LagoContextContainer context,
            LagoSession session,
            IPopupWindowCreator popupWindowCreator,
            Map<LAGOViewsEnum, ModulePresenterAdapter> presenters,
            ServletContext servletContext) {
    }

    public static Context set(PaladinoUI paladinoUI) {
        // Most values come from the UI's session model. The cursor factory and REST URL come from
        // the application-wide PaladinoContext instead, and the Lago, message-bus and AI settings
        // come from the UI itself.
        PaladinoSessionModel psm = paladinoUI.getSessionModel();

        var oldSupplier = ShowSearchFolderTaskContext.configure(psm.getSupplier());

        var oldNavigationHelper = NavigationHelperContext.configure(psm.getNavigationHelpers());

        var oldSimpleDialog = AbstractSimpleDialog.configure(paladinoUI.getSimpleDialog());

        var container = new LagoContextContainer();
        container.setMasterAccessor(psm.getMasterAccessor());
        container.setExtendableSession(psm.getExtendableSession());
        container.setCursorFactory(PaladinoContext.getInstance().getCursorFactory());
        container.setUicConfigModel(psm.getConfigModel());
        container.setIfConfigurationAccessor(psm.getIFConfigurationAccessor());
        container.setModelConfigurationAccessor(psm.getModelConfigurationAccessor());
        container.setLagoUrl(paladinoUI.getLagoUrl());
        container.setLagoMessageBusUrl(paladinoUI.getLagoMessageBusUrl());
        container.setRestServiceUrl(PaladinoContext.getInstance().getRestServiceUrl());
        container.setDeeplApiKey(paladinoUI.getDeeplApiKey());
        container.setAtexAiServiceUrl(paladinoUI.getAtexAiServiceUrl());
        container.setAtexAiApiKey(paladinoUI.getAtexAiApiKey());
        // Static method references, so these providers do not capture this UI instance.
        container.setClientConfigByLfsNameProvider(PaladinoUI::getLfsClientByLfsNameConfiguration);
        container.setServerConfigByLfsNameProvider(PaladinoUI::getLfsServerByLfsNameConfiguration);
        container.setScriptInterpreter(psm.getScriptInterpreter());
        container.setPublicTempDirectoryPath(psm.getPublicTempDirectoryPath());
        container.setPublicTempDirectoryUrl(psm.getPublicTempDirectoryUrl());
        // A new container is built on every call, so it reflects the session model as it is at
        // that moment.
        var oldContainer = LagoContext.setComplete(container);

        // The session is also rebuilt on each call and always marked lagoNew.
        var session = new LagoSession();
        session.setLocale(psm.getLocale());
        session.setUser(psm.getLagoUser());
        session.setSid(psm.getSid());
        session.setCatalogType(psm.getProjectType());
        session.setLagoNew(true);
        session.setTooltipEnable(paladinoUI.getTooltipEnable());
        session.setBrowserInfo(paladinoUI.getBrowserInfo());
        var oldSession = LagoSession.setCurrent(session);

        var oldCreator = PaladinoLagoContext.setPopupWindowCreator(paladinoUI.getPopupWindowCreator());

        // Only the Whiteboard and PIM presenters are registered, keyed by their view enum.
        var presenters = new EnumMap<LAGOViewsEnum, ModulePresenterAdapter>(LAGOViewsEnum.class);
        presenters.put(LAGOViewsEnum.Whiteboard, psm.getWhiteboardPresenter());
        presenters.put(LAGOViewsEnum.PIM, psm.getPIMPresenter());
        var oldPresenters = PaladinoLagoContext.setPresenter(presenters);

        // The saved value is whatever this thread held before, or null if it held none.
        var oldServelet = PaladinoUIServletContext.setServletContext(paladinoUI.getUiServletContext());
        
        return new Context(oldSupplier,
                oldNavigationHelper,
                oldSimpleDialog,
                oldContainer,
                oldSession,
                oldCreator,
                oldPresenters,
                oldServelet);
    }

    /**
     * Reinstalls in the same order set(PaladinoUI) installed, not reversed. The returned values
     * are discarded, so the UI's state is not saved when the scope closes.
     */
    public static void set(Context context) {
        ShowSearchFolderTaskContext.configure(context.showSearchFolderTaskSupplier);
        NavigationHelperContext.configure(context.navigationHelpers);
        AbstractSimpleDialog.configure(context.simpleDialog);
        LagoContext.setComplete(context.context);
        LagoSession.setCurrent(context.session);
        PaladinoLagoContext.setPopupWindowCreator(context.popupWindowCreator);
        PaladinoLagoContext.setPresenter(context.presenters);
        PaladinoUIServletContext.setServletContext(context.servletContext);
    }

}
