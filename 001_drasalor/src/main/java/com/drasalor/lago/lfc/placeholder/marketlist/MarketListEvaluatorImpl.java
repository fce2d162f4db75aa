package com.drasalor.lago.lfc.placeholder.marketlist;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one entry per market (KVT key) of the content variant's level-1 group. Each entry is the
 * configured fields joined by the value separator, and the entries are joined by the entry
 * separator.
 */
public class MarketListEvaluatorImpl implements IEvaluator {
    /**
     * Represents all market list specific configuration data.
     */
    private static class MarketListConfig {
    	/**
    	 * List with used field, index of market-related data fields(Kavkvtkey, KavKtykeyi, ...) or GenericPropertyType object of KVT fields
    	 */
    	List<Object> fields = new ArrayList<Object>();
        /** Separator that is used between two values of the same market list. */
        String valueSeparator;
        /** Separator that is used between two markets. */
        String entrySeparator;
    }
    
    private final IErrorHandler errorHandler;
    private final String replacement;
    
    public MarketListEvaluatorImpl(IErrorHandler errorHandler, String replacement) {
        this.errorHandler = errorHandler;
        this.replacement = replacement;
    }
    
    @Override
    public String getEmptyReplacement() {
        return replacement;
    }
    
    /**
     * Returns the value of the comma separated list with market data field values.
     * @param placeholder Current placeholder that should be replaced.
     * @param provider Data provider for placeholder calculation.
     * @param context Context data and parameteres.
     * @param formatter Formatter for all values. 
     * @return Value of all markets which are specified in central configuration. If specified data or market fields are not found no value is returned.
     * @throws ComoException Is thrown if the complete placeholder evaluation isn't possible due to occurred errors.
     */
    @Override
    public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider provider, Context context, IFormatter formatter) throws ComoException {
        // Without a document, the replacement is returned unchanged.
        String value = replacement;
        DokData document = context.getDok();
        
        if (document != null) {
        	// The content variant takes precedence over the context variant.
        	KavData contentKav = context.getContentKav();
        	if (contentKav == null) {
        		contentKav = context.getKav();
        	}
        	// find group of equivalent variants
        	DveData[] eqLvl1List = provider.getDocumentEquivalences(document.createKeyObj(), DveLevelEnum.LEVEL_1.value);
        	int nHeadVariant = contentKav.getKavkeyi();
        	boolean isCompressed = false;
        	// Finds the level-1 head of the content variant. If the variant is no member of any
        	// group, it is its own head and isCompressed stays false.
        	for (DveData eqLvl1 : eqLvl1List) {
        		if (eqLvl1.getDvekvekeyi() == contentKav.getKavkeyi()) {
        			nHeadVariant = eqLvl1.getDvekavkeyi();
        			isCompressed = true;
        			break;
        		}
        	}
			// insert equivalent kvts of the head variant into own list, sorted
        	Map<Integer, String> nameLookUp = new HashMap<Integer, String>();
    		IntArray eq1KvtGroup = new IntArray();
        	if (eqLvl1List.length != 0 && isCompressed) {
				// Sorting by field 2 sets the order of the markets in the output.
				Arrays.sort(eqLvl1List, DataSetComparator.<DveData>createComparator(eqLvl1List[0], 2));
				for (DveData eqLvl1 : eqLvl1List) {
					if (eqLvl1.getDvekavkeyi() == nHeadVariant) {
						KavKeyObj variantKey = new KavKeyObj(eqLvl1.getDvekvekeyi());
						KavData variant = (KavData) provider.load(variantKey);
						if (variant != null) {
							// Each KVT key gets a name, first the variant's own, then the names of
							// its assigned variant types. Every key added to eq1KvtGroup therefore
							// has an entry in nameLookUp.
							nameLookUp.put(variant.getKavkvtkeyi(), variant.getKavbezc());
							eq1KvtGroup.add(variant.getKavkvtkeyi());
							KvtKeyObj[] kvtKeys = provider.getAssignedVariantTypes(variantKey);
							for (KvtKeyObj kvtKey : kvtKeys) {
								KvtData kvtData = (KvtData) provider.load(kvtKey);
								nameLookUp.put(kvtData.getKvtkeyi(), kvtData.getKvtbezc());
								eq1KvtGroup.add(kvtData.getKvtkeyi());
							}
						}
					}
				}
        	}
        	else {
        		nameLookUp.put(contentKav.getKavkvtkeyi(), contentKav.getKavbezc());
        		eq1KvtGroup.add(contentKav.getKavkvtkeyi());
        	}
        	
            MarketListConfig config = getMarketListConfig(provider, context);
            
            StringBuilder buf = new StringBuilder();
            // For example, with the KVTs named DE and AT, the fields "name, X" and the separators
            // "," and ";", the output is "DE,x1;AT,x2".
            int n = eq1KvtGroup.size();
            for (int i = 0; i < n; i++) {
            	if (i > 0) {
            		buf.append(config.entrySeparator);
            	}
            	int nKvtKey = eq1KvtGroup.get(i);
            	int m = config.fields.size();
            	for (int j = 0; j < m; j++) {
            		if (j > 0) {
                        buf.append(config.valueSeparator);
                    }
                    
                	Object field = config.fields.get(j);
                	// The list holds only Integer indexes or GenericPropertyType objects, as built
                	// by getMarketListConfig.
                	if (field.getClass() == GenericPropertyType.class) {
                		GenericPropertyType info = (GenericPropertyType) field;
                		PflKeyObj pflKey = new PflKeyObj(nKvtKey,  LagoDbObjType.DBOBJTYPE_KVT.value, 0, 0, info.getPropertyTypeData().getPtykeyi());
                		PflData pflData = (PflData) provider.load(pflKey);
                        // A missing property value appends nothing, but the separators are still
                        // written, so field positions stay aligned.
                        if (pflData != null) {
                        	String fieldValue = formatter.formatString(pflData.getPflfldc(), FieldType.valueOf(FieldTypesEnum.getEnum(info.getPropertyTypeData().getPtytyps())));
                        	buf.append(fieldValue);
                        }
                    }
                	else {
                		int fieldIndex = ((Integer) field).intValue();
                		// index 4: variant name
                		if (fieldIndex == 4) {
                			buf.append(nameLookUp.get(nKvtKey));
                		}
                		else {
                			// The KVT is loaded once per field and entry. A field not defined by
                			// the catalog type appends nothing.
                			KvtData kvtData = (KvtData) provider.load(new KvtKeyObj(nKvtKey));
                            CatalogType type = provider.getCatalogType(new KtyKeyObj(kvtData.getKvtktykeyi()));
                            IFields fields = type.getCatalogVariantTypeFields();
                            ILagoField fieldDef = fields.getField(fieldIndex);
                            if (fieldDef != null) {
	                            String fieldValue = formatter.formatString(kvtData.getString(fieldIndex), FieldType.valueOf(fieldDef.getType()));
	                            buf.append(fieldValue);
                            }
                		}
                	}
            	}
            }
            value = buf.toString();
        }
        
        return value;
    }

    /**
     * Loads all market list specific configuration data.
     * @param provider Data provider for placeholder calculation.
     * @param context Context data and parameteres.
     * @return Market list specific configuration data.
     * @throws ComoException Is thrown if market list specific configuration data cannot be loaded from central configuration or data provider.
     */
    private MarketListConfig getMarketListConfig(IPlaceholderDataProvider provider, Context context) throws ComoException {
        IAccessor centralConfig = provider.getCentralConfig();
        MarketListConfig config = new MarketListConfig();
        
        // Each configured name is first tried, in lowercase, as a KVT column. An
        // IllegalArgumentException means it is not a column, and the name is then looked up as a
        // generic KVT property of the catalog type. Names matching neither are dropped. Configured
        // order is kept.
        String strFields = centralConfig.getValue("LAGO", "Placeholder", "MarketListFields");
        KtyKeyObj ktyKey = context.getKty().createKeyObj();
        for(String fieldName : StringTools.stringToArray(strFields)) {
            fieldName = fieldName.trim();
            try {
                config.fields.add(Integer.valueOf(KvtData.findKvtField(fieldName.toLowerCase())));
            }
            catch(IllegalArgumentException e) {
                GenericPropertyType info = provider.getGenericPropertyByName(ktyKey, LagoDbObjType.DBOBJTYPE_KVT, fieldName);
                if (info != null) {
                    config.fields.add(info);
                }            	
            }
        }
        
        config.valueSeparator = centralConfig.getValue("LAGO", "Placeholder", "MarketListValueSeparator");
        config.entrySeparator = centralConfig.getValue("LAGO", "Placeholder", "MarketListEntrySeparator");
        
        return config;
    }
}
