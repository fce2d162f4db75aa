package com.drasalor.lago.lfc.stdimport;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.SettingsLoader;
import com.drasalor.lago.lfc.pickup.config.CategoryFilterLoader;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.handlers.IDataHandler;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.handlers.IStatisticHandler;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopAssignment;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopChangeLog;
import com.drasalor.lago.lfc.shops.autoshopassignment.KLShopAssignmentOrder;
import com.drasalor.lago.lfc.stdimport.cmppickup.ImportPickup;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.List;

public class ProRowHandler extends ImpRowHandler
{
 
    // Element field indexes that are never copied from an old element (terminated by -1)
    private static final int[] proNoCopy =
        {   0, 1, 2, 3, 4, 6, 7, 8, 10, 14, 15, 16, 18,
            38, 39, 40, 41, 42, 44, 47,
            48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59,
            -1
        };

    private static class ImpPickStatisticHdl implements IStatisticHandler
    {

        private int insCount;
        private int updCount;


        /**
         * Constructor
         */
        ImpPickStatisticHdl()
        {
            clearCounts();
        }

        /**
         * Getter for the number of inserted components
         * @return
         *  Number of inserted components
         */
        int getInsCount()
        {
            return insCount;
        }

        /**
         * Getter for the number of updated components
         * @return
         *  Number of updated components
         */
        int getUpdCount()
        {
            return updCount;
        }

        /**
         * Clear the counters
         */
        void clearCounts()
        {
            insCount = 0;
            updCount = 0;
        }

        @Override
        public void copiedCmp(SQLAccess acc, KomKeyObj sourceCmpKey, KomKeyObj targetCmpKey)
        {
            // Each component copy counts as an insert.
            insCount++;
        }

        @Override
        public void updatedCmp(SQLAccess acc, KomKeyObj sourceCmpKey, KomKeyObj targetCmpKey)
        {
            updCount++;
        }

    }


    private static class ImpPickErrorHdl implements IErrorHandler
    {

        private final StdImportCommon importCommon;


        /**
         * Constructor
         *
         * @param importCommon
         *  Common import data and functions
         */
        ImpPickErrorHdl(StdImportCommon importCommon)
        {
            this.importCommon = importCommon;
        }

        @Override
        public void handleError(String context, ComoException error)
        throws ComoException
        {
            // Logs the error with its context appended and does not rethrow, so handleError never
            // ends the pickup itself.
            importCommon.logError(error.getMessage() + " (" + context + ")",
                                  "ProRowHandler/Component pickup", false);
        }

    }


    private static class ImpPickLoggingHdl implements ILoggingHandler
    {

        private final StdImportCommon importCommon;
        private boolean doLog;
        private static  String  emptyStr = "";

        /**
         * Constructor
         *
         * @param importCommon
         *  Common import data and functions
         */
        ImpPickLoggingHdl(StdImportCommon importCommon)
        {
            this.importCommon = importCommon;
            doLog = true;
        }

        @Override
        public boolean isLogging()
        {
            return true;
        }

        @Override
        public void log(String message)
        {
            // Only the first message after start, or after a message containing "Summary", is
            // logged; everything else in between is dropped. isLogging still always reports true.
            if (doLog)
            {
                doLog = false;
                message = message.replace("Component pickup completed.", emptyStr);
                message = message.trim();
                // Continuation lines are indented under the first line. For example, "a\nb"
                // becomes "a\n    b".
                if (message.indexOf('\n') >= 0)
                {
                    message = message.replace("\n", "\n    ");
                }
                importCommon.logInfo(message, "ProRowHandler/Component pickup");
            }
            else if (message.contains("Summary"))
            {
                doLog = true;
            }
        }

    }


    private boolean pickComp;               // Do component pickup
    private boolean pickOnlyNew;            // Parameter for component pickup: Query only for new elements not existing in the global catalog
    private boolean pickAezUpd;             // Repeat component pickup for AEZ changes
    private boolean isKaufland;
    private boolean skipPickupForElementsWithoutExistingPage; // Skip pickup for elements that don't have an existing page
    private boolean createPez;
    private int elePickField;               // Element catalog field used for element pickup
    private boolean copyOldEle;             // Flag: Copy element fields from old version
    private boolean copyExisting;           // Flag: Also update existing elements when copying from old version
    private int insertPsz;                  // Count of inserted shop assignments
    private int updatePsz;                  // Count of updated shop assignments
    private int deletePsz;                  // Count of deleted shop assignments
    private final IntArray ignoreFields;
    private int[] copyFields;
    private boolean proErrFlag;
    private boolean katErrFlag;
    private final ProData proGlobal;
    private final AezRowHandler aezRowHandler;
    private ImpPickStatisticHdl pickStatisticHdl;
    private ImpPickErrorHdl pickErrorHdl;
    private IDataHandler pickDataHdl;
    private ImportPickup importPickup;
    private String proSelCopy;
    private WorkflowHandler workflowHandler;
    private boolean hasKatAutoShops;
    private ShoData[] globalGlobShops;
    private ShoData[] globalShops;


