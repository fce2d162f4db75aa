package com.drasalor.lago.lfc.interaction.assembly;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserFieldHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.media.AdditionalMediaDetails;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.property.PropertyArrayUpdater;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.lfc.scripting2.ScriptEvaluator;
import com.drasalor.lago.lfc.scripting2.dao.ScriptAssignmentDAO;
import com.drasalor.lago.lfc.scripting2.dao.ScriptCascadeDAO;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.extloaders.StatusLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Most methods pass straight through to the assembly data supplier. Each method that touches the
 * database opens its own cursor in a try-with-resources block, so the cursor is closed on both
 * return and exception.
 */
public class AssemblyInteractionModelDataProvider implements IAssemblyInteractionModelDataProvider {

	
	private CMCursorFactory cursorFactory;
	
	private final KtyKeyObj ktyKey;
	
	private final KatKeyObj katKey;
	
	private final Locale locale;
	
	private IAssemblyDataSupplier assemblyDataSupplier;
	
	private final TableHierarchyBuilder tableHierarchyBuilder;
	
	private IMasterDataAccessor masterDataAccessor;
	
	private final AdditionalMediaDetails amdTool;
	
	private final Cache cache;
	
	private final IUncheckedDataSetLoader loader;
	
	/**
	 * Per-image result of getAssetsStatus. If the image dataset cannot be loaded, the fields keep
	 * their defaults: color 0, deletion state 0 and not valid.
	 */
	protected static final class AssetStatus {
		
		private int statusColor;
		
		private short deletionState;
		
		private boolean valid;
		
		public int getStatusColor() {
			return statusColor;
		}
		
		public void setStatusColor(int statusColor) {
			this.statusColor = statusColor;
		}
		
		public short getDeletionState() {
			return deletionState;
		}
		
		public void setDeletionState(short deletionState) {
			this.deletionState = deletionState;
		}
		
		public boolean isValid() {
			return valid;
		}
		
		public void setValid(boolean valid) {
			this.valid = valid;
		}
	}
	
	/**
	 * A ComoException is logged and rethrown unchecked, so callers do not have to declare it. The
	 * cursor is closed before the rethrow reaches them.
	 */
	@Override
	public void delete(DataEditDispatcher.CalculatorContext calculatorContext, List<ScriptAssignment> assignments) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ScriptAssignmentDAO scriptAssignmentDAO = new ScriptAssignmentDAO(sqlAcc);
			scriptAssignmentDAO.delete(calculatorContext, assignments);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void storeScriptAssignments(List<ScriptAssignment> assignments) {
		// Rejects a null list before any cursor is opened.
		SafeGuard.notNull(assignments);
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ScriptAssignmentDAO scriptAssignmentDAO = new ScriptAssignmentDAO(sqlAccess);
			scriptAssignmentDAO.store(assignments);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}
	
