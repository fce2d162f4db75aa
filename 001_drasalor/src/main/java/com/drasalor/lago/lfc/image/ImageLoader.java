package com.drasalor.lago.lfc.image;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is a helper class to query images from the database
 *
 */
public class ImageLoader {

    private final SQLAccess sqlAcc;

    private static final int MAXINCLAUSELENGTH = 250;

    public ImageLoader(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * This function filters out the images that the current user is permitted
     * to see, that match the specified media types and clusters.
     *
     * @param bldkeys
     *            look only for these image keys
     * @param username
     *            user to filter for
     * @param btykeys
     *            filter for these Media typs
     * @param allClusterRequired
     *            if true, only images that are assigned to clusters and to no
     *            other than the specified clusters are returned; if false,
     *            images without clusters or in any of the specified clusters
     *            are returned
     * @param clukeys
     *            filter for these clusters
     * @param ignoreObz
     *            if true, then ignor the restrict by the logged in user
     * @param ignoreBldhids
     *            if true, then ignor hidden flag
     * @param ignoreBlddels
     *            if true, then ignor the blddels flag
     * @param obztyps
     *            assignment type used to restrict by user
     * @param ignoreBldspes
     *            if true, then ignor special Media flag
     */
    public BldKeyObj[] filterImages(final BldKeyObj[] bldkeys,
                                    final String username,
                                    final BtyKeyObj[] btykeys,
                                    final boolean allClusterRequired,
                                    final CltKeyObj[] clukeys,
                                    final boolean ignoreObz,
                                    final boolean ignoreBldhids,
                                    final boolean ignoreBlddels,
                                    final ObjectUserAssignmentEnum obztyps,
                                    final boolean ignoreBldspes)
            throws ComoException {

        return filterImages(bldkeys, username, btykeys, allClusterRequired,
                clukeys, ignoreObz, ignoreBldhids, ignoreBlddels, obztyps,
                ignoreBldspes, -1);
    }

    /**
     * This function filters out the images that the current user is permitted
     * to see, that match the specified media types and clusters.
     *
     * @param bldkeys
     *            look only for these image keys
     * @param username
     *            user to filter for
     * @param btykeys
     *            filter for these Media typs
     * @param allClusterRequired
     *            if true, only images that are assigned to clusters and to no
     *            other than the specified clusters are returned; if false,
     *            images without clusters or in any of the specified clusters
     *            are returned
     * @param clukeys
     *            filter for these clusters
     * @param ignoreObz
     *            if true, then ignor the restrict by the logged in user
     * @param ignoreBldhids
     *            if true, then ignor hidden flag
     * @param ignoreBlddels
     *            if true, then ignor the blddels flag
     * @param obztyps
     *            assignment type used to restrict by user
     * @param ignoreBldspes
     *            if true, then ignor special Media flag
     * @param maxCount
     *            number of maximum images to return, negative for no limit
     */
    public BldKeyObj[] filterImages(final BldKeyObj[] bldkeys,
                                    final String username,
                                    final BtyKeyObj[] btykeys,
                                    final boolean allClusterRequired,
                                    final CltKeyObj[] clukeys,
                                    final boolean ignoreObz,
                                    final boolean ignoreBldhids,
                                    final boolean ignoreBlddels,
                                    final ObjectUserAssignmentEnum obztyps,
                                    final boolean ignoreBldspes,
                                    final int maxCount)
            throws ComoException {

        // A null bldkeys throws NullPointerException here. An empty array returns an empty result
        // without touching the database.
        if (0 == bldkeys.length) {
            return new BldKeyObj[0];
        }
        final StringBuilder buf = new StringBuilder();
        buf.append("SELECT bldkeyi FROM bld WHERE ");
        // A null btykeys means no media type filter. An empty array means no media type can match,
        // so nothing is returned.
        if(null!=btykeys){
        if (0 == btykeys.length) {
            return new BldKeyObj[0];
        }
        final InClauseCreator gen = new InClauseCreator("bldbtykeyi");
        for (int i = 0; i < btykeys.length; i++) {
            gen.addkey(btykeys[i].getBtykeyi());
        }
        buf.append(gen.getClause());
        buf.append('\n');
        }
        else
        {
            // This placeholder keeps the WHERE clause valid, so every later condition can begin
            // with " AND".
            buf.append("1=1\n");
        }

        if (null != clukeys) {
            // In this mode the second EXISTS drops images that have no image cluster assignment at
            // all. Unassigned images are therefore never returned here.
            if (allClusterRequired) {
                buf.append(" AND ");
                buf.append("NOT EXISTS (SELECT 1 FROM ocz WHERE ocztyps = ");
                buf.append(ObjectClusterAssignments.Image.value);
                buf.append(" AND oczobjkeyi = bldkeyi AND ");
                final InClauseCreator gen = new InClauseCreator(false,
                        "oczcltkeyi");
                for (int i = 0; i < clukeys.length; i++) {
                    gen.addkey(clukeys[i].getCltkeyi());
                }
                buf.append(gen.getClause());
                buf.append(")\n");

                buf.append(" AND ");
                buf.append("EXISTS (SELECT 1 FROM ocz WHERE ocztyps = ");
                buf.append(ObjectClusterAssignments.Image.value);
                buf.append(" AND oczobjkeyi = bldkeyi");
                buf.append(")\n");
            } else {
                // Accepts images with no image cluster assignment, or with at least one assignment
                // to one of the given clusters.
                buf.append(" AND (");
                buf.append("NOT EXISTS (SELECT 1 FROM ocz WHERE ocztyps = ");
                buf.append(ObjectClusterAssignments.Image.value);
                buf.append(" AND oczobjkeyi = bldkeyi) ");
                buf.append("OR ");
                buf.append("EXISTS (SELECT 1 FROM ocz WHERE ocztyps = ");
                buf.append(ObjectClusterAssignments.Image.value);
                buf.append(" AND oczobjkeyi = bldkeyi AND ");
                final InClauseCreator gen = new InClauseCreator("oczcltkeyi");
                for (int i = 0; i < clukeys.length; i++) {
                    gen.addkey(clukeys[i].getCltkeyi());
                }
                buf.append(gen.getClause());
                buf.append("))\n");
            }
        }

        if (!ignoreBldhids) {
            buf.append(" AND (bldhids IS NULL OR bldhids = 0)\n");
        }

        if (!ignoreBlddels) {
            buf.append(" AND (blddels IS NULL OR blddels = 0)\n");
        }

        if (!ignoreBldspes) {
            // Images flagged as special stay visible to the user stored in blderbc. The username
            // is embedded as a literal after its single quotes are doubled.
            buf.append(" AND (bldspes IS NULL OR bldspes = 0 OR blderbc = '");
            buf.append(escapeSqlLiteral(username));
            buf.append("')");
        }

        // When the user restriction is applied, obztyps must not be null.
        if (!ignoreObz) {
            // no restriction of this type exists at all,
            // or the image has no restriction,
            // or the user belongs to an assigned group
            buf.append(" AND (NOT EXISTS (SELECT 1 FROM obz WHERE obztyps = " + obztyps.value + ") "
                    + "OR NOT EXISTS (SELECT 1 FROM obz WHERE obztyps = " + obztyps.value + " AND obzobjkeyi = bldkeyi) "
                    + "OR EXISTS (SELECT 1 FROM obz JOIN baz ON obzagrkeyi = bazagrkeyi WHERE obzobjkeyi = bldkeyi AND obztyps = " + obztyps.value + " AND bazbnunamc = '" + escapeSqlLiteral(username) + "'))\n");
        }
        // The trailing AND leaves baseSql incomplete. Each chunk's bldkeyi IN clause is appended
        // below to finish the statement.
        buf.append(" AND ");

        final String baseSql = buf.toString();

        // Each chunk of at most MAXINCLAUSELENGTH keys runs as its own query. Results are
        // collected in chunk order.
        final List<List<BldKeyObj>> listlist  = splitKeyArray(bldkeys);


        final List<BldKeyObj> resultingKeys = new ArrayList<BldKeyObj>();

        for (int i = 0; i < listlist.size(); i++) {

            final List<BldKeyObj> list = listlist.get(i);

            final InClauseCreator gen = new InClauseCreator("bldkeyi");
            for (int j = 0; j < list.size(); j++) {
                gen.addkey(list.get(j).getBldkeyi());
            }

            sqlAcc.compile(baseSql +  gen.getClause());
            sqlAcc.execute();
            // The limit is checked after fetch(). A row already fetched when the limit is reached
            // is discarded, and endSelect() then closes the cursor. A maxCount of 0 never adds a
            // key.
            while (sqlAcc.fetch() && (maxCount < 0 || resultingKeys.size() < maxCount)) {
                resultingKeys.add(new BldKeyObj(sqlAcc.getLongValue(0)));
            }
            sqlAcc.endSelect();
            // Once the limit is reached, the remaining chunks are not queried. A maxCount of 0
            // does not stop the loop, but every query then returns nothing.
            if (maxCount > 0 && maxCount <= resultingKeys.size()) {
                break;
            }
        }

        return resultingKeys.toArray(new BldKeyObj[resultingKeys.size()]);
    }

    /**
     * Doubles single quotes so the value can be placed in a SQL string literal.
     */
    private static String escapeSqlLiteral(final String value) {
        return null == value ? null : value.replace("'", "''");
    }

    /**
     * Split a key array into multiple lists to keep the IN clauses short
     */
    private static <Key> List<List<Key>> splitKeyArray(final Key[] keys) {

        // The returned sublists are views over the caller's array, not copies.
        final List<Key> listAll = Arrays.asList(keys);
        final List<List<Key>> listlist = new ArrayList<List<Key>>();

        int fromIndex = 0;
        int toIndex;
        do {

            // Example: 600 keys give chunks [0,250), [250,500) and [500,600). Exactly 250 keys
            // give one chunk, because the loop ends when toIndex equals the length.
            toIndex = fromIndex + MAXINCLAUSELENGTH;
            if (keys.length < toIndex) {
                toIndex = keys.length;
            }

            // This is reached only for an empty array, which yields an empty list instead of an
            // empty sublist.
            if(fromIndex == toIndex)
            {
                break;
            }

            final List<Key> listTmp = listAll.subList(fromIndex, toIndex);
            listlist.add(listTmp);
            fromIndex += MAXINCLAUSELENGTH;

        } while (toIndex < keys.length);

        return listlist;
    }
}
