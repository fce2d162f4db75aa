/*
 * Produces article links from tag assignments: two loz rows with the same lozltakeyi and
 * lozkavkeyi but different articles become a link when one row's lpz is the SOURCE and the other's
 * the TARGET of the same link category. getDesiredLinks adds the project filter to the fixed
 * query, runs it through a DbTemplate with nothing bound and reads each row into a Link.
 */
package com.drasalor.lago.lfc.link.generator;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.LpzTypsEnum;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbTemplate;

import java.util.HashSet;
import java.util.Set;

public class TagBasedLinkGen {
    private CMCursorFactory cursorFac;

    /**
     * Fixed query without a WHERE; both lpz joins must name the same lca, which must fit the
     * project's type, the ARTICLES link type and the link-generation import mode. The column order
     * (two article keys, project key, category key) is what fetchLinks reads.
     */
    @JUnitSQL(params = {})
    private static String DESIRED_AFL_LINKS_BY_TAGS_COMMAND =
            " SELECT DISTINCT loz1.lozartkeyi, loz2.lozartkeyi, kavkatkeyi, lca.lcakeyi "
                    + "FROM loz loz1 INNER JOIN loz loz2 ON loz1.lozartkeyi != loz2.lozartkeyi "
                    + "AND loz1.lozltakeyi = loz2.lozltakeyi AND loz1.lozkavkeyi = loz2.lozkavkeyi "
                    + "INNER JOIN kav ON kavkeyi = loz1.lozkavkeyi AND kavkeyi = loz2.lozkavkeyi "
                    + "INNER JOIN kat ON katkeyi = kavkatkeyi "
                    + "INNER JOIN lca ON lca.lcaktykeyi = kat.katktykeyi "
                    + "AND lcatyps = "
                    + LinkTypeEnum.ARTICLES.value
                    + " AND lcaimos = "
                    + LcaImportMode.LCAIMO_LINKGENERATION.value
                    + " INNER JOIN lpz lpz1 ON lpz1.lpzkeyi = loz1.lozlpzkeyi "
                    + "AND lpz1.lpzlcakeyi = lca.lcakeyi AND lpz1.lpztyps = "
                    + LpzTypsEnum.SOURCE.value
                    + " INNER JOIN lpz lpz2 ON lpz2.lpzkeyi = loz2.lozlpzkeyi AND lpz2.lpzlcakeyi = "
                    + "lca.lcakeyi AND lpz2.lpztyps =  "
                    + LpzTypsEnum.TARGET.value;

    public TagBasedLinkGen(CMCursorFactory cursorFac) {
        this.cursorFac = cursorFac;
    }

    /**
     * katkeyi limits the result to one project, and null means all in-work projects. The statement
     * has no placeholders, so it is compiled and executed directly.
     */
    public Set<Link> getDesiredLinks(final Integer katkeyi) throws ComoException {
        String stmt = appendProjectWhereClause(DESIRED_AFL_LINKS_BY_TAGS_COMMAND, katkeyi);

        DbTemplate dbTemplate = new DbTemplate(cursorFac);
        Set<Link> links =
                dbTemplate.call(
                        new DbFunction<Set<Link>>() {
                            public Set<Link> call(SQLAccess sqlAcc) throws ComoException {

                                sqlAcc.compile(stmt);

                                Set<Link> result = fetchLinks(sqlAcc, LinkTypeEnum.ARTICLES);

                                return result;
                            }
                        });

        return links;
    }

    /**
     * Returns a new string; the shared query constant stays unchanged between calls.
     */
    private String appendProjectWhereClause(String stmt, Integer katkeyi) {
        if (katkeyi != null) {
            stmt += " WHERE kat.katkeyi = " + katkeyi;
        } else {
            // all inwork projects
            stmt += String.format(" WHERE kat.katspes = %d", KatspesEnum.CAT_LOCK_INWORK.value);
        }
        return stmt;
    }

    /**
     * Column 0 becomes the first article key of each Link, column 1 the second, column 2 the
     * project key and column 3 the category key.
     */
    private Set<Link> fetchLinks(SQLAccess sqlAcc, LinkTypeEnum linkType) throws ComoException {
        Set<Link> result = new HashSet<>();
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            int lnksobkeyi = sqlAcc.getLongValue(0);
            int lnkdobkeyi = sqlAcc.getLongValue(1);
            int lnkmaskeyi = sqlAcc.getLongValue(2);
            int lnklcakeyi = sqlAcc.getLongValue(3);

            Link link = new Link(linkType, 0, lnksobkeyi, lnkdobkeyi, lnkmaskeyi, lnklcakeyi);
            result.add(link);
        }
        return result;
    }
}
