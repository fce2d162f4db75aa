package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.enums.ArticleVariantFlagEnum;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Allows inserting a bunch of articles together with properties and prices by
 * setting up several ArticleCreators, and reusing some data in them.
 */
public class ArticleArrayCreator {


    private ArtData[] articles = null;

    /**
     * Properties of the articles to insert.
     */
    private final Map< FtyKeyObj, AflData > artPropFormEditor;

    /**
     * Article properties, Map from Article to Property.
     */
    private Map< ArtData, Map< FtyKeyObj, AflData > > artProperties;

    private SQLAccess sqlAcc = null;

    private IMasterDataAccessor masterDataCache;

    private ArtKeyObj[] storedKeys = null;

    private boolean mayCreateDefaultPrice;

    public ArticleArrayCreator( final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final ArtData[] articles )
            throws ComoException {
        this( sqlAcc, masterDataCache, articles, null );
    } // end: ArticleArrayCreator

    public ArticleArrayCreator( final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final ArtData[] articles, final Map< FtyKeyObj, AflData > artPropertiesFormEditor )
            throws ComoException {
        // insert reads articles[0], so the array must be non-null and non-empty.
        SafeGuard.notNull( articles, "The articles array must not be null" );
        SafeGuard.isTrue( articles.length > 0, "The articles array must not be empty" );
        this.sqlAcc = sqlAcc;
        this.articles = articles;
        this.artPropFormEditor = artPropertiesFormEditor;
        this.masterDataCache = masterDataCache;
        // Parallel to articles by index. A slot stays null when the insert of that article failed
        // and handleException did not rethrow.
        this.storedKeys = new ArtKeyObj[ articles.length ];

        // Check configuration to create default price.
        this.mayCreateDefaultPrice = this.masterDataCache.getGlobalCentralConfigAccessor()
                .getBooleanValue( "LAGO", "Articles", "CreatePriceWithArticle", true );

    } // end: ArticleArrayCreator

    public void setArticleProperties(final Map< ArtData, Map< FtyKeyObj, AflData > > artProperties) {
        this.artProperties = artProperties;
    }

    public void insert() throws ComoException {

        // A non-zero key on the first article means the articles join an existing article. Scoping
        // is applied, and the variant flag is derived from what already exists.
        boolean applyScoping = articles[ 0 ].getArtkeyi() != 0;

        // Determine variant flag scope.
        short articleVariantFlag = ArticleVariantFlagEnum.Insert.value;
        if ( articles[ 0 ].getArtkeyi() != 0 ) {
            // Check for existing articles and adjust variant flag.
            articleVariantFlag = ArticleCreator.getArticleVariantFlag( this.sqlAcc, articles[ 0 ].createKeyObj() );
        }
        // The flag is set before the loop below, so the copies made there carry it.
        // setSetVariantFlag(false) keeps each creator from replacing it.
        for ( ArtData artData : articles ) {
            artData.setArtvafs( articleVariantFlag );
        }

        // Every following article reuses the key of the last article stored so far.

        for ( int i = 0; i < articles.length; i++ ) {

            ArtData artData = new ArtData( articles[ i ] ); // Here we make a defensive copy of the object
            // From the second article on, the key of the last successfully stored article is
            // reused, so all inserts share one article key. If nothing has been stored yet, the
            // copy keeps its own key.
            if ( i > 0 ) {
                ArtKeyObj prevKey = findLastValidStoredKey( i - 1 );
                if ( prevKey != null ) {
                    artData.setArtkeyi( prevKey.getArtkeyi() );
                }
            }

            try {
                // create article creator
                ArticleCreator articleCreator = new ArticleCreator( this.sqlAcc, masterDataCache, artData, true, applyScoping, this.mayCreateDefaultPrice );
                articleCreator.setSetVariantFlag( false );

                // Pass in the per-article properties if set, otherwise the common properties.
                if ( this.artProperties != null ) {
                    // The lookup uses the caller's object, not the copy. An article without an
                    // entry gets null properties.
                    articleCreator.insert( false, this.artProperties.get( articles[ i ] ) );
                } else {
                    articleCreator.insert( false, this.artPropFormEditor );
                }

                storedKeys[ i ] = articleCreator.getStoredArticleKey();
            } catch ( ComoException e ) {
                // By default this rethrows and stops the remaining inserts. An override that
                // returns lets the loop go on and leaves a null slot.
                handleException( e, artData );
            }
        } // end: foreach-create: ArticleCreator


        // Strip any null values off of the storedKeys array
        if ( Arrays.asList( storedKeys ).contains( null ) ) {
            // After compaction, indices no longer match the articles array.
            storedKeys = Arrays.stream( storedKeys )
                    .filter( Objects::nonNull )
                    .toArray( ArtKeyObj[]::new );
        }

    }

    /**
     * Finds the last valid stored article key, searching backwards from the
     * given index.
     *
     * @param startIndex
     * @return ArtKeyObj or null if none was stored
     */
    private ArtKeyObj findLastValidStoredKey( int startIndex ) {
        for ( int j = startIndex; j >= 0; j-- ) {
            if ( storedKeys[ j ] != null ) {
                return storedKeys[ j ];
            }
        }
        return null;
    } // end: findLastValidStoredKey

    /**
     * Overridable method to implement custom handling of the exceptions.<br>
     * <br>
     * The default implementation rethrows the exception.
     *
     * @param e
     * @param articleData
     * @throws ComoException
     */
    protected void handleException( final ComoException e, final ArtData articleData ) throws ComoException {
        throw e;
    } // end: handleException

    /**
     * Before insert this is an all-null array of articles.length. After insert it holds only the
     * keys that were stored.
     */
    public ArtKeyObj[] getInsertedArticleKeys() {
        return storedKeys;
    } // end: getInsertedArticleKeys


} // end class
