package com.drasalor.lago.lfc.articleassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.filter.AezFilterSQL;
import com.drasalor.lago.lfc.filter.ArraySplitter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads Article Assignments.
 */
public class ArticleAssignmentLoader {

  /** The {@link SQLAccess} in use */
  private final SQLAccess sqlAcc;

  /**
   * Public constructor.
   * 
   * @param sqlAcc
   *          A SQLAccess. Non-null.
   */
  public ArticleAssignmentLoader(final SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  /**
   * Fetches all Assignment-Data from the current {@link #sqlAcc}.
   * 
   * @return A list containing all ArticleAssignments.
   * @throws ComoException
   *           If an error occurs.
   */
  private List<AezData> fetchAssignments() throws ComoException {
    // Reads the result set left open by the caller's last execute(), so it must be called right
    // after one. Each row becomes a new AezData; an empty result gives an empty list.
    final List<AezData> aezKeys = new ArrayList<>();
    while (this.sqlAcc.fetch()) {
      final AezData aezData = new AezData();
      DataHandler.getRow(aezData, this.sqlAcc, 0);
      aezKeys.add(aezData);
    }
    return aezKeys;
  }


  /**
   * Retrieves a list of article assignments for a given element key, ordered by number.
   * 
   * @param elementKey
   *          The key of the element. Non-null.
   * @return The article assignments of the key.
   * @throws ComoException
   *           If an exception occurs during the load.
   */
  public List<AezData> getAssignments(final ProKeyObj elementKey) throws ComoException {
    SafeGuard.isTrue(elementKey != null, "Element key must not be null.");
    // Both parts of the element key are bound, so only assignments of that exact element variant
    // are returned, ordered by aeznums.
    this.sqlAcc.compile(DataHandler.parseSQL(new AezData(),
        "SELECT %A FROM %T WHERE aezprokeyi = :1 AND aezkavkeyi = :2 ORDER BY aeznums", null, null, true, -1));
    this.sqlAcc.bind(0, elementKey.getProkeyi());
    this.sqlAcc.bind(1, elementKey.getProkavkeyi());
    this.sqlAcc.execute();
    return fetchAssignments();
  }

  /**
   * Retrieves the assignment keys for the given elements keys. The keys are returned in an undetermined order.
   * 
   * @param elementKeys
   *          The keys of the elements. Non-null
   * @return An array of keys. If there are no elements for the element keys, an array has length zero is returned.
   * @throws ComoException
   *           If an exception occurs during the load.
   */
  public AezKeyObj[] getAssignmentKeys(final ProKeyObj[] elementKeys) throws ComoException {
    SafeGuard.isTrue(elementKeys != null, "Element keys must not be null.");

    // If there are no keys, also no assignments are available.
    if (0 == elementKeys.length) {
      return new AezKeyObj[0];
    }

    // The keys may be split over several IN clauses. Each clause runs as its own query and the
    // rows are appended in clause order, which is why the overall order is undetermined.
    final String[] inClauses = SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));

