/*
 * Creates an element type inside a database transaction. It checks the input, rejects a name
 * already used in the same catalog type, inserts the row, stores the fixed fields under the new
 * key and sets the type stamps. It joins a transaction the caller already holds, and it commits or
 * rolls back only a transaction it opened itself.
 */
package com.drasalor.lago.lfc.elementtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public class ElementTypeCreator {

    private final SQLAccess sqlAccess;

    public ElementTypeCreator(SQLAccess sqlAccess) {
        this.sqlAccess = sqlAccess;
    }

    /**
     * Creates a new element type in the database
     *
     * @param data data of the element type
     * @return the element type key of the created element type
     * @throws ComoException thrown when the element type couldn't be saved
     */
    public EtyKeyObj createElementType(EtyData data) throws ComoException {
        EtyKeyObj retEtyKey = null;
        EtyData etyData = null;
        boolean openedTransaction = false;

        SafeGuard.notNull(data, "The element type data must be not null");
        SafeGuard.isTrue(data.getEtybezc().length() > 0, "The element type name must be specified");
        SafeGuard.isTrue(data.getEtyktykeyi() != 0, "The catalog type key must be not 0");

        try {
            // Only a transaction begun here is committed or rolled back below; an outer
            // transaction stays under the caller's control.
            if (!sqlAccess.isInTransaction()) {
                sqlAccess.beginWork();
                openedTransaction = true;
            }

            // The name check runs in the same transaction as the insert, and the row with the
            // data's own key is left out of the check.
            if (ElementTypeTools.isNameInUse(sqlAccess, new KtyKeyObj(data.getEtyktykeyi()), data.getEtybezc(), data.getEtykeyi())) {
                throw new ComoException("This name already exists", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
            }

            etyData = data;
            DataHandler.insRow(etyData, sqlAccess, true);

            retEtyKey = etyData.createKeyObj();
            // The fixed fields are saved with the same SQLAccess, so they are written together
            // with the inserted row.
            addFixedFields(retEtyKey);

            ElementTypeTools.updateStamp(sqlAccess);

            if (openedTransaction) {
                // The flag is cleared before the commit, so a ComoException thrown by the commit
                // itself does not lead to a rollback in the catch.
                openedTransaction = false;
                sqlAccess.commit();
            }
        } catch (ComoException e) {
            if (openedTransaction) {
                try {
                    // An error from the rollback is ignored, so the exception that is rethrown is
                    // always the original one.
                    sqlAccess.rollBack();
                } catch (Exception e1) {
                }
            }

            throw e;
        }

        return retEtyKey;
    }

    private void addFixedFields(EtyKeyObj key) throws ComoException {

        ILagoField[] fields = null;
        ElementTypeUpdater updater = null;

        updater = new ElementTypeUpdater(this.sqlAccess);
        fields = ElementType.createElementFixedFields();
        updater.saveUserFields(key, fields);
    }
}
