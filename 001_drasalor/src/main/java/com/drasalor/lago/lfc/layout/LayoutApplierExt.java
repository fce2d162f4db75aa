package com.drasalor.lago.lfc.layout;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.tools.LayoutModelBuilder;
import com.drasalor.lago.lfc.layout.tools.TemporaryDocumentBuilder;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** Layout applier that builds its model from the database. */
public class LayoutApplierExt extends LayoutApplierM {

  private static final String LAGO_LAYOUT = "LagoLayout";

  /**
   * Each row yields one variant key of the element.
   */
  @JUnitSQL(params = ":1i=12")
  private static final String SQCMD_SELECT_ELEMENT_VARIANTS =
      "SELECT prokavkeyi FROM pro WHERE prokeyi = :1";

  /**
   * Returns the document's own variant plus the dve variants for that document and variant, with
   * duplicates removed. :1 is used in both subselects.
   */
  @JUnitSQL(params = {":1i=12", ":2i=23"})
  private static final String SQCMD_SELECT_DOCUMENT_VARIANTS =
      "SELECT DISTINCT kavkeyi FROM ("
          + " SELECT dokkavkeyi kavkeyi FROM dok WHERE dokkeyi = :1"
          + " UNION SELECT dvekvekeyi kavkeyi FROM dve WHERE dvedokkeyi = :1 AND dvekavkeyi = :2"
          + " ) kavs";

  private final SQLAccess sqlAcc;

  /**
   * Every virtual document built by applyElementLayoutForTempDocument gets this key, so all such
   * documents share it.
   */
  private static int VIRTUAL_DOCUMENT_KEY = 1;

