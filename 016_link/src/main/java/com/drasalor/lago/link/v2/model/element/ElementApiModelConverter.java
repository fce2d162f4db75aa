/*
 * Converts element records from the data layer into the API models of this package. The ProData
 * overload always fills keys, page numbers, version and timestamps. Only for
 * ResultModeEnum.DETAILS does it resolve names, type name and user fields through the dependency
 * resolver and master data cache, using getDefinitionProvider for the user field definitions. The
 * two key overloads build bare id models, one per key, and a null list becomes an empty list.
 */
package com.drasalor.lago.link.v2.model.element;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.element.LFCElementUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v2.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v2.tools.UserFieldsGetter;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ElementApiModelConverter {

    private ElementApiModelConverter() {
        // nothing to do
    }

    /**
     * masterDataCache must be non-null in every mode, because the timestamps use its database time
     * zone. dependencyResolver is used only in DETAILS mode, and a null resultMode counts as
     * non-details.
     */
    public static ElementApiModel toApiModel(final ProData proData,
    		final ResultModeEnum resultMode,
    		final ElementApiModelDependencyResolver dependencyResolver,
    		final MasterDataCache masterDataCache) {
        SafeGuard.notNull(proData);
        
        ElementApiModel retModel = new ElementApiModel();

        retModel.setElementId(proData.getProkeyi());
        retModel.setElementProjectVariantId(proData.getProkavkeyi());
        retModel.setElementProjectId(proData.getProkatkeyi());
        retModel.setElementArticleId(proData.getProartkeyi());
        // The price number is narrowed by an (int) cast and then boxed into the Integer field.
        retModel.setElementPriceNumber((int) proData.getProprsnums());
        retModel.setElementTypeId(proData.getProetykeyi());
        retModel.setElementFirstWorkingPageNumber(proData.getProsnei());
        retModel.setElementLastWorkingPageNumber(proData.getProsnli());

        retModel.setElementVersion(proData.getProvnrs());
        retModel.setElementLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(proData.getProdlad(),
        		masterDataCache.databaseTimeZone()));

        retModel.setElementValidFrom(CommonTools.stringFromLocalDateTime(proData.getProvfrd(),
        		masterDataCache.databaseTimeZone()));
        retModel.setElementValidUntil(CommonTools.stringFromLocalDateTime(proData.getProvtod(),
        		masterDataCache.databaseTimeZone()));

        if (ResultModeEnum.DETAILS.equals(resultMode)) {
        	retModel.setElementName(proData.getProbezc());
        	retModel.setElementInfo(proData.getProinfc());
	        
	        // Any Throwable in the details block, including the RuntimeException from
	        // getDefinitionProvider, is rethrown as a RuntimeException with the original cause
	        // attached. The caller then gets an exception instead of a partly filled model.
	        try {
	        	KatData katData = dependencyResolver.getDataOrDefault(new KatKeyObj(proData.getProkatkeyi()), KatData.class);
				retModel.setElementProjectName(katData.getKatbezc());

				// The type name lookup first narrows master data to the project's catalog type,
				// then picks the element type by the record's type key.
				retModel.setElementTypeName(masterDataCache.masterDataAccessor()
	        			.getElementTypes(new KtyKeyObj(katData.getKatktykeyi()))
	        			.getElementType(new EtyKeyObj(proData.getProetykeyi()))
	        			.getElementTypeData()
	        			.getEtybezc());
				
		        // This map is given to UserFieldsGetter and stored in the model before the user
		        // fields are set, so both share one instance.
		        Map<String, String> dbValues = new HashMap<>();
				
		        IUserFieldsDefinitionProvider definitionProvider = getDefinitionProvider(proData, masterDataCache);
		        
		        // The helper also needs a key from the variant record, which the dependency
		        // resolver fetches for the element's project variant id.
		        UserFieldsGetter helper = new UserFieldsGetter(
						proData,
						dependencyResolver.getDataOrDefault(new KavKeyObj(proData.getProkavkeyi()), KavData.class).getKavkvtkeyi(),
						definitionProvider,
						masterDataCache,
						dbValues
						);
		        
		        retModel.setMenuUserFieldsDBValues(dbValues);

		        // Each call pairs a model setter with a number from 27 to 36 and the matching
		        // field name; the helper decides what value reaches the setter.
		        helper.setUserField(retModel::setElementUserField1, 27, "elementUserField1");
		        helper.setUserField(retModel::setElementUserField2, 28, "elementUserField2");
		        helper.setUserField(retModel::setElementUserField3, 29, "elementUserField3");
		        helper.setUserField(retModel::setElementUserField4, 30, "elementUserField4");
		        helper.setUserField(retModel::setElementUserField5, 31, "elementUserField5");
		        helper.setUserField(retModel::setElementUserField6, 32, "elementUserField6");
		        helper.setUserField(retModel::setElementUserField7, 33, "elementUserField7");
		        helper.setUserField(retModel::setElementUserField8, 34, "elementUserField8");
		        helper.setUserField(retModel::setElementUserField9, 35, "elementUserField9");
		        helper.setUserField(retModel::setElementUserField10, 36, "elementUserField10");

			} catch (Throwable e) {
				throw new RuntimeException("Can't convert to element api model", e);
			}
        }

        return retModel;
    }

	/**
	 * Derives the catalog type from the element type key in master data and builds the user field
	 * definition provider for that pair; a ComoException is wrapped in an unchecked
	 * RuntimeException.
	 */
	private static IUserFieldsDefinitionProvider getDefinitionProvider(final ProData proData,
			final MasterDataCache masterDataCache) {
		EtyKeyObj etyKey; 
		KtyKeyObj ktyKey; 
		
		try {
			etyKey = new EtyKeyObj(proData.getProetykeyi());
			ktyKey = masterDataCache.masterDataAccessor().getCatalogType(etyKey);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}

        IUserFieldsDefinitionProvider definitionProvider = new LFCElementUserFieldDefinitionDataProvider(
        		masterDataCache.masterDataAccessor(),
        		ktyKey,
        		etyKey);
		return definitionProvider;
	}

    /**
     * There is no null check here: a null key throws NullPointerException on the first getter.
     */
    public static ElementIdApiModel toApiModel(ProKeyObj proKey) {
        ElementIdApiModel retModel = new ElementIdApiModel();
        retModel.setElementId(proKey.getProkeyi());
        retModel.setElementProjectVariantId(proKey.getProkavkeyi());
        return retModel;
    }

    /**
     * Maps each key through the single-key overload in list order; a null list gives a new,
     * mutable ArrayList rather than null.
     */
    public static List<ElementIdApiModel> toApiModel(List<ProKeyObj> proKeys) {
        if (proKeys != null) {
            return proKeys.stream()
                    .map(ElementApiModelConverter::toApiModel)
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

}
