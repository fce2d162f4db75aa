/*
 * Runs element filter queries through one SQLAccess and collects the key pairs they return. The
 * constructor reads the Oracle flag and the upper function from the same connection for the
 * SQL-building superclass. filterKeysForMultipleModes asks the superclass for the statements of a
 * request. It then compiles, executes and fetches each one in turn, reading the first two columns
 * as longs.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.operatorSupport.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ElementFilter extends ElementFilterSQL {

    /**
     * Every call shares this access object. Compile, execute and the fetch loop must run in that
     * order on it for each statement.
     */
    private final SQLAccess acc;

    public ElementFilter( SQLAccess sqlAcc ) {
        super( WhereClauseGenerator.isOracle( sqlAcc ), sqlAcc.getDb().getUpperFunc() );
        this.acc = sqlAcc;
    }

    /**
     * Results of all statements are concatenated in statement order, and duplicates across
     * statements are kept. The request is checked against null before any SQL is built.
     */
    public List<ProKeyObj> filterKeysForMultipleModes( ElementFilterRequest request ) throws ComoException {
        SafeGuard.notNull( request, "The element filter request must not be null!" );
        List<ProKeyObj> resultList = new ArrayList<>();
        List<String> sqls = Arrays.asList( getSQLStringForMultipleModes( request ) );
        for ( String sql : sqls ) {
            this.acc.compile( sql );
            this.acc.execute();
            while ( this.acc.fetch() ) {
                // Column 0 and column 1 are passed to the ProKeyObj constructor in that order.
                ProKeyObj data = new ProKeyObj( this.acc.getLongValue( 0 ), this.acc.getLongValue( 1 ) );
                resultList.add( data );
            }
        }
        return resultList;
    }

}