    /*
     * Prepare component pickup settings, including component catalog
     * and flags for element pickup.
     */
    private Settings getPickupSettings(final StdImportCommon importCommon)
    throws ComoException, StdImportException
    {
        String  tagString = null;
        SQLAccess   sqlAcc = this.getCursor();
        KtyKeyObj   ktyKey = importCommon.getImportConfig().getKtyKey();
        CategoryFilterLoader.SqlDataProvider categoryDataProvider = 
            new CategoryFilterLoader.SqlDataProvider(sqlAcc);
        String  sectionName = null;

        // ComponentPickupConfigurations/DefaultPickupSetting may name the section to use. If it
        // names none, or the named section does not exist, the section "ComponentPickup" is used.
        IConfigSection  configSection = importCommon.getImportConfig().
                                         getConfigSection("ComponentPickupConfigurations");

        if (configSection != null)
        {
            sectionName = configSection.getValue("DefaultPickupSetting");
        }
        if (sectionName != null)
        {
            configSection = importCommon.getImportConfig().getConfigSection(sectionName);
        }
        else
        {
            configSection = null;
        }
        if (configSection == null)
        {
            configSection = importCommon.getImportConfig().getConfigSection("ComponentPickup");
        }
        Settings pickupSettings = SettingsLoader.load(ktyKey, configSection,
                                        categoryDataProvider, false);
        IConfigSection featuresSection = importCommon.getImportConfig().getConfigSection("Features");
        boolean isSyncLinkedArt = ConfigTool.readBool(featuresSection, "SyncLinkedArticles", false);
        pickupSettings.setSyncLinkedArticles(isSyncLinkedArt);

        if (!pickupSettings.validForImport())
        {
            throw new StdImportException(120,
                                         "Component pickup configuration invalid",
                                         this.getName());
        }
        if (configSection != null)
        {
            tagString = configSection.getValue("ElementCatalogField");
        }
        if (tagString != null && !tagString.isEmpty())
        {
            try
            {
                elePickField = proGlobal.findField(tagString);
            }
            catch (Exception e)
            {
                // elePickField is reset before the throw, so it never keeps an index from a field
                // that failed to resolve.
                elePickField = -1;
                throw new StdImportException(120,
                                             "Invalid element catalog field for pickup: " + tagString,
                                             this.getName());
            }
        }

        skipPickupForElementsWithoutExistingPage =
            ConfigTool.readBool(configSection, "SkipPickupForElementsWithoutExistingPage", false);
        return pickupSettings;
    }


    /*
     * Initialize the component pickup process
     */
    private void initPickup(final StdImportCommon importCommon)
    throws ComoException, StdImportException
    {
        boolean     doUpdPickAez;
        KtyKeyObj   ktyKey = importCommon.getImportConfig().getKtyKey();

        // Settings
        doUpdPickAez = false;
        Settings pickupSettings = this.getPickupSettings(importCommon);

        // Do pickup on aez change (depending on flags and pickup settings)
        if ((importCommon.getImportConfig().getImportFlags() & 0x100) != 0)
        {
            doUpdPickAez = true;
            ElementComparisonMode eleComparisonMode =
                pickupSettings.getElementComparisonMode();
            if (eleComparisonMode == ElementComparisonMode.AEZ_INTERSECTION ||
                eleComparisonMode == ElementComparisonMode.AEZ_INTERSECTION_NON_EMPTY ||
                eleComparisonMode == ElementComparisonMode.AEZ_INTERSECTION_SOURCE ||
                eleComparisonMode == ElementComparisonMode.AEZ_INTERSECTION_TARGET)
            {
                pickAezUpd = true;
            }
        }

        // Unless an aez repeat is active, pickup needs insert permission.
        if (!pickAezUpd && !this.mayInsert())
        {
            pickComp = false;
            pickOnlyNew = false;
        }

        // Copy old element fields if configured
        if (copyOldEle)
        {
            this.prepareCopyOldElements(importCommon);
        }

        // If pickup or copy is active - set up the pickup
        if (pickComp || copyOldEle)
        {
            this.preparePickupLogging(importCommon, doUpdPickAez);

            // Copy-only mode, no component pickup.
            if (!pickComp)
            {
                pickupSettings.setIgnoreKavForGlobalCmp(false);
            }

            SQLAccess   sqlAcc = this.getCursor();

            importPickup = new ImportPickup(sqlAcc, pickupSettings,
                                            pickErrorHdl,
                                            this.getImpPickLoggingHdl(importCommon),
                                            pickDataHdl, pickStatisticHdl);
            importPickup.setCatalogType(ktyKey);
        }
    }


