/*
 * Inserts, updates and deletes the rows of one property for an article in the afl table, across a
 * field scope, and can preview which articles or variants such a call would touch. Variant scope
 * uses commands from DataHandler.getCommand. Other scopes extend the write to more variants of the
 * article: by catalog where a statement carries $kat$, by a variant selection where it carries
 * $selkav$, and, with pool-key scoping, to every article sharing the pool code. Multi-variant
 * scopes become one recursive call per menu value. When rows change, PropertyMatcher relations and
 * generic-tag attributes are updated, and write statistics collect in this object.
 */
package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.database.ISqlErrorLogHandler;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.generictag.GenericTagArticleSettings;
import com.drasalor.lago.lfc.generictag.GtaAttributeData;
import com.drasalor.lago.lfc.generictag.GtaAttributeExtractor;
import com.drasalor.lago.lfc.generictag.GtaAttributeWriter;
import com.drasalor.lago.lfc.generictag.GtaWriteStatistics;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.scope.VariantizedMenuTool;
import com.drasalor.lago.lfc.stdimport.StandardImport;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.resources.enums.ArticlePropertyId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Built SQL is cached per instance and never rebuilt. Later changes to the AflData layout, the
 * catalog value or the pool-key setting therefore do not reach commands that are already cached.
 */
public class PropertyExistenceScope extends AbstractScope
{
  /**
   * Statement heads that put optimizer hint comments in front of each generated query; the rest of
   * each statement is appended after them.
   */
  private static String selArtAnf                  = "SELECT /*+ Ordered INDEX(art pk_art) */ ";
  private static String selArtAnfGlob              = "SELECT /*+ Ordered INDEX(art pk_art) INDEX(kav pk_kav) INDEX(kat pk_kat) */ ";
  private static String selAflAnf                  = "SELECT /*+ Ordered INDEX(afl pk_afl) */ ";
  private static String delAflAnf                  = "DELETE /*+ Ordered INDEX(afl pk_afl) */ ";

  /**
   * Matches every article/variant pair whose artpolc equals that of the article bound at :1 and
   * :2. Null or empty pool codes are excluded, so for an article without a pool code the subquery
   * is empty and nothing matches. Example: if articles 10 and 11 both carry pool code P, binding
   * article 10 also reaches the rows of article 11.
   */
  private static final String selPoolArticle = "( aflartkeyi, aflkavkeyi ) IN ( "
                                             + "SELECT a1.artkeyi, a1.artkavkeyi FROM art a1 WHERE a1.artpolc IN ( SELECT a2.artpolc FROM art a2 WHERE a2.artkeyi = :1 AND a2.artkavkeyi = :2 AND a2.artpolc IS NOT NULL AND LENGTH( a2.artpolc ) > 0 ) ) ";
  /**
   * Global update filter: all rows of article :1 for property :2 whose variant belongs to a
   * catalog whose katspes is in the $kat$ list. For global scope bindKey binds exactly these two
   * values: article, then property.
   */
  private static String updateGlob                 = " WHERE aflartkeyi = :1 AND aflftykeyi = :2 AND aflkavkeyi IN ( "
                                                   + " SELECT kavkeyi FROM kav, kat WHERE katkeyi = kavkatkeyi AND katspes IN ( $kat$ ) )";
  /**
   * Uses :3 for the property because :1 and :2 are taken by the pool subquery. Callers therefore
   * bind this form the way a variant key is bound (article, variant, property).
   */
  private static String updateGlobPoolKey          = " WHERE " + selPoolArticle + " AND aflftykeyi = :3 AND aflkavkeyi IN ( "
                                                   + " SELECT kavkeyi FROM kav, kat WHERE katkeyi = kavkatkeyi AND katspes IN ( $kat$ ) )";
  /**
   * The placeholders :1 and :3 line up with the article and property, the first and third values
   * bindKey binds for non-global scopes.
   */
  private static String updateKavSel               = " WHERE aflartkeyi = :1 AND aflftykeyi = :3 AND aflkavkeyi IN ( $selkav$ )";
  private static String updateKavSelPoolKey        = " WHERE " + selPoolArticle + " AND aflftykeyi = :3 AND aflkavkeyi IN ( $selkav$ )";

  /**
   * Selects one art row per variant of article :1 within the configured catalogs. NOT EXISTS skips
   * variants that already have a row for the property, so a global insert only fills the gaps.
   */
  private static String insertGlob                 = " FROM art, kav, kat "
                                                   + "WHERE artkeyi = :1 AND kavkeyi = artkavkeyi AND katkeyi = kavkatkeyi AND katspes IN ( $kat$ ) "
                                                   + "AND NOT EXISTS ( SELECT 1 FROM afl WHERE aflartkeyi = art.artkeyi AND aflkavkeyi = art.artkavkeyi AND aflftykeyi = :2 )";
  /**
   * Non-global insert source: the variants of article :1 chosen by the $selkav$ fragment;
   * insNotExist is appended to skip variants that already have the property.
   */
  private static String insertKavSel               = " FROM art WHERE artkeyi = :1 AND artkavkeyi IN ( $selkav$ )";
  private static String insNotExist                = " AND NOT EXISTS ( SELECT 1 FROM afl WHERE aflartkeyi = art.artkeyi AND aflkavkeyi = art.artkavkeyi AND aflftykeyi = :3 )";

  /**
   * No catalog filter: a global delete removes the property from every variant of the article.
   */
  private static String deleteGlob                 = " FROM afl WHERE aflartkeyi = :1 AND aflftykeyi = :2";
  /**
   * Pool-key delete reaching every article that shares the bound article's pool code; the property
   * sits at :3 as in the pool update filter.
   */
  private static String deleteGlobPoolKey          = " FROM afl WHERE " + selPoolArticle + " AND aflftykeyi = :3";
  private static String deleteKavSel               = " FROM afl WHERE aflartkeyi = :1 AND aflftykeyi = :3 AND aflkavkeyi IN ( $selkav$ )";
  private static String deleteKavSelPoolKey        = " FROM afl WHERE " + selPoolArticle + " AND aflftykeyi = :3 AND aflkavkeyi IN ( $selkav$ )";

