package com.drasalor.lago.lfc.interaction.assembly;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider.ArticleTableHierarchyValueProvider;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider.TableHierarchyValueProviderFactory;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.UserfieldsData;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserFieldHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.lfc.scripting2.dao.ScriptAssignmentDAO;
import com.drasalor.lago.lfc.scripting2.dao.ScriptCascadeDAO;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;
import com.drasalor.lago.lfc.xcg_config.PropertyConfigurationXCGWrapper;
import com.drasalor.lago.lfc.xcg_config.UserConfigDataProviderLFC;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementTableColumn;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Supplies data for the assembly interaction model: element and split lookups, table building,
 * article and variant access, script assignments and price user fields.
 */
public class AssemblyInteractionModelDataProvider implements IAssemblyInteractionModelDataProvider {

	private CMCursorFactory cursorFactory;

	private final LagoUser user;

	private final KtyKeyObj ktyKey;

	private final KatKeyObj katKey;

	private final Locale locale;

	private final TableHierarchyBuilder tableHierarchyBuilder;
	
	private IMasterDataAccessor masterDataAccessor;

	private IMasterAccessor masterAccessor;

	private final Cache cache;

	private final IUncheckedDataSetLoader loader;
	
    private final IPlaceholderDataProvider placeholderDataProvider;
	
	private IAssemblyDataSupplier assemblyDataSupplier;
	
	@Override
	public TableHierarchyContainer getAssignedArticles(final String rasterfieldId, final DokKeyObj dokKey) throws ComoException {
		List<ArtData> artDataSets = assemblyDataSupplier.getAssignedArticles(rasterfieldId, dokKey);
		
		IPlaceholderDataProvider tableHierarchyBuilderPlaceholderDataProvider = tableHierarchyBuilder.getPlaceholderDataProvider();
		
		// Fills in this provider's placeholder source only when the builder has none. A source
		// already set on the builder is left in place.
		if(tableHierarchyBuilderPlaceholderDataProvider == null)
			tableHierarchyBuilder.setPlaceholderDataProvider(placeholderDataProvider);
		
		TableHierarchyValueProviderFactory valueProviderFactory = tableHierarchyBuilder.getValueProviderFactory();
		
		ArticleTableHierarchyValueProvider articleValueProvider = valueProviderFactory.createArticleValueProvider();

		ArtData[] arrArtDataSets = artDataSets.stream().toArray(ArtData[]::new);
		
		List<String> articleColumns = getArticleColumns();
		
		return tableHierarchyBuilder.dataSetsToTable(arrArtDataSets, new ArtData(), articleColumns, articleValueProvider, false);
	}

	@Override
	public void unassignArticle(String currentRasterfield, DokKeyObj currentDocumentKey, String articleRowKey) {

		ArtKeyObj artKey = AssemblyInteractionModelTools.decodeArticleKey(articleRowKey);
			
		assemblyDataSupplier.unassignArticle(currentRasterfield, currentDocumentKey, artKey);
	}
	
    /*
     * Loads the variants of the given elements together with their splits and returns them as items
     * (TableHierarchyElement) of a TableHierarchyContainer
     */
	@Override
    public TableHierarchyContainer getElementAndSplits(List<Integer> elementKeys) throws ComoException {
		
    	Collection<ProData> allEleKavs;
		// The cursor is closed before the splits are read, so the split lookups below do not run
		// on this connection.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementLoader eleLoader = new ElementLoader (sqlAcc);
			allEleKavs = eleLoader.getAllElementVariants(elementKeys);
		}
		
		List<ProData> elementsAndSplits = new ArrayList<>();
		for (Integer prokeyi : elementKeys) {
			// Rows are grouped per requested key in the order of elementKeys. Each variant is
			// followed directly by its own splits. A key listed twice produces its variants twice
			// before the distinct step.
			List<ProData> currElementVariants = allEleKavs.stream().filter(e->e.getProkeyi() == prokeyi.intValue()).toList();
			for (ProData c : currElementVariants) {
				elementsAndSplits.add(c);
				elementsAndSplits.addAll(assemblyDataSupplier.getElementSplits(c.createKeyObj()));
			}
		}
		
