/*
 * Copies layout data from one source variant onto the same elements in one or more target
 * variants. synchronize() is the only entry point and runs the steps in a fixed order.
 * prepareElements() fills the shared key lists and IN clauses, and updProLayout() and
 * updKomLayout() merge source rows against target rows to update pro and kom records and their
 * blobs. unplacePro() resets the pro rows that were not matched, and their placed components.
 * updZOrder() inserts and aligns the gko rows. The fields hold per-run state, and the finally
 * block of synchronize() clears them.
 */
package com.drasalor.lago.lfc.element.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetCopier;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.ILog;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringMapper;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.component.copy.ComponentLogoCopier;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.ElementList;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes go through destSqlAcc. srcSqlAcc1 reads source-variant rows and srcSqlAcc2 reads
 * target-variant rows, so that two cursors can be walked side by side. An instance holds state for
 * one synchronize() run at a time.
 */
public class ElementLayoutSynchronizer {
  
  private static ILog logger = Logger.APPLICATION;
  
  /**
   * Lists passed to FieldCopier.copyFields to choose which pro values go from the source row to
   * the target row; copyFields returns true when it changes anything.
   */
  private static int[] proFields = new int[]{5, 9, 18, 19, 20, 21, 22, 23, 24, 25, 26, 37, 44, 46};
  
  /**
   * Kom values that are always copied when a source component matches a target component.
   */
  private static int[] komFields = new int[]{24, 6, 12, 14, 15, 23};
  
  /**
   * Kom values copied only for components that are not of the logo type.
   */
  private static int[] komOptFields = new int[]{31, 32};

  // connections
  private SQLAccess destSqlAcc;
  /**
   * Reader for source-variant rows; it is also used for blob selects and for the tcz source
   * queries.
   */
  private SQLAccess srcSqlAcc1;
  /**
   * Reader for target-variant rows in the merge loops; its cursor is walked alongside
   * srcSqlAcc1's.
   */
  private SQLAccess srcSqlAcc2;

  private SynchronizeData settings;
  /**
   * Counts blob copies that threw during content copying; reset at the start of each synchronize()
   * call and read through getBlobStructIncompatCount().
   */
  private int blobStructIncompatCount;
  /**
   * Database time, set again at the start of each update step; it is written into every modified
   * row and bound into the unplace updates.
   */
  private Date refDate;
  /**
   * Variant shared by all source elements; prepareElements() sets it from the first element.
   */
  private int srcKavKey;
  /**
   * Distinct pro keys of the source elements and distinct target variant keys, both filled by
   * addUni.
   */
  private IntArray proKeyArr;
  private IntArray destKavArr;
  /**
   * IN-clause strings for the pro keys and variant keys found in the target; every later query
   * runs once per entry or per pair of entries.
   */
  String[] existProIn;
  String[] existKavIn;
  /**
   * Target pro keys found by prepareElements(), updated by updProLayout() and unmatched in
   * updProLayout(); unplacePro() later refills the last list.
   */
  private List<ProKeyObj> proExistList;
  private List<ProKeyObj> proUpdateList;
  private List<ProKeyObj> proUnplaceList;
  /**
   * Components whose placement was reset, filled by both unplacePro() and updKomLayout().
   */
  private List<KomKeyObj> komUnplaceList;

  /**
   * Stays null until synchronize() calls initTextFactory(); blob copying in updKomLayout() runs
   * only when it is set.
   */
  private BlobFactory textFactory;

  /**
   * sqlAcc1 becomes the destination writer and sqlAcc2 and sqlAcc3 the two readers; all three are
   * required.
   */
  public ElementLayoutSynchronizer(SQLAccess sqlAcc1, SQLAccess sqlAcc2,
      SQLAccess sqlAcc3) {
    SafeGuard.notNull(sqlAcc1, "sqlAcc1 must not be null");
    SafeGuard.notNull(sqlAcc2, "sqlAcc2 must not be null");
    SafeGuard.notNull(sqlAcc3, "sqlAcc3 must not be null");

    destSqlAcc = sqlAcc1;
    this.srcSqlAcc1 = sqlAcc2;
    this.srcSqlAcc2 = sqlAcc3;

    blobStructIncompatCount = 0;
    srcKavKey = 0;
    proKeyArr = new IntArray();
    destKavArr = new IntArray();
    existProIn = null;
    existKavIn = null;
    proExistList = new ArrayList<ProKeyObj>();
    proUpdateList = new ArrayList<ProKeyObj>();
    proUnplaceList = new ArrayList<ProKeyObj>();
    komUnplaceList = new ArrayList<KomKeyObj>();
    textFactory = null;
  }

  /**
   * Logs the message text followed directly by the count, e.g. "Unplace pro: 3".
   */
  private void logCount(int count, String message) {
    StringBuilder info = new StringBuilder(message);
    info.append(count);
    logger.log(info.toString());
  }
  
  private void initTextFactory() {
    // obtain the factory used to create layout objects
    textFactory = BlobFactory.getInstance();
  }