  private final IMasterDataAccessor                   masterData;

  /**
   * Built once by initInsert. These are the value lists placed after SELECT in INSERT … SELECT:
   * fldSelList for non-global scopes, fldSelGlob for global scope.
   */
  private String                                      fldSelList         = null;
  private String                                      fldSelGlob         = null;
  /**
   * INSERT head parsed from the first AflData seen; it is reused for every later non-variant
   * insert.
   */
  private String                                      insBase            = null;
  /**
   * UPDATE heads built by initUpdate. The Glob forms leave field 1 out for global scope. The
   * PoolKey forms are built with the full field list.
   */
  private String                                      updBase            = null;
  private String          updBasePoolKey     = null;
  private String                                      updBaseGlob        = null;
  private String                                      updBaseGlobPoolKey = null;

  /**
   * Command caches keyed by scope alone. The pool-key choice and catalog list in force at first
   * use stay fixed in each entry.
   */
  private Map<FieldScopeEnum, String>                 updCmdHash;
  private Map<FieldScopeEnum, String>                 insCmdHash;

  /**
   * Accumulates generic-tag write results from every call until clearGtaStatistics resets it.
   */
  private GtaWriteStatistics                          gtaWriteStatistics;

  /**
   * Resolves multi-variant menus: for a property with such a menu it yields key/name pairs that
   * drive the recursive per-variant calls.
   */
  private final VariantizedMenuTool<FtyKeyObj, AflData> variantizedMenuTool;

  /**
   * Optional. When null, skipped control properties are reported only to the application log;
   * handlerName goes with each logged message.
   */
  private StandardImport                              standardImport;
  private String                                      handlerName;

  /**
   * Loaded lazily from PropertyMatcher on first check. A null result stays null and is requested
   * again on the next check.
   */
  private Set<Integer>                                controlProperties;
  private Set<Integer>                                linkedProperties;
  /**
   * Read once in the constructor. If reading the central configuration fails it keeps its default
   * false, which turns every control/linked check into false and disables relation maintenance.
   */
  private boolean                                     isLinksCreationConfigured;

  /**
   * When false, update and updateRows skip any row that PropertyMatcher reports as a control
   * property instead of writing it.
   */
  private boolean updateControlProperty = true;

  /**
   * Creates a new {@code PropertyExistenceScope} object.
   *
   * @param  pScopeSettings  the scope settings
   * @param  pMasterData     the master data accessor
   */
  public PropertyExistenceScope(final ScopeSettings pScopeSettings, final IMasterDataAccessor pMasterData)
  {
    super(pScopeSettings);
    SafeGuard.notNull(pMasterData, "The parameter masterData may not be NULL");
    SafeGuard.notNull(pScopeSettings, "The parameter settings may not be NULL");
    this.masterData = pMasterData;
    updCmdHash = new HashMap<FieldScopeEnum, String>();
    insCmdHash = new HashMap<FieldScopeEnum, String>();
    gtaWriteStatistics = new GtaWriteStatistics();
    // Built from this scope and the master data so menu lookups use the same settings.
    variantizedMenuTool = VariantizedMenuTool.forArticleProperties(this, pMasterData);

    // A configuration read failure is only logged; the object is still created, with link creation
    // off.
    try
    {
      isLinksCreationConfigured = PropertyMatcher.isConfigured(this.masterData.getGlobalCentralConfigAccessor());
    }
    catch (ComoException e)
    {
      Logger.APPLICATION.error("Not able to read central configuration.", e);
    }
  }

  /**
   * Convenience form that derives the scope settings from the master data; it fails with
   * ComoException if those settings cannot be created.
   */
  public PropertyExistenceScope(final IMasterDataAccessor pMasterData) throws ComoException
  {
    this(ScopeSettings.newInstance(pMasterData), pMasterData);
  }

  // private methods ------------------------------------------------------

  private void initInsert(final AflData aflData) throws ComoException
  {
    // Runs only on the first non-variant insert; later calls reuse the lists even if a different
    // AflData arrives.
    if (fldSelList == null)
    {
      String fld, glob, fldList, globList;
      int idx, bidx;
      bidx = 0;
      fldList = "";
      globList = "";
      for (idx = 0; idx < aflData.numFields(); idx++)
      {
        // Field 1 comes from the art row being selected, so each inserted row gets the variant of
        // that row. Example with five fields: fldSelList becomes ":1, artkavkeyi, :3, :4, :5" and
        // fldSelGlob ":1, artkavkeyi, :2, :3, :4". The global list numbers only the bound fields,
        // to match bindAll skipping field 1.
        if (idx == 1)
          // variant key is taken from the selected article
          fld = glob = "artkavkeyi";
        else
        {
          fld = ":" + String.valueOf(idx + 1);
          bidx++;
          glob = ":" + String.valueOf(bidx);
        }
        if (idx > 0)
        {
          fldList += ", ";
          globList += ", ";
        }
        fldList += fld;
        globList += glob;
      }

      fldSelList = fldList;
      fldSelGlob = globList;
      // Only the INSERT head is parsed; the SELECT part is appended per scope in getInsertCommand.
      insBase = DataHandler.parseSQL(aflData, "INSERT INTO %T ( %I ) ", null, null, false);
    }
  }

  private void initUpdate(final AflData aflData) throws ComoException
  {
    String sqlCmd;
    if (updBase == null)
    {
      sqlCmd = "UPDATE %T SET %N";
      // Field 1 is dropped for the global statement to match bindAll, which skips that field for
      // global scope when the pool key is off.
      final int[] fields = IntStream.of(aflData.getFieldList()).filter(field -> field != 1).toArray();
      updBase = DataHandler.parseSQL(aflData, sqlCmd, null, aflData.getKeyList(), false);
      updBaseGlob = DataHandler.parseSQL(aflData, sqlCmd, fields, aflData.getKeyList(), false);
    }
    // Guarded separately from updBase but built from the same AflData. The global pool-key head
    // keeps all fields, because bindAll binds field 1 when pool-key scoping is on.
    if (updBasePoolKey == null)
    {
      sqlCmd = "UPDATE %T SET %N";
      final int[] fields = aflData.getFieldList();
      updBasePoolKey = DataHandler.parseSQL(aflData, sqlCmd, null, aflData.getKeyList(), false);
      updBaseGlobPoolKey = DataHandler.parseSQL(aflData, sqlCmd, fields, aflData.getKeyList(), false);
    }

  }

