package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantHandler;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Handle document exclusive locking and unlocking.
 *
 */
public class DocumentLockHandler {


    /**
     * Unlock documents.
     *
     * @param documents    the documents
     * @param user         the user
     * @param variantFilter    for filtering the document variants
     * @param rightsChecker    the rights checker
     * @param sqlAcc           the sql access
     *
     * @throws ComoException the como exception
     */
    public static String unlockDocuments(List<DokKeyObj> documents, String user, IDocumentVariantFilter variantFilter, RightsChecker rightsChecker, SQLAccess sqlAcc) throws ComoException {
        // Locks are held per variant file (dvf), so the documents are first expanded into the file
        // keys of their variants.
        DvfKeyObj[] dvfKeysOfDoc = DocumentVariantLoader.loadDocumentVariantFileKeys(sqlAcc, documents.toArray(DokKeyObj[]::new));
        // Maps each locked file to the name stored in dvfbenc. Files that are not locked are left
        // out.
        Map<DvfKeyObj, String> lockedDocuments = getLockedDocuments(sqlAcc, dvfKeysOfDoc);
        // Starts from every locked file. Files that are not locked are never passed to the unlock
        // call.
        List<DvfKeyObj> docsToUnlock = new ArrayList<>(lockedDocuments.keySet());    // unlock all locked documents if user may unlock

        DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();

        // Without the general unlock right, only files locked by this user stay in the list.
        if (!documentRightsChecker.mayUnlockDocumentVariant()) {
            // check if the user may unlock documents of other users
            for (Map.Entry<DvfKeyObj, String> entry : lockedDocuments.entrySet()) {
                // Case is ignored, so "abc" and "ABC" count as the same user. user must be
                // non-null whenever any file is locked.
                if (!user.equalsIgnoreCase(entry.getValue())) {
                    docsToUnlock.remove(entry.getKey());
                }
            }
        }

        DocumentVariantHandler handler = new DocumentVariantHandler(variantFilter, sqlAcc);
        // The user's own files are unlocked even when files of others were skipped, so a partial
        // unlock has already happened before the message below is built.
        handler.unlockDocumentVariants(docsToUnlock, user);

        // A size difference means at least one file locked by another user was skipped.
        if (!documentRightsChecker.mayUnlockDocumentVariant() && lockedDocuments.size() != docsToUnlock.size()) {

            // user may not unlock documents of other users
            Iterator<Map.Entry<DvfKeyObj, String>> iterator = lockedDocuments.entrySet().iterator();
            // Drops the caller's own entries so that the message names only the other users.
            // Removing through the iterator keeps the loop free of
            // ConcurrentModificationException.
            while (iterator.hasNext()) {
                Map.Entry<DvfKeyObj, String> entry = iterator.next();
                if (user.equalsIgnoreCase(entry.getValue())) {
                    iterator.remove();
                }
            }

            // Uses the current session's locale and returns the text instead of throwing.
            return CMMessageFormat.format(ResourceMgr.getInstance(LagoSession.getCurrent().getLocale()).getText(DocumentsResId.ErrorUnlockingDocuments), new Object[] {extractUsers(lockedDocuments)});
        }

        // null means every locked file was unlocked, or none was locked.
        return null;
    }

    /**
     * Returns only locked files, mapped to their locker. Collectors.toMap throws
     * IllegalStateException if two loaded rows yield the same key.
     */
    protected static Map<DvfKeyObj, String> getLockedDocuments(SQLAccess sqlAcc, DvfKeyObj... dvfKeysOfDoc) throws ComoException {
        SafeGuard.notNull(sqlAcc);
        SafeGuard.notNull(dvfKeysOfDoc);

        DataSetLoader loader = new DataSetLoader(sqlAcc);
        DvfData[] loadAll = loader.loadAll(dvfKeysOfDoc, DvfData.class);

        return Arrays.stream(loadAll)
                     .filter(dvf -> dvf.getDvfbenc() != null && !dvf.getDvfbenc().isEmpty())
                     .collect(Collectors.toMap(DvfData::createKeyObj, DvfData::getDvfbenc));
    }


