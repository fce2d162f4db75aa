/*
 * Converts UI configurations between the stored UicData record, table row models, a bridge model
 * that holds a visibility per IConfigurableUiItem, and a config model keyed by id and parent
 * strings. Reading goes through UicConverter.valueOf into a UiConfig, and its view tree is walked
 * recursively: each view first, then its child views, then its actions. Writing builds an
 * XmlUiConfig from the module items and their bridge-model children, and UicConverter.getBytes
 * serialises it into the record. Copies are made by a full write-then-read round trip.
 */
package com.drasalor.lago.lfc.uiconfig.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.uiconfig.UiAction;
import com.drasalor.lago.lfc.uiconfig.UiConfig;
import com.drasalor.lago.lfc.uiconfig.UiControl;
import com.drasalor.lago.lfc.uiconfig.UiView;
import com.drasalor.lago.lfc.uiconfig.uic.UicConverter;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiAction;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiConfig;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiView;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.UicType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

public class Uic2Converter {

	private static final String DEFAULT_NAME = "<Default>";
	/**
	 * Id 0 marks the default configuration; every reader sets the default flag when it sees this
	 * id.
	 */
	public static final int DEFAULT_ID = 0;

	private Uic2Converter() {
		// static only
	}

	/**
	 * Builds an unsaved record of the given type with the placeholder name and id 0, so readers
	 * treat it as the default.
	 */
	public static com.drasalor.lago.model.datasets.UicData createDefault(UicType uicType) {

		com.drasalor.lago.model.datasets.UicData defaultUic = new UicData();
		defaultUic.setUictyps(uicType.value);
		defaultUic.setUicbezc(DEFAULT_NAME);
		defaultUic.setUickeyi(DEFAULT_ID);
		return defaultUic;
	}

	public static Uic2TableRowModel dataSetToTableRowModel(UicData uicData) {

		Uic2TableRowModel config = new Uic2TableRowModel();
		final int id = uicData.getUickeyi();
		config.setId(id);
		config.setName(uicData.getUicbezc());
		// Only id 0 sets the flag; any other id leaves the row model's own initial value.
		if (id == DEFAULT_ID) {
			config.setDefault(true);
		}
		return config;
	}

	public static List<Uic2TableRowModel> dataSetsToTableRowModels(Iterable<UicData> uicDatas) {

		List<Uic2TableRowModel> tos = new ArrayList<>();
		for (UicData data : uicDatas) {
			tos.add(dataSetToTableRowModel(data));
		}
		return tos;
	}

	/**
	 * Parses the record, marks it default for id 0, and walks the top-level views with a null
	 * parent. Module visibilities are then applied.
	 */
	public static Uic2BridgeModel dataSetToBridgeModel(UicData uicData) throws ComoException {

		UiConfig uiConfig = UicConverter.valueOf(uicData);
		final String name = uiConfig.getName();
		final int uicId = uicData.getUickeyi();
		Uic2BridgeModel bridgeModel = new Uic2BridgeModel(uicId, name);
		if (uicId == DEFAULT_ID) {
			bridgeModel.setDefault(true);
		}

		UiView[] views = uiConfig.getViews();
		if (views != null) {
			for (UiView uiView : views) {
				fillBridgeModelFromXmlUiView(bridgeModel, uiView, null);
			}
		}

		// Runs after the walk, so for a non-default config the module visibilities read from the
		// matching top-level views are the last values written.
		setModuleVisibilities(bridgeModel, uiConfig);

		return bridgeModel;
	}

	/**
	 * Same walk as the bridge variant, but every control becomes an item whether or not a
	 * registered UI item matches it, and no module visibility step follows.
	 */
	public static UicConfigModel dataSetToConfigModel(UicData uicData) throws ComoException {

		UiConfig uiConfig = UicConverter.valueOf(uicData);
		final String name = uiConfig.getName();
		final int uicId = uicData.getUickeyi();
		UicConfigModel configModel = new UicConfigModel(uicId, name);
		if (uicId == DEFAULT_ID) {
			configModel.setDefault(true);
		}

		UiView[] views = uiConfig.getViews();
		if (views != null) {
			for (UiView uiView : views) {
				fillConfigModelFromXmlUiView(configModel, uiView, null);
			}
		}

		return configModel;
	}

	private static void setModuleVisibilities(Uic2BridgeModel bridgeModel, UiConfig uiConfig) {

		// Leaves a default config's module visibilities as the walk set them.
		if (bridgeModel.isDefault()) {
			// The default config keeps its visibilities
			return;
		}

		UiView[] views = uiConfig.getViews();
		if (views == null) {
			return;
		}

		// Collectors.toMap throws IllegalStateException on a duplicate key, so two modules with
		// the same id, or two top-level views with the same control id, make this method fail.
		Map<String, ConfigurableUiItem> modules = ConfigurableUiItem.getByType(ConfigurableUiItemType.MODULE).stream() //
				.collect(Collectors.toMap(ConfigurableUiItem::getId, Function.identity()));

		Map<String, UiView> veiws = Arrays.stream(views) //
				.collect(Collectors.toMap(UiControl::getControlId, Function.identity()));

		// Only top-level views are matched against module ids; a module without a same-id view
		// keeps its current visibility.
		for (Map.Entry<String, ConfigurableUiItem> entry : modules.entrySet()) {
			UiView view = veiws.get(entry.getKey());
			if (view != null) {
				bridgeModel.setVisible(entry.getValue(), view.isControlVisible());
			}
		}
	}