  private String getUpdateCommand(final AflData aflData, final FieldScopeEnum scope) throws ComoException
  {
    String kavSel, sqlCmd;
    // A hit returns the command built on the first call for this scope, whatever AflData is passed
    // now.
    sqlCmd = updCmdHash.get(scope);
    if (sqlCmd == null)
    {
      // Variant scope needs no extra filter and uses the generic DataHandler command for this data
      // object.
      if (scope == FieldScopeEnum.SCOPE_VARIANT)
        sqlCmd = DataHandler.getCommand(aflData, 4, null, null, null, -1);
      else
      {
        initUpdate(aflData);

        // Global scope pairs each head with its matching filter: the pool-key head with the pool
        // filter, otherwise the head without field 1 with the plain filter.
        if (scope == FieldScopeEnum.SCOPE_GLOBAL)
          sqlCmd = settings.isArticleScopingUsePoolKey() ? updBaseGlobPoolKey + updateGlobPoolKey : updBaseGlob + updateGlob;
        else
        {
          kavSel = AbstractScope.getKavSel(scope, false);
          sqlCmd = settings.isArticleScopingUsePoolKey() ? updBasePoolKey + updateKavSelPoolKey.replace("$selkav$", kavSel) : updBase + updateKavSel.replace("$selkav$", kavSel);
        }

        // replace catalogues
        sqlCmd = sqlCmd.replace("$kat$", getCatalogsValue());
      }

      // Cached after catalog substitution, so a later change to the catalog value does not affect
      // this scope.
      updCmdHash.put(scope, sqlCmd);
    }
    return (sqlCmd);
  }

  private String getInsertCommand(final AflData aflData, final FieldScopeEnum scope) throws ComoException
  {
    String kavSel, sqlCmd;
    sqlCmd = insCmdHash.get(scope);
    if (sqlCmd == null)
    {
      if (scope == FieldScopeEnum.SCOPE_VARIANT)
        sqlCmd = DataHandler.getCommand(aflData, 14, null, null, null, -1);
      else
      {
        // Ensures the value lists and INSERT head exist before they are concatenated below.
        initInsert(aflData);
        sqlCmd = insBase;

        if (scope == FieldScopeEnum.SCOPE_GLOBAL)
        {
          // Global form: INSERT head + hinted SELECT + global value list + insertGlob. For other
          // scopes, insertKavSel + insNotExist replace insertGlob.
          sqlCmd += selArtAnfGlob;
          // insert values
          sqlCmd += fldSelGlob;
          // create tags for variants without tag
          sqlCmd += insertGlob;
        }
        else
        {
          kavSel = AbstractScope.getKavSel(scope, false);
          sqlCmd += selArtAnf;
          // insert values
          sqlCmd += fldSelList;
          // create tags for variants without tag
          sqlCmd += insertKavSel.replace("$selkav$", kavSel);
          // Without this guard, variants that already have the property would be inserted again.
          sqlCmd += insNotExist;
        }
        // replace catalogues
        sqlCmd = sqlCmd.replace("$kat$", getCatalogsValue());
      }
      insCmdHash.put(scope, sqlCmd);
    }
    return (sqlCmd);
  }

  // private static methods -----------------------------------------------

  private static void bindKey(final AflKeyObj aflKey, final SQLAccess sqlAcc, final FieldScopeEnum scope) throws ComoException
  {
    // Binds article, then variant except in global scope, then property: two values for global,
    // three otherwise. Callers pass SCOPE_VARIANT for global pool-key statements so the pool
    // subquery's article/variant pair and the property at :3 are all bound.
    int idx;
    idx = 0;
    sqlAcc.bind(idx++, aflKey.getAflartkeyi());
    if (scope != FieldScopeEnum.SCOPE_GLOBAL)
      sqlAcc.bind(idx++, aflKey.getAflkavkeyi());
    sqlAcc.bind(idx, aflKey.getAflftykeyi());
  }

  private static void bindAll(final AflData aflData, final SQLAccess sqlAcc, final FieldScopeEnum scope, boolean isArticleScopingUsePoolKey) throws ComoException
  {
    Set<Integer> bindedIndexes;
    int bidx, idx;

    // collect the binding indices of the compiled statement
    bindedIndexes = Arrays.stream(sqlAcc.getCompiledBindingIndices()).mapToObj(Integer::valueOf).collect(Collectors.toSet());

    bidx = 0;
    idx = 0;
    // Example, global scope, pool key off, five fields, compiled indices {0,1,2,3}: field 0→0,
    // field 1 skipped, field 2→1, field 3→2, field 4→3, then the loop ends with idx 5. Insert
    // callers always pass false here, so global inserts always skip field 1.
    while (bindedIndexes.contains(bidx) && (idx < aflData.numFields()))
    {
      if ((idx != 1) || (scope != FieldScopeEnum.SCOPE_GLOBAL) || isArticleScopingUsePoolKey)
      // bind with e:bidx
      DataHandler.bindField(aflData, sqlAcc, idx, bidx++, false);
      idx++;
    }
  }

  /**
   * Runs an already compiled and bound query and adds the long in column 0 of every row to kavArr.
   */
  private void getVariants(final SQLAccess sqlAcc, final IntArray kavArr) throws ComoException
  {
    try
    {
      sqlAcc.execute();
      while (sqlAcc.fetch())
        kavArr.add(sqlAcc.getLongValue(0));
    }
    finally
    {
      // endSelect runs in finally so the cursor is closed even when execute or fetch throws.
      sqlAcc.endSelect();
    }
  }

