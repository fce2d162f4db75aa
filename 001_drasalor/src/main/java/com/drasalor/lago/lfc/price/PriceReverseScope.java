/*
 * Fills a price record's fields from reference prices of the same article stored at broader
 * scopes, such as catalog, season, variant type, cluster and global. processScope validates the
 * price and calls init, which resets the per-article caches when the article changes. It then asks
 * getScopeReferenceData for a reference row per requested scope and hands that row to copyFields.
 * Scope rows are loaded lazily by loadReference, which runs one SELECT, stores each fetched row in
 * prices and indexes its key in that scope's hash or reference map. The loaded flags and key
 * arrays keep each load from repeating for the current article, and all calls on one instance
 * share this state and the SQLAccess cursor.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.AbstractReverseScope;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PriceReverseScope extends AbstractReverseScope {
	private final static String selPrsBase = "SELECT %I FROM %T WHERE ( prsartkeyi, prskavkeyi, prsnums ) IN ( ";
    /**
     * For each price number, picks the highest variant key among the article's prices whose
     * variant belongs to a catalog with katspes in the $kat$ list, so the result has at most one
     * row per article and price number. Example: rows with variant keys 10 and 12 for price number
     * 3 yield (art, 12, 3).
     */
    private final static String selectGlobal = "SELECT /*+ INDEX(p2 pk_prs) */ p2.prsartkeyi, max(p2.prskavkeyi), p2.prsnums " +
        "FROM prs p2 WHERE p2.prsartkeyi = :1 " +
        "AND EXISTS  ( SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kat pk_kat) */ 1 FROM kav, kat " +
        "WHERE kavkeyi = p2.prskavkeyi AND katkeyi = kavkatkeyi AND katspes IN ($kat$ ) ) " +
        "GROUP by p2.prsartkeyi, p2.prsnums";
    /**
     * Same grouping as selectGlobal but restricted to the variant keys of the $selkav$ fragment,
     * which replaceKavSel fills per scope; it also yields at most one row per price number.
     */
    private final static String selectKavSel = "SELECT /*+ INDEX(p2 pk_prs) */ p2.prsartkeyi, max(p2.prskavkeyi), p2.prsnums " +
        "FROM prs p2 WHERE p2.prsartkeyi = :1 AND p2.prskavkeyi IN ( $selkav$ ) " +
        "GROUP by p2.prsartkeyi, p2.prsnums";

    private final SQLAccess sqlAcc;

    /** current article key */
    private int artKey;

    private final CatalogInfoAccessor catalogVariantInfo;

    /**
     * Parsed query prefix, built lazily on first use and kept across articles because clear()
     * leaves it alone.
     */
    private String prsSel;

    /**
     * Set once per article by getScopeReferenceData; variantedCluster holds the result and means
     * something only after clusterChecked is true.
     */
    private boolean clusterChecked;
    private boolean variantedCluster;
    /**
     * Whole-scope load markers, so the catalog, season and global queries each run at most once
     * per article until clear().
     */
    private boolean katLoaded;
    private boolean saiLoaded;
    private boolean globLoaded;
    /**
     * Variant keys already loaded for the per-variant scopes; these scopes are queried per variant
     * key, so each key is loaded once per article.
     */
    private IntArray kvtLoaded;
    private IntArray kvtSaiLoaded;
    private IntArray cluLoaded;
    private IntArray cluSaiLoaded;

    /** KavKey = PrsKeyObj.prskavkeyi and PrsNum = PrsKeyObj.prsnums */
	private final Map<PrsKeyObj,PrsData> prices;
    /**
     * Keys of rows loaded for whole-article scopes, looked up later with find by price number
     * alone.
     */
    private final CMHash<PrsKeyObj> catalogScopePrices;
    private final CMHash<PrsKeyObj> seasonScopePrices;
    private final CMHash<PrsKeyObj> globalScopePrices;
    /**
     * Maps (article, requested variant key, price number) to the key of the actual reference row,
     * whose variant key can differ because the query takes the maximum.
     */
    private final Map<PrsKeyObj,PrsKeyObj> variantTypeScopePrices;
    private final Map<PrsKeyObj,PrsKeyObj> seasonVariantTypeScopePrices;
    private final Map<PrsKeyObj,PrsKeyObj> clusterScopePrices;
    private final Map<PrsKeyObj,PrsKeyObj> clusterSeasonScopePrices;

    public PriceReverseScope( SQLAccess sqlAcc, IMasterDataAccessor runtimeData, CatalogInfoAccessor catalogVariantInfo ) throws ComoException {
        super( ScopeSettings.newInstance( runtimeData ) );
        if ( sqlAcc == null ) {
            throw new IllegalArgumentException( "Database cursor must not be null" );
        }
        if ( catalogVariantInfo == null ) {
            throw new IllegalArgumentException( "catalogVariantInfo must not be null" );
        }
        this.sqlAcc = sqlAcc;
        // -1 means no article yet, so the first init with any other key clears and sets it.
        artKey = -1;
        this.catalogVariantInfo = catalogVariantInfo;
        this.prices = new HashMap<PrsKeyObj,PrsData>();
        this.catalogScopePrices = new CMHash<PrsKeyObj>();
        this.seasonScopePrices = new CMHash<PrsKeyObj>();
        this.globalScopePrices = new CMHash<PrsKeyObj>();
        this.variantTypeScopePrices = new HashMap<PrsKeyObj,PrsKeyObj>();
        this.seasonVariantTypeScopePrices = new HashMap<PrsKeyObj,PrsKeyObj>();
        this.clusterScopePrices = new HashMap<PrsKeyObj,PrsKeyObj>();
        this.clusterSeasonScopePrices = new HashMap<PrsKeyObj,PrsKeyObj>();
        this.kvtLoaded = new IntArray();
        this.kvtLoaded.setSortFlag( true );
        this.kvtSaiLoaded = new IntArray();
        this.kvtSaiLoaded.setSortFlag( true );
        this.cluLoaded = new IntArray();
        this.cluLoaded.setSortFlag( true );
        this.cluSaiLoaded = new IntArray();
        this.cluSaiLoaded.setSortFlag( true );
        this.prsSel = null;
        this.katLoaded = false;
        this.globLoaded = false;
        this.saiLoaded = false;
    }

    /**
     * Drops all cached rows, indexes and load markers but keeps artKey and the parsed prefix; init
     * calls it when the article changes.
     */
    public void clear() {
        this.prices.clear();
        this.globalScopePrices.clear();
        this.variantTypeScopePrices.clear();
        this.seasonVariantTypeScopePrices.clear();
        this.seasonScopePrices.clear();
        this.catalogScopePrices.clear();
        this.clusterScopePrices.clear();
        this.clusterSeasonScopePrices.clear();
        this.clusterChecked = false;
        this.variantedCluster = false;
        this.kvtLoaded.clear();
        this.kvtSaiLoaded.clear();
        this.cluLoaded.clear();
        this.cluSaiLoaded.clear();
        this.katLoaded = false;
        this.saiLoaded = false;
        this.globLoaded = false;
  	}

    /**
     * Equality and hash depend only on the current article key, which init changes, so an instance
     * stored as a hash key must not be re-initialized while stored.
     */
    @Override
    public int hashCode() {
        return this.artKey;
    }

	@Override
	public boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		}
		if ( ! ( obj instanceof PriceReverseScope ) ) {
			return false;
		}
        return this.artKey == ( ( PriceReverseScope ) obj ).artKey;
	}

	private PrsData getPriceImpl( PrsKeyObj priceKey ) throws ComoException {
        return this.prices.get( priceKey );
	}

    /**
     * Marks the scope or variant key as loaded before the query runs, so a query that throws is
     * not retried for this article.
     */
    private void loadReference( FieldScopeEnum scope, int kavKey ) throws ComoException {
        String cmd = null;
        CMHash<PrsKeyObj> prsHash = null;
        Map<PrsKeyObj,PrsKeyObj> prsRefMap = null;
        PrsKeyObj refPrsKey = new PrsKeyObj();     
        
        refPrsKey.setPrsartkeyi( this.artKey );
        refPrsKey.setPrskavkeyi( kavKey );
        // Built here as well as in processScope, so this method does not depend on which one runs
        // first.
        if ( this.prsSel == null ) {
    		this.prsSel = DataHandler.parseSQL( new PrsData(), selPrsBase, null, null, false );
        }
        
        if ( scope == FieldScopeEnum.SCOPE_GLOBAL ) {
            this.globLoaded = true;
            prsHash = this.globalScopePrices;
        } else if ( scope == FieldScopeEnum.SCOPE_CATALOG ) {
            this.katLoaded = true;
            prsHash = this.catalogScopePrices;
        } else if ( scope == FieldScopeEnum.SCOPE_VARTYPE ) {
            this.kvtLoaded.addUni( kavKey );
            prsRefMap = this.variantTypeScopePrices;
        } else if ( scope == FieldScopeEnum.SCOPE_VARTYPESEASON ) {
            this.kvtSaiLoaded.addUni( kavKey );
            prsRefMap = this.seasonVariantTypeScopePrices;
        } else if ( scope == FieldScopeEnum.SCOPE_SEASON ) {
            this.saiLoaded = true;
            prsHash = this.seasonScopePrices;
        } else if ( scope == FieldScopeEnum.SCOPE_CLUSTER ) {
            this.cluLoaded.addUni( kavKey );
            prsRefMap = this.clusterScopePrices;
        } else if ( scope == FieldScopeEnum.SCOPE_CLUSTERSEASON ) {
            this.cluSaiLoaded.addUni( kavKey );
            prsRefMap = this.clusterSeasonScopePrices;
        }

        // Global uses the catalog-spec subquery with only the article bound; every other scope
        // uses the variant-key subquery and gets the variant key as a second bind value.
        if ( scope == FieldScopeEnum.SCOPE_GLOBAL ) {
            cmd = this.prsSel + selectGlobal + " )";
        } else {
            cmd = this.prsSel +
                  replaceKavSel( selectKavSel, AbstractScope.getKavSel( scope, false ) ) + " )";
        }
        if ( scope != FieldScopeEnum.SCOPE_CATALOG ) {
            cmd = replace( cmd, getCatalogsValue() );
        }
        this.sqlAcc.compile( cmd );
        this.sqlAcc.bind( 0, this.artKey );
        if ( scope != FieldScopeEnum.SCOPE_GLOBAL ) {
            this.sqlAcc.bind( 1, kavKey );
        }
        // Whole-article indexes are emptied before refill; the reference maps are not, since they
        // collect entries for several variant keys.
        if ( prsHash != null ) {
            prsHash.clear();
        }
        try {
            PrsData prsData;
            PrsKeyObj prsKey;

            this.sqlAcc.execute();
            for (;;) {
                if ( this.sqlAcc.fetch() == false ) {
                    break;
                }
                prsData = new PrsData();
                DataHandler.getRow( prsData, this.sqlAcc, 0 );
                prsKey = prsData.createKeyObj();
                this.prices.put( prsKey, prsData );
                if ( prsHash != null ) {
                    prsHash.add( prsKey );
                } else if ( prsRefMap != null ) {
                    refPrsKey.setPrsnums( prsKey.getPrsnums() );
                    // refPrsKey is reused for every row, so a clone is stored; without it every
                    // entry would share one mutable key. Example: requested variant 7 and fetched
                    // row (art, 12, 3) give the entry (art, 7, 3) → (art, 12, 3).
                    prsRefMap.put( refPrsKey.clone(), prsKey );
                }
            }

        } finally {
            // endSelect runs even when execute, fetch or getRow throws, so the cursor is released
            // before the next compile.
            this.sqlAcc.endSelect();
        }
    }

    /**
     * Matches on price number alone, ignoring the variant key in the entry key, and returns the
     * first matching row key in the map's iteration order, or null. Any scope other than the three
     * named falls through to the variant type map.
     */
    private PrsKeyObj findVariantedPriceNumber( short prsNum, FieldScopeEnum scope ) {
        Iterator<Map.Entry<PrsKeyObj,PrsKeyObj>> entryIter;
        Map.Entry<PrsKeyObj,PrsKeyObj> curEntry;
        Map<PrsKeyObj,PrsKeyObj> prsMap;      
        
        if ( scope == FieldScopeEnum.SCOPE_VARTYPESEASON ) {
            prsMap = this.seasonVariantTypeScopePrices;
        } else if ( scope == FieldScopeEnum.SCOPE_CLUSTERSEASON ) {
            prsMap = this.clusterSeasonScopePrices;
        } else if ( scope == FieldScopeEnum.SCOPE_CLUSTER ) {
            prsMap = this.clusterScopePrices;
        } else {
            prsMap = this.variantTypeScopePrices;
        }
        entryIter = prsMap.entrySet().iterator();
        while ( entryIter.hasNext() ) {
            curEntry = entryIter.next();
            if ( curEntry.getValue().getPrsnums() == prsNum ) {
                return curEntry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the reference price for one scope and price number, loading scope data on demand, or
     * null when none is found. Varianted scopes look up exact (article, variant, price number)
     * keys; the other path searches by price number in a fixed fallback order (catalog, variant
     * type season, variant type, cluster season, season, cluster, global), with each step limited
     * to certain scopes.
     */
    private PrsData getScopeReferenceData( FieldScopeEnum scope, KavKeyObj variantKey, short priceNumber ) throws ComoException {
        PrsKeyObj prsKey;
        PrsKeyObj prsRefKey = null;

        if ( scope == FieldScopeEnum.SCOPE_VARIANT ) {
            return null;
        }
        // get the cluster for the scope.
        if ( this.clusterChecked == false ) {
            // Decided once per article from the first variant key seen: the cluster counts as
            // varianted when the variant has a nonzero cluster key but its catalog's cluster key
            // is 0.
            this.clusterChecked = true;
            // catalog version has no cluster
            this.variantedCluster = false; 
            // cluster in katalog calculated from variants
            if ( this.catalogVariantInfo.getCluster( variantKey ).getCltkeyi() != 0 &&
                 this.catalogVariantInfo.getCluster( this.catalogVariantInfo.getCatalog( variantKey ) ).getCltkeyi() == 0 ) {
                 this.variantedCluster = true;           
            }
        }
        // Exact-key branch. The variant type season map is checked first for all four scopes, but
        // only the variant type season scope loads it.
        if ( ( scope == FieldScopeEnum.SCOPE_VARTYPESEASON || scope == FieldScopeEnum.SCOPE_VARTYPE ) ||
             ( this.variantedCluster && ( scope == FieldScopeEnum.SCOPE_CLUSTER || scope == FieldScopeEnum.SCOPE_CLUSTERSEASON ) ) ) {
            // Scope ist VARTYPE, VARTYPESEASON, CLUSTER oder CLUSTERSEASON wenn Cluster variiert
            // Suche Referenz-Artikelpreise: Suche VARSAI
            // Sind die empfangenen Informationen bereits geladen ?
            prsKey = new PrsKeyObj( this.artKey, variantKey.getKavkeyi(), priceNumber );
            if ( scope == FieldScopeEnum.SCOPE_VARTYPESEASON ) {
                if ( this.kvtSaiLoaded.find( variantKey.getKavkeyi() ) < 0 ) {
                    loadReference( scope, variantKey.getKavkeyi() );
                }
            }
            prsRefKey = this.seasonVariantTypeScopePrices.get( prsKey );
            if ( prsRefKey == null ) {
                // lade und suche VART
                if ( scope == FieldScopeEnum.SCOPE_CLUSTERSEASON ) {
                    if ( this.cluSaiLoaded.find( variantKey.getKavkeyi() ) < 0 ) {
                        loadReference( scope, variantKey.getKavkeyi() );
                    }
                } else if ( scope == FieldScopeEnum.SCOPE_VARTYPE ) {
                    if ( this.kvtLoaded.find( variantKey.getKavkeyi() ) < 0 ) {
                        loadReference( scope, variantKey.getKavkeyi() );
                    }
                }
                // Cluster scope reads the cluster season and variant type maps without loading
                // them, so it sees only entries that earlier lookups loaded, before loading its
                // own cluster rows below.
                if ( scope == FieldScopeEnum.SCOPE_CLUSTERSEASON || scope == FieldScopeEnum.SCOPE_CLUSTER ) {
                    prsRefKey = this.clusterSeasonScopePrices.get( prsKey );
                }
                if ( prsRefKey == null && ( scope == FieldScopeEnum.SCOPE_VARTYPE || scope == FieldScopeEnum.SCOPE_CLUSTER) ) {
                    prsRefKey = this.variantTypeScopePrices.get( prsKey );
                }
            }
            if ( prsRefKey == null ) {
                // lade und suche Cluster wenn Scope CLU
                if ( scope == FieldScopeEnum.SCOPE_CLUSTER ) {
                    if ( this.cluLoaded.find( variantKey.getKavkeyi() ) < 0 ) {
                        loadReference( scope, variantKey.getKavkeyi() );
                    }
                    prsRefKey = this.clusterScopePrices.get( prsKey );
                }
            }
        } else {
            // Only catalog scope loads the catalog rows, but every scope on this path checks them
            // first by price number.
            if ( scope == FieldScopeEnum.SCOPE_CATALOG && this.katLoaded == false ) {
                loadReference( scope, variantKey.getKavkeyi() );
            }
            // now search in the catalog scope
            prsRefKey = this.catalogScopePrices.find( priceNumber );
            // The variant type season and variant type scans load nothing, so they see only
            // entries loaded by earlier lookups for this article.
            if ( prsRefKey == null && scope != FieldScopeEnum.SCOPE_CATALOG ) {
                // season variant type record
                prsRefKey = findVariantedPriceNumber( priceNumber, FieldScopeEnum.SCOPE_VARTYPESEASON );
            }
            if ( prsRefKey == null && ( scope == FieldScopeEnum.SCOPE_GLOBAL || scope == FieldScopeEnum.SCOPE_CLUSTER ) ) {
                // variant type scope
                prsRefKey = findVariantedPriceNumber( priceNumber, FieldScopeEnum.SCOPE_VARTYPE );
            }
            if ( prsRefKey == null && scope != FieldScopeEnum.SCOPE_CATALOG ) {
                // cluster season scope
                if ( scope == FieldScopeEnum.SCOPE_CLUSTERSEASON ) {
                    // Loaded with the current variant key only when no cluster season key has been
                    // loaded yet.
                    if ( this.cluSaiLoaded.isEmpty() ) {
                        loadReference( scope, variantKey.getKavkeyi() );
                    }
                }
                prsRefKey = findVariantedPriceNumber( priceNumber, FieldScopeEnum.SCOPE_CLUSTERSEASON );
            }
            if ( prsRefKey == null ) {
                if ( scope == FieldScopeEnum.SCOPE_SEASON ) {
                    // season scope
                    if ( this.saiLoaded == false ) {
                        loadReference( scope, variantKey.getKavkeyi() );
                    }
                } else if ( scope == FieldScopeEnum.SCOPE_CLUSTER && this.cluLoaded.isEmpty() ) {
                    loadReference( scope, variantKey.getKavkeyi() );
                }
                if ( scope == FieldScopeEnum.SCOPE_SEASON || scope == FieldScopeEnum.SCOPE_GLOBAL ) {
                    prsRefKey = this.seasonScopePrices.find( priceNumber );
                }
                if ( prsRefKey == null && ( scope == FieldScopeEnum.SCOPE_CLUSTER || scope == FieldScopeEnum.SCOPE_GLOBAL ) ) {
                    prsRefKey = findVariantedPriceNumber( priceNumber, FieldScopeEnum.SCOPE_CLUSTER );
                }
            }
            // Global rows are queried last, only for global scope and only when no narrower
            // reference was found.
            if ( prsRefKey == null ) {
                if ( scope == FieldScopeEnum.SCOPE_GLOBAL ) {
                    if ( this.globLoaded == false ) {
                        loadReference( scope, variantKey.getKavkeyi() );
                    }
                    prsRefKey = this.globalScopePrices.find( priceNumber );
                }
            }
        }
        // Resolves the reference key to the row cached in prices.
        if ( prsRefKey != null ) {
            return getPriceImpl( prsRefKey );
        }
        return null;
    }

    /**
     * Accepts ids 4 through 24 inclusive; for example 3 and 25 are rejected.
     */
    private static boolean mayCopyScopeField( int field ) {
        // only these price field ids are taken over from reference prices
        if ( field == 4 || ( field >= 5 && field <= 24 ) ) {
            return true;
        }
        return false;
    }
   
    /**
     * Lets processScope skip a scope, and its database load, when none of its fields can be
     * copied; a null or empty array counts as none.
     */
    private static boolean isCopyScopeFields( int[] fields ) {
        if ( fields == null || fields.length == 0 ) {
            return false;
        }
        for ( int i = 0; i < fields.length; i++ ) {
            if ( mayCopyScopeField( fields[i] ) ) {
                return true;
            }
        }
        return false;
    }
   
    /**
     * Copies only the accepted ids and returns true if FieldCopier reported any copy. fields must
     * not be null, which processScope ensures by calling isCopyScopeFields first.
     */
    private boolean copyFields( PrsData source, PrsData target, int[] fields ) {
        boolean modified = false;
        int field;

        for ( int idx = 0; idx < fields.length; idx++ ) {
            field = fields[idx];
            if ( mayCopyScopeField( field ) == false ) {
                continue;
            }           
            if ( FieldCopier.copyField( field, source, target ) ) {
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Clears caches only when the article changes, so consecutive prices of one article reuse the
     * rows already loaded.
     */
    public void init( int artKey ) throws ComoException {
        if ( this.artKey != artKey ) {
            clear();
            this.artKey = artKey;
        }
    }

    /**
     * Article and price number come from price, and its variant key must be nonzero. Scopes run in
     * array order, so for a field listed under several scopes the last scope that finds a
     * reference is copied last.
     */
    public void processScope( ScopeInfo scopeInfo, PrsData price, FieldScopeEnum[] scopes ) throws ComoException {
  		if ( price == null ) {
  			throw new IllegalArgumentException( "Price must not be null" );
  		}
        if ( price.getPrskavkeyi() == 0 ) {
            throw new IllegalArgumentException( "Price catalog variant key must not be 0." );
        }
        if ( scopes == null ) {
            scopes = PriceScope.allScopes;
        }
        init( price.getPrsartkeyi() );
        // Parsed with the caller's price as template when first needed; otherwise loadReference
        // builds it from a fresh PrsData.
        if ( this.prsSel == null ) {
    		this.prsSel = DataHandler.parseSQL( price, selPrsBase, null, null, false );
        }
        int idx;
        PrsData referencePrice;
        int[] fields;
        FieldScopeEnum scope;
        KavKeyObj variantKey = new KavKeyObj( price.getPrskavkeyi() );

        for ( idx = 0; idx < scopes.length; idx++ ) {
            scope = scopes[idx];
            fields = scopeInfo.getScopeFields( scope );
            if ( isCopyScopeFields( fields ) == false ) {
                continue;
            }
            // Null both for variant scope and when no reference row exists; in either case the
            // price is left unchanged for that scope.
            referencePrice = getScopeReferenceData( scope, variantKey, price.getPrsnums() );
            if ( referencePrice == null ) {
                continue;
            }
            copyFields( referencePrice, price, fields );
        }
    }

}
