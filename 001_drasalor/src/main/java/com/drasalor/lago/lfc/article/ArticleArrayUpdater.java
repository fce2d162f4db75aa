/*
 * Applies edits to a batch of articles by pairing each edited ArtData with its original and
 * persisting the pairs through ArticlePersistence. setArticles stores the two parallel arrays, and
 * update groups the pairs by article key so that updateImpl handles all variants of one article
 * together, validating the last of them against every scope. When the first edited variant carries
 * a different article type than its original, adaptArticleTypeChange brings the article's details
 * in line. It deletes property rows the new type does not define if the catalog type requests it,
 * inserts missing mandatory properties, validates price properties and stamps the afl, prs and aez
 * rows with the current database date.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.chunker.ChunkData;
import com.drasalor.common.tools.misc.chunker.Chunker;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.facade.ArticlePersistence;
import com.drasalor.lago.lfc.persistence.persistables.PersistableArticle;
import com.drasalor.lago.lfc.property.PropertyCreator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyExistenceScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ArticleArrayUpdater {

    private ArtData[] originalArticles;
    private ArtData[] editedArticles;
    private SQLAccess sqlAcc;
    private IMasterDataAccessor masterDataCache;
    private boolean noScopingCheck;
    /**
     * Built once in the constructor and reused for every update call.
     */
    private final ArticlePersistence persistence;

    public ArticleArrayUpdater( final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final boolean noScopingCheck,
                                final boolean noUniquenessCheck, final boolean noVersionCheck ) {
        this.sqlAcc = sqlAcc;
        this.noScopingCheck = noScopingCheck;
        this.masterDataCache = masterDataCache;
        // noUniquenessCheck is negated before being handed on, while noVersionCheck is passed
        // unchanged.
        this.persistence = new ArticlePersistence( this.sqlAcc, this.masterDataCache, new PersistableArticle( this.sqlAcc, !noUniquenessCheck, noVersionCheck ) );
    } // end method

    public void setArticles( final ArtData[] originalArticles, final ArtData[] editedArticles ) {
        // Both arrays are cleared first, so null for either leaves the updater empty and update
        // then returns at once; SafeGuard.equal rejects arrays of different length, keeping index
        // i of one paired with index i of the other.
        this.originalArticles = null;
        this.editedArticles = null;
        if ( ( originalArticles != null ) && ( editedArticles != null ) ) {

            SafeGuard.equal( editedArticles.length, originalArticles.length, "The amount of edited articles and original articles must be the same" );

            this.originalArticles = originalArticles;
            this.editedArticles = editedArticles;
        }
    }

    public void update() throws ComoException {
        if ( ( this.editedArticles == null ) || ( this.originalArticles == null ) ) {
            return;
        }

        Chunker< Integer, ArtData > chunker = new Chunker<>();
        ChunkData[] chunkDatas = null;
        Set< Integer > keys = null;
        // Groups pairs by edited article key: for edited keys [10, 11, 10], chunk 10 holds the
        // pairs from positions 0 and 2 and chunk 11 the pair from position 1. Element 0 of each
        // ChunkData is the edited copy, element 1 the original.
        for ( int i = 0; i < this.editedArticles.length; i++ ) {
            chunker.add( this.editedArticles[ i ].getArtkeyi(), new ChunkData( new ArtData[] { this.editedArticles[ i ], this.originalArticles[ i ] } ) );
        }
        keys = chunker.getChunkIds();
        Iterator< Integer > i = keys.iterator();
        while ( i.hasNext() ) {
            Integer key = i.next();

            ArtData[] editDatas = null;
            ArtData[] origDatas = null;

            chunkDatas = chunker.getChunkDatas( key );

            editDatas = new ArtData[ chunkDatas.length ];
            origDatas = new ArtData[ chunkDatas.length ];

            for ( int j = 0; j < chunkDatas.length; j++ ) {
                // Unpacks each chunk into two parallel arrays with matching positions, as
                // updateImpl expects.
                editDatas[ j ] = (ArtData) chunkDatas[ j ].getObjects()[ 0 ];
                origDatas[ j ] = (ArtData) chunkDatas[ j ].getObjects()[ 1 ];
            }

            this.updateImpl( editDatas, origDatas );


        }

    }

    private void updateImpl( final ArtData[] editArticles, final ArtData[] origArticles ) throws ComoException {
        // Nothing to do in this case.
        if ( ( ( editArticles == null ) || ( editArticles.length == 0 ) ) || ( ( origArticles == null ) || ( origArticles.length == 0 ) ) ) {
            return;
        }

        // The article type comes from the first edited variant only; all variants in the chunk
        // share one article key.
        AtyKeyObj articleTypeKey = new AtyKeyObj( editArticles[ 0 ].getArtatykeyi() );
        FieldScopeEnum[] scopes = null;
        ScopeInfo scopeInfo = null;
        // With noScopingCheck set, scopes and scopeInfo stay null for every persistence.update
        // call.
        if ( !this.noScopingCheck ) {
            scopes = ArticleScope.variantTypeScope;
            scopeInfo = this.masterDataCache.getArticleScopeInfo( articleTypeKey );
        }

        KeyInfo keyInfo = this.masterDataCache.getArticleKeyInfo( articleTypeKey );

        int last = editArticles.length - 1;
        for ( int i = 0; i < editArticles.length; i++ ) {

            // default is variant scope validation
            if ( !this.noScopingCheck && ( i == last ) ) {
                scopes = ArticleScope.allScopes; // last one is validated against all scopes
            }

            this.persistence.update( editArticles[ i ], origArticles[ i ], scopeInfo, scopes, keyInfo );
        }


        // adapt details if the article type has changed
        if ( articleTypeKey.getAtykeyi() != origArticles[ 0 ].getArtatykeyi() ) {
            // Runs only after every variant is persisted, comparing the first edited and first
            // original type.
            this.adaptArticleTypeChange( editArticles[ 0 ].getArtkeyi(), new AtyKeyObj( origArticles[ 0 ].getArtatykeyi() ), articleTypeKey );
        }
    }


    public void adaptArticleTypeChange( final int articleKey, final AtyKeyObj oldArticleType, final AtyKeyObj newArticleType ) throws ComoException {

        // Loads every art row sharing this article key, one per variant, so property checks cover
        // all variants.
        Query< ArtKeyObj > query = new Query<>( "SELECT %A FROM art WHERE artkeyi = :1", ArtKeyObj.class, this.sqlAcc );
        query.bind( 0, articleKey );
        List< ArtKeyObj > artKeys = query.list();

        // The catalog type found for the old type resolves both old and new types in one
        // hierarchy.
        KtyKeyObj ctyType = this.masterDataCache.getCatalogType( oldArticleType );

        // Get old and new article type.
        ArticleTypeHierarchyAccessor artTypeAccessor = this.masterDataCache.getArticleTypes( ctyType );
        ArticleType oldArtType = artTypeAccessor.getArticleType( oldArticleType );
        ArticleType newArtType = artTypeAccessor.getArticleType( newArticleType );

        validateArticleProperties( artKeys, oldArtType, newArtType );
        // Properties are adjusted before prices are validated, and the detail timestamps are
        // touched last.
        validatePriceProperties( articleKey, newArtType );

        touchArticleDetails( articleKey );
    }

    private void validateArticleProperties( final List< ArtKeyObj > artKeys, final ArticleType oldArtType, final ArticleType newArtType ) throws ComoException {
        final Query< AflKeyObj > query = new Query<>( "SELECT %A FROM afl WHERE aflartkeyi = :1", AflKeyObj.class, this.sqlAcc );
        // All variants share artkeyi, so one query on the first key fetches the afl rows of every
        // variant; lookUp groups their property type keys by article and variant key.
        query.bind( 0, artKeys.get( 0 ).getArtkeyi() );
        final ListMap< ArtKeyObj, FtyKeyObj > lookUp = new ListMap<>();
        for ( final AflKeyObj aflKey : query.list() ) {
            lookUp.put( new ArtKeyObj( aflKey.getAflartkeyi(), aflKey.getAflkavkeyi() ), new FtyKeyObj( aflKey.getAflftykeyi() ) );
        }

        // The flags come from the catalog type of the new article type.
        final KtyData ktyData = this.masterDataCache.getCatalogType( this.masterDataCache.getCatalogType( newArtType.getArticleTypeDataKey() ) ).getCatalogTypeData();

        // Delete all properties not needed anymore (catalog type flag 1).
        if ( FlagTools.isFlag( ktyData.getKtyflgi(), 1 ) ) {
            final List< AflKeyObj > delAflKeyList = new ArrayList<>();
            final Set< FtyKeyObj > newFtyKeyArr = new HashSet<>( Arrays.asList( newArtType.getPropertyTypeKeys() ) );
            for ( final ArtKeyObj artKey : lookUp.keySet() ) {
                for ( final FtyKeyObj ftyKey : lookUp.get( artKey ) ) {
                    if ( !newFtyKeyArr.contains( ftyKey ) ) {
                        delAflKeyList.add( new AflKeyObj( artKey.getArtkeyi(), artKey.getArtkavkeyi(), ftyKey.getFtykeyi() ) );
                    }
                }
            }

            if ( !delAflKeyList.isEmpty() ) {
                this.deleteOrphanedPropertiesImpl( delAflKeyList );
            }
        }

        // Create mandatory properties that were not present before.
        final FtyKeyObj[] newMandFtyKeyArr = newArtType.getMandatoryPropKeys();
        // lookUp still reflects the rows read before any deletion. Variants missing the same set
        // of mandatory property types are grouped under that set, so each distinct set triggers
        // one insert covering all its variants.
        final ListMap< Set< FtyKeyObj >, ArtKeyObj > lookUp2 = new ListMap<>();
        for ( final ArtKeyObj artKey : artKeys ) {
            final Set< FtyKeyObj > propTypeKeysToCreate = new HashSet<>();
            propTypeKeysToCreate.addAll( Arrays.asList( newMandFtyKeyArr ) );
            propTypeKeysToCreate.removeAll( lookUp.get( artKey ) );

            if ( !propTypeKeysToCreate.isEmpty() ) {
                lookUp2.put( propTypeKeysToCreate, artKey );
            }
        }

        for ( final Set< FtyKeyObj > propTypeKeysToCreate : lookUp2.keySet() ) {
            this.insertMandatoryPropertiesImpl( lookUp2.get( propTypeKeysToCreate ), new ArrayList<>( propTypeKeysToCreate ) );
        }

    }

    private void validatePriceProperties( final int articleKey, final ArticleType newArtType ) throws ComoException {
        final Query< PrsKeyObj > query = new Query<>( "SELECT %A FROM prs WHERE prsartkeyi = :1", PrsKeyObj.class, this.sqlAcc );
        query.bind( 0, articleKey );
        final List< PrsKeyObj > prsKeyList = query.list();
        // Only articles with at least one price row are validated, checking the new type's generic
        // price property types against those price keys.
        if ( !prsKeyList.isEmpty() ) {

            final GenericPropertyExistenceScope scope = new GenericPropertyExistenceScope( ScopeSettings.newInstance( this.masterDataCache ) );

            scope.validate( this.sqlAcc, TypedKey.createKeys( prsKeyList ), newArtType.getGenericPricePropertyTypeKeys(), true, this.masterDataCache.getCatalogType( newArtType.getKtyKey() ).getCatalogTypeData() );
        }
    }

    private void touchArticleDetails( final int artKey ) throws ComoException {
        final Date now = this.sqlAcc.getCurrentDate();

        // Every table follows the same column prefix rule, e.g. afl gives UPDATE afl SET afldlad =
        // :1 WHERE aflartkeyi = :2; bind index 0 fills :1.
        final String[] tables = new String[] { "afl", "prs", "aez" };
        String sql = null;
        for ( final String table : tables ) {
            sql = "UPDATE " + table + " SET " + table + "dlad = :1 WHERE " + table + "artkeyi = :2";
            this.sqlAcc.compile( sql );
            this.sqlAcc.bind( 0, now );
            this.sqlAcc.bind( 1, artKey );
            this.sqlAcc.execute();
        }
    }

    private void deleteOrphanedPropertiesImpl( final List< AflKeyObj > aflKeyList ) throws ComoException {
        // Each IN list from getInClauses runs as its own DELETE, matching the three afl key
        // columns together.
        for ( final String inAFL : SqlTools.getInClauses( aflKeyList, new SqlTools.DataSetKeyDescriptor( AflKeyObj.class ) ) ) {
            this.sqlAcc.compile( "DELETE FROM afl WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN " + inAFL );
            this.sqlAcc.execute();
        }
    }

    private void insertMandatoryPropertiesImpl( final List< ArtKeyObj > artKeys, final List< FtyKeyObj > ftyKeys ) throws ComoException {
        // Creates every listed property type for every listed article key in one call.
        PropertyCreator creator = new PropertyCreator( this.sqlAcc, this.masterDataCache, true );
        creator.insert( artKeys, ftyKeys );
    }

}
