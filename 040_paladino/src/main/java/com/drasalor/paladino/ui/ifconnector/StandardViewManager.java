/*
 * Manages the standard module view shown in a ModuleViewImpl. Each initialize call disconnects the
 * connector and has the view model factory create a new StandardModuleView. It then attaches the
 * model to the module view, initializes it, rebuilds the content through
 * StandardModuleViewConnector and runs its post-creation action. setViewModelFactory must be
 * called before the first initialize call, because both initialize paths use the factory directly.
 * The constructor registers the connector's customizer with the UI's popup window creator, so
 * popups build components the same way as the content area.
 */
package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewLayoutAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.ui.IViewManager;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class StandardViewManager implements IViewManager.IStandardModuleViewManager {

	private final PaladinoUI ui;
	private final ModuleViewImpl moduleView;
	private IViewModelFactory modelFactory;
	private StandardModuleView currentViewModel;
	private StandardModuleViewConnector viewConnector;

	public StandardViewManager(final PaladinoUI ui, final ModuleViewImpl moduleView) {
		this.ui = ui;
		this.moduleView = moduleView;
		this.viewConnector = new StandardModuleViewConnector(ui, moduleView);
		this.ui.getPopupWindowCreator().setCustomizer(this.viewConnector.getCustomizer());
	}

	public StandardModuleViewConnector getViewConnector() {
		return this.viewConnector;
	}

	@Override
	public boolean isViewDirty() {
		// Without a current model nothing has been loaded, so the result is false.
		if (this.currentViewModel != null) {
			return this.currentViewModel.isDetailsModelValid();
		}
		return false;
	}

	@Override
	public void saveChanges() {
		if (this.currentViewModel != null) {
			try {
				// A ComoException is rethrown unchecked, so callers need not declare it.
				this.currentViewModel.saveChanges(null, null);
			} catch (final ComoException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void initializeViewWithParams(final String viewId, final List<?> viewParameters) {
		// A null view id leaves the current model and content untouched.
		if (viewId != null) {

			// Any exception, including one from the factory, is logged and not rethrown, so the
			// connector may stay disconnected.
			try (final AutoCloseable autoCloseable = this.ui.configueThreadLocals()) {

				this.viewConnector.disconnect();
				final StandardModuleView previouseViewModel = this.currentViewModel;
				this.currentViewModel = this.modelFactory.initializeViewWithParams(viewId, viewParameters);
				this.currentViewModel.setModuleBridge(this.moduleView);
				this.currentViewModel.init();

				if (this.currentViewModel != null) {
					final ModuleViewLayoutAdapter smvLayout = ModuleViewLayoutAdapter.build(this.currentViewModel);
					this.viewConnector.resetContent(smvLayout);

					// Example: a previous model of class A and a new model of class A or a
					// subclass of A give true; a new model of an unrelated class gives false, and
					// the flag passed on is then false.
					final boolean sameModel = previouseViewModel != null
							&& previouseViewModel.getClass().isInstance(this.currentViewModel);
					// Here the flag is passed only when the previous model exists and is of the
					// same class.
					this.currentViewModel.postCreationAction(
							previouseViewModel != null && sameModel && previouseViewModel.isNoNextPostCreationCall());
				}
			} catch (final Exception e) {
				Logger.APPLICATION.error("Error initializing view with parameters. ViewId: " + viewId + ", parameters: "
						+ viewParameters, e);
			}

		}
	}

	@Override
	public void initializeView(final String viewId, final List<TreeNode> nodes) {
		// Unlike initializeViewWithParams, this path has no thread-local scope or catch, so
		// exceptions reach the caller; nodes must not be null.
		if (viewId != null) {
			this.viewConnector.disconnect();

			// Node ids are collected into a set, so duplicate ids are passed once.
			final Collection<String> editedMasterObjects = nodes.stream().map(TreeNode::getId)
					.collect(Collectors.toSet());

			final StandardModuleView previouseViewModel = this.currentViewModel;
			this.currentViewModel = this.modelFactory.createViewModel(viewId, editedMasterObjects);
			this.currentViewModel.setModuleBridge(this.moduleView);
			this.currentViewModel.init();

			final ModuleViewLayoutAdapter smvLayout = ModuleViewLayoutAdapter.build(this.currentViewModel);
			this.viewConnector.resetContent(smvLayout);

			final boolean sameModel = previouseViewModel != null
					&& previouseViewModel.getClass().isInstance(this.currentViewModel);
			this.currentViewModel.postCreationAction(
					previouseViewModel != null && sameModel ? previouseViewModel.isNoNextPostCreationCall() : false);

		}
	}

	@Override
	public void setViewModelFactory(final IViewModelFactory viewModelFactory) {
		this.modelFactory = viewModelFactory;
	}
}