	/**
	 * Order per view: the view itself with its parent, then each child view with this view as
	 * parent, then this view's actions.
	 */
	private static void fillBridgeModelFromXmlUiView(Uic2BridgeModel bridgeModel, UiView uiView, UiView parentUiView) {
		fillBridgeModelFromUiControl(bridgeModel, uiView, parentUiView);

		UiView[] children = uiView.getViewChildren();
		// ArrayUtils.isNotEmpty covers both a null and an empty children array.
		if (ArrayUtils.isNotEmpty(children)) {
			for (UiView childView : children) {
				fillBridgeModelFromXmlUiView(bridgeModel, childView, uiView);
			}
		}

		fillBridgeModelFromUiActionListInsideView(bridgeModel, uiView);
	}

	private static void fillBridgeModelFromUiActionListInsideView(Uic2BridgeModel bridgeModel, UiView uiView) {
		UiAction[] viewActions = uiView.getViewActions();
		if (viewActions != null) {
			for (UiAction viewAction : viewActions) {
				// Handle views/action hierarchically
				fillBridgeModelFromUiActionInsideView(bridgeModel, viewAction, uiView);
			}
		}
	}

	private static void fillConfigModelFromXmlUiView(
		UicConfigModel configModel,
		UiView uiView,
		UiView uiParentView) {

		fillConfigModelFromUiControl(configModel, uiView, uiParentView);

		UiView[] children = uiView.getViewChildren();
		// Only null is checked here; an empty array simply iterates nothing.
		if (children != null) {
			for (UiView childView : children) {
				fillConfigModelFromXmlUiView(configModel, childView, uiView);
			}
		}
		UiAction[] viewActions = uiView.getViewActions();
		if (viewActions != null) {
			for (UiAction viewAction : viewActions) {
				// Handle views/action hierarchically
				fillConfigModelFromUiActionInsideView(configModel, viewAction, uiView);
			}
		}
	}

	private static void fillBridgeModelFromUiControl(Uic2BridgeModel bridgeModel,
			UiControl uiControl,
			UiView parentUiView) {

		String controlId = uiControl.getControlId();
		String parentUiViewId = parentUiView != null ? parentUiView.getControlId() : null;

		// Controls with no registered item for this id and parent pair are skipped silently, so
		// unknown ids in the stored config are dropped.
		IConfigurableUiItem item = ConfigurableUiItem.getByIdAndParent(controlId, parentUiViewId);
		if (item != null) {
			final boolean isVisible = uiControl.isControlVisible();
			bridgeModel.setVisible(item, isVisible);
		}
	}

	private static void fillConfigModelFromUiControl(UicConfigModel configModel,
			UiControl uiControl,
			UiControl parentUiControl) {

		String controlId = uiControl.getControlId();
		UicConfigModelItem item = null;
		// Top-level views get an item without a parent id, which UicConfigModel keys by the
		// control id alone.
		if (parentUiControl != null) {
			item = new UicConfigModelItem(controlId, parentUiControl.getControlId(), uiControl.isControlVisible());
		} else {
			item = new UicConfigModelItem(controlId, uiControl.isControlVisible());
		}
		configModel.addItem(item);
	}

	private static void fillBridgeModelFromUiActionInsideView(Uic2BridgeModel bridgeModel,
			UiAction uiAction,
			UiView uiView) {

		// Do not use the item search here because as soon as the action is in the view,
		// it belongs to the view, no matter what the config file propably suggests
		String actionId = uiAction.getControlId();
		// The parent is always the enclosing view, so an action id that appears in two views
		// resolves to two different items.
		String parentId = uiView.getControlId();
		IConfigurableUiItem item = ConfigurableUiItem.getByIdAndParent(actionId, parentId);
		if (item != null) {
			final boolean isVisible = uiAction.isControlVisible();
			bridgeModel.setVisible(item, isVisible);
		}
	}

	private static void fillConfigModelFromUiActionInsideView(UicConfigModel configModel,
			UiAction uiAction,
			UiView uiView) {

		// Do not use the item search here because as soon as the action is in the view,
		// it belongs to the view, no matter what the config file propably suggests
		String actionId = uiAction.getControlId();
		String parentId = uiView.getControlId();
		// Always carries the enclosing view's id, so actions never land under the id-only key.
		UicConfigModelItem item = new UicConfigModelItem(actionId, parentId, uiAction.isControlVisible());
		configModel.addItem(item);
	}

