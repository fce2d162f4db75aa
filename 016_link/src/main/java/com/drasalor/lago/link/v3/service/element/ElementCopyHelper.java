/*
 * Copies existing elements into chosen variants of a target project and reports the ids of the
 * copies. copyElements resolves the target project and its variant keys, builds copy settings,
 * runs the element copier, then reloads the created rows and turns them into sorted id models. A
 * copy mode enforced by central configuration overrides the mode requested in the model. The
 * instance only uses the SQL access, cache and resolver handed to its constructor.
 * createCopySettings is static, so settings can be built without an instance.
 */
package com.drasalor.lago.link.v3.service.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.element.ElementApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModelConverter;
import com.drasalor.lago.link.v3.model.element.ElementApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;
import com.drasalor.lago.link.v3.model.element.copy.ElementsCopyApiModel;
import com.drasalor.lago.link.v3.model.element.copy.ElementsCopyResultApiModel;
import com.drasalor.lago.link.v3.model.element.copy.ElementsCopySettingsApiModel;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Comparator;
import java.util.List;

public class ElementCopyHelper {
	
	private final SQLAccess sqlAccess;
	private final MasterDataCache masterDataCache;
	private final ElementApiModelDependencyResolver dependencyResolver;
	
	public ElementCopyHelper(final SQLAccess sqlAccess, final MasterDataCache masterDataCache, final ElementApiModelDependencyResolver resolver) {
		this.sqlAccess = sqlAccess;
		this.masterDataCache = masterDataCache;
		this.dependencyResolver = resolver;
	}

	public ElementsCopyResultApiModel copyElements(ElementsCopyApiModel model, List<ProKeyObj> sourceElementKeys, PerformanceLogger performanceLogger) throws ComoException {
		performanceLogger.addEntry("Resolving target project and variants...");
		// The returned project is ignored; the call only runs the resolver's lookup of the target
		// project id before the variants are loaded.
		dependencyResolver.getProjectById(model.getTargetProjectId(), true);
		KavKeyObj[] targetVariants = loadTargetVariants(model.getTargetProjectId(), model.getTargetProjectVariantIds());
		// loadTargetVariants returns an empty array for a null or empty id list, so a request
		// without target variants fails here before anything is copied.
		if (targetVariants.length == 0) {
			throw new IllegalArgumentException("No target project variants specified");
		}
		
	    performanceLogger.addEntry("Resolving element copy settings...");
		// The central configuration accessor is passed so that an enforced copy mode can replace
		// the mode requested in the model.
		ElementCopySettings settings = createCopySettings(model, masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor());

		performanceLogger.addEntry("Copying elements...");
		ElementCopier copier = new ElementCopier(sqlAccess);		
	    // All source keys and all target variant keys go into one copier call; the returned change
	    // log is the only record used to find what was created.
	    ElementChangeLog changeLog = copier.copy(sourceElementKeys.toArray(new ProKeyObj[0]), targetVariants, settings);
	    
	    // The created keys alone decide the result; a null or empty list yields an empty id list.
	    List<ProKeyObj> copiedElements = changeLog.getCreatedProKeys();
	    return createElementsCopyResult(copiedElements);
	}
	
	/**
	 * Reads the settings from the given API model and returns an {@link ElementCopySettings} object.
	 *
	 * @param model model containing the copy settings (in field {@code copySettings})
	 * @param accessor used for reading the enforced copy mode from the central configuration
	 * @return copy settings
	 * @throws ComoException may occur when reading the central configuration
	 */
	public static ElementCopySettings createCopySettings(ElementsCopyApiModel model, IAccessor accessor) throws ComoException {
		// When the model carries no copy settings, every flag below ends up false and no fields
		// are cleared, but the copy mode is still resolved.
		ElementsCopySettingsApiModel apiSettings = model.getCopySettings();
		boolean hasSettings = apiSettings != null;
		boolean copyArticleAssignments = hasSettings && apiSettings.isCopyArticleAssignments();
		boolean resetElementPageRange = hasSettings && apiSettings.isResetElementPageRange();
		ElementCopySettings settings = new ElementCopySettings(getCopyMode(model, accessor));
		settings.copyComponents = hasSettings && apiSettings.isCopyComponents();
		settings.copyArticleAssignments = copyArticleAssignments;
		// Dependent flags: missing article variants and prices are copied only when article
		// assignments are copied. For example, copyPrices true with copyArticleAssignments false
		// gives settings.copyPrices false.
		settings.copyMissingArticles = copyArticleAssignments && apiSettings.isCreateMissingArticleVariants();
		settings.copyPrices = copyArticleAssignments && apiSettings.isCopyPrices();
		settings.unplaceComponents = hasSettings && apiSettings.isUnplaceComponents();
		settings.resetWorkpage = resetElementPageRange;
		// element page range fields to clear
		settings.elementClearFields = resetElementPageRange ? new int[] { 15, 16 } : new int[0];
		return settings;
	}
	