  /** @param sqlAcc The SQL access. */
  public LayoutApplierExt(SQLAccess sqlAcc) {
    super(LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
    this.sqlAcc = sqlAcc;
  }

  /**
   * Applies an element layout for a virtual document.
   *
   * @param templateDocKey Key of the template document.
   * @param elementKey Reference element of the layout.
   * @param applyGlobal Flag to indicate, if the layout should be global.
   * @param username User name of the executing user.
   * @param addMissingComponents Flag to add missing components without physical field.
   * @return The change set regarding the layout changes.
   * @throws ComoException
   */
  public DataSetArrayBinary applyElementLayoutForTempDocument(
      VgbKeyObj templateDocKey,
      ProKeyObj elementKey,
      boolean applyGlobal,
      String username,
      boolean addMissingComponents,
      DataSetArrayBinary changeSets)
      throws ComoException {

    // Only the element key is given, so a global layout takes every variant stored for the
    // element; otherwise only the element's own variant is used.
    List<ProKeyObj> elementKeys =
        getElementVariants(elementKey, getTargetVariants(null, elementKey, applyGlobal));
    Map<DataSetKey, DataSet> data =
        TemporaryDocumentBuilder.getDocumentData(sqlAcc, templateDocKey, elementKeys);
    // The element's dataset must be in the loaded data, because the virtual document copies its
    // page range and category.
    ProData element = (ProData) data.get(elementKey);

    // create virtual document
    DokData document = new DokData();
    // The virtual document copies the element's first page, last page and category.
    document.setDokkeyi(VIRTUAL_DOCUMENT_KEY);
    document.setDokvgbkeyi(templateDocKey.getVgbkeyi());
    document.setDoksnei(element.getProsnei());
    document.setDoksnli(element.getProsnli());
    document.setDokkatkeyi(element.getProkatkeyi());
    // The virtual document's layout variant names the template, as a stored document's does.
    DvaData layoutVariant = new DvaData();
    layoutVariant.setDvavgbkeyi(templateDocKey.getVgbkeyi());
    data.put(layoutVariant.createKeyObj(), layoutVariant);

    // create data objects for the variants
    for (ProKeyObj proKey : elementKeys) {
      // Each clone differs from the template only in its variant key.
      DokData dok = document.clone();
      dok.setDokkavkeyi(proKey.getProkavkeyi());
      data.put(dok.createKeyObj(), dok);

      // Create a DPG for each page
      for (int i = element.getProsnei(); i <= element.getProsnli(); i++) {
        DpgData page = new DpgData();
        page.setDpgdokkeyi(dok.getDokkeyi());
        page.setDpgkavkeyi(dok.getDokkavkeyi());
        page.setDpgsnrs((short) (i - element.getProsnei()));
        page.setDpgspns((short) 1);
        data.put(page.createKeyObj(), page);
      }
    }

    // create model for the element
    LayoutModelBuilder builder = new LayoutModelBuilder(sqlAcc);
    LayoutModel model = builder.getModel(elementKey, changeSets);
    // The virtual documents and the loaded rows join the model; rows the change set gave it stay.
    new DefaultModelPopulator(model).add(new ArrayList<>(data.values()));

    // apply the element layout
    applyElementLayout(
        model,
        new DokKeyObj(document.getDokkeyi(), elementKey.getProkavkeyi()),
        getElementVariants(model, elementKey, applyGlobal),
        username,
        addMissingComponents,
        false);

    // get changed datasets
    DataSetArrayBinary changes =
        builder.getChangeSet(model, username, LAGO_LAYOUT, false, changeSets);
    // Element datasets and BLOB_PROMEM blobs are filtered out of the new, deleted and saved lists.
    removeElements(changes.getNewList(DataSet.class));
    removeElements(changes.getDelList(DataSet.class));
    removeElements(changes.getSaveList(DataSet.class));
    return changes;
  }

  /**
   * Pairs the element key with each variant. Element keys are never mixed.
   */
  private static List<ProKeyObj> getElementVariants(ProKeyObj elementKey, KavKeyObj[] variants) {
    return Arrays.stream(variants)
        .map(kav -> new ProKeyObj(elementKey.getProkeyi(), kav.getKavkeyi()))
        .collect(Collectors.toList());
  }

  private static void removeElements(List<DataSet> list) {
    list.removeIf(
        o ->
            o instanceof ProData
                || (o instanceof BloData
                    && ((BloData) o).getBlotyps() == BlobTypeEnum.BLOB_PROMEM.value));
  }

  /**
   * In the global case the model's variants are copied into a new list. Otherwise the result is a
   * fixed-size list holding only the given key.
   */
  private static List<ProKeyObj> getElementVariants(
      LayoutModel model, ProKeyObj elementKey, boolean applyGlobal) {
    return applyGlobal
        ? new ArrayList<>(model.getElementVariants(elementKey.getProkeyi()))
        : Arrays.asList(elementKey);
  }

  /**
   * Returns the target variants for the given document/element key and the flag if the layout is
   * global or not.
   *
   * @param documentKey Key of the document.
   * @param elementKey Reference element key.
   * @param applyGlobal Flag that indicates if the element layout should be applied global.
   * @return Target document variants.
   * @throws ComoException
   */
  private KavKeyObj[] getTargetVariants(DokKeyObj documentKey, ProKeyObj elementKey, boolean applyGlobal)
      throws ComoException {
    List<KavKeyObj> variants = new ArrayList<>();
    // At least one key is required. If both are given, their variants must match.
    SafeGuard.isTrue(
        elementKey != null || documentKey != null, "None of document or element is provided.");
    if (elementKey != null && documentKey != null) {
      SafeGuard.equal(
          documentKey.getDokkavkeyi(),
          elementKey.getProkavkeyi(),
          "Document and element variant are not the same.");
    }
    // When both keys are present, the element key decides which query runs.
    if (applyGlobal) {
      if (elementKey != null) {
        // Bind index 0 fills :1.
        variants.addAll(
            new Query(SQCMD_SELECT_ELEMENT_VARIANTS, KavKeyObj.class, sqlAcc)
                .bind(0, elementKey.getProkeyi())
                .list());
      } else {
        variants.addAll(
            new Query(SQCMD_SELECT_DOCUMENT_VARIANTS, KavKeyObj.class, sqlAcc)
                .bind(0, documentKey.getDokkeyi())
                .bind(1, documentKey.getDokkavkeyi())
                .list());
      }
    } else if (elementKey != null) {
      variants.add(new KavKeyObj(elementKey.getProkavkeyi()));
    } else {
      variants.add(new KavKeyObj(documentKey.getDokkavkeyi()));
    }
    return variants.toArray(new KavKeyObj[variants.size()]);
  }

  /**
   * Applies a page layout with the given base document.
   *
   * @param documentKey The base document.
   * @param forceApplyElementLayout Flag to indicate that an element layout should be forced.
   * @param applyGlobal Flag to indicate, if the layout should be global.
   * @param username User name of the executing user.
   * @param addMissingComponents Flag to add missing components without physical field.
   * @param forceAssignElementLayout Flag to assign the element layout.
   * @param forceApplyOnElementLayoutChange Applies a page layout if an element layout is changed.
   * @param pageIndexes Array of page indices to be laid out.
   * @return The change set regarding the layout changes.
   * @throws ComoException
   */
  public DataSetArrayBinary applyPageLayout(
      DokKeyObj documentKey,
      boolean forceApplyElementLayout,
      boolean applyGlobal,
      String username,
      boolean addMissingComponents,
      boolean forceAssignElementLayout,
      boolean forceApplyOnElementLayoutChange,
      int[] pageIndexes,
      DataSetArrayBinary changeSets)
      throws ComoException {
    // create model
    LayoutModelBuilder builder = new LayoutModelBuilder(sqlAcc);
    LayoutModel model = builder.getModel(documentKey, changeSets);

    // apply the page layout
    List<KavKeyObj> targetVariants =
        applyGlobal
            ? model
                .getDocumentVariants(documentKey.getDokkeyi())
                .stream()
                .map(key -> new KavKeyObj(key.getDokkavkeyi()))
                .collect(Collectors.toList())
            : Arrays.asList(new KavKeyObj(documentKey.getDokkavkeyi()));
    // Moving unplaced or placed components is never allowed from here.
    applyPageLayout(
        model,
        documentKey,
        targetVariants,
        forceApplyElementLayout,
        username,
        addMissingComponents,
        forceAssignElementLayout,
        forceApplyOnElementLayoutChange,
        false,
        pageIndexes);

    // return the change set
    return builder.getChangeSet(model, username, LAGO_LAYOUT, true, changeSets);
  }

  /**
   * Applies an element layout.
   *
   * @param documentKey Key of the document.
   * @param elementKey Reference element of the layout.
   * @param applyGlobal Flag to indicate, if the layout should be global.
   * @param username User name of the executing user.
   * @param addMissingComponents Flag to add missing components without physical field.
   * @return The change set regarding the layout changes.
   * @throws ComoException
   */
  public DataSetArrayBinary applyElementLayout(
      DokKeyObj documentKey,
      ProKeyObj elementKey,
      boolean applyGlobal,
      String username,
      boolean addMissingComponents,
      boolean honorRasterFieldSize,
      DataSetArrayBinary changeSets)
      throws ComoException {
    // create model
    LayoutModelBuilder builder = new LayoutModelBuilder(sqlAcc);
    LayoutModel model = builder.getModel(elementKey, documentKey, changeSets);

    // apply the element layout
    List<ProKeyObj> elementKeys =
        applyGlobal
            ? model.getElementVariants(elementKey.getProkeyi())
            : Arrays.asList(elementKey);
    applyElementLayout(
        model, documentKey, elementKeys, username, addMissingComponents, honorRasterFieldSize);

    // get changed datasets
    return builder.getChangeSet(model, username, LAGO_LAYOUT, false, changeSets);
  }

  /**
   * Applies the placement rules for the given document.
   *
   * @param documentKey Key of the document.
   * @return The change set regarding the layout changes.
   * @throws ComoException
   */
  public DataSetArrayBinary applyPlacementRules(
      DokKeyObj documentKey, String username, Locale locale, DataSetArrayBinary changeSets)
      throws ComoException {

    // create model
    LayoutModelBuilder builder = new LayoutModelBuilder(sqlAcc);
    // The locale must be set before getModel builds the model.
    builder.setLocale(locale);
    LayoutModel model = builder.getModel(documentKey, changeSets, false);
    // Relations are not applied from this entry point.
    applyPlacementRules(model, documentKey, username, false);

    return builder.getChangeSet(model, username, LAGO_LAYOUT, false, changeSets);
  }
}
