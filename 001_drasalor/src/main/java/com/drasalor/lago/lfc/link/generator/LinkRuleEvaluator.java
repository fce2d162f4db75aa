/*
 * Turns one parsed link rule into the set of links the database says should exist. getDesiredLinks
 * switches on the rule's field level to one of four builders, each of which compiles a SELECT,
 * binds the rule's strings to its numbered placeholders and passes the cursor to fetchLinks. ART
 * and PRO rules compare numbered value columns picked from the rule's field names, so those paths
 * first check the names are numbers 1 to 10 and return an empty set otherwise. AFL and PTY rules
 * instead match field rows by type name. Every statement ends with the same project filter: either
 * one project key or all in-work projects.
 */
package com.drasalor.lago.lfc.link.generator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StopWatch;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbTemplate;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Evaluates a link rule against the LAGO DB to get a list of desired links (based on the rules).
 */
public class LinkRuleEvaluator {

    /**
     * The parsed rule whose category name, field names and master content feed both the SQL text
     * and the bound parameters.
     */
    private final LinkRule linkRule;
    private CMCursorFactory cursorFactory;

    /**
     * Package-private; the cursor factory is kept and handed to a fresh DbTemplate on each query,
     * so one evaluator can be asked for links more than once.
     */
    LinkRuleEvaluator(LinkRule linkRule, CMCursorFactory cursorFactory) {
        this.linkRule = linkRule;
        this.cursorFactory = cursorFactory;
    }

    /**
     * Returns the field name as a number in 1..10, or 0 after logging an error when it is not a
     * number or is out of range; callers treat 0 as "skip this rule". For example "3" gives 3,
     * while "11" or "abc" log and give 0. The result is formatted straight into a column name, so
     * only these ten values reach the SQL.
     */
    private int validateArticleUserFieldNumber(String fieldName) {
        String errMsg =
                String.format(
                        "Skipping link generator rule '%s' because of invalid field number '%s' (must be"
                                + " 1-10). See central configuration, LAGO/LinkGeneration",
                        linkRule, fieldName);
        int fieldNumber = 0;
        try {
            fieldNumber = Integer.valueOf(fieldName);
        } catch (NumberFormatException nfe) {
            LinkGeneratorLogging.error(errMsg);
            return 0;
        }
        if (fieldNumber < 1 || fieldNumber > 10) {
            LinkGeneratorLogging.error(errMsg);
            return 0;
        }

        return fieldNumber;
    }

    /**
     * Finds article links for an ART rule; if either field name fails the check, the rule yields
     * no links and the database is not touched.
     */
    private Set<Link> getDesiredArtLinks(final Integer katkeyi) throws ComoException {
        final int fieldNumber = validateArticleUserFieldNumber(linkRule.getFieldName());
        final int masterFieldNumber = validateArticleUserFieldNumber(linkRule.getMasterFieldName());

        if ((fieldNumber == 0) || (masterFieldNumber == 0)) {
            return Collections.emptySet();
        }

        DbTemplate dbTemplate = new DbTemplate(cursorFactory);
        Set<Link> links =
                dbTemplate.call(
                        new DbFunction<Set<Link>>() {

                            public Set<Link> call(SQLAccess sqlAcc) throws ComoException {
                                // The field numbers are already range-checked and go into the text
                                // as column names, while the master content and category name are
                                // bound below.
                                String stmt = desiredArtLinksSql(fieldNumber, masterFieldNumber, katkeyi);

                                sqlAcc.compile(stmt);

                                // Bind index 0 fills placeholder :1 (master content) and index 1
                                // fills :2 (category name); this order must follow
                                // desiredArtLinksSql.
                                sqlAcc.bind(0, linkRule.getMasterFieldContent());
                                sqlAcc.bind(1, linkRule.getLinkCategoryName());

                                Set<Link> result = fetchLinks(sqlAcc, LinkTypeEnum.ARTICLES);

                                return result;
                            }
                        });

        return links;
    }

