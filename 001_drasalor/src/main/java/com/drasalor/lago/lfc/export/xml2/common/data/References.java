/*
 * Indexes reference categories and reference links for lookup during the export. Both are loaded
 * through the filter only when article or product references are enabled in the config. init must
 * run before any getter, because it creates the maps; with references disabled the maps are still
 * created, just empty. Links are grouped by the key of the object they start from and split by
 * link type into an article map and an element map. Categories are resolved to display names, with
 * key 0 standing for the default category.
 */
package com.drasalor.lago.lfc.export.xml2.common.data;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Various references
 */
public class References implements ICommonData
{
    /**
     * Category rows by their lcakeyi; a later row with the same key replaces an earlier one.
     */
    private Map<Integer, LcaData> categories;
    private ListMap<Integer, LnkData> articleReferences;
    private ListMap<Integer, LnkData> elementReferences;

    public References()
    {
    }

    public static String getDefaultCategoryName()
    {
        return "Standard";
    }

    @Override
    public void init(XmlExportCommon common) throws ComoException
    {
        // Empty defaults let the loops below run without effect when both reference options are
        // off.
        List<?> lcaRows = Collections.emptyList();
        List<?> lnkRows = Collections.emptyList();

        if (common.getConfig().isArticleReferences()
                || common.getConfig().isProductsReferences())
        {
            if (common.isPerfLogging())
            {
                common.getLogger().log("Start loading references.");
            }
            lcaRows = common.getFilter().getReferenceCategories();
            lnkRows = common.getFilter().getReferences();
            if (common.isPerfLogging())
            {
                common.getLogger().log("Loading references finished: LnkData: " + lnkRows.size());
            }
        }

        categories = new HashMap<Integer, LcaData>();
        for (Object lca : lcaRows)
        {
            LcaData category = (LcaData) lca;
            categories.put(category.getLcakeyi(), category);
        }
        articleReferences = new ListMap<Integer, LnkData>();
        elementReferences = new ListMap<Integer, LnkData>();
        for (Object lnk : lnkRows)
        {
            LnkData reference = (LnkData) lnk;
            Integer key = reference.getLnksobkeyi();

            // Links of any other type go into neither map and cannot be retrieved.
            if (reference.getLnktyps() == LinkTypeEnum.ARTICLES.value)
            {
                articleReferences.add(key, reference);
            }
            else if (reference.getLnktyps() == LinkTypeEnum.PRODUCTS.value)
            {
                elementReferences.add(key, reference);
            }
        }
    }

    /**
     * Looks up by the article's artkeyi, which matches the lnksobkeyi used as the key in init.
     */
    public List<LnkData> getReferences(ArtKeyObj articleKey)
    {
        return articleReferences.get(articleKey.getArtkeyi());
    }

    public List<LnkData> getReferences(ProKeyObj elementKey)
    {
        return elementReferences.get(elementKey.getProkeyi());
    }

    public String getCategoryName(int lcakeyi)
    {
        String name = null;
        // Key 0 never consults the map and yields "Standard"; a non-zero key absent from the
        // loaded categories yields null.
        if (lcakeyi == 0)
        {
            name = getDefaultCategoryName();
        }
        else
        {
            LcaData category = categories.get(lcakeyi);
            if (category != null)
            {
                name = category.getLcabezc();
            }
        }
        return name;
    }
}
