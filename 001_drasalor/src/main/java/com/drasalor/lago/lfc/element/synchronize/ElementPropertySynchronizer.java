/*
 * Copies element property values (pfl rows) from one element variant to other variants of the same
 * element, or, when a RajaElementSync is given, also to a separate target element. synchronize
 * walks each source key of the bidirectional map, collects the target variant keys that differ
 * from the source variant and hands them to synchSingleElement, which runs all of its statements
 * in one transaction that it opens only when none is active. Properties whose menu is not LOCAL
 * are copied by set-based INSERT and UPDATE statements. LOCAL ones are copied row by row, with
 * each value mapped to the menu item that belongs to the target's variant type. getMenuItems fills
 * the shared generic property type accessor lazily, the first time it is needed.
 */
package com.drasalor.lago.lfc.element.synchronize;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.copy.IBidirectionalMap;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.MenuTypeEnum;

import java.util.List;

/**
 * This class synchronizes element property values (pfl) between element variants.
 */
public class ElementPropertySynchronizer {

    // Copies the non-local properties from element variant 1 to variant 2
    @JUnitSQL(params = { ":1i=1212121", ":2i=12", ":3i=13131313", ":4i=13" })
    private static final String RAJA_PROP_COPY = "INSERT INTO pfl "
            + "( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi, pflfldc, pfldlad ) "
            + "SELECT :1, pfltyps, :2, pflosckeyi, pflptykeyi, pflfldc, pfldlad FROM pfl sourcePfl "
            + "WHERE pflobjkeyi = :3 AND pfltyps = " + GenericPropertyOwnerEnum.Element.value
            + " AND pflvarkeyi = :4 AND NOT EXISTS ( SELECT 1 FROM pfl targetPfl "
            + "WHERE targetPfl.pflobjkeyi = :1 AND targetPfl.pfltyps = sourcePfl.pfltyps "
            + "AND targetPfl.pflvarkeyi = :2 AND targetPfl.pflosckeyi = sourcePfl.pflosckeyi "
            + "AND targetPfl.pflptykeyi = sourcePfl.pflptykeyi ) "
            + "AND NOT EXISTS ( SELECT 1 FROM pty, mnu "
            + "WHERE ptykeyi = sourcePfl.pflptykeyi AND mnukeys = ptymnukeys AND mnuflgi ="
            + MenuTypeEnum.LOCAL.value + ")";

    // Synchronizes the non-local properties from element variant 1 to variant 2
    @JUnitSQL(params = { ":1i=1212121", ":2i=12", ":3i=13131313", ":4i=13" })
    private static final String RAJA_PROP_SYNC = "UPDATE pfl f1 SET "
            + "pflfldc = ( SELECT f2.pflfldc FROM pfl f2 WHERE f2.pflobjkeyi = :1 AND f2.pflvarkeyi = :2 "
            + "AND f2.pfltyps = f1.pfltyps AND f2.pflosckeyi = f1.pflosckeyi AND f2.pflptykeyi = f1.pflptykeyi ) "
            + "WHERE pflobjkeyi = :3 AND pfltyps = " + GenericPropertyOwnerEnum.Element.value
            + " AND pflvarkeyi = :4 AND NOT EXISTS ( SELECT 1 FROM pty, mnu "
            + "WHERE ptykeyi = f1.pflptykeyi AND mnukeys = ptymnukeys AND mnuflgi = "
            + MenuTypeEnum.LOCAL.value + ")"
                    + "AND EXISTS ( SELECT 1 FROM pfl f2 WHERE f2.pflobjkeyi = :1 AND f2.pflvarkeyi = :2 "
                    + "AND f2.pfltyps = f1.pfltyps AND f2.pflosckeyi = f1.pflosckeyi AND f2.pflptykeyi = f1.pflptykeyi "
                    + "AND f2.pflfldc IS NOT NULL )";


    /**
     * Shared database accessor; synchSingleElement reads its transaction state to decide whether
     * to open and close a transaction itself.
     */
    private final SQLAccess sqlAcc;

