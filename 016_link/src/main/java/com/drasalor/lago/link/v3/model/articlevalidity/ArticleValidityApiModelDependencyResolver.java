/*
 * Database access for the article validity converter: it reads and writes validity properties,
 * loads the store and variant type assignments of one validity, and loads article assignments for
 * a batch of validities. Each method opens its own cursor from the inherited factory in
 * try-with-resources, so no cursor is shared between calls and each is closed even on failure. A
 * checked ComoException is rethrown as LinkException with a message naming the failed step.
 */
package com.drasalor.lago.link.v3.model.articlevalidity;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.listing.ListingAssignments;
import com.drasalor.lago.lfc.listing.property.ListingPropertyCreator;
import com.drasalor.lago.lfc.listing.property.ListingPropertyLoader;
import com.drasalor.lago.lfc.listing.property.ListingPropertyUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.link.v3.service.articlevalidity.upsert.ArticleValidityUpsertTools;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.LszData;
import com.drasalor.lago.model.datasets.LvzData;
import com.drasalor.lago.model.datasets.StoKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArticleValidityApiModelDependencyResolver extends ModelDependencyResolver {

    public ArticleValidityApiModelDependencyResolver(final MasterDataCache masterDataCache,
                                                     final CMDataSourceAwareCursorFactory cursorFactory) {
        super(masterDataCache, cursorFactory);
    }

    /**
     * Loads all properties of one validity by passing a one-element key list to the property
     * loader.
     */
    public List<LprData> getArticleValidityAttributes(final LisKeyObj key) {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            ListingPropertyLoader loader = new ListingPropertyLoader(sqlAccess);
            return loader.getProperties(List.of(key));
        } catch (ComoException e) {
            throw new LinkException("Can't load article validity properties", e);
        }
    }

    /**
     * Sets the value on the caller's object before writing it, so the passed LprData holds the new
     * value even if the update then fails.
     */
    public void updateArticleValidityAttribute(LprData propertyData, String value) {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            ListingPropertyUpdater updater = new ListingPropertyUpdater(sqlAccess);
            propertyData.setLprfldc(value);
            updater.update(propertyData);
        } catch (ComoException e) {
            throw new LinkException("Can't update article validity property", e);
        }
    }

    /**
     * Same pattern as the update: the value is set on the given object, then the row is inserted.
     */
    public void createArticleValidityAttribute(LprData propertyData, String value) {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            ListingPropertyCreator creator = new ListingPropertyCreator(sqlAccess);
            propertyData.setLprfldc(value);
            creator.insert(propertyData);
        } catch (ComoException e) {
            throw new LinkException("Can't create article validity property", e);
        }
    }

    /**
     * Returns the store and variant type rows referenced by one validity's assignment rows, or an
     * empty list when it has none.
     */
    public List<DataSet> getArticleValidityAssignments(LisKeyObj key) {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            List<LvzData> assignments = ListingAssignments.getAssignments(sqlAccess, key);
            if (assignments.isEmpty()) {
                return new ArrayList<>();
            }

            // The set removes duplicate references, and a key of zero or below means the row
            // points at no item of that kind. For example, rows (store 5, variant 0) and (store 5,
            // variant 7) give just store 5 and variant 7.
            Set<DataSetKey> keys = new HashSet<>();
            for (LvzData assignment : assignments) {
                if (assignment.getLvzstokeyi() > 0) {
                    keys.add(new StoKeyObj(assignment.getLvzstokeyi()));
                }
                if (assignment.getLvzkvtkeyi() > 0) {
                    keys.add(new KvtKeyObj(assignment.getLvzkvtkeyi()));
                }
            }

            // All referenced rows are fetched in one call; the converter tells stores from variant
            // types by runtime class.
            return DataSetTools.getRows(sqlAccess, new ArrayList<>(keys));
        } catch (ComoException e) {
            throw new LinkException("Can't load article validity assignments", e);
        }
    }

    /**
     * Finds article assignments for many validities with a single select bound to all keys. It
     * then resolves article and variant type keys to their external ids and groups the pairs by
     * validity key.
     */
    public Map<LisKeyObj, List<ArticleValidityUpsertTools.ArticleInVariantTypeId>> getArticleAssignments(List<LisKeyObj> keys) {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            List<LszData> assignments = DataSetUtils.select(LszData.class)
                    .bind(keys).bind(LszData.class)
                    .execute(sqlAccess);
            Map<Integer, ArtData> articles = new HashMap<>();
            Map<Integer, KvtData> variantTypes = new HashMap<>();
            Set<Integer> articleKeys = new HashSet<>();
            Set<Integer> variantTypeKeys = new HashSet<>();

            for (LszData assignment : assignments) {
                articleKeys.add(assignment.getLszartkeyi());
                variantTypeKeys.add(assignment.getLszkvtkeyi());
            }

            // Articles are looked up one key at a time, and keys with no article are left out of
            // the map.
            for (Integer artKey : articleKeys) {
                ArtData artData = findFirstArticleByKey(artKey);
                if (artData != null) {
                    articles.put(artKey, artData);
                }
            }

            // Variant types, by contrast, are read in one batch and indexed by database key.
            DataSetTools.getRows(sqlAccess, KvtData.class, variantTypeKeys.stream().map(KvtKeyObj::new).toList())
                    .forEach(vt -> variantTypes.put(vt.getKvtkeyi(), vt));

            // No assignments gives an empty map; in that case the loops above had nothing to look
            // up.
            if (assignments.isEmpty()) {
                return new HashMap<>();
            }

            Map<LisKeyObj, List<ArticleValidityUpsertTools.ArticleInVariantTypeId>> result = new HashMap<>();
            for (LszData assignment : assignments) {
                ArtData article = articles.get(assignment.getLszartkeyi());
                KvtData variantType = variantTypes.get(assignment.getLszkvtkeyi());

                // Pairs whose article or variant type was not found are dropped, so a validity
                // whose pairs all drop has no entry at all.
                if (article != null && variantType != null) {
                    LisKeyObj key = new LisKeyObj(assignment.getLszliskeyi());

                    result.computeIfAbsent(key, k -> new ArrayList<>())
                            .add(new ArticleValidityUpsertTools.ArticleInVariantTypeId(article.getArtinac(),
                                    variantType.getKvtinac()));
                }
            }
            return result;
        } catch (ComoException e) {
            throw new LinkException("Can't load article validity assignments", e);
        }
    }
}
