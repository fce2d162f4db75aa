/*
 * Offers two step-back menu options for a project view: back to root and back to the initiating
 * module. Back to root restores the navigation helper's sub-presenter and clears the project cache
 * and copied-articles session variables. Back to the initiating module navigates internally to the
 * module and URL held in urlBack. When urlBack is null or invalid, only the first option is listed
 * and every action and tooltip lookup falls back to the default step-back.
 */
package com.drasalor.lago.views.shared;

import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Arrays;
import java.util.List;

public class ProjectStepBackAction implements IRemoteAction {

    /**
     * Order matters: index 0 is the default step-back and index 1 the return to the initiating
     * module, and the methods below read them by position.
     */
    private final List<String> ids = Arrays.asList("backToRoot",
            "backToInitiatorModule");
    private final AbstractNavigationHelper navigationHelper;
    private final AbstractSimpleDialog     simpleDialog;
    private final WebModuleUrl             urlBack;

    public ProjectStepBackAction (AbstractNavigationHelper navigationHelper,
            AbstractSimpleDialog simpleDialog, WebModuleUrl urlBack) {
        this.navigationHelper = navigationHelper;
        this.simpleDialog = simpleDialog;
        this.urlBack = urlBack;
    }

    @Override
    public List<String> getAllOptionMenuIds () {
        if (isUrlBackNotValid(urlBack)) {
            // A missing or invalid urlBack hides the second option, so the menu shows only back to
            // root.
            return Arrays.asList(ids.get(0));
        }
        return ids;
    }

    @Override
    public void call (ITransferObject pram) {
        // The command entry point always runs the default option, never the return to the
        // initiating module.
        IRemoteAction cmd = getAction(ids.get(0));
        if (cmd != null) {
            cmd.call(pram);
        }
    }

    @Override
    public IRemoteAction getAction (String id) {
        // An invalid urlBack sends every id to the default step-back, even the second id or an
        // unknown one. With a valid urlBack, an unknown id gets null.
        if (ids.get(0).equals(id) || isUrlBackNotValid(urlBack)) {
            return param -> doDefaultStepBack();
        } else if (ids.get(1).equals(id)) {
            return param -> doStepBack(urlBack);
        }
        return null;
    }

    @Override
    public String getActionToolTip (String param) {
        if (ids.get(0).equals(param) || isUrlBackNotValid(urlBack)) {
            return simpleDialog.getResourceMgr().getText(DialogsResId.BackToPreviousViewToolTip);
        } else if (ids.get(1).equals(param)) {
            // The tooltip for the second option ends with the target module id.
            return simpleDialog.getResourceMgr().getText(ActionsResId.StepBackFromDAMActionToolTip) + urlBack.getModuleId();
        }
        // Reached only for an unknown id while urlBack is valid.
        return "";
    }

    private boolean isUrlBackNotValid (WebModuleUrl urlBack) {
        return urlBack == null || !urlBack.isValid();
    }

    private void doDefaultStepBack () {
        navigationHelper.restoreSubPresenter();
        navigationHelper.setSessionVariable(RuntimeFields.PROJECT_CACHE, null);
        navigationHelper.setSessionVariable(RuntimeFields.PIM_COPIED_ARTICLES,
                null);
    }

    private void doStepBack (WebModuleUrl urlBack) {
        try {
            navigationHelper.navigateInternal(urlBack.getModuleId(),
                    urlBack.getUrl());
        } catch (Exception ex) {
            String context = AbstractStandardModuleView
                    .getSimpleName(this) + " doStepBack()";
            DefaultPEModel.logAndThrowRTException(context + " - Cannot navigate to "
                    + urlBack.getModuleId() + "!", ex);
        }
    }
}