    /*
     * Initialize handlers and logging for component pickup
     */
    private void preparePickupLogging(final StdImportCommon importCommon,
                                      final boolean doUpdPickAez)
    {
        if (pickComp)
        {
            importCommon.logInfo("Prepare for component pickup", this.getName());
            if (doUpdPickAez)
            {
                if (pickAezUpd)
                {
                    importCommon.logInfo("Repeat component pickup for aez change", this.getName());
                }
                else
                {
                    importCommon.logWarning("Flag for repeat of component pickup for aez change ignored",
                                            this.getName(), false);
                }
            }
        }
        else
        {
            importCommon.logInfo("Prepare for old element copy", this.getName());
        }

        pickDataHdl = null;
        pickErrorHdl = new ImpPickErrorHdl(importCommon);
        if (pickComp)
        {
            // The statistics handler is reused across runs and only its counts are reset. In
            // copy-only mode it is not created here.
            if (pickStatisticHdl == null)
            {
                pickStatisticHdl = new ImpPickStatisticHdl();
            }
            else
            {
                pickStatisticHdl.clearCounts();
            }
        }
    }


    private ImpPickLoggingHdl getImpPickLoggingHdl(final StdImportCommon importCommon)
    {
        // Import flag bit 0x20 turns on the pickup logging handler, and only while component
        // pickup is active; otherwise null is passed.
        return (pickComp && (importCommon.getImportConfig().getImportFlags() & 0x20) != 0) ?
               new ImpPickLoggingHdl(importCommon) : null;
    }


    /*
     * Build the SQL statement that reads an element together with the
     * matching kav of another catalog.
     */
    private String getProSelCopySQL()
    throws ComoException
    {
        // Binds :1 to the element key and :2 to the target catalog key. Returns the element's
        // columns plus the kav key of that catalog that has the same kvt as the element's own kav.
        return DataHandler.parseSQL(proGlobal,
            "SELECT %I, k2.kavkeyi " +
            "FROM %T, kav k1, kav k2 " +
            "WHERE prokeyi = :1 " +
            "AND k1.kavkeyi = prokavkeyi " +
            "AND k2.kavkatkeyi = :2 " +
            "AND k2.kavkvtkeyi = k1.kavkvtkeyi",
            null, null, false);
    }


    /*
     * Initialize the element pickup to copy old elements into this version
     */
    private void prepareCopyOldElements(final StdImportCommon importCommon)
    throws ComoException
    {
        IntArray  copyFldArr = new IntArray();
        String[]   pickupEleFields = null;

        proSelCopy = this.getProSelCopySQL();
        copyFldArr.setSortFlag(true);

        IConfigSection configSection = importCommon.getImportConfig().
                                               getConfigSection("ElementFieldCopier");
        if (configSection != null)
        {
            copyExisting = ConfigTool.readBool(configSection, "UpdateExistingElements", false);
            String theEleFields = configSection.getValue("PickupElementFields");
            pickupEleFields = StringTools.stringToArray(theEleFields, ",");
        }
        // A configured PickupElementFields list replaces the default of all element fields not
        // excluded.
        if (pickupEleFields != null)
        {
            this.collectPickupEleFields(importCommon, copyFldArr, pickupEleFields);
        }
        else
        {
            this.collectGlobEleFields(copyFldArr);
        }

        // Remove imported fields from the copy list
        // (all of them if inserting, otherwise those with an update flag)
        for (int idx = 0; idx < this.getFieldCount(); idx++)
        {
            ImportFieldDef fieldDef = this.getFieldDef(idx);
            if (this.mayInsert() || fieldDef.getUpdateFlag())
            {
                copyFldArr.removeAll(fieldDef.getRowIndex());
            }
        }
        if (!copyFldArr.isEmpty())
        {
            // Field 12 is always included
            copyFldArr.addUni(12);
            copyFields = copyFldArr.getArray();
        }
        else
        {
            // No fields to copy: Everything off
            copyExisting = false;
            copyOldEle = false;
        }
    }