    /**
     * Returns an empty array for a null or empty id list; copyElements rejects that case.
     */
    private KavKeyObj[] loadTargetVariants(String projectId, List<String> targetProjectVariantIds) throws ComoException {
    	if (targetProjectVariantIds == null || targetProjectVariantIds.isEmpty()) {
    		return new KavKeyObj[0];
    	}
    	// Each variant key returned by the resolver is wrapped in a KavKeyObj, keeping the
    	// resolver's order.
    	return dependencyResolver.getVariantsResolver()
    			.getVariantsData(projectId, targetProjectVariantIds)
    			.getVariantKeys()
    			.stream()
    			.map(KavKeyObj::new)
    			.toArray(KavKeyObj[]::new);
    }
	
    /**
     * Precedence is: enforced central config value, then the value in the model, then the default.
     * An unrecognised value falls back to the default, not to the next source. For example, an
     * unknown enforced value together with a valid requested mode still yields
     * CopyMode.getDefault().
     */
    private static CopyMode getCopyMode(ElementsCopyApiModel model, IAccessor accessor) throws ComoException {
	    // if the optional parameter "EnforcedCopyMode" is present and set, its value must be used and cannot be overwritten
		String enforcedValue = accessor.getValue("LAGO", "Admin", "EnforcedCopyMode");
        if (enforcedValue != null && !enforcedValue.isEmpty()) {
        	CopyMode enforcedCopyMode = CopyMode.fromCentralConfigEntry(enforcedValue);
            return enforcedCopyMode != null ? enforcedCopyMode : CopyMode.getDefault();
        }
        // if copyMode is provided in the model, use it
        String requestedValue = model.getCopyMode();
        // An empty requested string is treated like a missing one and gives the default.
        if (requestedValue != null && !requestedValue.isEmpty()) {
        	CopyMode requestedCopyMode = CopyMode.fromCentralConfigEntry(requestedValue);
            return requestedCopyMode == null ? CopyMode.getDefault() : requestedCopyMode;
        }
        return CopyMode.getDefault();
    }

    /**
     * Builds the response from the created keys; an empty or null key list short-circuits without
     * any database read.
     */
    private ElementsCopyResultApiModel createElementsCopyResult(List<ProKeyObj> copiedElements) throws ComoException {
	    ElementsCopyResultApiModel result = new ElementsCopyResultApiModel();
	    if (copiedElements == null || copiedElements.isEmpty()) {
	    	result.setIds(List.of());
	    	return result;
	    }
	
	    // The created rows are read back so the converter can derive the public ids from stored
	    // data.
	    List<ProData> copiedElementData = DataSetTools.getRows(sqlAccess, copiedElements);
	    // IDS_ONLY limits the fields the converter fills to those needed for the id models built
	    // below.
	    List<ElementApiModel> models = ElementApiModelConverter.toApiModels(copiedElementData, 
	    		ElementApiModelConverter.getFieldsToFill(ResultModeEnum.IDS_ONLY, null), dependencyResolver, masterDataCache);
	    
	    List<ElementIdApiModel> elementIdModels = models.stream()
	    		.map(eleModel -> {
	    			ElementIdApiModel eleIdModel = new ElementIdApiModel();
	    			eleIdModel.setElementId(eleModel.getElementId());
	    			eleIdModel.setElementProjectId(eleModel.getElementProjectId());
	    			eleIdModel.setElementProjectVariantId(eleModel.getElementProjectVariantId());
	    			return eleIdModel;
	    		})
	    		.sorted(Comparator
	    				.comparing(ElementIdApiModel::getElementId)
	    				.thenComparing(ElementIdApiModel::getElementProjectVariantId)
	    		).toList();
	    result.setIds(elementIdModels);
	    return result;
    }
}
