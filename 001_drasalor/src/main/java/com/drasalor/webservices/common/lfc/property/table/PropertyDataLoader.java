/*
 * Loads the rows of a property table for a set of articles and turns stored property records into
 * StructuredDataTO rows holding one string per PropertyTableColumn. The constructor reads the
 * initialization data, converts the variant and field type keys, reads a central-config ordering
 * flag and builds the column info, naming columns through a property type translator when variant
 * keys are given. preloadRowDatas loads the visible afl records and returns an iterator that turns
 * each record into a light row holding only its key, tree links and the sort column's value.
 * loadRowDatas later loads full rows for chosen keys and caches PropertyTO objects until the next
 * preload clears the cache. Variant compression keeps the rows of one variant, and tree
 * compression keeps one row per field type and adds parent keys and child flags from the field
 * type data.
 */
package com.drasalor.webservices.common.lfc.property.table;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.PropertyFilterSQL;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.fields.AbstractFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PropertyFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.IDataKeyFetcher;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.property.PropertyLoader;
import com.drasalor.webservices.common.lfc.property.PropertyTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.PropertyTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PropertyTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Row keys are three ints (article key, variant key, field type key), serialized through entry key
 * classes.
 */
public class PropertyDataLoader implements IDataLoader<StructuredDataTO> {

	private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor; 
    
    static final String dir_all_props = "All_properties";
	private final Locale locale;
	private final boolean variantCompression;
	private final boolean treeCompression;
	private final PropertyTableInitializationTO initializationTO;

	private final StructuredDataInfo structureddataInfo;
	/**
	 * Converted from the initialization data and left null when no variant keys are given;
	 * getStructuredDataInfo and loadRowDatas test for that.
	 */
	private KavKeyObj[] kavs;
	/**
	 * Left null when the initialization data carries no field type keys.
	 */
	private FtyKeyObj[] ftys;
	/**
	 * Static, so every loader shares the value last read by any constructor; FlatAflKeyFetcher
	 * reads it to choose how SequenceOrder rows are sorted.
	 */
	private static boolean isVirtualOrdering;
	/**
	 * Null until getInitialSorting creates the default or setInitialSorting replaces it.
	 */
	private SortKey sortKey;
	
	/**
	 * Full property objects loaded by loadRowDatas, keyed by their afl key and kept in insertion
	 * order; preloadRowDatas clears it.
	 */
	private final Map<AflKeyObj, PropertyTO> cache = new LinkedHashMap<>();
	private boolean compressByPropertType;
	
	public PropertyDataLoader(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor,
	                          final PropertyTableInitializationTO initialitationTO, final boolean variantCompression, 
	                          final boolean treeCompression) {
	    
	    this.cursorFactory = cursorFactory;
	    this.masterAccessor = masterAccessor;
	    this.locale = masterAccessor.getLocale();
	    this.initializationTO = initialitationTO;
	    this.variantCompression = variantCompression;
	    this.treeCompression = treeCompression;
	    // Variant keys are wrapped only when at least one is given, so an empty array leaves kavs
	    // null just like a missing one.
	    if (initializationTO.getKavKeys() != null && initializationTO.getKavKeys().length > 0) {
	    	kavs = new KavKeyObj[initializationTO.getKavKeys().length];
	    	for (int i = 0; i < initializationTO.getKavKeys().length; i++) {
	    		kavs[i] = new KavKeyObj(initializationTO.getKavKeys()[i]);
	    	}
	    }
		
	    if (initializationTO.getFtyKeys() != null && initializationTO.getFtyKeys().length > 0) {
	    	ftys = new FtyKeyObj[initializationTO.getFtyKeys().length];
	    	for (int i = 0; i < initializationTO.getFtyKeys().length; i++) {
	    		ftys[i] = new FtyKeyObj(initializationTO.getFtyKeys()[i]);
	    	}
	    }
	    
	    // Reads LAGO/Attributes/DisableAttrOrder from the global central config with false as
	    // default; on a ComoException the error is logged and the static flag keeps whatever value
	    // it already had.
	    try {
			final IAccessor ccAcc = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(false);
			isVirtualOrdering = ccAcc.getBooleanValue("LAGO", "Attributes", "DisableAttrOrder", false);
		} catch (final ComoException e) {
			Logger.APPLICATION.error(e);
		}
		// Runs last because building the column info needs kavs and locale already set; the field
		// is still null here, so the call builds a fresh info.
		structureddataInfo = getStructuredDataInfo();
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		// Builds the info only while the field is unset, which is during the constructor; later
		// calls get the stored info.
		if (structureddataInfo == null) {
		    final PropertyTableColumn[] values = PropertyTableColumn.values();
			// The info is told to compress when either variant or tree compression is on.
			final StructuredDataInfo info = new StructuredDataInfo(locale, Arrays.asList(values), variantCompression || treeCompression);
			
		    // Column names can be translated only when variant keys exist, since the property type
		    // is reached through the first variant key.
		    final PropertyType propertyType = kavs != null ? getPropertyType() : null;
			PropertyFieldTranslator t9n = null;
			if (propertyType != null) {
			    t9n = new PropertyFieldTranslator(propertyType, locale);
			}
			
			final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
			
			for (PropertyTableColumn col : values) {
			    BlockTextId textId = col.getDefaultText();
			    String defaultColumnName = resourceMgr.getText(textId);
			    
			    // A translated name replaces the resource text only for columns with a field index
			    // of zero or more whose index differs from AflValue's ordinal; other columns keep
			    // the resource text.
			    if (t9n != null && col.getFieldIndex() > -1 && col.getFieldIndex() != PropertyTableColumn.AflValue.ordinal()) {
			        defaultColumnName = ((AbstractFieldTranslator) t9n).getFieldName(col.getFieldIndex(), defaultColumnName);
			    }
			    
			    info.updateColumnName(col, defaultColumnName);
			}
			
			return info;
		}
		return structureddataInfo;
	}