    final String baseCmd =
        "SELECT aezprokeyi,aezkavkeyi, aezartkeyi FROM aez WHERE (aezprokeyi,aezkavkeyi) IN $IN$";
    final List<AezKeyObj> keys = new ArrayList<>();
    for (int i = 0; i < inClauses.length; i++) {
      final String cmd = StringTools.searchAndReplace(baseCmd, "$IN$", inClauses[i]);
      this.sqlAcc.compile(cmd);
      this.sqlAcc.execute();
      while (this.sqlAcc.fetch()) {
        // Values are read by column position in SELECT order: aezprokeyi, aezkavkeyi, aezartkeyi.
        keys.add(new AezKeyObj(this.sqlAcc.getLongValue(0), this.sqlAcc.getLongValue(1), this.sqlAcc.getLongValue(2)));
      }
    }
    return keys.toArray(new AezKeyObj[keys.size()]);
  }

  /**
   * @param articleKey
   *          The key of the article. Non-null.
   * @return Assignments by article
   * @throws ComoException
   *           If an error occurs.
   */
  public List<AezData> getAssignments(final ArtKeyObj articleKey) throws ComoException {
    SafeGuard.isTrue(articleKey != null, "Article key must not be null.");
    this.sqlAcc.compile(DataHandler.parseSQL(new AezData(),
        "SELECT %A FROM %T WHERE aezartkeyi = :1 AND aezkavkeyi = :2 ORDER BY aeznums", null, null, true, -1));
    this.sqlAcc.bind(0, articleKey.getArtkeyi());
    this.sqlAcc.bind(1, articleKey.getArtkavkeyi());
    this.sqlAcc.execute();
    return fetchAssignments();
  }

  public AezData[] getAssignments(final ArtKeyObj[] articleKeys) throws ComoException {
    return getAssignments(articleKeys, -1);
  }

  /**
   * Returns all assignments for the given article-keys. The given keys must have a valid base-key and a valid
   * variant-key.
   * 
   * @param articleKeys
   *          The keys of the articles. Non-null.
   * @param orderByFieldIndex
   *          the field-index to order by (see static fields) or -1 for no ordering (more efficient)
   * @return An array containing all assignments for the given keys. If there are no assignments, the array has no
   *         elements.
   * @throws ComoException
   *           If an error occurs.
   */
  public AezData[] getAssignments(final ArtKeyObj[] articleKeys, int orderByFieldIndex) throws ComoException {
    String orderBy = "";
    // Any value of -1 or below means no ORDER BY. The ordering applies within each IN-clause query
    // only. With several clauses the combined array is ordered per chunk, not overall.
    if (orderByFieldIndex > -1) {
      orderBy = " ORDER BY " + AezData.getAezFieldName(orderByFieldIndex);
    }

    String[] inClauses = SqlTools.getInClauses(articleKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
    boolean loadByBaseKey = false;
    Map<Integer, Set<Integer>> kavLookUp = Collections.emptyMap();
    // Only tried when the full keys need more than one IN clause. For keys (10,1), (10,2) and
    // (11,1), kavLookUp becomes {10:{1,2}, 11:{1}}. That gives two base keys to list instead of
    // three key pairs.
    if (inClauses.length > 1) {
      // If loading with all base-keys leads to less required IN-clauses than using IN with the complete keys, we have
      // to sort out the correct variant-keys later.
      // Therefore, remember keys assigned by base-key.
      kavLookUp = new HashMap<Integer, Set<Integer>>();
      for (ArtKeyObj artKey : articleKeys) {
        Set<Integer> kavKeys = kavLookUp.get(artKey.getArtkeyi());
        if (kavKeys == null) {
          kavKeys = new HashSet<Integer>();
          kavLookUp.put(artKey.getArtkeyi(), kavKeys);
        }
        kavKeys.add(artKey.getArtkavkeyi());
      }

      Integer[] artKeyArr = kavLookUp.keySet().toArray(new Integer[kavLookUp.size()]);
      String[] inClauses2 = SqlTools.getInClauses(artKeyArr);
      // Switches only if strictly fewer queries result. Otherwise the exact pair clauses are kept
      // and kavLookUp stays unused.
      if (inClauses2.length < inClauses.length) {
        loadByBaseKey = true;
        inClauses = inClauses2;
      }
    }

    final List<AezData> list = new ArrayList<AezData>();
    for (String inClause : inClauses) {
      if (loadByBaseKey) {
        Query<AezData> query = new Query<>("SELECT %A FROM aez WHERE aezartkeyi IN " + inClause + orderBy,
            AezData.class, this.sqlAcc);
        for (AezData aezData : query.list()) {
          // Every returned aezartkeyi comes from an IN list built from kavLookUp's keys, so the
          // lookup finds a set. Rows whose variant was not requested for that article are dropped
          // here.
          Set<Integer> kavKeys = kavLookUp.get(aezData.getAezartkeyi());
          if (kavKeys.contains(aezData.getAezkavkeyi())) {
            list.add(aezData);
          }
        }
      } else {
        this.sqlAcc.compile(DataHandler.parseSQL(new AezData(),
            "SELECT %A FROM aez WHERE ( aezartkeyi, aezkavkeyi ) IN " + inClause + orderBy, null, null, false));
        this.sqlAcc.execute();
        while (this.sqlAcc.fetch()) {
          final AezData aez = new AezData();
          DataHandler.getRow(aez, this.sqlAcc, 0);
          list.add(aez);
        }
      }
    }
    return list.toArray(new AezData[list.size()]);
  }

  /**
   * Returns a single assignment denoted by the passed key.
   * 
   * @param aezKey
   *          The key of the article-assignment to load. Non-null.
   * @return Returns the assignment keyed by the passed <em>aezKey</em> parameter, or <strong>null</strong>, if not found.
   * @throws ComoException
   *           If an error occurs.
   */
  public AezData get(final AezKeyObj aezKey) throws ComoException {
    // Only the three key fields are set. selRow fills the rest when a row matches. A null aezKey
    // fails on the first getter, because there is no guard here.
    final AezData aezData = new AezData();
    aezData.setAezartkeyi(aezKey.getAezartkeyi());
    aezData.setAezkavkeyi(aezKey.getAezkavkeyi());
    aezData.setAezprokeyi(aezKey.getAezprokeyi());

    final boolean gotData = DataHandler.selRow(aezData, this.sqlAcc);
    return gotData ? aezData : null;
  }

  /**
   * Loads article-assignments by element-base and variant key
   * 
   * @param baseElementKeys
   *          The element-base keys to load assignments for. Non-null.
   * @param variantKeys
   *          The variant-keys to load assignments for. Non-null.
   * @return All assignments that refer to any variant-keys and any element-base keys. Might be empty.
   * @throws ComoException
   *           If an error occurs.
   */
  public List<AezData> getAssignments(final int[] baseElementKeys, final KavKeyObj[] variantKeys)
      throws ComoException {
    // Runs one query per pair of variant clause and element clause. For example, 2 variant clauses
    // and 3 element clauses give 6 queries. Any listed base key is matched with any listed
    // variant, not as given pairs.
    final String[] elementInClauses = SqlTools.getInClauses(baseElementKeys);
    final String[] variantInClauses =
        SqlTools.getInClauses(variantKeys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));

    final String baseCmd =
        DataHandler.parseSQL(new AezData(),
            "SELECT %A FROM %T WHERE aezkavkeyi IN $KAV$ AND aezprokeyi IN $PRO$", null, null, false);
    final List<AezData> assignments = new ArrayList<AezData>();
    for (int i = 0; i < variantInClauses.length; i++) {
      final String cmd0 = StringTools.searchAndReplace(baseCmd, "$KAV$", variantInClauses[i]);
      for (int j = 0; j < elementInClauses.length; j++) {
        final String cmd = StringTools.searchAndReplace(cmd0, "$PRO$", elementInClauses[j]);
        this.sqlAcc.compile(cmd);
        this.sqlAcc.execute();

        final List<AezData> data = fetchAssignments();
        assignments.addAll(data);
      }

    }
    return assignments;
  }

  /**
   * Loads all article-assignments for the given element-keys.
   * 
   * @param elementKeys
   *          An array of element-keys. The complete array must have non-null element-keys.
   * @return All article-assignments for the given element-keys.
   * @throws ComoException
   *           If an error occurs.
   */
  public List<AezData> getAssignments(final ProKeyObj[] elementKeys) throws ComoException {
    // Like getAssignmentKeys, but loads full rows. Results are appended per IN clause with no
    // overall ordering.
    final String[] inClauses = SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));

    final String baseCmd =
        DataHandler.parseSQL(new AezData(), "SELECT %A FROM %T WHERE (aezprokeyi,aezkavkeyi) IN $PRO$", null, null,
            false);
    final List<AezData> assignments = new ArrayList<AezData>();
    for (int i = 0; i < inClauses.length; i++) {
      final String cmd = StringTools.searchAndReplace(baseCmd, "$PRO$", inClauses[i]);
      this.sqlAcc.compile(cmd);
      this.sqlAcc.execute();
      final List<AezData> data = fetchAssignments();
      assignments.addAll(data);
    }
    return assignments;
  }

  /**
   * Loads all article-assignments for elements with pro-base-keyi and arbitrary kavkeyi
   * 
   * @param elementKeys
   *          A list with pro-base-keyi.
   * @return the assignments for the elements with pro-base-keyi of the given list.
   * @throws ComoException
   *           If an error occurs.
   */
  public List<AezData> getAssignmentsBulk(final List<Integer> elementKeys) throws ComoException {
    if (elementKeys.isEmpty()) {
      return new ArrayList<AezData>();
    }

    InClauseCreator inClause = new InClauseCreator("aezprokeyi");
    for (Integer proKey : elementKeys)
      inClause.addkey(proKey);

    StringBuilder stmt = new StringBuilder("SELECT %A FROM aez WHERE ");
    if (!elementKeys.isEmpty()) {
      stmt.append(inClause);
      stmt.append(" ORDER BY aezprokeyi ");
    }
    String parsedCmd = DataHandler.parseSQL(new AezData(), stmt.toString(), null, null, false);

    this.sqlAcc.compile(parsedCmd);
    this.sqlAcc.execute();
    return fetchAssignments();
  }

  /**
   * Loads all article-assignments with the given element keys
   * 
   * @param prokeys
   *          The element keys to load assignments for.
   * @param hideDeleted
   *          {@code true} if assignments for deleted elements must not be loaded.
   * @return List containing all assignments for the given element keys.
   * @throws ComoException
   *           If an error occurs.
   */
  public List<AezData> getAssignments(final ProKeyObj[] prokeys, final boolean hideDeleted) throws ComoException {
    // The keys are split into chunks. Each chunk gets its own generated statement, and the results
    // are appended in chunk order.
    List<List<ProKeyObj>> listlist = ArraySplitter.splitKeyArray(prokeys);

    final List<AezData> assignments = new ArrayList<AezData>();
    AezFilterSQL sqlGen =
        new AezFilterSQL(WhereClauseGenerator.isOracle(this.sqlAcc), this.sqlAcc.getDb().getUpperFunc());
    for (int i = 0; i < listlist.size(); i++) {
      List<ProKeyObj> templist = listlist.get(i);
      String sql =
          sqlGen.getSQLString_A(templist.toArray(new ProKeyObj[templist.size()]), null, hideDeleted, null);
      sql = DataHandler.parseSQL(new AezData(), sql, null, null, false);
      this.sqlAcc.compile(sql);
      this.sqlAcc.execute();
      List<AezData> data = fetchAssignments();
      assignments.addAll(data);
    }

    return assignments;
  }

  /**
   * Loads all article-assignments for all elements of the given variant within the given page range
   * 
   * @param pageRange
   *          The pages to load assignments for.
   * @param variant
   *          A version key denoting the variant to load assignments for.
   * @param onlyForActiveElements
   *          {@code true} if assignments for deleted elements must not be loaded.
   * @return List containing all assignments for all elements of the given variant within the given page range.
   * @throws ComoException
   *           If an error occurs.
   */
  public List<AezData> getArticleAssignments(final PageRange pageRange, final KavKeyObj variant,
      final boolean onlyForActiveElements) throws ComoException {
    // Selects elements whose page span overlaps the range. For range 5..8, an element on pages
    // 3..6 matches (3 <= 8 and 6 >= 5), and one on pages 9..10 does not.
    String sql =
        "SELECT %A FROM aez, pro WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND prokavkeyi = :1 AND " +
            "prosnei <= :2 AND prosnli >= :3";
    if (onlyForActiveElements) {
      sql += " AND prodels =:4";
    }

    sql = DataHandler.parseSQL(new AezData(), sql, null, null, false);

    this.sqlAcc.compile(sql);
    this.sqlAcc.bind(0, variant.getKavkeyi());
    // Bind indices are zero-based for :1..:n. So :2 takes the last page and :3 the first page,
    // which the overlap test needs.
    this.sqlAcc.bind(1, pageRange.getLastPage());
    this.sqlAcc.bind(2, pageRange.getFirstPage());
    // :4 exists only when the deletion filter was appended, so it must be bound under the same
    // condition.
    if (onlyForActiveElements) {
      this.sqlAcc.bind(3, ElementDeletionStatusEnum.Active.value);
    }
    this.sqlAcc.execute();

    return fetchAssignments();
  }

  /**
   * Retrieves all article assignments for the given element-base-keys.
   * 
   * @param elementBaseKeys
   *          The element-base-keys to retrieve the AEZ data for.
   * @return The AEZ-Data for the element base keys.
   * @throws ComoException
   *           If an error occurs.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public Collection<AezData> getAssignments(final Set<Integer> elementBaseKeys) throws ComoException {
    InClauseCreator inClause = new InClauseCreator("aezprokeyi");
    for (Integer proBaseKey : elementBaseKeys)
      inClause.addkey(proBaseKey);
    final Query<AezData> query = new Query("SELECT %A FROM %T WHERE " + inClause.getClause(), AezData.class,
        this.sqlAcc);
    return query.list();
  }
}