    /**
     * Returns the links the rule asks for, limited to project katkeyi, or to all in-work projects
     * when katkeyi is null. The count and elapsed time are logged at trace level before returning.
     */
    public Set<Link> getDesiredLinks(final Integer katkeyi) throws ComoException {
        // Started before the switch so the logged time includes the database query.
        StopWatch stopWatch = new StopWatch();

        LinkRuleFieldLevel fieldLevel = linkRule.getFieldLevel();
        Set<Link> links;

        switch (fieldLevel) {
            case ART:
                links = getDesiredArtLinks(katkeyi);
                break;
            case AFL:
                links = getDesiredAflLinks(katkeyi);
                break;
            case PRO:
                links = getDesiredProLinks(katkeyi);
                break;
            case PTY:
                links = getDesiredPtyLinks(katkeyi);
                break;
            // Reached only if LinkRuleFieldLevel gains a value without a case here; a null level
            // throws NullPointerException at the switch itself.
            default:
                throw new IllegalArgumentException("Cannot handle FieldLevel " + fieldLevel);
        }

        String msg = String.format("LinkRule '%s' returned %d desired links", linkRule, links.size());
        LinkGeneratorLogging.trace(msg, stopWatch);

        return links;
    }

    /**
     * Finds article links for an AFL rule, where field values are afl rows typed by name rather
     * than numbered columns, so no number check is needed.
     */
    private Set<Link> getDesiredAflLinks(final Integer katkeyi) throws ComoException {
        DbTemplate dbTemplate = new DbTemplate(cursorFactory);
        Set<Link> links =
                dbTemplate.call(
                        new DbFunction<Set<Link>>() {

                            public Set<Link> call(SQLAccess sqlAcc) throws ComoException {
                                String stmt = desiredAflLinksSql(katkeyi);

                                sqlAcc.compile(stmt);

                                // Index n fills placeholder :n+1: category name, field type name,
                                // master field type name, then the master content.
                                sqlAcc.bind(0, linkRule.getLinkCategoryName());
                                sqlAcc.bind(1, linkRule.getFieldName());
                                sqlAcc.bind(2, linkRule.getMasterFieldName());
                                sqlAcc.bind(3, linkRule.getMasterFieldContent());

                                Set<Link> result = fetchLinks(sqlAcc, LinkTypeEnum.ARTICLES);

                                return result;
                            }
                        });

        return links;
    }

    /**
     * Pairs two different articles that carry afl rows of the rule's field type with equal values,
     * where the second article also carries a row of the master field type whose value equals the
     * master content. Both articles' kav rows must point to the same project, and the link
     * category must match that project's type, the ARTICLES link type, the link-generation import
     * mode and the rule's category name.
     */
    private String desiredAflLinksSql(final Integer katkeyi) {
        StringBuilder stmt = new StringBuilder();
        stmt.append(" SELECT DISTINCT art1.artkeyi, art2.artkeyi, kav1.kavkatkeyi, lca.lcakeyi ");
        stmt.append(" FROM art art1 ");
        // The != keeps an article from being linked to itself; the first article fills the first
        // key of each Link and the second, which holds the master value, fills the second.
        stmt.append(" INNER JOIN art art2 ON art1.artkeyi != art2.artkeyi ");
        stmt.append(
                " INNER JOIN afl afl1 ON afl1.aflartkeyi = art1.artkeyi AND afl1.aflkavkeyi = art1.artkavkeyi ");
        stmt.append(
                " INNER JOIN afl afl2 ON afl2.aflartkeyi = art2.artkeyi "
                        + "                       AND afl2.aflkavkeyi = art2.artkavkeyi AND afl1.aflfldc = afl2.aflfldc ");
        stmt.append(
                " INNER JOIN fty matchfty ON matchfty.ftykeyi = afl1.aflftykeyi "
                        + "                           AND matchfty.ftykeyi = afl2.aflftykeyi AND matchfty.ftybezc = :2 ");
        stmt.append(
                " INNER JOIN afl masterafl ON masterafl.aflartkeyi = art2.artkeyi "
                        + "                            AND masterafl.aflkavkeyi = art2.artkavkeyi AND masterafl.aflfldc = :4 ");
        stmt.append(
                " INNER JOIN fty masterfty ON masterfty.ftykeyi = masterafl.aflftykeyi AND masterfty.ftybezc = :3 ");
        stmt.append(
                String.format(
                        " INNER JOIN lca ON lca.lcaktykeyi = masterfty.ftyktykeyi AND lca.lcatyps = %d "
                                + "AND lca.lcaimos = %d AND lca.lcabezc = :1 ",
                        LinkTypeEnum.ARTICLES.value, LcaImportMode.LCAIMO_LINKGENERATION.value));
        stmt.append(" INNER JOIN kav kav1 ON kav1.kavkeyi = art1.artkavkeyi ");
        stmt.append(" INNER JOIN kat ON kat.katktykeyi = lca.lcaktykeyi AND kat.katkeyi = kav1.kavkatkeyi ");
        stmt.append(" INNER JOIN kav kav2 ON kav2.kavkeyi = art2.artkavkeyi AND kav1.kavkatkeyi = kav2.kavkatkeyi ");
        // The filter goes last because each statement ends with its joins, and it can name kat
        // because every builder joins that alias.
        appendProjectWhereClause(stmt, katkeyi);

        return stmt.toString();
    }

