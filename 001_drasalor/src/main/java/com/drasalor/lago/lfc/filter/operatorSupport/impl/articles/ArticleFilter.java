/*
 * Runs the article filter query built by ArticleFilterSQL and turns each result row into an
 * article key pair. The constructor passes the database dialect flag and the name of the
 * upper-case SQL function to the superclass. The superclass then uses them to phrase every
 * subquery.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.articles;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.operatorSupport.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArticleFilter extends ArticleFilterSQL {
    private final SQLAccess acc;

    /**
     * The same SQLAccess builds the dialect settings and later runs the statement, so the SQL it
     * runs matches the database it runs on.
     */
    public ArticleFilter(SQLAccess sqlAcc) {
        super(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
        this.acc = sqlAcc;
    }

    public List<ArtKeyObj> filterKeysForMultipleModes(ArticleFilterRequest request) throws ComoException {
        SafeGuard.notNull(request, "The article filter request must not be null!");

        List<ArtKeyObj> resultList = new ArrayList<>();

        // The builder returns a single joined statement, so this list holds one element and the
        // loop runs once.
        List<String> sqls = Arrays.asList(getSQLStringForMultipleModes(request));

        for (final String sql : sqls) {
            acc.compile(sql);
            acc.execute();

            while (acc.fetch()) {
                // Columns 0 and 1 are artkeyi and artkavkeyi from the outer SELECT; the third
                // selected column, artvnrs, is not read.
                final ArtKeyObj data = new ArtKeyObj(acc.getLongValue(0), acc.getLongValue(1));
                resultList.add(data);
            }
        }

        return resultList;
    }
}