    /**
     * Supplies the catalog type, the generic property types and the menu items that getMenuItems
     * needs.
     */
    private final IMasterDataAccessor masterDataAccessor;

    /**
     * Maps a variant key to its variant type, which selects the menu item entry used for the
     * source and for each target variant.
     */
    private final CatalogInfoAccessor catalogInfoAccessor;

    /**
     * Not final because it stays null until getMenuItems first needs it, and is then kept for the
     * life of this instance.
     */
    private GenericPropertyTypeAccessor genericPropertyTypeAccessor;

    /**
     * When non-null, synchronize passes the first target key on, and synchSingleElement then uses
     * the RAJA_PROP_COPY and RAJA_PROP_SYNC statements instead of the variant UPDATE.
     */
    private final RajaElementSync rajaElementSync;

    /** Creates a new instance of <code>ElementPropertySynchronizer</code>.
     * @param sqlAcc db accessor
     * @param masterDataAccessor master data accessor
     * @param catalogInfoAccessor catalog info accessor
     * @param rajaElementSync raja element synchronization, null if inactive
     */
    public ElementPropertySynchronizer(SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor, CatalogInfoAccessor catalogInfoAccessor, RajaElementSync rajaElementSync) {
        this.sqlAcc = sqlAcc;
        this.masterDataAccessor = masterDataAccessor;
        this.catalogInfoAccessor = catalogInfoAccessor;
        // Will be initialized upon first use!
        this.genericPropertyTypeAccessor = null;
        this.rajaElementSync = rajaElementSync;
    }

    /** Get menu item information array for specific property type.
     * @param ptyKey property type key
     * @return menu item information array for property type
     * @throws ComoException ComoObject exception
     */
    private MniData[] getMenuItems(int ptyKey) throws ComoException {
        MniData[] mniArr = null;
        PtyKeyObj ptyKeyObj = new PtyKeyObj(ptyKey);
        // The accessor is resolved from the catalog type of the first property type passed here,
        // and later calls reuse it for any ptyKey.
        if (genericPropertyTypeAccessor == null) {
            KtyKeyObj ktyKeyObj = masterDataAccessor.getCatalogType(ptyKeyObj);
            genericPropertyTypeAccessor = masterDataAccessor.getGenericPropertyTypes(ktyKeyObj);
        }

        GenericPropertyType propertyType = genericPropertyTypeAccessor.getPropertyType(ptyKeyObj);
        MnuKeyObj mnuKeyObj = new MnuKeyObj(propertyType.getMenuKey());
        // All items of the property type's menu are returned unfiltered; the caller picks entries
        // by mnikeyi and mnikvtkeyi.
        mniArr = masterDataAccessor.getMenuAccessor().getMenuItems(mnuKeyObj);
        return mniArr;
    }

