/*
 * Contributes article-assignment data to a delta export. It runs the assignment query once per IN
 * clause, binding the page range when the bundle asks for it, and stores each fetched assignment
 * data set in the shared DeltaKeys. An element is added when an article of the same variant
 * assigned to it is already among the article keys, so article keys must be collected before this
 * runs. If the config asks for all articles of elements, the articles assigned to each collected
 * element are then appended.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorAEZSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorAEZ_KAVSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorAEZ_PROSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorAEZ_WPSupplier;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.function.Supplier;

class ContributorAEZ extends DeltaKeyContributor {

    @Override
    public String getTargetName() {

        return "article assignments";
    }

    /**
     * Determines Æ? and any indirectly associated Elements E
     * by checking the Articles A for the current version.
     */
    @Override
    public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config )
            throws ComoException {

        QueryBundle bundle = getQueryBundle( config, new ContributorAEZSupplier() );

        // lookup assignment table to append all Æ? of an Article
        ListMap<ProKeyObj, ArtKeyObj> lookUp = new ListMap<ProKeyObj, ArtKeyObj>();

        for ( String in : bundle.inClauses ) {

            String sql = CMMessageFormat.format( bundle.sql, in );
            sql = DataHandler.parseSQL( new AezData(), sql );

            Query<AezData> query = new Query<AezData>( sql, AezData.class, sqlAcc );
            if ( bundle.bindPageRange ) {

                query.bind( 0, config.getPageRange().getFirstPage() );
                query.bind( 1, config.getPageRange().getLastPage() );
            }
            ProKeyObj proKey;
            ArtKeyObj artKey;
            for ( AezData aezData : query.list() ) {

                // The element key and the article key both take the assignment's variant, so an
                // element only ever pulls in articles of its own variant.
                proKey = new ProKeyObj( aezData.getAezprokeyi(), aezData.getAezkavkeyi() );
                artKey = new ArtKeyObj( aezData.getAezartkeyi(), aezData.getAezkavkeyi() );
                lookUp.add( proKey, artKey );

                keys.articleAssignmentDatas.put( aezData.createKeyObj(), aezData );
                // Only articles already in keys.articleKeys at this point promote their element,
                // which is why article collection must come first.
                if ( keys.articleKeys.contains( artKey ) ) {

                    keys.elementKeys.add( proKey );
                }
            }
        }
        if ( config.isAllArticlesOfElements() ) {

            // append all Æ? of an Element
            for ( ProKeyObj proKey : keys.elementKeys ) {

                // This iterates over all element keys in DeltaKeys, including any added before
                // this contributor ran, and appends the articles recorded for each in this run.
                keys.articleKeys.addAll( lookUp.get( proKey ) );
            }
        }
    }

    protected Supplier<String> getSupplier() {

        return new ContributorAEZSupplier();
    }

    /** {@inheritDoc} */
    @Override
    protected Supplier<String> getSupplierForWP() {

        return new ContributorAEZ_WPSupplier();
    }

    protected Supplier<String> getSupplierForKAV() {

        return new ContributorAEZ_KAVSupplier();
    }

    protected Supplier<String> getSupplierForPRO() {

        return new ContributorAEZ_PROSupplier();
    }
}