    /**
     * Product counterpart of desiredAflLinksSql: pfl rows restricted to the DBOBJTYPE_PRO object
     * type take the place of afl rows and pty takes the place of fty, with the category checked
     * against the PRODUCTS link type. Placeholders :1 to :4 mean the same as in the AFL query.
     */
    private String desiredPtyLinksSql(Integer katkeyi) {
        StringBuilder stmt = new StringBuilder();
        stmt.append(" SELECT DISTINCT pro1.prokeyi, pro2.prokeyi, kav1.kavkatkeyi, lca.lcakeyi ");
        stmt.append(" FROM pro pro1 ");
        stmt.append(" INNER JOIN pro pro2 ON  pro1.prokeyi != pro2.prokeyi ");
        stmt.append(String.format(" INNER JOIN pfl pfl1 ON pfl1.pfltyps = %d ", LagoDbObjType.DBOBJTYPE_PRO.value));
        stmt.append(
                "                        AND pfl1.pflobjkeyi = pro1.prokeyi AND pfl1.pflvarkeyi = pro1.prokavkeyi ");
        stmt.append(String.format(" INNER JOIN pfl pfl2 ON pfl2.pfltyps = %d ", LagoDbObjType.DBOBJTYPE_PRO.value));
        stmt.append(
                "                        AND pfl2.pflobjkeyi = pro2.prokeyi AND pfl2.pflvarkeyi = pro2.prokavkeyi ");
        // Equal values of the same pty type, joined next, are what make two products match.
        stmt.append("                        AND pfl1.pflfldc = pfl2.pflfldc ");
        stmt.append(" INNER JOIN pty matchpty ON matchpty.ptykeyi = pfl1.pflptykeyi ");
        stmt.append("                           AND matchpty.ptykeyi = pfl2.pflptykeyi AND matchpty.ptybezc = :2 ");
        stmt.append(
                String.format(" INNER JOIN pfl masterpfl ON masterpfl.pfltyps = %d ", LagoDbObjType.DBOBJTYPE_PRO.value));
        stmt.append(
                "                             AND masterpfl.pflobjkeyi = pro2.prokeyi AND masterpfl.pflvarkeyi ="
                        + " pro2.prokavkeyi ");
        stmt.append("                             AND masterpfl.pflfldc = :4 ");
        stmt.append(
                " INNER JOIN pty masterpty ON masterpty.ptykeyi = masterpfl.pflptykeyi AND masterpty.ptybezc = :3 ");
        stmt.append(
                String.format(
                        " INNER JOIN lca ON lca.lcaktykeyi = masterpty.ptyktykeyi AND lca.lcatyps = %d "
                                + "AND lca.lcaimos = %d AND lca.lcabezc = :1 ",
                        LinkTypeEnum.PRODUCTS.value, LcaImportMode.LCAIMO_LINKGENERATION.value));
        stmt.append(" INNER JOIN kav kav1 ON kav1.kavkeyi = pro1.prokavkeyi ");
        stmt.append(" INNER JOIN kat ON kat.katktykeyi = lca.lcaktykeyi AND kat.katkeyi = kav1.kavkatkeyi ");
        stmt.append(" INNER JOIN kav kav2 ON kav2.kavkeyi = pro2.prokavkeyi AND kav1.kavkatkeyi = kav2.kavkatkeyi ");
        appendProjectWhereClause(stmt, katkeyi);

        return stmt.toString();
    }