    // Synchronise menu entry properties of an element for all target key variants.
    // The update is executed in its own transaction unless one is already open.
    private boolean synchSingleElement(ProKeyObj sourceProKey, IntArray targetKavs, ProKeyObj targetProKey) throws ComoException {
        // Becomes true when any statement affects rows or any row is inserted or updated;
        // synchronize writes change-log entries only when this is true.
        boolean didUpdate = false;
        PflData pflData = new PflData();
        String fieldList = DataHandler.parseSQL(pflData, "%I");
        // The target variant keys are split into one or more IN clauses, and each statement below
        // runs once per clause.
        String[] inClauses = SqlTools.getInClauses(targetKavs);
        // A transaction is opened only when the caller has none, so callers can group several
        // calls in their own transaction; commit and rollback follow the same flag.
        boolean doTrans = !sqlAcc.isInTransaction();
        String sqlCmd;
        StringBuilder  sqlBuilder;

          // insert menu entries that are currently not in place
           sqlBuilder = new StringBuilder("INSERT INTO pfl ( ").append(fieldList).append(" ) ");
          // Selecting prokavkeyi in place of pflvarkeyi gives each copied row the variant of the
          // joined pro row, so one source row yields one insert per target variant of the same
          // element (prokeyi = pflobjkeyi).
          sqlBuilder.append("SELECT ").append(fieldList.replace("pflvarkeyi", "prokavkeyi")).append(" FROM pfl f1, pro ");
          sqlBuilder.append("WHERE pflobjkeyi = :1 AND pfltyps = ").append(GenericPropertyOwnerEnum.Element.value);
          sqlBuilder.append(" AND pflvarkeyi = :2 AND prokeyi = pflobjkeyi AND prokavkeyi IN $IN$");
          // Example: source (100, 5) with targets {6, 7}: each variant 5 row is inserted as
          // variant 6 and variant 7, but only where that variant has no row yet with the same
          // pfltyps, pflosckeyi and pflptykeyi.
          sqlBuilder.append(" AND NOT EXISTS ( SELECT 1 FROM pfl f2 WHERE f2.pflobjkeyi = f1.pflobjkeyi");
          sqlBuilder.append(" AND f2.pfltyps = f1.pfltyps AND f2.pflvarkeyi = pro.prokavkeyi");
          sqlBuilder.append(" AND f2.pflosckeyi = f1.pflosckeyi AND f2.pflptykeyi = f1.pflptykeyi )");
          // Properties whose menu is LOCAL are left out here and handled by the per-row loop
          // further down.
          sqlBuilder.append(" AND NOT EXISTS ( SELECT 1 FROM pty, mnu WHERE ptykeyi = f1.pflptykeyi");
          sqlBuilder.append(" AND mnukeys = ptymnukeys AND mnuflgi = ").append(MenuTypeEnum.LOCAL.value).append(" )");
          sqlCmd = sqlBuilder.toString();

          if (doTrans)
            sqlAcc.beginWork();

          try
          {
              for (int idx = 0; idx < inClauses.length; idx++) {
                sqlAcc.compile(sqlCmd.replace("$IN$", inClauses[idx]));
                // The source element key fills :1 and :2.
                DataHandler.bindKey(sourceProKey, sqlAcc);
                sqlAcc.execute();
                // getCount gives the rows affected by the statement just run; any nonzero count
                // marks the element as changed.
                if (sqlAcc.getCount() > 0)
                  didUpdate = true;
              } // for

            // If raja element synchronization is active, do it!
            if (rajaElementSync != null && targetProKey != null) {
                // Copies the non-local properties from the source to the target element
                sqlCmd = RAJA_PROP_COPY;
                // The variant insert above has already run in this branch too; only the variant
                // UPDATE is replaced.
                sqlAcc.compile(sqlCmd);
                // RAJA_PROP_COPY expects the target key at :1 and :2 and the source key at :3 and
                // :4, so the target is bound first here.
                sqlAcc.bind(0, targetProKey.getProkeyi());
                sqlAcc.bind(1, targetProKey.getProkavkeyi());
                sqlAcc.bind(2, sourceProKey.getProkeyi());
                sqlAcc.bind(3, sourceProKey.getProkavkeyi());
                sqlAcc.execute();
                if (sqlAcc.getCount() > 0)
                    didUpdate = true;
                // Synchronizes the non-local properties from the source to the target element
                sqlCmd = RAJA_PROP_SYNC;
                sqlAcc.compile(sqlCmd);
                // RAJA_PROP_SYNC uses the reverse order: the source key at :1 and :2 through
                // bindKey, and the target at :3 and :4; its EXISTS clause leaves a target row
                // alone when the source has no matching row or a null value.
                DataHandler.bindKey(sourceProKey, sqlAcc);
                sqlAcc.bind(2, targetProKey.getProkeyi());
                sqlAcc.bind(3, targetProKey.getProkavkeyi());
                sqlAcc.execute();
                if (sqlAcc.getCount() > 0)
                    didUpdate = true;
            } else {

            // update menu entries that are different
            sqlBuilder = new StringBuilder("UPDATE pfl f1 SET pflfldc = ( SELECT f2.pflfldc FROM pfl f2");
            // The correlated subquery reads the source variant's value for the same pfltyps,
            // pflosckeyi and pflptykeyi.
            sqlBuilder.append(" WHERE f2.pflobjkeyi = f1.pflobjkeyi AND f2.pfltyps = f1.pfltyps");
            sqlBuilder.append(" AND f2.pflvarkeyi = :2 AND f2.pflosckeyi = f1.pflosckeyi");
            sqlBuilder.append(" AND f2.pflptykeyi = f1.pflptykeyi )");
            sqlBuilder.append(" WHERE pflobjkeyi = :1 AND pfltyps = ").append(GenericPropertyOwnerEnum.Element.value);
            // Only target rows in the current IN batch are updated, and the EXISTS with <> limits
            // this to rows whose value differs, so unchanged rows do not set didUpdate.
            sqlBuilder.append(" AND pflvarkeyi IN $IN$");
            sqlBuilder.append(" AND EXISTS ( SELECT 1 FROM pfl f3 WHERE f3.pflobjkeyi = f1.pflobjkeyi");
            sqlBuilder.append(" AND f3.pfltyps = f1.pfltyps AND f3.pflvarkeyi = :2");
            sqlBuilder.append(" AND f3.pflosckeyi = f1.pflosckeyi AND f3.pflptykeyi = f1.pflptykeyi");
            sqlBuilder.append(" AND f3.pflfldc <> f1.pflfldc )");
            sqlBuilder.append(" AND NOT EXISTS ( SELECT 1 FROM pty, mnu WHERE ptykeyi = f1.pflptykeyi");
            sqlBuilder.append(" AND mnukeys = ptymnukeys AND mnuflgi = ").append(MenuTypeEnum.LOCAL.value).append(" )");
            sqlCmd = sqlBuilder.toString();

            for (int idx = 0; idx < inClauses.length; idx++) {
                sqlAcc.compile(sqlCmd.replace("$IN$", inClauses[idx]));
                DataHandler.bindKey(sourceProKey, sqlAcc);
                sqlAcc.execute();
                if (sqlAcc.getCount() > 0)
                    didUpdate = true;
               } // for
            } // if

            // Determine the source menu entries for the source element variant
            sqlBuilder = new StringBuilder("SELECT %A FROM %T WHERE pflobjkeyi = :1 AND pfltyps = ");
            // Only rows whose property type's menu is LOCAL are read, because their values are
            // mapped per variant type instead of copied as they are.
            sqlBuilder.append(GenericPropertyOwnerEnum.Element.value).append(" AND pflvarkeyi = :2");
            sqlBuilder.append(" AND EXISTS ( SELECT 1 FROM pty, mnu WHERE ptykeyi = pfl.pflptykeyi");
            sqlBuilder.append(" AND mnukeys = ptymnukeys AND mnuflgi = ").append(MenuTypeEnum.LOCAL.value).append(" )"); // local menus only
            sqlCmd = sqlBuilder.toString();
            Query<PflData> srcPflQuery = new Query<PflData> (sqlCmd, PflData.class, sqlAcc);
            srcPflQuery.bind(0, sourceProKey.getProkeyi());
            srcPflQuery.bind(1, sourceProKey.getProkavkeyi());
            List<PflData> sourcePflList = srcPflQuery.list();

            // Determine the target menu entries for all target element variants
            List<PflData> destPflList = null;
            // Target rows are fetched only if there is something to copy; otherwise destPflList
            // stays null and the loop below does nothing.
            if (sourcePflList.size() > 0)
            {
	            sqlBuilder = new StringBuilder("SELECT %A FROM %T WHERE pflobjkeyi = :1 AND pfltyps = ");
	            sqlBuilder.append(GenericPropertyOwnerEnum.Element.value).append(" AND pflvarkeyi IN $IN$");
	            sqlBuilder.append(" AND EXISTS ( SELECT 1 FROM pty, mnu WHERE ptykeyi = pfl.pflptykeyi");
	            sqlBuilder.append(" AND mnukeys = ptymnukeys AND mnuflgi = ").append(MenuTypeEnum.LOCAL.value).append(" )"); // local menus only
	            sqlCmd = sqlBuilder.toString();
	            for (int idx = 0; idx < inClauses.length; idx++) {
	                // The result of each batch is appended to the first list returned, so all
	                // target variants end up in one list for the lookup below.
	                Query<PflData> destPflQuery = new Query<PflData> (sqlCmd.replace("$IN$", inClauses[idx]), PflData.class, sqlAcc);
	                destPflQuery.bind(0, sourceProKey.getProkeyi());
	                List<PflData> tmpPflList = destPflQuery.list();
	                if (destPflList == null)
	                    destPflList = tmpPflList;
	                else // append destPflList
	                    destPflList.addAll(tmpPflList);
	            }
            }

            int mniKey = 0;
            MniData[] mniArr = null;

            for (int idx = 0; idx < sourcePflList.size(); idx++) {
                pflData = sourcePflList.get(idx);
                mniKey = 0;
                mniArr = null;
                // An empty value skips the menu lookup and leaves mniKey at 0, so the value is
                // copied to every target as it is.
                if (pflData.getPflfldc().length() != 0) {
                    mniArr = getMenuItems(pflData.getPflptykeyi());
                    // The source value is matched to the menu item whose variant type equals the
                    // source variant's type and whose content equals the stored value; that item's
                    // mnikeyi then identifies the same entry across variant types.
                    KvtKeyObj srcKvtKey = catalogInfoAccessor.getVariantType(new KavKeyObj(sourceProKey.getProkavkeyi()));
                    for (int mIdx = 0; mIdx < mniArr.length; mIdx++) {
                        MniData mniData = mniArr[mIdx];
                        if (mniData.getMnikvtkeyi() == srcKvtKey.getKvtkeyi() &&
                        		mniData.getMniinhc().equals(pflData.getPflfldc())) {
                            mniKey = mniData.getMnikeyi();
                            break;
                        }
                    }
                } // if
                // pflData is the source row object, reused and changed for every target; saving
                // the value lets each target start from the source value and not from the previous
                // target's mapped value.
                String srcFldc = pflData.getPflfldc();
                for (int vIdx = 0; vIdx < targetKavs.size(); vIdx++) {
                        pflData.setPflvarkeyi(targetKavs.get(vIdx));
                        pflData.setPflfldc(srcFldc);
                        // get corresponding value before trying to insert or update
                        if (mniArr != null && mniKey != 0) {
                            // Example: the source value "red" matches item 7 of the source variant
                            // type; a target whose variant type has item 7 with content "rouge"
                            // receives "rouge", and if that type has no item 7, "red" is kept.
                            KvtKeyObj destKvtKey = catalogInfoAccessor.getVariantType(new KavKeyObj(targetKavs.get(vIdx)));
                            for (int mIdx = 0; mIdx < mniArr.length; mIdx++) {
                                MniData mniData = mniArr[mIdx];
                                if (mniData.getMnikeyi() == mniKey && mniData.getMnikvtkeyi() == destKvtKey.getKvtkeyi()) {
                                    pflData.setPflfldc(mniData.getMniinhc());
                                    break;
                                }
                            } // for mIdx
                        } // if
                        PflData destPflData = null;
                        if (destPflList != null) {
                            // A target row counts as existing only if its property type, osc key
                            // and variant key all equal those of the prepared row.
                            for (int destIdx = 0; destIdx < destPflList.size(); destIdx++) {
                                // Target rows are matched on property type, osc key and variant key.
                                if (destPflList.get(destIdx).getPflptykeyi() == pflData.getPflptykeyi() &&
                                		destPflList.get(destIdx).getPflosckeyi() == pflData.getPflosckeyi() &&
                                		destPflList.get(destIdx).getPflvarkeyi() == pflData.getPflvarkeyi()) {
                                    destPflData = destPflList.get(destIdx);
                                    break;
                                }
                            } // for destIdx
                        } // if

                        // insert the target menu entry, or update it but only if the content really is different
                        if (destPflData == null) // insert target menu entry
                        {
                            // The changed source object, which now carries the target variant key
                            // and the mapped value, is written as a new row.
                            DataHandler.insRow(pflData, sqlAcc, false);
                            didUpdate = true;
                        }
                        else if (!destPflData.getPflfldc().equals(pflData.getPflfldc()))
                        {
                            // Rows whose stored value already equals the mapped value are skipped,
                            // so didUpdate reflects real changes.
                            DataHandler.updRow(pflData, sqlAcc); // update target menu entry
                            didUpdate = true;
                        }
                } // for vIdx
            } // for idx

            // The commit happens only for a transaction opened here; a caller's transaction stays
            // open.
            if (doTrans)
              sqlAcc.commit();
          }
          catch (Exception ex)
          {
              // On any failure, a transaction opened here is rolled back and the exception is
              // rethrown; a caller's transaction is left to the caller.
              if (doTrans)
                  sqlAcc.rollBack();
              throw ex;
          }
          finally {
            // endSelect runs after success and failure alike.
            sqlAcc.endSelect();
          }

          return didUpdate;
    }

