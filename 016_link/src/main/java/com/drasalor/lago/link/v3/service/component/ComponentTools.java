package com.drasalor.lago.link.v3.service.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.link.common.exceptions.LinkConflictException;
import com.drasalor.lago.link.v3.model.component.ComponentApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.component.ComponentElementIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementByWorkingPageApiModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers for the component API. Each method runs its queries on the given SQLAccess one
 * after another: compile, bind, execute, fetch, then endSelect.
 */
class ComponentTools {

    private static final String GET_SPLITTED_ELEMENTS           = "SELECT DISTINCT prokeyi, prokavkeyi FROM pro WHERE %KEYS%";
    /**
     * The status value is concatenated into the SQL once, at class load, so only elements of
     * projects in CAT_LOCK_INWORK status are ever found with this query.
     */
    private static final String GET_ELEMENT_IDS                 = "SELECT DISTINCT prokeyi, prokavkeyi FROM pro, kat WHERE %KEYS% AND prokatkeyi = katkeyi AND katspes IN ("
                                                                        + KatspesEnum.CAT_LOCK_INWORK.value
                                                                        + ")";
    /**
     * Unlike GET_ELEMENT_IDS, this query has no project status filter, so elements of projects in
     * any status are returned. It joins pro through kav to kvt and kat so the tuple can name a
     * variant by kvtinac and a project by katinac.
     */
    private static final String GET_ELEMENT_IDS_FOR_MULTIPLE_VARIANTS = "SELECT DISTINCT prokeyi, prokavkeyi FROM pro, kvt, kat, kav WHERE %KEYS% AND kvtkeyi = kavkvtkeyi AND kavkatkeyi = katkeyi AND prokavkeyi = kavkeyi";

    private static final String GET_ELEMENTS_IDS_IN_VARIANTS    = "SELECT DISTINCT prokeyi, prokavkeyi FROM pro WHERE probezc = :1 AND prosnei = :2 AND %KAV_KEYS%";
    private static final String GET_ASSET_COMPONENTS            = "SELECT DISTINCT komkeyi, komkavkeyi FROM kom, bvw, bld WHERE komkypkeyi = :1  AND %KEYS% AND komkeyi = bvwobjkeyi AND komkavkeyi = bvwkavkeyi AND bvwtyps = 0 AND bvwbldkeyi = bldkeyi AND bldinac = :2";
    private static final String GET_ELEMENT_IDS_BY_ARTICLES     = "SELECT DISTINCT prokeyi, prokavkeyi FROM pro WHERE prokatkeyi = :1 AND EXISTS (SELECT 1 FROM aez WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND aezartkeyi IN (SELECT artkeyi FROM art WHERE %ART_NUMBERS%) )";
    private static final String GET_ARTICLES_OF_ELEMENTS_RESTRICTED  = "SELECT DISTINCT aezprokeyi, aezartkeyi, aezkavkeyi, artanrc FROM aez, art WHERE %ART_NUMBERS% AND aezartkeyi = artkeyi AND %KEYS%";
    private static final String GET_ARTICLES_OF_ELEMENTS        = "SELECT DISTINCT aezprokeyi, aezartkeyi, aezkavkeyi, artanrc FROM aez, art WHERE aezartkeyi = artkeyi AND %KEYS%";
    private static final String CHECK_COMPONENT_BY_TEMPLATE     = "SELECT DISTINCT 1 FROM kom WHERE (%LOCAL_KEYS% OR %GLOBAL_KEYS%) AND komkypkeyi = :1 AND komkeyi IN (SELECT DISTINCT kazkomkeyi FROM kaz WHERE kazartkeyi IN (SELECT artkeyi FROM art WHERE %ART_NUMBERS%))";
    private static final String GET_COMPONENTS_BY_TEMPLATE      = "SELECT komkeyi, komkavkeyi FROM kom WHERE %KEYS% AND komkypkeyi = :1";
    private static final String GET_COMPONENTS_BY_TEMPLATE_AND_ARTICLES     = "SELECT komkeyi, komkavkeyi FROM kom WHERE %KEYS% AND komkypkeyi = :1 AND komkeyi IN (SELECT DISTINCT kazkomkeyi FROM kaz WHERE kazartkeyi IN (SELECT artkeyi FROM art WHERE %ART_NUMBERS%))";

    /**
     * Reads only the all-variants assignments of a component; %FIELD% chooses whether the article
     * id or article number is returned as the first column.
     */
    private static final String GET_ASSIGNED_ARTICLES_TO_COMPONENT = "SELECT DISTINCT %FIELD%, artkeyi FROM kaz, art WHERE kazkomkeyi = :1 AND kazkavkeyi = 0 AND artkeyi = kazartkeyi";

    private static final String GET_COMPONENT_ELEMENT_KEY_LOCAL_PART = "SELECT DISTINCT prokeyi, prokavkeyi FROM pro, kvt, kav WHERE prokatkeyi = %KAT_KEY% AND %KVT_INACS% AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi";
    private static final String GET_COMPONENT_ELEMENT_KEY_LOCAL_AND_GLOBAL_PART = "SELECT DISTINCT prokeyi FROM pro WHERE prokatkeyi = %KAT_KEY%";

    private static final String GET_ARTICLES                    = "SELECT DISTINCT artinac, artkeyi FROM art WHERE %KEYS%";
    private static final String CHECK_ARTICLE_VARIANTS          = "SELECT DISTINCT artkeyi FROM art WHERE %KEYS1% AND EXISTS (SELECT 1 FROM aez, pro WHERE aezprokeyi = prokeyi AND proinac = :1 AND aezartkeyi = artkeyi AND %KEYS2%)";
    private static final String GET_VARIANTS                    = "SELECT DISTINCT kvtinac, kavkeyi FROM kav, kvt, kat WHERE %KEYS% AND kavkvtkeyi = kvtkeyi AND katinac = :1 AND kavkatkeyi = katkeyi";

