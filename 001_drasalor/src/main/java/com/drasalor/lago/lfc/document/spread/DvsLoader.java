/*
 * Loads dvs rows as DvsData through one SQLAccess, filtered by a dva key or by a dok key,
 * optionally narrowed by variant (kav) key and spread number. The single-lookup methods start from
 * a fixed SQL template, strip the kav and spread clauses whose filter is below 1, and collect
 * positional bindings for the filters that remain. They then run the result through executeSelect.
 * getDvsByDokBulk splits many dok keys into IN lists and reads rows straight from the SQLAccess
 * cursor, putting a LongData marker for each document before that document's DvsData rows.
 */
package com.drasalor.lago.lfc.document.spread;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.ShortData;

import java.util.ArrayList;
import java.util.List;

public class DvsLoader {

    // @formatter:off

    private static final String SQLgetDvsByDva =
            "SELECT %A FROM dvs WHERE dvsdvakeyi = :1 AND dvskavkeyi = :2 AND dvsspns = :3";
    /**
     * The kav key appears twice here, once in the dok subselect and once on dvs, which is why
     * getDvsByDok binds kavkeyi twice.
     */
    private static final String SQLgetDvsByDok =
            "SELECT %A FROM dvs WHERE dvsdvakeyi IN( SELECT dokdvakeyi FROM dok " +
            "WHERE dokkeyi = :1 AND dokkavkeyi = :2 ) AND dvskavkeyi = :3 AND dvsspns = :4";
    /**
     * Ordering by dokkeyi lets the helper spot a change of document and emit one LongData marker
     * per run of rows; the sixth selected column (index 5) carries dokkeyi.
     */
    private static final String SQLgetDvsByDokBulk =
              "SELECT dvskeyi, dvsdvakeyi, dvskavkeyi, dvsspns, dvsvnrs, dokkeyi\n"
            + " FROM dok, dva, dvs \n"
            + "WHERE dokdvakeyi = dvakeyi AND dokkavkeyi = dvskavkeyi AND dvakeyi = dvsdvakeyi "
            + "AND dokkeyi IN (%DOKKEYLIST%) \n"
            + "ORDER BY dokkeyi, dvskavkeyi, dvsspns";

    private static final String DOKKEYLIST = "%DOKKEYLIST%";
    /**
     * Maximum number of keys per IN list; larger key arrays are sent as several queries.
     */
    private static final int INCLAUSEMAXLENGTH = 250;
    // @formatter:on

    private SQLAccess sqlAcc = null;