    private void collectGlobEleFields(IntArray copyFldArr)
    {
        int idx;
        for (idx = 0; idx < proGlobal.numFields(); idx++)
        {
            // Skip fields fixed as "do not copy"
            if (ignoreFields.find(idx) >= 0)
            {
                continue;
            }
            // Do not copy fields where copy from old makes no sense
            int ignIdx = 0;
            // Stops either on a match or on the -1 terminator; only reaching the terminator lets
            // the field be copied.
            while (proNoCopy[ignIdx] >= 0 && proNoCopy[ignIdx] != idx)
            {
                ignIdx++;
            }
            if (proNoCopy[ignIdx] < 0)
            {
                copyFldArr.add(idx);
            }
        }
    }


    private int getPickupFieldIndex (final String field,
                                     final StdImportCommon importCommon)
    {
        // Empty entries, as from "a,,b", are skipped without a warning.
        if (field.isEmpty())
        {
            return -1;
        }
        int fldIdx = proGlobal.indexOf(field);
        if (fldIdx < 0)
        {
            String  msg = "Element field for copy from old does not exist: " + field;
            importCommon.logWarning(msg, this.getName(), false);
        }
        return fldIdx;
    }


    private void collectPickupEleFields(final StdImportCommon importCommon,
                                        IntArray copyFldArr,
                                        String[] pickupEleFields)
    {
        for (String field : pickupEleFields)
        {
            int fldIdx = this.getPickupFieldIndex(field, importCommon);
            if (fldIdx >= 0)
            {
                // Do not copy fields where copy from old makes no sense;
                // fields fixed as "do not copy" are reported as not suitable
                int ignIdx = 0;
                if (ignoreFields.find(fldIdx) < 0)
                {
                    // A field in ignoreFields skips the scan and leaves ignIdx at 0. Because
                    // proNoCopy[0] is 0, such a field falls through to the "not suitable" warning.
                    while (proNoCopy[ignIdx] >= 0 && proNoCopy[ignIdx] != fldIdx)
                    {
                        ignIdx++;
                    }
                }    
                if (proNoCopy[ignIdx] < 0)
                {
                    copyFldArr.add(fldIdx);
                }
                else
                {
                    String  msg = "Element field not suitable for copy from old: " + field;
                    importCommon.logWarning(msg, this.getName(), false);
                }
            }
        }
    }


    /*
     * Check if any of the layout fields is to be updated
     */
    private boolean checkLayChanges()
    {
        // Returns true if any of the four layout fields is imported with its update flag. A field
        // that is not imported counts as unchanged.
        ImportFieldDef fieldDef = this.findFieldDef("prorafkeyi");
        if (fieldDef != null && fieldDef.getUpdateFlag())
        {
            return true;
        }
        fieldDef = this.findFieldDef("prorfns");
        if (fieldDef != null && fieldDef.getUpdateFlag())
        {
            return true;
        }
        fieldDef = this.findFieldDef("prosnei");
        if (fieldDef != null && fieldDef.getUpdateFlag())
        {
            return true;
        }
        fieldDef = this.findFieldDef("prosnli");
        if (fieldDef != null && fieldDef.getUpdateFlag())
        {
            return true;
        }
        return false;
    }


