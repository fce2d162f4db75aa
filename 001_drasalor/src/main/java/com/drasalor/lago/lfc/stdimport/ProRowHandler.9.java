package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.imptools.ImpKeyStorage;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.element.LogicalElementEraser;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.stdimport.cmppickup.ImportPickup;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProRowHandler extends ImpRowHandler {

  private boolean softEle;
  private boolean allNew;
  private boolean pickComp;
  private int layoutMode;
  private boolean doCompress;
  private boolean needKey;
  private boolean createPez;
  private boolean copyOldEle;
  private boolean keyError;
  private boolean emptyKey;

  private int insertCount;
  private int updateCount;
  private int deleteCount;
  private int activateCount;
  private int noUpdCount;
  private int skipCount;
  private int scopeCount;
  private int lockInsert;
  private int lockUpdate;
  private int lockDelete;
  private int copyCount;
  private int copyExistCount;
  private int copyNone;
  private int copyMiss;
  private int insertAez;
  private int updateAez;
  private int deleteAez;
  private int deletePpz;
  private int insertPsz;
  private int updatePsz;
  private int deletePsz;
  private int insertPez;
  private int deletePez;
  private int layCount;
  private int compressCount;

  private final IntArray kavDone;
  private final IntArray kavDel;
  private boolean proErrFlag;
  private boolean katErrFlag;

  private final KatKeyObj katKeyObj;
  private final Map<Integer, Ranges> lockPageHash;
  private final ProKeyObj proKeyObj;
  private int tempProKey;
  private int proSnei;
  private int proSnli;

  private final ProData proGlobal;
  private final IntArray multiKeys;
  private final Map<Integer, Integer> splitKeys = new HashMap<>();

  private final ImpKeyHandler proKatKeys;
  private final ImpKeyStorage proKatStore;
  private final ImpKeyStorage proLayStore;

  private final CMHash<ImpProduct> proList;
  private final CMHash<ImpProduct> oldProList;

  private final AezRowHandler aezRowHandler;
  private ImpPickStatisticHdl pickStatisticHdl;
  private ImportPickup importPickup;
  private final Ranges compressRanges;
  private final IntArray checkPpz;
  private String selImpKey;
  private WorkflowHandler workflowHandler;

  private boolean noAutoShops;
  private String katAutoShopsField;
  private boolean doKatAutoShops;
  private LogicalElementEraser logicalEraser;

  @Override
  public void startCatalog(StdImportCommon importCommon) throws Exception {
    SQLAccess sqlAcc = getCursor();
    StdImportException importException = null;
    importCommon.logInfo("Start catalog", getName());

    importCommon.setProKey(0, false);
    importCommon.setProChange(false);
    importCommon.setProKavExists(false);

    changeProjectKey(new KatKeyObj(importCommon.getKatKey()));
    allNew = false;
    keyError = false;
    emptyKey = false;
    proErrFlag = false;
    katErrFlag = false;

    multiKeys.clear();
    splitKeys.clear();
    proSnei = -1;
    proSnli = -1;

    tempProKey = 0;
    kavDone.clear();
    kavDel.clear();

    proGlobal.clear();
    proKatKeys.clear();
    proKatStore.clear();
    proLayStore.clear();
    proList.clear();
    oldProList.clear();
    lockPageHash.clear();
    compressRanges.clear();
    checkPpz.clear();
    // The handler setting noAutoShops overrides the catalog field, because the query below runs
    // only while doKatAutoShops is still true.
    doKatAutoShops = !noAutoShops;

    clearKeyContent();

    if (workflowHandler != null)
      workflowHandler.startCatalog(importCommon);

    // The catalog's own flag decides whether automatic shop assignment runs
    if (doKatAutoShops && katAutoShopsField != null) {
      // Automatic shops stay off unless the catalog row exists and its field starts with a true
      // character.
      doKatAutoShops = false;
      sqlAcc.compile("SELECT " + katAutoShopsField + " FROM kat WHERE katkeyi = :1");
      sqlAcc.bind(0, importCommon.getKatKey());
      sqlAcc.execute();
      if (sqlAcc.fetch()) {
        String katField = sqlAcc.getStringValue(0);
        sqlAcc.endSelect();
        // An empty field value leaves automatic shops off.
        if (!katField.isEmpty()) {
          char cc = katField.charAt(0);
          if (isTrue(cc))
            doKatAutoShops = true;
        }
      }
    }

    if (needKey) {
      try {
        if (importCommon.isKatNew())
          allNew = true;
        else {
          if (softEle) {
            int count = 0;
            sqlAcc.compile("SELECT count(*) FROM pro WHERE prokatkeyi = :1 AND protyps = 0");
            sqlAcc.bind(0, importCommon.getKatKey());
            sqlAcc.execute();
            if (sqlAcc.fetch()) {
              count = sqlAcc.getLongValue(0);
              sqlAcc.endSelect();
            }
            // For soft elements, the catalog counts as new when it has no element rows of type 0.
            if (count == 0)
              allNew = true;
          } else {
            sqlAcc.compile(selImpKey);
            sqlAcc.bind(0, importCommon.getKatKey());
            sqlAcc.execute();
            proKatKeys.fetchEntries(sqlAcc);
            // When no import keys exist, the catalog is treated as all new. Keys that map to
            // several elements only produce warning 153.
            if (proKatKeys.isEmpty())
              allNew = true;
            else if (!proKatKeys.checkMultiKey().isEmpty())
              importCommon.logWarning(153, "Elements in catalog", getName(), false);
          }
        }
        loadLockPages(importCommon);
        if (mayHandle())
          aezRowHandler.startCatalog(importCommon);
        // Without element handling, every existing element and variant pair of the catalog, or of
        // the single variant in single-variant mode, is stored as seen.
        if (!mayHandle() && getKeyCount() > 0) {
          if (importCommon.getImportConfig().isSingleKav()) {
            sqlAcc.compile("SELECT prokeyi, prokavkeyi FROM pro WHERE prokavkeyi = :1");
            sqlAcc.bind(0, importCommon.getKavKey());
          } else {
            sqlAcc.compile("SELECT prokeyi, prokavkeyi FROM pro WHERE prokatkeyi = :1");
            sqlAcc.bind(0, importCommon.getKatKey());
          }
          sqlAcc.execute();
          while (sqlAcc.fetch()) {
            int proKey = (int) sqlAcc.getLongValue(0);
            int kavKey = (int) sqlAcc.getLongValue(1);
            proKatStore.addKey(proKey, 0, kavKey);
          }
        }
      } catch (Exception e) {
        // The failure is converted with the handler name and thrown only after the finally block
        // has closed the select.
        importException = StdImportException.toImportException(e, getName());
      } finally {
        sqlAcc.endSelect();
      }
    }
    if (importException != null)
      throw importException;
  }

  /**
   * Only y, Y, j, J and 1 count as true. Every other character, including a blank, is false.
   */
  private boolean isTrue(char cc) {
    return cc == 'y' || cc == 'Y' || cc == 'j' || cc == 'J' || cc == '1';
  }

  /**
   * The pickup target is changed only when the catalog key really differs.
   */
  private void changeProjectKey(KatKeyObj katKey) {
    if (katKeyObj.getKatkeyi() != katKey.getKatkeyi()) {
      katKeyObj.setKatkeyi(katKey.getKatkeyi());
      if (importPickup != null)
        importPickup.setTargetCatalog(katKey);
    }
  }

  /**
   * Adds every counter to the import totals first, then logs and zeroes the counters of each block
   * that is printed. The element line joins its parts with ", " and falls back to "did nothing"
   * when no part applies.
   */
  @Override
  public void report(StdImportCommon importCommon) {
    String message = "Elements: ";
    boolean didMsg = false;

    importCommon.addInsert(insertCount);
    importCommon.addUpdate(updateCount);
    importCommon.addDelete(deleteCount);
    importCommon.addDelete(deleteAez);
    importCommon.addInsert(insertAez);
    importCommon.addUpdate(updateAez);
    importCommon.addDelete(deletePpz);
    importCommon.addInsert(insertPsz);
    importCommon.addUpdate(updatePsz);
    importCommon.addDelete(deletePsz);
    importCommon.addInsert(insertPez);
    importCommon.addDelete(deletePez);

    if (mayInsert()) {
      message += insertCount;
      message += " inserted";
      didMsg = true;
    }
    // The delete count is shown whenever a delete mode is set, even when it is zero.
    if (getDelMode() != UnkDeleteEnum.UNKDEL_NONE) {
      if (didMsg)
        message += ", ";
      message += deleteCount;
      if (isDeleteLogical())
        message += " logical";
      message += " deleted";
      didMsg = true;
    }

    if (isDeleteLogical()) {
      if (didMsg)
        message += ", ";
      message += activateCount;
      message += " activated";
      didMsg = true;
    }
    if (mayUpdate()) {
      if (didMsg)
        message += ", ";
      message += updateCount;
      message += " updated";
      didMsg = true;
    }
    if (noUpdCount > 0) {
      if (didMsg)
        message += ", ";
      message += noUpdCount;
      message += " updates missed";
      didMsg = true;
    }
    if (skipCount > 0) {
      if (didMsg)
        message += ", ";
      message += skipCount;
      message += " empty keys skipped";
      didMsg = true;
    }
    if (scopeCount > 0) {
      if (didMsg)
        message += ", ";
      message += scopeCount;
      message += " updated by scoping";
      didMsg = true;
    }
    if (!didMsg)
      message += "did nothing";
    importCommon.logMessage(message, getName());
    insertCount = 0;
    updateCount = 0;
    deleteCount = 0;
    activateCount = 0;
    noUpdCount = 0;
    skipCount = 0;
    scopeCount = 0;

    if (lockInsert > 0 || lockUpdate > 0 || lockDelete > 0) {
      message = "  Prohibited by page import lock: ";
      message += lockInsert;
      message += " inserts, ";
      message += lockUpdate;
      message += " updates, ";
      message += lockDelete;
      message += " deletes";
      importCommon.logMessage(message, getName());
      lockInsert = 0;
      lockUpdate = 0;
      lockDelete = 0;
    }
    if (aezRowHandler.mayHandle()) {
      message = "Article to element assignments: ";
      message += insertAez;
      message += " inserted";
      if (updateAez > 0) {
        message += ", ";
        message += updateAez;
        message += " updated";
      }
      if (deleteAez > 0) {
        message += ", ";
        message += deleteAez;
        message += " deleted";
      }
      importCommon.logMessage(message, getName());
      insertAez = 0;
      updateAez = 0;
      deleteAez = 0;
    }

    if (deletePpz > 0) {
      message = "Group element assignments: ";
      message += deletePpz;
      message += " deleted";
      importCommon.logMessage(message, getName());
      deletePpz = 0;
    }
    if (isAutoShopAssign()) {
      message = "Automatic shop assignments: ";
      message += insertPsz;
      message += " inserted";
      if (updatePsz > 0) {
        message += ", ";
        message += updatePsz;
        message += " updated";
      }
      if (deletePsz > 0) {
        message += ", ";
        message += deletePsz;
        message += " deleted";
      }
      importCommon.logMessage(message, getName());
      insertPsz = 0;
      updatePsz = 0;
      deletePsz = 0;
    }
    if (createPez) {
      message = "Element to price assignments: ";
      message += insertPez;
      message += " inserted";
      if (deletePez > 0) {
        message += ", ";
        message += deletePez;
        message += " deleted";
      }
      importCommon.logMessage(message, getName());
      insertPez = 0;
      deletePez = 0;
    }
    if (workflowHandler != null)
      workflowHandler.report(importCommon);

    if (pickComp) {
      message = "Components: ";
      message += pickStatisticHdl.getInsCount();
      message += " copied";
      if (pickStatisticHdl.getUpdCount() > 0) {
        message += ", ";
        message += pickStatisticHdl.getUpdCount();
        message += " updated";
      }
      message += " by pickup";
      importCommon.logMessage(message, getName());
      pickStatisticHdl.clearCounts();
    }
    if (copyOldEle) {
      message = "  Copy from old: ";
      message += copyCount;
      message += " copied, ";
      message += copyExistCount;
      message += " into existing, ";
      message += copyMiss;
      message += " missing variants, ";
      message += copyNone;
      message += " without source";
      importCommon.logMessage(message, getName());
      copyCount = 0;
      copyExistCount = 0;
      copyMiss = 0;
      copyNone = 0;
    }

    // Mode 1 is reported as page layout and every other nonzero mode as element layout. Only mode
    // 3 counts elements; the others count documents.
    if (layoutMode != 0) {
      if (layoutMode == 1)
        message = "Page layout: ";
      else
        message = "Element layout: ";
      message += layCount;
      if (layoutMode == 3)
        message += " elements layouted";
      else
        message += " documents layouted";
      importCommon.logMessage(message, getName());
      layCount = 0;
    }

    if (doCompress) {
      message = "Compression: ";
      message += compressCount;
      message += " documents compressed";
      importCommon.logMessage(message, getName());
      compressCount = 0;
    }
  }

  /**
   * Run after all rows of the catalog have been processed: soft element update,
   * deletion of missing elements, cleanup of group element assignments,
   * automatic shop assignment, layout and compression.
   */
  @Override
  public void endCatalog(StdImportCommon importCommon) throws Exception {
    SQLAccess sqlAcc = getCursor();

    try {
      endPro(importCommon);

      // The soft element update needs at least one collected product, and any catalog error
      // cancels it.
      if (softEle && !proList.isEmpty()) {
        if (katErrFlag)
          importCommon.logError("No soft element update run for katkeyi " + importCommon.getKatKey() + " due to errors", getName(), false);
        else
          softEleUpdate(importCommon);
      }

      // When every element is new, no existing elements can be missing, so the deletion pass is
      // skipped.
      if (mayHandle() && !allNew) {
        if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSING || getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT) {
          // Any row error in the catalog suppresses all deletions, so a partly failed import
          // cannot remove elements it simply did not reach.
          if (katErrFlag) {
            StringBuilder warnStr = new StringBuilder("No elements deleted for katkeyi ");
            warnStr.append(importCommon.getKatKey());
            warnStr.append(" due to errors");
            importCommon.logWarning(warnStr.toString(), getName(), false);
          } else {
            ImpKeyStorage proDelStore = new ImpKeyStorage();
            int[] fields = new int[2 + 2];
            LogicalElementEraser logicalEraser = null;
            PhysicalElementEraser physicalEraser = null;
            if (isDeleteLogical())
              logicalEraser = new LogicalElementEraser(sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor());
            else
              physicalEraser = new PhysicalElementEraser(sqlAcc);

            fields[0] = 0;
            fields[1] = 1;
            fields[2] = 15;
            fields[3] = 16;
            int bindKey;
            String sqlCmd;
            if (importCommon.getImportConfig().isSingleKav()) {
              bindKey = importCommon.getKavKey();
              sqlCmd = "SELECT %I FROM pro WHERE prokavkeyi = :1 AND protyps = 0";
            } else {
              bindKey = importCommon.getKatKey();
              sqlCmd = "SELECT %I FROM pro WHERE prokatkeyi = :1 AND protyps = 0";
            }
            // In this mode only elements whose proimpc starts with the import key prefix are
            // deletion candidates.
            if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT) {
              sqlCmd += " AND proimpc like '";
              sqlCmd += ImpKeyHandler.getPrefix();
              sqlCmd += "%' ";
            }
            sqlCmd = DataHandler.parseSQL(proGlobal, sqlCmd, fields, null, false);
            sqlAcc.compile(sqlCmd);
            sqlAcc.bind(0, bindKey);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
              int proKey = (int)sqlAcc.getLongValue(0);
              int kavKey = (int)sqlAcc.getLongValue(1);
              // An element is missing when its key and variant pair was not stored in proKatStore
              // during this catalog.
              if (!proKatStore.hasKey(proKey, kavKey)) {
                int pageFrom = (int)sqlAcc.getLongValue(2);
                int pageTo = (int)sqlAcc.getLongValue(3);
                // Missing elements on a locked page are kept and only logged at info level.
                if (isPageLocked(kavKey, pageFrom, pageTo)) {
                  StringBuilder warnStr = new StringBuilder("Element page locked, missing element not deleted: (prokeyi=");
                  warnStr.append(proKey);
                  warnStr.append(", prokavkeyi=");
                  warnStr.append(kavKey);
                  warnStr.append(")");
                  importCommon.logInfo(warnStr.toString(), getName());
                } else
                  proDelStore.addKey(proKey, 0, kavKey);
              }
            }
            // Deletion starts only after the select has been read to the end, because the erasers
            // were built on the same cursor that the fetch loop uses.
            IntArray proKeys = proDelStore.getKeys();
            for (int idx=0; idx < proKeys.size(); idx++) {
              int proKey = proKeys.get(idx);
              // proKeyObj is reused for every erase call. deleteCount grows once per variant, not
              // once per element.
              proKeyObj.setProkeyi(proKey);
              IntArray kavKeys = proDelStore.getVariants(proKey);
              for (int kavIdx=0; kavIdx < kavKeys.size(); kavIdx++) {
                int kavKey = kavKeys.get(kavIdx);
                proKeyObj.setProkavkeyi(kavKey);
                if (physicalEraser != null) {
                  physicalEraser.erase(Arrays.asList(proKeyObj), false);
                } else if (logicalEraser != null) {
                  logicalEraser.eraseVariant(proKeyObj, "Import");
                }
                deleteCount++;
              }
            }
          }
        }
      }
    } finally {
      // The lists are cleared even on failure, so the next catalog starts with no products left
      // over.
      sqlAcc.endSelect();
      proList.clear();
      oldProList.clear();
    }

    // Remove group element assignments whose elements no longer overlap on a page or document
    if (!checkPpz.isEmpty()) {
      // The keys are split into several IN lists, and each list runs both delete passes.
      String[] whereList = SqlTools.getInClauses(checkPpz);
      int idx;
      for (idx = 0; idx < whereList.length; idx++) {
        // The first pass handles assignments whose sub element is in checkPpz, the second those
        // whose parent element is. An assignment survives only if both elements share the variant
        // and their page ranges intersect, or one catalog document covers both. Example: parent on
        // pages 3 to 5 and sub element on pages 6 to 8 do not intersect, so the row stays only if
        // some document spans at least pages 5 to 6.
        sqlAcc.compile("DELETE FROM ppz WHERE ppzsubkeyi IN " + whereList[idx]
            + " AND NOT EXISTS ( SELECT 1 FROM pro p1, pro p2 WHERE p1.prokeyi = "
            + "ppz.ppzprokeyi AND p1.prokavkeyi = ppz.ppzkavkeyi AND p2.prokeyi = ppz.ppzsubkeyi "
            + "AND p2.prokavkeyi = ppz.ppzkavkeyi AND ( ( p2.prosnei <= p1.prosnli AND p2.prosnli >= p1.prosnei ) "
            + "OR EXISTS ( SELECT 1 FROM dok WHERE dokkatkeyi = p1.prokatkeyi AND doksnei <= p1.prosnli "
            + "AND doksnli >= p1.prosnei AND doksnei <= p2.prosnli AND doksnli >= p2.prosnei ) ) )");
        sqlAcc.execute();
        int count;
        if ((count = sqlAcc.getCount()) > 0)
          deletePpz += count;
      }
      for (idx = 0; idx < whereList.length; idx++) {
        sqlAcc.compile("DELETE FROM ppz WHERE ppzprokeyi IN " + whereList[idx]
            + " AND NOT EXISTS ( SELECT 1 FROM pro p1, pro p2 WHERE p1.prokeyi = "
            + "ppz.ppzprokeyi AND p1.prokavkeyi = ppz.ppzkavkeyi AND p2.prokeyi = ppz.ppzsubkeyi "
            + "AND p2.prokavkeyi = ppz.ppzkavkeyi AND ( ( p2.prosnei <= p1.prosnli AND p2.prosnli >= p1.prosnei ) "
            + "OR EXISTS ( SELECT 1 FROM dok WHERE dokkatkeyi = p1.prokatkeyi AND doksnei <= p1.prosnli "
            + "AND doksnli >= p1.prosnei AND doksnei <= p2.prosnli AND doksnli >= p2.prosnei ) ) )");
        sqlAcc.execute();
        int count;
        if ((count = sqlAcc.getCount()) > 0)
          deletePpz += count;
      }
    }

    if (isAutoShopAssign())
      doShopAssign(importCommon);
    if (layoutMode != 0)
      doLayout(importCommon);
    // Compression runs only when getKatKavArr holds more than one entry.
    if (doCompress && importCommon.getKatKavArr().size() > 1)
      doCompress(importCommon);
  }
}
