package com.drasalor.lago.lfc.sheetplanning;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PltData;

import java.util.List;

/**
 * Dienst zum Lesen der Tabelle 'plt' mit Platten eines Katalogs
 */
public class SheetplanningLoader {
    /**
     * The writer pairs old and new sheets by position, so this order decides which stored row each
     * incoming sheet overwrites.
     */
    private static final String SQL_GET = "SELECT %A FROM %T "
            + "WHERE pltkavkeyi = :1 " + "ORDER BY pltnums, pltkavkeyi";

    private SQLAccess sqlAcc;

    /**
     * Erzeugt einen Ladedienst.
     * 
     * @param sqlAcc
     *            Datenbankverbindung
     */
    public SheetplanningLoader(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Holt aus dem RDBMS Daten.
     * 
     * @param kavkey
     * @return alle Platten eines Katalogs, oder {@code null} ohne Katalogschlüssel
     * @throws ComoException
     *             wenn die Datenbankoperation fehlschlägt
     */
    public PltData[] getSheets(KavKeyObj kavkey) throws ComoException {
        // A null key yields null, not an empty array. The writer relies on this only after its own
        // null check.
        if (kavkey == null)
            return null;

        Query<PltData> query = new Query<PltData>(SQL_GET, PltData.class, sqlAcc);
        // Index 0 fills the single parameter :1, the catalog key.
        query.bind(0, kavkey.getKavkeyi());
        List<PltData> result = query.list();

        return result.toArray(new PltData[result.size()]);
    }
}