    /**
     * Finds product links for a PTY rule; binding follows the same :1 to :4 order as
     * getDesiredAflLinks.
     */
    private Set<Link> getDesiredPtyLinks(final Integer katkeyi) throws ComoException {
        DbTemplate dbTemplate = new DbTemplate(cursorFactory);
        Set<Link> links =
                dbTemplate.call(
                        new DbFunction<Set<Link>>() {

                            public Set<Link> call(SQLAccess sqlAcc) throws ComoException {
                                String stmt = desiredPtyLinksSql(katkeyi);

                                sqlAcc.compile(stmt);

                                sqlAcc.bind(0, linkRule.getLinkCategoryName());
                                sqlAcc.bind(1, linkRule.getFieldName());
                                sqlAcc.bind(2, linkRule.getMasterFieldName());
                                sqlAcc.bind(3, linkRule.getMasterFieldContent());

                                Set<Link> result = fetchLinks(sqlAcc, LinkTypeEnum.PRODUCTS);

                                return result;
                            }
                        });

        return links;
    }

    /**
     * Finds product links for a PRO rule; the field names pass the same 1..10 check as article
     * rules because they also become numbered column names.
     */
    private Set<Link> getDesiredProLinks(final Integer katkeyi) throws ComoException {
        final int fieldNumber = validateArticleUserFieldNumber(linkRule.getFieldName());
        final int masterFieldNumber = validateArticleUserFieldNumber(linkRule.getMasterFieldName());

        if ((fieldNumber == 0) || (masterFieldNumber == 0)) {
            return Collections.emptySet();
        }

        DbTemplate dbTemplate = new DbTemplate(cursorFactory);
        Set<Link> links =
                dbTemplate.call(
                        new DbFunction<Set<Link>>() {

                            public Set<Link> call(SQLAccess sqlAcc) throws ComoException {
                                String stmt = desiredProLinksSql(fieldNumber, masterFieldNumber, katkeyi);

                                sqlAcc.compile(stmt);

                                // Same order as the ART path: :1 master content, :2 category name.
                                sqlAcc.bind(0, linkRule.getMasterFieldContent());
                                sqlAcc.bind(1, linkRule.getLinkCategoryName());

                                Set<Link> result = fetchLinks(sqlAcc, LinkTypeEnum.PRODUCTS);

                                return result;
                            }
                        });

        return links;
    }

