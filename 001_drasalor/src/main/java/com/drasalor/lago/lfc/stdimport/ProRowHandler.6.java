package com.drasalor.lago.lfc.stdimport;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpKeyStorage;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.compression.DocumentCompressor;
import com.drasalor.lago.lfc.layout.elementlayout.AllElementLayoutsApplier;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutApplier;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutLoader;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutSettings;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.LayoutLoader;
import com.drasalor.lago.lfc.layout.load.ModelPopulator;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutApplier;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutSettings;
import com.drasalor.lago.lfc.layout.save.LayoutDataBuilder;
import com.drasalor.lago.lfc.layout.save.LayoutUpdater;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

public class ProRowHandler extends ImpRowHandler {
  /**
   * Only 1 and 3 are named; any other value is handled as element layout per document.
   */
  private int layoutMode;
  private static final int MODE_PAGE_LAYOUT = 1;
  private static final int MODE_ELE_LAYOUT = 3;

  private boolean layOnNew;
  private boolean doCompress;
  private boolean honorRasterFieldSize;
  private int layCount;
  private int compressCount;
  /**
   * An empty range list means the whole catalog is compressed.
   */
  private final Ranges compressRanges;

  /**
   * Control file options
   */
  private ElementLayoutSettings elementLayoutSettings;
  private PageLayoutSettings pageLayoutSettings;

  private String eleLayoutUsername;

  /**
   * MasterDataAccessor
   */
  private final IMasterDataAccessor masterDataAccessor;

  /**
   * Liefert Element-Keys fuer Layout
   */
  private final ImpKeyStorage proLayStore;

  private void initLayout(final StdImportCommon importCommon) {

    IConfigSection configSection = importCommon.getImportConfig().getConfigSection("ImportLayout");

    /**
     * Defaultwerte fuer pagelayout
     */
    boolean layAddMissComp = false;
    boolean applyImageAssignments = false;
    boolean markNewLogosAsPrint = true;
    boolean markNewLogosAsInternet = false;
    boolean layApplyEleLayout = false;

    boolean restrictiveElementLayoutBoundaries = false;

    boolean applyRasterFieldOrder = false;
    boolean skipIncompleteElementBundles = false;

    boolean globalPlacementRules = false;

    boolean skipForeignComponents = false;
    boolean deleteForeignComponents = false;
    layOnNew = false;

    // Without an ImportLayout section all defaults stay, including layOnNew false.
    if (configSection != null) {
      layOnNew = ConfigTool.readBool(configSection, "LayoutOnNew", false);
      layApplyEleLayout = ConfigTool.readBool(configSection, "ApplyElementLayout", false);
      // Either LayoutOnNew or ApplyElementLayout switches the AddMissingComps default to true, but
      // an explicit AddMissingComps entry still overrides it; these two keys must be read first.
      if (layOnNew || layApplyEleLayout) {
        layAddMissComp = true;
      }
      layAddMissComp = ConfigTool.readBool(configSection, "AddMissingComps", layAddMissComp);

      applyImageAssignments = ConfigTool.readBool(configSection, "ApplyImageAssignments", applyImageAssignments);
      markNewLogosAsPrint = ConfigTool.readBool(configSection, "MarkLogosPrint", markNewLogosAsPrint);
      markNewLogosAsInternet = ConfigTool.readBool(configSection, "MarkLogosInternet", markNewLogosAsInternet);
    }

    // Stays ";" when the Layout section is missing.
    String logoNameSeparator = ";";
    // Parameter laut Interface "Layout"
    configSection = importCommon.getImportConfig().getConfigSection("Layout");
    if (configSection != null) {
      logoNameSeparator = ConfigTool.readString(configSection, "LogoNameSeparator", logoNameSeparator);

      restrictiveElementLayoutBoundaries = ConfigTool.readBool(configSection, "RestrictiveElementLayoutBoundaries",
          restrictiveElementLayoutBoundaries);

      applyRasterFieldOrder = ConfigTool.readBool(configSection, "ApplyRasterFieldOrder", applyRasterFieldOrder);
      // The default here is the ApplyRasterFieldOrder value read just above, not false, so that
      // key must stay read first.
      skipIncompleteElementBundles = ConfigTool.readBool(configSection, "SkipIncompleteElementBundles",
          applyRasterFieldOrder);

      globalPlacementRules = ConfigTool.readBool(configSection, "GlobalElementPlacementRules", false);

      skipForeignComponents = ConfigTool.readBool(configSection, "SkipForeignComponents", false);
      deleteForeignComponents = ConfigTool.readBool(configSection, "DeleteForeignComponents", false);
    }

    // initialization for element layout

    this.eleLayoutUsername = "StdImport";

    // Built only after both sections are read; the page layout settings wrap these element
    // settings.
    elementLayoutSettings = new ElementLayoutSettings(layAddMissComp, applyImageAssignments, markNewLogosAsPrint,
        markNewLogosAsInternet, logoNameSeparator, restrictiveElementLayoutBoundaries, skipForeignComponents, deleteForeignComponents);

    pageLayoutSettings = new PageLayoutSettings(elementLayoutSettings, applyRasterFieldOrder, skipIncompleteElementBundles);

    // initialization for page layout
    pageLayoutSettings.setForceApplyElementLayout(layApplyEleLayout);
    pageLayoutSettings.setGlobalPlacementRules(globalPlacementRules);
    pageLayoutSettings.setCreateRasterFieldAdjustments(true);
  }