  /**
   * Builds a layout object from raw blob bytes. Any Throwable, including a missing factory, is
   * logged and turns into a null return, which callers treat as "skip this blob".
   */
  private IxLayObj loadLayObj(byte[] rawData) throws ComoException {
    IxLayObj layoutObject;

    try {
      layoutObject = textFactory.createLayoutObject();
      layoutObject.setContent(rawData);
    } catch (Throwable e) {
      layoutObject = null;
      logger.error("TextFactory.createLayoutObject()", e);
    }
    
    return(layoutObject);
  }

  /**
   * Resets all per-run state, then validates the input and computes which source elements exist in
   * the targets. It throws when elements come from different variants or when any target variant
   * lies in another catalog than the source variant. With an empty element list srcKavKey stays 0.
   */
  private void prepareElements(ElementList sourceElements, KavKeyObj[] targetVariants) throws ComoException {
    int idx;
    int idx2;
    int count;
    ProKeyObj proKey;
    KavKeyObj kavKey;

    srcKavKey = 0;
    proKeyArr.clear();
    destKavArr.clear();
    existProIn = null;
    existKavIn = null;

    proExistList.clear();
    proUpdateList.clear();
    proUnplaceList.clear();
    komUnplaceList.clear();

    // Check pro keys and fetch source kav
    for (idx = 0; idx < sourceElements.size(); idx++) {
      proKey = sourceElements.get(idx);
      proKeyArr.addUni(proKey.getProkeyi());
      // The first element fixes the source variant and every later element must carry the same
      // one.
      if (idx == 0) {
        srcKavKey = proKey.getProkavkeyi();
      } else {
        SafeGuard.isTrue(srcKavKey == proKey.getProkavkeyi(),
            "All elements must belong to same variant");
      }
    }

    // fetch dest kav
    for (idx = 0; idx < targetVariants.length; idx++) {
      kavKey = targetVariants[idx];
      destKavArr.addUni(kavKey.getKavkeyi());
    }

    // getInClauses returns an array of IN lists, so each check below runs once per entry.
    String[] kavSelIn = SqlTools.getInClauses(destKavArr);
    
    // Check whether destination kav in same catalog
    for (idx = 0; idx < kavSelIn.length; idx++) {
      // Counts target variants whose catalog differs from the source variant's catalog; any count
      // above zero aborts the run.
      destSqlAcc
          .compile("SELECT count(k2.kavkeyi) FROM kav k1, kav k2 "
              + "WHERE k1.kavkeyi = :1 AND k2.kavkeyi IN "
              + kavSelIn[idx]
              + " AND k2.kavkatkeyi <> k1.kavkatkeyi");
      destSqlAcc.bind(0, srcKavKey);
      destSqlAcc.execute();
      if (destSqlAcc.fetch()) {
        count = destSqlAcc.getLongValue(0);
        destSqlAcc.endSelect();
        if (count > 0) {
          throw new ComoException(
              "Source and target variant from different catalog",
              ErrorType.SYNC_CATALOGS_DIFFER);
        }
      }
    }
    
    // Check which elements exists in destination
    String[] proSelIn = SqlTools.getInClauses(proKeyArr);
    // Queries every pair of pro and variant IN lists and collects undeleted target pro rows, one
    // key object per row.
    for (idx = 0; idx < kavSelIn.length; idx++) {
      for (idx2 = 0; idx2 < proSelIn.length; idx2++) {
        destSqlAcc
            .compile("SELECT prokeyi, prokavkeyi "
                + "FROM pro p1 "
                + "WHERE prokeyi IN "
                + proSelIn[idx2]
                + " AND prokavkeyi IN "
                + kavSelIn[idx]
                + " AND prodels = 0");
        destSqlAcc.execute();
        while (destSqlAcc.fetch()) {
          proKey = new ProKeyObj();
          DataHandler.getRow(proKey, destSqlAcc, 0);
          proExistList.add(proKey);
        }
      }
    }

    // prepare sql in clauses for update
    IntArray existProArr = new IntArray();
    IntArray existKavArr = new IntArray();
    // Duplicates are dropped, so a pro present in three target variants yields one pro key and up
    // to three variant keys.
    for (idx = 0; idx < proExistList.size(); idx++) {
      proKey = proExistList.get(idx);
      existProArr.addUni(proKey.getProkeyi());
      existKavArr.addUni(proKey.getProkavkeyi());
    }
    existProIn = SqlTools.getInClauses(existProArr);
    existKavIn = SqlTools.getInClauses(existKavArr);
  }

