/*
 * Implements the report's data access with SQL run through cursors from the inherited cursor
 * factory, plus the shared document, variant and placeholder helpers. Every method except
 * placeholder resolution opens its own cursor in try-with-resources, so the cursor is closed on
 * return or on an exception. The two list queries reuse one data set object that each fetch
 * refills, and store clones of it. Placeholder resolution is the only stateful part: its data
 * provider and evaluator are created on first use and kept for later calls, while a new context is
 * set on each call.
 */
package com.drasalor.menards.paginationreport;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.PlaceholderTypeEnum;
import com.drasalor.lago.lfc.placeholder.adapter.PlaceholderMarkAdapter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.HeadVariantDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.HeadVariant;
import com.drasalor.lago.lfc.placeholder.evaluator.HeadVariants;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.service.TypeFieldPlaceholder;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class MenardsPagReportDataProvider extends LFCUncheckedDataSetLoader implements IMenardsPagReportDataProvider {

  /**
   * %A is expanded when the string passes through DataHandler.parseSQL with a data set, and bind
   * index 0 supplies :1; the annotation gives sample values for each marker. This query lists the
   * variant types that have a variant in the project.
   */
  @JUnitSQL(params = { "%A=*", ":1=1" })
  private final static String CMD_SEL_KVT = "SELECT %A " +
          "FROM kvt, kav " +
          "WHERE kavkatkeyi = :1 " +
          "AND kavkvtkeyi = kvtkeyi";

  /**
   * InClauseCreator replaces $KVTKEYIS$ and may spread the keys over several statements, so the
   * doksnei order holds within each statement, not across the whole result.
   */
  @JUnitSQL(params = { "%A=*", ":1=1", "$KVTKEYIS$=(1,2,3,4)" })
  private final static String CMD_SEL_DOK = "SELECT %A " +
          "FROM dok, kav " +
          "WHERE dokkatkeyi = :1 " +
          "AND dokkavkeyi = kavkeyi " +
          "AND kavkvtkeyi IN $KVTKEYIS$ " +
          "ORDER BY doksnei";
  /**
   * Ends with AND so that a generated IN clause on kavkvtkeyi can be appended. kavkvtkeyi is
   * selected first so each row carries the requested type, and the columns after it describe the
   * companion type reached through kkz.
   */
  @JUnitSQL(params = { "%A=*", ":1=1" })
  private final static String CMD_SEL_KVT_BY_KKZ = "SELECT kavkvtkeyi, %A " +
          "FROM %T, kkz, kav " +
          "WHERE kvtkeyi = kkzkvtkeyi " +
          "AND kkzkavkeyi = kavkeyi " +
          "AND kavkatkeyi = :1 " +
          "AND ";

  /**
   * Finds the variant type of the level-1 dve entry for a document, with :2 bound from the
   * dokkavkeyi of the document key.
   */
  @JUnitSQL(params = { "%A=*", ":1=1", ":2=2" })
  private final static String CMD_SEL_KVT_LEVEL_1 = "SELECT %A " +
          "FROM kvt, kav, dve " +
          "WHERE dvedokkeyi = :1 " +
          "AND dvekvekeyi = :2 " + // the imprint kvt
          "AND  dvelvls = 1 " +
          "AND dvekavkeyi = kavkeyi " +
          "AND kvtkeyi = kavkvtkeyi";

  /**
   * Matches a document by start and end page (doksnei, doksnli), project and variant type.
   */
  @JUnitSQL(params = { "%A=*", ":1=1", ":2=2", ":3=3", ":4=4"})
  private final static String CMD_SEL_DOK_BY_PAGE = "SELECT %A " +
          "FROM dok, kav, kvt " +
          "WHERE doksnei = :1 " +
          "and doksnli = :2 " +
          "AND dokkatkeyi = :3 " +
          "AND dokkavkeyi = kavkeyi " +
          "AND kavkvtkeyi = :4";

  /**
   * Created on the first placeholder resolution and reused afterwards; the evaluator below is
   * built on it.
   */
  MenardsPlaceholderDataProviderCursorFactory dataProvider;
  IPlaceholderEvaluator eval;

  public MenardsPagReportDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor) {
    super(cursorFactory);
  }

  @Override
  public List<KvtData> loadProjectVariantTypes(KatKeyObj katKey) throws ComoException {
    List<KvtData> result = new ArrayList<>();
    // One KvtData is refilled by each fetch, so a clone is stored per row; storing kvtData itself
    // would fill the list with one object holding the last row.
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      KvtData kvtData = new KvtData();
      sqlAcc.compile(DataHandler.parseSQL(kvtData, CMD_SEL_KVT));
      sqlAcc.bind(0, katKey.getKatkeyi());
      sqlAcc.execute();
      while (DataHandler.fetchRow(kvtData, sqlAcc, null)) {
        result.add(kvtData.clone());
      }
    }
    return result;
  }

  @Override
  public List<DokData> loadDocuments(KatKeyObj katKey, List<KvtKeyObj> kvtKeys) throws ComoException {
    List<DokData> result = new ArrayList<>();
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      // the in clause may be split into several statements:
      List<String> statements = InClauseCreator.createStatementsForInClause(kvtKeys.stream().mapToInt(k -> k.getKvtkeyi()).toArray(), CMD_SEL_DOK, "$KVTKEYIS$");

      // now we can compile and go.
      DokData dokData = new DokData();
      // The project key is bound again after each compile, since every generated statement has its
      // own :1.
      for (String stmt : statements) {
        sqlAcc.compile(DataHandler.parseSQL(dokData, stmt));
        sqlAcc.bind(0, katKey.getKatkeyi());
        sqlAcc.execute();
        while (DataHandler.fetchRow(dokData, sqlAcc, null)) {
          result.add(dokData.clone());
        }
      }
    }
    return result;
  }

  @Override
  public List<HeadVariant> loadEquivalences(DokKeyObj dokKey) throws ComoException {
    List<HeadVariant> headVariantsList = new ArrayList<>();
    try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
      // The builder collects the document's head variants through its own data provider over the
      // same cursor factory.
      HeadVariants.HeadVariantsBuilder menardsPlaceholderBuilder = new HeadVariants.HeadVariantsBuilder(new HeadVariantDataProvider(cursorFactory), dokKey.getDokkeyi());
      headVariantsList = menardsPlaceholderBuilder.build();
    }
    return headVariantsList;
  }

  @Override
  public ListMap<KvtKeyObj, KvtData> getKkzVariants(KatKeyObj projectKey, List<KvtKeyObj> kvtKeys) throws ComoException {
    // in clause for the companions:
    InClauseCreator inClause = new InClauseCreator("kavkvtkeyi");
    // All passed keys go into one IN clause on kavkvtkeyi, and so into a single statement.
    kvtKeys.forEach(key -> inClause.addkey(key));

    // show this kvt with the companions:
    ListMap<KvtKeyObj, KvtData> result = new ListMap<>();
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      sqlAcc.compile(DataHandler.parseSQL(new KvtData(), CMD_SEL_KVT_BY_KKZ + inClause.getClause()));
      sqlAcc.bind(0, projectKey.getKatkeyi());
      sqlAcc.execute();
      // Each row pairs a requested type with one companion; the ListMap gathers companions under
      // the requested key, so a type without kkz rows contributes nothing.
      while (sqlAcc.fetch()) {
        KvtKeyObj masterKvtKey = new KvtKeyObj(sqlAcc.getLongValue(0));
        KvtData kvtData = new KvtData();
        // Row data starts at cursor column 1 because column 0 holds the requested type key.
        DataHandler.getRow(kvtData, sqlAcc, 1); // first column is the master kvt key
        result.add(masterKvtKey, kvtData);
      }
    }
    return result;
  }

  @Override
  public List<DokData> loadDocumentsOfProject(KatKeyObj katKey) throws ComoException {
    List<DokData> result = new ArrayList<>();
    try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
      // load the virtual documents of all variants of the project.
      DocumentLoader dokLoader = new DocumentLoader(sqlAcc);
      // Virtual document keys are gathered for all variant keys of the project in one call, then
      // loaded together.
      DokKeyObj[] dokKeys = dokLoader.getVirtualDokKeys(CatalogVariantLoader.getAllKavKeys(sqlAcc, katKey));
      DokData[] dokDatas = dokLoader.loadVirtualDoks(dokKeys, true);
      // Arrays.asList returns a fixed-size list backed by the array: callers can read or sort it,
      // but cannot add or remove entries.
      result = Arrays.asList(dokDatas);
    }
    return result;
  }

  @Override
  public List<KavData> getProjectVariants(KatKeyObj katKey) throws ComoException {
    try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
      CatalogVariantLoader kavLoader = new CatalogVariantLoader(sqlAcc);
      return Arrays.asList(kavLoader.getAllVariants(katKey));
    }
  }

  @Override
  public String resolveMenardsPlaceholder(DokData dokData) throws ComoException {
    // Both helpers are created once per instance and kept, so later calls reuse the same evaluator
    // with a new context.
    if(dataProvider == null) {
      dataProvider = new MenardsPlaceholderDataProviderCursorFactory(cursorFactory);
    }
    if(eval == null) {
      eval = PlaceholderEvaluator.newEvaluator(dataProvider, Locale.getDefault());
    }
    // set a context:
    Context context = new Context(dataProvider, new Date(), Locale.getDefault());
    context.setDok(dokData);
    // The content variant comes from the document's level-1 entry; without one, no content variant
    // is set on the context.
    Optional<KavData> optContextKavData = dataProvider.getContentKavData(dokData, DveLevelEnum.LEVEL_1);
    if(optContextKavData.isPresent()) {
      context.setContentKav(optContextKavData.get());
    }
    eval.setContext(context);

    // The placeholder evaluated is the head-variant type field of the document type, formatted
    // with the default formatter.
    PlaceholderTypeEnum typeEnum = PlaceholderMarkAdapter.asPlaceholderTypeEnum(PlchTypeEnum.FLDT_DOK);
    PlaceholderFieldEnum fieldEnum = PlaceholderMarkAdapter.asPlaceholderFieldEnum(PlchFieldEnum.FLDK_HEADVARKVT);
    TypeFieldPlaceholder placeholder = new TypeFieldPlaceholder(typeEnum, fieldEnum);

    // Formatter:
    DefaultFormatter formatter = new DefaultFormatter();
    return eval.evaluate(placeholder, dataProvider, context, formatter);
  }

  @Override
  public KvtData getLevel1EquiKvt(DokKeyObj dokKey) throws ComoException {
    KvtData variantTypeEquiForLevel1 = new KvtData();
    try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
      sqlAcc.compile(DataHandler.parseSQL(variantTypeEquiForLevel1, CMD_SEL_KVT_LEVEL_1));
      sqlAcc.bind(0, dokKey.getDokkeyi());
      sqlAcc.bind(1, dokKey.getDokkavkeyi());
      sqlAcc.execute();
      // Only the first row is read, and endSelect ends the open select; with no row, the returned
      // object stays as newly constructed.
      DataHandler.fetchRow(variantTypeEquiForLevel1, sqlAcc, null);
      sqlAcc.endSelect();
    }
    return variantTypeEquiForLevel1;
  }

  @Override
  public DokData loadEquiDokRow(PageRange pageRange, KatKeyObj katKey, KvtKeyObj variantType) throws ComoException {
    DokData dokData = new DokData();
    try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
      sqlAcc.compile(DataHandler.parseSQL(dokData, CMD_SEL_DOK_BY_PAGE));
      // The range's first and last pages are matched against doksnei and doksnli; only the first
      // matching row is kept.
      sqlAcc.bind(0, pageRange.getFirstPage());
      sqlAcc.bind(1, pageRange.getLastPage());
      sqlAcc.bind(2, katKey.getKatkeyi());
      sqlAcc.bind(3, variantType.getKvtkeyi());
      sqlAcc.execute();
      DataHandler.fetchRow(dokData, sqlAcc, null);
      sqlAcc.endSelect();
    }
    return dokData;
  }
}