    /**
     * Pairs two different products whose provf column for fieldNumber holds equal values, where
     * the second product's column for masterFieldNumber equals :1. With fieldNumber 2 and
     * masterFieldNumber 5 the join reads pro1.provf2c = pro2.provf2c and pro2.provf5c = :1. Both
     * products must belong to the same project, and the category must fit that project's type, the
     * PRODUCTS link type, the link-generation import mode and the name in :2.
     */
    protected String desiredProLinksSql(int fieldNumber, int masterFieldNumber, Integer katkeyi) {
        StringBuilder stmt = new StringBuilder();
        stmt.append(" SELECT DISTINCT pro1.prokeyi, pro2.prokeyi, kat.katkeyi, lca.lcakeyi ");
        stmt.append(" FROM pro pro1 ");
        stmt.append(
                String.format(
                        " INNER JOIN pro pro2 ON pro1.provf%dc = pro2.provf%dc ", fieldNumber, fieldNumber));
        stmt.append(
                String.format(
                        "                        AND pro1.prokeyi != pro2.prokeyi AND pro2.provf%dc = :1 ",
                        masterFieldNumber));
        stmt.append(" INNER JOIN kav kav1 ON kav1.kavkeyi = pro1.prokavkeyi ");
        stmt.append(" INNER JOIN kav kav2 ON kav2.kavkeyi = pro2.prokavkeyi AND kav1.kavkatkeyi = kav2.kavkatkeyi ");
        stmt.append(" INNER JOIN kat ON kat.katkeyi = kav1.kavkatkeyi ");
        stmt.append(" INNER JOIN lca ON lca.lcaktykeyi = kat.katktykeyi ");
        stmt.append(
                String.format(
                        "     AND lca.lcatyps = %d AND lca.lcaimos = %d AND lca.lcabezc = :2 ",
                        LinkTypeEnum.PRODUCTS.value, LcaImportMode.LCAIMO_LINKGENERATION.value));

        appendProjectWhereClause(stmt, katkeyi);

        return stmt.toString();
    }

    /**
     * Same shape as desiredProLinksSql over artvf columns and the ARTICLES link type; field 3 and
     * master field 7 give art1.artvf3c = art2.artvf3c and art2.artvf7c = :1.
     */
    protected String desiredArtLinksSql(int fieldNumber, int masterFieldNumber, Integer katkeyi) {
        StringBuilder stmt = new StringBuilder();
        stmt.append(" SELECT DISTINCT art1.artkeyi, art2.artkeyi, kat.katkeyi, lca.lcakeyi ");
        stmt.append(" FROM art art1 ");
        stmt.append(
                String.format(
                        " INNER JOIN art art2 ON art1.artvf%dc = art2.artvf%dc ", fieldNumber, fieldNumber));
        stmt.append(
                String.format(
                        "                        AND art1.artkeyi != art2.artkeyi AND art2.artvf%dc = :1 ",
                        masterFieldNumber));
        stmt.append(" INNER JOIN kav kav1 ON kav1.kavkeyi = art1.artkavkeyi ");
        stmt.append(" INNER JOIN kav kav2 ON kav2.kavkeyi = art2.artkavkeyi AND kav1.kavkatkeyi = kav2.kavkatkeyi ");
        stmt.append(" INNER JOIN kat ON kat.katkeyi = kav1.kavkatkeyi ");
        stmt.append(" INNER JOIN lca ON lca.lcaktykeyi = kat.katktykeyi ");
        stmt.append(
                String.format(
                        "     AND lca.lcatyps = %d AND lca.lcaimos = %d AND lca.lcabezc = :2 ",
                        LinkTypeEnum.ARTICLES.value, LcaImportMode.LCAIMO_LINKGENERATION.value));

        appendProjectWhereClause(stmt, katkeyi);

        return stmt.toString();
    }

    /**
     * Appends the project filter to a finished statement: a katkeyi of 42 gives WHERE kat.katkeyi
     * = 42, and null gives a filter on the in-work katspes value.
     */
    private void appendProjectWhereClause(StringBuilder stmt, Integer katkeyi) {
        if (katkeyi != null) {
            stmt.append(" WHERE kat.katkeyi = " + katkeyi);
        } else {
            // all inwork projects
            stmt.append(String.format(" WHERE kat.katspes = %d", KatspesEnum.CAT_LOCK_INWORK.value));
        }
    }

    /**
     * Runs the compiled, bound statement and turns each row into a Link of the given type: columns
     * 0 and 1 are the two matched object keys, 2 the project key and 3 the link category key; the
     * second constructor argument is always 0.
     */
    private Set<Link> fetchLinks(SQLAccess sqlAcc, LinkTypeEnum linkType) throws ComoException {
        // Every query already uses DISTINCT, so repeated rows do not reach this set.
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
