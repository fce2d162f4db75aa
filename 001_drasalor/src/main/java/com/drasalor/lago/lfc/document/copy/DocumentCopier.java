package com.drasalor.lago.lfc.document.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.DokBaseKeyAccessor;
import com.drasalor.lago.lfc.copy.WorkPageMapper;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.copy.mapping.DocumentCopyMapBuilder;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;

/**
 * The entry class for the document copy.
 * 
 */
public final class DocumentCopier
{
    /*
     * SQL accessor
     */
    private final SQLAccess       sqlAcc;
    /*
     * Master data accessor
     */
    private IMasterDataAccessor          runtimeData   = null;
    /*
     * Variant info accessor
     */
    private CatalogInfoAccessor variantInfo   = null;
    /*
     * Article info accessor
     */
    private ArticleInfoAccessor  articleInfo   = null;
    /*
     * Document template info accessor
     */
    private DocTemplateInfoAccessor       docTemplateInfo = null;

    /*
     * The source documents
     */
    private DokKeyObj[]       sourceDokKeys   = null;
    /*
     * The target catalog variants
     */
    private KavKeyObj[]       targetKavKeys   = null;

    /**
     * Set only for the duration of copy(). The helpers read startingPage and fillPageGaps from it,
     * and it is reset to null after a successful copy.
     */
    private DocumentCopySettings settings         = null;

    /*
     * Current source catalog ID
     */
    private int                  sourceKatKey;

    /*
     * Destination catalog ID
     */
    private int                  destKatKey;

    /*
     * The variants of the current source kats
     */
    private final IntArray               srcKavArr;

    /**
     * Constructor, init access objects
     * 
     * @param sqlAcc
     *            current cursor
     */
    public DocumentCopier( SQLAccess sqlAcc )
    {
        // Both constructors reject a null cursor before any accessor is built on it.
        SafeGuard.notNull( sqlAcc, "Cursor must not be null" );
        this.sqlAcc = sqlAcc;
        this.runtimeData = LFCMasterDataAccessorFactory.getInstance()
                .createAccessor( sqlAcc );
        this.variantInfo = new CatalogInfoAccessor( sqlAcc );
        // The article accessor is built on the same catalog variant accessor, so variants
        // registered in copy() are visible to it too.
        this.articleInfo = new ArticleInfoAccessor( sqlAcc, variantInfo );
        this.docTemplateInfo = new DocTemplateInfoAccessor( sqlAcc );

        this.srcKavArr = new IntArray();
    }

    /**
     * Constructor with pre populated objects. Accessors passed as null are
     * created.
     * 
     * @param sqlAcc
     *            current cursor
     * @param runtimeData
     *            runtime data accessor
     * @param variantInfo
     *            catalog variant information accessor
     * @param docTemplateInfo
     *            document template information accessor
     */
    public DocumentCopier( SQLAccess sqlAcc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo,
            DocTemplateInfoAccessor docTemplateInfo )
    {
        SafeGuard.notNull( sqlAcc, "Cursor must not be null" );
        this.sqlAcc = sqlAcc;
        // The runtime data, variant and template accessors are created on the given cursor when
        // passed as null.
        if ( runtimeData == null )
            this.runtimeData = LFCMasterDataAccessorFactory.getInstance()
                    .createAccessor( sqlAcc );
        else
            this.runtimeData = runtimeData;

        if ( variantInfo == null )
            this.variantInfo = new CatalogInfoAccessor( sqlAcc );
        else
            this.variantInfo = variantInfo;
        this.articleInfo = new ArticleInfoAccessor( sqlAcc, this.variantInfo );

        if ( docTemplateInfo == null )
            this.docTemplateInfo = new DocTemplateInfoAccessor( sqlAcc );
        else
            this.docTemplateInfo = docTemplateInfo;

        this.srcKavArr = new IntArray();
    }

