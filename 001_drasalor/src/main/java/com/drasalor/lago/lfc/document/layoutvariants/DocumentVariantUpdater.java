package com.drasalor.lago.lfc.document.layoutvariants;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.document.template.DocumentTemplateMatcher;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Static writers for variants and the lock column dvfbenc. A file counts as unlocked when dvfbenc
 * is NULL or empty, and as locked by a user when it equals that username.
 */
public class DocumentVariantUpdater  {
    /**
     * Unlocking writes an empty string, not NULL; the unlocked checks accept both.
     */
    private static final String SQL_UNLOCK_DOC_VAR_FILES = "UPDATE dvf SET dvfbenc = '' WHERE dvfkeyi IN ";


    // Constructor is private because this class only contains static methods.
    private DocumentVariantUpdater() {
        super();
    }

    public static void setTemplateForAllVariants( SQLAccess sqlAcc, DokKeyObj docKey, VgbKeyObj docTemplateKey )
            throws ComoException {
        SafeGuard.notNull( sqlAcc, "Missing database access" );
        SafeGuard.notNull( docKey, "Missing document key" );
        SafeGuard.notNull( docTemplateKey, "Missing document template key" );

        // Try to match document template
        DocumentTemplateMatcher matcher = new DocumentTemplateMatcher( sqlAcc );
        matcher.matchDocumentTemplates( docKey.getDokkeyi(), docTemplateKey, null );

        // Only dvadokkeyi is set on the condition row, so the template update covers every variant
        // of this document.
        DvaData conditionalDvaData = new DvaData();
        conditionalDvaData.setDvadokkeyi( docKey.getDokkeyi() );

        DvaData updateDvaData = new DvaData();
        updateDvaData.setDvavgbkeyi( docTemplateKey.getVgbkeyi() );

        // Set document template
        DataSetTools.updRows( sqlAcc, updateDvaData, new AbstractDataSet[] { conditionalDvaData } );
    }

    /**
     * The annotation supplies sample substitutions for %A, %DVFKEYS% and :1. dvfbenc is compared
     * with plain equality here, unlike the LOWER comparison in the loader.
     */
    @JUnitSQL( params = {"%A=*", "%DVFKEYS%=(1,2,3)", ":1s=abc"})
    static String GET_LOCKED_DOCUMENTS = "SELECT %A FROM dvf WHERE dvfkeyi IN %DVFKEYS% AND dvfbenc = :1";
    /**
     * Determines which of the given document variant files are locked by the given user.
     *
     * @param sqlAcc   The sql accessor
     * @param username The username of the user whose locks are checked.
     * @param docVarFileKeys The file keys to check for being locked. Do only include the desired keys here.
     * @return The keys of the given document variant files that are locked by the user.
     * @throws ComoException Thrown if the database operation could not be performed or a document variant file does not exist.
     */
    public static DvfKeyObj[] getLockedDocumentVariantFiles( SQLAccess sqlAcc, String username, DvfKeyObj[] docVarFileKeys ) throws ComoException {
        List<DvfKeyObj> alreadyLockedDocs = new ArrayList<DvfKeyObj>();

        // An empty name is rejected before any query; otherwise the check would match unlocked
        // rows holding ''.
        SafeGuard.notEmptyString( username, "Locking files requires a username." );

        // Check for the already locked files
        String[] inClauses = SqlTools.getInClauses( docVarFileKeys, new SqlTools.DataSetKeyDescriptor( DvfKeyObj.class ) );

        for ( String inClause: inClauses ) {
            Query<DvfKeyObj> query = new Query<DvfKeyObj>( StringTools.searchAndReplace( GET_LOCKED_DOCUMENTS, "%DVFKEYS%", inClause ), DvfKeyObj.class, sqlAcc );
            query.bind( 0, username );
            alreadyLockedDocs.addAll( query.list() );
        }

        return alreadyLockedDocs.toArray( new DvfKeyObj[ alreadyLockedDocs.size() ] );
    }


