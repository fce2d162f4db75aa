/*
 * Static entry points that export articles, documents, products and picture data for the elements
 * an IExportElementProvider supplies. Each method asks the provider for its element keys once and
 * passes them, together with its flags and the optional delta time, to the matching selector. No
 * state is kept between calls, and each selector decides from its flags whether it queries at all.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.filter.IExportElementProvider;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Date;
import java.util.List;

public final class ElementExportFilterImpl
{
    /**
     * The provider's element keys go to PictAssignmentSelector, with the assignment,
     * article-assignment and product flags passed along unchanged.
     */
    public static List< BozKeyObj > getPictAssignments(
            final SQLAccess sqlAcc, final IExportElementProvider elementProvider, final boolean bPictAssignments,
            final boolean bPictAssignmentsOfArticles, final boolean bExportProducts, final Date timeOfLastExport )
        throws ComoException
    {
        return PictAssignmentSelector.getPictAssignmentsForElements(
            sqlAcc, elementProvider.getElementKeys( ), bPictAssignments, bPictAssignmentsOfArticles, bExportProducts,
            timeOfLastExport );
    }

    /**
     * The flags that pick the print, web and briefing media kinds are forwarded as they are,
     * together with the component, assignment and product flags.
     */
    public static List< BldKeyObj > getPictComponents(
            final SQLAccess sqlAcc, final IExportElementProvider elementProvider, final boolean bExportPictCmp,
            final boolean bExportPictAssignments, final boolean bExportProducts, final boolean bExportMediaPrint,
            final boolean bExportMediaWeb, final boolean bExportMediaBriefing, final Date timeOfLastExport )
        throws ComoException
    {
        return PictComponentSelector.getPictComponentsForElements(
            sqlAcc, elementProvider.getElementKeys( ), bExportPictCmp, bExportPictAssignments,
            bExportProducts, bExportMediaPrint, bExportMediaWeb, bExportMediaBriefing, timeOfLastExport );
    }

    /**
     * The result is empty unless both bArticles and bExportProducts are true. Project type and
     * catalog keys are needed only when references are followed, which requires all four flags.
     */
    public static List< ArtKeyObj > getArticles(
            final SQLAccess sqlAcc, final IExportElementProvider elementProvider, final boolean bArticles,
            final boolean bExportProducts, final Date timeOfLastExport, final boolean bExportArticleReferences,
            final boolean bExportReferencedArticlesWithoutElements, final KtyKeyObj projectTypeKey,
            final KatKeyObj catalogKey )
        throws ComoException
    {
        return ArticleSelector.getArticlesForElements(
            sqlAcc, projectTypeKey, catalogKey, elementProvider.getElementKeys( ), bArticles, bExportProducts,
            timeOfLastExport, bExportArticleReferences, bExportReferencedArticlesWithoutElements );
    }

    /**
     * Documents need no flags here: only the element keys and the optional delta time decide the
     * result.
     */
    public static List< DokKeyObj > getDocuments(
            final SQLAccess sqlAcc, final IExportElementProvider elementProvider, final Date timeOfLastExport )
        throws ComoException
    {
        return DocumentSelector.getDocumentsForElements( sqlAcc, elementProvider.getElementKeys( ), timeOfLastExport );
    }

    public static List< ProKeyObj > getProducts(
            final SQLAccess sqlAcc, final IExportElementProvider elementProvider, final Date timeOfLastExport,
            final boolean bExportShops, final boolean excludeDeletedElements )
        throws ComoException
    {
        // The fifth argument is always the literal false here, while shop export and exclusion of
        // deleted elements come from the caller.
        return ElementSelector.getElementsForElements(
            sqlAcc, elementProvider.getElementKeys( ), timeOfLastExport, bExportShops, false,
            excludeDeletedElements );
    }

    /**
     * The constructor is private, so callers use the static methods directly.
     */
    private ElementExportFilterImpl( )
    {}
}