    /*
     * Do general checks
     */
    private void checkSettings() throws ComoException
    {
        // The copier can be reused, so variants from a previous copy call are dropped first.
        srcKavArr.clear();

        /*
         * buid up a set of the current source variants, then check each kat
         * separately. Remember the current katkeyi
         */
        for ( int idx = 0; idx < sourceDokKeys.length; idx++ ) {
            // Each distinct source variant is looked up only once. A catalog key of 0 means the
            // variant is unknown.
            int curVariant = sourceDokKeys[ idx ].getDokkavkeyi();
            if ( !srcKavArr.contains( curVariant ) ) {
                srcKavArr.add( curVariant );
                KatKeyObj katKey = variantInfo.getCatalog( new KavKeyObj( curVariant ) );
                if ( katKey.getKatkeyi() == 0 ) throw new ComoException( "The source variant "
                        + curVariant + " could not be found.", ErrorType.CATALOGVARIANT_NOT_FOUND );
                /*
                 * If this the first element, do not compare
                 */
                if ( idx == 0 ) sourceKatKey = katKey.getKatkeyi();
                /*
                 * otherwise the catalog must match the first one
                 */
                else {
                    // The first document always takes the branch above because the set starts
                    // empty, so sourceKatKey is set before any comparison.
                    if ( sourceKatKey != katKey.getKatkeyi() ) throw new ComoException(
                            "All source documents must "
                                    + "belong to the same catalog.",
                            ErrorType.COPY_MULTIPLE_SOURCE_CATS );
                }
            }
        }

        // Targets are not deduplicated. Every entry is looked up and must resolve to the same
        // catalog as the first one.
        for ( int idx = 0; idx < targetKavKeys.length; idx++ ) {
            KatKeyObj katKey = variantInfo.getCatalog( targetKavKeys[ idx ] );
            if ( katKey.getKatkeyi() == 0 ) {
                throw new ComoException( "The target catalog variant "
                        + targetKavKeys[ idx ].getKavkeyi() + " could not be found.",
                        ErrorType.CATALOGVARIANT_NOT_FOUND );
            }

            /*
             * If this the first element, do not compare
             */
            if ( idx == 0 ) destKatKey = katKey.getKatkeyi();
            /*
             * otherwise the catalog must match the first one
             */
            else {
                if ( destKatKey != katKey.getKatkeyi() ) throw new ComoException(
                        "All target variants must belong to the same catalog.",
                        ErrorType.COPY_MULTIPLE_TARGET_CATS );
            }
        }
        /*
         * Now we got both cats, their keys and the corresponding kavs. Now we
         * will check the dis/allow conds according to type of cats
         */
        if ( sourceKatKey != destKatKey ) {

            // Returns a row only when both catalogs exist and their types differ. Copying within
            // one catalog skips this query.
            String checkKty = "SELECT 1 FROM kat k1, kat k2 "
                    + "WHERE k1.katkeyi = :1 AND k2.katkeyi = :2 AND "
                    + "k1.katktykeyi <> k2.katktykeyi";

            sqlAcc.compile( checkKty );
            sqlAcc.bind( 0, sourceKatKey );
            sqlAcc.bind( 1, destKatKey );
            sqlAcc.execute();
            if ( sqlAcc.fetch() ) {
                // The open select is ended before throwing, so the shared cursor can be compiled
                // again.
                sqlAcc.endSelect();
                throw new ComoException( "Source and destination catalog "
                        + "type differ", ErrorType.COPY_CATTYPE_DIFFER );
            }
        }
    }