  /**
   * Copies pro fields from the source variant to each matching target row with a merge over two
   * cursors that are both ordered by prokeyi. Target rows with no source partner go to
   * proUnplaceList for unplacePro().
   */
  private void updProLayout() throws ComoException {
    int idx, idx2, rowCount = 0;
    String baseCmd, whereSrc, whereDest;
    ProData srcProData = new ProData();
    ProData destProData = new ProData();
    ProKeyObj proKeyObj;

    refDate = destSqlAcc.getCurrentDate();
    // Base select over all pro columns; the IN list and the variant filter are appended per query.
    baseCmd = DataHandler.parseSQL(srcProData, "SELECT %A FROM %T WHERE prokeyi IN ", null, null, false);
    StringBuilder sqlCmd = new StringBuilder(" AND prokavkeyi = ");
    sqlCmd.append(this.srcKavKey);
    sqlCmd.append(" AND prodels = 0 ORDER BY prokeyi");
    whereSrc = sqlCmd.toString();
    // The source query always filters on srcKavKey, while the target query uses the current
    // variant IN list, so one target pro key can appear once per target variant.
    for (idx = 0; idx < existKavIn.length; idx++) {
      whereDest = " AND prokavkeyi IN " + existKavIn[idx]
          + " AND prodels = 0 ORDER BY prokeyi";

      for (idx2 = 0; idx2 < existProIn.length; idx2++) {
        // -1 forces the first target row to fetch a source row, since any target key greater than
        // -1 enters the advance loop.
        srcProData.setProkeyi(-1);
        srcSqlAcc1.compile(baseCmd + existProIn[idx2] + whereSrc);
        srcSqlAcc1.execute();
        srcSqlAcc2.compile(baseCmd + existProIn[idx2] + whereDest);
        srcSqlAcc2.execute();
        
        while (DataHandler.fetchRow(destProData, srcSqlAcc2, null)) {
          // Advances the source cursor until it reaches the target key, and uses 0 to mark the end
          // of the source cursor. Equal keys do not advance, so target rows 10 in two variants
          // both match source 10. For source 10, 20 and target 10, 10, 15, 20: 15 advances the
          // source to 20, does not match and is unplaced, then 20 matches.
          while (srcProData.getProkeyi() != 0
              && destProData.getProkeyi() > srcProData.getProkeyi()) {
            if (!DataHandler.fetchRow(srcProData, srcSqlAcc1, null)) {
              srcProData.setProkeyi(0);
            }
          }
          boolean changeFlag = false;
          proKeyObj = destProData.createKeyObj();

          if (destProData.getProkeyi() == srcProData.getProkeyi()) {
            changeFlag = FieldCopier.copyFields(proFields, srcProData, destProData);
            
            // Bit 0x01 of proflgi is mirrored from source to target without touching the target's
            // other bits.
            if ((srcProData.getProflgi() & 0x01) == 0x01
                && (destProData.getProflgi() & 0x01) == 0x00) {
              // Flag set in source but not in target: set it in target
              changeFlag = true;
              destProData.setProflgi(destProData.getProflgi() | 0x01);
            }else if ((srcProData.getProflgi() & 0x01) == 0x00
                && (destProData.getProflgi() & 0x01) == 0x01) {
              // Flag set in target but not in source: clear it in target
              changeFlag = true;
              destProData.setProflgi(destProData.getProflgi() & ~0x01);
            }
            
            if (changeFlag) {
              // only update pro if changed
              destProData.setProvnrs((short)(destProData.getProvnrs() + 1));
              // A changed row gets its version number increased and its change date set to refDate
              // before the update.
              destProData.setProdlad(refDate);
              DataHandler.updRow(destProData, destSqlAcc);
              rowCount++;
              proUpdateList.add(proKeyObj);
            }
          } else {
            // No undeleted source pro with this key exists in the source variant.
            proUnplaceList.add(proKeyObj);
          }
        } // while destPro
        // Closes the source cursor, which may still be open because the target cursor ended first.
        srcSqlAcc1.endSelect();

      } // for pro idx
    } // for kav idx
    logCount(rowCount, "Synchronize layout pro: ");
  }

  /**
   * Resets the pro rows left unmatched by updProLayout() in the target. Their placed components
   * get komplas 2 and komdokkeyi 0, and the pro rows get propfgs 1. proUnplaceList ends up holding
   * only the pro rows that actually had propfgs above 1.
   */
  private void unplacePro() throws ComoException {
    int idx;
    KomKeyObj komKeyObj;

    // The IN lists are built from (prokeyi, prokavkeyi) pairs, so only the exact target variant of
    // each unmatched pro is affected.
    String[] proKeyList = SqlTools.getInClauses(proUnplaceList,
        new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));

    // Prepare komUnplaceList
    for (idx = 0; idx < proKeyList.length; idx++) {
      // The select uses the same condition as the update that follows and runs first, so
      // komUnplaceList records the components that update resets.
      srcSqlAcc1
          .compile("SELECT komkeyi, komkavkeyi FROM kom WHERE ( komprokeyi, komkavkeyi ) IN "
              + proKeyList[idx] + " AND komplas = 1");
      srcSqlAcc1.execute();

      while (srcSqlAcc1.fetch()) {
        komKeyObj = new KomKeyObj();
        DataHandler.getRow(komKeyObj, srcSqlAcc1, 0);
        komUnplaceList.add(komKeyObj);
      }

      // mark components in target as not placed
      destSqlAcc
          .compile("UPDATE kom SET komplas = 2, komdokkeyi = 0, komdlad = :1 "
              + "WHERE ( komprokeyi, komkavkeyi ) IN " + proKeyList[idx]
              + " AND komplas = 1");
      destSqlAcc.bind(0, refDate);
      destSqlAcc.execute();
    }
    // Safe to clear here because proKeyList already holds the IN clauses; the list is refilled
    // below.
    proUnplaceList.clear();