	@Override
	public void deleteScriptCascade(ScriptCascade scriptCascade) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ScriptCascadeDAO cascadeDAO = new ScriptCascadeDAO(sqlAcc);
			cascadeDAO.delete(scriptCascade);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}
	
	@Override
	public PrsData getPrice(PrsKeyObj prsKey) {
		return (PrsData) loader.load(prsKey);
	}
	
	@Override
	public List<PrsData> getPricesBy(List<PrsKeyObj> prsKeys) {
		// Arrays.asList gives a fixed-size list backed by the loaded array, so add or remove
		// throws UnsupportedOperationException.
		return Arrays.asList(loader.loadAll(prsKeys.toArray(PrsKeyObj[]::new), PrsData.class));
	}
	
	/**
	 * For each context dataset, every target variant is loaded and gets only the properties whose
	 * referenced dataset has the same type as the context. Each variant row is then written
	 * through one shared cursor. Context datasets of other types are skipped. An empty variant set
	 * writes nothing.
	 */
	@Override
	public void saveUserProperties(List<IPropertyData<?>> calculatorProperties, List<DataSet> currentContext, Set<Integer> targetVariants) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			for (DataSet contextDataSet : currentContext) {
				if (contextDataSet instanceof ArtData contextArticle) {
					// A variant key combines the context's base key with the variant number. Each
					// variant is loaded and written as its own dataset.
					List<ArtData> variants = targetVariants.stream().map(variant -> getArticle(new ArtKeyObj(contextArticle.getArtkeyi(), variant))).toList();
					UserfieldsTool2<ArtData> userFieldsTool = UserFieldHelper.getUserFieldsTool(ArtData.class, masterDataAccessor, ktyKey, locale,
							assemblyDataSupplier.getPlaceholderDataProvider(), new AtyKeyObj(contextArticle.getArtatykeyi()));
					for (IPropertyData<?> property : calculatorProperties) {
						// Properties whose id is not an IDataSetFieldId are ignored here.
						if (property.getId() instanceof IDataSetFieldId id && id.getReferncedDataSet() instanceof ArtData) {
							userFieldsTool.saveUserFieldProperty(property, variants);
						}
					}
					for (ArtData artData : variants) {
						DataHandler.updRow(artData, sqlAcc);
						// Articles and elements are also pushed back to the supplier after the row
						// update. Prices are only written to the database.
						assemblyDataSupplier.updateArticle(artData);
					}
				} else if (contextDataSet instanceof ProData contextElement) {
					List<ProData> variants = targetVariants.stream().map(variant -> getElement(new ProKeyObj(contextElement.getProkeyi(), variant))).toList();
					UserfieldsTool2<ProData> userFieldsTool = UserFieldHelper.getUserFieldsTool(ProData.class, masterDataAccessor, ktyKey, locale,
							assemblyDataSupplier.getPlaceholderDataProvider(), new AtyKeyObj(contextElement.getProetykeyi()));
					for (IPropertyData<?> property : calculatorProperties) {
						if (property.getId() instanceof IDataSetFieldId id && id.getReferncedDataSet() instanceof ProData) {
							userFieldsTool.saveUserFieldProperty(property, variants);
						}
					}
					for (ProData proData : variants) {
						DataHandler.updRow(proData, sqlAcc);
						assemblyDataSupplier.updateElement(proData);
					}
				} else if (contextDataSet instanceof PrsData contextElement) {
					// Only the variant part changes. The article key and price number are taken
					// from the context price.
					List<PrsData> variants = targetVariants.stream().map(variant -> getPrice(new PrsKeyObj(contextElement.getPrsartkeyi(), variant, contextElement.getPrsnums()))).toList();
					UserfieldsTool2<PrsData> userFieldsTool = UserFieldHelper.getUserFieldsTool(PrsData.class, masterDataAccessor, ktyKey, locale,
							assemblyDataSupplier.getPlaceholderDataProvider(), null);
					for (IPropertyData<?> property : calculatorProperties) {
						if (property.getId() instanceof IDataSetFieldId id && id.getReferncedDataSet() instanceof PrsData) {
							userFieldsTool.saveUserFieldProperty(property, variants);
						}
					}
					for (PrsData prsData : variants) {
						DataHandler.updRow(prsData, sqlAcc);
					}
				}
			}
		}
	}
	
	@Override
	public List<ProKeyObj> getElementVariants(int prokeyi) {
		return assemblyDataSupplier.getElementVariants(prokeyi);
	}
	
	@Override
	public List<ArtKeyObj> getArticleVariants(int artkeyi) {
		return assemblyDataSupplier.getArticleVariants(artkeyi);
	}

	@Override
	public IEditEleDataProvider getEditEleDataProvider() throws ComoException {
		return assemblyDataSupplier.getEditEleDataProvider();
	}

	@Override
	public IEditArtDataProvider getEditArtDataProvider() throws ComoException {
		return assemblyDataSupplier.getEditArtDataProvider();
	}

	@Override
	public IEditPriceDataProvider getEditPrsDataProvider() {
		return assemblyDataSupplier.getEditPrsDataProvider();
	}

	@Override
	public Set<TypedKey> evaluateAndUpdate(List<ScriptAssignment> assignments) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ScriptEvaluator evaluator = new ScriptEvaluator(sqlAccess);
			return evaluator.store(assignments, cache);
		}
	}

	@Override
	public void updateEntities(List<? extends DataSetKey> keysToUpdate) {
		assemblyDataSupplier.updateEntities(keysToUpdate);
	}

	@Override
	public List<AflData> getPropertiesOfArticles(List<ArtKeyObj> articles) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyLoader propertyLoader = new PropertyLoader(sqlAcc);
			return propertyLoader.getProperties(articles);
		}
	}
	
	@Override
	public List<AflData> getPropertiesOfArticle(int artkeyi) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyLoader propertyLoader = new PropertyLoader(sqlAcc);
			return propertyLoader.getPropertiesOfArticle(artkeyi, katKey);
		}
	}
	
	@Override
	public List<AflData> updateArticleProperties(List<AflData> original, List<AflData> updated) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyArrayUpdater aflUpdater = new PropertyArrayUpdater(sqlAcc, false);
			// The updated array is passed first and the original second, so swapping the lists
			// reverses the change. The returned list is a fixed-size view.
			aflUpdater.setProperties(updated.toArray(new AflData[updated.size()]), original.toArray(new AflData[original.size()]));
			aflUpdater.update();
			return Arrays.asList(aflUpdater.getUpdatedProperties());
		}
	}
	
	@Override
	public List<ArtKeyObj> getArticlesOfElement(int proBaseKey) {
		return assemblyDataSupplier.getArticlesOfElement(proBaseKey);
	}
	
	@Override
	public void refreshRelatedContent() {
		assemblyDataSupplier.refreshRelatedContent();
	}

	@Override
	public void showErrorDialog(String message) {
		assemblyDataSupplier.showErrorDialog(message);
	}

	@Override
	public void showInfoDialog(String message) {
		assemblyDataSupplier.showInfoDialog(message);
	}

	@Override
	public void showErrorDialog(BlockTextId id) {
		assemblyDataSupplier.showErrorDialog(id);
	}

	@Override
	public void showInfoDialog(BlockTextId id) {
		assemblyDataSupplier.showInfoDialog(id);
	}

	@Override
	public void showErrorDialog(ComoException e) {
		assemblyDataSupplier.showErrorDialog(e);
	}

	@Override
	public List<ArtData> getArticlesOfElements(List<ProKeyObj> elements) {
		return assemblyDataSupplier.getArticlesOfElements(elements);
	}
	
	private String getStringFieldContent(String fieldName, DataSet dataset) {
		// A null dataset yields the localized invalid-field text instead of null.
		String retValue = getResourceText(AssemblyBridgeResId.ErrorInvalidField, "Invalid field"); //$NON-NLS-1$
		
		if (null != dataset) {
			retValue = dataset.getString(dataset.findField(fieldName));
		}

		return retValue;
	}
	
	@Override
	public TableHierarchyBuilder getTableHierarchyBuilder() {
		// The placeholder provider is set again on every call, so the shared builder always uses
		// the supplier's current provider. The same instance is returned each time.
		tableHierarchyBuilder.setPlaceholderDataProvider(assemblyDataSupplier.getPlaceholderDataProvider());
		return tableHierarchyBuilder;
	}
	
	/**
	 * @return the category key
	 */
	@Override
	public KatKeyObj getKatKey() {
		return katKey;
	}
	
	@Override
	public List<KavKeyObj> getEditableVariantsOfContext(int baseKey, LagoDbObjType objType) {
		return assemblyDataSupplier.getEditableVariantsOfContext(baseKey, objType);
	}
	
	@Override
	public TableHierarchyContainer getMediaHierarchy() {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			HirLoader hirLoader = new HirLoader(sqlAcc);
			
			SortItemData sortItem = new SortItemData();
			sortItem.setField((short) 0x1);
			
			// Reads all global image-hierarchy folders with master key 0, ordered by the single
			// sort item.
			HirKeyObj[] folderKeys = hirLoader.getAllKeysForDest(HirMasterTypeEnum.MASTER_GLOBAL, 0, HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY, null, new SortItemData[] {sortItem});
			
			HirData[] folders = loader.loadAll(folderKeys, HirData.class);
			
			TableHierarchyContainer container = new TableHierarchyContainer();
			container.addColumn("hirbezc", "hirbezc"); //$NON-NLS-1$ //$NON-NLS-2$
			for (HirData folder : folders) {
				// Row and parent keys are both encoded with 0 as the second key part, so a child
				// can find its parent's row.
				TableHierarchyElement row = new TableHierarchyElement(AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(folder.getHirkeyi(), 0)));
				// Every folder is marked as possibly having children, because child presence is
				// not checked here.
				row.setMayHaveChildren(true);
				int parentFolder = folder.getHirhirkeyi();
				// A parent key of 0 or below makes the folder a root row.
				row.setParentKey(parentFolder > 0 ? AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(parentFolder, 0)) : null);
				row.addContent(folder.getHirbezc());
				container.addElement(row);
			}
			// Sorting happens only after all rows are added, on the single name column.
			container.sortByColumn(0);
			return container;
		} catch (Exception e) {
			throw new ComoRuntimeException(e);
		}
	}
	
	/**
	 * Determines status color, deletion state and validity for the given image keys.
	 * @param bldKeys {@link List} of imageKeys
	 * @return {@link Map} of image key to {@link AssetStatus}
	 */
	protected Map<Integer, AssetStatus> getAssetsStatus(List<BldKeyObj> bldKeys) {
		// A null key list returns an empty map. Images with no workflow object, or whose status is
		// not found, get no entry. An entry is keyed by the image key number, so a later workflow
		// object for the same image replaces the earlier entry.
		Map<Integer, AssetStatus> statusColorMap = new HashMap<>();
		if (null != bldKeys) {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				Map<StaKeyObj, StaData> resMap = null;
				StaData staData = null;
				WobData[] wobDatas = WorkflowObjectLoader.getWorkflowObjects(TypedKey.createTypedKeys(bldKeys.toArray(new BldKeyObj[0]), LagoDbObjType.DBOBJTYPE_BLD), sqlAccess);
				if (wobDatas != null && wobDatas.length > 0) {
					StatusLoader imageStatusLoader = new StatusLoader(loader);
					// All statuses are loaded in one batch and then looked up per workflow object.
					resMap = imageStatusLoader.load(wobDatas, 0x2);
					for (int i = 0; i < wobDatas.length; i++) {
						staData = resMap.get(new StaKeyObj(wobDatas[i].getWobstakeys()));
						if (staData != null) {
							for (int j = 0; j < bldKeys.size(); j++) {
								if (wobDatas[i].getWobobjkeyi() == bldKeys.get(j).getBldkeyi()) {
									AssetStatus assetStatus = new AssetStatus();
									// If the image cannot be loaded, the entry is still added with
									// default values.
									BldData bldData = (BldData) loader.load(bldKeys.get(j));
									if (null != bldData) {
										assetStatus.setStatusColor(staData.getStacoli());
										assetStatus.setDeletionState(bldData.getBlddels());
										assetStatus.setValid(MediaTools.isValid(sqlAccess, bldData));
									}
									statusColorMap.put(bldKeys.get(j).getBldkeyi(), assetStatus);
									// Only the first matching key in the list is handled for each
									// workflow object.
									break;
								}
							}
						}
					}
				}
			} catch (com.drasalor.common.tools.exceptions.ComoException ce) {
				// Only the message is logged. The caller receives whatever entries were collected
				// before the failure, possibly none, and no exception.
				Logger.APPLICATION.log(ce.getLocalizedMessage());
			}
		}
		return statusColorMap;
	}
	
	/**
	 * Collects the distinct status keys found in the given field of each dataset. Values of 0 or
	 * below are skipped. Duplicates collapse in the set. An empty array gives an empty set.
	 */
	protected Set<StaKeyObj> getStaKeys(DataSet[] dataSets, int staKeyFieldIdx) {
		Set<StaKeyObj> keys = new HashSet<>();
		for (int i = 0; i < dataSets.length; i++) {
			int staKey = dataSets[i].getNumericField(staKeyFieldIdx);
			if (staKey > 0) {
				// The cast to short wraps values above 32767. For example, 40000 becomes -25536.
				keys.add(new StaKeyObj((short) staKey));
			}
		}
		return keys;
	}
	
	@Override
	public int getAssetAdditionalMediaDetailsCounter() {
		// The counter is the number of tags in the central configuration, not a per-asset count.
		return amdTool.getTagsFromCentralConfig().size();
	}
	
	@Override
	public TableHierarchyContainer getImageAssignments(List<ProKeyObj> currentElementKeys, List<ArtKeyObj> currentArticleKeys, MediaAssignmentsModeEnum mode) {
		// The supplier selects the assignments for the given mode. The table is built by the
		// overload that takes the supplier's result.
		return getImageAssignments(assemblyDataSupplier.getImageAssignments(currentElementKeys, currentArticleKeys, mode));
	}
	
	/**
	 * Builds the image assignment table for the given {@link ProKeyObj element keys}.
	 * 
	 * @param elementKeys {@link ProKeyObj element keys} whose image assignments are read
	 * @return {@link TableHierarchyContainer} which contains the image assignments
	 */
	@Override
	public TableHierarchyContainer getImageAssignments(List<ProKeyObj> elementKeys) throws RuntimeException {
		// Traces the keys before delegating, so a wrong key list can be seen in the log.
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getImageAssignments: " + elementKeys); //$NON-NLS-1$
		return getImageAssignments(assemblyDataSupplier.getImageAssignments(elementKeys));
	}

}