    /**
     * Lock documents exclusively.
     *
     * @param documents    the documents
     * @param user         the user
     * @param variantFilter    for filtering the document variants
     * @param rightsChecker    the rights checker
     * @param sqlAcc           the sql access
     *
     * @return error message or null if everything ok
     *
     * @throws ComoException the como exception
     */
    public static String lockDocuments(List<DokKeyObj> documents, String user, IDocumentVariantFilter variantFilter, RightsChecker rightsChecker, SQLAccess sqlAcc) throws ComoException {
        // Rights are checked for all documents at once. Without them nothing is locked and the
        // no-permission text is returned.
        if (!rightsChecker.createDocumentRightsChecker().mayLockDocumentVariants(documents.toArray(new DokKeyObj[documents.size()]), false)) {
            return ResourceMgr.getInstance(LagoSession.getCurrent().getLocale()).getText(RightsResId.NoRightsDlg_NoPermFuncMsg);
        }

        DvfKeyObj[] dvfKeysOfDoc = DocumentVariantLoader.loadDocumentVariantFileKeys(sqlAcc, documents.toArray(new DokKeyObj[documents.size()]));
        DataSetLoader loader = new DataSetLoader(sqlAcc);
        DvfData[] loadAll = loader.loadAll(dvfKeysOfDoc, DvfData.class);
        Map<DvfKeyObj, String> lockedDocuments = new HashMap<>();
        for (DvfData dvfData : loadAll) {
            if (null != dvfData.getDvfbenc() && !dvfData.getDvfbenc().isEmpty()) {
                // A file marked "<EXTERNAL LOCK>" (in any case) does not block locking and is left
                // out of the conflict map.
                if(dvfData.getDvfbenc().equalsIgnoreCase("<EXTERNAL LOCK>")) {
                    continue;
                }
                lockedDocuments.put(dvfData.createKeyObj(), dvfData.getDvfbenc());
            }
        }

        // Locking runs only when no file is held at all. A file already locked by the same user
        // also counts, so the message can name the caller.
        if (lockedDocuments.isEmpty()) {
            DocumentVariantHandler handler = new DocumentVariantHandler(variantFilter, sqlAcc);

            List<DvfKeyObj> lockedDocumentVariants = handler.lockDocumentVariants(Arrays.asList(dvfKeysOfDoc), user);

            // When the number of files actually locked differs from the number of files requested, the
            // locks are read again so that the message names whoever holds them now.
            if (lockedDocumentVariants.size() != dvfKeysOfDoc.length) {
                loadAll = loader.loadAll(dvfKeysOfDoc, DvfData.class);
                lockedDocuments = new HashMap<>();
                for (DvfData dvfData : loadAll) {
                    // Unlike the first pass, "<EXTERNAL LOCK>" is kept here, so it can appear in
                    // the list of users.
                    if (null != dvfData.getDvfbenc() && !dvfData.getDvfbenc().isEmpty()) {
                        lockedDocuments.put(dvfData.createKeyObj(), dvfData.getDvfbenc());
                    }
                }

                return CMMessageFormat.format(ResourceMgr.getInstance(Locale.getDefault()).getText(DocumentsResId.ErrorLockingDocuments), new Object[] {extractUsers(lockedDocuments)});

            }
        } else {
            return CMMessageFormat.format(ResourceMgr.getInstance(Locale.getDefault()).getText(DocumentsResId.ErrorLockingDocuments), new Object[] {extractUsers(lockedDocuments)});

        }

        // null means every file was locked.
        return null;
    }

    /**
     * Get the already locked documents.
     *
     * @param docKeysToCheck   the dok keys to check
     * @param sqlAcc           sql access
     *
     *
     * @return the already locked documents
     *
     * @throws ComoException the como exception
     */
    public static Map<DokKeyObj, String> getAlreadyLockedDocuments(List<DokKeyObj> docKeysToCheck, SQLAccess sqlAcc) throws ComoException {
        Map<DokKeyObj, String> lockedDocuments = new HashMap<>(); // contains the locked documents and the user who has locked the document

        // Keys may be split over several IN clauses. One query runs per clause and the results are
        // concatenated.
        String[] inClauses = SqlTools.getInClauses(docKeysToCheck, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

        // find already locked documents
        List<DvfData> alreadyLockedDocVarKeys = new ArrayList<>();
        for (String inClause : inClauses) {
            // Only files with a non-null dvfbenc are returned. The "<EXTERNAL LOCK>" marker is not
            // excluded here.
            Query<DvfData> query = new Query<>("SELECT %A FROM dvf, dok WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi AND ( dokkeyi, dokkavkeyi ) IN " + inClause + " AND dvfbenc IS NOT NULL", DvfData.class, sqlAcc);
            alreadyLockedDocVarKeys.addAll(query.list());
        }

        if (!alreadyLockedDocVarKeys.isEmpty()) {
            // build dva keys
            DvaKeyObj[] dvaKeys = new DvaKeyObj[alreadyLockedDocVarKeys.size()];
            for (int i = 0; i < dvaKeys.length; i++) {
                // One dva key per locked file, so a variant with several locked files appears more
                // than once.
                dvaKeys[i] = new DvaKeyObj(alreadyLockedDocVarKeys.get(i).getDvfdvakeyi());
            }

            DataSetLoader loader = new DataSetLoader(sqlAcc);
            // For each dva row, only the first file with a matching dva key supplies the kav key
            // and the locker. A later row for the same document and kav key overwrites the earlier
            // entry.
            for (DvaData dvaData : loader.loadSorted(dvaKeys, DvaData.class)) {
                for (DvfData dvfData : alreadyLockedDocVarKeys) {
                    if (dvaData.getDvakeyi() == dvfData.getDvfdvakeyi()) {
                        lockedDocuments.put(new DokKeyObj(dvaData.getDvadokkeyi(), dvfData.getDvfkavkeyi()), dvfData.getDvfbenc());
                        break;
                    }
                }
            }
        }

        // The map is empty when nothing is locked.
        return lockedDocuments;
    }

    /**
     * Joins the distinct locker names with ", ", for example "a, b". Returns "" for an empty map.
     * HashSet order is unspecified, and names differing only in case stay separate.
     */
    private static String extractUsers(Map<DvfKeyObj, String> lockedDocuments) {
        // remove duplicates
        Set<String> users = new HashSet<>(lockedDocuments.values());

        // create string separated by comma
        String string = "";

        for (String user : users) {
            if (!string.isEmpty()) {
                string += ", ";
            }
            string += user;
        }

        return string;
    }
}