  private void applyEleLayout(final StdImportCommon importCommon, final DokKeyObj dokKeyObj,
      final List<ProKeyObj> proKeys, final ILayoutModelDataProvider layoutModelDataProvider) throws ComoException {
    final SQLAccess sqlAcc = getCursor();

    final LayoutLoader loader = LayoutLoader.newApplianceLoader(sqlAcc);
    final List<DataSet> data = loader.load(dokKeyObj);
    final LayoutModel model = new LayoutModel(layoutModelDataProvider, importCommon.getImportConfig().getKtyKey());

    final ModelPopulator populator = new DefaultModelPopulator(model);

    int curPro = 0;

    int count = 0;
    final List<ProKeyObj> proVars = new ArrayList<ProKeyObj>();
    populator.add(data);

    // idx <= proKeys.size(): one extra pass flushes the last group
    final ElementLayoutApplier applier = new ElementLayoutApplier(model, null);
    for (int idx = 0; idx <= proKeys.size(); idx++) {
      ProKeyObj curProKeyObj;
      if (idx < proKeys.size()) {
        curProKeyObj = proKeys.get(idx);
      } else {
        curProKeyObj = null;
      }
      // Entries are grouped by consecutive equal prokeyi, so all variants of one element must be
      // adjacent; doLayout builds the list that way. Example: (7,a),(7,b),(9,c) gives two apply
      // calls, {7a,7b} and {9c}, and count 2.
      if (curProKeyObj == null || curPro != curProKeyObj.getProkeyi()) {

        if (!proVars.isEmpty()) {
          applier.apply(proVars, elementLayoutSettings, eleLayoutUsername, honorRasterFieldSize);
          count++;
        }
        if (curProKeyObj != null) {
          curPro = curProKeyObj.getProkeyi();
        }
        proVars.clear();
      }
      // On the final pass this adds null after the clear, but the list is never applied again.
      proVars.add(curProKeyObj);
    }
    final LayoutDataBuilder builder = new LayoutDataBuilder(model);
    final LayoutUpdater updater = new LayoutUpdater(sqlAcc, "Import", "Import", false, this.masterDataAccessor);
    updater.update(builder.build());
    // Adds the number of element groups applied, not documents.
    layCount += count;
  }

  private boolean isLoadArticles(final DokKeyObj doc) throws ComoException {

    final ElementLayoutLoader elementLayoutLoader = new ElementLayoutLoader(this.getCursor());
    return elementLayoutLoader.isCreateComponentForEveryDistinctArticle(List.of(doc))
        || elementLayoutLoader.isCreateLogoComponents(List.of(doc));

  }