	/**
	 * Writes one top-level view per registered module, in the order ConfigurableUiItem.getByType
	 * returns them, and fills each from the bridge model. Bridge-model items not reachable from a
	 * module are not written. The record type is set to the web UIC value whatever the source
	 * record's type was.
	 */
	public static UicData bridgeModelToDataSet(Uic2BridgeModel bridgeModel) throws ComoException {

		UicData dataSet = new UicData();
		final String name = bridgeModel.getName();
		dataSet.setUicbezc(name);
		final int id = bridgeModel.getId();
		XmlUiConfig xmlUiConfig = new XmlUiConfig(name, id);

		// Only write the modules (and their children)
		List<ConfigurableUiItem> moduleItems = ConfigurableUiItem.getByType(ConfigurableUiItemType.MODULE);
		for (ConfigurableUiItem moduleItem : moduleItems) {
			final String uiControlId = moduleItem.getId();
			// Write all modules
			XmlUiView xmlUiView = new XmlUiView(uiControlId);
			fillXmlUiViewFromBridgeModelItem(xmlUiView, bridgeModel, moduleItem);
			xmlUiConfig.addView(xmlUiView);
		}

		dataSet.setUickeyi(id);
		dataSet.setUictyps(LagoDbObjType.DBOBJTYPE_UIC_WEB.value);
		byte[] bytes = UicConverter.getBytes(xmlUiConfig);
		dataSet.setUicuicb(bytes);

		return dataSet;
	}

	/**
	 * Sets this view's visibility, then converts its bridge-model children. GROUP and VIEW
	 * children become nested views filled recursively, and ACTION children become actions with
	 * their own visibility. A MODULE child, or any other type, throws IllegalArgumentException.
	 */
	private static void fillXmlUiViewFromBridgeModelItem(
		XmlUiView xmlUiView,
		Uic2BridgeModel bridgeModel,
		IConfigurableUiItem item) {

		final boolean isVisible = bridgeModel.isVisible(item);
		xmlUiView.setControlVisible(isVisible);

		List<IConfigurableUiItem> children = getChildren(bridgeModel, item);
		for (IConfigurableUiItem childItem : children) {
			ConfigurableUiItemType childItemType = childItem.getType();
			final String childItemId = childItem.getId();
			final boolean isChildVisible = bridgeModel.isVisible(childItem);
			// A child whose type is null makes this switch throw NullPointerException.
			switch (childItemType) {
			case MODULE:
				throw new IllegalArgumentException("Nested modules not supported");
			case GROUP:
			case VIEW:
				XmlUiView xmlChildView = new XmlUiView(childItemId);
				fillXmlUiViewFromBridgeModelItem(xmlChildView, bridgeModel, childItem);
				xmlUiView.addViewChild(xmlChildView);
				break;
			case ACTION:
				XmlUiAction xmlChildAction = new XmlUiAction(childItemId);
				xmlChildAction.setControlVisible(isChildVisible);
				xmlUiView.addViewAction(xmlChildAction);
				break;
			default:
				throw new IllegalArgumentException("Unsupported ConfigurableUiItemType: " + childItemType);
			}
		}
	}

	/**
	 * Linear scan over all bridge-model items, so writing a whole config costs time quadratic in
	 * the item count. The result follows the order of getItems.
	 */
	private static List<IConfigurableUiItem> getChildren(Uic2BridgeModel bridgeModel, IConfigurableUiItem item) {

		List<IConfigurableUiItem> children = new ArrayList<>();
		for (IConfigurableUiItem confItem : bridgeModel.getItems()) {
			IConfigurableUiItem parent = confItem.getParent();
			// Parents are matched by reference, not by IConfigurableUiItem.equals, so a child
			// whose parent is an equal but distinct instance is not found.
			if (parent == item) {
				children.add(confItem);
			}
		}
		return children;
	}

	/**
	 * The copy gets id 0 but has its default flag cleared and its name emptied, so it reads as a
	 * new, unnamed, non-default config.
	 */
	public static Uic2BridgeModel createDuplicate(Uic2BridgeModel bridgeModel) throws ComoException {

		Uic2BridgeModel duplicate = createCopy(bridgeModel);
		duplicate.setId(DEFAULT_ID);
		duplicate.setName("");
		duplicate.setDefault(false);
		return duplicate;
	}

	/**
	 * Deep copy through serialisation: only module-reachable items survive, and because the copy
	 * is re-read, an original with id 0 comes back marked default and skips the module visibility
	 * step.
	 */
	public static Uic2BridgeModel createCopy(Uic2BridgeModel orig) throws ComoException {

		UicData dataSet = bridgeModelToDataSet(orig);
		Uic2BridgeModel copy = dataSetToBridgeModel(dataSet);
		return copy;
	}
}
