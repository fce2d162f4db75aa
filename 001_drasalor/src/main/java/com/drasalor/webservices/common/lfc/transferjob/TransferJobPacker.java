/*
 * Turns loaded tsj rows into transfer objects that carry only the requested fields, through one
 * field accessor created at construction with an empty row array. For each call the accessor is
 * pointed at the new rows, the primary fields are read from them, and secondary catalog fields are
 * then written into the same objects. Because the accessor keeps the current rows as state, calls
 * that overlap share it, and each call replaces the rows set by the previous one.
 */
package com.drasalor.webservices.common.lfc.transferjob;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.transferjob.TransferJobFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.transferjob.TsjFieldsMapper;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.Locale;

public class TransferJobPacker {
    private final CMCursorFactory cursorFactory;
    private final Locale locale;

    TransferJobFieldAccessor accessor;

    public TransferJobPacker(final CMCursorFactory cursorFactory, final Locale locale) {
        this.cursorFactory = cursorFactory;
        this.locale = locale;
        this.accessor = new TransferJobFieldAccessor(this.cursorFactory, this.locale, new TsjData[0]);
    }

    public TransferJobTO[] fillTransferJobContext(final TsjData[] tsjDatas, TransferJobTableRowFieldsEnum[] fillFields)
            throws ComoException {
        // A null or empty field list means every field is filled.
        if (fillFields == null || fillFields.length == 0) {
            fillFields = TransferJobTableRowFieldsEnum.values();
        }

        // The rows must be set before getFields, which reads from them.
        this.accessor.setTsjDatas(tsjDatas);
        TransferJobFieldAccessor.TsjFieldId[] tsjFields = TsjFieldsMapper.getTsjFieldIds(fillFields);
        final TransferJobTO[] filledFieldsDatas = this.accessor.getFields(tsjFields);

        final ProjectFieldAccessor.CatFieldId[] catFields = TsjFieldsMapper.getCatalogFieldIds((fillFields));
        // Writes the catalog fields into the objects returned by getFields in place, so those
        // objects must come from the same call.
        this.accessor.fillSecondaryFields(catFields, filledFieldsDatas);

        return filledFieldsDatas;
    }

}