    /*
     * Do automatic shop assignments
     */
    private void doShopAssign(final StdImportCommon importCommon)
    throws Exception
    {
        int proCount = 0;

        SQLAccess       sqlAcc = this.getCursor();
        String          context = this.getName() + "/AutoShopAssignment";
        List<ShoData>   shoList = new ArrayList<>();
        List<ShoData>   globShoList = new ArrayList<>();
        AutoShopAssignment  shopAssignment = new AutoShopAssignment(sqlAcc, false);
        IntArray        kavArr = importCommon.getKatKavArr();
        IntArray        kvtArr = new IntArray();
        IntArray        shoKeys = new IntArray();
        KatKeyObj       curKatKeyObj = new KatKeyObj(importCommon.getKatKey());

        importCommon.logInfo("Generate automatic shop assignments", this.getName());
        shoKeys.setSortFlag(true);
        kavArr.setSortFlag(true);
        kvtArr.setSortFlag(true);
        // Shops are filtered below by variant key, so the catalog's kav keys are first mapped to
        // their kvt keys. The arrays are sorted so that find can be used.
        for (int idx  = 0; idx < kavArr.size(); idx++)
        {
            kvtArr.add(importCommon.getKavKvt(kavArr.get(idx)));
        }

        // Fetch shops and compute the assignments
        try
        {
            if (hasKatAutoShops)
            {
                // Preselect shops of the master catalog
                int     shoStart = 0;
                boolean glob = false;
                ShoData shoData = new ShoData();
                sqlAcc.compile(DataHandler.parseSQL(shoData,
                        "SELECT %A FROM sho " +
                        "WHERE shomaskeyi = :1 " +
                        "AND shomtys = :2 " +
                        "ORDER BY shokeyi", null, null, false));
                sqlAcc.bind(0, importCommon.getKatKey());
                sqlAcc.bind(1, ShomtysEnum.MASTER_CATALOG.value);
                sqlAcc.execute();
                while (DataHandler.fetchRow(shoData, sqlAcc, null))
                {
                    // fetchRow refills the same shoData object on every row, so each row must be
                    // cloned before it is kept.
                    shoList.add(shoData.clone());
                }
                // From here shoData holds the current group's representative, which is the last
                // row of the group in list order; null means no group has started yet.
                shoData = null;
                shoStart = shoList.size() - 1;
                // Walk the rows grouped by shop key; a group whose shodefc values
                // all agree is moved from shoList to globShoList
                for (int idx = shoStart; idx >= -1; idx--)
                {
                    ShoData curShoData;
                    if (idx >= 0)
                    {
                        curShoData = shoList.get(idx);
                    }
                    else
                    {
                        curShoData = null;
                    }

                    // Check the shop context
                    if (shoData == null || curShoData == null ||
                        shoData.getShokeyi() != curShoData.getShokeyi())
                    {
                        // Found a new shop
                        if (shoData != null && glob)
                        {
                            if (!shoData.getShodefc().isEmpty())
                            {
                                globShoList.add(shoData);
                            }
                            // Drops every row of the finished group, from shoStart down to idx +
                            // 1, including the representative.
                            while (shoStart > idx)
                            {
                                shoList.remove(shoStart--);
                            }
                        }
                        if (curShoData != null)
                        {
                            glob = true;
                            shoData = curShoData;
                            // shoStart marks the highest index still belonging to the current
                            // group.
                            shoStart = idx;
                        }
                    }
                    else if (glob)
                    {
                        if (!shoData.getShodefc().equals(curShoData.getShodefc()))
                        {
                            glob = false;
                        }
                        // Inside a group that still agrees, rows with an empty shodefc are dropped
                        // at once. shoStart moves down because the group's later rows shift one
                        // place down.
                        if (curShoData.getShodefc().isEmpty())
                        {
                            shoList.remove(idx);
                            shoStart--;
                        }
                    }
                }
            }
            if (globalGlobShops != null)
            {
                for (int  idx = 0; idx < globalGlobShops.length; idx++)
                {
                    ShoData shoData = globalGlobShops[idx];
                    shoKeys.addUni(shoData.getShokeyi());
                    AutoShopChangeLog  pszChanges =
                        shopAssignment.getShopAssignmentsForShop(shoData, true, curKatKeyObj, false,
                                                                 true, null);
                    insertPsz += pszChanges.getNewPszKeys().size();
                    updatePsz += pszChanges.getUpdPszKeys().size();
                    deletePsz += pszChanges.getDelPszKeys().size();
                }
            }
            if (globalShops != null)
            {
                for (int  idx = 0; idx < globalShops.length; idx++)
                {
                    // Only shops of the handled kvt with a shodefc value
                    ShoData shoData = globalShops[idx];
                    // Only shops of a kvt handled in this catalog, and only those with a shodefc
                    // value, get assignments.
                    if (kvtArr.find(shoData.getShovarkeyi()) >= 0 &&
                        !shoData.getShodefc().isEmpty())
                    {
                        shoKeys.addUni(shoData.getShokeyi());
                        AutoShopChangeLog  pszChanges =
                            shopAssignment.getShopAssignmentsForShop(shoData, false, curKatKeyObj,
                                                                     false, true, null);
                        insertPsz += pszChanges.getNewPszKeys().size();
                        updatePsz += pszChanges.getUpdPszKeys().size();
                        deletePsz += pszChanges.getDelPszKeys().size();
                    }
                }
            }
            // Shops whose rows all share one shodefc are assigned as global shops without a
            // catalog key. Shops with differing rows are handled one row at a time below.
            for (int idx = 0; idx < globShoList.size(); idx++)
            {
                ShoData shoData = globShoList.get(idx);
                // shoKeys collects each handled shop once, for the sort step further down.
                shoKeys.addUni(shoData.getShokeyi());
                AutoShopChangeLog  pszChanges =
                    shopAssignment.getShopAssignmentsForShop(shoData, true, null, false, true, null);
                insertPsz += pszChanges.getNewPszKeys().size();
                updatePsz += pszChanges.getUpdPszKeys().size();
                deletePsz += pszChanges.getDelPszKeys().size();
            }
            for (int idx = 0; idx < shoList.size(); idx++)
            {
                // Remaining shops
                ShoData shoData = shoList.get(idx);
                if (!shoData.getShodefc().isEmpty())
                {
                    shoKeys.addUni(shoData.getShokeyi());
                    AutoShopChangeLog  pszChanges =
                        shopAssignment.getShopAssignmentsForShop(shoData, false, null, false, true, null);
                    insertPsz += pszChanges.getNewPszKeys().size();
                    updatePsz += pszChanges.getUpdPszKeys().size();
                    deletePsz += pszChanges.getDelPszKeys().size();
                }
            }

            // The sort runs only when some assignment was inserted, updated or deleted, and then
            // for every handled shop.
            if (isKaufland && (insertPsz > 0 || updatePsz > 0 || deletePsz > 0))
            {
                // Sort the assignments of all handled shops
                ShoKeyObj shoKeyObj = new ShoKeyObj();
                KLShopAssignmentOrder klShopOrder = new KLShopAssignmentOrder(sqlAcc);
                importCommon.logInfo("Sort automatic shop assignments (customer Kaufland)", this.getName());
                for (int idx = 0; idx < shoKeys.size(); idx++)
                {
                    shoKeyObj.setShokeyi(shoKeys.get(idx));
                    klShopOrder.sort(shoKeyObj);
                }
            }
        }
        catch (Exception e)
        {
            StdImportException   importException = null;
            if (e instanceof StdImportException)
            {
                importException = (StdImportException)e;
            }
            else if (StdImportException.mayTranslate(e))
            {
                importException = new StdImportException(e, context);
            }
            if (importException != null)
            {
                importCommon.logError(importException, context, false);
            }
            else
            {
                importCommon.logError(e, context, false);
            }
        }
        finally
        {
            // Runs on success and on failure, so the select on the shared cursor is always ended.
            sqlAcc.endSelect();
        }

        importCommon.logInfo("Automatic shop assignments finished for " + proCount + " elements",
                             this.getName());
    }


    @Override
    public boolean mayUpdate()
    {
        boolean ret = super.mayUpdate();
        // With aez handling, a workflow handler or pez creation active, every row of the current
        // element has to be processed, whatever the base permissions are.
        if (aezRowHandler.mayHandle() || workflowHandler != null || createPez)
        {
            // Must process all rows for the current element
            ret = true;
        }
        return ret;
    }


    @Override
    public boolean mayChange()
    {
        boolean ret = super.mayChange();
        if (aezRowHandler.mayHandle() || workflowHandler != null || createPez)
        {
            // Must process all rows for the current element
            ret = true;
        }
        return ret;
    }


    @Override
    public boolean mayHandle()
    {
        boolean ret = super.mayHandle();
        if (aezRowHandler.mayHandle() || workflowHandler != null || createPez)
        {
            // Must process all rows for the current element
            ret = true;
        }
        return ret;
    }


    @Override
    public UnkCategoryEnum getCategory()
    {
        return UnkCategoryEnum.UNKKTG_ELEMENT;
    }


    @Override
    public String getName()
    {
        return "ProRowHandler";
    }


    @Override
    public void setError()
    {
        // Sets the element and the catalog error flag together.
        proErrFlag = true;
        katErrFlag = true;
    }

}
