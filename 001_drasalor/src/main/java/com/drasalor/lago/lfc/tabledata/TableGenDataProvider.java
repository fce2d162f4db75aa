package com.drasalor.lago.lfc.tabledata;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.KeyNameData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TbfData;
import com.drasalor.lago.model.datasets.TbfInfoData;
import com.drasalor.lago.model.datasets.TbfKeyObj;
import com.drasalor.lago.model.datasets.TbmData;
import com.drasalor.lago.model.datasets.TbmKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.ArrayList;
import java.util.List;

/** Zugriff auf Informationen für die Tabellengenerierung (Provider) */
public class TableGenDataProvider {
    /**
     * All methods run their statements on this one access object, one after another; every select
     * is ended in a finally block so the next compile starts on a closed cursor.
     */
    private SQLAccess sqlAcc;

    /** Konstruiert einen neuen Provider mit einem SQL Zugriff.
     * @param sqlAcc SQL Zugriff (muß ungleich 'null' sein) */
    public TableGenDataProvider(SQLAccess sqlAcc) {
        // Rejecting null here makes a missing access fail at construction instead of at the first
        // query.
        if (sqlAcc == null) throw new IllegalArgumentException("sqlAcc must not be null");
        this.sqlAcc = sqlAcc;
    }

    /** Liefert alle Tabellen-Matrizen für einen Preisartikel (KTY).
     * @param ktyKey Schlüssel des Preisartikels
     * @return Liste der Tabellen-Matrizen (kann leer sein)
     * @throws ComoException schwerwiegender interner Fehler */
    public KeyNameData[] getMatrixesForKty(KtyKeyObj ktyKey) throws ComoException {
        List<KeyNameData> tbmList = new ArrayList<KeyNameData>();
        if (ktyKey == null) throw new IllegalArgumentException("ktyKey must not be null");
        try {
            // The placeholder ":1" is bound at index 0.
            sqlAcc.compile("SELECT tbmkeyi, tbmbezc FROM tbm WHERE tbmktykeyi = :1");
            sqlAcc.bind(0, ktyKey.getKtykeyi());
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                KeyNameData keyNameData = new KeyNameData();
                // The row is mapped from column 0, so the select's column order (key, then name)
                // must match what KeyNameData expects.
                DataHandler.getRow(keyNameData, sqlAcc, 0);
                tbmList.add(keyNameData);
            }
        }
        finally {
            sqlAcc.endSelect();
        }
        // Returns an empty array, not null, when the article has no matrix.
        return tbmList.toArray(new KeyNameData[tbmList.size()]);
    }

    /** Liefert eine Tabellen-Matrix eines Preisartikels (KTY) anhand ihres Namens.
     * @param ktyKey Schlüssel des Preisartikels
     * @param tableMatrixName Suchstring für Matrix-Name
     * @return gefundene Matrix
     * @throws ComoException schwerwiegender interner Fehler */
    public TbmData getMatrix(KtyKeyObj ktyKey, String tableMatrixName) throws ComoException {
        // ktyKey is used without a null check, so callers must pass a non-null key.
        return DataSetUtils.<TbmData>selectRow(TbmData.class).bind(new TbmData.Builder()
                .setTbmktykeyi(ktyKey.getKtykeyi())
                .setTbmbezc(tableMatrixName)
                .build()).execute(sqlAcc);
    }

    /** Löscht eine Matrix mit allen Formaten.
     * @param tbmKey Schlüssel der Matrix
     * @throws ComoException schwerwiegender interner Fehler */
    public void deleteMatrix(TbmKeyObj tbmKey) throws ComoException {
        boolean trans = false;
        try {
            // Opens a transaction only if none is running; a caller's transaction is neither
            // committed nor rolled back here.
            if (!sqlAcc.isInTransaction()) {
                sqlAcc.beginWork(); trans = true;
            }
            // Formats are deleted before the matrix row, so no format row is left pointing at a
            // deleted matrix.
            sqlAcc.compile("DELETE FROM tbf WHERE tbftbmkeyi = :1");
            sqlAcc.bind(0, tbmKey.getTbmkeyi());
            sqlAcc.execute();
            DataHandler.delRow(tbmKey, sqlAcc);
            if (trans) { sqlAcc.commit(); }
        }
        finally {
            // Runs whenever this method opened the transaction; if an exception hits before the
            // commit, both deletes are discarded.
            if (trans) sqlAcc.rollBack();
        }
    }

    /** Liefert die Anzahl der Formate innerhalb einer Matrix.
     * @param tbmKey Schlüssel der Matrix
     * @return Anzahl der Formate der Matrix
     * @throws ComoException schwerwiegender interner Fehler */
    public int getFormatCount(TbmKeyObj tbmKey) throws ComoException {
        int count = 0;
        try {
            sqlAcc.compile("SELECT count(*) FROM tbf WHERE tbftbmkeyi = :1");
            sqlAcc.bind(0, tbmKey.getTbmkeyi());
            sqlAcc.execute();
            // count(*) always yields one row, so the result is 0 for a matrix without formats.
            if (sqlAcc.fetch()) {
                count = sqlAcc.getLongValue(0);
            }
        }
        finally {
            sqlAcc.endSelect();
        }
        return count;
    }

    /** Gleicht die Varianten der Formate mit den Varianten (KVT) der Preisartikel-Gruppe ab. */
    private void correctTbfVariants(List<TbfData> tbfList, IntArray kvtArr) throws ComoException {
        int count = tbfList.size();
        int firstIdx = 0, tbfKey = 0, newTbfKey = 0;
        boolean hasNull = false;
        IntArray tbfKvts = new IntArray();
        kvtArr.setSortFlag(true);
        tbfKvts.setSortFlag(true);
        TbfData tbfData;
        // Runs one pass past the end with a null dummy row so the last group is also closed and
        // checked.
        for (int tbfIdx = 0; tbfIdx <= count; tbfIdx++) {
            // Außerhalb der Liste = Dummy
            if (tbfIdx < count) {
                tbfData = tbfList.get(tbfIdx);
                newTbfKey = tbfData.getTbfkeyi();
            }
            else {
                tbfData = null;
                newTbfKey = 0;
            }
            if (tbfKey != newTbfKey && tbfIdx > 0) {
                if (hasNull) {
                    if (tbfKvts.size() > 0) {
                        for (int tIdx = firstIdx; tIdx < tbfIdx; tIdx ++) {
                            // A group containing a row with variant key 0 keeps only its
                            // variant-independent rows; all rows with a real variant key are
                            // deleted.
                            if (tbfList.get(tIdx).getTbfkvtkeyi() != 0) {
                                DataHandler.delRow(tbfList.get(tIdx), sqlAcc);
                                // tbfIdx and count shrink with the list so the outer loop stays
                                // within the shortened list.
                                tbfList.remove(tIdx); tbfIdx = tbfIdx - 1; count = count - 1;
                                tIdx = tIdx - 1;
                            }
                        }
                    }
                }
                else {
                    if (kvtArr.size() != tbfKvts.size()) {
                        for (int kvtIdx = 0; kvtIdx < kvtArr.size(); kvtIdx ++) {
                            int kvtKey = kvtArr.get(kvtIdx);
                            if (tbfKvts.find(kvtKey) < 0) {
                                // A missing variant is added as a copy of the group's first row
                                // with only the variant key replaced.
                                TbfData newTbf = tbfList.get(firstIdx).clone();
                                newTbf.setTbfkvtkeyi(kvtKey); tbfList.add(newTbf);
                                DataHandler.insRow(newTbf, sqlAcc, false);
                            }
                        }
                        for (int tIdx = firstIdx; tIdx < tbfIdx; tIdx ++) {
                            // Rows whose variant no longer belongs to the article's variants are
                            // deleted.
                            if (kvtArr.find(tbfList.get(tIdx).getTbfkvtkeyi()) < 0) {
                                DataHandler.delRow(tbfList.get(tIdx), sqlAcc);
                                tbfList.remove(tIdx); tbfIdx = tbfIdx - 1; count = count - 1;
                                tIdx = tIdx - 1;
                            }
                        }
                    }
                }
            }
            if ((tbfKey != newTbfKey) && (newTbfKey != 0)) {
                tbfKvts.clear(); hasNull = false; firstIdx = tbfIdx; tbfKey = newTbfKey;
            }
            if (tbfData != null) {
                int kvtKey = tbfData.getTbfkvtkeyi();
                if (kvtKey == 0) {
                    hasNull = true;
                }
                else {
                    tbfKvts.add(kvtKey);
                }
            }
        }
    }

    /** Liest alle Formate/Matrix einer Preisartikel-Gruppe.
     * @param vgbKey Schlüssel der Preisartikel-Gruppe
     * @return Liste der Formate
     * @throws ComoException schwerwiegender interner Fehler */
    public TbfInfoData[] getFormatsForVgb(VgbKeyObj vgbKey) throws ComoException {
        List<TbfInfoData> tbfList = new ArrayList<TbfInfoData>();
        TbfInfoData tbfData = new TbfInfoData();
        try {
            // DISTINCT removes duplicate rows of the selected columns, for example a format stored
            // once per variant.
            sqlAcc.compile(DataHandler.parseSQL(tbfData,
                "SELECT /*+ INDEX(tbf tbf_i2) */ DISTINCT %I FROM tbf WHERE tbfvgbkeyi = :1",
                null, null, false));
            sqlAcc.bind(0, vgbKey.getVgbkeyi());
            sqlAcc.execute();
            while (DataHandler.fetchRow(tbfData, sqlAcc, null)) {
                // A fresh object is created after each fetch because the list keeps references;
                // reusing one object would make every entry the last row.
                tbfList.add(tbfData); tbfData = new TbfInfoData();
            }
        }
        finally {
            sqlAcc.endSelect();
        }
        return tbfList.<TbfInfoData>toArray(new TbfInfoData[tbfList.size()]);
    }

    /** Liest alle Varianten für ein Format innerhalb einer Matrix. Die Varianten werden anschließend
     * mit denen der Preisartikel-Gruppe abgeglichen.
     * @param tbfKey Format-Schlüssel (innerhalb einer Tabellen-Matrix)
     * @return Liste der Varianten
     * @throws ComoException schwerwiegender interner Fehler */
    public TbfData[] getFormatVariants(TbfKeyObj tbfKey) throws ComoException {
        List<TbfData> tbfList = new ArrayList<TbfData>();
        TbfData tbfData = new TbfData();
        IntArray kvtArr = new IntArray();
        try {
            // Collects all variant keys (kvt) of the price article that the format's group belongs
            // to.
            sqlAcc.compile("SELECT /*+ Ordered INDEX(kvt kvt_i2) */ kvtkeyi FROM vgb, kvt " +
                "WHERE vgbkeyi IN ( SELECT /*+ INDEX(tbf pk_tbf) */ tbfvgbkeyi " +
                "FROM tbf WHERE tbfkeyi = :1 ) AND kvtktykeyi = vgbktykeyi");
            sqlAcc.bind(0, tbfKey.getTbfkeyi());
            for (sqlAcc.execute(); sqlAcc.fetch(); ) {
                int kvtKey = sqlAcc.getLongValue(0);
                kvtArr.add(kvtKey);
            }
            // Rows come ordered by variant key so that rows of the same format arrive in a fixed
            // order for the correction.
            sqlAcc.compile(DataHandler.parseSQL(tbfData,
                "SELECT /*+ INDEX(tbf pk_tbf) */ %A FROM %T WHERE tbfkeyi = :1 ORDER BY tbfkvtkeyi",
                null, null, false));
            sqlAcc.bind(0, tbfKey.getTbfkeyi());
            sqlAcc.execute();
            while (DataHandler.fetchRow(tbfData, sqlAcc, null)) {
                tbfList.add(tbfData); tbfData = new TbfData();
            }
            // Called inside the try, so endSelect also runs when the correction fails; the
            // correction may delete and insert rows in the database.
            correctTbfVariants(tbfList, kvtArr);
        }
        finally {
            sqlAcc.endSelect();
        }
        return tbfList.<TbfData>toArray(new TbfData[tbfList.size()]);
    }
}
