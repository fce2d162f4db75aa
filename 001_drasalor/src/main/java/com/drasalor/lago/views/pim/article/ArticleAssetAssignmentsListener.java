/*
 * Handles a paste shortcut that assigns media assets from the drag-and-drop clipboard to the
 * articles under action. handleShortcut reads the clipboard and selection items from
 * DragNDropManager, keeps the valid, non-deleted MediaTO assets and maps the selection's real keys
 * to article keys. After a rights check it opens a Yes/No dialog holding a multi-select asset
 * table with every assignable asset preselected. On Yes, a task run under a progress dialog opens
 * one database cursor, renumbers each article's assignments with the chosen assets appended or
 * moved to the end, inserts new rows and updates existing ones, then calls refreshBridge on the
 * view model. The Yes button is enabled only while the table selection is non-empty.
 */
package com.drasalor.lago.views.pim.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.mediaassignment.BozComparator;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.resources.enums.OperationsResId;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.lago.views.mam.lighttable.ILightTableViewModelDataProvider;
import com.drasalor.lago.views.mam.lighttable.MediaForKeysViewModelDataProviderLFC;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class ArticleAssetAssignmentsListener extends IIFShortcutListener.PasteListener
{
	public static final String ASSIGN_ASSETS_DIALOG_ID = "AssignAssets";

	/**
	 * Shared factory for the label and table property data that make up the confirmation dialog.
	 */
	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
	/**
	 * Dialog size; the asset table gets the height minus 90 (550 - 90 = 460) so the question label
	 * fits above it.
	 */
	private static final int MAIN_GROUP_WIDTH = 750;
	private static final int MAIN_GROUP_HEIGHT = 550;

	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final AbstractSimpleDialog simpleDialog;
	protected final ResourceMgr resourceMgr;
	private final ArticleViewModel articleViewModel;

	public ArticleAssetAssignmentsListener(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, AbstractSimpleDialog simpleDialog, ResourceMgr resourceMgr,
	                                       ArticleViewModel articleViewModel)
	{
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.simpleDialog = simpleDialog;
		this.resourceMgr = resourceMgr;
		this.articleViewModel = articleViewModel;
	}

	@Override
	public void handleShortcut(String targetId, UUID itemsUnderActionId)
	{
		final UUID clipboard = DragNDropManager.getInstance().getClipboard();
		final DragNDropItem clipboardData = DragNDropManager.getInstance().getDragNDropData(clipboard);

		final DragNDropItem selectionData = DragNDropManager.getInstance().getDragNDropData(itemsUnderActionId);

		// Both the clipboard and the selection must be LIST items holding a List value; in any
		// other case the paste does nothing.
		if (clipboardData != null && PropertyValueTypeEnum.LIST.equals(clipboardData.getValueType()) && clipboardData.getValue() instanceof List &&
				selectionData != null && PropertyValueTypeEnum.LIST.equals(selectionData.getValueType()) && selectionData.getValue() instanceof List
				&& selectionData != null)
		{
			// Clipboard entries that are not MediaTO are dropped silently.
			final List<MediaTO> assets = ((List<ITransferObject>) clipboardData.getValue()).stream()
					.filter(item -> item instanceof MediaTO)
					.map(item -> (MediaTO) item)
					.collect(Collectors.toList());

			// Invalid or deleted assets are excluded; if none remain, no dialog appears.
			final List<BldKeyObj> assetKeysAssignable = assets.stream()
					.filter(asset -> asset.isValid() && !asset.isDeleted())
					.map(asset -> new BldKeyObj(asset.getKey()))
					.collect(Collectors.toList());

			// Selection items are reduced to their real keys, which toArtKeyList turns into
			// article keys.
			final List<String> selection = ((List<ITransferObject>) selectionData.getValue()).stream()
					.filter(item -> item instanceof ITransferObject)
					.map(item -> item.getRealKey())
					.collect(Collectors.toList());

			final List<ArtKeyObj> artKeys = articleViewModel.toArtKeyList(selection);

			// The rights check runs only after both lists are built; without the right, a warning
			// is shown and nothing else happens.
			if (!masterAccessor.getRightsChecker().mayModifyImageAssignments()) {
				articleViewModel.showNoPermissionWarning();
				return;
			}

			// An empty asset or article list ends the paste silently.
			if (!assetKeysAssignable.isEmpty() && !artKeys.isEmpty())
			{
				final PropertiesGroup group = new PropertiesGroup(ASSIGN_ASSETS_DIALOG_ID);
				group.setWidth(MAIN_GROUP_WIDTH);
				group.setHeight(MAIN_GROUP_HEIGHT);
				group.setLayoutGroup(true);
				group.setHorizontalVertical(true);
				group.setUseSpacingBetweenItems(true);

				final ILabelPropertyData mainText = FACTORY.createLabelData(
						DefaultPropertyId.valueOf(OperationsResId.AssignAssetsToArticleQuestion.name()),
						resourceMgr.getText(OperationsResId.AssignAssetsToArticleQuestion));
				mainText.setWidth(MAIN_GROUP_WIDTH);
				group.addPropertyData(mainText);

				final ILightTableViewModelDataProvider dataProv = new MediaForKeysViewModelDataProviderLFC(masterAccessor,
						cursorFactory, articleViewModel.dataProvider.getPlaceHolderDataProvider());
				// The loader is built over the assignable keys only, so the table offers exactly
				// the assets that passed the filter.
				final IBasicDataLoader<MediaTO> dataLoader = dataProv.createMasterDataLoader(assetKeysAssignable.toArray(BldKeyObj[]::new));
				final IDataLoaderPropertyData<MediaTO> tableData = FACTORY.createStructuredSelectForDataLoader(
						DefaultPropertyId.valueOf("AssetsList"),
						"",
						dataLoader);
				tableData.setWidth(MAIN_GROUP_WIDTH);
				tableData.setHeight(MAIN_GROUP_HEIGHT - 90);
				tableData.setMultiselectionSupported(true);
				tableData.setShowStatusBar(false);
				// The table value is a list of asset keys as decimal strings (key 42 becomes
				// "42"); setting every key preselects all rows, and the task parses the strings
				// back.
				tableData.setValue(assetKeysAssignable.stream()
						.map(assetKey -> Integer.toString(assetKey.getBldkeyi()))
						.collect(Collectors.toList()));
				group.addPropertyData(tableData);

				IPopupWindowView<?> popup = simpleDialog.showCustomDialog(resourceMgr.getText(OperationsResId.AssignAssetsTask),
						group, Arrays.asList(IPEDialog.ButtonId.YES, IPEDialog.ButtonId.NO),
						(result) -> {
							if (IPEDialog.ButtonId.YES.equals(result))
							{
								// The task runs under the progress dialog and shares one cursor
								// for loading and writing, which try-with-resources closes.
								final Runnable task = () -> {
									try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
										final MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAccess);

										// Reads the table value at the moment Yes is pressed, so
										// assets the user deselected are not assigned.
										final List<BldKeyObj> assetKeysToAssign = tableData.getValue().stream()
												.map(key-> new BldKeyObj(Integer.parseInt(key)))
												.collect(Collectors.toList());

										final List<BozData> assignmentsToCreate = new ArrayList<>();
										final List<BozData> assignmentsToUpdate = new ArrayList<>();

										// Article keys are collapsed to distinct artkeyi values,
										// so selected entries that share one artkeyi are processed
										// once.
										for (Integer artKey : artKeys.stream().map(artKey -> artKey.getArtkeyi()).collect(Collectors.toSet()))
										{
											List<BozData> assignments = Arrays.stream(mediaAssignmentLoader.getAssignmentsForArticle(artKey, true))
													.collect(Collectors.toList());
											// The comparator fixes the starting order, which the
											// LinkedHashMap below keeps as its insertion order.
											assignments.sort(new BozComparator());
											final Map<BldKeyObj, BozData> allBozDataMap = new LinkedHashMap<>();
											final List<BldKeyObj> assignedAssetKeys = new ArrayList<>();

											// assignedAssetKeys records which assets existed
											// before the paste; the loop further down uses it to
											// choose between update and insert.
											assignments.forEach(bozData -> {
												final BldKeyObj assetKey = new BldKeyObj(bozData.getBozbldkeyi());
												assignedAssetKeys.add(assetKey);
												allBozDataMap.put(assetKey, bozData);
											});

											// New assets are appended; already assigned pasted assets are moved to the end
											assetKeysToAssign.forEach(bldKey -> {
												// Matching relies on BldKeyObj equality. An asset
												// not yet assigned gets a new BOZ_ARTICLE record
												// pointing at this article.
												if (!assignedAssetKeys.contains(bldKey))
												{
													final BozData bozData = new BozData();
													bozData.setBozbldkeyi(bldKey.getBldkeyi());
													bozData.setBoztyps(BoztypEnum.BOZ_ARTICLE.value);
													bozData.setBozobjkeyi(artKey);
													allBozDataMap.put(bldKey, bozData);
												} else
												{
													// Removing and re-putting moves the entry to the end
													// of the map order. Example: existing A, B, C and
													// pasted B, D give A, C, B, D, numbered 1 to 4.
													final BozData bozData = allBozDataMap.remove(bldKey);
													allBozDataMap.put(bldKey, bozData);
												}
											});

											// Numbering restarts at 1 for each article and follows
											// the map order.
											short num = 0;
											Date currentDate = sqlAccess.getCurrentDate();
											for (Map.Entry<BldKeyObj, BozData> entry : allBozDataMap.entrySet())
											{
												entry.getValue().setBoznums(++num);
												entry.getValue().setBozdlad(currentDate);
												entry.getValue().setBozdlad(sqlAccess.getCurrentDate());

												// Every existing assignment is written back, not
												// only the pasted ones, because its number may have
												// shifted.
												if (assignedAssetKeys.contains(entry.getKey()))
													assignmentsToUpdate.add(entry.getValue());
												else
													assignmentsToCreate.add(entry.getValue());
											}
										}

										// New rows from all articles are inserted in one call,
										// while updates go row by row.
										if (!assignmentsToCreate.isEmpty())
										{
											DataSetTools.insRows(sqlAccess, assignmentsToCreate);
										}

										if (!assignmentsToUpdate.isEmpty())
										{
											for (BozData bozData : assignmentsToUpdate)
												DataSetTools.updRow(sqlAccess, bozData);
										}

										articleViewModel.refreshBridge();
									} catch (ComoException e)
									{
										// A database failure is logged and rethrown as a runtime
										// exception, ending the task.
										DefaultPEModel.logAndThrowRTException("Cannot assign assets to articles!", e);
									}
								};
								simpleDialog.showProgressDialog(
										resourceMgr.getText(OperationsResId.AssignAssetsTask),
										resourceMgr.getText(OperationsResId.AssignAssetsProcessing),
										null, task);

							}
						}, articleViewModel.getConfigurationAccessor());

				// Keeps Yes disabled while the table selection is empty, so the task never runs
				// without assets.
				tableData.addPropertyChangeListener(event -> {
					popup.setEnabled(IPEDialog.ButtonId.YES, tableData.getValue() != null && !tableData.getValue().isEmpty());
				});
			}
		}
	}
}
