/*
 * Copies selected article fields into target articles of one catalog from source articles with the
 * same artkeyi but a different artkavkeyi. run loads the catalog to get its type, then
 * loadArticlePairs queries the candidate sources in chunks and maps each target to its candidates.
 * vote picks the candidate with the latest artdlad, copyFields applies the configured fields to a
 * clone, and optional price and attribute handlers run for the same pair. The changed clones are
 * saved in one batch update and their keys go to the change log. run must set catalogType and
 * targetArticles before loadArticlePairs reads them.
 */
package com.drasalor.lago.lfc.pickup.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CollectionTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleArrayUpdater;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.tools.CatalogFilterModeSql;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class ArticlePickup extends AbstractPickup {

    /**
     * Maps each target article to all of its source candidates; replaced on every run.
     */
    private ListMap<ArtData, ArtData> articlePairs = new ListMap<ArtData, ArtData>();
    /**
     * Created once per instance and never reset, so it accumulates the keys saved across all runs
     * of this object.
     */
    private ArticleChangeLog          articleChangeLog = new ArticleChangeLog();
    /**
     * Type of targetCatalog, set in run from the catalog's katktykeyi and needed to build the
     * catalog filter clause.
     */
    private KtyKeyObj catalogType;
    private KatKeyObj targetCatalog;
    private List<ArtKeyObj> targetArticles;



    /**
     * Only stores the catalog key; nothing is loaded until run is called.
     */
    public ArticlePickup( SQLAccess sqlAcc , KatKeyObj katKey , IMasterDataAccessor masterDataCache , ArtPickupSettings settings ) {
        super( sqlAcc, masterDataCache, settings );
        this.targetCatalog = katKey;
    }



    public void run( List<ArtKeyObj> targetArticles ) throws ComoException {
        // A null or empty list is logged and ends the run before anything is loaded or saved.
        if ( targetArticles == null || targetArticles.isEmpty() ) {
            Logger.APPLICATION.error( "Target articles are empty. Skipping article pickup." );
            return;
        }

        KatData katData = (KatData)dataSetLoader.load( targetCatalog );
        // Must happen before loadArticlePairs, which uses catalogType to build the catalog filter.
        this.catalogType = new KtyKeyObj( katData.getKatktykeyi() );
        this.targetArticles = targetArticles;

        this.articlePairs = loadArticlePairs();

        List<ArtData> articlesToSave    = new ArrayList<ArtData>();
        List<ArtData> originalArticles  = new ArrayList<ArtData>();

        // Only create pickup handler if there is something to do for them
        PricePickup   pricePickup = null;
        ArtAttrPickup aflPickup   = null;

        if ( settings.getPickupPriceMode() != ArtPickupSettings.PickupPriceAflMode.DO_NOT_COPY ) {
            pricePickup = new PricePickup( sqlAcc, masterDataCache, settings );
        }
        if ( settings.getPickupAttributeMode() != ArtPickupSettings.PickupPriceAflMode.DO_NOT_COPY ) {
            aflPickup   = new ArtAttrPickup( sqlAcc, masterDataCache, settings );
        }

        for ( ArtData targetArticle : this.articlePairs.keySet() ) {

            List<ArtData> sourceArticleCandidates = this.articlePairs.get( targetArticle );
            // A target whose candidate list is empty gets null here and is left out of both lists,
            // so it is not updated.
            ArtData       sourceArticle           = vote( sourceArticleCandidates );

            if ( sourceArticle != null ) {
                ArtData targetArticleChanged = copyFields( targetArticle, sourceArticle );
                // Both lists grow together, so position i of originalArticles is the unchanged row
                // for position i of articlesToSave; saveToDb passes them on as parallel arrays.
                articlesToSave.add( targetArticleChanged );
                originalArticles.add( targetArticle );

                // Price and attribute pickup receive the unmodified target and the chosen source,
                // not the clone with the copied fields.
                if ( pricePickup != null && settings.getPickupPriceMode() != ArtPickupSettings.PickupPriceAflMode.DO_NOT_COPY ) {

                    pricePickup.runPickup( targetArticle, sourceArticle );
                }

                if ( aflPickup != null && settings.getPickupAttributeMode() != ArtPickupSettings.PickupPriceAflMode.DO_NOT_COPY ) {
                    aflPickup.runPickup( targetArticle, sourceArticle );
                }

            }
        }

        // Save/Update changes
        saveToDb( originalArticles , articlesToSave );
    }



    private ListMap<ArtData, ArtData> loadArticlePairs() throws ComoException {
        // Target keys are split by CollectionTools.subLists with size 250, and one query runs per
        // sublist.
        List<List<ArtKeyObj>>      subTargetArtKeys      = CollectionTools.subLists( this.targetArticles, 250 );
        ListMap<ArtKeyObj, ArtKeyObj> articlePairKeys    = new ListMap<ArtKeyObj, ArtKeyObj>();
        // Holds sources whose kavkvtkeyi differs from the target's; it is filled only in
        // STRAIGHT_PREFERRED mode and serves as the fallback.
        ListMap<ArtKeyObj, ArtKeyObj> articlePairKeys_duplicatedKav = new ListMap<ArtKeyObj, ArtKeyObj>();

        // prepare catalog filter
        String catFilter = CatalogFilterModeSql.getFilterClause(
                settings.getCatFilterMode(), catalogType, targetCatalog, settings.isFilterAwayCurrentCatalog());

        for ( List<ArtKeyObj> curTargetArticles : subTargetArtKeys ) {
            // Joins each target to rows sharing its artkeyi under a different artkavkeyi; the kav
            // joins supply kavkvtkeyi for both sides, so the fetch loop can tell straight matches
            // from fallbacks.
            String command = "SELECT DISTINCT dest_art.artkeyi, dest_art.artkavkeyi, dest_kav.kavkvtkeyi, src_art.artkeyi, src_art.artkavkeyi, src_kav.kavkvtkeyi "
                            + " FROM art dest_art, art src_art, kav dest_kav, kav src_kav, kat src_kat "
                            + " WHERE (dest_art.artkeyi, dest_art.artkavkeyi) IN $DEST_ARTKEYI$ "
                            + " AND src_art.artkeyi = dest_art.artkeyi "
                            + " AND src_art.artkavkeyi <> dest_art.artkavkeyi "
                            + " AND dest_kav.kavkeyi = dest_art.artkavkeyi ";
            if ( ! settings.isPickupFromDeletedArticles() ) {
                command += " AND src_art.artdels = " + ArticleDeletionStatusEnum.Active.value;
            }

            command += " AND src_kav.kavkeyi = src_art.artkavkeyi ";
            // STRAIGHT admits only sources with the same kavkvtkeyi; STRAIGHT_PREFERRED also
            // admits a source whose kav is its catalog's katkavkeyi.
            if ( settings.getCopyMode().equals( CopyMode.STRAIGHT ) ) {
                command += " AND dest_kav.kavkvtkeyi = src_kav.kavkvtkeyi ";
            } else if ( settings.getCopyMode().equals( CopyMode.STRAIGHT_PREFERRED ) ) {
                command += " AND ( dest_kav.kavkvtkeyi = src_kav.kavkvtkeyi OR src_kav.kavkeyi = src_kat.katkavkeyi ) ";
            }

            //  Catalog filtering
            command += " AND src_kat.katkeyi IN ( $CAT_FILTER$ ) " +
                       " AND src_kav.kavkatkeyi = src_kat.katkeyi " +
                       " ORDER BY dest_art.artkeyi, dest_art.artkavkeyi, src_art.artkeyi, src_art.artkavkeyi";

            // Builds the tuple list for the IN clause; e.g. keys (5,7) and (6,7) give "(" then
            // "(5,7),(6,7)," and, after the last comma is cut and ")" appended, "((5,7),(6,7))".
            String dest_artkeyis_str = "(";
            for ( ArtKeyObj a : curTargetArticles ) {
                dest_artkeyis_str += "(" + a.getArtkeyi() + "," + a.getArtkavkeyi() + "),";
            }
            dest_artkeyis_str = dest_artkeyis_str.substring( 0 , dest_artkeyis_str.length()-1 );   // remove last comma
            dest_artkeyis_str += ")";

            // Placeholders are filled only after the whole command text is assembled; catFilter
            // was built once before the loop and is reused for every chunk.
            command = StringTools.searchAndReplace( command, "$DEST_ARTKEYI$", dest_artkeyis_str );
            command = StringTools.searchAndReplace( command, "$CAT_FILTER$", catFilter );

            sqlAcc.compile( command );
            sqlAcc.execute();

            while ( sqlAcc.fetch() ) {

                ArtKeyObj destArt = new ArtKeyObj(sqlAcc.getLongValue( 0 ), sqlAcc.getLongValue( 1 ));
                ArtKeyObj sourceArt = new ArtKeyObj(sqlAcc.getLongValue( 3 ), sqlAcc.getLongValue( 4 ));

                int destKvtkeyi = sqlAcc.getLongValue( 2 );
                int srcKvtkeyi  = sqlAcc.getLongValue( 5 );

                // In STRAIGHT mode the query already requires equal values, so every row lands in
                // the first map; rows with differing values are kept only in STRAIGHT_PREFERRED
                // mode and are discarded otherwise.
                if ( destKvtkeyi == srcKvtkeyi ) {
                    articlePairKeys.add( destArt, sourceArt );
                } else if ( settings.getCopyMode() == CopyMode.STRAIGHT_PREFERRED ) {
                    articlePairKeys_duplicatedKav.add( destArt, sourceArt );
                }

            }

            //  Fall back to sources of other kav types for targets without a straight source
            for ( ArtKeyObj targetArt : articlePairKeys_duplicatedKav.keySet() ) {
                // A target receives its entry from the fallback map only when it has no straight
                // source; a target with any straight source keeps just those.
                List<ArtKeyObj> straightSources = articlePairKeys.get( targetArt );
                if ( straightSources == null || straightSources.isEmpty() ) {
                    articlePairKeys.add( targetArt, articlePairKeys_duplicatedKav.getKey( targetArt ) );
                }
            }
        }

        // Turns the key pairs into loaded ArtData pairs through the inherited loadDataSets.
        return loadDataSets( articlePairKeys );
    }



    /**
     * Keeps the candidate with the strictly greatest artdlad time, so on a tie the earlier one in
     * the list wins; e.g. times 100, 200, 200 select the second candidate. An empty list returns
     * null.
     */
    private ArtData vote( List<ArtData> sourceArticleCandidates ) {
        ArtData voted = null;
        for ( ArtData a : sourceArticleCandidates ) {
            if ( voted == null || voted.getArtdlad().getTime() < a.getArtdlad().getTime() ) {
                voted = a;
            }
        }
        return voted;
    }



    private ArtData copyFields( ArtData targetArticle, ArtData sourceArticle ) {
        // Works on a clone so that targetArticle stays exactly as read; run keeps it as the
        // original beside the changed copy.
        ArtData changed = targetArticle.clone();
        log( Logger.APPLICATION, 3, "Copying article fields " + targetArticle.getArtkeyi() + ", " + targetArticle.getArtkavkeyi() + " <- " + sourceArticle.getArtkeyi() + ", " + sourceArticle.getArtkavkeyi() );
        for ( String copyArtField : settings.getPickupArticleFields() ) {
            // Errors are caught per field: a bad field name or a failed copy is logged, and the
            // remaining fields are still copied.
            try {
                int artFldIdx = ArtData.findArtField( copyArtField );
                FieldCopier.copyField( artFldIdx, sourceArticle, changed );
            }
            catch ( IllegalArgumentException e ) {
                Logger.APPLICATION.error( "Wrong article field specified in setting 'pickupArticleFields'.", e );
            }
            catch( Exception e ) {
                Logger.APPLICATION.error( "Error on copying fields.", e );
            }
        }
        return changed;
    }



    private void saveToDb( List<ArtData> originalArticles, List<ArtData> articlesToSave ) throws ComoException {
        ArticleArrayUpdater updater = new ArticleArrayUpdater( this.sqlAcc, this.masterDataCache, false, false, true );
        updater.setArticles( originalArticles.toArray( new ArtData[0]), articlesToSave.toArray( new ArtData[0]) );

        // Keys are logged only after update returns; if it throws ComoException, nothing from this
        // run reaches the change log.
        updater.update();

        for ( ArtData a : articlesToSave ) {
            articleChangeLog.addChangedArtKey( a.createKeyObj() );
        }
    }
}