	/**
	 * Follows a chain of reads: the first variant key gives a kav row, its kat key gives a kat
	 * row, and that row's kty key selects the property types in master data. The first type is
	 * returned, or null when there are none; a ComoException is rethrown unchecked.
	 */
	private PropertyType getPropertyType() {
		final KavData kavData = new KavData();
		final KatData katData = new KatData();		
	    kavData.setKavkeyi(initializationTO.getKavKeys()[0]);
	    
		try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
		    DataHandler.selRow(kavData, sqlAcc);
		    katData.setKatkeyi(kavData.getKavkatkeyi());
		    DataHandler.selRow(katData, sqlAcc);  
		    final IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
		    final PropertyTypeAccessor propTypeAcc = masterDataAccessor.getPropertyTypes(new KtyKeyObj(katData.getKatktykeyi()));
		    final PropertyType[] propTypes = propTypeAcc.getProperties();
		    if (propTypes == null || propTypes.length == 0) {
		        return null;
		    }
		    return propTypes[0];
        } catch (final ComoException e) {
            throw new RuntimeException("Exception on loading property type", e);
        }
	}
	
	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// Uses the column ids of the info built in the constructor.
		return new StructuredDataTOColumnValueProvider(structureddataInfo.getColumnIds(), locale);
	}

	@Override
	public SortKey getInitialSorting() {
		// Created on the first call with the SequenceOrder column id and false as second argument,
		// then reused until setInitialSorting replaces it.
		if(sortKey == null){
			sortKey = new SortKey(PropertyTableColumn.SequenceOrder.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}
	
	@Override
	public Comparator<String> getColumnValueComparator(final String columnId, final boolean descending) {
		return null; // use default comparator
	}

	@Override
	public int[] getRowKey(final StructuredDataTO rowData) {
		// The key string is the serialized three-part entry key set by convert2TO or by the
		// fetchers' createRowObject.
		return StringTools.stringToIntArray(rowData.getKey());
	}

	@Override
	public int getRowKeyLength() {
		// Matches the three key parts: article, variant and field type.
		return 3;
	}

	/**
	 * Loads full rows for the given entry keys, from the cache when every requested key is cached
	 * and through PropertyLoader otherwise, then applies the compression filters and converts each
	 * PropertyTO with convert2TO.
	 */
	@Override
	public List<StructuredDataTO> loadRowDatas(final List<IEntryKey> entryKeys) {
		
		Set<AflKeyObj> aflKeys = new HashSet<>();
		
		// With more than one variant key, each entry key is combined with every variant key and
		// its own variant part is ignored; 2 entry keys and 3 variants give up to 6 afl keys, and
		// the set drops duplicates.
		if (kavs != null && kavs.length > 1) {
			for (KavKeyObj kav : kavs) {			
				for (IEntryKey entryKey : entryKeys) {
					aflKeys.add(new AflKeyObj(entryKey.getKeyPart(0), kav.getKavkeyi(), entryKey.getKeyPart(2)));
				}
			}
		} else {
			for (IEntryKey entryKey : entryKeys) {
				aflKeys.add(new AflKeyObj(entryKey.getKeyPart(0), entryKey.getKeyPart(1), entryKey.getKeyPart(2)));
				
			}
		}
		// The array fixes one order of the set, so loaded properties can be paired with keys by
		// position.
		AflKeyObj aflKeysArr[] =  aflKeys.toArray(new AflKeyObj[0]);
		try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
			
			// Records whether each key is cached; the set is exactly {true} only when all keys are
			// cached.
			Set<Boolean> keyToCacheState = aflKeys.stream().map(aflKey->cache.containsKey(aflKey)).collect(Collectors.toSet());
			
			PropertyTO[] properties;
			// An empty key list gives an empty set and so goes to the loader branch.
			if (keyToCacheState.size() == 1 && keyToCacheState.contains(true)) {
				properties = aflKeys.stream().map(aflKey->cache.get(aflKey)).filter(item -> item != null).toArray(PropertyTO[]::new);
			} else {
				final PropertyLoader propertyLoader = new PropertyLoader(sqlAcc, masterAccessor.getMasterDataAccessor(), locale,
						masterAccessor.getUserTempDirectory());

				properties = propertyLoader.getProperties(aflKeysArr, null);
				// The cache is filled only when the loader returned one property per key, pairing
				// result i with aflKeysArr[i]; on any other count nothing is cached.
				if (properties.length == aflKeysArr.length) {
					for (int i = 0; i < properties.length; i++) {
						cache.put(aflKeysArr[i], properties[i]);
					}
				}
			}
			
			
			
			// The catalog type comes from the first property's field type, or from field type key
			// 0 when nothing was loaded, and is used for every row below.
			final FtyKeyObj ftyKey = new FtyKeyObj(properties.length > 0 ? properties[0].getFieldTypeKey() : 0);
			final KtyKeyObj ktyKey = masterAccessor.getMasterDataAccessor().getCatalogType(ftyKey);
			
			int firstKavKey = 0;
			// With variant compression, no tree compression and more than one property, only
			// properties of the first property's variant are kept; variants 5, 5, 8 keep the two
			// rows with 5. A firstKavKey of 0 keeps every row.
			if(variantCompression && properties.length > 1 && !treeCompression){
				firstKavKey = properties[0].getVariantKey();
			}
			
			final HashSet<Integer> handledFtyKeys = new HashSet<>();
			final List<StructuredDataTO> structuredDataTOs = new ArrayList<>();
			for (final PropertyTO prop : properties) {
				if(firstKavKey == 0 || firstKavKey == prop.getVariantKey()){
					// Under tree compression with compressByPropertType set, only the first
					// property of each field type is converted.
					if(treeCompression && compressByPropertType){
						if(handledFtyKeys.contains(prop.getFieldTypeKey())){
							continue;
						} else {
							handledFtyKeys.add(prop.getFieldTypeKey());
						}
					}
					final StructuredDataTO convert2TO = convert2TO(ktyKey, prop, masterAccessor.getMasterDataAccessor(), treeCompression);
					structuredDataTOs.add(convert2TO);
				}
			}
			return structuredDataTOs;
				
		} catch (final ComoException e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
		}
		
	}
	/**
	 * Converts one PropertyTO into a row: the key is its article, variant and field type
	 * serialized, columnData has one entry per PropertyTableColumn in enum order with nulls turned
	 * into empty strings, and the PropertyTO is kept as attachment. Under tree compression with a
	 * non-zero field type, the field type data gives a parent key (same article and variant,
	 * parent field type) when its parent field type is non-zero, and the child flag when
	 * ftymnukeys is non-zero.
	 */
	public static StructuredDataTO convert2TO(final KtyKeyObj ktyKey, final PropertyTO propertyTO, final IMasterDataAccessor masterDataAccessor, boolean treeCompression) throws ComoException {
		
		final StructuredDataTO to = new StructuredDataTO();
		final IEntryKey key = new DataSetEntryKey(new AflKeyObj(propertyTO.getArticleKey(), propertyTO.getVariantKey(),
		        propertyTO.getFieldTypeKey()));
		to.setKey(key.serialize());
		
		final PropertyTableColumn[] values = PropertyTableColumn.values();
		String[] columnData = new String[values.length];
		
		for (int i = 0; i < columnData.length; i++) {
		    switch (values[i]) {
            case Type:
                columnData[i] = "" + propertyTO.getFieldTypeName();
                break;
            case Info:
                columnData[i] = propertyTO.getFieldInfo();
                break;
            case AflValue:
                columnData[i] = propertyTO.getFieldContent();
                break;
            case SequenceOrder:
                columnData[i] = Integer.toString(propertyTO.getSortNumber());
                break;
            case Category:
                columnData[i] = propertyTO.getCategory();
                break;
            case Variant:
                columnData[i] = propertyTO.getVariantName();
                break;
            case Userfield01:
                columnData[i] = propertyTO.getUserField1();
                break;
            case Userfield02:
                columnData[i] = propertyTO.getUserField2();
                break;
            case Userfield03:
                columnData[i] = propertyTO.getUserField3();
                break;
            case Userfield04:
                columnData[i] = propertyTO.getUserField4();
                break;
            case Userfield05:
                columnData[i] = propertyTO.getUserField5();
                break;
            case NOT_EMPTY:
                columnData[i] = propertyTO.getNotEmpty();
                break;
            // Columns without a case stay null here and become empty strings just below.
            default:
                break;
            }
		    if(columnData[i] == null){
		        columnData[i] = "";
		    }
		}
		
		to.setColumnData(columnData);
		to.setAttachment(propertyTO);
		if(treeCompression && propertyTO.getFieldTypeKey() != 0){
			FtyKeyObj ftyKey = new FtyKeyObj(propertyTO.getFieldTypeKey());
			final FtyData ftyData = getFtyData(masterDataAccessor, ktyKey, ftyKey);
			if(ftyData != null){
				if(ftyData.getFtyftykeyi() != 0){
					to.setParentKey(new DataSetEntryKey(new AflKeyObj(propertyTO.getArticleKey(), propertyTO.getVariantKey(), ftyData.getFtyftykeyi())).serialize());
				}
				to.setMayHaveChildren(ftyData.getFtymnukeys() != 0);
			}
		}
		return to;
	}

	/**
	 * Finds the catalog type of the field type in master data, then delegates to the
	 * three-argument overload.
	 */
	public static FtyData getFtyData(final IMasterDataAccessor masterDataAccessor, FtyKeyObj ftyKey) throws ComoException{
	    KtyKeyObj ktyKey = masterDataAccessor.getCatalogType(ftyKey);
		return getFtyData(masterDataAccessor, ktyKey, ftyKey);
	}
	/**
	 * Reads the field type data from the property types of the given catalog type.
	 */
	public static FtyData getFtyData(final IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey, FtyKeyObj ftyKey) throws ComoException{
		return masterDataAccessor.getPropertyTypes(ktyKey).getPropertyType(ftyKey).getPropertyTypeData();						
	}

	/**
	 * Clears the property cache so later loadRowDatas calls read fresh data, loads the visible afl
	 * records and returns an iterator that converts them one at a time. The compressed fetcher is
	 * chosen only for variant compression without tree compression; every other case uses the flat
	 * fetcher. Any failure is logged and rethrown unchecked.
	 */
	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId){
		cache.clear();
		// The table column is handed to the fetcher, which fills only that column in each light
		// row.
		PropertyTableColumn tableColumn = PropertyTableColumn.getEnum(sortColumnId);
		try {
			List<AflData> aflDatas = loadAflData();
			return new AflKeyIterator(aflDatas, variantCompression && !treeCompression ? new CompressedAflKeyFetcher(tableColumn, cursorFactory, masterAccessor, treeCompression)
					: new FlatAflKeyFetcher(tableColumn, cursorFactory, masterAccessor, treeCompression));  
		} catch (final Exception e) {			
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		} 			 		
	}

	/**
	 * Walks the loaded afl records in order and hands each one to the fetcher only when next is
	 * called, so no row is built before it is asked for.
	 */
	protected class AflKeyIterator implements Iterator<StructuredDataTO>{
		private List<AflData> aflDatas;	
		private int it = 0;
		private IDataKeyFetcher<StructuredDataTO> fetcher;

		public AflKeyIterator(List<AflData> aflData, IDataKeyFetcher<StructuredDataTO> fetcher) {
			this.aflDatas = aflData;
			this.fetcher = fetcher;
		}

		@Override
		public boolean hasNext() {
			if(it < aflDatas.size()){
				return true;
			} 
			return false;			
			}
			
		@Override
		public StructuredDataTO next() {
			try {
				// The index advances before the fetch, so a record that fails is not retried on
				// the next call.
				return fetcher.fetchData(aflDatas.get(it++));
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getMessage());
				return null;
			}
		}

		/**
		 * Does nothing, so the record list never changes.
		 */
		@Override
		public void remove() {
			
		}
	}
	
	/**
	 * Loads the afl records for the initialization's articles and hierarchy key, restricted to
	 * visible field types, then applies compression: tree compression keeps the first record of
	 * each field type, and variant compression alone keeps the records of the first record's
	 * variant.
	 */
	public List<AflData> loadAflData() throws ComoException {
		try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
		    final com.drasalor.lago.lfc.property.PropertyLoader aflLoader =new com.drasalor.lago.lfc.property.PropertyLoader(sqlAcc);
		    
		    // Article keys arrive as two parallel arrays read at the same index: values holds the
		    // article keys and values2 their variant keys.
		    final PairIntArrayTO artKeysP = initializationTO.getArtPairIntTO();
		    final ArtKeyObj[] artKeys = new ArtKeyObj[artKeysP.getValues().length];
		    for (int i = 0; i < artKeysP.getValues().length; i++) {
		        artKeys[i] = new ArtKeyObj(artKeysP.getValues()[i], artKeysP.getValues2()[i]);
		    }
		    
		    final Set<FtyKeyObj> ftyKeys = new HashSet<FtyKeyObj>();
		    if (initializationTO.getFtyKeys() != null) {
		        for (final int ftyKey : initializationTO.getFtyKeys()) {
		            ftyKeys.add(new FtyKeyObj(ftyKey));
		        }
		    }
			
			// Requested field types are narrowed to the visible ones, and with none requested all
			// visible types are used; requested {1, 2} and visible {2, 3} leave {2}.
			final Set<FtyKeyObj> visibleftyKeys = new HashSet<FtyKeyObj>(Arrays.asList(masterAccessor.getRightsChecker().createPropertyRightsChecker().getVisiblePropertyTypes()));
			if(!ftyKeys.isEmpty())
				ftyKeys.retainAll(visibleftyKeys);
			else
				ftyKeys.addAll(visibleftyKeys);
		    
		    // Compression below runs only when at least one record was found.
		    List<AflData> visibleAfls = aflLoader.getProperties(Arrays.asList(artKeys), new ArrayList<FtyKeyObj>(ftyKeys), initializationTO.getHirKey());
		    if(!visibleAfls.isEmpty()){
		    	// Keeps the first record of each field type in load order; field types 4, 4, 7
		    	// keep the first 4 and the 7.
		    	if(treeCompression){
		    		HashSet<Integer> handledFtyKeys = new HashSet<>();
		    		List<AflData> filtered = new ArrayList<>();
		    		for(AflData v: visibleAfls ){			    		
		    			if(handledFtyKeys.contains(v.getAflftykeyi())){
		    				continue;
		    			} else {
		    				handledFtyKeys.add(v.getAflftykeyi());
		    				filtered.add(v);
		    			}
		    		}
		    		visibleAfls = filtered;
		    	} else if(variantCompression){
		    		List<AflData> filtered = new ArrayList<>();
		    		int firstKavKey = visibleAfls.get(0).getAflkavkeyi();
		    		for(AflData v: visibleAfls){
		    			if(v.getAflkavkeyi() == firstKavKey){
		    				filtered.add(v);
		    			}
		    		}
		    		visibleAfls = filtered;
		    	}
		    }
		    return visibleAfls;
		}
	}
	
	@SuppressWarnings("unused")
	private String getSqlCmd(final PropertyTableRowFieldsEnum sortColumn) throws ComoException {
		try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
			
			final SortItemData additionalField = new SortItemData();
			additionalField.setField((short) sortColumn.sortArtFieldId);
			final PropertyFilterSQL sqlCreator = new PropertyFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
			SearchItemData[] searchItems = null;			 	        
			final com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO artKeysP = initializationTO.getArtPairIntTO();
			final ArtKeyObj[] artKeys = new ArtKeyObj[artKeysP.getValues().length];
			for (int i = 0; i < artKeysP.getValues().length; i++) {				
				artKeys[i] = new ArtKeyObj(artKeysP.getValues()[i], artKeysP.getValues2()[i]);				
			}
		    
		    final HirKeyObj hirKey = new HirKeyObj(initializationTO.getHirKey(), 0);
			
		    if (variantCompression) {
				final InClauseCreator inC = new InClauseCreator("(aflartkeyi, aflkavkeyi)");
				for (final ArtKeyObj artKey : artKeys) {
					  inC.addkey(artKey.getArtkeyi(), artKey.getArtkavkeyi());
				}
				final String inClause = inC.getClause();
				String command = " SELECT /*filter afl*/ aflartkeyi, aflftykeyi, aflfldc FROM afl " +
								 " WHERE $INCLAUSE$" +
								 " GROUP BY aflartkeyi, aflftykeyi, aflfldc" +
								 " ORDER BY aflartkeyi";
				command = StringTools.searchAndReplace(command, "$INCLAUSE$", inClause);
				return command;
			} else {
				return sqlCreator.getSQLString(artKeys, hirKey, additionalField, searchItems, null);
			}
		}
	}
	
	@SuppressWarnings("unused")
	private PropertyTableRowFieldsEnum translateEnum(PropertyTableColumn tableColumn) {
		PropertyTableRowFieldsEnum sortColumn = PropertyTableRowFieldsEnum.PropSortKeyArticleKey;
		switch (tableColumn) {
		case Type:
			sortColumn = PropertyTableRowFieldsEnum.PropSortKeyFieldTypeName;
			break;
		case Info:
			sortColumn = PropertyTableRowFieldsEnum.PropSortKeySortInfo;
			break;
		case AflValue:
			sortColumn = PropertyTableRowFieldsEnum.PropSortKeyFieldContent;
			break;
		case SequenceOrder:
			sortColumn = PropertyTableRowFieldsEnum.PropSortKeySortNumber;
			break;
		case Variant:
			sortColumn = PropertyTableRowFieldsEnum.PropSortKeyVariantName;
			break;
		case Userfield01:
			sortColumn = PropertyTableRowFieldsEnum.PropSortKeyUserfield1;
			break;
		case Userfield02:
			sortColumn = PropertyTableRowFieldsEnum.PropSortKeyUserfield2;
			break;
		case Userfield03:
			sortColumn = PropertyTableRowFieldsEnum.PropSortKeyUserfield3;
			break;
		case Userfield04:
			sortColumn = PropertyTableRowFieldsEnum.PropSortKeyUserfield4;
			break;
		case Userfield05:
			sortColumn = PropertyTableRowFieldsEnum.PropSortKeyUserfield5;
			break;
		default:
			break;
		}
		return sortColumn;
	}
	
	/**
	 * Builds light rows for preloading under variant-only compression: the key holds the article
	 * and field type with variant 0, so rows of different variants share a key, and only the sort
	 * column carries a value.
	 */
	private static class CompressedAflKeyFetcher implements IDataKeyFetcher<StructuredDataTO> {
		private final IColumn sortColumn;
		private CMCursorFactory cursorFactory;
		private final IMasterAccessor masterAccessor;
		private boolean treeCompression;
		
		public CompressedAflKeyFetcher(final IColumn sortColumn, CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor,
				boolean treeCompression) {
			
			this.sortColumn = sortColumn;
			this.cursorFactory = cursorFactory;
			this.masterAccessor = masterAccessor;
			this.treeCompression = treeCompression;
		}
		
		/**
		 * Takes article and field type from an AflData and reads its field type data for the tree
		 * links. The sort value is the type name for Type, aflnums for SequenceOrder and otherwise
		 * the record field at the column's field index; when that gives no value, the field type
		 * key is used as text. Other data set types leave both keys at 0.
		 */
		public StructuredDataTO fetchData(AbstractDataSet dataSet) throws ComoException {
			int artkeyi = 0;
			int ftykeyi = 0;
			String sortValue = null;
			AflData aflData = null;

			boolean parent = false;
			String parentKey = "";			
			if (dataSet instanceof AflData) {
				aflData = (AflData) dataSet;				
				artkeyi = aflData.getAflartkeyi();
			}
			FtyData ftyData = null;

			final PropertyTableColumn sortCol = PropertyTableColumn.getEnum(sortColumn.toString());
			try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
				if (aflData != null) {
					FtyKeyObj ftyKey = new FtyKeyObj(aflData.getAflftykeyi());
					ftyData = PropertyDataLoader.getFtyData(masterAccessor.getMasterDataAccessor(), ftyKey);
				}
				if (ftyData != null) {
					// The parent key keeps the record's variant although the row key uses variant
					// 0.
					if (ftyData.getFtyftykeyi() != 0) {
						parentKey = new DefaultEntryKey(new int[] { artkeyi, aflData.getAflkavkeyi(),
								ftyData.getFtyftykeyi() }).serialize();
					}
					if (ftyData.getFtymnukeys() != 0) {
						parent = true;
					}
				}

				if (sortCol != null) {
					// Type falls into the field-index branch when no field type data was found.
					if (sortCol == PropertyTableColumn.Type && ftyData != null) {
						sortValue = ftyData.getFtybezc();
					} else if (sortCol == PropertyTableColumn.SequenceOrder) {
						if (aflData != null) {
							sortValue = Short.toString(aflData.getAflnums());
						}
					} else {
						int proFldIdx = sortCol.getFieldIndex();
						if (aflData != null) {
							sortValue = aflData.getString(proFldIdx);
						}
					}
				}

				if (aflData != null) {
					if (sortValue == null) {
						sortValue = aflData.getAflftykeyi() + "";
					}
					ftykeyi = aflData.getAflftykeyi();
				}

			} catch (final Exception e) {
				Logger.APPLICATION.error("Exception in sorting properties.", e);
				createRowObject(artkeyi, ftykeyi, "", parent, parentKey);
			}
			return createRowObject(artkeyi, ftykeyi, sortValue, parent, parentKey);
		}

		/**
		 * Column values come from a checked structure over all table columns with only the sort
		 * column set; parent data is set only under tree compression.
		 */
		private StructuredDataTO createRowObject(int artkeyi, int ftykeyi, String prevSortValue, boolean parent,
				String parentKey) {

			StructuredDataTO retval = new StructuredDataTO();
			retval.setKey(new DefaultEntryKey(new int[] { artkeyi, 0, ftykeyi }).serialize());

			final ColumnStructure columnStructure = ColumnStructure
					.createCheckedStructure(Arrays.asList(PropertyTableColumn.values()));
			columnStructure.setColumnValue(sortColumn, prevSortValue);
			retval.setColumnData(columnStructure.getColumnValues());

			if (treeCompression) {
				retval.setMayHaveChildren(parent);
				retval.setParentKey(parentKey);
			}
			return retval;
		}
	}

	/**
	 * Builds light rows for preloading in every case except variant-only compression; the key
	 * keeps all three afl key parts, and artToAty maps articles to attribute types for the
	 * assignment-based ordering.
	 */
	private static class FlatAflKeyFetcher implements IDataKeyFetcher<StructuredDataTO> {
		private final IColumn sortColumn;
		private final CMCursorFactory cursorFactory;
		private final IMasterAccessor masterAccessor;
		private final boolean treeCompression;
		
		private final Map<ArtKeyObj, AtyKeyObj> artToAty = new HashMap<>();

		public FlatAflKeyFetcher(final IColumn sortColumn, CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor,
				boolean treeCompression) {
			
			this.sortColumn = sortColumn;
			this.cursorFactory = cursorFactory;
			this.masterAccessor = masterAccessor;	
			this.treeCompression = treeCompression;
		}
	
		/**
		 * For SequenceOrder the sort value is the record's aflnums, or, when the shared
		 * virtual-ordering flag is set, the property's position among the article's assigned
		 * property types. For other columns, a negative field index selects the field type name
		 * and any other index the record field at that index. When no value results, the article
		 * key is used.
		 */
		public StructuredDataTO fetchData(AbstractDataSet dataSet) {
			boolean parent = false;
			String parentKey = "";		
			
			// A new empty AflData is used when the input is not an AflData, so the getters below
			// still have a record to read.
			AflData aflData = new AflData();
			String sortValue = null;

			if (dataSet instanceof AflData) {
				aflData = (AflData) dataSet;
			}
			
			try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
				
				final PropertyTableColumn sortCol = PropertyTableColumn.getEnum(sortColumn.toString());
				
				if (sortCol != null) {
					if (sortCol == PropertyTableColumn.SequenceOrder) {
						if (isVirtualOrdering) {
							short faznums = -1;
							try {
								faznums = getPropertynums(aflData);
							} catch (final ComoException e) {
								Logger.APPLICATION.error(e);
								sortValue = Integer.toString(aflData.getAflnums());
							}
							// faznums stays -1 when the field type is not assigned or the lookup
							// failed, so such rows sort as "no faz".
							if (faznums < 0) {
								sortValue = "no faz";
							} else {
								sortValue = Integer.toString(faznums);
							}
						} else {
							sortValue = Integer.toString(aflData.getAflnums());
						}
					} else {
						int alfFldIdx = sortCol.getFieldIndex();
						if (alfFldIdx < 0) {
							FtyKeyObj ftyKey = new FtyKeyObj(aflData.getAflftykeyi());
							final FtyData ftyData = PropertyDataLoader.getFtyData(masterAccessor.getMasterDataAccessor(), ftyKey);
							sortValue = ftyData.getFtybezc();
						} else {
							sortValue = aflData.getString(alfFldIdx);
						}
					}
				}
				if (sortValue == null) {
					sortValue = Integer.toString(aflData.getAflartkeyi());
				}
				// Field type data is read here for the tree links whatever the sort column is.
				FtyKeyObj ftyKey = new FtyKeyObj(aflData.getAflftykeyi());
				final FtyData ftyData = PropertyDataLoader
						.getFtyData(masterAccessor.getMasterDataAccessor(), ftyKey);

				
				if (ftyData != null) {
					if (ftyData.getFtyftykeyi() != 0) {
						 parentKey = new DefaultEntryKey(new int[] {  aflData.getAflartkeyi(),
								aflData.getAflkavkeyi(), ftyData.getFtyftykeyi() }).serialize();
					}
					if (ftyData.getFtymnukeys() != 0) {
						parent = true;
					}
				}
								
			} catch (final Exception e) {
				Logger.APPLICATION.error("Exception in sorting properties.", e);
				createRowObject(aflData.createKeyObj(), "", parent, parentKey);
			}
			return createRowObject(aflData.createKeyObj(), sortValue, parent, parentKey);
		}

		/**
		 * Returns the 1-based position of the record's field type among the property types
		 * assigned to the article's attribute type, or -1 when it is absent; assigned types 7, 3,
		 * 9 and field type 3 give 2. The attribute type comes from artToAty when present,
		 * otherwise from a row read for the article key.
		 */
		private short getPropertynums(AflData aflData) throws ComoException {

			try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
				final ArtKeyObj artKey = new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi());				

				AtyKeyObj atyKey;
				if (artToAty.get(artKey) != null) {
					atyKey = artToAty.get(artKey);
				} else {
					atyKey = DataSetTools.getRow(sqlAcc, AtyKeyObj.class, new AbstractDataSet[] { artKey, new AtyData() });
				}

				FtyKeyObj[] ftykeys = masterAccessor.getMasterDataAccessor().getAssignedProperties(atyKey);
				for (int i = 0; i < ftykeys.length; i++) {
					if (ftykeys[i].getFtykeyi() == aflData.getAflftykeyi()) {
						return (short) (i + 1);
					}
				}
			}

			return -1;
		}

		/**
		 * Row key keeps all three afl key parts; only the sort column is filled, and the tree
		 * links are set only under tree compression.
		 */
		private StructuredDataTO createRowObject(AflKeyObj aflKey, String prevSortValue, boolean parent,
				String parentKey) {

			StructuredDataTO retval = new StructuredDataTO();
			retval.setKey(new DefaultEntryKey(
					new int[] { aflKey.getAflartkeyi(), aflKey.getAflkavkeyi(), aflKey.getAflftykeyi() }).serialize());

			final ColumnStructure columnStructure = ColumnStructure
					.createCheckedStructure(Arrays.asList(PropertyTableColumn.values()));
			columnStructure.setColumnValue(sortColumn, prevSortValue);
			retval.setColumnData(columnStructure.getColumnValues());

			if (treeCompression) {
				retval.setMayHaveChildren(parent);
				retval.setParentKey(parentKey);
			}
			return retval;
		}
	}

}