    // mark pro in target as not layouted
    for (idx = 0; idx < proKeyList.length; idx++) {
      // Selects the pro rows with propfgs above 1 before the update lowers them to 1, so the log
      // and the change list count only rows that changed.
      srcSqlAcc1
          .compile("SELECT prokeyi, prokavkeyi FROM pro "
              + "WHERE ( prokeyi, prokavkeyi ) IN " + proKeyList[idx]
              + " AND propfgs > 1");
      srcSqlAcc1.execute();
      while (srcSqlAcc1.fetch()) {
        ProKeyObj proKeyObj = new ProKeyObj();
        DataHandler.getRow(proKeyObj, srcSqlAcc1, 0);
        proUnplaceList.add(proKeyObj);
      }

      destSqlAcc
          .compile("UPDATE pro SET propfgs = 1, prodlad = :1 "
              + "WHERE ( prokeyi, prokavkeyi ) IN " + proKeyList[idx]
              + " AND propfgs > 1");
      destSqlAcc.bind(0, refDate);
      destSqlAcc.execute();
    }
    logCount(proUnplaceList.size(), "Unplace pro: ");
  }

  /**
   * Merges source and target kom rows by komkeyi in the same way as updProLayout(). It then copies
   * or updates the kom blobs and adds missing text assignments (tcz rows) in the target variants.
   * It returns the distinct target kom keys whose fields or blob were updated.
   */
  private List<KomKeyObj> updKomLayout() throws ComoException {
    int idx, idx2, rowCount = 0;
    boolean doUpdate = false;
    String baseCmd, whereSrc, whereDest;
    Set<KomKeyObj> komUpdateSet = new HashSet<KomKeyObj>();
    List<KomKeyObj> komBlobList = new ArrayList<KomKeyObj>();
    ListMap<KomKeyObj, KavKeyObj> komCopyTextList = new ListMap<KomKeyObj, KavKeyObj>();
    ListMap<KomKeyObj, KavKeyObj> komTextFrameList = new ListMap<KomKeyObj, KavKeyObj>();
    Set<KomKeyObj> logoLookUp = new HashSet<KomKeyObj>();
    KomKeyObj komKeyObj;
    KomData srcKomData = new KomData();
    KomData destKomData = new KomData();

    refDate = destSqlAcc.getCurrentDate();

    // The kom select is limited to components of undeleted pro rows in the given variants, through
    // a subquery that is closed by the appended suffixes.
    baseCmd = DataHandler.parseSQL(srcKomData, "SELECT %A FROM %T WHERE "
        + "( komprokeyi, komkavkeyi ) IN  ( SELECT prokeyi, prokavkeyi FROM pro "
        + "WHERE prokeyi IN ", null, null, false);
    StringBuilder sqlCmd = new StringBuilder(" AND prokavkeyi = ");
    sqlCmd.append(this.srcKavKey);
    sqlCmd.append(" AND prodels = 0 ) ORDER BY komkeyi");
    whereSrc = sqlCmd.toString();
    for (idx = 0; idx < existKavIn.length; idx++) {
      whereDest = " AND prokavkeyi IN " + existKavIn[idx]
          + " AND prodels = 0 ) ORDER BY komkeyi";
      for (idx2 = 0; idx2 < existProIn.length; idx2++) {
        // -1 forces the first source fetch and 0 marks the end of the source cursor, as in
        // updProLayout().
        srcKomData.setKomkeyi(-1);
        srcSqlAcc1.compile(baseCmd + existProIn[idx2] + whereSrc);
        srcSqlAcc1.execute();
        srcSqlAcc2.compile(baseCmd + existProIn[idx2] + whereDest);
        srcSqlAcc2.execute();

        while (DataHandler.fetchRow(destKomData, srcSqlAcc2, null)) {
          while (srcKomData.getKomkeyi() != 0
              && destKomData.getKomkeyi() > srcKomData.getKomkeyi()) {
            if (!DataHandler.fetchRow(srcKomData, srcSqlAcc1, null)) {
              srcKomData.setKomkeyi(0);
            }
          }

          doUpdate = false;
          komKeyObj = destKomData.createKeyObj();

          if (destKomData.getKomkeyi() == srcKomData.getKomkeyi()) {
            // continue skips the remaining steps for this row, including the version update, so
            // such target components stay untouched.
            if (srcKomData.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value
                && srcKomData.getKomlf2i() != 0) {
              // Text components with komlf2i set are not copied
              continue;
            }
            boolean changeFlag = FieldCopier.copyFields(komFields, srcKomData, destKomData);
            // Non-logo components also take the optional values; a change there also counts as a
            // change.
            if (srcKomData.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value
                && FieldCopier.copyFields(komOptFields, srcKomData, destKomData) == true) {
              changeFlag = true;
            }

            // Collect components for blob copy
            komBlobList.add(komKeyObj);

            // Collect components for text copy
            if (srcKomData.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value) {
              // Collect text components without komlf1i
              if (srcKomData.getKomlf1i() == 0) {
                komCopyTextList.add(srcKomData.createKeyObj(), new KavKeyObj(destKomData.getKomkavkeyi()));
              }
            } else if (srcKomData.getKomtyps() == ComponentTypeEnum.TYPE_FTBOX.value) {
              komTextFrameList.add(srcKomData.createKeyObj(), new KavKeyObj(destKomData.getKomkavkeyi()));
            } else if (srcKomData.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
              // Collect logo components for layout copy
              logoLookUp.add(komKeyObj);
            }

            // rowCount counts field changes only; the set keeps one entry per key even if the blob
            // step adds the same key again.
            if (changeFlag) {
              rowCount++;
              komUpdateSet.add(komKeyObj);
              doUpdate = true;
            }
          } else {
            // Only target components that are still placed are reset; unplaced ones are left as
            // they are.
            if (destKomData.getKomplas() == 1) {
              destKomData.setKomplas((short) 2);
              destKomData.setKomdokkeyi(0);
              komUnplaceList.add(komKeyObj);
              doUpdate = true;
            }
          }

          // Update current component
          if (doUpdate) {
            // Each written kom row gets refDate and a version one higher than before.
            destKomData.setKomdlad(refDate);
            destKomData.setKomvnrs((short)(destKomData.getKomvnrs() + 1));
            DataHandler.updRow(destKomData, destSqlAcc);
          }
        } // while comDest
        srcSqlAcc1.endSelect();
      } // pro for idx
    } // kav for idx
    logCount(rowCount, "Synchronize layout kom: ");

    // Copies the source blob of each matched component onto its target variant, inserting it when
    // the target has no blob yet. Failures inside content copying are counted and skipped, and do
    // not abort the run.
    if (textFactory != null) {
      // Copy blobs
      BloData srcBloData = new BloData();
      BloData destBloData = new BloData();
      IxLayObj srcLayObj = null;
      IxLayObj destLayObj = null;
      boolean hasData = false;
      boolean save = false;
      int insCount = 0;
      int updCount = 0;
      int checkSum = -1;
      
      // Key 0 makes the first component load its source blob. After that the source blob is
      // reloaded only when komkeyi changes, so consecutive target variants of one component reuse
      // it.
      srcBloData.setBloobjkeyi(0);
      srcBloData.setBlokavkeyi(srcKavKey);
      srcBloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
      destBloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
      for (idx = 0; idx < komBlobList.size(); idx++) {
        komKeyObj = komBlobList.get(idx);
        if (komKeyObj.getKomkeyi() != srcBloData.getBloobjkeyi()) {
          srcBloData.setBloobjkeyi(komKeyObj.getKomkeyi());
          hasData = DataHandler.selRow(srcBloData, srcSqlAcc1);
        }
        if (hasData) {
          destBloData.setBloobjkeyi(komKeyObj.getKomkeyi());
          destBloData.setBlokavkeyi(komKeyObj.getKomkavkeyi());
          // Selects the target blob by component key and target variant; a missing row leads to
          // the insert branch.
          if (DataHandler.selRow(destBloData, srcSqlAcc1)) {

            srcLayObj = loadLayObj(srcBloData.getBloblob());
            if (srcLayObj != null) {
              destLayObj = loadLayObj(destBloData.getBloblob());
            } else {
              destLayObj = null;
            }

            // If either blob cannot be parsed, nothing is written for this component.
            if (srcLayObj != null && destLayObj != null) {
              save = false;
              
              // Copy blob content
              try {
                // Logo components are merged by ComponentLogoCopier into a fresh object, which
                // replaces srcLayObj as the content to write when the copier reports a change.
                if (logoLookUp.contains(komKeyObj)) {
                  IxLayObj temp = textFactory.createLayoutObject();
                  if (ComponentLogoCopier.copy(srcLayObj, destLayObj, temp)) {
                    srcLayObj = temp;
                    // logo changed -> save
                    save = true;
                  }
                } else {
                  // TODO: copy only if the text structures are compatible
                  srcLayObj.copyContent(destLayObj, true);
                  // A blob is written only if, after the copy, the target object differs from the
                  // source object.
                  if (!destLayObj.equals(srcLayObj)) {
                    // blob modified at target -> save
                    save = true;
                  }
                }
              } catch (Throwable e) {
                // The exception leaves save false, so this component's blob and kom row are not
                // written.
                blobStructIncompatCount++;
                logger.log(e);
              }
              
              if (save == true) {
                destBloData.setBloblob(srcLayObj.getContent());
                DataHandler.updRow(destBloData, destSqlAcc);
                updCount++;
                komUpdateSet.add(komKeyObj);
              }
            }  // text modified and target exists 
          } else {   // target does not exist
            // A missing target blob is created from the source blob bytes as they are, without
            // parsing them.
            save = true;
            destBloData.setBloblob(srcBloData.getBloblob());
            DataHandler.insRow(destBloData, destSqlAcc, false);
            insCount++;
          }
          
          // Every written blob also gets komchki set to checkSum and its kom version increased.
          if (save == true) {
            destSqlAcc
                .compile("UPDATE kom "
                    + "SET komchki = :3, komvnrs = komvnrs + 1 "
                    + "WHERE komkeyi = :1 AND komkavkeyi = :2");
            // bindAll fills :1 and :2 from the kom key, and index 2 then supplies :3.
            DataHandler.bindAll(komKeyObj, destSqlAcc, false, -1);
            destSqlAcc.bind(2, checkSum);
            destSqlAcc.execute();
          }
        } // hasSource
      } // for komBlobList
      logCount(insCount, "Kom blobs copied: ");
      logCount(updCount, "Kom blobs updated: ");
    } // has text factory

    // Inserts tcz rows of the collected source text and frame components that are missing under
    // the target variant. All inserts are gathered first and executed after both lookups.
    if (komCopyTextList.size() > 0 || komTextFrameList.size() > 0) {
      // Copy tcz text assignments missing in the target variants
      TczData tczData = new TczData();
      List<TczData> tczInsList = new ArrayList<TczData>();
      
      // Text components are looked up by tcztobkeyi, with the source kom key bound to both
      // placeholders.
      srcSqlAcc1.compile(
          DataHandler.parseSQL(
              tczData,
              "SELECT %A FROM tcz WHERE tcztobkeyi = :1 "+
              "AND tcztyps = 180 AND tczvarkeyi = :2",
              null, null, false
          )
      );
      // destSqlAcc is compiled once here and reused for every lookup in both loops; each lookup
      // binds the row key with the target variant set, and no fetched row means the row is
      // missing.
      DataHandler.compile(tczData, destSqlAcc, 1, null, new int[]{2}, null, -1);
      for (KomKeyObj srcKomKey : komCopyTextList.keySet()) {
        DataHandler.bindAll(srcKomKey, srcSqlAcc1, false, -1);
        srcSqlAcc1.execute();
        while (DataHandler.fetchRow(tczData, srcSqlAcc1, null)) {
          for (KavKeyObj destKavKey : komCopyTextList.get(srcKomKey)) {
            tczData.setTczvarkeyi(destKavKey.getKavkeyi());
            DataHandler.bindKey(tczData, destSqlAcc);
            destSqlAcc.execute();
            if (!destSqlAcc.fetch()) {
              // tczData is reused for each fetched row, so a copy is stored.
              tczInsList.add(new TczData(tczData));
            }
            destSqlAcc.endSelect();
          }
        }
      }
      
      // Frame components are looked up by tczcobkeyi instead; the tczData buffer and the
      // destination lookup stay the same.
      srcSqlAcc1.compile(
          DataHandler.parseSQL(
              tczData,
              "SELECT %A FROM tcz WHERE tczcobkeyi = :1 "+
              "AND tcztyps = 180 AND tczvarkeyi = :2",
              null, null, false
          )
      );
      for (KomKeyObj srcKomKey : komTextFrameList.keySet()) {
        DataHandler.bindAll(srcKomKey, srcSqlAcc1, false, -1);
        srcSqlAcc1.execute();
        while (DataHandler.fetchRow(tczData, srcSqlAcc1, null)) {
          for (KavKeyObj destKavKey : komTextFrameList.get(srcKomKey)) {
            tczData.setTczvarkeyi(destKavKey.getKavkeyi());
            DataHandler.bindKey(tczData, destSqlAcc);
            destSqlAcc.execute();
            if (!destSqlAcc.fetch()) {
              // Skips rows already queued by the text loop or by an earlier frame row, so the same
              // row is not inserted twice.
              for (idx = 0; idx < tczInsList.size(); idx++) {
                if (tczData.equals(tczInsList.get(idx))) {
                  break;
                }
              }
              if (idx >= tczInsList.size()) {
                tczInsList.add(new TczData(tczData));
              }
            }
            destSqlAcc.endSelect();
          }
        }
      }
      
      // Recompiles destSqlAcc for insertion only when something is queued, then inserts each
      // queued row.
      if (tczInsList.size() > 0) {
        DataHandler.compile(tczData, destSqlAcc, 3, null, null, null, -1);
        for (int i = 0, n = tczInsList.size(); i < n; i++) {
          tczData = tczInsList.get(i);
          DataHandler.bindAll(tczData, destSqlAcc, false, -1);
          destSqlAcc.execute();
        }
      }
      logCount(tczInsList.size(), "Copy text assignments copied: ");
    }

    // Built from a HashSet, so the list has no duplicates and no defined order.
    List<KomKeyObj> komUpdateList = new ArrayList<KomKeyObj>();
    komUpdateList.addAll(komUpdateSet);
    return (komUpdateList);
  }

  /**
   * Brings gko rows of the target variants in line with the source variant in four statements. The
   * first two insert missing rows for components with komkavkeyi 0 and for components of the pro's
   * own variant. The last two overwrite gkoordi wherever it differs from the source variant's
   * value.
   */
  private void updZOrder() throws ComoException {
    int idx, idx2;
    int rowCount = 0;
    String baseCmd;
    String innerCmd;
    StringMapper stringMap = new StringMapper();
    GkoData gkoData = new GkoData();

    // insert global zOrder
    rowCount = 0;
    stringMap.clear();
    // The mapping makes the insert take the target kav key in place of the source row's
    // gkokavkeyi, while all other gko values come from the source row.
    stringMap.add("gkokavkeyi", "kavkeyi");
    baseCmd = "INSERT INTO gko"
        + " ( "
        + DataSetCopier.mapFieldList(gkoData, null)
        + " ) SELECT "
        + "/*+ Ordered INDEX(pro pk_pro) INDEX(kom kom_i2) */ "
        + DataSetCopier.mapFieldList(gkoData, stringMap)
        + " FROM pro p1, kom k1, gko g1, kav "
        + "WHERE prokeyi IN ";
    // For each target variant where the pro exists undeleted and the component has no gko row yet,
    // a copy of the source variant's gko row is inserted.
    for (idx = 0; idx < existProIn.length; idx++) {
      innerCmd = baseCmd + existProIn[idx] 
             + " AND prokavkeyi = :1 AND prodels = 0"
             + " AND komprokeyi = prokeyi AND komkavkeyi = 0"
             + " AND gkokomkeyi = komkeyi"
             + " AND gkokavkeyi = prokavkeyi"
             + " AND kavkeyi IN ";
      for (idx2 = 0; idx2 < existKavIn.length; idx2++) {
        destSqlAcc
            .compile(innerCmd
                + existKavIn[idx2]
                + " AND EXISTS"
                + " ( SELECT 1 FROM pro p2 WHERE p2.prokeyi = p1.prokeyi "
                + "AND p2.prokavkeyi = kav.kavkeyi AND p2.prodels = 0 "
                + ")"
                + " AND NOT EXISTS ( SELECT 1 FROM gko g2 "
                + "WHERE g2.gkokomkeyi = k1.komkeyi AND g2.gkokavkeyi = kav.kavkeyi )");
        // :1 is the source variant throughout, and getCount supplies the number of affected rows
        // for the log.
        destSqlAcc.bind(0, srcKavKey);
        destSqlAcc.execute();
        rowCount += destSqlAcc.getCount();
      }
    }
    logCount(rowCount, "Insert gko/global: ");

    // insert local zOrder
    rowCount = 0;
    // Local components need a kom row of their own in the target variant, checked by the EXISTS
    // subquery, before a gko row is inserted.
    for (idx = 0; idx < existProIn.length; idx++) {
      innerCmd = baseCmd + existProIn[idx]
          + " AND prokavkeyi = :1 AND prodels = 0"
          + " AND komprokeyi = prokeyi AND komkavkeyi = prokavkeyi"
          + " AND gkokomkeyi = komkeyi"
          + " AND gkokavkeyi = komkavkeyi"
          + " AND kavkeyi IN ";
      for (idx2 = 0; idx2 < existKavIn.length; idx2++) {
        destSqlAcc
            .compile(innerCmd
                + existKavIn[idx2]
                + " AND EXISTS"
                + " ( SELECT 1 FROM pro p2, kom k2"
                + " WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi = kav.kavkeyi AND p2.prodels = 0"
                + " AND k2.komkeyi = k1.komkeyi AND k2.komkavkeyi = p2.prokavkeyi"
                + " )"
                + " AND NOT EXISTS"
                + " ( SELECT 1 FROM gko g2"
                + " WHERE g2.gkokomkeyi = k1.komkeyi AND g2.gkokavkeyi = kav.kavkeyi"
                + " )");
        destSqlAcc.bind(0, srcKavKey);
        destSqlAcc.execute();
        rowCount += destSqlAcc.getCount();
      }
    }
    logCount(rowCount, "Insert gko/local: ");

    // update zOrder for global components
    rowCount = 0;
    // Sets each target gko row's gkoordi to the value of the same component's row in the source
    // variant (:1); the EXISTS clause limits it to rows whose value differs.
    baseCmd = "UPDATE /*+ Ordered */ gko g1 "+
                "set gkoordi = "+
                " ( "+
                "SELECT gkoordi FROM gko g2 "+
                "WHERE g2.gkokomkeyi = g1.gkokomkeyi AND g2.gkokavkeyi = :1 "+
                ") "+
                "WHERE ( gkokomkeyi, gkokavkeyi ) IN "+
                "( SELECT /*+ Ordered INDEX(pro pk_pro) INDEX(kom kom_i2) */ komkeyi, prokavkeyi "+
                "FROM pro, kom "+
                "WHERE prokeyi IN ";
    // Global pass: only components with komkavkeyi 0.
    for (idx = 0; idx < existProIn.length; idx++) {
      innerCmd = baseCmd + existProIn[idx] + " AND prokavkeyi IN ";
      for (idx2 = 0; idx2 < existKavIn.length; idx2++) {
        destSqlAcc
            .compile(innerCmd
                + existKavIn[idx2]
                + " AND prodels = 0"+
                  " AND komprokeyi = prokeyi AND komkavkeyi = 0"+
                  " ) AND"+
                  " EXISTS ( SELECT 1 FROM gko g2, kom, pro"+
                  " WHERE g2.gkokomkeyi = g1.gkokomkeyi AND g2.gkokavkeyi = :1"+
                  " AND komkeyi = g2.gkokomkeyi AND komkavkeyi = 0"+
                  " AND prokeyi = komprokeyi AND prokavkeyi = g2.gkokavkeyi AND prodels = 0"+
                  " AND g2.gkoordi <> g1.gkoordi )");
        destSqlAcc.bind(0, srcKavKey);
        destSqlAcc.execute();
        rowCount += destSqlAcc.getCount();
      }
    }
    logCount(rowCount, "update gko/global: ");

    // update zOrder for local components
    rowCount = 0;
    // Local pass: reuses the same update base but limits it to components stored under the pro's
    // variant, in both the target selection and the source check.
    for (idx = 0; idx < existProIn.length; idx++) {
      innerCmd = baseCmd + existProIn[idx] + " AND prokavkeyi IN ";
      for (idx2 = 0; idx2 < existKavIn.length; idx2++) {
        destSqlAcc
            .compile(innerCmd
                + existKavIn[idx2]
                + " AND prodels = 0"+
                  " AND komprokeyi = prokeyi AND komkavkeyi = prokavkeyi"+
                  " ) AND"+
                  " EXISTS ( SELECT 1 FROM gko g2, kom, pro"+
                  " WHERE g2.gkokomkeyi = g1.gkokomkeyi AND g2.gkokavkeyi = :1"+
                  " AND komkeyi = g2.gkokomkeyi AND komkavkeyi = g2.gkokavkeyi"+
                  " AND prokeyi = komprokeyi AND prokavkeyi = komkavkeyi AND prodels = 0"+
                  " AND g2.gkoordi <> g1.gkoordi )");
        destSqlAcc.bind(0, srcKavKey);
        destSqlAcc.execute();
        rowCount += destSqlAcc.getCount();
      }
    }
    logCount(rowCount, "update gko/local: ");
  }

  /**
   * Number of blobs whose content copy threw during the last synchronize() call.
   */
  public int getBlobStructIncompatCount() {
    return (blobStructIncompatCount);
  }
  
  /**
   * Runs the whole layout synchronization and returns the changed pro and component keys. Nothing
   * is done when getUpdateLayout() is 0. Exceptions other than ComoException are wrapped with
   * COPY_UNEXPECTED_ERROR. The finally block always clears per-run state and closes open selects,
   * so the instance can be reused.
   */
  public SynchronizeChangeLog synchronize(ElementList sourceElements, KavKeyObj[] targetVariants,
      SynchronizeData settingsParam) throws ComoException {
    SynchronizeChangeLog changeLog = new SynchronizeChangeLog();
    SafeGuard.notNull(settingsParam, "Settings must not be null");

    settings = settingsParam;
    blobStructIncompatCount = 0;
    if (settings.getUpdateLayout() == 0) {
      return (changeLog);
    }

    initTextFactory();
    try {
      prepareElements(sourceElements, targetVariants);

      refDate = destSqlAcc.getCurrentDate();
      // In compression mode pro fields are not copied, so proUpdateList stays empty and no pro
      // rows go to unplacing.
      if (settings.getSynchForCompression() == 0) {
        updProLayout();
      }
      changeLog.getUpdProKeys().addAll(proUpdateList);
      // unplacePro() must follow updProLayout(), which fills proUnplaceList, and it replaces that
      // list's contents before they are logged.
      unplacePro();
      changeLog.getUpdProKeys().addAll(proUnplaceList);
      // updKomLayout() adds its own unplaced components to komUnplaceList, so the count logged
      // next includes those from unplacePro() and from the kom merge.
      changeLog.getUpdCmpKeys().addAll(updKomLayout());
      logCount(komUnplaceList.size(), "Unplace kom: ");
      changeLog.getUpdCmpKeys().addAll(komUnplaceList);
      updZOrder();
    } catch (Throwable e) {
      // ComoException passes through unchanged; anything else is wrapped.
      if (e instanceof ComoException) {
        throw ((ComoException) e);
      } else {
        throw new ComoException("Synchronizing of documents failed",
            ErrorType.COPY_UNEXPECTED_ERROR, e);
      }
    } finally {
      // existProIn and existKavIn are not reset here; prepareElements() recomputes them on the
      // next call.
      settings = null;
      proKeyArr.clear();
      destKavArr.clear();
      proExistList.clear();
      proUpdateList.clear();
      proUnplaceList.clear();
      komUnplaceList.clear();
      destSqlAcc.endSelect();
      if (srcSqlAcc1 != null) {
        srcSqlAcc1.endSelect();
      }
      if (srcSqlAcc2 != null) {
        srcSqlAcc2.endSelect();
      }
    }
    return (changeLog);
  }

}
