/*
 * Turns article listings into table rows and remembers which listings each row key stands for.
 * getCompressedRows groups listings by listing key and gives each group one parent row, whose
 * cells show the group's shared value or "?", followed by one child row per listing that points at
 * that parent. getUncompressedRows gives one top-level row per listing. Both paths write into the
 * shared key-to-listings map that getArticleListings reads, so a key only resolves after a row
 * build produced it, and entries from earlier builds stay.
 */
package com.drasalor.lago.views.pim.article.listings.compression;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.article.listings.model.data.ArticleListing;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ArticleListingsRowCompressor {

    /**
     * Column order for every row: each row's column data array holds one value per column, index
     * for index.
     */
    private final List<IColumn> lisTableColumns;

    private static final String QUESTION_MARK = "?";

    /**
     * Row key to listings: child and flat rows map to a one-element list, parent rows to their
     * whole group; a repeated key replaces the earlier entry.
     */
    private final Map<String, List<ArticleListing>> cache;

    public ArticleListingsRowCompressor(List<IColumn> lisTableColumns) {
        SafeGuard.notNull(lisTableColumns);
        this.lisTableColumns = lisTableColumns;
        this.cache = new HashMap<>();
    }

    public List<StructuredDataTO> getCompressedRows(List<ArticleListing> articleListings) {
        if (articleListings != null) {
            // groupingBy collects into a HashMap, so the sort only fixes the order of listings
            // inside each group, not the order of the groups; grouping relies on the key object's
            // equals and hashCode.
            Map<LisKeyObj, List<ArticleListing>> structureToCompress = articleListings.stream().sorted(Comparator.comparing(lis -> lis.getKey().getLiskeyi()))
                    .collect(Collectors.groupingBy(ArticleListing::getKey));
            return structureToCompress.entrySet().stream().flatMap(entry -> createCompressedRows(entry.getKey(), entry.getValue()).stream()).toList();
        } else {
            return Collections.emptyList();
        }
    }

    public List<StructuredDataTO> getUncompressedRows(List<ArticleListing> articleListings) {
        if (articleListings != null) {
            // The empty parent key makes asTO leave the parent unset, so every row is top level.
            return articleListings.stream().sorted(Comparator.comparing(lis -> lis.getKey().getLiskeyi())).map(articleListing -> asTO(articleListing, ""))
                    .toList();
        } else {
            return Collections.emptyList();
        }
    }

    private StructuredDataTO asTO(ArticleListing articleListing, String parentKey) {
        StructuredDataTO to = new StructuredDataTO();
        // Listings that agree on listing, article and variant key and on assignment get the same
        // key, and the later one overwrites the earlier one's cache entry.
        String toKey = createTOKey(articleListing);
        this.cache.put(toKey, List.of(articleListing));
        to.setKey(toKey);
        if (StringUtils.isNotEmpty(parentKey)) {
            to.setParentKey(parentKey);
        }
        String[] columnData = lisTableColumns.stream().map(articleListing::getValue).toArray(String[]::new);
        to.setColumnData(columnData);
        return to;
    }

    @SuppressWarnings("squid:S134")
    private String createTOKey(ArticleListing articleListing) {
        LisKeyObj lisKey = articleListing.getKey();
        ArtKeyObj artKey = articleListing.getArtKey();
        KavKeyObj kavKey = articleListing.getKavKey();
        String assignment = "";
        Optional<KvtKeyObj> optKvtKey = articleListing.getProjectVariantTypeKey();
        Optional<StoKeyObj> optStoKey = articleListing.getStoKey();
        // A project variant type assignment wins over a store assignment; a set flag with an empty
        // key falls through to the next check, and with neither the key ends in a bare comma, e.g.
        // "...,kvt-5" for type key 5 or "...," with no assignment.
        if (articleListing.isAssigedToProjectVariantType() && optKvtKey.isPresent()) {
            KvtKeyObj kvtKey = optKvtKey.get();
            assignment = "kvt-" + kvtKey.getKvtkeyi();
        } else if (articleListing.isAssignedToStore() && optStoKey.isPresent()) {
            StoKeyObj stoKey = optStoKey.get();
            assignment = "sto-" + stoKey.getStokeyi();
        }
        return lisKey + "," + artKey + "," + kavKey + "," + assignment;
    }

    @SuppressWarnings("squid:S134")
    private List<StructuredDataTO> createCompressedRows(LisKeyObj lisKey, List<ArticleListing> articleListings) {
        StructuredDataTO commonDataRow = new StructuredDataTO();
        commonDataRow.setHasChildren(true);
        commonDataRow.setMayHaveChildren(true);
        List<StructuredDataTO> resultList = new ArrayList<>();
        // Each parent cell is resolved across the whole group, column by column.
        String[] displayData = lisTableColumns.stream().map(column -> resolveColumnValue(column, articleListings)).toArray(String[]::new);
        commonDataRow.setColumnData(displayData);
        // Child rows carry this plain listing number as their parent key.
        String parentKey = "" + lisKey.getLiskeyi();
        commonDataRow.setKey(parentKey);
        resultList.add(commonDataRow); // Add parent to the result list
        List<StructuredDataTO> toList = articleListings.stream().map(priceValidity -> asTO(priceValidity, parentKey)).toList();
        resultList.addAll(toList);
        // Selecting the parent row therefore resolves to every listing in the group.
        this.cache.put(parentKey, articleListings);
        return resultList;
    }

    private String resolveColumnValue(IColumn column, List<ArticleListing> articleListings) {
        // Values are compared with equals: "A","A" gives "A", "A","B" gives "?"; an empty list
        // gives "", which grouping never produces.
        List<String> values = articleListings.stream().map(articleListing -> articleListing.getValue(column)).distinct().toList();
        if (!values.isEmpty()) {
            if (values.size() == 1) {
                return values.get(0);
            } else {
                return QUESTION_MARK;
            }
        }
        return "";
    }

    /**
     * Unknown keys give an empty list rather than null.
     */
    public List<ArticleListing> getArticleListings(String rowKey) {
        return this.cache.get(rowKey) != null ? this.cache.get(rowKey) : Collections.emptyList();
    }
}
