/*
 * Builds toolbar action sets and groups for module views from the action enums. Each standard
 * action becomes an IPropertiesGroupAction through the shared FACTORY, with its tooltip text
 * looked up through ResourceMgr for the locale given to the constructor. The file action sets
 * share the FILE_ACTION_SET id and a localized label, and differ only in which actions they hold
 * and in what order.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.DialogsResId;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ToolBarFactory {

	/**
	 * Obtained once when the class loads and shared by every instance and by the static
	 * createAction.
	 */
	private static final IPropertyDataFactory FACTORY = IF
			.getPropertyDataFactory();

	private static final String OPEN_CATALOG_SELECTION_ACTION_SET = "OPEN_CATALOG_SELECTION_ACTION_SET";
	private static final String OPEN_CATALOG_SELECTION_ACTION_ID = "OPEN_CATALOG_SELECTION_ACTION_ID";

	public static final String FILE_ACTION_SET = "FILE_ACTION_SET";
	public static final String GROUP_BUTTONS_SEARCH = "GROUP_BUTTONS_SEARCH";
	private final ResourceMgr resourceMagr;

	private final Locale locale;

	public ToolBarFactory(Locale locale) {
		this.locale = locale;
		resourceMagr = ResourceMgr.getInstance(locale);
	}

	public PropertiesGroupActionSet createFileActionSet(
			Set<StandardModuleViewAction> optionalActions) {
		PropertiesGroupActionSet retval = new PropertiesGroupActionSet(
				FILE_ACTION_SET,
				resourceMagr.getText(DialogsResId.DataActionSetLabel));
		for (StandardModuleViewAction action : StandardModuleViewAction
				.values()) {
			// Non-optional actions are always added, and the set is consulted only for optional
			// ones, of which COPY is the only one. An empty set gives NEW, SAVE, RESET, REFRESH,
			// DELETE; a set holding COPY puts it between NEW and SAVE.
			if (!action.isOptional() || optionalActions.contains(action)) {
				retval.addAction(createStandardAction(action, locale));
			}
		}
		return retval;
	}

	public PropertiesGroupActionSet createFileActionSet(
			StandardModuleViewAction... actions) {
		PropertiesGroupActionSet retval = new PropertiesGroupActionSet(
				FILE_ACTION_SET,
				resourceMagr.getText(DialogsResId.DataActionSetLabel));
		// Adds exactly the given actions in the given order, ignoring the optional flag, so
		// optional actions are included whenever they are passed.
		for (StandardModuleViewAction action : actions) {
			retval.addAction(createStandardAction(action, locale));
		}
		return retval;
	}

	public PropertiesGroupActionSet createGenericFileActionSet(
			List<StandardModuleViewAction> standardActions,
			List<IPropertiesGroupAction> actions, boolean standardActionsLast) {
		PropertiesGroupActionSet retval = new PropertiesGroupActionSet(
				FILE_ACTION_SET,
				resourceMagr.getText(DialogsResId.DataActionSetLabel));

		// The flag only decides whether the standard actions come before or after the custom ones;
		// either list may be null and is then skipped.
		if (!standardActionsLast) {
			addStandardActions(standardActions, retval);
		}
		if (actions != null) {
			for (IPropertiesGroupAction action : actions) {
				retval.addAction(action);
			}
		}
		if (standardActionsLast) {
			addStandardActions(standardActions, retval);
		}
		return retval;
	}

	private void addStandardActions(
			List<StandardModuleViewAction> standardActions,
			PropertiesGroupActionSet retval) {
		if (standardActions != null) {
			for (StandardModuleViewAction action : standardActions) {
				retval.addAction(createStandardAction(action, locale));
			}
		}
	}

	public PropertiesGroupActionSet createOpencatalogSelectionActionSet() {
		PropertiesGroupActionSet retval = new PropertiesGroupActionSet(
				OPEN_CATALOG_SELECTION_ACTION_SET,
				resourceMagr
						.getText(DialogsResId.OpenCatalogSelectionActionSetName));
		// The set holds a single back action whose tooltip is the localized back-to-previous-view
		// text.
		retval.addAction(createOpenCatalogSelectionAction(resourceMagr
						.getText(DialogsResId.BackToPreviousViewToolTip)));
		return retval;
	}

	public IPropertiesGroupAction createOpenCatalogSelectionAction(String toolTip){
		return FACTORY.createAction(OPEN_CATALOG_SELECTION_ACTION_ID,"backButton",toolTip);
	}

	private IPropertiesGroupAction createStandardAction(
			IStandardModuleViewAction action, Locale locale) {
		// Resolves the tooltip for the locale argument, which every caller in this class passes as
		// the instance's own locale.
		return FACTORY.createAction(action.getId(), action.getIconId(),
				ResourceMgr.getInstance(locale).getText(
						action.getDefaultTooltip()));
	}

	/**
	 * Static counterpart of createStandardAction for callers without a ToolBarFactory instance. It
	 * accepts any IStandardModuleViewAction, such as the edit actions, and checks both arguments
	 * with SafeGuard first.
	 */
	public static IPropertiesGroupAction createAction(
			IStandardModuleViewAction configuration,
			Locale locale) {
		SafeGuard.notNull(configuration);
		SafeGuard.notNull(locale);
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		String description = resourceMgr.getText(configuration
				.getDefaultTooltip());
		return FACTORY.createAction(configuration.getId(),
				configuration.getIconId(), description);
	}

	public PropertiesGroup createSearchActionGroup() {
		PropertiesGroup retval = new PropertiesGroup(GROUP_BUTTONS_SEARCH);
		// Adds every search action in declaration order: NEW, OPEN, COPY, DELETE.
		for (StandardModuleViewSearchAction action : StandardModuleViewSearchAction.values()) {
			retval.addAction(createStandardAction(action, locale));
		}
		return retval;
	}
}
