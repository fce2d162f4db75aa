/*
 * Looks up existing address keys for one supplier type, chosen by the subclass, by matching the
 * configured field values. The keys are stored in the shared import state under that type, and an
 * error is logged when a required handler finds none or a field value was empty.
 */
package com.drasalor.lago.lfc.imageorderimport.handlers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.enums.SupplierTypesEnum;

abstract class ImageOrderAddressHandler extends AbstractImageOrderHandler {

    protected abstract SupplierTypesEnum getAddressType();

    @Override
    protected void doHandleKey(SQLAccess sqlAcc) throws ComoException {
        SupplierTypesEnum type = getAddressType();
        // The where text restricts the query to the subclass's address type and ends with AND, so
        // fetchKeyList appends the field conditions after it.
        IntArray adrKeys = fetchKeyList(sqlAcc, AdrData.getAdrFieldName(0), String.format(
            " WHERE adrtyps = %d AND ",
            type.value));
        getCommon().setAddressKeys(type, adrKeys);
        if (isRequired() && (adrKeys == null || adrKeys.isEmpty())) {
            getCommon().logError(getLogName(), 0, String.format("No %s found.", type), null);
        }
    }
}