    /** Synchronize element properties.
     * @param elementMap element map
     * @param allowDifferentProkeyis is True if ProKeyObj objects in map are allowed to have different prokeyi entries
     * @return Returns SynchronizeChangeLog object containing element keys for all updated entries.
     * @throws ComoException ComoObject exception
     */
    public SynchronizeChangeLog synchronize(IBidirectionalMap elementMap, boolean allowDifferentProkeyis) throws ComoException
    {
      SynchronizeChangeLog changes = new SynchronizeChangeLog();
      // for a given source element key, SQL the menu entries for the target element variants
      ProKeyObj[] sourceProKeys = (ProKeyObj[]) elementMap.valueArray(ProKeyObj.class);

      for (int idx = 0; idx < sourceProKeys.length; idx++)
      {
        ProKeyObj sourceProKey = sourceProKeys[idx];
        // keyArray returns every target key mapped to this source key; an empty result leaves
        // kavArr empty.
        ProKeyObj[] targetProKeys = (ProKeyObj[]) elementMap.keyArray(sourceProKey, ProKeyObj.class);
        IntArray kavArr = new IntArray();

        for (int tIdx = 0; tIdx < targetProKeys.length; tIdx++)
        {
          ProKeyObj targetProKey = targetProKeys[tIdx];
          // Unless differing prokeyi values are allowed, each target must share the source's
          // prokeyi; the exception stops processing, but changes already committed for earlier
          // sources remain.
          if (!allowDifferentProkeyis && targetProKey.getProkeyi() != sourceProKey.getProkeyi())
          {
            throw new IllegalArgumentException("Source and target element key (prokeyi) must be identical");
          }
          // Targets on the source's own variant are skipped, and only the other variant keys are
          // collected through addUni.
          if (targetProKey.getProkavkeyi() != sourceProKey.getProkavkeyi())
          {
            kavArr.addUni(targetProKey.getProkavkeyi());
          }
        } // for tIdx
        ProKeyObj targetElement = null;
        // Only the first target key is passed on as the raja target, even when several targets are
        // mapped to the source.
        if (rajaElementSync != null && targetProKeys.length > 0 ) targetElement = targetProKeys[0];
        if (synchSingleElement(sourceProKey, kavArr, targetElement))
        {
          for (int tIdx = 0; tIdx < kavArr.size(); tIdx++)
          {
            // Each change entry pairs the source prokeyi with a target variant; once anything
            // changed, every collected variant is recorded, not only those actually touched.
            changes.getUpdProKeys().add(new ProKeyObj(sourceProKey.getProkeyi(), kavArr.get(tIdx)));
          } // for tIdx
        }
      } // for idx
      return changes;
    }

}
