/*
 * Copies or updates properties from given source property keys onto a list of target articles.
 * copy has PropertyCopyMapBuilder map each target property key to a source key for the settings'
 * copy mode, then walks that map. A property missing at the target is created through
 * SinglePropertyCopier and may be spread to more variants, while an existing one is updated only
 * on variants the caller marked updateable. Pairs whose source row is gone, or whose property type
 * the target's article type lacks, are skipped, and every creation and update goes into the
 * returned PropertyChangeLog.
 */
package com.drasalor.lago.lfc.property.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.copy.BidirectionalMap;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.copy.mapping.PropertyCopyMapBuilder;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyExistenceScope;
import com.drasalor.lago.lfc.property.PropertyReverseScope;
import com.drasalor.lago.lfc.property.PropertyScope;
import com.drasalor.lago.lfc.property.PropertyUpdater;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.PropertyInfoAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Erstellt eine Zuordnung der Properties vom Quell- zu den Zielartikeln/
 * Varianten. Dabei wird versucht, bereits existierende Properties (abhaengig vom
 * Kopiermodus) nicht erneut zu erzeugen sondern diese maximal zu aktualisieren.
 * Auserdem wird die Zuordnung mit Hilfe
 * von Reverse Properties hergestellt. Besitzt ein Reverse Property einen
 * Quellwert, der nicht in den Zielvarianten enthalten ist, werden
 * Eigenschaftstypabhaengig Properties an bestimmten Zielvarianten erzeugt.
 */
public final class PropertyCopier
{
    /**
     * Erlaubte Properties-Felder. Dies sind die Felder, die von aussen aenderbar
     * sind.
     */
    private static final int[] updPropertyFields =
    {
        3,
        7,
        8,
        9,
        10,
        11
    };
    private final SQLAccess acc;
    private final IMasterDataAccessor runtimeData;
    private final CatalogInfoAccessor catalogVariantInfo;
    private final ArticleInfoAccessor articleInfo;
    private final PropertyInfoAccessor propertyInfo;

    /**
     * Takes the caller's accessors; only the property info accessor is built here on acc.
     */
    public PropertyCopier(SQLAccess acc,
            IMasterDataAccessor runtimeData,
            CatalogInfoAccessor catalogVariantInfo,
            ArticleInfoAccessor articleInfo)
    {
        this.acc = acc;
        this.articleInfo = articleInfo;
        this.runtimeData = runtimeData;
        this.catalogVariantInfo = catalogVariantInfo;
        propertyInfo = new PropertyInfoAccessor(acc);
    }

