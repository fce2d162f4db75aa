/*
 * Spring service behind IComponentServiceV3 that creates, reads, searches, updates and deletes
 * KomData records and the article rows tied to them. Each public method takes its own SQLAccess
 * cursor from the injected factory in try-with-resources, works through DataSetTools,
 * ComponentTools and helper classes (creators, updaters, erasers), and turns KomData rows into
 * ComponentApiModel objects with ComponentApiModelConverter and a fresh
 * ComponentApiModelDependencyResolver. Any ComoException becomes a LinkException, while
 * IllegalArgumentException and ResourceNotFoundException pass through unchanged. The
 * text-component methods and the article-assignment update run inside an explicit CMTransaction
 * that rolls back on any Throwable. The other write methods open no transaction here. The only
 * shared state is the two injected fields and two static SQL strings.
 */
package com.drasalor.lago.link.v3.service.component;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.lfc.component.ComponentName;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.components.ComponentFilter;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.components.ComponentFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.security.ComponentFilterSecurityImpl;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelConverter;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.component.AssetComponentArticleAssignmentApiModel;
import com.drasalor.lago.link.v3.model.component.AssetComponentsDeleteApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentApiModelConverter;
import com.drasalor.lago.link.v3.model.component.ComponentApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.component.ComponentIdApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentsByTemplateCreateApiModel;
import com.drasalor.lago.link.v3.model.component.text.SingleTextComponentUpdateApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsCreateApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsDeleteApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsGetApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsUpdateApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class ComponentServiceV3 implements IComponentServiceV3 {

    /**
     * Cursor factory; every method asks it for a new SQLAccess and closes it at the end of its own
     * try block, so no cursor is kept between calls.
     */
    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    /**
     * Passed to every dependency resolver, to CriteriaConverter and to ArticleApiModelConverter;
     * createComponentsByTemplate also reads the global central config accessor from it for
     * ComponentCreator2.
     */
    @Autowired
    public MasterDataCache masterDataCache;

    /**
     * Used only by getComponent(SQLAccess, ...) when a variantId is given; it finds KomData rows
     * by kominac whose komkavkeyi belongs to a kav row of the variant with the given kvtinac,
     * within the same kat as the row's own pro.
     */
    private static final String GET_COMPONENT_CMD;

    /**
     * Used by getAssingedArticles; it returns distinct (artkeyi, artkavkeyi) pairs of art rows
     * reached through kaz for one komkeyi.
     */
    private static final String getAssignedArticlesToComponent;

    static {
        // Placeholder :1 is bound at index 0 to kominac and :2 at index 1 to kvtinac, so binding
        // must follow that order.
        GET_COMPONENT_CMD = "SELECT %A FROM kom "
                + "WHERE kominac = :1 "
                + "AND komkavkeyi IN (SELECT DISTINCT kavkeyi FROM kav, kvt, pro "
                + "WHERE kavkvtkeyi = kvtkeyi "
                + "AND kvtinac = :2 "
                + "AND kavkatkeyi = prokatkeyi "
                + "AND prokeyi = komprokeyi"
                + ")";
        // Only kaz rows whose kazkavkeyi is 0 are read; variant filtering of the articles is done
        // afterwards in Java, using artkavkeyi.
        getAssignedArticlesToComponent = "SELECT DISTINCT artkeyi, artkavkeyi FROM kaz, art "
                + "WHERE kazkomkeyi = :1 "
                + "AND kazkavkeyi = " + 0 + " "
                + "AND artkeyi = kazartkeyi";
    }

    /**
     * Builds KomData records from a template for each selected element: it loads the templates,
     * looks up the asset, maps each element key to the variant keys to use (or to null for global
     * templates), inserts through ComponentCreator2 per element, and converts everything created
     * to DETAILS models with text not as XML.
     */
    @Override
    public List<ComponentApiModel> createComponentsByTemplate(ComponentsByTemplateCreateApiModel model) {
        List<ComponentApiModel> apiReturnModels;
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            // This single KomData is reused as the input for every element; each loop pass
            // overwrites name, rak key, kominac, komimpc and flags, while komkypkeyi stays as set
            // below.
            KomData komData = new KomData();
            BldData bldData = new BldData();
            KomData[] komDatas;
            List<KomData> createdComponents = new ArrayList<>();
            ComponentApiModelDependencyResolver dependencyResolver = new ComponentApiModelDependencyResolver(masterDataCache, cursors);
            // Only the first template gives the key, name, rak key and flags; the whole list is
            // used only to match variant types. The code expects at least one template, since
            // get(0) is called right away.
            List<KypData> kypDatas = ComponentTools.getComponentTemplates(sqlAccess, model.getDocumentTemplateId(), model.getComponentTemplateId());

            //Set the component template key
            komData.setKomkypkeyi(kypDatas.get(0).getKypkeyi());

            // The asset is looked up by its bldinac; getRow gives null when no row matches, which
            // the next check turns into an IllegalArgumentException.
            bldData.setBldinac(model.getAssetId());
            bldData = DataSetTools.getRow(sqlAccess, BldData.class, bldData);

            if (bldData == null) {
                throw new IllegalArgumentException(String.format("The asset with id '%s' not found", model.getAssetId()));
            }

            Map<Integer, List<KavKeyObj>> elementToVariantsMap = new HashMap<>();
            // A template with kypkvtkeyi above 0 is variant-bound, so elements are collected per
            // variant; otherwise the global branch below is taken and no variant keys are passed
            // to the creator.
            if (kypDatas.get(0).getKypkvtkeyi() > 0) {

                // Returns one ProKeyObj per element and variant pair, so the same prokeyi can show
                // up several times with different prokavkeyi values.
                List<ProKeyObj> proKeys = ComponentTools.collectElementsForMultipleVariants(
                        sqlAccess,
                        model.getElementIds(),
                        model.getIncludeSplittedElements()
                );

                //filter the variants with possible duplicates
                Set<KavKeyObj> kavKeys = new HashSet<>();
                // The Set removes duplicate variant keys first, so each KavData is resolved only
                // once even when many elements share a variant.
                Map<Integer, KavData> kavDatas = new HashMap<>();
                proKeys.forEach(key -> kavKeys.add(new KavKeyObj(key.getProkavkeyi())));

                for (KavKeyObj kavKey : kavKeys) {
                    // getData returns a general object for the key; it is cast to KavData because
                    // the key passed is a KavKeyObj.
                    kavDatas.put(kavKey.getKavkeyi(), (KavData) dependencyResolver.getData(kavKey));
                }

                // Use only the variants which have the same kypdata key
                for (ProKeyObj proKey : proKeys) {
                    // Every prokavkeyi is in this map, because the map was filled from the same
                    // proKeys list.
                    KavData kavData = kavDatas.get(proKey.getProkavkeyi());
                    // Keeps a pair only if some template has the same kvt key as the variant.
                    // Example: templates with kvt 5 and 7; element 10 in variant 100 (kvt 5) and
                    // in variant 101 (kvt 9) gives {10: [100]}.
                    if (kypDatas.stream()
                            .filter(kypData -> kypData.getKypkvtkeyi() == kavData.getKavkvtkeyi())
                            .findFirst()
                            .isPresent()
                    ) {
                        // Groups variant keys under their element key; the list is created the
                        // first time an element key is seen.
                        List<KavKeyObj> proKavs = elementToVariantsMap.get(proKey.getProkeyi());
                        if (proKavs == null) {
                            proKavs = new ArrayList<>();
                            elementToVariantsMap.put(proKey.getProkeyi(), proKavs);
                        }
                        proKavs.add(new KavKeyObj(proKey.getProkavkeyi()));
                    }
                }

            } else {

                // For global templates every collected element maps to null, which later becomes a
                // null kavKeys array for ComponentCreator2.
                List<ProKeyObj> proKeys = ComponentTools.collectElementsForGlobalComponents(
                        sqlAccess,
                        model.getElementIds(),
                        model.getIncludeSplittedElements()
                );

                //TODO: do not create anything if the splitted PRO-s are filtered?
                for (ProKeyObj proKey : proKeys) {
                    // An element key that shows up more than once is entered only once, so each
                    // element gets a single creation call.
                    if (!elementToVariantsMap.containsKey(proKey.getProkeyi())) {
                        elementToVariantsMap.put(proKey.getProkeyi(), null);
                    }
                }

            }

            //Create components.
            Iterator<Integer> i = elementToVariantsMap.keySet().iterator();
            while (i.hasNext()) {

                Integer proKey = i.next();
                // A null entry (global branch) gives null rather than an empty array.
                KavKeyObj[] kavKeys = elementToVariantsMap.get(proKey) != null ? elementToVariantsMap.get(proKey).toArray(new KavKeyObj[0]) : null;
                // A name is worked out per element: from the model's componentName when it is
                // non-empty, else from the first template's kypbezc, each passed with 0 as the
                // first argument.
                ComponentName cmpName = new ComponentName(sqlAccess, proKey);
                if (model.getComponentName() != null && !model.getComponentName().isEmpty()) {
                    komData.setKombezc(cmpName.determineName(0, model.getComponentName()));
                } else {
                    komData.setKombezc(cmpName.determineName(0, kypDatas.get(0).getKypbezc()));
                }

                komData.setKomrakkeyi(kypDatas.get(0).getKyprakkeyi());
                // A new random UUID per element gives every created record its own kominac;
                // komimpc is built from that same value.
                komData.setKominac(UUID.randomUUID().toString());
                komData.setKomimpc(CommonTools.createCreatedMessageAPI(komData.getKominac()));

                komData.setKompfls(kypDatas.get(0).getKyppfls());
                komData.setKomifls(kypDatas.get(0).getKypifls());
                komData.setKomovrc(kypDatas.get(0).getKypovrc());
                komData.setKomflgi(kypDatas.get(0).getKypflgi());
                komData.setKombfls(kypDatas.get(0).getKypbfls());

                // The creator takes the current user name from the Spring Security context, so
                // this method needs an authenticated request.
                ComponentCreator2 creator = new ComponentCreator2(sqlAccess,
                        SecurityContextHolder.getContext().getAuthentication().getName(),
                        proKey,
                        kypDatas.get(0).createKeyObj(),
                        kavKeys,
                        komData,
                        masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor());
                // Links the created records to the asset found above before insert is called.
                creator.setContentBldKey(bldData.createKeyObj());
                // insert can return several KomData rows for one element; all of them are
                // collected for the response.
                komDatas = creator.insert();

                // A null or empty result stops the whole request; this method opens no transaction
                // of its own, so nothing here undoes records inserted for earlier elements.
                if (komDatas == null || komDatas.length == 0) {
                    throw new LinkException("Not possible to create a component");
                }

                createdComponents.addAll(Arrays.asList(komDatas));

            }

            // Uses a new resolver rather than the one above; text content is always returned not
            // as XML here.
            apiReturnModels = ComponentApiModelConverter.toApiModels(createdComponents,
                    ResultModeEnum.DETAILS,
                    false,
                    new ComponentApiModelDependencyResolver(masterDataCache, cursors));
        } catch (ComoException e) {
            // Only ComoException is wrapped; the IllegalArgumentException for a missing asset
            // reaches the caller as is.
            throw new LinkException("Error creating a component", e);
        }
        return apiReturnModels;
    }

    /**
     * Deletion is left entirely to AssetComponentsEraser; this method adds only the cursor and the
     * exception wrapping, with no transaction.
     */
    @Override
    public void deleteAssetComponents(AssetComponentsDeleteApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            AssetComponentsEraser eraser = new AssetComponentsEraser(sqlAccess, new ComponentApiModelDependencyResolver(masterDataCache, cursors));
            eraser.deleteAssetComponents(model);
        } catch (ComoException e) {
            throw new LinkException("Error deleting the asset components", e);
        }
    }

    /**
     * Creates text components inside one transaction, then sorts the created rows and converts
     * them with DETAILS mode and the caller's XML flag.
     */
    @Override
    public List<ComponentApiModel> createTextComponents(TextComponentsCreateApiModel model, boolean textContentAsXml) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            List<KomData> createdComponents = null;
            ComponentApiModelDependencyResolver dependencyResolver = new ComponentApiModelDependencyResolver(masterDataCache, cursors);
            // Begin, work, commit; any Throwable rolls back and is rethrown, so a ComoException
            // from the work still reaches the outer catch and becomes a LinkException.
            CMTransaction transaction = sqlAccess.newTransaction();
            try {
                transaction.beginWork();
                TextComponentsCreator creator = new TextComponentsCreator(sqlAccess, model, dependencyResolver);
                createdComponents = creator.create(textContentAsXml);
                transaction.commit();
            } catch (Throwable e) {
                transaction.rollBack();
                throw e;
            }
            // Sort for a stable response order. Example: (pro 2, kom 7, kav 0) and (pro 1, kom 9,
            // kav 3) come out with pro 1 first; rows with equal pro keys are ordered by kom key
            // and then kav key.
            createdComponents = createdComponents.stream()
                    .sorted(Comparator.comparing(KomData::getKomprokeyi)
                            .thenComparing(KomData::getKomkeyi)
                            .thenComparing(KomData::getKomkavkeyi))
                    .toList();
            // Conversion runs after the commit, with a resolver separate from the one the creator
            // used.
            return ComponentApiModelConverter.toApiModels(createdComponents,
                    ResultModeEnum.DETAILS,
                    textContentAsXml,
                    new ComponentApiModelDependencyResolver(masterDataCache, cursors));
        } catch (ComoException e) {
            throw new LinkException("An error occured during ‘createTextComponent'", e);
        }
    }

    /**
     * Same transaction pattern as createTextComponents; TextComponentsEraser does all of the
     * deletion for the model.
     */
    @Override
    public void deleteTextComponent(TextComponentsDeleteApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            ComponentApiModelDependencyResolver dependencyResolver = new ComponentApiModelDependencyResolver(masterDataCache, cursors);
            CMTransaction transaction = sqlAccess.newTransaction();
            try {
                transaction.beginWork();
                TextComponentsEraser eraser = new TextComponentsEraser(sqlAccess, model, dependencyResolver);
                eraser.delete();
                transaction.commit();
            } catch (Throwable e) {
                transaction.rollBack();
                throw e;
            }
        } catch (ComoException e) {
            throw new LinkException("An error occured during ‘deleteTextComponent'", e);
        }
    }

    /**
     * Same transaction pattern; TextComponentsUpdater applies the changes, and the XML flag tells
     * it how to read the text content.
     */
    @Override
    public void updateTextComponents(TextComponentsUpdateApiModel model, boolean textContentAsXml) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            ComponentApiModelDependencyResolver dependencyResolver = new ComponentApiModelDependencyResolver(masterDataCache, cursors);
            CMTransaction transaction = sqlAccess.newTransaction();
            try {
                transaction.beginWork();
                TextComponentsUpdater updater = new TextComponentsUpdater(sqlAccess, model, dependencyResolver);
                updater.update(textContentAsXml);
                transaction.commit();
            } catch (Throwable e) {
                transaction.rollBack();
                throw e;
            }
        } catch (ComoException e) {
            throw new LinkException("An error occured during ‘updateTextComponent'", e);
        }
    }

    /**
     * Finds the text component for a project, element context and template: it resolves the
     * project by id, takes the first template key, collects the elements, searches records by
     * template and returns the first hit in DETAILS mode.
     */
    @Override
    public ComponentApiModel getTextComponent(TextComponentsGetApiModel model, boolean textContentAsXml) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            ComponentApiModelDependencyResolver dependencyResolver = new ComponentApiModelDependencyResolver(masterDataCache, cursors);

            // The second argument true is passed on to the resolver's project lookup; its effect
            // is defined there.
            KatData katData = dependencyResolver.getProjectById(model.getProjectId(), true);

            // Only the first template key is used for the search below.
            List<KypData> kypDatas = ComponentTools.getComponentTemplates(sqlAccess, model.getDocumentTemplateId(), model.getComponentTemplateId());
            int kypKey = kypDatas.get(0).getKypkeyi();

            // Elements are collected inside the found project only; the third argument is passed
            // as null.
            List<ProKeyObj> elements = ComponentTools.collectElements(
                    sqlAccess,
                    model.getElementContext(),
                    null,
                    katData.createKeyObj(),
                    dependencyResolver
            );

            // The last argument is null; the search covers all elements collected above.
            List<KomKeyObj> componentKeys = ComponentTools.getComponentsByTemplate(sqlAccess, elements, kypKey, null);

            // No match is reported as an IllegalArgumentException, not a
            // ResourceNotFoundException, so callers see it as a bad request rather than a
            // not-found.
            if(componentKeys.isEmpty()) {
                throw new IllegalArgumentException(String.format("No components with component template ID '%s' were found.", model.getComponentTemplateId()));
            }

            // Only the first key is read, even when several records match.
            KomData component = DataSetTools.getRow(sqlAccess, componentKeys.get(0));

            return ComponentApiModelConverter.toApiModels(
                    List.of(component),
                    ResultModeEnum.DETAILS,
                    textContentAsXml,
                    dependencyResolver
            ).get(0);
        } catch (ComoException e) {
            throw new LinkException("An error occured during ‘getTextComponent'", e);
        }
    }

    /**
     * Runs a component search that returns only keys: criteria are converted against master data,
     * security is created with a null argument, paging is added, and the filter returns keys
     * across modes.
     */
    @Override
    public List<KomKeyObj> findComponents(ComponentSearchCriterionListApiModel criteria, PagingConfig pagingConfig) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            ComponentFilterRequest request = new ComponentFilterRequest(
                    CriteriaConverter.convert(criteria, masterDataCache),
                    new ComponentFilterSecurityImpl(null)
            );
            request.setPagingConfig(pagingConfig);
            ComponentFilter componentFilter = new ComponentFilter(sqlAccess);
            List<KomKeyObj> komKeyList = componentFilter.filterKeysForMultipleModes(request);
            // Stores the last SQL command of this cursor as extra info for the request log; it has
            // to run after filtering and before the cursor is closed.
            RequestLogFilter.setResponseAdditionalInfo(sqlAccess.getCurrentCommand());
            return komKeyList;
        } catch (ComoException e) {
            throw new LinkException("Error during component search", e);
        }
    }

    /**
     * Loads one record by kominac and optional variant id; a missing record gives null instead of
     * an exception, so the caller decides how to report it.
     */
    @Override
    public ComponentApiModel getComponent(String id, String variantId, ResultModeEnum resultMode, boolean textContentAsXml) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            KomData komData = getComponent(sqlAccess, id, variantId);
            if (komData == null) {
                return null;
            }
            return ComponentApiModelConverter.toApiModels(
                    List.of(komData),
                    resultMode,
                    textContentAsXml,
                    new ComponentApiModelDependencyResolver(masterDataCache, cursors)
            ).get(0);
        } catch (ComoException e) {
            // The message is built from both the id and the variantId.
            throw new LinkException(LogTools.message("Error during loading the component with id %ID%", id, variantId), e);

        }
    }

    /**
     * 	<p>
     * 	Die Methode liest {@code KomData}-Objekte mithilfe gegebenen Parameter ein.
     * 	</p>
     *
     * 	<p>
     *		<em>
     *	 	Wird eine {@code ResourceNotFoundException} geworfen, wenn die Parameter falsch sind.
     * 	 	</em>
     * 	</p>
     *
     * 	@param id Eine Zeichenkette, die eine COMOSetup-Komponente identifiziert.
     * 	@param elementId eine Zeichenkette, die ein COMOSetup-Projektelement eindeutig identifiziert.
     * 	@param projectId Eine Zeichenkette, die ein COMOSetup-Projekt eindeutig identifiziert.
     * 	@param variantId Eine Zeichenkette, die eine COMOSetup-Projektvariante eindeutig identifiziert.
     * 	@param sqlAccess ein {@code SQLAccess}-Objekt
     * 	@return Eine Liste von KomData-Objekten, wenn die Komponenten gefunden wurden.
     * 	Andernfalls eine leere Liste.
     * 	@throws ComoException
     * 	@throws ResourceNotFoundException
     */
    private List<KomData> getComponentDatas(final String id, final String elementId, final String projectId, final String variantId, final SQLAccess sqlAccess) throws ComoException {
        // Check the objects
        KavData foundKavData = null;
        // The found… variables hold lookup results; the condition… variables are sample rows whose
        // set fields DataSetTools uses as match criteria.
        ProData foundProData = null;
        KomData conditionKomData = null;
        KavData conditionKavData = null;
        KvtData conditionKvtData = null;
        ProData conditionProData = null;
        KatData conditionKatData = null;

        conditionKatData = new KatData();
        conditionKatData.setKatinac(projectId);
        // The project is matched only by katinac; a missing project ends the lookup with
        // ResourceNotFoundException.
        final KatData foundKatData = DataSetTools.getRow(sqlAccess, KatData.class, conditionKatData);

        if (foundKatData == null) {
            throw new ResourceNotFoundException(String.format("No project found (projectId: %s)", projectId));
        }

        // This check runs for every caller, including the read-only getTextComponent overload, so
        // it applies to reads as well.
        ComponentTools.mayProceedModificationOperation(foundKatData);

        // Take element id and when it's available take variant id as well.
        if (StringUtils.isNotBlank(variantId)) {
            // The variant is found by combining a KvtData condition on kvtinac with a KavData
            // condition on the project key in a single getRow call.
            conditionKvtData = new KvtData();
            conditionKvtData.setKvtinac(variantId);

            conditionKavData = new KavData();
            conditionKavData.setKavkatkeyi(foundKatData.getKatkeyi());

            foundKavData = DataSetTools.getRow(sqlAccess, KavData.class, conditionKvtData, conditionKavData);

            if (foundKavData == null) {
                throw new ResourceNotFoundException(String.format("No project variant found (projectId: %s, variantId: %s)",
                        projectId, variantId));
            }

            // With a variant, the element must match proinac, project key and that variant's kav
            // key.
            conditionProData = new ProData();
            conditionProData.setProinac(elementId);
            conditionProData.setProkatkeyi(foundKatData.getKatkeyi());
            conditionProData.setProkavkeyi(foundKavData.getKavkeyi());

            foundProData = DataSetTools.getRow(sqlAccess, ProData.class, conditionProData);

            if (foundProData == null) {
                throw new ResourceNotFoundException(String.format("No element found (elementId: %s, variantId: %s)", elementId, variantId));
            }
        } else {
            // Without a variant, the element is matched only by proinac and project key.
            conditionProData = new ProData();
            conditionProData.setProinac(elementId);
            conditionProData.setProkatkeyi(foundKatData.getKatkeyi());

            foundProData = DataSetTools.getRow(sqlAccess, ProData.class, conditionProData);

            if (foundProData == null) {
                throw new ResourceNotFoundException(String.format("No element found (elementId: %s, projectId: %s)", elementId, projectId));
            }
        }

        // The record must have the given kominac and belong to the found element; komkavkeyi is
        // added to the condition only when a variant was given.
        conditionKomData = new KomData();
        conditionKomData.setKominac(id);
        conditionKomData.setKomprokeyi(foundProData.getProkeyi());
        if (StringUtils.isNotBlank(variantId)) {
            conditionKomData.setKomkavkeyi(foundProData.getProkavkeyi());
        }

        // Can be empty; each caller turns an empty list into a ResourceNotFoundException.
        List<KomData> foundKomDatas = DataSetTools.getRows(sqlAccess, KomData.class, conditionKomData);

        return foundKomDatas;
    }

    /**
     * Returns kominac and the variant id for a key; the variant id stays "" when komkavkeyi is 0
     * or less, and a positive key whose variant resolves to an empty id is treated as not found.
     */
    @Override
    public ComponentIdApiModel getComponentIdModel(KomKeyObj key) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            KomData komData = DataSetTools.getRow(sqlAccess, key);
            if (komData == null) {
                throw new ResourceNotFoundException(LogTools.message("The component with key %ID% not found", key.toString()));
            }

            ComponentApiModelDependencyResolver resolver = new ComponentApiModelDependencyResolver(masterDataCache, cursors);
            String variantId = "";
            if (key.getKomkavkeyi() > 0) {
                variantId = resolver.getProjectVariantId(new KavKeyObj(key.getKomkavkeyi()));
                if (StringUtils.isEmpty(variantId)) {
                    throw new ResourceNotFoundException(String.format("The project variant with key %d has an empty ID", key.getKomkavkeyi()));
                }
            }

            ComponentIdApiModel retModel = new ComponentIdApiModel();
            retModel.setComponentId(komData.getKominac());
            retModel.setComponentProjectVariantId(variantId);
            return retModel;
        } catch (ComoException e) {
            throw new LinkException(LogTools.message("Error during getting the component with key %ID%", key.toString()), e);
        }
    }

    /**
     * With a variant, GET_COMPONENT_CMD picks the row by kominac and kvtinac; otherwise the row
     * with that kominac and komkavkeyi 0 is read. Only an empty or null variantId takes the second
     * path; unlike getComponentDatas, a string of spaces still goes to the query.
     */
    private KomData getComponent(final SQLAccess sqlAccess, final String id, final String variantId) throws ComoException {
        KomData komData = null;
        if (variantId != null && variantId.length() > 0) {
            Query<KomData> query = new Query<KomData>(GET_COMPONENT_CMD, KomData.class, sqlAccess);
            query.bind(0, id);
            query.bind(1, variantId);
            komData = query.get();
        } else {
            KomData conditionalKomData = new KomData();
            conditionalKomData.setKominac(id);
            conditionalKomData.setKomkavkeyi(0);
            komData = DataSetTools.getRow(sqlAccess, KomData.class, conditionalKomData);
        }
        return komData;
    }

    /**
     * For each key, reads the linked article keys with getAssignedArticlesToComponent, keeps those
     * matching the key's variant, loads and converts them, and sorts them. A key with no articles
     * maps to an empty list.
     */
    @Override
    public Map<KomKeyObj, List<ArticleApiModel>> getAssingedArticles(Set<KomKeyObj> keys, ResultModeEnum resultMode) {
        Map<KomKeyObj, List<ArticleApiModel>> retMap = new HashMap<>();
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            ArticleApiModelDependencyResolver resolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);

            for (KomKeyObj komKey : keys) {
                List<ArticleApiModel> articles = new ArrayList<>();
                List<ArtKeyObj> articleKeys = new ArrayList<>();
                // Compile, bind, execute, fetch and endSelect must run in this order for each key;
                // endSelect ends the select before the same cursor is used by getRows below.
                sqlAccess.compile(getAssignedArticlesToComponent);
                sqlAccess.bind(0, komKey.getKomkeyi());
                sqlAccess.execute();

                while (sqlAccess.fetch()) {
                    articleKeys.add(new ArtKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
                }
                sqlAccess.endSelect();

                List<ArtKeyObj> filteredKeys = new ArrayList<>();
                for (ArtKeyObj key : articleKeys) {
                    // A key with komkavkeyi 0 keeps every article; otherwise only matching
                    // variants stay. Example: fetched (5, 12) and (5, 13) for a key with
                    // komkavkeyi 12 leave only (5, 12).
                    if (komKey.getKomkavkeyi() > 0) {
                        if (key.getArtkavkeyi() != komKey.getKomkavkeyi()) {
                            continue;
                        }
                    }
                    filteredKeys.add(key);
                }

                List<ArtData> artDatas = DataSetTools.getRows(sqlAccess, filteredKeys);
                articles.addAll(ArticleApiModelConverter.toApiModels(artDatas,
                        ArticleApiModelConverter.getFieldsToFill(resultMode, null),
                        resolver,
                        this.masterDataCache
                ));
                // Sorted by article db key, then by variant db key, so the order does not depend
                // on fetch order.
                articles = articles.stream()
                        .sorted(Comparator.comparing(
                                ArticleApiModel::getArticleDbKey)
                                .thenComparing(ArticleApiModel::getArticleProjectVariantDbKey)
                        )
                        .toList();
                retMap.put(komKey, articles);
            }
        } catch (ComoException e) {
            throw new LinkException(LogTools.message("Error during getting the assigned articles"), e);
        }
        return retMap;
    }

    /**
     * Same transaction pattern as the text methods; AssetComponentsUpdater applies the assignment
     * changes from the model.
     */
    @Override
    public void updateArticleAssignmentForAssetComponents(AssetComponentArticleAssignmentApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            ComponentApiModelDependencyResolver dependencyResolver = new ComponentApiModelDependencyResolver(masterDataCache, cursors);
            CMTransaction transaction = sqlAccess.newTransaction();
            try {
                transaction.beginWork();
                AssetComponentsUpdater updater = new AssetComponentsUpdater(sqlAccess, dependencyResolver);
                updater.updateArticleAssignments(model);
                transaction.commit();
            } catch (Throwable e) {
                transaction.rollBack();
                throw e;
            }
        } catch (ComoException e) {
            throw new LinkException("An error occured during ‘updateArticleAssignmentForAssetComponents'", e);
        }
    }
    
    /**
     * Loads the rows for the given keys and converts them; this method does no not-found check of
     * its own.
     */
    @Override
    public List<ComponentApiModel> getComponents(List<KomKeyObj> keys, ResultModeEnum resultMode, boolean textContentAsXml) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            List<KomData> komDatas = DataSetTools.getRows(sqlAccess, keys);
            return ComponentApiModelConverter.toApiModels(komDatas, resultMode, textContentAsXml, new ComponentApiModelDependencyResolver(masterDataCache, cursors));
        } catch (ComoException e) {
            throw new LinkException("Error during get the components", e);
        }
    }

    /**
     * Every record found by getComponentDatas is updated one at a time; no transaction is opened
     * here, and an empty match gives ResourceNotFoundException.
     */
    @Override
    public void updateTextComponent(final String id, final String elementId, final String projectId, final String variantId, final SingleTextComponentUpdateApiModel model, final boolean textContentAsXml) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            List<KomData> komDatas = this.getComponentDatas(id, elementId, projectId, variantId, sqlAccess);
            if (komDatas.isEmpty()) {
                throw new ResourceNotFoundException(String.format("No component found (componentId: %s, elementId: %s, projectId: %s, variantId: %s)", id,
                        elementId, projectId, variantId));
            }
            for (KomData komData : komDatas) {
                TextComponentsUpdater.updateSingleTextComponent(sqlAccess, komData, model, textContentAsXml);
            }

        } catch (ComoException ce) {
            throw new LinkException("Error updating text component", ce);
        }
    }
    
    /**
     * A record with komkavkeyi 0 is erased by komkeyi across all variants; a record tied to a
     * variant is erased only for its own key.
     */
    @Override
    public void deleteComponent(final String id, final String elementId, final String projectId, final String variantId) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            List<KomData> komDatas = this.getComponentDatas(id, elementId, projectId, variantId, sqlAccess);
            if (komDatas.isEmpty()) {
                throw new ResourceNotFoundException(String.format("No component found (componentId: %s, elementId: %s, projectId: %s, variantId: %s)", id,
                                elementId, projectId, variantId));
            }
            ComponentEraser eraser = new ComponentEraser(sqlAccess);
            for (KomData komData : komDatas) {
                if (komData.getKomkavkeyi() == 0) {
                    eraser.eraseAllVariants(komData.getKomkeyi());
                } else {
                    eraser.eraseVariant(komData.createKeyObj());
                }
            }
        } catch (ComoException ce) {
            throw new LinkException("Error deleting component", ce);
        }
    }

    /**
     * Uses the same lookup as updateTextComponent and deleteComponent but returns only the first
     * record found, in DETAILS mode.
     */
    @Override
    public ComponentApiModel getTextComponent(final String id, final String elementId, final String projectId, final String variantId, final boolean textContentAsXml) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            // CHECK the project key and related variants.
            final List<KomData> komDatas = this.getComponentDatas(id, elementId, projectId, variantId, sqlAccess);
            
            if (komDatas.isEmpty()) {
                throw new ResourceNotFoundException(String.format("No component found (componentId: %s, elementId: %s, projectId: %s, variantId: %s)", id,
                        elementId, projectId, variantId));
            }

            return ComponentApiModelConverter.toApiModels(
                    List.of(komDatas.get(0)),
                    ResultModeEnum.DETAILS,
                    textContentAsXml,
                    new ComponentApiModelDependencyResolver(masterDataCache, cursors)
            ).get(0);

        } catch (ComoException ce) {
            // The wrapped message repeats all four identifiers so the failing lookup can be
            // traced.
            throw new LinkException(String.format("Error during loading the component (componentId: %s, elementId: %s, projectId: %s, variantId: %s)", id, elementId, projectId, variantId), ce);
        }
    }

}