    /*
     * Prepare the pages by setting the page offset and checking target for
     * pages previously in place and check for overlapping element vgb
     */
    private WorkPageMapper preparePages() throws ComoException
    {
        // Both ends are assigned by each fetch before they are used.
        int pageFrom, pageTo = 0;
        WorkPageMapper pageMapper = new WorkPageMapper();

        // Finds any variant document in the target catalog whose range [doksnei, doksnli] overlaps
        // [:2, :3]. For example, a document on pages 10-12 hits a range of 12-15.
        String checkPage = "SELECT dokkeyi FROM dok WHERE dokkatkeyi = :1 "
                + "AND dokkavkeyi IS NOT NULL AND doksnli >= :2 AND doksnei <= :3";

        // Finds non-deleted source elements that overlap the range but are not wholly inside it,
        // i.e. elements that cross one of its page boundaries.
        String checkElements = "SELECT /*+ INDEX(pro pro_i2) */ prokeyi FROM pro "
                + "WHERE prokatkeyi = :1 AND prodels <> 1 AND prosnli >= :2 AND prosnei <= :3 AND ( prosnei < :2 OR prosnli > :3 )";

        /*
         * Build the IN clauses for the source documents and collect their
         * page ranges
         */
        String[] dokSelList = SqlTools.getInClauses( sourceDokKeys,
                new SqlTools.DataSetKeyDescriptor( DokKeyObj.class ) );

        // The keys may be split over several IN clauses. Ranges from all of them are collected,
        // sorted by first page within each query.
        for ( int idx = 0; idx < dokSelList.length; idx++ ) {
            sqlAcc.compile( "SELECT distinct doksnei, doksnli FROM dok WHERE "
                    + "( dokkeyi, dokkavkeyi ) IN " + dokSelList[ idx ] + " ORDER BY doksnei" );

            sqlAcc.execute();
            while ( sqlAcc.fetch() ) {
                pageFrom = sqlAcc.getLongValue( 0 );
                pageTo = sqlAcc.getLongValue( 1 );
                pageMapper.addRange( pageFrom, pageTo );
            }
        }

        // Source keys that match no document rows leave the mapper empty.
        if ( pageMapper.isEmpty() ) throw new ComoException( "No valid source pages.",
                ErrorType.COPY_NO_SOURCEVARIANT_FOUND );

        // Must run before mapPage is used below. From here on, source pages map relative to
        // startingPage.
        pageMapper.setMapping( settings.startingPage, settings.fillPageGaps );

        /*
         * check the target catalog for pages in the same range
         */
        for ( int idx = 0; idx < pageMapper.size(); idx++ ) {
            // The target check uses mapped pages, while the element check below uses unmapped
            // source pages in the source catalog.
            pageFrom = pageMapper.mapPage( pageMapper.getPageFrom( idx ) );
            pageTo = pageMapper.mapPage( pageMapper.getPageTo( idx ) );
            sqlAcc.compile( checkPage );
            sqlAcc.bind( 0, destKatKey );
            sqlAcc.bind( 1, pageFrom );
            sqlAcc.bind( 2, pageTo );
            sqlAcc.execute();
            if ( sqlAcc.fetch() ) {
                sqlAcc.endSelect();
                throw new ComoException( "Page range " + pageFrom + " - " + pageTo
                        + " in destination catalog is not empty.",
                        ErrorType.DOC_PAGE_RANGE_EXISTS );
            }
        }

        /*
         * Check source elements overlapping the page ranges
         */
        if ( pageMapper.size() > 1 ) {
            // Runs only when there is more than one page range. A single range is not checked for
            // crossing elements.
            for ( int idx = 0; idx < pageMapper.size(); idx++ ) {
                pageFrom = pageMapper.getPageFrom( idx );
                pageTo = pageMapper.getPageTo( idx );
                sqlAcc.compile( checkElements );
                sqlAcc.bind( 0, sourceKatKey );
                sqlAcc.bind( 1, pageFrom );
                sqlAcc.bind( 2, pageTo );
                sqlAcc.execute();
                if ( sqlAcc.fetch() ) {
                    sqlAcc.endSelect();
                    throw new ComoException( "Source elements overlapping page range "
                            + pageFrom + " - " + pageTo + " found.",
                            ErrorType.COPY_DOC_ELE_OVERLAP );
                }
            }
        }

        return pageMapper;
    }

