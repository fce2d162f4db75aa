/*
 * Runs layout alignment for a list of document keys as a stateful call. The constructor only
 * stores the list. execute checks it with SafeGuard, opens a database cursor and builds a
 * LayoutUpdaterForLinkedOffers from that cursor, the session's master data accessor and the user's
 * locale. It returns whatever list the updater's alignLayoutForDok yields, and the cursor is
 * closed when execute returns or throws.
 */
package com.drasalor.webservices.services.rest.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.document.LayoutUpdaterForLinkedOffers;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;

import java.util.List;

class AlignLayoutForDokRunner extends StatefulMethodRunner<List<DokKeyObj>> {

    private final List<DokKeyObj> dokKeyList;

    public AlignLayoutForDokRunner(List<DokKeyObj> dokKeyList) {
        this.dokKeyList = dokKeyList;
    }

    @Override
    public List<DokKeyObj> execute(LWSSession session) throws ComoException {
        // The check runs before the cursor is opened, so a rejected key list never takes a
        // database connection.
        SafeGuard.notEmptyCollection(dokKeyList, "No document keys specified!");
        try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            LayoutUpdaterForLinkedOffers updater = new LayoutUpdaterForLinkedOffers(sqlAccess,
                    LWSServletInstance.getInstance().getMasterAccessor(session).getMasterDataAccessor(),
                    session.getLagoUser().getLocale());
            return updater.alignLayoutForDok(dokKeyList);
        }
    }

}
