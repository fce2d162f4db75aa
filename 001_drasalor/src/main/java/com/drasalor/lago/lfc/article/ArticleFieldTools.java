package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

/**
 * Bulk checks and updates on ART rows of one catalog type. fieldName is put into the SQL text, not
 * bound, so it must name an ART column.
 */
public class ArticleFieldTools
{
    private final static String IS_SORT_NUMBER_FREE =
            "SELECT COUNT( * ) FROM ART WHERE artktykeyi = :1 AND {0} = :2";
    /**
     * Every changed row has artvnrs raised by one.
     */
    private final static String CLEAR_STRING_FIELD_FOR_ALL_ARTICLES_SQL =
            "UPDATE ART SET {0} = NULL, artvnrs = artvnrs + 1 WHERE artktykeyi = :1 AND {0} IS NOT NULL";
    private final static String INCREASE_FIELD_FOR_ALL_ARTICLES_FROM =
            "UPDATE ART SET {0} = {0} + :1, artvnrs = artvnrs + 1 WHERE artktykeyi = :2 AND {0} IS NOT NULL AND {0} >= :3";
    private final static String IS_FIELD_SET_ON_LEAST_ONE_ARTICLE_SQL =
            "SELECT COUNT( * ) FROM ART WHERE artktykeyi = :1 AND {0} IS NOT NULL";

    private SQLAccess sqlAcc = null;

    public ArticleFieldTools(final SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Checks if the sort number <code>sortNumber</code> is free for a given catalog type <code>ktyKey</code>.
     * 
     * @param ktyKey The catalog which should be checked against.
     * @param fieldName the name of the field
     * @param sortNumber The number the absence should be tested for.
     * @return If <code>true</code> the sort number is free otherwise not.
     * @throws ComoException
     */
    public boolean isSortNumberFree(final KtyKeyObj ktyKey, final String fieldName, final int sortNumber)
            throws ComoException
    {
        this.sqlAcc.compile(CMMessageFormat.format(IS_SORT_NUMBER_FREE, new Object[]{fieldName}));
        this.sqlAcc.bind(0, ktyKey.getKtykeyi());
        this.sqlAcc.bind(1, sortNumber);
        this.sqlAcc.execute();

        // Stays -1 if no row is fetched, and then the method returns false.
        long value = -1;

        if (this.sqlAcc.fetch())
        {
            value = this.sqlAcc.getLongValue(0);
        }

        return 0 == value;
    }

    /**
     * Clears the string field <code>fieldName</code> for the catalog type <code>ktyKey</code>.
     * 
     * @param ktyKey The catalog type in which the field should be cleared.
     * @param fieldName the string field which should be cleared.
     * @return an array of {@link ArtKeyObj} for all matched articles.
     * @throws ComoException
     */
    public ArtKeyObj[] clearStringFieldForAllArticles(final KtyKeyObj ktyKey, final String fieldName)
            throws ComoException
    {
        // Keys are selected before the update, so the result lists the rows that had a value
        // before clearing.
        final Query<ArtKeyObj> query = new Query<>(CMMessageFormat.format(
                "SELECT %A FROM %T WHERE artktykeyi = :1 AND {0} IS NOT NULL", new Object[]{fieldName}),
                ArtKeyObj.class, this.sqlAcc);

        query.bind(0, ktyKey.getKtykeyi());

        final List<ArtKeyObj> result = query.list();

        this.sqlAcc.compile(CMMessageFormat.format(CLEAR_STRING_FIELD_FOR_ALL_ARTICLES_SQL, new Object[]{fieldName}));
        this.sqlAcc.bind(0, ktyKey.getKtykeyi());
        this.sqlAcc.execute();

        return result.toArray(new ArtKeyObj[0]);
    }

    /**
     * Increases the field <code>fieldName</code> by <code>increaseValue</code> for all articles of the catalog type
     * <code>ktyKey</code> whose value in the field is greater or equal <code>beginValue</code>.
     * 
     * @param ktyKey The catalog type in which the field should be increased.
     * @param beginValue The value which is the minimum to be increased.
     * @param increaseValue The amount added to the field.
     * @param fieldName the name of the field to increase.
     * @return an array of {@link ArtKeyObj} for all matched articles.
     * @throws ComoException
     */
    public ArtKeyObj[] increaseFieldForAllArticlesFrom(final KtyKeyObj ktyKey, final int beginValue,
            final int increaseValue, final String fieldName)
            throws ComoException
    {
        // Selected before the update because afterwards the >= condition matches a different set.
        // Example: beginValue 5, increaseValue 2 turns values 5 and 7 into 7 and 9; the keys
        // returned are those that held 5 and 7. NULL values and values below beginValue are left
        // unchanged.
        final Query<ArtKeyObj> query = new Query<>(CMMessageFormat.format(
                "SELECT %A FROM %T WHERE artktykeyi = :1 AND {0} IS NOT NULL AND {0} >= :2", new Object[]{fieldName}),
                ArtKeyObj.class, this.sqlAcc);

        query.bind(0, ktyKey.getKtykeyi());
        query.bind(1, beginValue);

        final List<ArtKeyObj> result = query.list();

        this.sqlAcc.compile(CMMessageFormat.format(INCREASE_FIELD_FOR_ALL_ARTICLES_FROM, new Object[]{fieldName}));
        this.sqlAcc.bind(0, increaseValue);
        this.sqlAcc.bind(1, ktyKey.getKtykeyi());
        this.sqlAcc.bind(2, beginValue);
        this.sqlAcc.execute();

        return result.toArray(new ArtKeyObj[0]);
    }

    /**
     * Checks if any article in the given catalog type <code>ktyKey</code> has set the field <code>fieldName</code>.
     * 
     * @param ktyKey The catalog type in which to be checked.
     * @param fieldName the name of the field which should be set.
     * @return <code>true</code> if there is article in the catalog with the field set, otherwise <code>false</code>.
     * @throws ComoException
     */
    public boolean isFieldSetOnAtLeastOneArticle(final KtyKeyObj ktyKey, final String fieldName) throws ComoException
    {
        // Returns true when at least one article of the catalog type has a non-null value in
        // fieldName.
        this.sqlAcc.compile(CMMessageFormat.format(IS_FIELD_SET_ON_LEAST_ONE_ARTICLE_SQL, new Object[]{fieldName}));
        this.sqlAcc.bind(0, ktyKey.getKtykeyi());
        this.sqlAcc.execute();

        long value = -1;

        if (this.sqlAcc.fetch())
        {
            value = this.sqlAcc.getLongValue(0);
        }

        return 0 < value;
    }
}
