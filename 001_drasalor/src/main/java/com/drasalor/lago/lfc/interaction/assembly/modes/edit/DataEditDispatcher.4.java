package com.drasalor.lago.lfc.interaction.assembly.modes.edit;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.article.WhiteboardArticleModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.ArticleContextDispatcher;
import com.drasalor.lago.lfc.interaction.element.EditElementModel;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.price.WhiteboardPriceModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.PriceTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DataEditDispatcher extends ArticleContextDispatcher implements IPEActionListener<PropertiesGroupActionEvent>{
    
    /**
     * The declaration order is the order in which runCalculatorScripts evaluates the contexts.
     */
    public enum CalculatorContext {
        ARTICLE, ELEMENTWITHARTICLES, ELEMENT;
    }
    /**
     * isSaveNeeded checks every constant, so a new section counts as soon as it is marked dirty.
     */
    public enum DirtySection { CALCULATOR, REFERENCED, ARTICLEDETAILS, ARTICLEPROPS, ELEMENTS, PRICE }
    
    private ITypedPropertyData<Boolean> articlesHeadVariantOnlyCheckbox;
    private ITypedPropertyData<Boolean> articleEditInAllVariantsCheckbox;
    private EditElementModel editElementModel;
    private WhiteboardPriceModel editPriceModel;

    private WhiteboardArticleModel articleModel;
    
    
    private ITablePropertyData<StructuredDataTO> assignedArticlesTableData;
    
    protected final List<ArtKeyObj> currentArticleKeys;    
    private List<ProKeyObj> currentElementVariantKeys;
    protected final Map<IPropertyId, ArticlePropertyWrapper> articleProperties = new HashMap<IPropertyId, ArticlePropertyWrapper>();

    private boolean isCalculatorFeatureEnabled;
    private IPlaceholderDataProvider placeholderDataProvider;
    
    
    protected IPopupPropertyData<CalculatorContext> calculatorContexts;
    protected final Map<TypedKey, ScriptAssignment> currentLoadedScriptAssignments;
    protected final List<Script> availableScripts;
    
    /**
     * A null list gives an empty list. Scripts whose name is in the hidden list are dropped.
     */
    protected List<Script> removeHiddenScripts(List<Script> availableScripts) {
        if(availableScripts == null) {
            return Collections.emptyList();
        }
        
        List<String> hiddenCalculatorScriptNames = getHiddenCalculatorScriptNames();
        return availableScripts.stream().filter(script -> !hiddenCalculatorScriptNames.contains(script.getName())).collect(Collectors.toList());
    } 
    
    /**
     * A null list gives an empty list. Options are labelled with the script name and sorted for
     * the data provider's locale.
     */
    protected List<IPropertyOption<Script>> createPropertyOptions(List<Script> scripts) {
        if(scripts == null) {
            return Collections.emptyList();
        }
        List<IPropertyOption<Script>> options = new ArrayList<>();
        
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        Locale locale = dataProvider.getLocale();
        CMComparator cmComparator = new CMComparator(locale);
        PropertyOptionComparator propertyOptionComparator = new PropertyOptionComparator(cmComparator);
        
        for (Script script : scripts) {
            IPropertyOption<Script> propertyOption = new PropertyOption<>(script.getName(), script);
            options.add(propertyOption);
        }
        Collections.sort(options, propertyOptionComparator);
        return options;
    }
    
    protected List<Script> getAvailableScripts() {
        List<Script> availableScripts = new ArrayList<>(); 
        // Scripts load only while the cache is empty. After a failed load the error is logged, the
        // cache stays empty, and the next call tries again. Callers get a copy, so changing it
        // leaves the cache untouched.
        if(this.availableScripts.isEmpty()) {
            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
            IMasterDataAccessor masterDataAccessor = dataProvider.getMasterDataAccessor();
            KtyKeyObj projectTypeKey = model.getCurrentProjectType();
            try {
                ScriptAccessor scriptAccessor = masterDataAccessor.getScripts(projectTypeKey);
                List<Script> scripts = new ArrayList<Script>(scriptAccessor.getScripts());     
                this.availableScripts.addAll(scripts);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        } 
        availableScripts.addAll(this.availableScripts); 
        return availableScripts;
    }
    
    @Override
    public boolean isSaveNeeded() { 
        // A save is needed when at least one section is dirty.
        return Arrays.stream(DirtySection.values()).anyMatch(this::isSectionDirty);
    }
    
    @Override
    public List<Object> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        ArrayList<Object> savedObjects = new ArrayList<>();
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        
        List<ArticleTO> resuArt = saveArticleDetailsChanges(progressMonitor, answer);
        savedObjects.add(resuArt);

        List<ElementTO> resuEle = saveElementGroupChanges(progressMonitor, answer);
        savedObjects.add(resuEle);

        boolean areArticlePropertiesSaved = saveChangesArticleProps();
        
        
        List<PriceTO> resuPrs = savePrices(progressMonitor, answer);
        savedObjects.add(resuPrs);
        
        // The placeholder data is reset after all sections are written and before the properties
        // group is rebuilt and the scripts run.
        placeholderDataProvider.reset();
        if(areArticlePropertiesSaved) {
            initArticlePropertiesGroup(currentArticleKeys);  
        }
        
        Set<TypedKey> updatedData = null;
        if(isCalculatorFeatureEnabled() && isBridgeDirty()) {
            try {
                updatedData = runCalculatorScripts();
            } catch (ComoException ex) {
                Logger.APPLICATION.error(ex);
                // A script evaluation error does not abort the save. The calculator section and
                // the parent model stay dirty so the user can save again, the error is shown, and
                // the method returns early. Related content is then not refreshed and the
                // complete-save flag is not set. Any other error is rethrown.
                if(ex.hasCauseOfType(ErrorType.SCRIPTING_EVAL_ERROR)) {
                    IWhiteboardPrelayoutInteractionModel lim = (IWhiteboardPrelayoutInteractionModel) model.getParentView();
                    setSectionDirty(DirtySection.CALCULATOR);
                    lim.setSaveableModelDirty(true);
                    IAssemblyDataSupplier assemblyDataSupplier = lim.getAssemblyDataSupplier();
                    assemblyDataSupplier.showErrorDialog(ex.getMessage()); 
                    return savedObjects;
                } else {
                    throw ex;
                }
            }
        }
        
        // This runs after the calculator so the refreshed content includes the script results.
        dataProvider.refreshRelatedContent();
        
        // The element context reloads only when a script actually changed data.
        if(updatedData != null && !updatedData.isEmpty()) {
            elementContextChangedImpl(currentElementVariantKeys);
        }
        
        setNeedCompleteSave(true);
        return savedObjects;
    }

    private List<ArticleTO> saveArticleDetailsChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
            throws ComoException {
        ArrayList<ArticleTO> savedObjects = new ArrayList<>();
        if (isSectionDirty(DirtySection.ARTICLEDETAILS) && articleModel != null) {
            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();

            List<ArticleTO> createdArticleTOs = null;
            if (isEditArticlesInAllVariantsSelected()) {
                List<ArtKeyObj> artKeys = getSelectedArticleKeys(true);
                // The selected keys are reduced to distinct base articles so that each one is
                // expanded only once. For example, (10,1), (10,2) and (11,1) give base keys 10 and
                // 11, and then all variants of both are saved.
                List<Integer> baseArtKeys = artKeys.stream().map(ArtKeyObj::getArtkeyi).distinct().toList();
                List<ArtKeyObj> artKeysToSave = baseArtKeys.stream()
                        .flatMap(baseArtKey -> dataProvider.getArticleVariants(baseArtKey).stream()).toList();
                createdArticleTOs = articleModel.saveChanges(artKeysToSave, progressMonitor, answer);
            } else {
                createdArticleTOs = articleModel.saveChanges(progressMonitor, answer);
            }
            if (createdArticleTOs != null && !createdArticleTOs.isEmpty()) {
                savedObjects.addAll(createdArticleTOs);
            }
            ArtKeyObj artKey = editElementModel.getFlashArticleData();
            List<String> currentArticleSelection = getCurrentArticleSelection();
            refreshArticleTable(artKey, currentArticleSelection);
        }
        return savedObjects;
    }

    private List<ElementTO> saveElementGroupChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
            throws ComoException {
        ArrayList<ElementTO> savedObjects = new ArrayList<>();
        if (isSectionDirty(DirtySection.ELEMENTS) && editElementModel != null) {
            // An element group without a name is not saved, and it yields an empty list.
            if (!editElementModel.isNameSet()) {
                return savedObjects;
            }
            List<ElementTO> createdElementTOs = editElementModel.saveChanges(progressMonitor, answer);
            if (createdElementTOs != null && !createdElementTOs.isEmpty()) {
                savedObjects.addAll(createdElementTOs);
            }
        }
        return savedObjects;
    }

    private List<PriceTO> savePrices(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        ArrayList<List<PriceTO>> savedObjects = new ArrayList<>();
        ArrayList<PriceTO> allSavedPrs = new ArrayList<>();
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        if (isSectionDirty(DirtySection.PRICE) && editPriceModel != null) {
            List<PriceTO> createdPriceTOs = null;
            if (isEditArticlesInAllVariantsSelected()) {
                List<PrsKeyObj> prsKeys = editPriceModel.getCurrentPrices();
                List<ArtKeyObj> artKeys = getSelectedArticleKeys(true);
                List<Integer> baseArtKeys = artKeys.stream().map(ArtKeyObj::getArtkeyi).distinct().toList();
                List<ArtKeyObj> artVarKeys = baseArtKeys.stream()
                        .flatMap(baseArtKey -> dataProvider.getArticleVariants(baseArtKey).stream()).toList();

                // Each current price key is copied to every variant. The price article key and
                // price number are kept and only the variant key is swapped. For example, 2 prices
                // and 3 variants give 6 keys to save.
                List<PrsKeyObj> prsKeysToSave = prsKeys.stream()
                        .flatMap(prsKey -> artVarKeys.stream().map(articleKey -> new PrsKeyObj(
                                prsKey.getPrsartkeyi(), articleKey.getArtkavkeyi(), prsKey.getPrsnums())))
                        .toList();
                createdPriceTOs = editPriceModel.saveChanges(prsKeysToSave, progressMonitor, answer);
            } else {
                createdPriceTOs = editPriceModel.saveChanges(progressMonitor, answer);
            }
            if (createdPriceTOs != null) {
                savedObjects.add(createdPriceTOs);
            }
            // A set keeps each article and variant pair once, even when several saved prices
            // belong to it.
            Set<ArtKeyObj> affectedArtKeys = new HashSet<>();
            for (List<PriceTO> priceList : savedObjects) {
                if (priceList != null) {
                    allSavedPrs.addAll(priceList);
                    for (PriceTO priceTO : priceList) {
                        affectedArtKeys.add(new ArtKeyObj(priceTO.getArticleKey(), priceTO.getKavKey()));
                    }
                }
            }
            refreshPriceTable(affectedArtKeys.stream().toList(), true);
        }
        return allSavedPrs;
    }

    /**
     * This is false while the checkbox has not been created.
     */
    private boolean isEditArticlesInAllVariantsSelected() {
        return articleEditInAllVariantsCheckbox != null
                && articleEditInAllVariantsCheckbox.getValue().equals(Boolean.TRUE);
    }
    /**
     * Runs the calculator over every context in declaration order. The context selected in the UI
     * evaluates the assignments the user set up there, and its stored assignments are then
     * replaced. All other contexts evaluate what is already stored. The result is the union of
     * every key the scripts changed, and it is empty when no context had assignments.
     */
    private Set<TypedKey> runCalculatorScripts() throws ComoException {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        Set<TypedKey> updatedData = new HashSet<>();
        for (CalculatorContext calculatorContext: CalculatorContext.values()) {
            boolean isLastUsedCalculatorContext = calculatorContext.equals(calculatorContexts.getValue());
            Map<TypedKey, List<TypedKey>> contextTypedKeys = getCalculatorContextTypedKeys(calculatorContexts.getValue());
            Set<ScriptAssignment> scriptAssignments;
            // the selected context takes its script assignments from the UI, all other contexts from the DB
            if(isLastUsedCalculatorContext) {
                scriptAssignments = getScriptAssignmentsFomUI(contextTypedKeys);
            } else {
                scriptAssignments = getScriptAssignmentsFromDB(calculatorContext);
            }
            if(!scriptAssignments.isEmpty()) {
                Set<TypedKey> evaluatedAndUpdated = dataProvider.evaluateAndUpdate(scriptAssignments.stream().toList());
                updateData(evaluatedAndUpdated);
                updatedData.addAll(evaluatedAndUpdated);
            }
            if(isLastUsedCalculatorContext) {
                // Stored assignments are replaced as a whole. Those of all selected articles are
                // deleted, or the loaded ones if the selection has none. Only the ones currently
                // assigned in the UI are written back.
                List<ScriptAssignment> allScriptAssignmentsToDelete = getScriptAssignmentsOfAllSelectedArticles().isEmpty() ? 
                        currentLoadedScriptAssignments.values().stream().toList() 
                        : getScriptAssignmentsOfAllSelectedArticles();
                List<ScriptAssignment> allScriptAssignmentsToStore = getAssignedScriptAssignments(contextTypedKeys);
                if(!allScriptAssignmentsToDelete.isEmpty() 
                        || !allScriptAssignmentsToStore.isEmpty()) {
                    updateScriptAssignments(allScriptAssignmentsToDelete, allScriptAssignmentsToStore);
                    // The cache is rebuilt from what was just stored, keyed by assignment key. A
                    // duplicate key keeps the last assignment.
                    currentLoadedScriptAssignments.clear();
                    allScriptAssignmentsToStore.forEach(scriptAssignment -> currentLoadedScriptAssignments.put(scriptAssignment.getKey(), scriptAssignment));
                }
            }
        }
        return updatedData;
    }
    
    /**
     * Reloads every key the scripts changed and pushes it into the layout model, grouped by type:
     * articles, prices and elements. Other types are ignored. Errors are logged only, so the save
     * goes on.
     */
    private void updateData(Set<TypedKey> data) {
        try {
            IWhiteboardPrelayoutInteractionModel lim = (IWhiteboardPrelayoutInteractionModel) model.getParentView();
            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
            List<ArtKeyObj> artKeyObjects = data.stream().filter(typedKey -> typedKey.getType().equals(LagoDbObjType.DBOBJTYPE_ART))
                                    .map(typedKey -> new ArtKeyObj(typedKey.getObjectKey(), typedKey.getVarKey())).toList();
            if(!artKeyObjects.isEmpty()) {
                List<ArtData> artDatas = dataProvider.getArticles(artKeyObjects);
                
                DefaultModelPopulator modelPopulator = new DefaultModelPopulator(lim.getLayoutModel());
                modelPopulator.setData(artDatas);
                for(ArtData artData: artDatas) {
                    modelPopulator.update(artData.createKeyObj());
                }
            }
            
            List<PrsKeyObj> prsKeyObjects = data.stream().filter(typedKey -> typedKey.getType().equals(LagoDbObjType.DBOBJTYPE_PRS))
                    .map(typedKey -> new PrsKeyObj(typedKey.getObjectKey(), typedKey.getVarKey(), (short)typedKey.getSecondaryKey())).toList();
            if(!prsKeyObjects.isEmpty()) {
                List<PrsData> prsDatas = dataProvider.getPricesBy(prsKeyObjects);
                
                DefaultModelPopulator modelPopulator = new DefaultModelPopulator(lim.getLayoutModel());
                modelPopulator.setData(prsDatas);
                for(PrsData prsData: prsDatas) {
                    modelPopulator.update(prsData.createKeyObj());
                }
            }
            
            List<ProKeyObj> proKeyObjects = data.stream().filter(typedKey -> typedKey.getType().equals(LagoDbObjType.DBOBJTYPE_PRO))
                    .map(typedKey -> new ProKeyObj(typedKey.getObjectKey(), typedKey.getVarKey())).toList();
            if(!proKeyObjects.isEmpty()) {
                List<ProData> artDatas = dataProvider.getElements(proKeyObjects);
                
                ProData[] elements = artDatas.stream().toArray(ProData[]::new);
                DefaultModelPopulator modelPopulator = new DefaultModelPopulator(lim.getLayoutModel());
                modelPopulator.setData(artDatas);
                for(ProData proData: elements) {
                    modelPopulator.update(proData.createKeyObj());
                }
            }
        } catch(ComoException ex) {
            Logger.APPLICATION.log(ex);
        } 
        
        
        
    }
    
    /**
     * This is an empty list when the table or its value is null.
     */
    private List<String> getCurrentArticleSelection() {
        return assignedArticlesTableData != null && assignedArticlesTableData.getValue() != null ? assignedArticlesTableData.getValue() : Collections.emptyList();
    }
    
    private boolean saveChangesArticleProps() throws ComoException{
        if (isSectionDirty(DirtySection.ARTICLEPROPS)) {
            List<AflData> originalAfls = new ArrayList<AflData>();
            List<AflData> updatedAfls = new ArrayList<AflData>();
            
            boolean isShowHeadVariantsOnlyChecked = articlesHeadVariantOnlyCheckbox.getValue().booleanValue();
            boolean isChangeValuesInAllVariantsChecked = articleEditInAllVariantsCheckbox.getValue().booleanValue();

            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
            
            List<ArtKeyObj> articleVariantKeys = currentArticleKeys.stream().map(ArtKeyObj::getArtkeyi)
                    .flatMap(artKey -> dataProvider.getArticleVariants(artKey).stream()).toList();
            
            // The variant keys are made distinct so that each variant gets at most one clone per
            // original row.
            List<KavKeyObj> kavKeys = articleVariantKeys.stream().map(ArtKeyObj::getArtkavkeyi)
                    .distinct().map(KavKeyObj::new).toList();

            for(Map.Entry<IPropertyId, ArticlePropertyWrapper> entry: articleProperties.entrySet()) {
                IPropertyId property = entry.getKey();
                ArticlePropertyWrapper articlePropertyWrapper = articleProperties.get(property);
                if(articlePropertyWrapper.isChanged()) {
                    FtyKeyObj ftyKey = articlePropertyWrapper.getFtyKey();
                    UserfieldsTool2<AflData> userfieldsToolAfl = dataProvider.getUserfieldsToolAfl(ftyKey);
                    List<AflData> originalDatas = articlePropertyWrapper.getOriginalDatas();
                    List<KavKeyObj> containingKavKeys = originalDatas.stream()
                            .map(AflData::getAflkavkeyi).map(KavKeyObj::new).toList();
                    
                    // With both boxes checked, only head variants were shown, but the value must
                    // reach every variant. Each original row is cloned once for each variant that
                    // has no row yet, and the clones count as originals so the update can create
                    // them.
                    if(isShowHeadVariantsOnlyChecked && isChangeValuesInAllVariantsChecked) {
                        List<KavKeyObj> missingVariantKeys = kavKeys.stream().filter(kavKey -> !containingKavKeys.contains(kavKey)).toList();
                        List<AflData> missingAflDatas = originalDatas.stream().flatMap(aflData -> 
                                    missingVariantKeys.stream().map(kavKey -> { AflData aflClone = aflData.clone(); aflClone.setAflkavkeyi(kavKey.getKavkeyi()); return aflClone; }))
                                .toList();
                        
                        List<AflData> aflDatas = new ArrayList<>();
                        aflDatas.addAll(originalDatas);
                        aflDatas.addAll(missingAflDatas);
                        originalDatas = aflDatas;
                    }
                    originalAfls.addAll(originalDatas);
                    
                    // The updated rows are clones, so the originals stay unchanged for the
                    // comparison in updateArticleProperties.
                    List<AflData> toBeUpdated = originalDatas.stream().map(AflData::clone).toList();
                    IPropertyData<?> aflPropertyData = articlePropertyWrapper.getPropertyData();
                    userfieldsToolAfl.saveUserFieldProperty(aflPropertyData, toBeUpdated);
                    updatedAfls.addAll(toBeUpdated);
                    // The flag is cleared per property as soon as its rows are queued, before the
                    // update below has run.
                    articlePropertyWrapper.setChanged(false);
                }
            }
            updatedAfls = dataProvider.updateArticleProperties(originalAfls, updatedAfls);
            ListMap<FtyKeyObj, AflData> aflsByType = new ListMap<>();
            for(AflData aflData: updatedAfls) {
                FtyKeyObj key = new FtyKeyObj(aflData.getAflftykeyi());
                aflsByType.put(key, aflData);
            }
            // Rows returned by the update become the new originals, grouped by field type. A
            // wrapper with no returned rows keeps its previous data.
            for(ArticlePropertyWrapper wrapper: articleProperties.values()) {
                FtyKeyObj ftyKey = wrapper.getFtyKey();
                List<AflData> newOriginalDatas = aflsByType.get(ftyKey);
                if(newOriginalDatas != null && !newOriginalDatas.isEmpty()) {
                    wrapper.setOriginalDatas(newOriginalDatas);
                }
            }
        }
        // This returns the section's dirty flag as read after the update. True makes saveChanges
        // rebuild the properties group.
        return isSectionDirty(DirtySection.ARTICLEPROPS);
    }
    
    
}