  private void applyLayout(final StdImportCommon importCommon, final DokKeyObj dokKeyObj, final IntArray kavKeys,
      final ILayoutModelDataProvider layoutModelDataProvider) throws ComoException {

    // Articles are loaded only when the document needs article or logo components, and the model
    // is told the same so the two agree.
    final boolean loadArticles = isLoadArticles(dokKeyObj);

    final SQLAccess sqlAcc = getCursor();

    final LayoutLoader loader = LayoutLoader.newApplianceLoader(sqlAcc);
    loader.setLoadZOrder(false);
    loader.setLoadArticleProperties(false);
    loader.setLoadArticles(loadArticles);
    final List<DataSet> data = loader.load(dokKeyObj);
    final LayoutModel model = new LayoutModel(layoutModelDataProvider, importCommon.getImportConfig().getKtyKey());
    model.setArticlesAreLoaded(loadArticles);

    final ModelPopulator populator = new DefaultModelPopulator(model);

    final List<KavKeyObj> variants = new ArrayList<KavKeyObj>();
    populator.add(data);

    for (int i = 0; i < kavKeys.size(); i++) {
      variants.add(new KavKeyObj(kavKeys.get(i)));
    }

    // Any mode other than page layout, not only MODE_ELE_LAYOUT, lands in the element layout
    // branch.
    if (layoutMode == MODE_PAGE_LAYOUT) {
      final PageLayoutApplier applier = new PageLayoutApplier(model);
      applier.apply(dokKeyObj.getDokkeyi(), variants.toArray(new KavKeyObj[variants.size()]), null, pageLayoutSettings,
          eleLayoutUsername);
    } else {
      final AllElementLayoutsApplier applier = new AllElementLayoutsApplier(model);
      applier.apply(dokKeyObj.getDokkeyi(), variants, elementLayoutSettings, eleLayoutUsername, honorRasterFieldSize);

    }
    final LayoutDataBuilder builder = new LayoutDataBuilder(model);
    final LayoutUpdater updater = new LayoutUpdater(sqlAcc, "Import", "Import", false, this.masterDataAccessor);
    updater.update(builder.build());
    // Counts one per document, while applyEleLayout adds one per element group.
    layCount++;

  }