    /**
     * Copy the set documents to the target.
     * 
     * @param sourceDokKeys
     *            an array of {@link DokKeyObj} with the source documents
     * @param targetKavKeys
     *            an array of {@link KavKeyObj} with the target catalog variants
     * @param inSettings
     *            the prepared settings object
     * @return the change log of the copied documents
     * @throws ComoException
     *             if the checks fail or the copy cannot be performed
     */
    public DocumentsCopiedChangeLog copy( DokKeyObj[] sourceDokKeys, KavKeyObj[] targetKavKeys,
            DocumentCopySettings inSettings ) throws ComoException
    {
        // Null or empty sources or targets return an empty change log without checking settings or
        // touching the database.
        if ( sourceDokKeys == null || sourceDokKeys.length == 0 || targetKavKeys == null
                || targetKavKeys.length == 0 ) {
            return new DocumentsCopiedChangeLog();
        }
        this.sourceDokKeys = sourceDokKeys;
        this.targetKavKeys = targetKavKeys;
        settings = inSettings;

        // Checked only after the early return, so null settings pass when there is nothing to
        // copy.
        SafeGuard.notNull( settings, "Settings must not be null" );

        /*
         * Perform some checks
         */
        variantInfo.add( this.sourceDokKeys );
        // Keys are registered with the variant accessor before checkSettings resolves their
        // catalogs.
        variantInfo.add( this.targetKavKeys );

        // Must run before preparePages, which reads the sourceKatKey and destKatKey set here.
        checkSettings();
        /*
         * Now prepare the pages
         */
        WorkPageMapper pageMapper = preparePages();

        DocumentCopyMapBuilder builder = new DocumentCopyMapBuilder( sqlAcc );
        CopyMap<DokKeyObj> copyMap = builder.buildCopyMap( settings.getCopyMode(), this.sourceDokKeys,
                this.targetKavKeys );

        BaseKeyMap dokMap = copyMap.asBaseKeyMap( new DokBaseKeyAccessor() );

        // Reached only after all checks, so a copy map that yields nothing still raises any check
        // errors above.
        if ( dokMap.isEmpty() ) {
            return new DocumentsCopiedChangeLog();
        }

        List<DokKeyObj> sourceKeys = copyMap.getSourceKeys();

        KeyMapper variantMap = new KeyMapper();

        for ( DokKeyObj source : copyMap.getSourceKeys() ) {
            for ( DokKeyObj target : copyMap.getTargetKeys( source ) ) {
                // Every source/target pair adds an entry from the source variant to the target
                // variant.
                variantMap.add( source.getDokkavkeyi(), target.getDokkavkeyi() );
            }
        }

        /*
         * Only on mode duplicate, we would create a new catalog. In such a case
         * check, if the variants to create have the same parent variant
         */
        int nDefKavKey = 0;

        // In DUPLICATE mode all source documents must share one variant, which is passed on as
        // nDefKavKey. In other modes it stays 0.
        if ( settings.getCopyMode() == CopyMode.DUPLICATE ) {

            for ( DokKeyObj sourceKey : sourceKeys ) {
                int nKavKey = sourceKey.getDokkavkeyi();

                if ( nDefKavKey != 0 && nDefKavKey != nKavKey ) {
                    throw new ComoException( ErrorType.CANNOT_CREATE_DOC );
                }

                nDefKavKey = nKavKey;
            }
        }

        DocumentArrayCopier dokArrCopier = new DocumentArrayCopier( sqlAcc, runtimeData, variantInfo,
                articleInfo, docTemplateInfo );

        DocumentsCopiedChangeLog changeMessage = dokArrCopier.copy( settings, dokMap, variantMap, targetKavKeys,
                nDefKavKey, pageMapper );

        // Cleared only on success. An exception leaves the previous arguments set until the next
        // call overwrites them.
        this.sourceDokKeys = null;
        this.targetKavKeys = null;
        settings = null;

        return changeMessage;
    }
}
