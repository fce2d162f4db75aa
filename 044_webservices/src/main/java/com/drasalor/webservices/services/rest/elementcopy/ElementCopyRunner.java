/*
 * Performs an element copy inside a stateful web-service session. execute opens one database
 * cursor and obtains the session's master accessor and the global master-data accessor. When a
 * target document key is set, it first rejects the copy if any target document variant is locked
 * by another user, and then it delegates to ElementTool.copy with the same cursor. The cursor is
 * closed when execute returns or throws.
 */
package com.drasalor.webservices.services.rest.elementcopy;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLockHandler;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.DocVarFileListResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helper class to let the copy mechanism run in a stateful session.
 */
class ElementCopyRunner extends StatefulMethodRunner<List<ProKeyObj>> {

    /**
     * Built fully by the REST resource before construction and only read here.
     */
    private final ElementCopySettings elementCopySettigns;

    ElementCopyRunner(final ElementCopySettings elementCopySettigns) {
        this.elementCopySettigns = elementCopySettigns;
    }

    @Override
    public List<ProKeyObj> execute(LWSSession session) throws ComoException {
        // This single cursor is shared by the lock check and by ElementTool, so both see the same
        // database connection.
        try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);

            IMasterDataAccessor masterDataAccessor = LWSServletInstance.getInstance().getMasterDataAccessor();

            // A target document key of 0 or below skips the lock check entirely and goes straight
            // to the copy.
            if (elementCopySettigns.targetDokKeyi > 0) {
                checkLocked(elementCopySettigns.targetDokKeyi, elementCopySettigns.targetVariants, sqlAccess, masterAccessor.getUserName(), masterAccessor.getLocale());
            }

            ElementTool elementTool = new ElementTool(sqlAccess, masterAccessor.getLocale(), masterAccessor, masterDataAccessor.getGlobalCentralConfigAccessor());
            return elementTool.copy(sqlAccess, this.elementCopySettigns);
        }
    }


    /**
     * Pairs the target document key with each target variant, so document 50 with variants 1 and 2
     * is checked as (50,1) and (50,2). Locks held by the current user are accepted. The first lock
     * held by anyone else loads every locked document, including the current user's own, and
     * throws with one line per document.
     */
    private static void checkLocked(int targetDokkeyi, KavKeyObj[] targetVariants, SQLAccess sqlAccess, String userName, Locale locale) throws ComoException {
        DataSetLoader loader = new DataSetLoader(sqlAccess);

        List<DokKeyObj> targetDocuments = new ArrayList<>();
        for (KavKeyObj k : targetVariants) {
            targetDocuments.add(new DokKeyObj(targetDokkeyi, k.getKavkeyi()));
        }
        Map<DokKeyObj, String> lockedByUser = DocumentLockHandler.getAlreadyLockedDocuments(targetDocuments, sqlAccess);

        if (!lockedByUser.isEmpty()) {
            for (DokKeyObj d : lockedByUser.keySet()) {
                String userLock = lockedByUser.get(d);
                // User names are compared ignoring case, so a lock recorded as "SMITH" still
                // counts as the current user "smith".
                if (!userLock.equalsIgnoreCase(userName)) {
                    // Load doktext
                    DokData[] documents = loader.loadSorted(lockedByUser.keySet().toArray(new DokKeyObj[lockedByUser.size()]), DokData.class);

                    // Entries are separated by newlines, and the check keeps a separator from
                    // appearing before the first entry.
                    StringBuilder documentText = new StringBuilder();
                    for (DokData dokData : documents) {
                        if (!documentText.isEmpty()) {
                            documentText.append("\n");
                        }
                        // Shows the working-page range, for example doksnei 4 and doksnli 6 give
                        // "4-6", while equal values give just "4".
                        String workingPage = String.valueOf(dokData.getDoksnei());
                        if (dokData.getDoksnei() != dokData.getDoksnli()) {
                            workingPage = workingPage + "-" + dokData.getDoksnli();
                        }

                        // The lock holder is found by rebuilding each loaded document's key with
                        // createKeyObj and looking it up in the lock map, so the key must match
                        // the one DocumentLockHandler returned.
                        documentText.append(CMResourceFormat.bind(ResourceMgr.getInstance(locale).getText(DocVarFileListResId.DocVarFileLockedBy),
                                new Object[]{workingPage, lockedByUser.get(dokData.createKeyObj())}));
                    }

                    // The throw leaves the loop on the first foreign lock, so execute never
                    // reaches the copy. The message still lists every locked variant gathered
                    // above.
                    String errorMsg = CMResourceFormat.bind(ResourceMgr.getInstance(locale).getText(ErrorTypeResId.LOCKED_DOCUMENT_VARIANTS), new Object[]{documentText.toString()});
                    throw new ComoException(errorMsg, ErrorType.LOCKED_DOCUMENT_VARIANTS);
                }
            }
        }
    }
}
