/*
 * Copies one document template and its dependent rows from the database into a new template inside
 * a single transaction, then copies its stored files. The public copy method reads source rows
 * through one cursor and inserts them through a second cursor that owns the transaction. Before
 * each insert, every row passes through one shared key mapper, whose map of source keys to new
 * keys becomes the returned result. The private accept and copyRows overloads either insert rows
 * as they are or duplicate them across variants. Global rows can be localized into every variant,
 * or one variant can be globalized.
 */
package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.IDataFieldMapper;
import com.drasalor.common.tools.datahandler.IDataSetFetcher;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.serialize.DataSetMapBinary;
import com.drasalor.lago.model.DataFieldMapper;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PlfData;
import com.drasalor.lago.model.datasets.PvgData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RkrData;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.TbfData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThiData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.PlfTypeEnum;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.selectors.BloDataSelector;
import com.drasalor.lago.model.selectors.BvwDataSelector;
import com.drasalor.lago.model.selectors.HirDataSelector;
import com.drasalor.lago.model.selectors.KypDataSelector;
import com.drasalor.lago.model.selectors.ObzDataSelector;
import com.drasalor.lago.model.selectors.OhzDataSelector;
import com.drasalor.lago.model.selectors.PlfDataSelector;
import com.drasalor.lago.model.selectors.PvgDataSelector;
import com.drasalor.lago.model.selectors.RafDataSelector;
import com.drasalor.lago.model.selectors.RasDataSelector;
import com.drasalor.lago.model.selectors.RfpDataSelector;
import com.drasalor.lago.model.selectors.RkpDataSelector;
import com.drasalor.lago.model.selectors.RkrDataSelector;
import com.drasalor.lago.model.selectors.RozDataSelector;
import com.drasalor.lago.model.selectors.StlDataSelector;
import com.drasalor.lago.model.selectors.TbfDataSelector;
import com.drasalor.lago.model.selectors.TczDataSelector;
import com.drasalor.lago.model.selectors.ThiDataSelector;
import com.drasalor.lago.model.selectors.ThnDataSelector;
import com.drasalor.lago.model.selectors.TvdDataSelector;
import com.drasalor.lago.model.selectors.VgbDataSelector;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DocTemplateCopier {

  /**
   * Every copy call opens two cursors from this factory, and try-with-resources closes them when
   * the call ends.
   */
  CMCursorFactory cursorFactory;

  /**
   * Lists each dataset class that copy writes, so the DataFieldMapper built in copy knows the
   * classes it may meet; a raw Class array is needed because Java cannot create a generic array,
   * hence the unchecked suppression.
   */
  @SuppressWarnings("unchecked")
  private static final Class<? extends AbstractDataSet>[] copiedClasses = new Class[] { VgbData.class, KypData.class, BloData.class, RafData.class, HirData.class,
     RasData.class, RkpData.class, RfpData.class, ThnData.class, ThiData.class, StlData.class, HirData.class, OhzData.class, RozData.class, TczData.class,
      RkrData.class, BvwData.class, PvgData.class, TbfData.class, TvdData.class, PlfData.class, ObzData.class };

  public DocTemplateCopier(CMCursorFactory cursorFactory) {
    this.cursorFactory = cursorFactory;
  }

  /**
   * Plain copy: each row that is a DataSet is first handed to the mapper (skipped when the mapper
   * is null), then all rows go in with one batch insert.
   */
  private static <T extends AbstractDataSet> void accept(SQLAccess sqlAcc, List<T> items, @Nullable IDataFieldMapper mapper) throws ComoException {
    if (mapper != null) {
      for (T item : items) {
        if (item instanceof DataSet dataSet) {
          mapper.accept(dataSet);
        }
      }
    }
    // An empty fetch skips the insert call entirely.
    if (!items.isEmpty())
      DataSetTools.insRows(sqlAcc, items);
  }

  /**
   * Localizing copy: rows whose variantField holds a non-zero key are inserted as they are, while
   * each row with variant 0 is replaced by one clone per key in kvtKeys. For example, 2 global
   * rows and 3 variant keys insert 6 clones, and the 2 originals are not inserted. With an empty
   * kvtKeys list, global rows produce no insert.
   */
  private static <T extends AbstractDataSet> void accept(SQLAccess sqlAcc, List<T> items, @Nullable IDataFieldMapper mapper, List<KvtKeyObj> kvtKeys,
      int variantField) throws ComoException {
    if (mapper != null) {
      for (T item : items) {
        if (item instanceof DataSet dataSet) {
          mapper.accept(dataSet);
        }
      }
    }
    // The mapper has already run, so clones made below inherit the mapped field values.
    if (!items.isEmpty()) {

      // all dataObjects that address a localized variant must be inserted
      // unchanged
      // all dataObjects that address a global variant must be duplicated to each
      // localized variant
      List<T> localItems = items.stream().filter(item -> item.getLongField(variantField) != 0).toList();
      // Local rows are inserted before the clones built below.
      DataSetTools.insRows(sqlAcc, localItems);

      // Collects the clones so they can be inserted in one batch after the stream finishes.
      List<T> globalItems = new LinkedList<>();
      items.stream().filter(item -> item.getLongField(variantField) == 0).forEach((item) -> {
        // each global item has to be copied to localized variant
        for (KvtKeyObj kvtKey : kvtKeys) {
          // Cloning keeps the source row unchanged, so the next variant key starts from the same
          // values; the cast is unchecked and relies on clone returning the row's own class.
          T newItem = (T) item.clone();
          // Only the variant field differs between the clones of one row.
          newItem.setLongField(variantField, kvtKey.getKvtkeyi());
          globalItems.add(newItem);
        }
      });
      // Runs even when no global rows exist, in which case the list is empty.
      DataSetTools.insRows(sqlAcc, globalItems);
    }
  }

  /**
   * Globalizing copy: rows with variant 0 are inserted unchanged, and each row whose variantField
   * equals the source variant's key is cloned with the variant set to 0. For example, variants 0,
   * 5, 5, 7 with source key 5 insert the 0 row plus two clones set to 0. Neither the rows of
   * variant 5 nor the row of variant 7 are inserted themselves. The caller only takes this path
   * when the source key is non-zero.
   */
  private static <T extends AbstractDataSet> void accept(SQLAccess sqlAcc, List<T> items, @Nullable IDataFieldMapper mapper, KvtKeyObj srcGlobalizeFromKvtKey,
      int variantField) throws ComoException {
    if (mapper != null) {
      for (T item : items) {
        if (item instanceof DataSet dataSet) {
          mapper.accept(dataSet);
        }
      }
    }
    if (!items.isEmpty()) {

      // all dataObjects that address the global variant are inserted unchanged
      List<T> globalItems = items.stream().filter(item -> item.getLongField(variantField) == 0).toList();
      DataSetTools.insRows(sqlAcc, globalItems);
      List<T> globalizedLocalItems = new LinkedList<>();
      // all dataObjects that address the source variant will be
      // globalized to global variant
      items.stream().filter(item -> item.getLongField(variantField) == srcGlobalizeFromKvtKey.getKvtkeyi()).forEach((item) -> {
        // each item of the source variant has to be copied to global variant

        T newItem = (T) item.clone();
        // The clone moves to the global variant; the source row itself is not inserted.
        newItem.setLongField(variantField, 0);
        globalizedLocalItems.add(newItem);

      });
      // Inserts the clones as a second batch, after the rows that were already global.
      DataSetTools.insRows(sqlAcc, globalizedLocalItems);
    }
  }

  /**
   * Single-row variant: the mapper only runs when it is non-null and the row is a DataSet, and
   * then insRow writes the one row.
   */
  private static <T extends AbstractDataSet> void accept(SQLAccess sqlAcc, T item, @Nullable IDataFieldMapper mapper) throws ComoException {
    if (mapper != null && item instanceof DataSet dataSet) {
      mapper.accept(dataSet);
    }
    DataSetTools.insRow(sqlAcc, item, false);
  }

  /**
   * Fetches every row of cls from the fetcher and inserts it through the plain accept.
   */
  private static <T extends AbstractDataSet> void copyRows(SQLAccess sqlAcc, IDataSetFetcher fetcher, Class<T> cls, @Nullable IDataFieldMapper mapper)
      throws ComoException {
    accept(sqlAcc, fetcher.fetchRows(cls), mapper);
  }

  /**
   * Same fetch, but the rows are localized across the given variant keys on the given field.
   */
  private static <T extends AbstractDataSet> void copyRows(SQLAccess sqlAcc, IDataSetFetcher fetcher, Class<T> cls, @Nullable IDataFieldMapper mapper,
      List<KvtKeyObj> kvtKeys, int variantField) throws ComoException {
    accept(sqlAcc, fetcher.fetchRows(cls), mapper, kvtKeys, variantField);
  }

  /**
   * Same fetch, but rows of the given source variant are globalized to variant 0 on the given
   * field.
   */
  private static <T extends AbstractDataSet> void copyRows(SQLAccess sqlAcc, IDataSetFetcher fetcher, Class<T> cls, @Nullable IDataFieldMapper mapper,
      KvtKeyObj srcGlobalizeFromKvtKey, int variantField) throws ComoException {
    accept(sqlAcc, fetcher.fetchRows(cls), mapper, srcGlobalizeFromKvtKey, variantField);
  }

  /**
   * globalizeFromKvtKey is read whenever localizeGlobalCompTemplates is false, so it must be
   * non-null then. lfsClient may be null, which skips the file copy.
   */
  public DataSetMapBinary copy(VgbKeyObj vgbKey, CltKeyObj cltKey, String docTemplateName, String userName, boolean localizeGlobalCompTemplates,
      KvtKeyObj globalizeFromKvtKey, LFSClient lfsClient) throws ComoException {
    // Every selector below takes a list, so the single key is wrapped once and reused.
    List<VgbKeyObj> vgbKeys = Arrays.asList(vgbKey);
    DataSetMapBinary result = new DataSetMapBinary();
    // Reads and writes use separate cursors; only the destination cursor's transaction covers the
    // inserts, while reads run on the source cursor.
    try (SQLAccess srcSqlAcc = cursorFactory.getCursor(); SQLAccess dstSqlAcc = cursorFactory.getCursor()) {
      CMTransaction transaction = dstSqlAcc.newTransaction();
      try {
        // All inserts below happen after beginWork, so one failure rolls back every table.
        transaction.beginWork();
        // The source template row supplies the current values that the field mapper replaces
        // below.
        VgbData vgbData = (VgbData) DataSetTools.getRow(srcSqlAcc, vgbKey);
        DataFieldMapper fieldMapper = new DataFieldMapper(dstSqlAcc, copiedClasses);
        // Each setter pairs a VgbData field position with the source row's current value and its
        // replacement, so the copied template row carries the new name, user, client and date. Two
        // of its text fields are emptied and a short field is set to 1.
        fieldMapper.setStringValue(VgbData.class, 4, vgbData.getVgbbezc(), docTemplateName);
        fieldMapper.setStringValue(VgbData.class, 12, vgbData.getVgbnlbc(), userName);
        fieldMapper.setStringValue(VgbData.class, 7, vgbData.getVgbbenc(), "");
        fieldMapper.setStringValue(VgbData.class, 13, vgbData.getVgbinac(), "");
        fieldMapper.setShortValue(VgbData.class, 5, vgbData.getVgbvnrs(), (short) 1);
        // Stores the source template's key in the copy, so the new row records where it came from.
        fieldMapper.setLongValue(VgbData.class, 3, vgbData.getVgbkopi(), vgbData.getVgbkeyi());
        fieldMapper.setLongValue(VgbData.class, 2, vgbData.getVgbcltkeyi(), cltKey.getCltkeyi());
        // The date comes from the source cursor, not the local clock.
        fieldMapper.setDateValue(VgbData.class, 6, vgbData.getVgbdlad(), srcSqlAcc.getCurrentDate());
        // One mapper instance is shared by every copyRows call below and fills result's map, which
        // the file copy later reads to find the new template key.
        DocTemplateDataSetKeyMapper mapper = new DocTemplateDataSetKeyMapper(result.getMap(), fieldMapper);

        // The template row is copied first, before the rows selected by its key.
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, VgbData.class, new VgbDataSelector(vgbKeys)), VgbData.class, mapper);

        // The Kyp, Bvw, Blo and Thn rows tied to components are the only ones whose variant
        // handling varies; KypData keeps its variant in field 1 and the others in field 2.
        if (localizeGlobalCompTemplates) {
          // Gathers the variant keys reached from the template through the KtyData and KvtData
          // tables; each global component row is cloned once per key.
          List<KvtKeyObj> kvtKeys = DataSetTools.getRows(srcSqlAcc, KvtKeyObj.class, vgbKey, new KtyData(), new KvtData());
          copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, KypData.class, new KypDataSelector(vgbKeys)), KypData.class, mapper, kvtKeys, 1);
          copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BvwData.class, new BvwDataSelector(vgbKeys, MediaUsageTypeEnum.BVW_KYP)), BvwData.class, mapper,
              kvtKeys, 2);
          copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, new BloDataSelector(vgbKeys, BlobTypeEnum.BLOB_KYPKYP)), BloData.class, mapper, kvtKeys, 2);
          copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, new BloDataSelector(vgbKeys, BlobTypeEnum.BLOB_KYPLIMDEF)), BloData.class, mapper,
              kvtKeys, 2);
          copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ThnData.class, new ThnDataSelector(vgbKeys, ThumbtypEnum.THN_KYP)), ThnData.class, mapper, kvtKeys, 2);
        } else {
          // A zero key means no source variant was chosen, so the same tables fall through to a
          // plain copy.
          if (globalizeFromKvtKey.getKvtkeyi() != 0) {
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, KypData.class, new KypDataSelector(vgbKeys)), KypData.class, mapper, globalizeFromKvtKey, 1);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BvwData.class, new BvwDataSelector(vgbKeys, MediaUsageTypeEnum.BVW_KYP)), BvwData.class, mapper,
                globalizeFromKvtKey, 2);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, new BloDataSelector(vgbKeys, BlobTypeEnum.BLOB_KYPKYP)), BloData.class, mapper,
                globalizeFromKvtKey, 2);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, new BloDataSelector(vgbKeys, BlobTypeEnum.BLOB_KYPLIMDEF)), BloData.class, mapper,
                globalizeFromKvtKey, 2);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ThnData.class, new ThnDataSelector(vgbKeys, ThumbtypEnum.THN_KYP)), ThnData.class, mapper,
                globalizeFromKvtKey, 2);
          } else {
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, KypData.class, new KypDataSelector(vgbKeys)), KypData.class, mapper);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BvwData.class, new BvwDataSelector(vgbKeys, MediaUsageTypeEnum.BVW_KYP)), BvwData.class, mapper);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, new BloDataSelector(vgbKeys, BlobTypeEnum.BLOB_KYPKYP)), BloData.class, mapper);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, new BloDataSelector(vgbKeys, BlobTypeEnum.BLOB_KYPLIMDEF)), BloData.class, mapper);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ThnData.class, new ThnDataSelector(vgbKeys, ThumbtypEnum.THN_KYP)), ThnData.class, mapper);
          }
        }

        // The remaining tables are copied without variant handling, whichever branch ran above.
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PvgData.class, new PvgDataSelector(vgbKeys)), PvgData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RafData.class, new RafDataSelector(vgbKeys)), RafData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RasData.class, new RasDataSelector(vgbKeys)), RasData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RfpData.class, new RfpDataSelector(vgbKeys)), RfpData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RkpData.class, new RkpDataSelector(vgbKeys)), RkpData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RkrData.class, new RkrDataSelector(vgbKeys)), RkrData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, StlData.class, new StlDataSelector(vgbKeys)), StlData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, TbfData.class, new TbfDataSelector(vgbKeys)), TbfData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, TczData.class, new TczDataSelector(vgbKeys)), TczData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ThiData.class, new ThiDataSelector(vgbKeys)), ThiData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, TvdData.class, new TvdDataSelector(vgbKeys)), TvdData.class, mapper);

        // Blob rows are fetched once per blob type, each with its own selector.
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, new BloDataSelector(vgbKeys, BlobTypeEnum.BLOB_VGBVGB)), BloData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, new BloDataSelector(vgbKeys, BlobTypeEnum.BLOB_RKPRKP)), BloData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, new BloDataSelector(vgbKeys, BlobTypeEnum.BLOB_KYPTAB)), BloData.class, mapper);
        // Hir and Ohz rows are selected per destination type, for the two destinations copied
        // here.
        copyRows(dstSqlAcc,
            DataSetTools.fetchRows(srcSqlAcc, HirData.class,
                new HirDataSelector(vgbKeys, HirMasterTypeEnum.MASTER_VGB, HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER)),
            HirData.class, mapper);
        copyRows(dstSqlAcc,
            DataSetTools.fetchRows(srcSqlAcc, HirData.class,
                new HirDataSelector(vgbKeys, HirMasterTypeEnum.MASTER_VGB, HirDestinationTypeEnum.DEST_PAGELAYOUT)),
            HirData.class, mapper);
        copyRows(dstSqlAcc,
            DataSetTools.fetchRows(srcSqlAcc, OhzData.class,
                new OhzDataSelector(vgbKeys, HirMasterTypeEnum.MASTER_VGB, HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER)),
            OhzData.class, mapper);
        copyRows(dstSqlAcc,
            DataSetTools.fetchRows(srcSqlAcc, OhzData.class,
                new OhzDataSelector(vgbKeys, HirMasterTypeEnum.MASTER_VGB, HirDestinationTypeEnum.DEST_PAGELAYOUT)),
            OhzData.class, mapper);

        // Template-level and component-level Plf rows are fetched and inserted as separate
        // batches.
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PlfData.class, new PlfDataSelector(vgbKeys, PlfTypeEnum.LEVEL_TEMPLATE)), PlfData.class,
            mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PlfData.class, new PlfDataSelector(vgbKeys, PlfTypeEnum.LEVEL_COMPONENT)), PlfData.class,
            mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ThnData.class, new ThnDataSelector(vgbKeys, ThumbtypEnum.THN_RKP)), ThnData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ObzData.class, new ObzDataSelector(vgbKeys, ObjectUserAssignmentEnum.DocumentTemplate)),
            ObzData.class, mapper);
        // Roz rows are copied once per master type; other master types are not copied.
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RozData.class, new RozDataSelector(vgbKeys, RozMasterTypeEnum.COMPONENT)), RozData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RozData.class, new RozDataSelector(vgbKeys, RozMasterTypeEnum.COPYTEXT)), RozData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RozData.class, new RozDataSelector(vgbKeys, RozMasterTypeEnum.ASSET)), RozData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RozData.class, new RozDataSelector(vgbKeys, RozMasterTypeEnum.LOGO)), RozData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RozData.class, new RozDataSelector(vgbKeys, RozMasterTypeEnum.ELEMENTLAYOUT)), RozData.class, mapper);
        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, OhzData.class, new OhzDataSelector(vgbKeys, HirAssignmentTypeEnum.ASSIGNMENT_DOCUMENT_TEMPLATE)),
            OhzData.class, mapper);
        // Commits only after every table above has been inserted.
        transaction.commit();
      } catch (Exception e) {
        // Any failure, checked or not, rolls back the destination inserts and is rethrown to the
        // caller.
        transaction.rollBack();
        throw e;
      }
      // The file copy runs after the commit and outside the transaction, so a failure here
      // propagates while the committed rows stay in place.
      if (lfsClient != null) {
        // The mapper stored the new template key under the source key while copying the template
        // row.
        VgbKeyObj newVgbKey = (VgbKeyObj) result.getMap().get(vgbKey);
        // Copies both stored file types from the source template's key to the new key, each under
        // the same type name.
        lfsClient.copy(vgbKey.getVgbkeyi(), FileTypes.TYPE_TEMPL.name, newVgbKey.getVgbkeyi(), FileTypes.TYPE_TEMPL.name);
        lfsClient.copy(vgbKey.getVgbkeyi(), FileTypes.TYPE_TMPSTB.name, newVgbKey.getVgbkeyi(), FileTypes.TYPE_TMPSTB.name);
      }
    }

    // Holds the mapper's map of source keys to new keys, including the new template key.
    return result;
  }

}
