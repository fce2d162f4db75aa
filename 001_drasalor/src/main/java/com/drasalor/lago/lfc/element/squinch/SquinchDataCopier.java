/*
 * Copies squinch data, which is srf area rows and spz rows linking them to elements, from source
 * elements to their copies. Copy maps pair each source element key and each component key with its
 * target keys. copySquinchData loads pro rows for all source and target elements once. It then
 * reads spz and srf rows in batches of IN clauses, builds remapped rows in memory and inserts them
 * only after every batch is done. The srf rows are inserted one by one before the spz rows, so
 * each spz row can take its new srf key.
 */
package com.drasalor.lago.lfc.element.squinch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SpzData;
import com.drasalor.lago.model.datasets.SrfData;
import com.drasalor.lago.model.datasets.SrfKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SquinchDataCopier {

    /**
     * Shared by every query and insert that this copier runs.
     */
    private final SQLAccess sqlAcc;


    public SquinchDataCopier( SQLAccess sqlAcc ) {
        this.sqlAcc = sqlAcc;
    }


    //  *********************************************************************
    //  * Public methods.
    //  *********************************************************************

    /**
     * This method copies data about element squinch in batches according to basic criteria.
     */
    public void copySquinchData( CopyMap< ProKeyObj > elementCopyMap, CopyMap< KomKeyObj > componentCopyMap ) throws ComoException {

        List< SpzData > spzDataList;
        // Covers both the source and the target elements, so both lookups in the loop use this one
        // map.
        Map< ProKeyObj, ProData > proLookUp = getProData( elementCopyMap );
        Map< SrfKeyObj, SrfData > srfLookUp;
        List< SrfData > newSrfList = new ArrayList<>();
        List< SpzData > newSpzList = new ArrayList<>();

        // Find out area components in batches essential to handle.
        for ( String inPRO : SqlTools.getInClauses( elementCopyMap.getSourceKeys(), new SqlTools.DataSetKeyDescriptor( ProKeyObj.class ) ) ) {

            // Each batch string lists (prokeyi, prokavkeyi) pairs. srfLookUp is rebuilt for every
            // batch, so it only holds areas linked to this batch's elements.
            spzDataList = getSpzData( inPRO );
            srfLookUp = getSrfData( inPRO );

            for ( SpzData sourceSpzData : spzDataList ) {

                ProKeyObj sourceKey = new ProKeyObj( sourceSpzData.getSpzprokeyi(), sourceSpzData.getSpzkavkeyi() );
                ProData sourceProData = proLookUp.get( sourceKey );

                // An spz row whose element has no loaded pro row is skipped along with its area.
                if ( sourceProData == null ) {
                    continue;
                }

                SrfData sourceSrfData = srfLookUp.get( new SrfKeyObj( sourceSpzData.getSpzsrfkeyi() ) );
                if ( sourceSrfData != null ) {

                    // Try to find newly inserted component, which is not yet linked to the right base variant.
                    KomKeyObj sourceKomKey = new KomKeyObj( sourceSrfData.getSrfkomkeyi(), 0 );
                    // The first lookup uses variant 0. Only when that finds no target does the
                    // lookup retry with the srf row's own srfkavkeyi.
                    List< KomKeyObj > targetKomKeys = componentCopyMap.getTargetKeys( sourceKomKey );

                    // Try to find newly inserted component linked to a specific base variant.
                    if ( targetKomKeys.isEmpty() ) {
                        sourceKomKey.setKomkavkeyi( sourceSrfData.getSrfkavkeyi() );
                        targetKomKeys = componentCopyMap.getTargetKeys( sourceKomKey );
                    }

                    // An area whose component has no copy is not copied, and neither is its spz
                    // row. When there are several target components, only the first is used.
                    if ( targetKomKeys.size() > 0 ) {
                        KomKeyObj targetKomKey = targetKomKeys.get( 0 );

                        for ( ProKeyObj targetKey : elementCopyMap.getTargetKeys( sourceKey ) ) {

                            ProData targetProData = proLookUp.get( targetKey );
                            if ( targetProData == null ) {
                                continue;
                            }

                            SrfData targetSrfData = new SrfData( sourceSrfData );
                            targetSrfData.setSrfkomkeyi( targetKomKey.getKomkeyi() );

                            // The area keeps its position relative to the element and its span.
                            // For example, source srfsnei 12, srfsnli 14 and source prosnei 10
                            // give offset 2 and distance 2. A target prosnei of 30 then gives
                            // srfsnei 32 and srfsnli 34.
                            int offset = sourceSrfData.getSrfsnei() - sourceProData.getProsnei();
                            int distance = sourceSrfData.getSrfsnli() - sourceSrfData.getSrfsnei();
                            targetSrfData.setSrfsnei( targetProData.getProsnei() + offset );
                            targetSrfData.setSrfsnli( targetSrfData.getSrfsnei() + distance );

                            // The key is zeroed before insertion. The insert loop reads the key
                            // back from the row after insRow, so insRow is relied on to fill it
                            // in.
                            targetSrfData.setSrfkeyi( 0 );
                            targetSrfData.setSrfkavkeyi( targetKey.getProkavkeyi() );
                            newSrfList.add( targetSrfData );

                            // Each target adds one row to each list, so index i in newSrfList and
                            // newSpzList always belongs to the same copied area.
                            SpzData targetSpzData = new SpzData( sourceSpzData );
                            targetSpzData.setSpzprokeyi( targetKey.getProkeyi() );
                            targetSpzData.setSpzkavkeyi( targetKey.getProkavkeyi() );
                            newSpzList.add( targetSpzData );
                        }
                    }
                }
            }
        }

        // Write the squinch data to the database.
        if ( !newSrfList.isEmpty() && newSrfList.size() == newSpzList.size() ) {

            // Rows are inserted one at a time so that each spz row gets the key of its srf row
            // before all spz rows are inserted together.
            for ( int i = 0; i < newSrfList.size(); i++ ) {
                DataHandler.insRow(newSrfList.get(i), sqlAcc, true);
                newSpzList.get(i).setSpzsrfkeyi(newSrfList.get(i).getSrfkeyi());
            }

            DataHandler.insRows( newSpzList, sqlAcc );
        }
    }


    //  *********************************************************************
    //  * Implementation methods.
    //  *********************************************************************

    private List< SpzData > getSpzData( String inPRO ) throws ComoException {
        return new Query< SpzData >(
                CMMessageFormat.format( "SELECT %A FROM spz WHERE ( spzprokeyi, spzkavkeyi ) IN {0}", new Object[] { inPRO } ),
                SpzData.class, sqlAcc )
            .list();
    }

    /**
     * The join through spz limits the rows to areas linked to elements in the batch. The result is
     * keyed by SrfKeyObj for the lookup in the copy loop.
     */
    private Map< SrfKeyObj, SrfData > getSrfData( String inPRO ) throws ComoException {
        return DataSetHelper.getKeyMap(
                new Query< SrfData >(
                        CMMessageFormat.format(
                                "SELECT %A FROM srf, spz WHERE srfkeyi = spzsrfkeyi AND ( spzprokeyi, spzkavkeyi ) IN {0}",
                                new Object[] { inPRO } ),
                        SrfData.class,
                        sqlAcc
                )
                .list() );
    }

    private Map< ProKeyObj, ProData > getProData( CopyMap< ProKeyObj > elementCopyMap ) throws ComoException {

        // Only prokeyi values are collected, and the set holds each one once. The query therefore
        // loads pro rows for every variant of these elements, and the map is keyed by the full
        // ProKeyObj.
        Set< Integer > prokeyis = new HashSet<>();
        for ( ProKeyObj sourceKey : elementCopyMap.getSourceKeys() ) {
            prokeyis.add( sourceKey.getProkeyi() );
            for ( ProKeyObj targetKey : elementCopyMap.getTargetKeys( sourceKey ) ) {
                prokeyis.add( targetKey.getProkeyi() );
            }
        }

        // Starts as the immutable empty list. It is replaced by the first non-empty batch result,
        // and later batches are appended to that list.
        List< ProData > list = Collections.emptyList();

        for ( String inPRO : SqlTools.getInClauses( prokeyis.toArray( new Integer[ prokeyis.size() ] ) ) ) {

            // Only the key columns and the start page are loaded.
            Query< ProData > query = new Query< ProData >(
                    CMMessageFormat.format( "SELECT %A FROM pro WHERE prokeyi IN {0}", new Object[] { inPRO } ),
                    new int[] { 0, 1, 15 },
                    ProData.class,
                    sqlAcc
            );

            if ( list.isEmpty() ) {
                list = query.list();
            } else {
                list.addAll( query.list() );
            }
        }

        return DataSetHelper.getKeyMap( list );
    }
}
