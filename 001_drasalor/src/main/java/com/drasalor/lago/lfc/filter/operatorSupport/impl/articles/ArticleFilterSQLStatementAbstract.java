/*
 * Shared base for the article filter statements. It defines the table descriptors, each with a
 * name, a join condition and a parent table, so kvt and kat join through kav, and aty, kav, afl
 * and pfl join through art. Subclasses choose which of these tables they list and which getters
 * throw. getSql_forInnerClause gives the statement text that ArticleFilterSQL wraps as a derived
 * table.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.articles;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.model.enums.LagoDbObjType;

public abstract class ArticleFilterSQLStatementAbstract extends AbstractFilterSQLStatement {

    /**
     * art is the root and main table of every subclass, so it has no join condition and no parent.
     */
    static final TableInfo art = new TableInfo(null, "art", null, false, null);

    static final TableInfo aty =
            new TableInfo(null, "aty", // NON-NLS
                    "art.artatykeyi = aty.atykeyi", // NON-NLS
                    false, "art"); // NON-NLS

    static final TableInfo kav =
            new TableInfo(null, "kav", // NON-NLS
                    "kav.kavkeyi = art.artkavkeyi", // NON-NLS
                    false, "art"); // NON-NLS

    static final TableInfo kvt =
            new TableInfo(null, "kvt", // NON-NLS
                    "kvt.kvtkeyi = kav.kavkvtkeyi", // NON-NLS
                    false, "kav"); // NON-NLS

    static final TableInfo kat =
            new TableInfo(null, "kat", // NON-NLS
                    "kat.katkeyi = kav.kavkatkeyi", // NON-NLS
                    false, "kav"); // NON-NLS

    static final TableInfo afl =
            new TableInfo(null, "afl", // NON-NLS
                    "art.artkeyi = afl.aflartkeyi" // NON-NLS
                            + " AND art.artkavkeyi = afl.aflkavkeyi", // NON-NLS
                    true, "art"); // NON-NLS

    /**
     * pfl rows are matched to an article on both keys, and only rows whose pfltyps equals the
     * article object type are joined.
     */
    static final TableInfo pfl =
            new TableInfo(null, "pfl", // NON-NLS
                    "art.artkeyi = pfl.pflobjkeyi" // NON-NLS
                            + " AND art.artkavkeyi = pfl.pflvarkeyi" // NON-NLS
                            + " AND pfl.pfltyps = " // NON-NLS
                            + LagoDbObjType.DBOBJTYPE_ART.value,
                    false, "art"); // NON-NLS

    /**
     * The subclasses use this as the IllegalArgumentException message when a getter asks for a
     * table they do not support.
     */
    static final String fail = "Table not supported "; // NON-NLS

    ArticleFilterSQLStatementAbstract(boolean isOracle, TableInfo mainTable, String upperFunc) {
        super(isOracle, mainTable, upperFunc);
    }

    /**
     * The ORDER BY is left out because ArticleFilterSQL orders the joined outer query itself.
     */
    public final String getSql_forInnerClause() throws ComoException {

        final StringBuilder buf = new StringBuilder();
        writeSqlWithoutOrderByClause(buf);
        return buf.toString();
    }

    @Override
    protected abstract TableInfo[] getTableInfo();

    protected abstract TableInfo getAfl();

    protected abstract TableInfo getKat();

    protected abstract TableInfo getKav() throws ComoException;

    protected abstract TableInfo getKvt();

    protected abstract TableInfo getAty();

    protected abstract TableInfo getPfl();

    protected abstract TableInfo getArt() throws ComoException;

    /**
     * True by default; ArticleFilterSQLStatement overrides it to false.
     */
    public boolean hasContext() {
        return true;
    }
}
