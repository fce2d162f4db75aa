package com.drasalor.lago.lfc.export411.xml2.filter.filter411;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class handles the selection of documents related to given variants or elements.
 *
 * Hence you can choose to fetch the documents related to the elements of a page or all the documents related to a
 * predefined list of elements.
 *
 */
final class DocumentSelector
{
    /**
     * Builds the document key query for the variants. The $k$ placeholders are left for
     * Screwdriver.generateClauses.
     */
    static String[] getCommand( final List<KavKeyObj> variants, final PageRange pageRange, final Date timeOfLastExport )
    {
        final StringBuilder oQuery = new StringBuilder( );

        oQuery.append( "SELECT dokkeyi, dokkavkeyi" );
        oQuery.append( " FROM dok" );
        oQuery.append( " WHERE dokkavkeyi IN $k$ " );
        // This page range filter limits only the dok part. The rfa part of the UNION below has no
        // page condition.
        if ( pageRange != null )
        {
            // Select variants and documents with respect to the provided page range.
            oQuery.append( "AND doksnli >= :1 AND doksnei <= :2 " );
        }

        // In a delta export, a document counts as changed when its own row changed or when an rfa
        // row for it changed since :3.
        if ( timeOfLastExport != null )
        {
            oQuery.append( "AND dokdlad >= :3 " );

            // Second part of the SQL command fetches all the documents with respect to the delta export.
            oQuery.append( "UNION " );

            oQuery.append( "SELECT rfadokkeyi, rfakavkeyi" );
            oQuery.append( " FROM rfa" );
            oQuery.append( " WHERE rfakavkeyi IN $k$ AND rfadlad >= :3 " );
        }

        return Screwdriver.generateClauses( oQuery.toString( ), variants );
    }

    public static List<DokKeyObj> getDocumentsForVariants(
            final SQLAccess sqlAcc, final List<KavKeyObj> variants, final PageRange pageRange, final Date timeOfLastExport )
        throws ComoException
    {
        // Calculate the sql select statements.
        final String[] selects = getCommand( variants, pageRange, timeOfLastExport );

        final List< DokKeyObj > documents = new ArrayList<>();
        for ( final String select : selects )
        {
            Screwdriver.fetchObjects(
                sqlAcc, select + "ORDER BY dokkeyi, dokkavkeyi", documents, new DokKeyObj(), pageRange,
                timeOfLastExport );
        }
        return documents;
    }

    /**
     * No export flag is checked here, so documents are always selected for the given elements.
     */
    public static List<DokKeyObj> getDocumentsForElements(
            final SQLAccess sqlAcc, final List<ProKeyObj> elements, final Date timeOfLastExport )
        throws ComoException
    {
        final String[] selects = getCommand( Screwdriver.getElementVariants( elements ), null, timeOfLastExport );
        final String[] inClauses = Screwdriver.getElementClauses( elements );

        final List<DokKeyObj> documents = new ArrayList<>( );

        for ( final String inClause : inClauses )
        {
            for ( final String select : selects )
            {
                // Keeps documents whose page span overlaps an element of the same variant: prosnli
                // is not below doksnei and prosnei is not above doksnli.
                final String command = "SELECT dokkeyi, dokkavkeyi FROM dok, pro WHERE dokkavkeyi = prokavkeyi "
                        + "AND prosnli >= doksnei "
                        + "AND prosnei <= doksnli "
                        + "AND ( prokeyi, prokavkeyi ) IN " + inClause
                        + " AND ( dokkeyi, dokkavkeyi ) IN ( " + select + " ) ORDER BY dokkeyi, dokkavkeyi";

                // No page range is passed because the element chunks already limit the pages.
                Screwdriver.fetchObjects( sqlAcc, command, documents, new DokKeyObj(), null, timeOfLastExport );
            }
        }
        return documents;
    }

    private DocumentSelector( )
    {}
}
