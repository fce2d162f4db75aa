/*
 * Builds a module view with an empty full-size content box and a toolbar holding only a back
 * button wired to the supplied callback. The constructor sets up the action and the box, attaches
 * the box to the inherited content area and builds the toolbar. Only then does it check and
 * register the navigation helper.
 */
package com.drasalor.lago.views.common.dummybackview;

import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

/**
 * Dummy-View-Model that only lets the user step back to the previous view.
 */
public class DummyBackViewModel extends CustomModuleView {

	public static String VIEW_ID = "DummyBackViewModel";
	public static String DUMMY_CONTENT_BOX_ID = "DummyBackContentBox";

	/**
	 * The {@link ConfigurableUiItem} that is responsible for the Toolbar in the
	 * {@link DummyBackViewModel}
	 */
	public static ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR;
	/**
	 * The navigation {@link PropertiesGroupActionSet} id.
	 */
	public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";

	/**
	 * The top level layout of this component.
	 */
	private final IFLayoutContainer dummyContent;

	/**
	 * The "StepBack" {@link IPropertiesGroupAction} id.
	 */
	public static final String ACTION_BUTTON_BACK = "backButton";

	/**
	 * The "StepBack" action to navigate back to the previous view.
	 */
	private final IPropertiesGroupAction stepBackAction;

	/**
	 * The callback for the StepBack action
	 */
	private final IRemoteAction stepBackFunction;


	/**
	 * navigationHelper must be non-null; a null helper is passed to logAndThrowRTException after
	 * the toolbar has already been built.
	 */
	public DummyBackViewModel(final IMasterAccessor masterAccessor, final ModelConfigurationAccessor configurationAccessor,
							  final IRemoteAction stepBackFunction, final AbstractNavigationHelper navigationHelper, final LAGOViewsEnum runContext) {
		super(masterAccessor.getLocale(), VIEW_ID, configurationAccessor, new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings(), false);

		this.stepBackFunction = stepBackFunction;

		// ACTION_BUTTON_BACK serves as both id and second argument; the action must exist before
		// customizeToolbar attaches the listener.
		this.stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK,
				resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip));

		// The box gets no children; it only fills the content area at 100% width and height.
		this.dummyContent = FACTORY_LAYOUT.createHBox(DUMMY_CONTENT_BOX_ID);
		this.dummyContent.setPercentWidth(100);
		this.dummyContent.setPercentHeight(100);

		this.getContentAreaLayout().addChild(this.dummyContent);

		customizeToolbar();

		// The helper is checked after all UI setup, so content and toolbar are already in place
		// when a null helper is reported.
		if (navigationHelper != null) {
			setNavigationHelper(navigationHelper);
		} else {
			// getSimpleName(this) puts the concrete class name into the message, e.g.
			// DummyBackViewModel for this class.
			logAndThrowRTException("The navigation helper for instance:" + getSimpleName(this) + " is 'null'!", new IllegalArgumentException());
		}
	}

	/**
	 * Customize the toolBar due to the {@link #TOOLBAR_CONFIG_ID}.
	 */
	private void customizeToolbar() {
		final PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_NAVIGATION_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
		// stepBackFunction is read at click time; with a null callback the button is shown but a
		// click has no effect.
		this.stepBackAction.addListener(e -> {
					if (this.stepBackFunction != null) {
						this.stepBackFunction.call();
					}
				});
		viewActionSet.addAction(this.stepBackAction);

		addToToolbar(viewActionSet);
	}

}