    /**
     * Locks an array of document variant files.
     *
     * @param sqlAcc   The sql accessor
     * @param username The username of the user who wants to lock the files.
     * @param docVarFileKeys   An array of document variant file keys that shall be locked.
     * @return The keys of the given document variant files that are locked by the user afterwards.
     * @throws ComoException Thrown if the database operation could not be performed or a document variant file does not exist.
     */
    public static DvfKeyObj[] lockDocumentVariantFiles( SQLAccess sqlAcc, String username, DvfKeyObj[] docVarFileKeys ) throws ComoException {
        // An empty name would write '' as the holder, which still counts as unlocked.
        SafeGuard.notEmptyString( username, "Locking files requires a username." );

        String[] inClauses = SqlTools.getInClauses( docVarFileKeys, new SqlTools.DataSetKeyDescriptor( DvfKeyObj.class ) );

        List<DvfKeyObj> alreadyLockedDocs = new ArrayList<DvfKeyObj>();

        for ( String inClause: inClauses ) {
            Query<DvfKeyObj> query = new Query<DvfKeyObj>( StringTools.searchAndReplace( GET_LOCKED_DOCUMENTS, "%DVFKEYS%", inClause ), DvfKeyObj.class, sqlAcc );
            query.bind( 0, username );
            alreadyLockedDocs.addAll( query.list() );
        }

        // Only rows with NULL or empty dvfbenc are taken, so files held by another user stay
        // untouched. Files this user already holds are left as they are.
        for ( String inClause: inClauses ) {
            // lock all unlocked files
            sqlAcc.compile( "UPDATE dvf SET dvfbenc = :1 WHERE dvfkeyi IN " + inClause + " AND ( dvfbenc IS NULL OR dvfbenc = '' )" );
            sqlAcc.bind( 0, username );
            sqlAcc.execute();

        }

        // collect the doc var file keys of all files that are now locked by the given user
        List<DvfKeyObj> lockedDocs = new ArrayList<DvfKeyObj>();
        // Re-reads after the update. The result is every requested key now held by this user,
        // whether newly locked or held before. A result shorter than the input means some keys are
        // held by others or do not exist.
        for ( String inClause : inClauses ) {
            Query<DvfKeyObj> query = new Query<DvfKeyObj>( "SELECT %A FROM dvf WHERE dvfkeyi IN " + inClause + " AND dvfbenc = :1", DvfKeyObj.class, sqlAcc );
            query.bind( 0, username );
            lockedDocs.addAll( query.list() );
        }

        return lockedDocs.toArray( new DvfKeyObj[ lockedDocs.size() ] );
    }



    /**
     * Unlocks DocumentVariantFiles
     * @param sqlAcc The sql Access.
     * @param username The username, using this method-
     * @param docVarFileKeys The keys of document variant files that shall be unlocked.
     * @return The keys of the unlocked documents.
     * @throws ComoException Thrown if the unlock operation failed.
     */
    public static DvfKeyObj[] unlockDocumentVariantFiles( SQLAccess sqlAcc, String username, DvfKeyObj[] docVarFileKeys ) throws ComoException {

        SafeGuard.notNull( sqlAcc, "Missing database access" );
        SafeGuard.notNull( docVarFileKeys, "Missing document variant file keys" );

        String[] inClauses = SqlTools.getInClauses( docVarFileKeys, new SqlTools.DataSetKeyDescriptor( DvfKeyObj.class ) );

        // dvfbenc is cleared for every listed key, whoever holds it; username takes no part in
        // this.
        for ( String inClause : inClauses ) {
            sqlAcc.compile( SQL_UNLOCK_DOC_VAR_FILES + inClause );
            sqlAcc.execute();
        }

        List<DvfKeyObj> unlockedDocs = new ArrayList<DvfKeyObj>();

        // Only keys that exist and are now unlocked are returned.
        for ( String inClause: inClauses ) {
            Query<DvfKeyObj> query = new Query<DvfKeyObj>( "SELECT %A FROM dvf WHERE dvfkeyi IN " + inClause + " AND ( dvfbenc IS NULL OR dvfbenc = '' )", DvfKeyObj.class, sqlAcc );
            unlockedDocs.addAll( query.list() );
        }

        return unlockedDocs.toArray( new DvfKeyObj[ unlockedDocs.size() ] );

    }

    /**
     * Sets the default layout variant of the document.
     * @param sqlAcc the sql access
     * @param documentKey the document key of the document
     * @param layoutVariant the layout variant to set as default. Must be a variant of the specified document, otherwise no change takes place.
     * @return true, if the dok record for the specified document has been updated. False, if there was no update necessary, because the variant doesn't exist or it already was the default layout variant.
     * @throws ComoException Thrown if the database operation fails.
     */
    public static boolean setDefaultDocumentVariant( SQLAccess sqlAcc, DokKeyObj documentKey, DvaKeyObj layoutVariant ) throws ComoException {
        // Changes nothing unless the variant belongs to this document and differs from the current
        // default. A NULL dokdvakeyi counts as differing, so a first default can be set. :1
        // and :2 each appear several times but are bound once by index.
        sqlAcc.compile( "UPDATE dok SET dokdvakeyi = :1 WHERE dokkeyi = :2 AND ( dokdvakeyi IS NULL OR dokdvakeyi <> :1 ) AND EXISTS ( SELECT 1 FROM dva WHERE dvakeyi = :1 AND dvadokkeyi = :2 )" );
        sqlAcc.bind( 0, layoutVariant.getDvakeyi() );
        sqlAcc.bind( 1, documentKey.getDokkeyi() );
        sqlAcc.execute();
        // Every dok row with this dokkeyi is updated, so the count can exceed 1 when a document
        // has several kav rows.
        return sqlAcc.getCount() > 0;
    }
}
