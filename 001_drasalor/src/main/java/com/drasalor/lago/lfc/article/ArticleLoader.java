/*
 * Reads article keys and article rows through the SQLAccess given at construction, looking them up
 * by article key, by element via the aez link table, or by category. Single lookups bind values to
 * placeholders. The bulk lookups inline keys into IN lists built by SqlTools or InClauseCreator.
 * fetchArtDataMap can also be used on its own after a select whose first column is the element key
 * and whose remaining columns form an ArtData.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ArticleLoader {

// ----------------------------- Attributes ------------------------------
    private SQLAccess sqlAcc;

    /**
     * Joins art to aez on both article and variant key, so every article variant linked to any
     * variant of the element is returned, unordered.
     */
    @JUnitSQL(params = {"%A=*", ":1i=12"})
    private static final String SELECT_ALLVARIANTS_ELEMENT_ARTICLES =
        "SELECT %A FROM art, aez "
            + "WHERE artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND aezprokeyi = :1";

    /**
     * Like the query above but limited to one element variant and ordered by aeznums.
     */
    @JUnitSQL(params = {"%A=*", ":1i=12", ":2i=23"})
    private static final String SELECT_ELEMENT_ARTICLES =
            "SELECT %A FROM art, aez "
                + "WHERE artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND aezprokeyi = :1 "
                + "AND aezkavkeyi = :2 ORDER BY aeznums";

    public static final int listLimit = 10000;
    
    /**
     * <PROKEYS> is replaced by a list of (prokeyi, prokavkeyi) pairs such as ((1,1),(1,2)), so
     * each element variant pulls in only its own linked article variants.
     */
    @JUnitSQL(params = {"%A=*", "%T=art", "<PROKEYS>=((1,1),(1,2),(1,3))"})
    private static final String SELECT_BY_ELEMENT_VARIANTS = "SELECT %A FROM %T WHERE ( artkeyi, artkavkeyi ) IN (\n" +
            "SELECT /* + INDEX(aez pk_aez) */  aezartkeyi, aezkavkeyi FROM aez " +
            "WHERE ( aezprokeyi, aezkavkeyi ) IN <PROKEYS> )";
    
    /**
     * Variant-free form: <PROKEYS> is a plain key list such as (1,2,3), matching aez rows of any
     * variant.
     */
    @JUnitSQL(params = {"%A=*", "%T=art", "<PROKEYS>=(1,2,3)"})
    private static final String SELECT_BY_ELEMENTS = "SELECT %A FROM %T WHERE ( artkeyi, artkavkeyi ) IN (\n" +
            "SELECT /* + INDEX(aez pk_aez) */  aezartkeyi, aezkavkeyi FROM aez " +
            "WHERE aezprokeyi IN <PROKEYS> )";

    public ArticleLoader(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public ArtKeyObj[] getAllArticleVariants(int artkeyi) throws ComoException {
        return getAllArticleVariants(artkeyi, null);
    }

    /**
     * Builds one key per stored variant of artkeyi, copying artkeyi from the argument and reading
     * the variant from column 0. With katKey, only variants of that category qualify. An empty
     * array results when nothing matches.
     */
    public ArtKeyObj[] getAllArticleVariants(int artkeyi, KatKeyObj katKey) throws ComoException {

        final String command = "SELECT artkavkeyi FROM art " +
            " WHERE artkeyi = :1 " +
            (katKey != null ? " AND artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )" : "");

        sqlAcc.compile(command);

        sqlAcc.bind(0, artkeyi);
        // Bind index 0 serves :1 throughout this code, so the category placeholder :2 is bound at
        // index 1.
        if (katKey != null) {
            sqlAcc.bind(1, katKey.getKatkeyi());
        }

        sqlAcc.execute();

        final List<ArtKeyObj> articles = new ArrayList<ArtKeyObj>();

        ArtKeyObj art;

        while (sqlAcc.fetch()) {
            art = new ArtKeyObj();

            art.setArtkeyi(artkeyi);
            art.setArtkavkeyi(sqlAcc.getLongValue(0));

            articles.add(art);
        }

        return articles.toArray(new ArtKeyObj[articles.size()]);
    }

    /**
     * Reads the articles of all variants of an element.
     */
    public List<ArtData> getArticlesOfElement(int elementKey) throws ComoException {
        Query<ArtData> query = new Query<ArtData>(SELECT_ALLVARIANTS_ELEMENT_ARTICLES, ArtData.class, this.sqlAcc);
        query.bind(0, elementKey);
        return query.list();
    }
    
    /**
     * Reads the articles of the given elements; element keys without variant (kavkeyi 0) select all variants.
     */
    public <T extends AbstractDataSet> List<T> getArticlesOfElements(Class<T> cls, ProKeyObj[] elementKeys, String extraFilter) throws ComoException {
        List<T> result = new ArrayList<T>();

        // Keys with prokavkeyi > 0 go to the pair query and keys with 0 go to the element query. A
        // negative prokavkeyi matches neither filter and is dropped. Example: (5,0) and (6,2) give
        // one pair run with (6,2) and one element run with 5.
        List<ProKeyObj> localProKeys = Arrays.stream(elementKeys).filter(proKey -> proKey.getProkavkeyi() > 0).toList();
        if (!localProKeys.isEmpty()) {
            String[] proInClauses = SqlTools.getInClauses(localProKeys.toArray(ProKeyObj[]::new), new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
            // Results of both runs are appended without removing duplicates, so an article reached
            // through both lists appears twice.
            result.addAll(getWithExtraFilter(cls, SELECT_BY_ELEMENT_VARIANTS, extraFilter, sqlAcc, proInClauses));
        }

        List<Integer> globalProKeys = Arrays.stream(elementKeys)
                .filter(proKey -> proKey.getProkavkeyi() == 0)
                .map(ProKeyObj::getProkeyi)
                .toList();
        if (!globalProKeys.isEmpty()) {
            String[] proInClauses = SqlTools.getInClauses(globalProKeys, new SqlTools.IntegerDescriptor());
            result.addAll(getWithExtraFilter(cls, SELECT_BY_ELEMENTS, extraFilter, sqlAcc, proInClauses));
        }

        return result;
    }

    private static <T extends AbstractDataSet> List<T> getWithExtraFilter(
        Class<T> cls,
        String template,
        String extraFilter,
        SQLAccess sqlAcc, 
        String[] proInClauses) throws ComoException {

        // Runs one statement for each clause string SqlTools returned and concatenates the rows in
        // that order. No values are bound, because the keys are already inlined.
        List<T> result = new ArrayList<>();
        for (String proInClause : proInClauses) {
            String sqlCmd = template.replace("<PROKEYS>", proInClause);
            if (!StringTools.isEmpty(extraFilter)) {
                // extraFilter is appended with no separator after the closing parenthesis, so it
                // must bring its own leading space and connector, for example " AND artkavkeyi =
                // 3".
                sqlCmd = sqlCmd + extraFilter;
            }
            final Query<T> query = new Query<T>(sqlCmd, cls, sqlAcc);
            result.addAll(query.list());
        }
        return result;
    }

    public List<ArtData> getArticlesOfElement(ProKeyObj elementKey) throws ComoException {
        Query<ArtData> query = new Query<ArtData>(SELECT_ELEMENT_ARTICLES, ArtData.class, this.sqlAcc);
        query.bind(0, elementKey.getProkeyi());
        query.bind(1, elementKey.getProkavkeyi());
        return query.list();
    }

    /**
     * Reads all articles of a List<Integer> (aezprokeyi) - Uses the fetchArtDataMap
     * @return Map<Integer, List<ArtData>> 
     *         e.g. 10000, [(10000, 42), (10001, 11520)]
     */
    public Map<Integer, List<ArtData>> getArticlesOfElementBulk(List<Integer> rowKeys) throws ComoException {
        // An empty key list returns a new empty map without touching the database.
        if (rowKeys.isEmpty()) {
            return new HashMap<Integer, List<ArtData>>();
        }
        final InClauseCreator inClause = new InClauseCreator("aezprokeyi");
        for (Integer proKey : rowKeys) {
            inClause.addkey(proKey);
        }

        // Aufbau eines map -> List<ArtData>
        // Select mit 2 prefetches
        // fetch aus der Query
        
        StringBuilder stmt = new StringBuilder("SELECT aezprokeyi, %A FROM art"
                + " LEFT JOIN aez ON artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi ");

        if (!rowKeys.isEmpty()) {
            stmt.append(" WHERE ");
            stmt.append(inClause);
            stmt.append(" ORDER BY aezprokeyi ");
        }

        // Column 0 of the result is aezprokeyi, followed by the ArtData columns from %A. This is
        // the layout fetchArtDataMap reads.
        final String parsedCmd = DataHandler.parseSQL(new ArtData(), stmt.toString(), null, null, false);
        
        this.sqlAcc.compile(parsedCmd);
        
        this.sqlAcc.execute();
        final Map<Integer, List<ArtData>> map = fetchArtDataMap(sqlAcc);
        return map;
    }
    

    
    /** 
     * fetch result of SQL SELECT with 2 prefetches out of sqlAcc
     * 
     * return with ArtData as values 
     * 
     * @return Map<Integer, List<ArtData>>  
     *          e.g. 10000, [(10000, 42), (10001, 11520)]
     */
    public static Map<Integer, List<ArtData>> fetchArtDataMap(SQLAccess sqlAcc) throws ComoException {
        Map<Integer, List<ArtData>> map = new HashMap<Integer, List<ArtData>>();
        
        // Rows pass through a HashSet, so pairs equal by their equals are kept once and the
        // query's ORDER BY is lost. Example: rows (10000,A), (10000,B), (10001,C) give
        // {10000=[A,B] in any order, 10001=[C]}.
        Set<Pair<Integer, ArtData>> pairs = new HashSet<Pair<Integer, ArtData>>();
        while(sqlAcc.fetch()) {
            Integer prokey = (Integer) sqlAcc.getLongValue(0);
            ArtData artdata = new ArtData ();
            // ArtData columns start at index 1, after the element key.
            DataHandler.getRow(artdata, sqlAcc, 1);
            Pair<Integer,ArtData> pair = new Pair<Integer,ArtData>(prokey, artdata);
            pairs.add(pair);
        }        
        // The map holds only keys that produced rows; an empty result gives an empty map.
        map = pairs.stream().collect(Collectors.groupingBy(
                Pair::getFirst,
                Collectors.mapping(Pair::getSecond, Collectors.toList())));

        return map;
    }

    /**
     * Loads full rows for all variants of the given base keys in one statement, with the keys
     * inlined into an artkeyi IN clause. Without katKey the rows are ordered by artkeyi, then
     * artkavkeyi. With katKey only variants of that category are kept, and no ORDER BY is added.
     */
    public Collection<ArtData> getAllArticleVariants(Collection<Integer> articleBaseKeys, KatKeyObj katKey) throws ComoException {

        final InClauseCreator inClause = new InClauseCreator("artkeyi");
        for (Integer artBaseKey : articleBaseKeys) {
            inClause.addkey(artBaseKey);
        }

        final Query<ArtData> query = new Query<ArtData>("SELECT %A FROM %T" +
                " WHERE " + inClause.getClause() +
                (katKey != null ? " AND artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )"
                    : " ORDER BY artkeyi, artkavkeyi"), ArtData.class, this.sqlAcc);

        if (katKey != null) {
            // Index 1 binds the :2 placeholder, the only bound value in this statement.
            query.bind(1, katKey.getKatkeyi());
        }

        return query.list();
    }
}
