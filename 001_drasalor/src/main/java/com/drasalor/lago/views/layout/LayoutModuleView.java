/*
 * Base view for layout modules whose master list holds numeric ids as strings and whose rows of
 * type T come from an IDataLoader. Selected keys are parsed to ints and looked up through the
 * loader. A stored UI configuration sets the visibility of toolbar actions, toolbar action sets
 * and bridge groups of the details model, and it is applied to the bridge again after each master
 * selection. Subclasses can add a toolbar action that exports all preloaded rows, sorted, to an
 * XLSX file in the public temp directory and then opens its URL.
 */
package com.drasalor.lago.views.layout;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.lago.views.common.BaseDataProvider;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SD2XLSXExport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class LayoutModuleView<T>
extends StandardModuleView
{
	/**
	 * Shared by all subclasses to create actions such as the download action.
	 */
	protected final static IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	protected final IDataLoader<T> dataLoader;
	private final BaseDataProvider dataProvider;
	/**
	 * Taken once from the data provider at construction and returned as is by the getter.
	 */
	private final IMasterDataAccessor masterDataAccessor;
	/**
	 * Null until applyUiConfiguration receives a non-null model; a later null argument leaves it
	 * unchanged.
	 */
	private Uic2BridgeModel currentUiConfiguration;

	protected LayoutModuleView(
		IDataLoader<T> dataLoader,
		Locale loc,
		String id,
		ModelConfigurationAccessor configAccessor,
		ISaveResultAdapter<String> saveResultAdapter,
		StandardModuleViewSettings settings,
		BaseDataProvider dataProvider)
	{
		super(loc, id, configAccessor, saveResultAdapter, settings, true);
		this.dataLoader = dataLoader;
		this.dataProvider = dataProvider;
		masterDataAccessor = dataProvider.getMasterDataAccessor();
	}

	public IMasterDataAccessor getMasterDataAccessor()
	{
		return masterDataAccessor;
	}

	abstract protected ConfigurableUiItem getUiConfig();

	/**
	 * Yields the single selected id, or 0 when none or several are selected: ["7"] gives 7,
	 * ["7","9"] gives 0.
	 */
	protected final int getSelectedMasterId()
	{
		List<Integer> selectedMasterIds = getSelectedMasterIds();

		return null != selectedMasterIds && selectedMasterIds.size() == 1 ? selectedMasterIds.get(0).intValue() : 0;
	}

	/**
	 * Parses each selected master key with Integer.parseInt, so a non-numeric key throws
	 * NumberFormatException; a null selection gives an empty list.
	 */
	protected final List<Integer> getSelectedMasterIds()
	{
		List<Integer> masterIds = new ArrayList<>();
		List<String> selectedValues = masterData.getValue();
		if (selectedValues != null)
		{
			for (String s : selectedValues)
			{
				int id = Integer.parseInt(s);
				masterIds.add(id);
			}
		}
		return masterIds;
	}

	public void applyUiConfiguration(Uic2BridgeModel uiConfigModel)
	{
		if (uiConfigModel == null)
		{
			return;
		}
		// Stored before the two helpers run, because both read the field rather than the argument.
		currentUiConfiguration = uiConfigModel;
		applyCurrentUiConfigurationToToolbar();
		applyCurrentUiConfigurationToBridge();
	}

	protected Uic2BridgeModel getCurrentUiConfiguration()
	{
		return currentUiConfiguration;
	}

	private void applyCurrentUiConfigurationToToolbar()
	{
		// Only actions that the view finds by the id of a configured ACTION item are changed; all
		// other actions keep their current visibility.
		List<IConfigurableUiItem> actionItems = getUiConfig().getDescendantsOfType(ConfigurableUiItemType.ACTION);
		for (IConfigurableUiItem actionItem : actionItems)
		{
			String id = actionItem.getId();
			IPropertiesGroupAction action = getActionById(id);
			if (action != null)
			{
				boolean visible = currentUiConfiguration.isVisible(actionItem);
				action.setVisible(visible);
			}
		}
		// A set stays visible while at least one of its actions is visible, so hiding every action
		// in a set also hides the set's toolbar entry.
		List<PropertiesGroupActionSet> toolBarActionSets = getToolBarActionSets();
		if (null != toolBarActionSets)
		{
			for (PropertiesGroupActionSet actionSet : toolBarActionSets)
			{
				List<IPropertiesGroupAction> actions = actionSet.getActions();
				Predicate<IPropertiesGroupAction> actionIsVisible = new Predicate<IPropertiesGroupAction>()
				{
					@Override
					public boolean apply(IPropertiesGroupAction action)
					{
						return action.isVisible();
					}
				};
				boolean anyActionIsVisible = Iterables.find(actions, actionIsVisible) != null;
				actionSet.setVisible(anyActionIsVisible);
			}
		}
	}

	private void applyCurrentUiConfigurationToBridge()
	{
		IRemotelyAccessedPEModel detailsModel = getDetailsModel();
		if (detailsModel == null)
		{
			return;
		}
		List<IConfigurableUiItem> actionItems = getUiConfig().getDescendantsOfType(ConfigurableUiItemType.ACTION);
		// Only BridgePropertiesGroup instances whose object id matches a configured ACTION item's
		// id are changed, and hidden is set to the inverse of the configured visibility.
		List<PropertiesGroup> bridgeGroups = detailsModel.getGroups(null);
		for (PropertiesGroup group : bridgeGroups)
		{
			if (group instanceof BridgePropertiesGroup)
			{
				BridgePropertiesGroup bridgeGroup = (BridgePropertiesGroup) group;
				String groupId = group.getObjectId();
				IConfigurableUiItem item = Iterables.find(actionItems, ConfigurableUiItem.idIs(groupId));
				if (item != null)
				{
					boolean visible = currentUiConfiguration.isVisible(item);
					bridgeGroup.setHidden(!visible);
				}
			}
		}
	}

	/**
	 * Each key becomes a DefaultEntryKey of its int value, and the loader resolves them all in one
	 * call; a non-numeric key throws NumberFormatException.
	 */
	protected final List<T> getSelectedModels(List<String> selectedMasterKeys)
	{
		List<IEntryKey> entryKeys = new ArrayList<>();
		for (String idName : selectedMasterKeys)
		{
			int id = Integer.parseInt(idName);
			entryKeys.add(new DefaultEntryKey(id));
		}
		return dataLoader.loadRowDatas(entryKeys);
	}

	@Override
	protected void proceedMasterSelection()
	{
		super.proceedMasterSelection();
		// Applies group hiding again after the base selection handling, so the details model's
		// groups follow the stored configuration.
		applyCurrentUiConfigurationToBridge();
	}

	/**
	 * Returns a model only when the loader yields exactly one; zero or several models give null.
	 */
	protected final T getSelectedModel(List<String> selectedMasterKeys)
	{
		List<T> models = getSelectedModels(selectedMasterKeys);
		if (models.size() == 1)
		{
			return models.get(0);
		}
		return null;
	}

	protected final T getSelectedModel()
	{
		List<String> selectedMasterKeys = masterData.getValue();
		// Checked here so that a view with no selection returns null without calling the loader.
		if (selectedMasterKeys == null || selectedMasterKeys.isEmpty())
		{
			return null;
		}
		List<T> models = getSelectedModels(selectedMasterKeys);
		if (models.size() == 1)
		{
			return models.get(0);
		}
		return null;
	}

	@Override
	protected void afterSave(List<String> adaptedSaveResult)
	{
		// The loader is given the saved rows before the base class handles the save result.
		if (dataLoader != null && dataLoader instanceof AdminDataLoader)
		{
			((AdminDataLoader) dataLoader).handleRowDataUpdate(adaptedSaveResult);
		}
		super.afterSave(adaptedSaveResult);
	}

	/**
	 * Order matters: master data is reloaded, the selection is cleared, and then listeners get
	 * ROWS_REMOVED with the id as a one-element list, so 42 becomes ["42"].
	 */
	protected final void refreshAfterDelete(int id)
	{
		refreshMasterData();
		getMasterData().setValue(Collections.<String>emptyList());
		List<String> deletedRows = Arrays.asList(String.valueOf(id));
		fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, deletedRows);
	}

	protected final void runWithConfirmMsg(BlockTextId confirmMsg, Runnable action)
	{
		// The confirmation text is resolved through this view's resource manager and then passed,
		// with the action, to the shared dialog instance.
		AbstractSimpleDialog.getInstance().runWithConfirmMsg(resourceMgr.getText(confirmMsg), action);
	}

	protected void addDownloadListAction(String actionSetName, ConfigurableUiItem downloadActionItem, final Comparator<T> comparator, final BlockTextId entityLabel)
	{
		// The set's label comes from the Label_users text. The action uses the item id as both its
		// id and its name, and the item's text as its label.
		PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet(actionSetName, resourceMgr.getText(MonitorViewResId.Label_users));
		IPropertiesGroupAction downloadAction = FACTORY.createAction(downloadActionItem.getId(), downloadActionItem.getId(), resourceMgr.getText(downloadActionItem.getBlockTextId()));
		// The comparator and label are captured, so each click runs a fresh export of the current
		// data.
		downloadAction.addListener(e -> handleListDownload(comparator, entityLabel));
		actionSet.addAction(downloadAction);
		addToToolbar(actionSet);
	}

	private void handleListDownload(final Comparator<T> comparator, final BlockTextId entityLabel)
	{
		final ResourceMgr englishRsrcMgr = ResourceMgr.getInstance(Locale.ENGLISH);
		// entity name in English as part of filename
		final String entityLabelStr = englishRsrcMgr.getText(entityLabel);
		// The workbook is built in memory in a buffer that starts at 16 KB and grows as needed; it
		// is written to disk only after finishExport.
		try (ByteArrayOutputStream outStream = new ByteArrayOutputStream(16 * 1024))
		{
			File parentDir = new File(LagoContext.getPublicTempDirectoryPath());
			if (!parentDir.exists())
			{
				// Creates the temp directory on demand, including any missing parents.
				parentDir.mkdirs();
			}
			// Determine filename
			String dateTimeStr = CMDate.getCurrentDateTimeStamp();
			// URL-encoding keeps the name usable in the download URL, so a space in the label
			// becomes a plus sign. createTempFile then inserts a unique string between this prefix
			// and the .xlsx suffix.
			String baseFileName = URLEncoder.encode("LAGO_" + entityLabelStr + "_" + dateTimeStr + "_", "UTF-8");
			File outputFile = File.createTempFile(baseFileName, ".xlsx", parentDir);
			// Setup exporter
			SD2XLSXExport exportImpl = new SD2XLSXExport(outStream);
			exportImpl.startExport();
			// export headers
			Map<String, String> columnId2NameMap = new HashMap<>();
			// Header names are matched to ids by position, so the names array must be at least as
			// long as the ids array; a repeated id takes the name of its last occurrence.
			final String[] allColumnIds = dataLoader.getStructuredDataInfo().getColumnIds();
			final String[] allHeaderNames = dataLoader.getStructuredDataInfo().getColumnNames();
			for (int i = 0; i < allColumnIds.length; i++)
			{
				columnId2NameMap.put(allColumnIds[i], allHeaderNames[i]);
			}
			String[] columnIds = allColumnIds;
			String[] headers = new String[columnIds.length];
			for (int i = 0; i < headers.length; i++)
			{
				headers[i] = columnId2NameMap.get(columnIds[i]);
			}
			exportImpl.exportHeaders(columnIds, headers);
			// export content, all preloaded rows
			Iterator<T> preloadedRowDatas = dataLoader.preloadRowDatas("");
			List<T> allModels = new ArrayList<>(100);
			while (preloadedRowDatas.hasNext())
			{
				T model = preloadedRowDatas.next();
				allModels.add(model);
			}
			// A null comparator falls back to natural ordering, which requires T to be Comparable.
			Collections.sort(allModels, comparator);
			for (T model : allModels)
			{
				exportImpl.exportRow(model, dataLoader.getColumnValueProvider());
			}
			// Once all data is written to output stream, close
			exportImpl.finishExport();
			// Write to file from output stream
			FileTools.writeBytesToFile(outputFile, outStream.toByteArray());
			// Open download window in browser
			String fileName = outputFile.getName();
			String downloadURL = LagoContext.getPublicTempDirectoryUrl();
			// Adds a separator only when the base URL lacks one, so both "tmp" and "tmp/" give
			// "tmp/name.xlsx".
			if (!downloadURL.endsWith("/"))
			{
				downloadURL += "/" + fileName;
			}
			else
			{
				downloadURL += fileName;
			}
			openLink(downloadURL);
		}
		catch (Exception e)
		{
			// Any failure, including I/O and encoding errors, is rethrown unchecked;
			// try-with-resources has already closed the stream.
			throw new ComoRuntimeException(e);
		}
	}
}
