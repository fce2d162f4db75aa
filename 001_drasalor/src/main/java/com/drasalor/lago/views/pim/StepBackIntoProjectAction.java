/*
 * Provides a remote action with two menu options for leaving the current view: one reloads the
 * navigation selection and clears its overlay, and the other navigates to the module and URL held
 * in urlBack. When urlBack is null or reports itself invalid, only the first option is offered,
 * and every id resolves to the first behaviour. The navigation helper performs all work, and the
 * dialog supplies localized tooltip texts.
 */
package com.drasalor.lago.views.pim;

import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Arrays;
import java.util.List;

public class StepBackIntoProjectAction implements IRemoteAction {
	/**
	 * Index 0 is the default step back and index 1 the return to urlBack; the other methods refer
	 * to the options only by these positions.
	 */
	private final List<String> ids = Arrays.asList("backToRoot", "backToInitiatorModule");
	private final AbstractNavigationHelper navigationHelper;
	private final AbstractSimpleDialog simpleDialog;
	private final WebModuleUrl urlBack;

	public StepBackIntoProjectAction (final AbstractNavigationHelper navigationHelper, final AbstractSimpleDialog simpleDialog, final WebModuleUrl urlBack) {
		this.navigationHelper = navigationHelper;
		this.simpleDialog = simpleDialog;
		this.urlBack = urlBack;
	}

	@Override
	public List<String> getAllOptionMenuIds() {
		if (isUrlBackNotValid(urlBack)) {
			return Arrays.asList(ids.get(0));
		}
		return ids;
	}

	@Override
	public void call(ITransferObject pram) {
		// Always runs the default option, whatever urlBack holds.
		IRemoteAction cmd = getAction(ids.get(0));
		if (cmd != null) {
			cmd.call(pram);
		}
	}

	@Override
	public IRemoteAction getAction(final String id) {
		// An invalid urlBack makes every id, including unknown or null ones, resolve to the
		// default step back; with a valid urlBack, ids other than the two known ones yield null.
		if (ids.get(0).equals(id) || isUrlBackNotValid(urlBack)) {
			return param -> doDefaultStepBack();
		} else if (ids.get(1).equals(id)) {
			return param -> doStepBack(urlBack);
		}
		return null;
	}

	@Override
	public String getActionToolTip(String id) {
		// Mirrors getAction: an invalid urlBack yields the default tooltip for any id, and the
		// second tooltip appends the target module id to its localized text.
		if (ids.get(0).equals(id) || isUrlBackNotValid(urlBack)) {
			return simpleDialog.getResourceMgr().getText(DialogsResId.StepBackIntoProjectActionToolTip);
		} else if (ids.get(1).equals(id)) {
			return simpleDialog.getResourceMgr().getText(ActionsResId.StepBackFromDAMActionToolTip) + urlBack.getModuleId();
		}
		return "";

	}
	
	private boolean isUrlBackNotValid (WebModuleUrl urlBack) {
		return urlBack == null || !urlBack.isValid();
	}
	
	/**
	 * Reloads the selection first, then removes the overlay by setting it to null.
	 */
	private void doDefaultStepBack () {
		navigationHelper.reloadSelection();
		navigationHelper.setOverlay(null);    		
	}
	
	private void doStepBack(WebModuleUrl urlBack){
		try {
			navigationHelper.navigateInternal(urlBack.getModuleId(), urlBack.getUrl());
		} catch (final Exception e) {
		    final String context = AbstractStandardModuleView.getSimpleName(this) + " doStepBack()";
		    // Any navigation failure is reported with the class name, method name and target
		    // module id as context, then handed on through logAndThrowRTException.
		    DefaultPEModel.logAndThrowRTException(context + " - Cannot navigate to " + urlBack.getModuleId() + "!", e);
		}
	}	
}
