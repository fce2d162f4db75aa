/*
 * Holds the settings of one differential export run: the time of the last export, the catalog with
 * its type and variants, a page range, flags for which kinds of objects to export, and a list of
 * element keys. The constructor checks the required values, builds new lists for the variants and
 * element keys, and creates a NodeValidator from the export times and shop validity offsets. The
 * getters then return the stored values unchanged.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential;

import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.export411.xml2.util.NodeValidator;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Container for configuration data for a differential export. Contains the
 * information necessary to calculate which objects have to be exported.
 *
 */
public class DifferentialConfig
{
    /**
     * Required; the constructor rejects null.
     */
    private final Date timeOfLastExport;
    private final KtyKeyObj catalogType;
    private final KatKeyObj catalog;
    /**
     * Never null or empty once construction succeeds.
     */
    private final List< KavKeyObj > variants;
    private final PageRange pageRange;
    private final boolean exportElements;
    private final boolean exportArticles;
    private final boolean exportShops;
    /**
     * An empty list rather than null when the constructor receives null.
     */
    private final List< ProKeyObj > elementKeys;
    private final boolean allArticlesOfElements;
    private final boolean eleChangeByShop;
    /**
     * Built once in the constructor; every call to getNodeValidator returns this same instance.
     */
    private final NodeValidator validator;
    private final boolean articleReferences;
    private final boolean referencedArticlesWithoutElements;

    /**
     * timeOfExport and the two shop offsets are not kept as fields; they only reach the
     * NodeValidator. catalogType and pageRange are not checked for null here.
     */
    public DifferentialConfig( Date timeOfExport, Date timeOfLastExport, int shopValidFromOffset, int shopValidToOffset,
                               KtyKeyObj catalogType,KatKeyObj catalog, List< KavKeyObj > variants, PageRange pageRange,
                               boolean exportElements, boolean exportArticles, boolean exportShops, List< ProKeyObj > elementKeys,
                               boolean allArticlesOfElements, boolean eleChangeByShop,
                               boolean articleReferences, boolean referencedArticlesWithoutElements )
    {
        // The checks run before any field is set; a failing check throws, so no object is
        // returned.
        if( timeOfLastExport == null )
        {
            throw new NullPointerException( "Time of last export must not be null." );
        }
        if( catalog == null )
        {
            throw new NullPointerException( "Catalog must not be null." );
        }
        if( variants == null )
        {
            throw new NullPointerException( "Catalog variants must not be null." );
        }
        if( variants.isEmpty() )
        {
            throw new IllegalArgumentException( "Catalog variants must not be empty." );
        }

        this.timeOfLastExport = timeOfLastExport;

        this.catalogType = new KtyKeyObj( catalogType );
        this.catalog = new KatKeyObj( catalog );
        // A new list, so later adding or removing entries in the caller's list does not change
        // this configuration.
        this.variants = new ArrayList< KavKeyObj >();
        for( KavKeyObj variantKey : variants )
        {
            this.variants.add( new KavKeyObj( variantKey ) );
        }

        this.pageRange = pageRange;
        this.exportElements = exportElements;
        this.exportArticles = exportArticles;
        this.exportShops = exportShops;
        this.elementKeys = new ArrayList< ProKeyObj >();
        if( elementKeys != null )
        {
            for( ProKeyObj elementKey : elementKeys )
            {
                this.elementKeys.add( new ProKeyObj( elementKey ) );
            }
        }
        this.allArticlesOfElements = allArticlesOfElements;
        this.eleChangeByShop = eleChangeByShop;

        // The third argument is true for every differential configuration.
        this.validator = new NodeValidator( timeOfExport, timeOfLastExport, true, shopValidFromOffset, shopValidToOffset );
        this.articleReferences = articleReferences;
        this.referencedArticlesWithoutElements = referencedArticlesWithoutElements;
    }

    /**
     * Returns the internal list itself, so changes made through it alter this configuration;
     * getVariants behaves the same way.
     */
    public List< ProKeyObj > getElementKeys()
    {
        return elementKeys;
    }

    public Date getTimeOfLastExport()
    {
        return timeOfLastExport;
    }

    public NodeValidator getNodeValidator()
    {
        return validator;
    }

    public KtyKeyObj getCatalogType()
    {
        return catalogType;
    }

    public KatKeyObj getCatalog()
    {
        return catalog;
    }

    public List< KavKeyObj > getVariants()
    {
        return variants;
    }

    public PageRange getPageRange()
    {
        return pageRange;
    }

    public boolean isExportElements()
    {
        return exportElements;
    }

    public boolean isExportShops()
    {
        return exportShops;
    }

    public boolean isExportArticles()
    {
        return exportArticles;
    }

    public boolean isAllArticlesOfElements()
    {
        return allArticlesOfElements;
    }

    public boolean isEleChangeByShop()
    {
        return eleChangeByShop;
    }

    public boolean isArticleReferences()
    {
        return articleReferences;
    }

    public boolean isReferencedArticlesWithoutElements()
    {
        return referencedArticlesWithoutElements;
    }

}