    public DvsLoader(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * A null argument becomes -1, which the loader treats as an unset filter because it is below
     * 1.
     */
    public DvsData[] getDvs(DvaKeyObj dvakey, KavKeyObj kavkey, ShortData spreadNr)
            throws ComoException {
        DvsData[] result = getDvsByDva((null == dvakey) ? -1 : dvakey.getDvakeyi(),
                (null == kavkey) ? -1 : kavkey.getKavkeyi(),
                (null == spreadNr) ? (short) -1 : spreadNr.getValue());
        return result;
    }

    /**
     * Same null-to-minus-one mapping for a dok key; despite the parameter name, the value comes
     * from getDokkeyi.
     */
    public DvsData[] getDvs(DokKeyObj dvakey, KavKeyObj kavkey, ShortData spreadNr)
            throws ComoException {
        DvsData[] result = getDvsByDok((null == dvakey) ? -1 : dvakey.getDokkeyi(),
                (null == kavkey) ? -1 : kavkey.getKavkeyi(),
                (null == spreadNr) ? (short) -1 : spreadNr.getValue());
        return result;
    }

    public DvsData[] getDvsByDva(int dvakeyi, int kavkeyi, short spreadNr) throws ComoException {
        // At least one of the three filters must be 1 or higher.
        SafeGuard.isFalse(1 > dvakeyi && 1 > kavkeyi && 1 > spreadNr, "specify at least 1 param");
        String sql = DvsLoader.SQLgetDvsByDva;
        // Bindings are positional, so each one is appended in the order of the placeholders that
        // stay in the SQL.
        List<DbBinding> bindings = new ArrayList<DbBinding>();
        // dvakeyi
        if (1 > dvakeyi) {
            sql = sql.replace("AND dvsdvakeyi = :1", "");
        } else {
            DbBinding bind = new DbBinding();
            bind.setLong(dvakeyi);
            bindings.add(bind);
        }
        // kavkeyi
        if (1 > kavkeyi) {
            sql = sql.replace("AND dvskavkeyi = :2", "");
        } else {
            DbBinding bind = new DbBinding();
            bind.setLong(kavkeyi);
            bindings.add(bind);
        }
        // spreadnr
        if (1 > spreadNr) {
            sql = sql.replace("AND dvsspns = :3", "");
        } else {
            DbBinding bind = new DbBinding();
            bind.setShort(spreadNr);
            bindings.add(bind);
        }
        List<DvsData> result = executeSelect(sql, bindings);
        // An empty or null result is returned as null, not as an empty array.
        if (null != result && 0 != result.size()) {
            return result.toArray(new DvsData[result.size()]);
        }
        return null;
    }

    public DvsData[] getDvsByDok(int dokkeyi, int kavkeyi, short spreadNr) throws ComoException {
        SafeGuard.isFalse(1 > dokkeyi && 1 > kavkeyi && 1 > spreadNr, "specify at least 1 param");
        String sql = DvsLoader.SQLgetDvsByDok;
        List<DbBinding> bindings = new ArrayList<DbBinding>();
        // dokkeyi
        DbBinding bind = null;
        if (1 > dokkeyi) {
            return getDvsByDok(-1, kavkeyi, spreadNr);
        } else {
            bind = new DbBinding();
            bind.setLong(dokkeyi);
            bindings.add(bind);
        }
        // kavkeyi
        if (1 > kavkeyi) {
            // Both kav clauses are removed together, so the two kav bindings are either both added
            // or both skipped.
            sql = sql.replace("AND dokkavkeyi = :2", "");
            sql = sql.replace("AND dvskavkeyi = :3", "");
        } else {
            // The same kav value is bound twice, first for the dok subselect and then for the dvs
            // condition.
            bind = new DbBinding();
            bind.setLong(kavkeyi);
            bindings.add(bind);
            bind = new DbBinding();
            bind.setLong(kavkeyi);
            bindings.add(bind);
        }
        // spreadnr
        if (1 > spreadNr) {
            sql = sql.replace("AND dvsspns = :4", "");
        } else {
            bind = new DbBinding();
            bind.setShort(spreadNr);
            bindings.add(bind);
        }
        List<DvsData> result = executeSelect(sql, bindings);
        if (null != result && 0 != result.size()) {
            return result.toArray(new DvsData[result.size()]);
        }
        return null;
    }

    private List<DvsData> executeSelect(String sqlCmd, List<DbBinding> bindings)
            throws ComoException {
        List<DvsData> result = null;
        try {
            Query<DvsData> query = new Query<DvsData>(sqlCmd, DvsData.class, sqlAcc);
            // Each binding goes to its list index, so the list order must match the order of
            // placeholders left in the SQL.
            for (int i = 0; i < bindings.size(); i++) {
                query.bind(i, bindings.get(i));
            }
            result = query.list();
        } catch (Exception e) {
            throw new ComoException("Could not execute query",
                    ErrorType.SERVICES_INTERNAL_ERROR, e);
        }
        return result;
    }

    /**
     * @return an array of AbstractDataSet[] : LongData (dokkeyi), DvsData, ...
     * @throws ComoException
     */
    public AbstractDataSet[] getDvsByDokBulk(DokKeyObj[] dokkeys) throws ComoException {
        List<AbstractDataSet> resultList = new ArrayList<AbstractDataSet>();
        StringBuilder buf = new StringBuilder();
        // With 600 keys, every key except each 250th and the last is followed by a comma, and the
        // helper runs after keys 250, 500 and 600 with lists of 250, 250 and 100. The buffer is
        // cleared after each run. An empty array runs no query and returns an empty array.
        for (int i = 0; i < dokkeys.length; i++) {
            buf.append(dokkeys[i].getDokkeyi());
            if (0 != (i + 1) % INCLAUSEMAXLENGTH && dokkeys.length != i + 1) {
                buf.append(',');
            }
            if (0 == (i + 1) % INCLAUSEMAXLENGTH || dokkeys.length == i + 1) {
                getDvsByDokBulkHelper(buf.toString(), resultList);
                buf.delete(0, buf.length());
            }
        }
        // The array interleaves markers and rows, for example LongData(dok A), DvsData, DvsData,
        // LongData(dok B), DvsData.
        return resultList.toArray(new AbstractDataSet[resultList.size()]);
    }

    private void getDvsByDokBulkHelper(String dokkeyList, List<AbstractDataSet> resultList)
            throws ComoException {
        // The key values are written into the IN clause as text rather than bound as parameters.
        String sql = DvsLoader.SQLgetDvsByDokBulk.replace(DvsLoader.DOKKEYLIST, dokkeyList);
        sqlAcc.compile(sql);
        sqlAcc.execute();
        // Starting at -1 makes the first fetched row always emit a marker; the value resets for
        // every chunk.
        int lastdokkeyi = -1;
        while (sqlAcc.fetch()) {
            int dokkeyi = sqlAcc.getLongValue(5);
            if (lastdokkeyi != dokkeyi) {
                LongData longdata = new LongData();
                longdata.setValue(dokkeyi);
                resultList.add(longdata);
                lastdokkeyi = dokkeyi;
            }

            DvsData dvsdata = new DvsData();
            dvsdata.setDvskeyi(sqlAcc.getLongValue(0));
            dvsdata.setDvsdvakeyi(sqlAcc.getLongValue(1));
            dvsdata.setDvskavkeyi(sqlAcc.getLongValue(2));
            dvsdata.setDvsspns(sqlAcc.getShortValue(3));
            dvsdata.setDvsvnrs(sqlAcc.getShortValue(4));
            resultList.add(dvsdata);
        }
    }
}
