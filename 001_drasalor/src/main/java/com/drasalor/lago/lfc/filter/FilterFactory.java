package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.SearchItemData;

/**
 * Factory for filter. provides useful interfaces.
 */
public final class FilterFactory
{
    /**
     * Not to be instantiated.
     */
    private FilterFactory()
    {

    }    /**
     * Chooses the filter for the given search items; items on variant fields or tables require the variant filter and
     * are mapped to the variant table.
     *
     * @param searchItems search items
     * @param sqlAcc      our database connection
     * @return the filter to use for the search
     */
    public static IProjectVariantsSearch getProjectFilter(SearchItemData[] searchItems, SQLAccess sqlAcc)
    {
        // searchItems may be null; then the catalog filter is returned unchanged.
        SafeGuard.notNull(sqlAcc, "The sql access must not be null!");
        // Starts as the catalog filter; the first item matching a branch below switches to the
        // variant filter for good.
        IProjectVariantsSearch filter = new CatalogFilter(sqlAcc);
        if (null != searchItems)
        {
            for (final SearchItemData searchItemData : searchItems)
            {
                // Field checks precede table checks, so an iswworc_archive item keeps its table.
                // Items are changed in place; a second call on the same array sees kav instead of
                // isw or isw_archive and may return a catalog filter.
                if (searchItemData.getField().equalsIgnoreCase("iswworc_archive"))
                {
                    if (!(filter instanceof VariantFilter))
                    {
                        filter = new VariantFilter(sqlAcc);
                    }
                    searchItemData.setField("iswworc");
                }
                else if (searchItemData.getTable().equalsIgnoreCase("isw_archive"))
                {
                    if (!(filter instanceof VariantFilter))
                    {
                        filter = new VariantFilter(sqlAcc);
                    }
                    searchItemData.setTable("kav");
                }
                else if (searchItemData.getField().equalsIgnoreCase("iswworc"))
                {
                    if (!(filter instanceof VariantFilter))
                    {
                        filter = new VariantFilter(sqlAcc);
                    }
                }

                else if (searchItemData.getTable().equalsIgnoreCase("isw"))
                {
                    if (!(filter instanceof VariantFilter))
                    {
                        filter = new VariantFilter(sqlAcc);
                    }
                    searchItemData.setTable("kav");
                }
            }
        }
        return filter;
    }
}