    /**
     * Collect elements for the given global components.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param elementIds
     *            List of global component element ids for which the element keys should be collected. A blank 'elementProjectId' searches in all projects.
     * @param includeSplitted
     *            Flag, indicates if the splitted elements should be included.
     * @return List of element keys.
     *
     * @throws ComoException
     *             Data base exception.
     */
    public static List<ProKeyObj> collectElementsForGlobalComponents(SQLAccess sqlAccess, List<ComponentElementIdApiModel> elementIds,
            Boolean includeSplitted) throws ComoException {

        Set<ProKeyObj> retKeys = new HashSet<ProKeyObj>();
        List<String> elementIdsInAllVariants = new ArrayList<String>();

        if (elementIds != null && !elementIds.isEmpty()) {

            /* collect keys for all specific element/project/variant coordinates */

            InClauseCreator inClauseProjectSpecific = new InClauseCreator("(proinac, katinac)");
            InClauseCreator inClauseInAllProjects = new InClauseCreator("(proinac)");
            boolean hasProjectSpecificElements = false;
            boolean hasInAllProjectsElements = false;
            for (ComponentElementIdApiModel elementId : elementIds) {

                // Global components apply to every variant, so any variant list, even an empty
                // one, is rejected here.
                if (elementId.getElementProjectVariantIds() != null) {
                    throw new IllegalArgumentException("Not posssible to specify the variants for global components");
                }

                // A blank project id yields a one-column tuple on proinac alone, which matches the
                // element id in every project. Otherwise the tuple also pins katinac.
                if (StringUtils.isBlank(elementId.getElementProjectId())) {
                    hasInAllProjectsElements = true;
                    inClauseInAllProjects.addkey(elementId.getElementId());
                } else {
                    hasProjectSpecificElements = true;
                    inClauseProjectSpecific.addkey(elementId.getElementId(), elementId.getElementProjectId());
                }
            }
            if (hasInAllProjectsElements) {
                // replaceAll treats the clause as a regex replacement, so a '$' or backslash in
                // the clause text is interpreted rather than copied. Line 779 uses replace, which
                // copies literally.
                sqlAccess.compile(GET_ELEMENT_IDS.replaceAll("%KEYS%", inClauseInAllProjects.getClause()));
                sqlAccess.execute();
                while (sqlAccess.fetch()) {
                    ProKeyObj proKey = new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1));
                    if (!retKeys.contains(proKey)) {
                        retKeys.add(proKey);
                    }
                }
                sqlAccess.endSelect();
            }
            if (hasProjectSpecificElements) {
                sqlAccess.compile(GET_ELEMENT_IDS.replaceAll("%KEYS%", inClauseProjectSpecific.getClause()));
                sqlAccess.execute();
                while (sqlAccess.fetch()) {
                    ProKeyObj proKey = new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1));
                    if (!retKeys.contains(proKey)) {
                        retKeys.add(proKey);
                    }
                }
                sqlAccess.endSelect();
            }
        }

        /* include splitted elements */

        if (includeSplitted != null && includeSplitted && !retKeys.isEmpty()) {
            // Only elements split directly from the found elements are added: one query, one
            // level. Splits of those splits are not followed.
            Set<Integer> tempKeys = retKeys.stream().map(key -> key.getProkeyi()).collect(Collectors.toSet());
            // Rows whose prospli holds one of the found element keys are the split elements. They
            // are added with their own variant keys.
            InClauseCreator inClauseSplitted = new InClauseCreator("prospli");
            tempKeys.forEach(inClauseSplitted::addkey);
            sqlAccess.compile(GET_SPLITTED_ELEMENTS.replaceAll("%KEYS%", inClauseSplitted.getClause()));
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                retKeys.add(new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
            }
            sqlAccess.endSelect();
        }

        /* collect keys for all specific elements in all variants */

        if (!elementIdsInAllVariants.isEmpty()) {
            retKeys.addAll(ComponentTools.collectElements(sqlAccess, elementIdsInAllVariants, includeSplitted));
        }

        // The result comes from a HashSet, so keys are unique and in no particular order.
        return new ArrayList<ProKeyObj>(retKeys);
    }

    /**
     * Collect elements for the given element ids.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param elementIds
     *            List of element id for which the element keys should be collected.
     * @param includeSplitted
     *            Flag, indicates if the splitted elements should be included.
     * @return List of element keys.
     *
     * @throws ComoException
     *             Data base exception.
     */
    public static List<ProKeyObj> collectElements(SQLAccess sqlAccess, List<String> elementIds, Boolean includeSplitted) throws ComoException {

        Set<ProKeyObj> retKeys = new HashSet<ProKeyObj>();

        /* collect keys for all specific elements in all variants */

        InClauseCreator inClause = new InClauseCreator("proinac");
        elementIds.forEach(id -> inClause.addkey(id));
        sqlAccess.compile(ComponentTools.GET_ELEMENT_IDS.replaceAll("%KEYS%", inClause.getClause()));
        sqlAccess.execute();
        while (sqlAccess.fetch()) {
            retKeys.add(new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
        }
        sqlAccess.endSelect();

        /* include splitted elements */

        if (includeSplitted != null && includeSplitted) {
            Set<Integer> tempKeys = retKeys.stream().map(key -> key.getProkeyi()).collect(Collectors.toSet());
            InClauseCreator inClauseSplitted = new InClauseCreator("prospli");
            tempKeys.forEach(inClauseSplitted::addkey);
            sqlAccess.compile(GET_SPLITTED_ELEMENTS.replaceAll("%KEYS%", inClauseSplitted.getClause()));
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                retKeys.add(new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
            }
            sqlAccess.endSelect();
        }

        return new ArrayList<ProKeyObj>(retKeys);
    }

    /**
     * Collect elements for the given element, project and variant ids.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param elementIds
     *            List of elements for which the element keys should be collected.
     * @param includeSplitted
     *            Flag, indicates if the splitted elements should be included.
     * @return List of element keys.
     *
     * @throws ComoException
     *             Data base exception.
     */
    public static List<ProKeyObj> collectElementsForMultipleVariants(SQLAccess sqlAccess, List<ComponentElementIdApiModel> elementIds,
            Boolean includeSplitted) throws ComoException {

        Set<ProKeyObj> retKeys = new HashSet<ProKeyObj>();
        List<String> elementIdsInAllVariants = new ArrayList<String>();

        if (elementIds != null && !elementIds.isEmpty()) {

            /* collect keys for all specific element/project/variant coordinates */

            InClauseCreator inClauseProjectSpecific = new InClauseCreator("(proinac, kvtinac, katinac)");
            InClauseCreator inClauseInAllProjects = new InClauseCreator("(proinac, kvtinac)");
            boolean hasProjectSpecificElements = false;
            boolean hasInAllProjectsElements = false;
            for (ComponentElementIdApiModel elementId : elementIds) {

                // A null variant list means all variants and defers the element to
                // collectElements. An empty list is rejected because it would select nothing.
                if (elementId.getElementProjectVariantIds() != null) {
                    if (elementId.getElementProjectVariantIds().size() == 0) {
                        throw new IllegalArgumentException("Some specified elements have empty variant ids");
                    }

                    if (StringUtils.isBlank(elementId.getElementProjectId())) {
                        hasInAllProjectsElements = true;
                        // One tuple is added per variant id. For element "E1" with variants "V1"
                        // and "V2" the clause gets ("E1","V1") and ("E1","V2").
                        elementId.getElementProjectVariantIds()
                                .forEach(kavId -> inClauseInAllProjects.addkey(elementId.getElementId(), kavId));
                    } else {
                        hasProjectSpecificElements = true;
                        elementId.getElementProjectVariantIds()
                                .forEach(kavId -> inClauseProjectSpecific.addkey(elementId.getElementId(), kavId, elementId.getElementProjectId()));
                    }
                } else
                    elementIdsInAllVariants.add(elementId.getElementId());
            }
            if (hasInAllProjectsElements) {
                sqlAccess.compile(ComponentTools.GET_ELEMENT_IDS_FOR_MULTIPLE_VARIANTS.replaceAll("%KEYS%", inClauseInAllProjects.getClause()));
                sqlAccess.execute();
                while (sqlAccess.fetch()) {
                    ProKeyObj proKey = new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1));
                    if (!retKeys.contains(proKey)) {
                        retKeys.add(proKey);
                    }
                }
                sqlAccess.endSelect();
            }
            if (hasProjectSpecificElements) {
                sqlAccess.compile(ComponentTools.GET_ELEMENT_IDS_FOR_MULTIPLE_VARIANTS.replaceAll("%KEYS%", inClauseProjectSpecific.getClause()));
                sqlAccess.execute();
                while (sqlAccess.fetch()) {
                    ProKeyObj proKey = new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1));
                    if (!retKeys.contains(proKey)) {
                        retKeys.add(proKey);
                    }
                }
                sqlAccess.endSelect();
            }
        }

        /* include splitted elements */

        if (includeSplitted != null && includeSplitted && !retKeys.isEmpty()) {
            Set<Integer> tempKeys = retKeys.stream().map(key -> key.getProkeyi()).collect(Collectors.toSet());
            InClauseCreator inClauseSplitted = new InClauseCreator("prospli");
            tempKeys.forEach(inClauseSplitted::addkey);
            sqlAccess.compile(GET_SPLITTED_ELEMENTS.replaceAll("%KEYS%", inClauseSplitted.getClause()));
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                retKeys.add(new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
            }
            sqlAccess.endSelect();
        }

        /* collect keys for all specific elements in all variants */

        if (!elementIdsInAllVariants.isEmpty()) {
            retKeys.addAll(ComponentTools.collectElements(sqlAccess, elementIdsInAllVariants, includeSplitted));
        }
        return new ArrayList<ProKeyObj>(retKeys);
    }

    /**
     * Collect elements in the given project for the given working page number and element name.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param eleContext
     *            The element context for which the elements should be searched.
     * @param projectVariantIds
     *            List of project variants to restrict the elements.
     * @param projectKey
     *            The project in which the element should be searched.
     * @param dependencyResolver
     *            The instance to resolve master data dependencies.
     * @return List of element keys.
     * @throws ComoException
     *             Data base exception.
     */
    public static List<ProKeyObj> collectElements(SQLAccess sqlAccess, ElementByWorkingPageApiModel eleContext, List<String> projectVariantIds,
            KatKeyObj projectKey, ComponentApiModelDependencyResolver dependencyResolver) throws ComoException {

        if (eleContext != null) {

            KatData katData = (KatData) DataSetTools.getRow(sqlAccess, projectKey);
            List<ProKeyObj> retKeys = new ArrayList<ProKeyObj>();

            /* collect the keys of all specified project variants */

            Map<Integer, String> kavKeyToIdMap = new HashMap<Integer, String>();
            Set<String> tempProjectVariantIds = new HashSet<String>();
            // An explicit variant list replaces the context's own variant id; it is not added to
            // it.
            if (projectVariantIds != null && !projectVariantIds.isEmpty()) {
                tempProjectVariantIds.addAll(projectVariantIds);
            } else {
                tempProjectVariantIds.add(eleContext.getElementProjectVariantId());
            }
            for (String kavId : tempProjectVariantIds) {
                // Keyed by variant key so that duplicate ids resolving to the same variant
                // collapse into one entry. The id is kept only for the error message.
                kavKeyToIdMap.put(dependencyResolver.getProjectVariantById(kavId, katData.getKatinac(), true).getKavkeyi(), kavId);
            }

            InClauseCreator inClause = new InClauseCreator("prokavkeyi");
            kavKeyToIdMap.keySet().forEach(id -> inClause.addkey(id.intValue()));

            /* search for element in the specified project variants */

            sqlAccess.compile(ComponentTools.GET_ELEMENTS_IDS_IN_VARIANTS.replaceAll("%KAV_KEYS%", inClause.getClause()));
            // Bind positions count from 0, so position 0 fills :1 (element name) and 1 fills :2
            // (working page).
            sqlAccess.bind(0, eleContext.getElementName());
            sqlAccess.bind(1, eleContext.getElementWorkingPage().intValue());
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                retKeys.add(new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
            }
            sqlAccess.endSelect();

            /* check if all variants contain the found elements otherwise throw an exception */

            for (Integer kavKey : kavKeyToIdMap.keySet()) {
                if (!retKeys.stream().anyMatch((key) -> key.getProkavkeyi() == kavKey.intValue())) {
                    throw new IllegalArgumentException(String.format("The specified element in variant '%s' not found", kavKeyToIdMap.get(kavKey)));
                }
            }

            return retKeys;

        } else {
            // Without an element context every element of the project is read and then narrowed to
            // the requested variants.
            ProData conditionProData = new ProData();
            conditionProData.setProkatkeyi(projectKey.getKatkeyi());
            List<ProKeyObj> retKeys = DataSetTools.getRows(sqlAccess, ProKeyObj.class, conditionProData);
            return restrictForVariants(sqlAccess, retKeys, projectVariantIds, projectKey, dependencyResolver);
        }
    }

    /**
     * Restrict the given list of element keys for the given list of variant ids.
     */
    private static List<ProKeyObj> restrictForVariants(SQLAccess sqlAccess, List<ProKeyObj> proKeys, List<String> projectVariantIds, KatKeyObj projectKey,
            ComponentApiModelDependencyResolver dependencyResolver) throws ComoException {
        // With no variant ids, the input list itself is returned unchanged.
        if (projectVariantIds != null && !projectVariantIds.isEmpty()) {
            List<ProKeyObj> retKeys = new ArrayList<ProKeyObj>();
            KatData katData = (KatData) DataSetTools.getRow(sqlAccess, projectKey);
            // Results follow the order of the variant ids, and an id given twice adds its elements
            // twice.
            for (String kavId : projectVariantIds) {
                KavData kavData = dependencyResolver.getProjectVariantById(kavId, katData.getKatinac(), true);
                retKeys.addAll(proKeys.stream().filter((key) -> key.getProkavkeyi() == kavData.getKavkeyi()).collect(Collectors.toList()));
            }
            return retKeys;
        } else {
            return proKeys;
        }
    }


    /**
     * Collect elements in the given project with the given articles assigned.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param articleNumbers
     *            The article numbers for which the assigned elements should be collected.
     * @param projectVariantIds
     *            List of project variants to restrict the elements.
     * @param projectKey
     *            The project for which the elements should be collected.
     * @param dependencyResolver
     *            The instance to resolve master data dependencies.
     * @return List of element keys.
     * @throws ComoException
     *             Data base exception.
     */
    public static List<ProKeyObj> collectElementsByArticles(SQLAccess sqlAccess, List<String> articleNumbers, List<String> projectVariantIds,
            KatKeyObj projectKey, ComponentApiModelDependencyResolver dependencyResolver) throws ComoException {

        if (articleNumbers != null && !articleNumbers.isEmpty()) {

            List<ProKeyObj> retKeys = new ArrayList<ProKeyObj>();

            // Numbers are stripped and deduplicated before they go into the IN clause, so " A1"
            // and "A1" count once.
            List<String> distinctArticleNumbers = articleNumbers.stream().map(String::strip).distinct().collect(Collectors.toList());

            InClauseCreator inClause = new InClauseCreator("artanrc");
            distinctArticleNumbers.forEach(number -> inClause.addkey(number));

            sqlAccess.compile(ComponentTools.GET_ELEMENT_IDS_BY_ARTICLES.replaceAll("%ART_NUMBERS%", inClause.getClause()));
            sqlAccess.bind(0, projectKey.getKatkeyi());
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                retKeys.add(new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
            }
            sqlAccess.endSelect();

            return restrictForVariants(sqlAccess, retKeys, projectVariantIds, projectKey, dependencyResolver);
        } else {
            // No article numbers means no article restriction: all elements of the project,
            // narrowed to the variants.
            return collectElements(sqlAccess, null, projectVariantIds, projectKey, dependencyResolver);
        }
    }

    /**
     * Check if it's allowed to use the given component template for the given retrieved elements and create a component.
     *
     * @param dependencyResolver
     *            The instance to resolve master data dependencies.
     * @param proKeys
     *            The element keys for which the component template type should be checked.
     * @param componentTemplates
     *            List of all component templates with same id in all document versions.
     * @throws ComoException
     *             Data base exception.
     */
    public static void checkIfMayUseComponentTemplate(ComponentApiModelDependencyResolver dependencyResolver, List<ProKeyObj> proKeys, List<KypData> componentTemplates)
            throws ComoException {

        // Only the first template decides whether the type check runs. When its kypkvtkeyi is 0 or
        // less, the elements are not checked at all. The list must not be empty;
        // getComponentTemplates never returns an empty list.
        if (componentTemplates.get(0).getKypkvtkeyi() > 0) {
            Map<Integer, KvtData> variantToTypeMap = new HashMap<Integer, KvtData>();

            for (ProKeyObj proKey : proKeys) {
                // Types are cached per variant key so the resolver is asked once per distinct
                // variant, not once per element.
                KvtData elementKvtData = variantToTypeMap.get(proKey.getProkavkeyi());
                if (elementKvtData == null) {
                    elementKvtData = dependencyResolver.getProjectVariantType(new KavKeyObj(proKey.getProkavkeyi()));
                    variantToTypeMap.put(proKey.getProkavkeyi(), elementKvtData);
                }
                int currentKypKvtKey = elementKvtData.getKvtkeyi();
                // Each element's variant type must equal the type of at least one template
                // version. The first element without a match aborts with the template id and the
                // numeric variant key.
                Optional<KypData> foundKyp = componentTemplates.stream().filter((data) -> data.getKypkvtkeyi() == currentKypKvtKey).findFirst();
                if (foundKyp.isEmpty()) {
                    throw new IllegalArgumentException(String.format("Component template with id '%s' in variant '%s' not found.",
                            componentTemplates.get(0).getKypinac(), proKey.getProkavkeyi()));
                }
            }

        } else {
            // no checks if the component template has no type
        }
    }

    /**
     * Check if there are no components in all project variants for the given element keys and component template assigned to the given articles.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param proKeys
     *            The element keys for which the existing components should be checked.
     * @param componentTemplate
     *            The component template for which the existing components should be checked.
     * @param articleNumbers
     *            The assigned articles to check for already existing components.
     * @throws ComoException
     *             Data base exception.
     */
    public static void checkIfComponentExist(SQLAccess sqlAccess, List<ProKeyObj> proKeys, KypData componentTemplate, List<String> articleNumbers)
            throws ComoException {

        // With no elements there is nothing to match, and no query is run.
        if (proKeys.isEmpty()) {
            // nothing to check without elements
            return;
        }

        String sqlCmd = CHECK_COMPONENT_BY_TEMPLATE;
        boolean retValue = false;

        // articleNumbers must not be null; it is streamed without a check.
        List<String> distinctArticleNumbers = articleNumbers.stream().map(String::strip).distinct().collect(Collectors.toList());

        // specific elements
        InClauseCreator inClause = new InClauseCreator("(komprokeyi, komkavkeyi)");
        proKeys.forEach(key -> inClause.addkey(key));
        sqlCmd = sqlCmd.replaceAll("%LOCAL_KEYS%", inClause.getClause());

        // all variants elements
        InClauseCreator inClause2 = new InClauseCreator("(komprokeyi, komkavkeyi)");
        // Variant key 0 marks the all-variants entry. Each element is matched both on its exact
        // (element, variant) pair and on (element, 0), so a component on either one is a conflict.
        proKeys.forEach(key -> inClause2.addkey(key.getProkeyi(), 0));
        sqlCmd = sqlCmd.replaceAll("%GLOBAL_KEYS%", inClause2.getClause());

        // article numbers
        InClauseCreator inClause3 = new InClauseCreator("artanrc");
        distinctArticleNumbers.forEach(number -> inClause3.addkey(number));
        sqlCmd = sqlCmd.replaceAll("%ART_NUMBERS%", inClause3.getClause());

        sqlAccess.compile(sqlCmd);
        sqlAccess.bind(0, componentTemplate.getKypkeyi());
        sqlAccess.execute();
        if (sqlAccess.fetch()) {
            retValue = true;
        }
        sqlAccess.endSelect();

        // Any single matching row is a conflict; the count of matches is not used.
        if (retValue) {
            throw new LinkConflictException(
                    String.format("There are already components with the component template id '%s'.", componentTemplate.getKypinac()));
        }
    }

    /**
     * Get the components for the given element keys, component template and assigned articles.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param proKeys
     *            The element keys for which the components should be searched.
     * @param componentTemplateKey
     *            The component template key for which the components should be searched.
     * @param articleNumbers
     *            The assigned articles to restrict the searched components.
     * @return List of component keys.
     * @throws ComoException
     *             Data base exception.
     */
    public static List<KomKeyObj> getComponentsByTemplate(
            SQLAccess sqlAccess,
            List<ProKeyObj> proKeys,
            int componentTemplateKey,
            List<String> articleNumbers)

            throws ComoException {

        List<KomKeyObj> retKeys = new ArrayList<KomKeyObj>();
        String sqlCmd;


        if (articleNumbers != null && !articleNumbers.isEmpty()) {
            sqlCmd = GET_COMPONENTS_BY_TEMPLATE_AND_ARTICLES;
            List<String> distinctArticleNumbers = articleNumbers.stream().map(String::strip).distinct().collect(Collectors.toList());
            InClauseCreator inClause3 = new InClauseCreator("artanrc");
            distinctArticleNumbers.forEach(number -> inClause3.addkey(number));
            sqlCmd = sqlCmd.replaceAll("%ART_NUMBERS%", inClause3.getClause());
        } else {
            sqlCmd = GET_COMPONENTS_BY_TEMPLATE;
        }

        // specific elements and global element in one query
        InClauseCreator inClause = new InClauseCreator("(komprokeyi, komkavkeyi)");
        proKeys.forEach(key -> inClause.addkey(key));
        // One IN clause carries both the exact pairs and one (element, 0) pair per distinct
        // element. For keys (10,3) and (10,4) the clause lists (10,3), (10,4) and (10,0).
        proKeys.stream().map(ProKeyObj::getProkeyi).distinct().forEach(key -> inClause.addkey(new ProKeyObj(key, 0)));
        sqlCmd = sqlCmd.replaceAll("%KEYS%", inClause.getClause());

        sqlAccess.compile(sqlCmd);
        sqlAccess.bind(0, componentTemplateKey);
        sqlAccess.execute();
        while (sqlAccess.fetch()) {
            retKeys.add(new KomKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
        }
        sqlAccess.endSelect();

        return retKeys;
    }

    /**
     * Get the components for the given element keys and component template.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param projectVariantIds
     *            List of project variants to restrict the elements.
     * @param projectKey
     *            The project key for which the components should be collected.
     * @param componentTemplateKey
     *            The component template key for which the components should be searched.
     * @param articleNumbers
     *            The assigned articles to restrict the searched components.
     * @return List of component keys.
     * @throws ComoException
     *             Data base exception.
     */
    public static List<KomKeyObj> getComponentsByTemplate(
            SQLAccess sqlAccess,
            List<String> projectVariantIds,
            KatKeyObj projectKey,
            int componentTemplateKey,
            List<String> articleNumbers)

            throws ComoException {

        List<KomKeyObj> retKeys = new ArrayList<KomKeyObj>();
        String sqlCmd;

        if (articleNumbers != null && !articleNumbers.isEmpty()) {
            sqlCmd = GET_COMPONENTS_BY_TEMPLATE_AND_ARTICLES;
            List<String> distinctArticleNumbers = articleNumbers.stream().map(String::strip).distinct().collect(Collectors.toList());
            InClauseCreator inClause3 = new InClauseCreator("artanrc");
            distinctArticleNumbers.forEach(number -> inClause3.addkey(number));
            sqlCmd = sqlCmd.replaceAll("%ART_NUMBERS%", inClause3.getClause());
        } else {
            sqlCmd = GET_COMPONENTS_BY_TEMPLATE;
        }

        // With variant ids, only components on an element/variant pair of those variants in this
        // project match. Without them, the element key alone is matched, whatever the component's
        // variant.
        if (projectVariantIds != null && !projectVariantIds.isEmpty()) {
            InClauseCreator inClause = new InClauseCreator("kvtinac");
            projectVariantIds.forEach(id -> inClause.addkey(id));
            // The project key is written into the SQL as a number and not bound, because the
            // subselect is embedded in the outer query, which only binds the template key.
            String eleContext = GET_COMPONENT_ELEMENT_KEY_LOCAL_PART.replaceAll("%KAT_KEY%", String.valueOf(projectKey.getKatkeyi()));
            eleContext = eleContext.replaceAll("%KVT_INACS%", inClause.getClause());
            sqlCmd = sqlCmd.replaceAll("%KEYS%", String.format("(komprokeyi, komkavkeyi) IN (%s)", eleContext));
        } else {
            String eleContext = GET_COMPONENT_ELEMENT_KEY_LOCAL_AND_GLOBAL_PART.replaceAll("%KAT_KEY%", String.valueOf(projectKey.getKatkeyi()));
            sqlCmd = sqlCmd.replaceAll("%KEYS%", String.format("komprokeyi IN (%s)", eleContext));
        }

        sqlAccess.compile(sqlCmd);
        sqlAccess.bind(0, componentTemplateKey);
        sqlAccess.execute();
        while (sqlAccess.fetch()) {
            retKeys.add(new KomKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
        }
        sqlAccess.endSelect();

        return retKeys;
    }

    /**
     * Collect the assigned articles for the given element keys.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param proKeys
     *            The element keys for which the assigned articles should be collected.
     * @param dependencyResolver
     *            The instance to resolve master data dependencies.
     * @return Map of assigned articles key objects for the element key.
     * @throws ComoException
     *             Data base exception.
     */
    public static Map<Integer, Map<String, ArtKeyObj>> collectArticles(SQLAccess sqlAccess, List<ProKeyObj> proKeys,
            ComponentApiModelDependencyResolver dependencyResolver) throws ComoException {

        Map<Integer, Map<String, ArtKeyObj>> retMap = new HashMap<Integer, Map<String, ArtKeyObj>>();

        String sqlCmd = GET_ARTICLES_OF_ELEMENTS;
        InClauseCreator inClause = new InClauseCreator("(aezprokeyi, aezkavkeyi)");
        proKeys.forEach(key -> inClause.addkey(key));
        sqlCmd = sqlCmd.replaceAll("%KEYS%", inClause.getClause());

        sqlAccess.compile(sqlCmd);
        sqlAccess.execute();
        while (sqlAccess.fetch()) {

            int proKey = sqlAccess.getLongValue(0);
            ArtKeyObj artKey = new ArtKeyObj(sqlAccess.getLongValue(1), sqlAccess.getLongValue(2));
            String artNumber = sqlAccess.getStringValue(3);

            // The outer key is only prokeyi, so the same element in several variants shares one
            // inner map. A later row for the same article number overwrites the earlier key, e.g.
            // (10,3) and (10,4) both assigned "A1" keep only the last fetched ArtKeyObj.
            Map<String, ArtKeyObj> articles = retMap.get(proKey);
            if (articles == null) {
                articles = new HashMap<String, ArtKeyObj>();
                retMap.put(proKey, articles);
            }

            articles.put(artNumber, artKey);
        }

        sqlAccess.endSelect();

        return retMap;
    }

    /**
     * Collect the assigned articles for the given element keys restricted by the given articles.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param proKeys
     *            The element keys for which the assigned articles should be collected.
     * @param articleNumbers
     *            The articles to restrict the articles for which the assignments should be collected
     * @param dependencyResolver
     *            The instance to resolve master data dependencies.
     * @param errorIfNotAllAssigned
     *            Flag indicates if an exception should be raised, if not all of the given articles are assigned to the given element.
     * @return Map of assigned articles key objects for the element key.
     * @throws ComoException
     *             Data base exception.
     */
    public static Map<Integer, Map<String, ArtKeyObj>> collectArticles(SQLAccess sqlAccess, List<ProKeyObj> proKeys, List<String> articleNumbers,
            ComponentApiModelDependencyResolver dependencyResolver, boolean errorIfNotAllAssigned) throws ComoException {

        if (articleNumbers != null && !articleNumbers.isEmpty()) {
            List<String> wrongArticleNumbers = null;

            Map<Integer, Map<String, ArtKeyObj>> retMap = new HashMap<Integer, Map<String, ArtKeyObj>>();
            Map<String, ArtKeyObj> artNubmerToKeyMap = new HashMap<String, ArtKeyObj>();

            String sqlCmd = GET_ARTICLES_OF_ELEMENTS_RESTRICTED;
            List<String> distinctArticleNumbers = articleNumbers.stream().map(String::strip).distinct().collect(Collectors.toList());
            InClauseCreator inClause = new InClauseCreator("artanrc");
            distinctArticleNumbers.forEach(number -> inClause.addkey(number));
            sqlCmd = sqlCmd.replaceAll("%ART_NUMBERS%", inClause.getClause());

            InClauseCreator inClause2 = new InClauseCreator("(aezprokeyi, aezkavkeyi)");
            proKeys.forEach(key -> inClause2.addkey(key));
            sqlCmd = sqlCmd.replaceAll("%KEYS%", inClause2.getClause());

            sqlAccess.compile(sqlCmd);
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                int proKey = sqlAccess.getLongValue(0);
                ArtKeyObj artKey = new ArtKeyObj(sqlAccess.getLongValue(1), sqlAccess.getLongValue(2));
                String artNumber = sqlAccess.getStringValue(3);

                Map<String, ArtKeyObj> articles = retMap.get(proKey);
                if (articles == null) {
                    articles = new HashMap<String, ArtKeyObj>();
                    retMap.put(proKey, articles);
                }
                articles.put(artNumber, artKey);

                if (errorIfNotAllAssigned)
                    artNubmerToKeyMap.put(artNumber, artKey);
            }

            sqlAccess.endSelect();

            // check if all articles assigned to the element

            if (errorIfNotAllAssigned && proKeys.size() == 1) {
                // This loops over the numbers exactly as passed, duplicates included, so a missing
                // number given twice appears twice in the message.
                for (String number : articleNumbers) {
                    // artNubmerToKeyMap holds only numbers the query returned, so a number not
                    // found gives null here. contains(null) is then false, and the number is
                    // reported.
                    ArtKeyObj artKey = artNubmerToKeyMap.get(number);
                    Map<String, ArtKeyObj> assignedArticles = retMap.get(proKeys.get(0).getProkeyi());
                    if (assignedArticles == null || !assignedArticles.values().contains(artKey)) {
                        if (wrongArticleNumbers == null)
                            wrongArticleNumbers = new ArrayList<String>();
                        wrongArticleNumbers.add(number);
                    }
                }
            }
            if (wrongArticleNumbers != null && !wrongArticleNumbers.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append("The articles with article numbers:'");
                builder.append(String.join(",", wrongArticleNumbers));
                builder.append("' not found or not assigned to the element.");
                throw new IllegalArgumentException(builder.toString());
            }

            return retMap;

        } else {
            return new HashMap<Integer, Map<String, ArtKeyObj>>();
        }
    }

    /**
     * Get the assigned articles of the template assets for the given component key.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param komKey
     *            The key of the component for which the assigned articles should be collected.
     * @param articleIdField
     *            Flag, indicates if the artikcel number or article id field should be included in the result.
     * @return Map of assigned articles by the component.
     * @throws ComoException
     *             Data base exception.
     */
    public static Map<String, Integer> getAssignedArticlesToComponent(SQLAccess sqlAccess, KomKeyObj komKey, boolean articleIdField)
            throws ComoException {

        Map<String, Integer> retMap = new HashMap<String, Integer>();

        // Only kaz rows with variant key 0 are read. The first column is artinac or artanrc
        // depending on the flag, and a value occurring twice keeps the last article key.
        sqlAccess.compile(GET_ASSIGNED_ARTICLES_TO_COMPONENT.replace("%FIELD%", (articleIdField ? "artinac" : "artanrc")));
        sqlAccess.bind(0, komKey.getKomkeyi());
        sqlAccess.execute();
        while (sqlAccess.fetch()) {
            retMap.put(sqlAccess.getStringValue(0), sqlAccess.getLongValue(1));
        }
        sqlAccess.endSelect();

        return retMap;
    }

    /**
     * Get the article keys for the given article ids.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param articleIds
     *            The project-specific article ids for which the article keys should be collected.
     * @return Map of article ids and it's keys.
     * @throws ComoException
     *             Data base exception.
     */
    public static Map<String, Integer> getArticles(SQLAccess sqlAccess, List<String> articleIds) throws ComoException {

        Map<String, Integer> retMap = new HashMap<String, Integer>();

        InClauseCreator inClause = new InClauseCreator("artinac");
        articleIds.forEach(key -> inClause.addkey(key));

        sqlAccess.compile(GET_ARTICLES.replaceAll("%KEYS%", inClause.getClause()));
        sqlAccess.execute();
        while (sqlAccess.fetch()) {
            // Maps article id (artinac) to article key. Ids not found are simply absent from the
            // map.
            retMap.put(sqlAccess.getStringValue(0), sqlAccess.getLongValue(1));
        }
        sqlAccess.endSelect();

        return retMap;
    }

    /**
     * Filter the article keys for the given element id and variant keys.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param artKeys
     *            The article keys which should be filtered.
     * @param kavKeys
     *            The variant keys to restrict the search for assigned articles.
     * @param elementId
     *            The element project specific id.
     * @return Filtered list of article keys.
     * @throws ComoException
     *             Data base exception.
     */
    public static List<Integer> filterArticles(SQLAccess sqlAccess, List<Integer> artKeys, List<Integer> kavKeys, String elementId) throws ComoException {

        List<Integer> retKeys = new ArrayList<Integer>();

        InClauseCreator inClause = new InClauseCreator("artkeyi");
        artKeys.forEach(key -> inClause.addkey(key.intValue()));

        String sqlCmd = CHECK_ARTICLE_VARIANTS.replaceAll("%KEYS1%", inClause.getClause());

        InClauseCreator inClause2 = new InClauseCreator("aezkavkeyi");
        kavKeys.forEach(key -> inClause2.addkey(key.intValue()));

        sqlCmd = sqlCmd.replaceAll("%KEYS2%", inClause2.getClause());

        sqlAccess.compile(sqlCmd);
        // elementId is bound to proinac, so only assignments of that element within the given
        // variants keep an article key.
        sqlAccess.bind(0, elementId);
        sqlAccess.execute();

        while (sqlAccess.fetch()) {
            retKeys.add(Integer.valueOf(sqlAccess.getLongValue(0)));
        }
        sqlAccess.endSelect();

        return retKeys;
    }

    /**
     * Get the variant keys for the given project id and variant ids.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param projectId
     *            The project id string.
     * @param variantIds
     *            The variant ids string to restrict the variants.
     * @return Map of variant ids and their keys.
     * @throws ComoException
     *             Data base exception.
     */
    public static Map<String, Integer> getVariants(SQLAccess sqlAccess, String projectId, List<String> variantIds) throws ComoException {

        Map<String, Integer> retMap = new HashMap<String, Integer>();

        InClauseCreator inClause = new InClauseCreator("kvtinac");
        variantIds.forEach(key -> inClause.addkey(key));

        sqlAccess.compile(GET_VARIANTS.replaceAll("%KEYS%", inClause.getClause()));
        // Only variants of the project whose katinac equals projectId are returned, keyed by
        // kvtinac.
        sqlAccess.bind(0, projectId);
        sqlAccess.execute();
        while (sqlAccess.fetch()) {
            retMap.put(sqlAccess.getStringValue(0), sqlAccess.getLongValue(1));
        }
        sqlAccess.endSelect();

        return retMap;
    }

    /**
     * Get the components for the given element and component template which are part of the given asset.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param componentTemplate
     *            The component template for which the components should be searched.
     * @param assetId
     *            The asset id for which the components should be searched.
     * @param projectId
     *            The project id string.
     * @param elementId
     *            The element id string.
     * @param variantIds
     *            The variant ids string.
     * @param includeSplittedElements
     *            Flag indicates if splitted elements should be included.
     * @return List of component key objects.
     * @throws ComoException
     *             Data base exception.
     */
    public static List<KomKeyObj> getAssetComponents(SQLAccess sqlAccess, KypData componentTemplate, String assetId, String projectId, String elementId,
            List<String> variantIds, Boolean includeSplittedElements) throws ComoException {

        InClauseCreator inClause;

        // A template without a type, or no variant ids, matches components by element key only, in
        // any variant. Otherwise the exact element/variant pairs are required.
        if (componentTemplate.getKypkvtkeyi() == 0 || variantIds == null || variantIds.size() == 0) {
            // component template without type or no variants given, so the elements of all variants are used

            List<ProKeyObj> proKeys = collectElements(sqlAccess, Arrays.asList(elementId), includeSplittedElements);

            Set<Integer> uniqueProKeys = proKeys.stream().map(key -> key.getProkeyi()).collect(Collectors.toSet());

            inClause = new InClauseCreator("komprokeyi");
            uniqueProKeys.forEach(key -> inClause.addkey(key.intValue()));

        } else {

            ComponentElementIdApiModel eleModel = new ComponentElementIdApiModel();
            eleModel.setElementProjectId(projectId);
            eleModel.setElementId(elementId);
            eleModel.setElementProjectVariantIds(variantIds);

            List<ProKeyObj> proKeys = collectElementsForMultipleVariants(sqlAccess, Arrays.asList(eleModel), includeSplittedElements);
            List<ProKeyObj> uniqueProKeys = proKeys.stream().distinct().toList();

            inClause = new InClauseCreator("(komprokeyi, komkavkeyi)");
            uniqueProKeys.forEach(key -> inClause.addkey(key));
        }

        // Only bvw rows with bvwtyps 0 that belong to the asset whose bldinac equals assetId are
        // considered.
        sqlAccess.compile(GET_ASSET_COMPONENTS.replaceAll("%KEYS%", inClause.getClause()));
        sqlAccess.bind(0, componentTemplate.getKypkeyi());
        sqlAccess.bind(1, assetId);
        sqlAccess.execute();

        List<KomKeyObj> komKeys = new ArrayList<KomKeyObj>();
        while (sqlAccess.fetch()) {
            komKeys.add(new KomKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
        }
        sqlAccess.endSelect();

        return komKeys;
    }

    /**
     * Get component templates for the given document template and component template ids. It may be more than one component template in different versions.
     *
     * @param sqlAccess
     *            The instance to access data base.
     * @param documentTemplateId
     *            The document template id for which the component templates should be searched.
     * @param componentTemplateId
     *            The component template id for which the component templates should be searched.
     * @return List of component template data sets.
     * @throws ComoException
     *             Data base exception.
     */
    public static List<KypData> getComponentTemplates(SQLAccess sqlAccess, String documentTemplateId, String componentTemplateId) throws ComoException {
        VgbData vgbData = new VgbData();
        KypData kypData = new KypData();

        vgbData.setVgbinac(documentTemplateId);
        vgbData = DataSetTools.getRow(sqlAccess, VgbData.class, new AbstractDataSet[] { vgbData });
        if (vgbData == null) {
            throw new IllegalArgumentException(String.format("The document template with id '%s' not found", documentTemplateId));
        }

        kypData.setKypinac(componentTemplateId);
        kypData.setKypvgbkeyi(vgbData.getVgbkeyi());
        List<KypData> kypDatas = DataSetTools.getRows(sqlAccess, KypData.class, new AbstractDataSet[] { kypData });
        if (kypDatas.isEmpty()) {
            throw new IllegalArgumentException(String.format("The component template with id '%s' not found", componentTemplateId));
        }

        // The same id may occur in several rows of one document template, but all rows must share
        // one kypkeyi. Rows of two different templates with that id are rejected.
        Set<Integer> ids = kypDatas.stream().map((data) -> data.getKypkeyi()).collect(Collectors.toSet());
        if (ids.size() > 1) {
            throw new IllegalArgumentException(
                    String.format("The component template id '%s' found in different component templates", componentTemplateId));
        }

        // Always at least one row, all with the same kypkeyi.
        return kypDatas;
    }

    /**
     * Check if it's allowed to modify the components of the given project based on it's status.
     *
     * @param project
     *            The project to check for it's status.
     * @throws IllegalArgumentException
     *             If the status of the given project does not allow modifications.
     */
    public static void mayProceedModificationOperation(KatData project) throws IllegalArgumentException {

        KatspesEnum status = KatspesEnum.getEnum(project.getKatspes());
        // Only projects in INWORK or PLANNING status may be modified; every other status throws.
        if (!KatspesEnum.CAT_LOCK_INWORK.equals(status) && !KatspesEnum.CAT_LOCK_PLANNING.equals(status)) {
            throw new IllegalArgumentException(
                    String.format("This operation cannot be applied to a project that is in the '%s' status.", status.name()));
        }
    }
}
