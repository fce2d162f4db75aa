/*
 * Hands out, one batch per call, internet-flagged picture and logo components changed since a
 * stored date, walking catalogs in key order and components by key and variant within each. Each
 * next() call reopens both queries at the catalog, component and variant position saved by the
 * previous call, so a batch resumes where the last one stopped and may span several catalogs. A
 * call that finds nothing ends a pass: it rewinds to catalog 0 and moves the change date to the
 * database's current date.
 */
package com.drasalor.lago.mjbpw;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.ComponentMediaFlagEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ComponentLoader
{

    private final CMCursorFactory factory;

    /**
     * Batch size: once the list reaches it, next() stops collecting and returns.
     */
    private final int limit;

    /**
     * Resume position carried between next() calls: the catalog key to start at (inclusive), then
     * the component key and variant within it.
     */
    private int currentCatalog;

    private int currentComponent;

    private int currentVariant;

    /**
     * Lower bound on komdlad; replaced only when a call returns an empty batch.
     */
    private Date lastCheck;

    public ComponentLoader( final CMCursorFactory factory, final int limit, final Date lastCheck )
    {
        this.factory = factory;
        this.limit = limit;
        this.lastCheck = lastCheck;
    }

    public Date getLastCheck()
    {
        return lastCheck;
    }

    /**
     * Returns the next batch and saves where to continue; both cursors are closed on every exit,
     * including exceptions.
     */
    public List<KomData> next() throws ComoException
    {
        final SQLAccess katAcc = factory.getCursor();
        final SQLAccess komAcc = factory.getCursor();
        try
        {
            // Parameters :3, :8 and :4 resume after the saved position: a larger component key, or
            // the saved component with a variant at or above the saved one. Ordering by component
            // then variant keeps that position meaningful.
            komAcc.compile( DataHandler.parseSQL( new KomData(),
                                                  "SELECT %A FROM kom " +
                                                  "WHERE komprokeyi IN ( SELECT prokeyi FROM pro WHERE prokatkeyi = :2 ) " +
                                                  "AND komrakkeyi <> 0 " +
                                                  "AND komifls = :1 " +
                                                  "AND komtyps IN ( :5, :6 ) " +
                                                  "AND ( komkeyi > :3 " +
                                                  "OR ( komkeyi = :8 AND komkavkeyi >= :4 ) ) " +
                                                  "AND komdlad >= :7 " +
                                                  "ORDER BY komkeyi, komkavkeyi",
                                                  null,
                                                  null,
                                                  false ) );
            // bind indexes are zero-based, so index 0 fills :1 and index 4 fills :5; parameters
            // fixed for the whole call are bound here, the per-catalog ones inside the loop.
            komAcc.bind( 0, ComponentMediaFlagEnum.INTERNET_ON.value );
            komAcc.bind( 4, ComponentTypeEnum.TYPE_PICT.value );
            komAcc.bind( 5, ComponentTypeEnum.TYPE_LOGO.value );
            komAcc.bind( 6, lastCheck );
            // Catalogs below the saved key are not read, so the catalog a previous batch stopped
            // in comes first.
            katAcc.compile( "SELECT katkeyi, katflgi, katbezc FROM kat " +
                            "WHERE katspes = :1 AND katflgi <> 0 AND katkeyi >= :2 " +
                            "ORDER BY katkeyi" );
            katAcc.bind( 0, KatspesEnum.CAT_LOCK_INWORK.value );
            katAcc.bind( 1, currentCatalog );
            katAcc.execute();
            // Stays true unless the catalog that filled the batch still had rows left.
            boolean bCatalogDone = true;
            final List<KomData> components = new ArrayList<>();
            catalogs:
            while ( katAcc.fetch() )
            {
                // Rows from an earlier catalog leave their component and variant in the fields, so
                // these reset when the catalog key changes; when resuming in the same catalog they
                // are kept.
                final int lastCatalog = currentCatalog;
                currentCatalog = katAcc.getLongValue( 0 );
                if ( lastCatalog != currentCatalog )
                {
                    currentComponent = 0;
                    currentVariant = 0;
                }
                final int flags = katAcc.getLongValue( 1 );
                if ( !FlagTools.isFlag( flags, 2 ) )
                {
                    continue;
                }
                final String name = katAcc.getStringValue( 2 );
                Logger.APPLICATION.trace( "Checking components of catalog '" + name + "'..." );
                // Index 1 fills the catalog, indexes 2 and 7 both carry the component key (:3 and
                // :8), index 3 the variant.
                komAcc.bind( 1, currentCatalog );
                komAcc.bind( 2, currentComponent );
                komAcc.bind( 7, currentComponent );
                komAcc.bind( 3, currentVariant );
                komAcc.execute();
                KomData component;
                // If the catalog runs out first, the rows collected so far stay in the list and
                // the next catalog is read.
                do
                {
                    if ( !komAcc.fetch() )
                    {
                        // catalog exhausted before reaching the limit, go on with the next one
                        continue catalogs;
                    }
                    component = new KomData();
                    DataHandler.getRow( component, komAcc, 0 );
                    currentComponent = component.getKomkeyi();
                    currentVariant = component.getKomkavkeyi();
                    components.add( component );
                }
                while ( components.size() < limit );
                // One more row is read to learn where the next call starts. Example: limit 2 with
                // rows (10,1), (10,2), (11,0) returns the first two and saves component 11.
                if ( komAcc.fetch() )
                {
                    final KomData next = new KomData();
                    DataHandler.getRow( next, komAcc, 0 );
                    currentComponent = next.getKomkeyi();
                    currentVariant = next.getKomkavkeyi();
                    // The peeked row starts a new component, so variant 0 is saved, which matches
                    // all its variants under the >= condition.
                    if ( next.getKomkeyi() != component.getKomkeyi() )
                    {
                        currentVariant = 0;
                    }
                    komAcc.endSelect();
                    bCatalogDone = false;
                }
                // Only one catalog can fill the batch, so the catalog query ends here either way.
                katAcc.endSelect();
                break;
            }
            // Reached when the catalogs ran out or the filling catalog had no more rows; the next
            // call starts at the following catalog key.
            if ( bCatalogDone )
            {
                currentCatalog++;
                currentComponent = 0;
                currentVariant = 0;
            }
            // Nothing was found at or after the saved catalog, so the pass restarts from catalog 0
            // with a newer change date.
            if ( components.size() == 0 )
            {
                currentCatalog = 0;
                lastCheck = komAcc.getCurrentDate();
            }
            return components;
        }
        finally
        {
            komAcc.close();
            katAcc.close();
        }
    }

}
