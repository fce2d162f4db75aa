/*
 * Hosts a VBridge whose properties groups are filled by a VBridgePopulator from the reference's
 * containing model and root group. On attach and before the first add, it loads the stored model
 * configuration and applies it to the model. The configuration id is built from the current module
 * name, the model's class name and, when present, the details model's modus. The bridge's menu
 * controller writes the model's configuration back under that same id when its operations change.
 * Binding populates the bridge and binds component properties; unbinding stops population and then
 * clears the groups.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFBridgeReference;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.IBridgeGroupListener;
import com.drasalor.paladino.ui.ifconnector.VBridge;
import com.drasalor.paladino.ui.ifconnector.VBridgePopulator;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper for VBridge.
 */

public class BridgeWrapper extends IBoundComponent implements IBridgeGroupListener {
	private static final long serialVersionUID = 1L;

	public BridgeWrapper(final IFBridgeReference bridgeReference) {
		// Runs before any use of paladinoUI in this constructor.
		PaladinoUI.autowireBean(this);
		bridge = new VBridge(false, this);
		bridge.showSelectAllPropertiesGroup(bridgeReference.isSelectAllPropertiesGroup());
		bridge.addSelectAllPropertiesGroupHeader(VComponentFactory.getLocale());
		populator = new VBridgePopulator(bridge, bridgeReference.getContainingModel(),
				bridgeReference.getBridgeRootGroup());
		populator.setConfigurationAccessor(paladinoUI.getSessionModel().getIFConfigurationAccessor());
		// configurationId is read when the callback runs, so writes use the id set by the most
		// recent propagateUIConfig call; an empty list of changed operations skips the write.
		bridge.setMenuItemController(changedOps -> {
			try (var context = paladinoUI.configueThreadLocals()) {
				if (!changedOps.isEmpty()) {
					populator.getConfigurationAccessor().writeModelConfiguration(configurationId,
							bridgeReference.getContainingModel());
				}
			} catch (Exception e) {
				PaladinoErrorHandler.handleUncaughtException(e);
			}

		});
		bridge.setSizeFull();
		add(bridge);
		componentPropertiesBinder = new ComponentPropertiesBinder(bridgeReference, this);
		this.setSizeFull();
		addAttachListener(event -> attach());
	}

	public String getCurrentModuleName() {
		return paladinoUI.getCurrentModuleName();
	}

	private final VBridgePopulator populator;
	private final VBridge bridge;
	private final ComponentPropertiesBinder componentPropertiesBinder;

	public void attach() {
		propagateUIConfig();
	}

	@Override
	public void beforeFirstAdded() {
		propagateUIConfig();
	}

	/**
	 * Nothing is undone here; the configuration is only reapplied on attach and before the first
	 * add.
	 */
	@Override
	public void lastRemoved() {
	}

	private String configurationId;

	private boolean hasDetailsModel() {
		return populator.getModel() instanceof ModuleViewModel<?, ?> mvm && mvm.getDetailsModel() != null;
	}

	private String generateConfigurationId() {
		// Example: module "Orders" and model class OrderModel give createId("Orders",
		// "OrderModel"); a non-blank modus such as "edit" is then joined onto that result by a
		// second createId call.
		String configId = IConfigurationModel.createId(getCurrentModuleName(), populator.getModel().getClass().getSimpleName());
		String modus = populator.getModel() instanceof ModuleViewModel<?, ?> mvm && mvm.getDetailsModel() != null ? mvm.getDetailsModel().getModelModus() : null;
		if (StringUtils.isNotBlank(modus)) {
			configId = IConfigurationModel.createId(configId, modus);
		}
		return configId;
	}

	private void propagateUIConfig() {
		configurationId = generateConfigurationId();
		boolean hasDM = hasDetailsModel();
		boolean suppressNotExist = true;
		IModelConfiguration configuration = populator.getConfigurationAccessor().getModelConfiguration(configurationId, !hasDM || suppressNotExist);
		Logger.PERFORMANCE.log(
				AbstractStandardModuleView.getSimpleName(this) + " propagateUIConfig() configId:" + configurationId + " storedModelId:" + configuration.getModelId());
		final UicConfigModel configModel = paladinoUI.getSessionModel().getConfigModel();
		populator.getModel().configure(configuration, configModel, false);
	}

	@Override
	protected void bindComponent() {
		populator.populate();
		componentPropertiesBinder.bind();
	}

	@Override
	protected void unbindComponent() {
		try {
			// stopPopulation sits in a try block so that unbinding the properties and removing all
			// groups still happen if stopping throws.
			populator.stopPopulation();
		} finally {
			componentPropertiesBinder.unbind();
			bridge.removeAllPropertiesGroups();
		}
	}

}