  /**
   * Same pattern as getVariants, but keeps column 0 (article) and column 1 (variant) together as
   * an ArtKeyObj.
   */
  private List<ArtKeyObj> executeAndFetchArtKeys(final SQLAccess sqlAcc) throws ComoException
  {
    final List<ArtKeyObj> result = new ArrayList<>();

    try
    {
      sqlAcc.execute();
      while (sqlAcc.fetch())
        result.add(new ArtKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
    }
    finally
    {
      sqlAcc.endSelect();
    }

    return result;
  }

  /**
   * Gets the generic-tag-article-settings.
   *
   * @param  pFtySearchId  the internal code of the property
   *
   * @return  the generic-tag-article-settings
   */
  private GenericTagArticleSettings getGtaSettings(int pFtySearchId) throws ComoException
  {
    KtyKeyObj keyKty = masterData.getCatalogType( new FtyKeyObj(pFtySearchId) );
    GenericTagArticleSettings gtaSettings = masterData.getGtaArticleSettings(keyKty);
    // Settings that exist for the catalog type but do not list this property count as absent, so
    // no generic-tag writing happens.
    if (gtaSettings != null)
      if (gtaSettings.getFtyList().findKey(pFtySearchId) < 0)
        gtaSettings = null;
    return gtaSettings;
  }

  // public methods -------------------------------------------------------

  public final GtaWriteStatistics getGtaStatistics()
  {
    // Returns the live accumulator, so later writes keep adding to the object the caller holds.
    return gtaWriteStatistics;
  }

  public void clearGtaStatistics()
  {
    // Resets the shared accumulator that every write adds to.
    gtaWriteStatistics.clear();
  }

  /**
   * Updates the given aflData with values of the given field scope given by 'scope'.
   *
   * @param aflData
   * @param sqlAcc
   * @param scope
   * @return the amount of the changed properties
   * @throws ComoException
   */
  public int update(final AflData aflData, final SQLAccess sqlAcc, final FieldScopeEnum scope) throws ComoException
  {
    final String sqlCmd;
    int count = 0;

    // Cleared when the menu expansion ran; the regular single statement is then skipped entirely.
    boolean doRegular = true;

    // if multivariant property
    if (isMultiVarScope(scope))
    {
      // A null result means the property has no variantized menu, and the regular path below
      // handles it.
      final LBArray lbArr = variantizedMenuTool.getVariantizedMenuValues(sqlAcc, aflData, scope);
      if (lbArr != null)
      {
        final FieldScopeEnum varScope = toVariantedScope(scope);
        // One clone is reused across iterations; each pass overwrites its variant key and value
        // before recursing. The returned count is the sum of all recursive counts.
        final AflData localAflData = aflData.clone();
        doRegular = false;
        for (int idx = 0; idx < lbArr.size(); idx++)
        {
          localAflData.setAflkavkeyi(lbArr.getKey(idx));
          localAflData.setAflfldc(lbArr.getName(idx));
          count += update(localAflData, sqlAcc, varScope);
        }
      }
    }

    if (doRegular)
    {
      // The cheap flag is tested first, then the cached control set, and only then the per-row
      // PropertyMatcher check. A skipped row returns 0.
      if (!updateControlProperty && isControlProperty(sqlAcc, aflData.getAflftykeyi()) && PropertyMatcher.isControlProperty(sqlAcc, aflData))
      {
        String message = ResourceMgr.getInstance(Locale.getDefault()).getText(ArticlePropertyId.SkipControlProperty);
        // Written to the import log only after setStandardImport has supplied an import; the
        // application log always gets the message.
        if (standardImport != null)
          standardImport.logError(message, handlerName, true);
        Logger.APPLICATION.error(message);
      }
      else
      {
        sqlCmd = getUpdateCommand(aflData, scope);

        GenericTagArticleSettings gtaArticleSettings = null;

        // The command is compiled and bound on every call; only its SQL text comes from the cache.
        sqlAcc.compile(sqlCmd);
        bindAll(aflData, sqlAcc, scope, settings.isArticleScopingUsePoolKey());
        sqlAcc.execute();
        // Number of afl rows the UPDATE changed; relation and generic-tag work below only runs
        // when it is positive.
        count = sqlAcc.getCount();
        if (count > 0)
        {
          // Only linked properties are refreshed on update; control properties get relations on
          // insert and delete only.
          if (isLinkedProperty(sqlAcc, aflData.getAflftykeyi()))
          {
            // Queried after the update with the same filter, giving one article/variant pair per
            // matching afl row (a single pair for variant scope).
            List<ArtKeyObj> artKeys = getUpdateArts(aflData.createKeyObj(), sqlAcc, scope);
            for (ArtKeyObj artKey: artKeys)
            {
              // update property for given article
              AflData upDateAflData = aflData.clone();
              upDateAflData.setAflartkeyi(artKey.getArtkeyi());
              upDateAflData.setAflkavkeyi(artKey.getArtkavkeyi());
              PropertyMatcher.updatePropertyRelation(sqlAcc, upDateAflData);
            }
          }
          // Null when the property has no generic-tag settings, which skips the attribute write.
          gtaArticleSettings = getGtaSettings(aflData.getAflftykeyi());
        }

        if (gtaArticleSettings != null)
        {
          final GtaAttributeExtractor gtaAttributeExtractor = new GtaAttributeExtractor(gtaArticleSettings);
          final GtaAttributeData gtaAttributeData = gtaAttributeExtractor.extract(aflData);
          if (gtaAttributeData != null)
          {
            final GtaAttributeWriter gtaAttributeWriter = new GtaAttributeWriter(sqlAcc,
                masterData.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting());
            // Saves with the flag false (insert passes true) and the scope of this call; the
            // result is merged into the shared statistics.
            final GtaWriteStatistics gtaStatistics = gtaAttributeWriter.save(gtaAttributeData, scope, false, 0);
            gtaWriteStatistics.add(gtaStatistics);
          }
        }
      }
    }
    return count;
  }

  /**
   * Does the same as update but returns the keys of the rows it touched. Those keys are read
   * before the UPDATE runs, by reusing its WHERE clause in a SELECT.
   */
  public List<AflKeyObj> updateRows(final AflData aflData, final SQLAccess sqlAcc, final FieldScopeEnum scope) throws ComoException
  {
    final List<AflKeyObj> result = new ArrayList<>();

    boolean doRegular = true;

    // if multivariant property
    if (isMultiVarScope(scope))
    {
      final LBArray lbArr = variantizedMenuTool.getVariantizedMenuValues(sqlAcc, aflData, scope);
      if (lbArr != null)
      {
        final FieldScopeEnum varScope = toVariantedScope(scope);
        final AflData localAflData = aflData.clone();
        doRegular = false;
        for (int idx = 0; idx < lbArr.size(); idx++)
        {
          localAflData.setAflkavkeyi(lbArr.getKey(idx));
          localAflData.setAflfldc(lbArr.getName(idx));
          result.addAll(updateRows(localAflData, sqlAcc, varScope));
        }
      }
    }

    if (doRegular)
    {
      if (!updateControlProperty && isControlProperty(sqlAcc, aflData.getAflftykeyi()) && PropertyMatcher.isControlProperty(sqlAcc, aflData))
      {
        String message = ResourceMgr.getInstance(Locale.getDefault()).getText(ArticlePropertyId.SkipControlProperty);
        if (standardImport != null)
          standardImport.logError(message, handlerName, true);
        Logger.APPLICATION.error(message);
      }
      else
      {
        String sqlCmd = getUpdateCommand(aflData, scope);

        GenericTagArticleSettings gtaArticleSettings = null;

        // A command without a later WHERE (index 0 or -1) skips the key lookup, and the result
        // then stays empty for that part.
        int indexOf = sqlCmd.indexOf("WHERE");
        if (indexOf > 0)
        {
          AflKeyObj aflKey = new AflKeyObj();
          StringBuilder selectSqlCmd = new StringBuilder();
          selectSqlCmd.append("SELECT ");
          // Joins the key column names with ", ". For three key fields a, b, c this yields "SELECT
          // a, b, c FROM <table> WHERE …", with the same WHERE and placeholders as the UPDATE.
          for (int index = 0; index < aflKey.numFields(); index++)
          {
            selectSqlCmd.append(aflKey.getFieldName(index));
            if (index+1 < aflKey.numFields())
              selectSqlCmd.append(",");
            selectSqlCmd.append(" ");
          }
          selectSqlCmd.append("FROM ");
          selectSqlCmd.append(aflKey.getTabName());
          selectSqlCmd.append(" ");
          // The hints in the WHERE fragments are not included, because only the text from WHERE
          // onwards is copied.
          selectSqlCmd.append(sqlCmd.substring(indexOf));

          sqlAcc.compile(selectSqlCmd.toString());
          bindAll(aflData, sqlAcc, scope, settings.isArticleScopingUsePoolKey());

          sqlAcc.execute();
          // fetchRow refills the same aflKey each time, so each row is cloned before it is stored.
          while (DataHandler.fetchRow(aflKey, sqlAcc, null))
            result.add(aflKey.clone());
          sqlAcc.endSelect();
        }

        // Recompiled and bound again because the key SELECT replaced the compiled statement on
        // sqlAcc.
        sqlAcc.compile(sqlCmd);
        bindAll(aflData, sqlAcc, scope, settings.isArticleScopingUsePoolKey());
        sqlAcc.execute();

        final int count = sqlAcc.getCount();

        if (count > 0)
        {
          if (isLinkedProperty(sqlAcc, aflData.getAflftykeyi()))
          {
            // Looked up only after the UPDATE has run, with the same filter, like in update.
            List<ArtKeyObj> artKeys = getUpdateArts(aflData.createKeyObj(), sqlAcc, scope);
            for (ArtKeyObj artKey: artKeys)
            {
              // update property for given article
              AflData upDateAflData = aflData.clone();
              upDateAflData.setAflartkeyi(artKey.getArtkeyi());
              upDateAflData.setAflkavkeyi(artKey.getArtkavkeyi());
              PropertyMatcher.updatePropertyRelation(sqlAcc, upDateAflData);
            }
          }
          gtaArticleSettings = getGtaSettings(aflData.getAflftykeyi());
        }

        if (gtaArticleSettings != null)
        {
          final GtaAttributeExtractor gtaAttributeExtractor = new GtaAttributeExtractor(gtaArticleSettings);
          final GtaAttributeData gtaAttributeData = gtaAttributeExtractor.extract(aflData);
          if (gtaAttributeData != null)
          {
            final GtaAttributeWriter gtaAttributeWriter = new GtaAttributeWriter(sqlAcc,
                masterData.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting());
            final GtaWriteStatistics gtaStatistics = gtaAttributeWriter.save(gtaAttributeData, scope, false, 0);
            gtaWriteStatistics.add(gtaStatistics);
          }
        }
      }
    }
    return result;
  }

  /**
   * Lists the article/variant pairs that the update or delete filter for this scope matches,
   * without changing data. Variant scope needs no query. Delete calls it before deleting, and
   * update and insert after writing, to drive relation maintenance.
   */
  public List<ArtKeyObj> getUpdateArts(final AflKeyObj aflKey, final SQLAccess sqlAcc, final FieldScopeEnum scope) throws ComoException
  {
    if (scope == FieldScopeEnum.SCOPE_VARIANT)
    {
      final List<ArtKeyObj> result = new ArrayList<>();
      result.add(new ArtKeyObj(aflKey.getAflartkeyi(), aflKey.getAflkavkeyi()));
      return result;
    }
    else
    {
      // Reuses the update filters and adds only a SELECT of the two key columns, so it matches the
      // same rows the UPDATE does.
      String sqlCmd = selAflAnf + "aflartkeyi, aflkavkeyi FROM afl";

      if (scope == FieldScopeEnum.SCOPE_GLOBAL)
        sqlCmd += settings.isArticleScopingUsePoolKey() ? updateGlobPoolKey : updateGlob;
      else
      {
        final String kavSel = AbstractScope.getKavSel(scope, false);
        sqlCmd += settings.isArticleScopingUsePoolKey() ? updateKavSelPoolKey.replace("$selkav$", kavSel) : updateKavSel.replace("$selkav$", kavSel);
      }

      if (scope != FieldScopeEnum.SCOPE_CATALOG)
        sqlCmd = sqlCmd.replace("$kat$", getCatalogsValue());

      sqlAcc.compile(sqlCmd);
      // With pool-key global scope the filter needs article, variant and property, so it is bound
      // as if the scope were variant.
      bindKey(aflKey, sqlAcc, scope == FieldScopeEnum.SCOPE_GLOBAL && settings.isArticleScopingUsePoolKey() ? FieldScopeEnum.SCOPE_VARIANT : scope);
      return executeAndFetchArtKeys(sqlAcc);
    }
  }

  public int[] getUpdateKavs(final AflKeyObj aflKey, final SQLAccess sqlAcc, final FieldScopeEnum scope) throws ComoException
  {
    final List<ArtKeyObj> artKeys = getUpdateArts(aflKey, sqlAcc, scope);
    // Keeps only the variant keys, dropping repeats but keeping first-seen order. Example: pairs
    // (10,1), (11,1), (10,2) give [1, 2].
    return artKeys.stream().map(ArtKeyObj::getArtkavkeyi).distinct().mapToInt(i -> i).toArray();
  }

  public int insert(final AflData aflData, final SQLAccess sqlAcc, final FieldScopeEnum scope) throws ComoException
  {
    final String sqlCmd;
    int count = 0;

    boolean doRegular = true;

    // if multivariant property
    if (isMultiVarScope(scope))
    {
      final LBArray lbArr = variantizedMenuTool.getVariantizedMenuValues(sqlAcc, aflData, scope);
      if (lbArr != null)
      {
        final FieldScopeEnum varScope = toVariantedScope(scope);
        final AflData localAflData = aflData.clone();
        doRegular = false;
        for (int idx = 0; idx < lbArr.size(); idx++)
        {
          localAflData.setAflkavkeyi(lbArr.getKey(idx));
          localAflData.setAflfldc(lbArr.getName(idx));
          count += insert(localAflData, sqlAcc, varScope);
        }
      }
    }

    if (doRegular)
    {
      sqlCmd = getInsertCommand(aflData, scope);

      GenericTagArticleSettings gtaArticleSettings = null;

      // Set by the error handler below when the database reports a uniqueness violation, so that
      // such a failure can be told apart from other failures.
      final AtomicBoolean tagsAlreadyExistsError = new AtomicBoolean(false);

      sqlAcc.compile(sqlCmd);

      bindAll(aflData, sqlAcc, scope, false);

      try
      {
        // The handler only records the flag; it does not stop the exception from reaching the
        // catch block.
        sqlAcc.setErrorLogHandler(new ISqlErrorLogHandler()
        {
          public void logError(Exception e, ErrorType errorType, String message)
          {
            // A violation counts if the error type says so, or if "unique" appears, in any case,
            // in the message of the exception or of its direct cause.
            if (ErrorType.DATABASE_UNIQUENESS_VIOLATION == errorType ||
                (e.getMessage() != null && e.getMessage().toLowerCase().contains("unique")) ||
                (e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().toLowerCase().contains("unique")))
              tagsAlreadyExistsError.set(true);
          }
        });

        sqlAcc.execute();
      }
      catch (ComoException e)
      {
        // A uniqueness failure is swallowed and the method continues with the count reported
        // afterwards; any other failure is rethrown.
        if (!tagsAlreadyExistsError.get())
          throw e;
      }
      finally
      {
        // Cleared in finally so the handler does not stay on sqlAcc for later statements.
        sqlAcc.setErrorLogHandler(null);
      }

      count = sqlAcc.getCount();

      // Rows inserted with an empty value get no relations and no generic-tag attributes.
      if (count > 0 && aflData.getAflfldc().length() > 0)
      {
        // Unlike update, both control and linked properties get relations created here.
        if (isControlProperty(sqlAcc, aflData.getAflftykeyi()) || isLinkedProperty(sqlAcc, aflData.getAflftykeyi()))
        {
          // Runs after the insert, so the pairs include the rows just inserted together with any
          // that already existed.
          final List<ArtKeyObj> artKeys = getUpdateArts(aflData.createKeyObj(), sqlAcc, scope);
          for (ArtKeyObj artKey: artKeys)
          {
            final AflData upDateAflData = aflData.clone();
            upDateAflData.setAflartkeyi(artKey.getArtkeyi());
            upDateAflData.setAflkavkeyi(artKey.getArtkavkeyi());
            PropertyMatcher.createPropertyRelation(sqlAcc, upDateAflData);
          }
        }
        gtaArticleSettings = getGtaSettings(aflData.getAflftykeyi());
      }

      if (gtaArticleSettings != null)
      {
        final GtaAttributeExtractor gtaAttributeExtractor = new GtaAttributeExtractor(gtaArticleSettings);
        final GtaAttributeData gtaAttributeData = gtaAttributeExtractor.extract(aflData);
        if (gtaAttributeData != null)
        {
          final GtaAttributeWriter gtaAttributeWriter = new GtaAttributeWriter(sqlAcc, masterData.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting());
          // Saves with the flag true, where update passes false.
          final GtaWriteStatistics gtaStatistics = gtaAttributeWriter.save(gtaAttributeData, scope, true, 0);
          gtaWriteStatistics.add(gtaStatistics);
        }
      }
    }

    return count;
  }

  /**
   * Does the same as insert but returns the keys of the rows it is about to insert. It runs the
   * SELECT part of INSERT … SELECT on its own first. Unlike insert, it sets no uniqueness handler,
   * so every execute failure propagates.
   */
  public List<AflKeyObj> insertRows(final AflData aflData, final SQLAccess sqlAcc, final FieldScopeEnum scope) throws ComoException
  {
    final List<AflKeyObj> result = new ArrayList<>();

    boolean doRegular = true;

    // if multivariant property
    if (isMultiVarScope(scope))
    {
      final LBArray lbArr = variantizedMenuTool.getVariantizedMenuValues(sqlAcc, aflData, scope);
      if (lbArr != null)
      {
        final FieldScopeEnum varScope = toVariantedScope(scope);
        final AflData localAflData = aflData.clone();
        doRegular = false;
        for (int idx = 0; idx < lbArr.size(); idx++)
        {
          localAflData.setAflkavkeyi(lbArr.getKey(idx));
          localAflData.setAflfldc(lbArr.getName(idx));
          result.addAll(insertRows(localAflData, sqlAcc, varScope));
        }
      }
    }

    if (doRegular)
    {
       String sqlCmd = getInsertCommand(aflData, scope);

      GenericTagArticleSettings gtaArticleSettings = null;

      // Takes the first SELECT after the INSERT head; a command without one (index 0 or -1) skips
      // the preview.
      int indexOf = sqlCmd.indexOf("SELECT");
      if (indexOf > 0)
      {
        // Keeps the NOT EXISTS guard, so the preview only lists rows that are not yet present and
        // that the INSERT will add.
        final String selectSqlCmd = sqlCmd.substring(indexOf);
        sqlAcc.compile(selectSqlCmd);
        bindAll(aflData, sqlAcc, scope, false);
        sqlAcc.execute();

        final AflData newAflData = new AflData();
        // Each fetched row is turned into a key object through createKeyObj and added to the
        // result.
        while ((DataHandler.fetchRow(newAflData, sqlAcc, null)))
        {
          result.add(newAflData.createKeyObj());
        }
        sqlAcc.endSelect();
      }

      // Recompiled and bound again because the preview query replaced the compiled statement.
      sqlAcc.compile(sqlCmd);
      bindAll(aflData, sqlAcc, scope, false);

      sqlAcc.execute();
      final int count = sqlAcc.getCount();

      if (count > 0 && aflData.getAflfldc().length() > 0)
      {
        if (isControlProperty(sqlAcc, aflData.getAflftykeyi()) || isLinkedProperty(sqlAcc, aflData.getAflftykeyi()))
        {
          final List<ArtKeyObj> artKeys = getUpdateArts(aflData.createKeyObj(), sqlAcc, scope);
          for (ArtKeyObj artKey: artKeys)
          {
            final AflData upDateAflData = aflData.clone();
            upDateAflData.setAflartkeyi(artKey.getArtkeyi());
            upDateAflData.setAflkavkeyi(artKey.getArtkavkeyi());
            PropertyMatcher.createPropertyRelation(sqlAcc, upDateAflData);
          }
        }
        gtaArticleSettings = getGtaSettings(aflData.getAflftykeyi());
      }

      if (gtaArticleSettings != null)
      {
        final GtaAttributeExtractor gtaAttributeExtractor = new GtaAttributeExtractor(gtaArticleSettings);
        final GtaAttributeData gtaAttributeData = gtaAttributeExtractor.extract(aflData);
        if (gtaAttributeData != null)
        {
          final GtaAttributeWriter gtaAttributeWriter = new GtaAttributeWriter(sqlAcc, masterData.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting());
          final GtaWriteStatistics gtaStatistics = gtaAttributeWriter.save(gtaAttributeData, scope, true, 0);
          gtaWriteStatistics.add(gtaStatistics);
        }
      }
    }

    return result;
  }

  /**
   * Lists the variants an insert in this scope would add a row to. It must run before the insert:
   * the NOT EXISTS guard drops variants that already have the property, including rows just
   * inserted. Variant scope returns the given key without a query.
   */
  public int[] getInsertKavs(final AflKeyObj aflKey, final SQLAccess sqlAcc, final FieldScopeEnum scope) throws ComoException
  {
    String kavSel, sqlCmd;
    final IntArray kavArr = new IntArray();
    if (scope == FieldScopeEnum.SCOPE_VARIANT)
      kavArr.add(aflKey.getAflkavkeyi());
    else
    {
      if (scope == FieldScopeEnum.SCOPE_GLOBAL)
      {
        // Same FROM/WHERE as the global insert, selecting only artkavkeyi.
        sqlCmd = selArtAnfGlob + "artkavkeyi";
        sqlCmd += insertGlob;
      }
      else
      {
        kavSel = AbstractScope.getKavSel(scope, false);
        sqlCmd = selArtAnf + "artkavkeyi";
        sqlCmd += insertKavSel.replace("$selkav$", kavSel);
        sqlCmd += insNotExist;
      }
      sqlCmd = sqlCmd.replace("$kat$", getCatalogsValue());

      sqlAcc.compile(sqlCmd);
      // bindKey binds article and property for global scope, and article, variant and property
      // otherwise. The pool-key setting plays no part here, as in the insert commands.
      bindKey(aflKey, sqlAcc, scope);
      getVariants(sqlAcc, kavArr);
    }
    return (kavArr.getArray());
  }

  public int delete(final AflKeyObj aflKey, final SQLAccess sqlAcc, final FieldScopeEnum scope) throws ComoException
  {
    String sqlCmd = delAflAnf;
    int count = 0;
    GenericTagArticleSettings gtaArticleSettings = null;

    // Fetched before the DELETE, because afterwards the matching rows, and the pairs needed for
    // relation cleanup, are gone.
    final List<ArtKeyObj> artKeys = getUpdateArts(aflKey, sqlAcc, scope);

    // Variant scope uses the generic DataHandler delete for this key; other scopes add their own
    // filter to delAflAnf.
    if (scope == FieldScopeEnum.SCOPE_VARIANT)
      sqlCmd = DataHandler.getCommand(aflKey, 2, null, null, null, -1);
    else
    {
      if (scope == FieldScopeEnum.SCOPE_GLOBAL)
        sqlCmd += settings.isArticleScopingUsePoolKey() ? deleteGlobPoolKey : deleteGlob;
      else
      {
        // The true flag passed here is also used in getDeleteKavs but not in the update and insert
        // paths.
        final String kavSel = AbstractScope.getKavSel(scope, true);

        sqlCmd += settings.isArticleScopingUsePoolKey() ? deleteKavSelPoolKey.replace("$selkav$", kavSel) : deleteKavSel.replace("$selkav$", kavSel);
      }
    }
    sqlCmd = sqlCmd.replace("$kat$", getCatalogsValue());
    sqlAcc.compile(sqlCmd);
    // Same binding rule as getUpdateArts: pool-key global scope is bound like variant scope.
    bindKey(aflKey, sqlAcc, scope == FieldScopeEnum.SCOPE_GLOBAL && settings.isArticleScopingUsePoolKey() ? FieldScopeEnum.SCOPE_VARIANT : scope);
    sqlAcc.execute();
    count = sqlAcc.getCount();
    if (count > 0)
    {
      // Relations are deleted for the pairs collected before the DELETE, once per pair.
      if (isControlProperty(sqlAcc, aflKey.getAflftykeyi()) || isLinkedProperty(sqlAcc, aflKey.getAflftykeyi()))
      {
        for (ArtKeyObj artKey: artKeys)
        {
          // delete property for given article
          AflData upDateAflData = new AflData(aflKey);
          upDateAflData.setAflartkeyi(artKey.getArtkeyi());
          upDateAflData.setAflkavkeyi(artKey.getArtkavkeyi());
          PropertyMatcher.deletePropertyRelation(sqlAcc, upDateAflData);
        }
      }
      gtaArticleSettings = getGtaSettings(aflKey.getAflftykeyi());
    }

    if (gtaArticleSettings != null)
    {
      // The delete needs no attribute extraction; the writer works directly from the key and
      // scope.
      final GtaAttributeWriter gtaAttributeWriter = new GtaAttributeWriter(sqlAcc, masterData.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting());
      final GtaWriteStatistics gtaStatistics = gtaAttributeWriter.delete(aflKey, scope);
      gtaWriteStatistics.add(gtaStatistics);
    }

    return count;
  }

  /**
   * Lists the variants that currently hold this property within the delete filter. It must run
   * before delete to return anything useful. It ignores the pool-key setting, so it covers only
   * the given article.
   */
  public int[] getDeleteKavs(final AflKeyObj aflKey, final SQLAccess sqlAcc, final FieldScopeEnum scope) throws ComoException
  {
    String kavSel, sqlCmd;
    final IntArray kavArr = new IntArray();
    if (scope == FieldScopeEnum.SCOPE_VARIANT)
      kavArr.add(aflKey.getAflkavkeyi());
    else
    {
      sqlCmd = selAflAnf + "aflkavkeyi";
      // deleteGlob has no catalog filter, so the global form returns every variant of the article
      // that has the property.
      if (scope == FieldScopeEnum.SCOPE_GLOBAL)
        sqlCmd += deleteGlob;
      else
      {
        kavSel = AbstractScope.getKavSel(scope, true);
        sqlCmd += deleteKavSel.replace("$selkav$", kavSel);
      }
      sqlCmd = sqlCmd.replace("$kat$", getCatalogsValue());
      sqlAcc.compile(sqlCmd);
      bindKey(aflKey, sqlAcc, scope);
      getVariants(sqlAcc, kavArr);
    }
    return (kavArr.getArray());
  }

  /**
   * Checks if the given property is a multi-variant property.
   *
   * @param ftyKey
   * @return true if multi-variant-property, otherwise false
   * @throws ComoException
   */
  public boolean isVarMenu(FtyKeyObj ftyKey) throws ComoException
  {

    // if multivariant property
    return (variantizedMenuTool.getVariantizedMenu(ftyKey) != null);
  }

  /**
   * @return the standardImport
   */
  public StandardImport getStandardImport()
  {
    return standardImport;
  }

  /**
   * @param standardImport the standardImport to set
   */
  public void setStandardImport(StandardImport standardImport, String handlerName)
  {
    // Both values are stored together; handlerName is only used alongside standardImport when skip
    // messages are logged.
    this.standardImport = standardImport;
    this.handlerName = handlerName;
  }

  /**
   * Always false when link creation is not configured, which keeps PropertyMatcher from being
   * queried at all.
   */
  private boolean isControlProperty(SQLAccess sqlAcc, int ftyKey) throws ComoException
  {
    if (this.isLinksCreationConfigured)
    {
      // The set is loaded once per instance on the first check and reused for every later
      // property.
      if (controlProperties == null)
        this.controlProperties = PropertyMatcher.getControlProperties(sqlAcc);

      return controlProperties != null && controlProperties.contains(ftyKey);
    }
    return false;
  }

  /**
   * Same lazy loading and configuration gate as isControlProperty, using the set of linked
   * properties.
   */
  private boolean isLinkedProperty(SQLAccess sqlAcc, int ftyKey) throws ComoException
  {
    if (this.isLinksCreationConfigured)
    {
      if (linkedProperties == null)
        this.linkedProperties = PropertyMatcher.getLinkedProperties(sqlAcc);

      return linkedProperties != null && linkedProperties.contains(ftyKey);
    }
    return false;
  }

  /**
   * @return the updateControlProperty
   */
  public boolean isUpdateControlProperty()
  {
    // Defaults to true, so control properties are updated unless the caller turns this off.
    return updateControlProperty;
  }

  /**
   * @param updateControlProperty the updateControlProperty to set
   */
  public void setUpdateControlProperty(boolean updateControlProperty)
  {
    // Affects only update and updateRows; insert and delete handle control properties regardless
    // of this flag.
    this.updateControlProperty = updateControlProperty;
  }

}