		// Removes repeats by ProData equality and keeps the first occurrence. A split that is also
		// one of the requested elements, or a key requested twice, yields a single row.
		elementsAndSplits = elementsAndSplits.stream().distinct().toList();
		
        ProData[] proDatas = elementsAndSplits.toArray(new ProData[elementsAndSplits.size()]);
        Map<KavKeyObj, String> variantNames = assemblyDataSupplier.getVariantNames();
        TableHierarchyContainer container = new TableHierarchyContainer();
        List<String> columns = getElementsAndSplitsColumns();
        // Headers
        List<String> headers = getTableHierarchyBuilder().getValueProviderFactory().createProductValueProvider()
                .getHeadersForColumns(columns, elementsAndSplits);
        container.addColumns(columns, headers);

        // Sorting
        String sortColumn = columns.get(0);
        // The array is sorted by the first column. The list elementsAndSplits keeps the unsorted
        // order and is only used to build the headers.
        getTableHierarchyBuilder().sortDataSets(proDatas, sortColumn);
		
        for (ProData proData : proDatas) {
            TableHierarchyElement element = new TableHierarchyElement(getStringFieldContent(ProData.FIELDINFO[13].getField(), proData));
            for (String columnName : columns) {
                if (columnName.equalsIgnoreCase(ProData.getProFieldName(1))) {
                    int kavKey = getIntFieldContent(columnName, proData);
                    // A variant key with no entry in variantNames puts a null into the cell.
                    element.addContent(variantNames.get(new KavKeyObj(kavKey)));
                } else if (columnName.equalsIgnoreCase(ProData.getProFieldName(56))) {
                    int prospli = getIntFieldContent(columnName, proData);
                    // split elements are marked with a bullet
                    if (prospli > 0 && prospli != proData.getProkeyi()) {
                        element.addContent("\u2022");
                    } else {
                        element.addContent("");
                    }
                } else {
                    element.addContent(getStringFieldContent(columnName, proData));
                }
            }
            container.addElement(element);
        }
        return container;
	}
    

    @Override
    public TableHierarchyContainer getElementSplits(ProKeyObj currentElementKey) {

        List<ProData> elementSplits = assemblyDataSupplier.getElementSplits(currentElementKey);

        ProData[] datasets = elementSplits.toArray(new ProData[elementSplits.size()]);
        Map<KavKeyObj, String> variantNames = assemblyDataSupplier.getVariantNames();
        TableHierarchyContainer container = new TableHierarchyContainer();
        List<String> columns = getElementSplitColumns();
        // Headers
        List<String> headers = createSplitElementsTableHeader(elementSplits);
        container.addColumns(columns, headers);

        // Sorting
        String sortColumn = columns.get(0);
        getTableHierarchyBuilder().sortDataSets(datasets, sortColumn);
        // Group names are fetched once for all sorted rows instead of once per row.
        final Map<KavKeyObj, String> variantGroupNames = assemblyDataSupplier.getVariantGroupNames(datasets);
        for (DataSet dataset : datasets) {
            TableHierarchyElement element = new TableHierarchyElement(getStringFieldContent(ProData.FIELDINFO[1].getField(), dataset));
            for (String columnName : columns) {
                if (columnName.equalsIgnoreCase("prokavkeyi")) {
                    int kavKey = getIntFieldContent(columnName, dataset);
                    element.addContent(variantNames.get(new KavKeyObj(kavKey)));
                } else if (columnName.equalsIgnoreCase(AdcData.getAdcFieldName(4))) {
                    // The variant group column has no value of its own. It reuses the row's
                    // prokavkeyi to look up the group name, so it always agrees with the catalog
                    // variant column of the same row.
                    int kavKey = getIntFieldContent("prokavkeyi", dataset);
                    element.addContent(variantGroupNames.get(new KavKeyObj(kavKey)));
                } else {
                    element.addContent(getStringFieldContent(columnName, dataset));
                }
            }
            container.addElement(element);
        }
        return container;
    }
    
    private List<String> createSplitElementsTableHeader(List<ProData> elementSplits) {
    	 List<ProData> datasets = new ArrayList<>();
        if (elementSplits != null) {
            datasets.addAll(elementSplits);
        }

        final List<ElementTableColumn> elementTableColumns = List.of(ElementTableColumn.ELENAME, ElementTableColumn.ELEWPFROM, ElementTableColumn.CATALOGVARIANT, ElementTableColumn.VARIANT_GROUP);
        
        List<String> headers = getTableHierarchyBuilder().getValueProviderFactory().createProductValueProvider()
                .getHeaders(null, elementSplits, elementTableColumns);
        return headers;
    }

	@Override
	public void setElementSplitSelection(final List<KavKeyObj> elementSplitSelection) {

		assemblyDataSupplier.setElementSplitSelection(elementSplitSelection);
	}
	
	@Override
	public void deleteArticle(final String articleRowKey) {
		
		// The row key must be "<int>;<int>", for example "12;3", which gives new ArtKeyObj(12, 3).
		// A key without ";" throws ArrayIndexOutOfBoundsException, and a non-numeric piece throws
		// NumberFormatException.
		String[] keyPieces = articleRowKey.split(";");
		assemblyDataSupplier.deleteArticle(new ArtKeyObj(Integer.parseInt(keyPieces[0]), Integer.parseInt(keyPieces[1])));
	}

	@Override
    public ProData getElement(final ProKeyObj proKey) {

		return assemblyDataSupplier.getElement(proKey);
	}

	@Override
    public Map<Integer, ConfigXMLModel> getDialogSettings(final String dialogId) {
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			
			// Any failure, checked or not, is logged and rethrown unchecked, so callers never get
			// a ComoException from here.
			PropertyConfigurationXCGWrapper propertyConfigurationXCGWrapper = new PropertyConfigurationXCGWrapper(dialogId, user.getName(), locale, loader, new UserConfigDataProviderLFC(sqlAcc));

			return propertyConfigurationXCGWrapper.loadConfigurationList();

		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}
	
	@Override
    public IMasterAccessor getMasterAccessor() {
		return masterAccessor;
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return masterDataAccessor;
	}

	@Override
    public IUserFieldsDefinitionProvider getCatVarTypeUserFieldsDefinitionsProvider (final KtyKeyObj catalogType) {
		
		return new CatVarTypesUserFieldsDefinitionProvider(locale, getMasterDataAccessor(), catalogType);
	}

	@Override
	public IPlaceholderDataProvider getPlaceholderDataProvider() {
	    return assemblyDataSupplier.getPlaceholderDataProvider();
	}

	@Override
	public VariantSelectionTreeBuilder getVariantSelectionTreeBuilder() {
		// A new builder is created on every call. Its first argument is always null.
		return new VariantSelectionTreeBuilder(null, cursorFactory, masterAccessor, cache);
	}
	
	/**
	 * Advertising circles per folder are cached for the lifetime of this provider and never
	 * evicted. A folder's circles are therefore read from the database at most once per instance.
	 */
	private final Map<HirKeyObj, List<AdcKeyObj>> folderAdvertisingCircles = new HashMap<>(); 
	
	private List<AdcKeyObj> getAdvertisingCircles(final HirKeyObj hirKey) {
		// If loading throws, computeIfAbsent stores no entry, so a later call for the same folder
		// tries the database again. The map is a plain HashMap, so concurrent callers are not
		// coordinated.
		return folderAdvertisingCircles.computeIfAbsent(hirKey, (h) -> {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				
				AdvertisingCircleReader advReader = new AdvertisingCircleReader(sqlAcc);

				return advReader.getAll(AdcKeyObj.class, h);
				
			} catch (ComoException e) {
				
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}
	
	@Override
	public Collection<KavKeyObj> getVariants(final HirKeyObj hirKey) {
		
		List<AdcKeyObj> adcKeys = getAdvertisingCircles(hirKey);
		
		return assemblyDataSupplier.getVariants(adcKeys);
	}
	
	@Override
	public Collection<KavKeyObj> getVariants(final AdcKeyObj adcKeyObj) {
		return assemblyDataSupplier.getVariants(Arrays.asList(adcKeyObj));
	}
	

    @Override
    public String getResourceText(BlockTextId id, String defaultText) {
        return getTableHierarchyBuilder().getRessourceText(id);
    }

    @Override
    public List<StructuredDataTO> getRowsFromTableContainer(TableHierarchyContainer tableContainer) {
        return getTableHierarchyBuilder().getRowsFromTableContainer(tableContainer);
    }

    @Override
    public boolean getValidFlagFromTableRow(StructuredDataTO row) {
        return getTableHierarchyBuilder().getRowValidFlag(row);
    }

	@Override
	public ArtData getArticle(ArtKeyObj artKey) {
		return assemblyDataSupplier.getArticle(artKey);
	}
	
	@Override
	public List<KavKeyObj> getArticleVariants(ArtKeyObj artKey) {
		return assemblyDataSupplier.getArticleVariants(artKey);
	}
	
	@Override
	public List<KavKeyObj> getArticleVariantsFromDB(ArtKeyObj artKey) {
		return assemblyDataSupplier.getArticleVariantsFromDB(artKey);
	}

	
	@Override
	public List<KavKeyObj> getElementVariantsFromDB(ProKeyObj proKey) {
		return assemblyDataSupplier.getElementVariantsFromDB(proKey);
	}
    
	
    @Override
	public Set<KavKeyObj> getAllPossibleDocumentVariants(int baseDokKey) {

    	return assemblyDataSupplier.getAllPossibleDocumentVariants(baseDokKey);
    }
	

    
    @Override
    public List<KavKeyObj> getAssignedArticleVariantsFromDB(ProKeyObj currentProduct, int baseArtKey) {
    	 
    	return assemblyDataSupplier.getAssignedArticleVariantsFromDB(currentProduct, baseArtKey);
    }
    
    @Override
    public UserfieldsData<PrsData> getPriceUserfields(final PrsKeyObj prsKey) {
    	Logger.APPLICATION.trace( getClass().getSimpleName() + ".getPriceUserfields: " + prsKey);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PriceLoader priceLoader = new PriceLoader(sqlAcc);
			// The price variant array is wrapped as a fixed-size list. Adding to or removing from
			// it throws UnsupportedOperationException.
			final UserfieldsData<PrsData> priceUserfields = new UserfieldsData<>(Arrays.asList(priceLoader.getAllPriceVariants(prsKey)), true);
			return priceUserfields;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
    }
    
    @Override
    public UserfieldsTool2<PrsData> getUserfieldsToolPrs(AtyKeyObj atyKey) {
		return UserFieldHelper.getUserFieldsTool(PrsData.class, masterDataAccessor,  ktyKey, locale, assemblyDataSupplier.getPlaceholderDataProvider(), atyKey);
    }


    @Override
    public Context getContext() {
        // Each call builds a new Context stamped with the current time. A context kept across
        // calls keeps its original time.
        return new Context(new DefaultContextRevisor(), assemblyDataSupplier.getPlaceholderDataProvider(), Calendar.getInstance().getTime(), locale);
    }

	@Override
	public List<ScriptAssignment> getAssignedScripts(DataEditDispatcher.CalculatorContext calculatorContext, TypedKey selectedtElement, TypedKey selectedArticle) {
		// Each script method opens and closes its own cursor. Reading assignments and storing a
		// cascade do not share a transaction.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ScriptAssignmentDAO scriptAssignmentDAO = new ScriptAssignmentDAO(sqlAccess);
			// The script lookup is scoped by katKey. storeScriptCascade below stores under ktyKey
			// instead.
			return scriptAssignmentDAO.getScriptAssignments(calculatorContext, selectedtElement, selectedArticle, katKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

	}
	
	@Override
	public void storeScriptCascade(ScriptCascade scriptCascade) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ScriptCascadeDAO scriptCascadeDAO = new ScriptCascadeDAO(sqlAccess);
			scriptCascadeDAO.store(scriptCascade, ktyKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

	}

	@Override
	public String getFlashArticle(ProKeyObj proKeyObj) {
		try
        {
            DataSet data = null;
            ArtKeyObj flashArticle = placeholderDataProvider.getFlashArticle(proKeyObj);
            if(null != flashArticle)
            {
                data = loader.load(flashArticle);
            }
            
            // The resource text is the result whenever the element has no flash article or the
            // load returns null. It is replaced only by the loaded article's artbezc.
            String name = getResourceText(AssemblyBridgeResId.Value_NoFlashArticle, "<No flash article found>");
            
            if(null != data)
            {
                // Assumes that loading an ArtKeyObj yields an ArtData. Any other type would make
                // this cast throw ClassCastException.
                name = ((ArtData)data).getArtbezc();
                
            }
            return name;
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
	}

	@Override
	public ProData getRasterfieldElement(String rasterfieldId) {
		return assemblyDataSupplier.getRasterfieldElement(rasterfieldId);
	}

	@Override
	public PrelayoutRasterField getRasterField(String rasterfieldId) {
		return assemblyDataSupplier.getRasterField(rasterfieldId);
	}
	
	@Override
	public void updateScriptAssignments(DataEditDispatcher.CalculatorContext calculatorContext, List<ScriptAssignment> deletedScripts, List<ScriptAssignment> assignedScripts) throws ComoException {
	    
	    // Joins a transaction the cursor is already in, or else opens its own. Only when it opened
	    // its own does this method commit or roll back. Otherwise the caller that began the
	    // transaction decides its outcome.
	    boolean isOwnTransact = false;
	    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
	        try {
	            if (!sqlAcc.isInTransaction()) {
	                sqlAcc.beginWork();
	                isOwnTransact = true;
	            }
	             
	            // delete the scripts.
	            delete(calculatorContext, deletedScripts);
	            // Deletions run before the new assignments are stored, within the same
	            // transaction. An assignment that appears in both lists is therefore removed and
	            // then written again, not the other way round.
	            if(DataEditDispatcher.CalculatorContext.ELEMENT.equals(calculatorContext)) {
	            	// Elements have no price or article context, remove it, if yet present
	            	assignedScripts.forEach(scriptAssignment -> {
	            		// Element scripts keep every context key except price and article keys.
	            		// This changes the passed-in ScriptAssignment objects in place, so the
	            		// caller sees the filtered context afterwards.
	            		List<TypedKey> context = scriptAssignment.getContext().stream().filter( typedKey -> !LagoDbObjType.DBOBJTYPE_PRS.equals(typedKey.getType()) &&  !LagoDbObjType.DBOBJTYPE_ART.equals(typedKey.getType())).toList();
	            		
	            		scriptAssignment.setContext(context);
	            	});
	            }
	            // store the script assignments
	            storeScriptAssignments(assignedScripts);
	            
	            if (isOwnTransact) {
	                sqlAcc.commit();
	            }
	            
	        } catch (ComoException ex) {
	            // Only a ComoException reaches this rollback. If the rollback itself fails, the
	            // exception thrown carries the rollback failure as its cause rather than the
	            // original error.
	            try {
	                if (isOwnTransact) {
	                    sqlAcc.rollBack();
	                }
	            }
	            catch (Exception e1) {
	                throw new ComoException("Failed to rollback the saved calculator script assignments. ", ErrorType.SCRIPTING_SAVE_ERROR, e1);
	            }
	            throw new ComoException("Cannot update the calculator script assignments. ", ErrorType.SCRIPTING_SAVE_ERROR, ex);
	        }
	    }
	}
	
}