  private void doLayout(final StdImportCommon importCommon) throws Exception {
    int errCount = 0;
    final SQLAccess sqlAcc = getCursor();
    IntArray kavKeys = null;
    final IntArray proDuplis = new IntArray();
    final ImpKeyStorage proDokStore = new ImpKeyStorage();
    final ImpKeyStorage dokProStore = new ImpKeyStorage();
    List<ProKeyObj> proLayList = null;
    DokKeyObj dokKeyObj = new DokKeyObj();
    String layTypeStr;
    String objStr;

    final PlaceholderDataProviderCursorFactory placeholderProvider = new PlaceholderDataProviderCursorFactory(sqlAcc);
    final LayoutModelDataProvider layoutModelDataProvider = new LayoutModelDataProvider(this.masterDataAccessor,
        sqlAcc, placeholderProvider);

    // alle zu layoutenden pro holen
    final IntArray proKeys = proLayStore.getKeys();
    // The early return skips the finally block, but the store is already empty then.
    if (proKeys.isEmpty())
      return;
    // Kept sorted so the find calls against it work on a sorted list.
    proDuplis.setSortFlag(true);

    // Single element mode lays out element/variant pairs; all other modes collect variant keys per
    // document.
    if (layoutMode == MODE_ELE_LAYOUT) {
      proLayList = new ArrayList<ProKeyObj>();
      layTypeStr = "single element";
      objStr = "elements";
    } else {
      kavKeys = new IntArray();
      objStr = "documents";
      if (layoutMode == MODE_PAGE_LAYOUT)
        layTypeStr = "page";
      else
        layTypeStr = "element";
    }
    try {
      if (layoutMode == MODE_PAGE_LAYOUT)
        importCommon.logInfo("Start page layout for catalog", getName());
      else
        importCommon.logInfo("Start element layout for catalog", getName());

      // die Elementkeys in die Dokumentenkey-Sammlung einsortieren
      proKeys.setSortFlag(true);
      // The sorted keys are split into several IN lists, each run as its own query.
      final String[] proWhereList = SqlTools.getInClauses(proKeys);
      for (int idx = 0; idx < proWhereList.length; idx++) {
        // The page ranges overlap when doksnei <= prosnli and doksnli >= prosnei. Example:
        // document pages 4 to 7 and element pages 6 to 9 match because 4 <= 9 and 7 >= 6.
        String sqlCmd = "SELECT dokkeyi, dokkavkeyi, prokeyi, doksnei " + "FROM pro, dok "
            + "WHERE dokkavkeyi = prokavkeyi " + "AND doksnei <= prosnli " + "AND doksnli >= prosnei " + "AND prokeyi IN "
            + proWhereList[idx];

        // Blaetter ohne Raster brauchen wir nicht, um das Layout zu starten.
        if (layoutMode == MODE_PAGE_LAYOUT)
          sqlCmd += " AND EXISTS ( SELECT 1 FROM dpg WHERE dpgdokkeyi = dokkeyi AND dpgkavkeyi = dokkavkeyi AND dpgraskeyi IS NOT NULL AND dpgraskeyi <> 0 )";

        sqlAcc.compile(sqlCmd);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
          final int dokKey = sqlAcc.getLongValue(0);
          final int kavKey = sqlAcc.getLongValue(1);
          final int proKey = sqlAcc.getLongValue(2);
          final int dokPage = sqlAcc.getLongValue(3);

          proDokStore.addKey(dokKey, kavKey, proKey);
          dokProStore.addKey(proKey, dokPage, dokKey);
          // Each element found on some document is removed here, so whatever stays in proKeys
          // afterwards is reported as having no layoutable document.
          final int pIdx = proKeys.find(proKey);
          if (pIdx >= 0)
            proKeys.removeByIndex(pIdx);
        }
      }
      // evtl. mehrfach gefundene Elementkeys bei den Duplikaten mitsortieren
      final IntArray foundPros = dokProStore.getKeys();
      // An element with more than one entry here was matched to several documents and is treated
      // as ambiguous.
      for (int idx = 0; idx < foundPros.size(); idx++) {
        final int proKey = foundPros.get(idx);
        if (dokProStore.getVariants(proKey).size() > 1)
          proDuplis.add(proKey);
      }

      // jetzt starten wir die Einzellayouts
      final IntArray dokKeys = proDokStore.getKeys();
      for (int idx = 0; idx < dokKeys.size(); idx++) {
        final int dokKey = dokKeys.get(idx);
        // The lists are reused for every document and must be emptied before the next one is
        // filled.
        if (kavKeys != null)
          kavKeys.clear();
        if (proLayList != null)
          proLayList.clear();
        final IntArray dokPros = proDokStore.getVariants(dokKey);
        final int kavKey = proDokStore.getProperty(dokKey);
        dokKeyObj.setDokkeyi(dokKey);
        dokKeyObj.setDokkavkeyi(kavKey);
        // die Daten sind nun da
        for (int pIdx = 0; pIdx < dokPros.size(); pIdx++) {
          // Ambiguous elements are skipped in every mode, though the warning below is only written
          // in single element mode.
          final int proKey = dokPros.get(pIdx);
          // Probleme mit unscharfer Zuordnung wuerden wir uns sonst einhandeln
          if (proDuplis.find(proKey) >= 0)
            continue;
          final IntArray proKavs = proLayStore.getVariants(proKey);
          // This adds only keys not already present, so a variant shared by several elements of
          // one document is laid out once.
          if (kavKeys != null)
            kavKeys.addAllUni(proKavs.getArray());
          else if (proLayList != null)
            for (int vIdx = 0; vIdx < proKavs.size(); vIdx++)
              proLayList.add(new ProKeyObj(proKey, proKavs.get(vIdx)));
        }
        // A failing document is logged and counted, and the loop goes on with the next one.
        try {
          if (kavKeys != null)
            this.applyLayout(importCommon, dokKeyObj, kavKeys, layoutModelDataProvider);
          else if (proLayList != null)
            this.applyEleLayout(importCommon, dokKeyObj, proLayList, layoutModelDataProvider);
        } catch (final Exception e) {
          final String context = getName() + ".applyLayout (dokkeyi=" + dokKey + ")";
          errCount++;
          importCommon.logError(e, context, false);
        }
      }
      if (!dokKeys.isEmpty()) {
        String msgStr = "Did " + layTypeStr + " layout for " + dokKeys.size() + " " + objStr + " with " + errCount
            + " errors";
        importCommon.logInfo(msgStr, getName());
      }
      // Keys left here are the ones the document query never returned.
      if (!proKeys.isEmpty()) {
        String msgStr = "No " + layTypeStr + " layout for " + proKeys.size() + " elements without layoutable document";
        importCommon.logWarning(msgStr, getName(), false);
      }
      if (!proDuplis.isEmpty() && layoutMode == MODE_ELE_LAYOUT) {
        String msgStr = "No " + layTypeStr + " layout for " + proDuplis.size()
            + " elements with ambigous document assignment";
        importCommon.logWarning(msgStr, getName(), false);
      }
    } catch (final Exception e) {
      StdImportException importException = null;
      final String context = getName() + "/Pagelayout";
      if (e instanceof StdImportException)
        importException = (StdImportException) e;
      else if (StdImportException.mayTranslate(e))
        importException = new StdImportException(e, context);
      if (importException != null) {
        importCommon.logError(importException, context, false);
      } else {
        importCommon.logError(e, context, false);
      }
    } finally {
      // Runs on success and on error, so the next run starts with an empty key store.
      sqlAcc.endSelect();
      proLayStore.clear();
    }
  }

  private void doCompress(final StdImportCommon importCommon) throws Exception {
    final SQLAccess sqlAcc = getCursor();
    final String context = getName() + "/Compression";
    // Holds one document, so each compress call covers a single document and a failure only
    // affects that one.
    final DokKeyObj[] dokKeys = new DokKeyObj[1];
    String info = "Start compression for ";

    final List<DokKeyObj> dokArr = new ArrayList<DokKeyObj>();

    if (!compressRanges.isEmpty()) {
      info += "documents of touched pages";
    } else {
      info += "documents of catalog";
    }
    importCommon.logInfo(info, getName());
    try {
      // A document overlapping several ranges is fetched once per range and lands in dokArr that
      // often.
      if (!compressRanges.isEmpty()) {
        for (int idx = 0; idx < compressRanges.size(); idx++) {
          // Grouping by dokkeyi with min(dokkavkeyi) yields one row per document, carrying its
          // smallest variant key.
          sqlAcc.compile("SELECT  dokkeyi, min( dokkavkeyi ) "
              + "FROM dok WHERE dokkatkeyi = :1 AND doksnli >= :2 AND doksnei <= :3" + " GROUP BY dokkeyi");
          sqlAcc.bind(0, importCommon.getKatKey());
          sqlAcc.bind(1, compressRanges.get(idx).from());
          sqlAcc.bind(2, compressRanges.get(idx).to());
          sqlAcc.execute();
          while (sqlAcc.fetch()) {
            final DokKeyObj dokKeyObj = new DokKeyObj();
            DataHandler.getRow(dokKeyObj, sqlAcc, 0);
            dokArr.add(dokKeyObj);
          }
        }
      } else {
        sqlAcc.compile("SELECT  dokkeyi, min( dokkavkeyi ) " + "FROM dok WHERE dokkatkeyi = :1" + " GROUP BY dokkeyi");
        sqlAcc.bind(0, importCommon.getKatKey());
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
          final DokKeyObj dokKeyObj = new DokKeyObj();
          DataHandler.getRow(dokKeyObj, sqlAcc, 0);
          dokArr.add(dokKeyObj);
        }
      }
      if (!dokArr.isEmpty()) {
        int errCount = 0;
        // Compressor
        final LfsloginData lfsLogin = new LfsloginData();
        // The login is filled only when both URL and user are non-empty; otherwise the compressor
        // gets an empty LfsloginData.
        if (!StringTools.isEmpty(importCommon.getLfsURL()) && !StringTools.isEmpty(importCommon.getLfsUser())) {
          lfsLogin.setLfsURL(importCommon.getLfsURL());
          lfsLogin.setLfsUser(importCommon.getLfsUser());
          lfsLogin.setLfsPassword(importCommon.getLfsPasswd());
        }
        final DocumentCompressor compressor = new DocumentCompressor(sqlAcc, lfsLogin, "<IMPORT>");
        for (int idx = 0; idx < dokArr.size(); idx++) {
          try {
            dokKeys[0] = dokArr.get(idx);
            compressor.compress(dokKeys, true);
            compressCount++;
          } catch (final Exception e) {
            errCount++;
            importCommon.logError(e, context, false);
          }
        }
        info = "Did compression for " + dokArr.size() + " documents with " + errCount + " errors";
        importCommon.logInfo(info, getName());
      }
    } catch (final Exception e) {
      // Errors are translated to StdImportException where possible and only logged, never
      // rethrown.
      StdImportException importException = null;
      if (e instanceof StdImportException)
        importException = (StdImportException) e;
      else if (StdImportException.mayTranslate(e))
        importException = new StdImportException(e, context);
      if (importException != null) {
        importCommon.logError(importException, context, false);
      } else {
        importCommon.logError(e, context, false);
      }
    } finally {
      sqlAcc.endSelect();
    }
  }
}