    /**
     * Builds every helper on acc, taking the master data accessor from the shared factory.
     */
    public PropertyCopier(SQLAccess acc)
    {
        this.acc = acc;
        runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc);
        catalogVariantInfo = new CatalogInfoAccessor(acc);
        articleInfo = new ArticleInfoAccessor(acc, catalogVariantInfo);
        propertyInfo = new PropertyInfoAccessor(acc);
    }

    /**
     * Holds one PropertyReverseScope per catalog; copy keeps one of these per target article key,
     * so each article and catalog pair shares one scope across all its properties.
     */
    private static final class CatalogPropertyScopes
    {
        private Map<KatKeyObj, PropertyReverseScope> scopes = new HashMap<KatKeyObj, PropertyReverseScope>();

        public CatalogPropertyScopes()
        {
        }

        public void addScope(KatKeyObj catalogKey, PropertyReverseScope scope)
        {
            scopes.put(catalogKey, scope);
        }

        public PropertyReverseScope getScope(KatKeyObj catalogKey)
        {
            return scopes.get(catalogKey);
        }
    }

    /**
     * @param updTargetVariants Liste mit den Varianten, an denen existierende Properties
     * modifiziert werden dürfen. Auch im Create Mode!
     */
    public PropertyChangeLog copy(PropertyCopySettings settings,
            AflKeyObj[] sourceProperties,
            ArticleList targetArtKeys,
            KavKeyObj[] updTargetVariants) throws ComoException
    {
        PropertyChangeLog changes = new PropertyChangeLog();
        // Target articles and their properties are loaded up front; the article type and existing
        // property lookups in the loop below read from these loads.
        articleInfo.loadArticles(targetArtKeys.getArticleKeys());
        propertyInfo.load(targetArtKeys.getArticleKeys());
        // If updTargetVariants is null this stays empty, so no existing property is updated and
        // only new ones are created.
        Set<KavKeyObj> updateableTargetVariants = new HashSet<KavKeyObj>();
        if (updTargetVariants != null)
        {
            for (int i = 0; i < updTargetVariants.length; i++)
            {
                updateableTargetVariants.add(updTargetVariants[i]);
            }
        }

        // Alle Varianten der Zielartikel sammeln
        Set<KavKeyObj> targetVariants = new HashSet<KavKeyObj>();
        // Only the variants of the given article keys count as target variants; they bound the
        // copy map and later decide which extra variants get a directly inserted row.
        for (ArtKeyObj key : targetArtKeys.getArticleKeys())
        {
            targetVariants.add(new KavKeyObj(key.getArtkavkeyi()));
        }
        PropertyCopyMapBuilder builder
                = new PropertyCopyMapBuilder(acc, targetArtKeys.getArticleKeys());
        CopyMap<AflKeyObj> copyMap = builder.buildCopyMap(settings.getCopyMode(),
                sourceProperties,
                targetVariants.toArray(new KavKeyObj[targetVariants.size()]));
        BidirectionalMap map = copyMap.asBidirectionalMap();
        // An empty map means nothing to copy, so an empty log is returned.
        if (map.isEmpty())
        {
            return changes;
        }
        SinglePropertyCopier copier = new SinglePropertyCopier(
                acc,
                runtimeData,
                catalogVariantInfo);

        Map propertyScopes = new HashMap();
        List keySet = new ArrayList();
        keySet.addAll(map.keySet());
        // One mutable key reused for every targetVariants lookup in the loop.
        KavKeyObj searchKavKey = new KavKeyObj();
        for (int i = 0; i < keySet.size(); i++)
        {
            AflKeyObj targetPropertyKey = (AflKeyObj) keySet.get(i);
            AflKeyObj sourcePropertyKey = (AflKeyObj) map.get(targetPropertyKey);

            // Reverse scopes are found by the target article key and then by the catalog of the
            // target variant, and are created on first use.
            Integer baseTargetArtKey = targetPropertyKey.getAflartkeyi();
            KavKeyObj targetVariant = new KavKeyObj(targetPropertyKey.getAflkavkeyi());
            KatKeyObj targetCatalog = catalogVariantInfo.getCatalog(targetVariant);

            CatalogPropertyScopes scopes
                    = (CatalogPropertyScopes) propertyScopes.get(baseTargetArtKey);
            if (scopes == null)
            {
                scopes = new CatalogPropertyScopes();
                propertyScopes.put(baseTargetArtKey, scopes);
            }
            PropertyReverseScope scope = scopes.getScope(targetCatalog);
            if (scope == null)
            {
                scope = new PropertyReverseScope(acc,
                        runtimeData,
                        catalogVariantInfo,
                        baseTargetArtKey);
                scopes.addScope(targetCatalog, scope);
            }

            AflData sourceProperty = new AflData();
            sourceProperty.setAflartkeyi(sourcePropertyKey.getAflartkeyi());
            sourceProperty.setAflftykeyi(sourcePropertyKey.getAflftykeyi());
            sourceProperty.setAflkavkeyi(sourcePropertyKey.getAflkavkeyi());
            // Reads the full source row by its key; if it no longer exists the pair is skipped and
            // nothing is logged.
            if (DataHandler.selRow(sourceProperty, acc))
            { //the source property might have been deleted
                ArtKeyObj targetArticleKey = new ArtKeyObj(
                        targetPropertyKey.getAflartkeyi(), targetPropertyKey.getAflkavkeyi());
                List targetArticleProperties = propertyInfo.getProperties(targetArticleKey);
                boolean isTargetProperty = targetArticleProperties.contains(targetPropertyKey);
                boolean bPropertyTypeAssigned = false;
                AtyKeyObj articleTypeKey = articleInfo.getArticleType(targetArticleKey);

                // The pair goes ahead only if the target article's type lists this property type
                // among its assigned properties.
                for (FtyKeyObj propertyTypeKey : runtimeData.getAssignedProperties(articleTypeKey))
                {
                    if (propertyTypeKey.getFtykeyi()
                            == targetPropertyKey.getAflftykeyi())
                    {
                        bPropertyTypeAssigned = true;
                        break;
                    }
                }
                if (!bPropertyTypeAssigned)
                {
                    continue;
                }
                // A key not among the loaded target properties is created; an existing one is
                // updated only when its variant is in updateableTargetVariants.
                if (!isTargetProperty)
                {
                    //Die Quellproperty wurde dem aktuellen Kopiermodus entsprechend ausgewählt,
                    //also müssen wir prüfen, ob die Zielvariante passt
                    ScopeInfo scopeInfo = runtimeData.getPropertyScopeInfo(
                            new FtyKeyObj(sourceProperty.getAflftykeyi()));
                    AflData targetProperty = copier.copy(scope,
                            scopeInfo,
                            sourceProperty,
                            targetPropertyKey);
                    // A null result means the copier created nothing, so nothing is logged or
                    // spread.
                    if (targetProperty != null)
                    {
                        changes.addNewAflKey(targetPropertyKey, sourcePropertyKey);
                        FieldScopeEnum fieldScope = scopeInfo.getScope(3);
                        // Prüfe, ob eine neue Property auch an andere Kavs als die passende
                        // der Quelle zugewiesen werden muss
                        if (fieldScope != null && fieldScope != FieldScopeEnum.SCOPE_VARIANT)
                        {
                            // getInsertKavs works out the further variants from the target key and
                            // the field scope.
                            PropertyExistenceScope extScope = new PropertyExistenceScope(
                                    ScopeSettings.newInstance(runtimeData),
                                    runtimeData);

                            int insKavs[] = extScope.getInsertKavs(
                                    targetPropertyKey,
                                    acc,
                                    fieldScope);
                            for (int insKav : insKavs)
                            {
                                // Variants that are themselves target variants are skipped; each
                                // other variant returned gets a row built from targetProperty with
                                // only the variant changed, inserted directly and not entered in
                                // the change log.
                                searchKavKey.setKavkeyi(insKav);
                                if (!targetVariants.contains(searchKavKey))
                                {
                                    AflData newProperty = new AflData(targetProperty);
                                    newProperty.setAflkavkeyi(insKav);
                                    DataHandler.insRow(newProperty, acc, false);
                                }
                            }
                        }
                    }
                }
                else if (updateableTargetVariants.contains(targetVariant))
                {
                    // The key is logged as updated whenever update returns true.
                    if (update(sourceProperty, targetPropertyKey))
                    {
                        changes.addUpdatedAflKey(targetPropertyKey);
                    }
                }

            }
        }
        return changes;
    }

    /**
     * Wenn das Property existiert, wird nur der Wert kopiert.
     */
    private boolean update(AflData sourceProperty, AflKeyObj targetKey)
            throws ComoException
    {
        // The stored target row is read first so that fields not copied keep their stored values.
        AflData targetProperty = new AflData();
        targetProperty.setAflartkeyi(targetKey.getAflartkeyi());
        targetProperty.setAflftykeyi(targetKey.getAflftykeyi());
        targetProperty.setAflkavkeyi(targetKey.getAflkavkeyi());
        if (!DataHandler.selRow(targetProperty, acc))
        {
            return false; //the property at the target does not exist - 
            //we cannot copy the value
        }
        // The property type definition is found through the catalog type its key belongs to.
        FtyKeyObj propertyTypeKey = new FtyKeyObj(targetProperty.getAflftykeyi());
        KtyKeyObj catalogTypeKey = runtimeData.getCatalogType(propertyTypeKey);
        PropertyType propertyType = runtimeData.getPropertyTypes(
                catalogTypeKey).getPropertyType(propertyTypeKey);
        IntArray updateableFields = new IntArray();
        // A field from updPropertyFields takes part only if the property type defines it and flags
        // it EDITABLE; if none do, nothing is written and false is returned.
        for (int i = 0; i < updPropertyFields.length; i++)
        {
            int fieldId = updPropertyFields[i];
            ILagoField field = propertyType.getField(fieldId);
            if (field != null)
            {
                if (LagoFieldFlags.EDITABLE.isSet(field.getFlags()))
                {
                    updateableFields.add(fieldId);
                }
            }
        }
        if (updateableFields.isEmpty())
        {
            return false;
        }
        // The updater runs only when copyFields returns true, yet true is returned either way from
        // here, so the caller logs the key once any editable field exists.
        if (FieldCopier.copyFields(
                updateableFields.getArray(),
                sourceProperty,
                targetProperty))
        {
            // Writes the changed row using the property type's scope info with every property
            // scope enabled.
            PropertyUpdater updater = new PropertyUpdater(acc,
                    targetProperty,
                    runtimeData.getPropertyScopeInfo(propertyTypeKey),
                    PropertyScope.allScopes);
            updater.update();
        }
        return true;
    }
}
