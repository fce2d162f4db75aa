package com.drasalor.lago.lfc.mediaformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances retrieve all ExportFormats that match a given CatalogType key.
 */
public final class ExportFormatFilter {

    // members
    SQLAccess sqlAcc;

    /**
     * Creates a filter that uses the specified database access.
     */
    public ExportFormatFilter(final SQLAccess _sqlAcc) {
        sqlAcc = _sqlAcc;
    }

    /**
     * get all export formats for the given catalog type.
     *
     * @param catalogType the key object of the available export formats.
     * @return an array of iif data sets.
     * @throws ComoException on database errors.
     */
    public IifData[] get(KtyKeyObj catalogType) throws ComoException {
        // This instance only supplies the columns and table for %A and %T. Each fetched row gets
        // its own instance below.
        IifData data = new IifData();

        final String cmd = DataHandler.parseSQL(data, "SELECT %A FROM %T " +
                "WHERE iifktykeyi = :1" +
                " ORDER BY iifbezc", null, null, true);
        sqlAcc.compile(cmd);
        // Index 0 binds the :1 placeholder.
        sqlAcc.bind(0, catalogType.getKtykeyi());
        sqlAcc.execute();

        final List<IifData> formats = new ArrayList<>();

        while (sqlAcc.fetch()) {
            // A new data set per row is needed because the list keeps references.
            data = new IifData();
            DataHandler.getRow(data, sqlAcc, 0);
            formats.add(data);
        }

        return formats.toArray(new IifData[formats.size()]);
    }
}
