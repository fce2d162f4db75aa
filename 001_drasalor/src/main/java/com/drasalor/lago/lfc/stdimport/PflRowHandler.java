/*
 * Imports generic property rows (pfl) for prices, elements or catalogs from the key=value list in
 * each record's ATTRIB column. handleRecord resolves the record's object, variant and osc keys.
 * When the object changes it reloads that object's existing pfl rows into pflDataMap. It then
 * parses the attribute list, and updateProperties inserts or updates one row per named property
 * type. Missing property types get empty rows. Element inserts, and pfl rows registered through
 * addImplicitPfl, wait until endCatalog. Price and catalog inserts are written at once. Inserts
 * and updates that go through GenericPropertyForwardScope can also touch related rows, and the
 * keys they touch are queued for post-processing when the import config has a post-process
 * command.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpAssignParser;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.property.generic.GenericPropertyCreator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyForwardScope;
import com.drasalor.lago.lfc.property.generic.GenericPropertyScope;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import com.drasalor.lago.scripts.ScheduledScriptTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PflRowHandler extends ImpRowHandler {
   /**
    * Pending insert of one property value, kept until it is written, either at endCatalog
    * (elements) or after the existence prefetch (prices).
    */
   private static class ImpGenericProperty {
      final GenericPropertyType propertyType;
      final PflData pflData;

      ImpGenericProperty(GenericPropertyType propertyType, PflData pflData) {
         this.propertyType = propertyType;
         // The clone is needed because updateProperties reuses one PflData for every property of a
         // record; without it, every queued entry would end up with the last property's key and
         // value.
         this.pflData = pflData.clone();
      }

      @Override
      public String toString() {
         return "ImpGenericProperty [pflData=" + pflData + "]";
      }

      public PflData getPflData() {
         return pflData;
      }

      public GenericPropertyType getPropertyType() {
         return propertyType;
      }
   }
   private final UnkCategoryEnum category;
   /**
    * Set only by the constructor, so it is non-null whenever an instance exists; it supplies
    * pfltyps for every row and query.
    */
   private GenericPropertyOwnerEnum objType;
   private GenericPropertyTypeAccessor propertyAccessor;
   /**
    * Column index of the ATTRIB field in the import record, or -1 when init found no such field.
    */
   private int pflIdx;
   private boolean mayInsert;
   private boolean mayUpdate;
   private ImpAssignParser assignParser;
   /**
    * Object key of the rows currently cached in pflDataMap; 0 after startCatalog, so the next
    * record always counts as a change of object.
    */
   private int objKey;
   /**
    * Master type key used to list all property types that should exist for the object; it is only
    * set from outside through setObjTypeKey.
    */
   private int objTypeKey;

   /**
    * Cache of the current object's pfl rows by key; null before the first object of a catalog and
    * after endCatalog. getOldValue removes entries as they are read, and inserts and updates put
    * entries back.
    */
   private Map<PflKeyObj, PflData> pflDataMap;

   /**
    * Per osc key, the sorted variant keys already handled for the current object; it stops a price
    * or element variant from being processed twice.
    */
   private Map<Integer, IntArray> varMap;

   private int insertCount;
   private int updateCount;
   private Object object;
   /**
    * Element inserts deferred to endCatalog; prefetched empty rows are added only when no matching
    * pfl row exists in the database.
    */
   private List<ImpGenericProperty> insertElementGenericPropertyList = new LinkedList<>();
   /**
    * Rows registered from outside by key; a later registration with the same key replaces the
    * earlier one, and insertPflData removes a key once it has inserted it explicitly.
    */
   private Map<PflKeyObj, PflData> implicitPflList = new HashMap<>();

   /**
    * Only price, element and catalog categories map to a property owner; any other category fails
    * at once with error 120.
    */
   PflRowHandler(SQLAccess sqlAcc, UnkCategoryEnum category) throws StdImportException {
      super(sqlAcc);
      this.category = category;
      objType = null;
      varMap = new HashMap<>();
      propertyAccessor = null;
      switch (this.category) {
         case UNKKTG_PRICE:
            objType = GenericPropertyOwnerEnum.Price;
            break;
         case UNKKTG_ELEMENT:
            objType = GenericPropertyOwnerEnum.Element;
            break;
         case UNKKTG_CATALOG:
            objType = GenericPropertyOwnerEnum.Catalog;
            break;
         default:
            throw new StdImportException(120, "Import of generic properties not supported for category: " + this.category,
                  getName());
      }
   }

   @Override
   public UnkCategoryEnum getCategory() {
      return category;
   }

   @Override
   public String getName() {
      String name = "PflRowHandler";
      if (objType != null) {
         name += "(" + objType + ")";
      }
      return name;
   }

   @Override
   public boolean mayUpdate() {
      return mayUpdate;
   }

   @Override
   public boolean mayInsert() {
      return mayInsert;
   }

   @Override
   public boolean mayChange() {
      return mayUpdate || mayInsert;
   }

   /**
    * Handling depends only on the flags set in init, which are true only when the category defines
    * an ATTRIB field.
    */
   @Override
   public boolean mayHandle() {
      return mayUpdate || mayInsert;
   }

   @Override
   public void init(StdImportCommon importCommon) throws Exception {
      // Reset before reading the config, so a handler reused for another import does not keep the
      // previous import's settings.
      pflIdx = -1;
      mayInsert = false;
      mayUpdate = false;
      assignParser = null;
      if (objType == null) {
         throw new StdImportException("Unsupported generic property object category", getName());
      }
      StdImport2Config importConfig = importCommon.getImportConfig();
      ImportCategoryDef categoryDef = importConfig.getCategoryDef(category);
      if (categoryDef != null) {
         // The presence of the ATTRIB column alone enables inserts; updates additionally need the
         // field's update flag.
         ImportFieldDef fieldDef = categoryDef.findField("ATTRIB");
         if (fieldDef != null) {
            mayInsert = true;
            pflIdx = fieldDef.getFieldIndex();
            mayUpdate = fieldDef.getUpdateFlag();
         }
         // Property types are loaded for the config's kty key through a master data accessor bound
         // to this handler's cursor.
         propertyAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor()).getGenericPropertyTypes(importCommon.getImportConfig().getKtyKey());
      }
      // The parser gets the list, assignment and field separators plus the quote and escape
      // characters from the import config, so ATTRIB values must follow that syntax.
      if (pflIdx >= 0) {
         assignParser = new ImpAssignParser();
         assignParser.setParseParams(importConfig.getListSeparatorChar(), importConfig.getListAssignChar(), importConfig.getListFieldSeparatorChar(), importConfig.getStringQuoteChar(), importConfig.getEscapeChar());
      }
      insertCount = 0;
      updateCount = 0;
   }

   @Override
   public void report(StdImportCommon importCommon) {
      importCommon.addInsert(insertCount);
      importCommon.addUpdate(updateCount);
      // Log report message
      String message = String.format("Generic %s properties: ", objType);
      // Lists the inserted count when inserts were allowed or something was inserted, and the
      // updated count only when updates were allowed, joined by a comma when both appear.
      if (mayInsert || insertCount > 0) {
         message += insertCount + " inserted";
      }
      if (mayUpdate) {
         if (mayInsert || insertCount > 0) {
            message += ", ";
         }
         message += updateCount + " updated";
      }
      importCommon.logMessage(message, getName());
   }

   @Override
   public void startCatalog(StdImportCommon importCommon) throws Exception {
      // Clearing objKey and the caches forces isSelectionChange to reload rows for the first
      // record of the new catalog.
      objKey = 0;
      pflDataMap = null;
      varMap.clear();
   }

   @Override
   public void endCatalog(StdImportCommon importCommon) throws Exception {
      // Each deferred element insert is attempted separately, so one failing row is logged and the
      // rest are still written.
      for (ImpGenericProperty genericProperty : insertElementGenericPropertyList) {
         try {
            insertPflData(importCommon, genericProperty.propertyType, genericProperty.pflData);
         } catch (Exception e) {
            importCommon.logError(e, getName(), true);
         }
      }
      // Runs after the deferred inserts because insertPflData removes the keys it wrote from
      // implicitPflList, so only rows still not written remain here.
      if (!implicitPflList.isEmpty()) {
         addMissingGenProperties(importCommon);
      }
      // The cache and both queues are dropped so no state carries over into the next catalog.
      pflDataMap = null;
      insertElementGenericPropertyList.clear();
      implicitPflList.clear();
   }

   /**
    * Inserts the remaining implicitly registered rows one by one with GenericPropertyCreator; a
    * failure is logged as a warning and does not stop the loop.
    */
   private void addMissingGenProperties(StdImportCommon importCommon) {
      HashSet<Object> added = new HashSet<>();
      GenericPropertyCreator creator = new GenericPropertyCreator(getCursor());
      for (PflData pfl : implicitPflList.values()) {
         // The added set holds the keys already processed, so each key is attempted at most once.
         if (!added.contains(pfl.createKeyObj())) {
            try {
               creator.insert(pfl);
            } catch (Exception e) {
               // A message containing "pk_" or "PRIMARY_KEY" is reported as a probable duplicate;
               // any other message, or a null one, is reported with the exception text.
               boolean isPrimKeyErr = List.of("pk_", "PRIMARY_KEY").stream().anyMatch(s -> e.getMessage() != null && e.getMessage().contains(s));
               String msg = "Insertion of single pfl failed" + (isPrimKeyErr
                  ? ". It probably exists already: " + pfl.createKeyObj()
                  : ": " + e.getLocalizedMessage());
               importCommon.logWarning(msg, getName(), true);
            }
            added.add(pfl.createKeyObj());
         }
      }
      // insertCount grows by the number of distinct keys processed here.
      insertCount += added.size();
   }

   @Override
   public void handleKey(StdImportCommon importCommon) throws Exception {
      // nothing to do
   }

   /**
    * Finds the distinct kav keys reachable from the import object. For prices it goes through prs
    * rows built from the article key and prs number, for elements through pro rows, and for
    * catalogs through kav rows with that catalog key. Any other category gives an empty set.
    */
   private Set<KavKeyObj> getKavKeys(ImportKey importKey) throws ComoException {
      switch (category) {
         case UNKKTG_PRICE:
            return DataSetUtils.selectDistinct(KavKeyObj.class)
               .bind(new PrsData.Builder().setPrsartkeyi(importKey.getPflobjkeyi()).setPrsnums((short) importKey.getPflosckeyi()).build())
               .bind(KavData.class).execute(getCursor()).stream().collect(Collectors.toSet());
         case UNKKTG_ELEMENT:
            return DataSetUtils.selectDistinct(KavKeyObj.class)
               .bind(new ProData.Builder().setProkeyi(importKey.getPflobjkeyi()).build())
               .bind(KavData.class).execute(getCursor()).stream().collect(Collectors.toSet());
         case UNKKTG_CATALOG:
            return DataSetUtils.selectDistinct(KavKeyObj.class)
               .bind(new KavData.Builder().setKavkatkeyi(importKey.getPflobjkeyi()).build())
               .execute(getCursor()).stream().collect(Collectors.toSet());
         default:
            return Collections.emptySet();
      }
   }

   /**
    * Copies pflData once per kav key with an empty value and that kav key as variant. Variants
    * that already have the row in pflDataMap are skipped, so each variant ends up with a row for
    * this property.
    */
   private void insertMissingProperties(Set<KavKeyObj> kavKeys, PflData pflData) throws ComoException {
      List<PflData> emptyPflDatas = kavKeys.stream()
         .map(kav -> new PflData.Builder(pflData).setPflfldc("").setPflvarkeyi(kav.getKavkeyi()).build())
         .filter(pfl -> !pflDataMap.containsKey(pfl.createKeyObj()))
         .toList();
      for (PflData emptyPflData : emptyPflDatas) {
         // The return value of insRow is added to insertCount, and the row is cached so later
         // records of the same object treat it as existing.
         insertCount += DataSetTools.insRow(getCursor(), emptyPflData, false, false, emptyPflData.createKeyObj());
         pflDataMap.put(emptyPflData.createKeyObj(), emptyPflData);
      }
   }

   /**
    * Returns the stored value of the current object's row for this variant, osc key and property
    * type, or null when there is none. The entry is removed from the cache, so a second mention of
    * the same property in one record also counts as new.
    */
   private String getOldValue(ImportKey importKey, int ptyKey) {
      String oldValue = null;
      if (pflDataMap != null && !pflDataMap.isEmpty()) {
         PflKeyObj key = new PflKeyObj(objKey, objType.value,
               importKey.getPflvarkeyi(), importKey.getPflosckeyi(), ptyKey);
         PflData ref = pflDataMap.remove(key);
         oldValue = ref == null ? null : ref.getPflfldc();
      }
      return oldValue;
   }

   /**
    * Inserts through GenericPropertyForwardScope, which sets up the property type's scope info
    * with the scope taken at index 5. The insert can create several rows, one per entry returned
    * in newPflList, and those rows drive the counters, the post-process queue and the cache.
    */
   private void insertPflData(StdImportCommon importCommon, GenericPropertyType propertyType, PflData pflData) throws ComoException {
      PtyKeyObj ptyKey = new PtyKeyObj(propertyType.getPropertyTypeData().getPtykeyi());
      ScopeInfo scopeInfo = GenericPropertyScope.getScopeInfo(propertyAccessor.getPropertyType(ptyKey));
      GenericPropertyForwardScope forwardScope = new GenericPropertyForwardScope(objType, LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor()));
      forwardScope.init(scopeInfo, null);
      FieldScopeEnum fieldScopeEnum = scopeInfo.getScope(5);
      List<PflData> newPflList = new ArrayList<>();
      newPflList = forwardScope.insert(getCursor(), fieldScopeEnum, pflData);
      // The explicit insert takes precedence over an implicitly registered row with the same key,
      // so addMissingGenProperties will not insert it again.
      implicitPflList.remove(pflData.createKeyObj());
      switch (category) {
         case UNKKTG_PRICE:
            // Price rows are reduced to distinct prs keys built from object, variant and osc key,
            // for example three pfl rows of one variant and osc key give a single prs key.
            List<PrsKeyObj> updatedPrsKeys = newPflList.stream()
               .map(pfl -> new PrsKeyObj(pfl.getPflobjkeyi(), pfl.getPflvarkeyi(), (short) pfl.getPflosckeyi())).distinct().toList();
            if (importCommon.getImportConfig().hasPostprocessCommand()) {
               ScheduledScriptTools.insertPrices(getCursor(), updatedPrsKeys);
            }
            break;
         case UNKKTG_ELEMENT:
            List<ProKeyObj> updatedProKeys = newPflList.stream()
               .map(pfl -> new ProKeyObj(pfl.getPflobjkeyi(), pfl.getPflvarkeyi())).distinct().toList();
            if (importCommon.getImportConfig().hasPostprocessCommand()) {
               ScheduledScriptTools.insertElements(getCursor(), updatedProKeys);
            }
            break;
         default:
            break;
      }
      insertCount += newPflList.size();
      // When rows were inserted and the scope is not the variant scope, updateRows is also run
      // with the same data, and each key it reports adds to updateCount.
      if (!newPflList.isEmpty() && FieldScopeEnum.SCOPE_VARIANT != fieldScopeEnum) {
         switch (category) {
            case UNKKTG_PRICE:
               List<PflKeyObj> updatedPflKeys = forwardScope.updateRows(getCursor(), fieldScopeEnum, pflData, true);
               updateCount += updatedPflKeys.size();
               List<PrsKeyObj> updatedPrsKeys = updatedPflKeys.stream()
                  .map(pfl -> new PrsKeyObj(pfl.getPflobjkeyi(), pfl.getPflvarkeyi(), (short) pfl.getPflosckeyi())).distinct().toList();
               if (importCommon.getImportConfig().hasPostprocessCommand()) {
                  ScheduledScriptTools.insertPrices(getCursor(), updatedPrsKeys);
               }
            break;
            case UNKKTG_ELEMENT:
               updatedPflKeys = forwardScope.updateRows(getCursor(), fieldScopeEnum, pflData, true);
               updateCount += updatedPflKeys.size();
               List<ProKeyObj> updatedProKeys = updatedPflKeys.stream()
                  .map(pfl -> new ProKeyObj(pfl.getPflobjkeyi(), pfl.getPflvarkeyi())).distinct().toList();
               if (importCommon.getImportConfig().hasPostprocessCommand()) {
                  ScheduledScriptTools.insertElements(getCursor(), updatedProKeys);
               }
               break;
            default:
               // Catalog properties use plain update, whose return value is added to updateCount
               // directly.
               updateCount += forwardScope.update(getCursor(), fieldScopeEnum, pflData, true);
               break;
         }
      }
      // Clones are cached so that later changes to the shared PflData do not alter cached entries.
      newPflList.forEach(pfl -> pflDataMap.put(pfl.createKeyObj(), pfl.clone()));
   }

   /**
    * Writes a changed value using the same scope setup as insertPflData; affected price or element
    * keys are queued for post-processing when configured, then the row is cached.
    */
   private void updatePflData(StdImportCommon importCommon, GenericPropertyType propertyType, PflData pflData) throws ComoException {
      PtyKeyObj ptyKey = new PtyKeyObj(propertyType.getPropertyTypeData().getPtykeyi());
      ScopeInfo scopeInfo = GenericPropertyScope.getScopeInfo(propertyAccessor.getPropertyType(ptyKey));
      GenericPropertyForwardScope forwardScope = new GenericPropertyForwardScope(objType, LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor()));
      forwardScope.init(scopeInfo, null);
      switch (category) {
         case UNKKTG_PRICE:
            List<PflKeyObj> updatedPflKeys = forwardScope.updateRows(getCursor(), scopeInfo.getScope(5), pflData, true);
            updateCount += updatedPflKeys.size();
            List<PrsKeyObj> updatedPrsKeys = updatedPflKeys.stream()
               .map(pfl -> new PrsKeyObj(pfl.getPflobjkeyi(), pfl.getPflvarkeyi(), (short) pfl.getPflosckeyi())).distinct().toList();
            if (importCommon.getImportConfig().hasPostprocessCommand()) {
               ScheduledScriptTools.insertPrices(getCursor(), updatedPrsKeys);
            }
         break;
         case UNKKTG_ELEMENT:
            updatedPflKeys = forwardScope.updateRows(getCursor(), scopeInfo.getScope(5), pflData, true);
            updateCount += updatedPflKeys.size();
            List<ProKeyObj> updatedProKeys = updatedPflKeys.stream()
               .map(pfl -> new ProKeyObj(pfl.getPflobjkeyi(), pfl.getPflvarkeyi())).distinct().toList();
            if (importCommon.getImportConfig().hasPostprocessCommand()) {
               ScheduledScriptTools.insertElements(getCursor(), updatedProKeys);
            }
            break;
         default:
            updateCount += forwardScope.update(getCursor(), scopeInfo.getScope(5), pflData, true);
            break;
      }
      // Caching the new value makes a repeated value for this key in a later record compare as
      // unchanged.
      pflDataMap.put(pflData.createKeyObj(), pflData.clone());
   }

   /**
    * Builds one template row for the record's object, variant and osc key with the current
    * database date. It then fills in property key and value for each parsed entry and inserts or
    * updates the row. When inserts are allowed, empty rows are added for the price or element
    * property types the record did not name.
    */
   private void updateProperties(ImportKey importKey, StdImportCommon importCommon) throws ComoException {
      PflData pflData = new PflData();
      pflData.setPflobjkeyi(objKey);
      pflData.setPflosckeyi(importKey.getPflosckeyi());
      pflData.setPflvarkeyi(importKey.getPflvarkeyi());
      pflData.setPfltyps(objType.value);
      pflData.setPfldlad(getCursor().getCurrentDate());
      Set<KavKeyObj> kavKeys = null;
      Set<Integer> ptyKeys = new HashSet<>();
      // Each entry names a property type by its name for this owner type; unknown names are
      // skipped with a warning and the rest of the list is still processed.
      for (ImpAssignParser.AssignField assignField : assignParser.getFieldList()) {
         String name = assignField.getField();
         GenericPropertyType propertyType = propertyAccessor.getPropertyType(name, objType);
         if (propertyType != null) {
            pflData.setPflptykeyi(propertyType.getPropertyTypeData().getPtykeyi());
            String oldVal = getOldValue(importKey, pflData.getPflptykeyi());
            String valStr = assignField.getValue();
            // A property given without a value is treated as an empty string.
            if (valStr == null) {
               valStr = "";
            }
            try {
               ILagoField fieldDef = propertyType.getField(5);
               // setRowField, inherited, applies valStr to pflData using the property type's field
               // definition at index 5; a failure is logged per property and the loop continues.
               setRowField(importCommon, valStr, fieldDef, 5, pflData, valStr != null);
               // No cached row means the property is new for this object and variant; its key is
               // remembered so the empty-row pass below skips it.
               if (oldVal == null && mayInsert) {
                  ptyKeys.add(propertyType.getPropertyTypeData().getPtykeyi());
                  switch (objType) {
                     case Element:
                        // Element inserts are only queued here and written at endCatalog.
                        insertElementGenericPropertyList.add(new ImpGenericProperty(propertyType, pflData));
                        break;
                     case Price:
                        insertPflData(importCommon, propertyType, pflData);
                        break;
                     default:
                        // Catalog properties are written directly, cached, and then copied as
                        // empty rows to every kav key of the catalog; the kav keys are fetched
                        // once per record, on the first catalog insert.
                        insertCount += DataSetTools.insRow(getCursor(), pflData, false, false, pflData.createKeyObj());
                        pflDataMap.put(pflData.createKeyObj(), pflData.clone());
                        kavKeys = kavKeys == null ? getKavKeys(importKey) : kavKeys;
                        insertMissingProperties(kavKeys, pflData);
                        break;
                  }
               } else if (mayUpdate && !oldVal.equals(pflData.getPflfldc())) {
                  updatePflData(importCommon, propertyType, pflData);
               }
            } catch (Exception e) {
               importCommon.logError(e, getName(), true);
            }
         } else {
            importCommon.logWarning("Skipping unknown property type: " + name, getName(), false);
         }
      }
      // add empty pfl rows for the remaining property types of the object type that were not provided by this record
      if (mayInsert) {
         switch (objType) {
         case Element: {
            List<GenericPropertyType> propertyTypes = propertyAccessor.getPropertyTypes(GenericPropertyMasterEnum.ElementType, objTypeKey).stream()
               .filter(p -> !ptyKeys.contains(p.getPtyData().getPtykeyi())).toList();
            List<ImpGenericProperty> impGenericProperties = new ArrayList<>();
            for (GenericPropertyType propertyType : propertyTypes) {
               try {
                  // The same template row is reused with an empty value for each type;
                  // ImpGenericProperty clones it, so every queued entry keeps its own key.
                  pflData.setPflptykeyi(propertyType.getPtyData().getPtykeyi());
                  String valStr = "";
                  ILagoField fieldDef = propertyType.getField(5);
                  setRowField(importCommon, valStr, fieldDef, 5, pflData, valStr != null);
                  impGenericProperties.add(new ImpGenericProperty(propertyType, pflData));
               } catch (Exception e) {
                  importCommon.logError(e, getName(), true);
               }
            }
            // prefetch existing pfl
            Set<PflKeyObj> existingKeys = new HashSet<>();
            // Existing keys are read in batches of 1000 keys per query, for example 2500
            // candidates need three queries.
            for (List<PflKeyObj> pflKeys : DataSetTools.split(impGenericProperties.stream().map(ImpGenericProperty::getPflData)
               .map(PflData::createKeyObj).toList(), 1000)) {
               existingKeys.addAll(DataSetTools.getRows(getCursor(), PflKeyObj.class, pflKeys));
            }
            // Only empty rows with no existing database row are queued, so existing values are
            // never overwritten with empty ones.
            insertElementGenericPropertyList.addAll(impGenericProperties.stream()
               .filter(p -> !existingKeys.contains(p.getPflData().createKeyObj())).toList());
            break;
         }
         case Price: {
            List<GenericPropertyType> propertyTypes = propertyAccessor.getPropertyTypes(GenericPropertyMasterEnum.ArticleType, objTypeKey).stream()
               .filter(p -> !ptyKeys.contains(p.getPtyData().getPtykeyi())).toList();
            List<ImpGenericProperty> impGenericProperties = new ArrayList<>();
            for (GenericPropertyType propertyType : propertyTypes) {
               try {
                  pflData.setPflptykeyi(propertyType.getPtyData().getPtykeyi());
                  String valStr = "";
                  ILagoField fieldDef = propertyType.getField(5);
                  setRowField(importCommon, valStr, fieldDef, 5, pflData, valStr != null);
                  impGenericProperties.add(new ImpGenericProperty(propertyType, pflData));
               } catch (Exception e) {
                  importCommon.logError(e, getName(), true);
               }
            }
            // prefetch existing pfl
            Set<PflKeyObj> existingKeys = new HashSet<>();
            for (List<PflKeyObj> pflKeys : DataSetTools.split(impGenericProperties.stream().map(ImpGenericProperty::getPflData)
               .map(PflData::createKeyObj).toList(), 1000)) {
               existingKeys.addAll(DataSetTools.getRows(getCursor(), PflKeyObj.class, pflKeys));
            }
            // Unlike elements, missing price rows are inserted at once, each through insertPflData
            // and its forward scope.
            for (ImpGenericProperty impGenericProperty : impGenericProperties) {
               if (!existingKeys.contains(impGenericProperty.getPflData().createKeyObj())) {
                  insertPflData(importCommon, impGenericProperty.getPropertyType(), impGenericProperty.getPflData());
               }
            }
            break;
         }
         case Catalog:
            break;
            default:
               break;
         }
      }
   }

   /**
    * Object, variant and osc key of the record in the shape used by pfl rows.
    */
   private class ImportKey {
      private final int pflobjkeyi;
      private final int pflvarkeyi;
      private final int pflosckeyi;

      public ImportKey(int pflobjkeyi, int pflvarkeyi, int pflosckeyi) {
         this.pflobjkeyi = pflobjkeyi;
         this.pflvarkeyi = pflvarkeyi;
         this.pflosckeyi = pflosckeyi;
      }

      @Override
      public String toString() {
         return "ImportKey [pflobjkeyi=" + pflobjkeyi + ", pflvarkeyi=" + pflvarkeyi + ", pflosckeyi=" + pflosckeyi + "]";
      }

      public int getPflobjkeyi() {
         return pflobjkeyi;
      }

      public int getPflvarkeyi() {
         return pflvarkeyi;
      }

      public int getPflosckeyi() {
         return pflosckeyi;
      }
   }

   /**
    * Price records key on article, kav and prs number; element records on pro and kav with osc 0;
    * catalog records on catalog key with variant and osc 0.
    */
   ImportKey getImportKey(StdImportCommon importCommon) throws StdImportException {
      switch (category) {
         case UNKKTG_PRICE:
            return new ImportKey(importCommon.getArtKey(), importCommon.getKavKey(), importCommon.getPrsNum());
         case UNKKTG_ELEMENT:
            return new ImportKey(importCommon.getProKey(), importCommon.getKavKey(), 0);
         case UNKKTG_CATALOG:
            return new ImportKey(importCommon.getKatKey(), 0, 0);
         default:
            throw new StdImportException(120,
                  "Import of generic properties not supported for category: " + category, getName());
      }
   }

   /**
    * Decides whether this record's properties are processed; nothing is processed while no object
    * with a key above 0 is selected.
    */
   private boolean mayHandleRow(ImportKey importKey, boolean select, StdImportCommon importCommon) {
      boolean handleRow = false;
      if (objKey > 0) {
         switch (category) {
            case UNKKTG_PRICE:
            case UNKKTG_ELEMENT:
               // A price or element record is handled only the first time its variant appears
               // under its osc key for the current object. For example, after variant 7 under osc
               // 2, another record with variant 7 and osc 2 is ignored, but variant 7 with osc 3
               // is handled.
               if (importKey.getPflvarkeyi() != 0) {
                  Integer osckey = importKey.getPflosckeyi();
                  IntArray varArr = varMap.get(osckey);
                  if (varArr == null) {
                     varArr = new IntArray();
                     varArr.setSortFlag(true);
                     varMap.put(osckey, varArr);
                  }
                  if (varArr.find(importKey.getPflvarkeyi()) < 0) {
                     handleRow = true;
                     varArr.add(importKey.getPflvarkeyi());
                  }
               } else {
                  // Records without a variant are logged as errors and never processed.
                  importCommon.logError("Variant missing, import of properties skipped.", getName(), true);
               }
               break;
            // A catalog has one set of properties, so only the first record after the catalog
            // object changes is handled.
            case UNKKTG_CATALOG:
               handleRow = select;
               break;
            default:
               break;
         }
      }
      return handleRow;
   }

   /**
    * A record counts as a deletion only when the category uses explicit delete mode and the
    * inherited check finds the record's fields mark it as deleted.
    */
   private boolean isDelete(StdImportCommon importCommon) throws StdImportException {
      boolean isDelete = false;
      StdImport2Config importConfig = importCommon.getImportConfig();
      ImportCategoryDef categoryDef = importConfig.getCategoryDef(category);
      if (categoryDef != null) {
         isDelete = categoryDef.getDelMode() == UnkDeleteEnum.UNKDEL_EXPLICIT && isDelete(categoryDef, importCommon.getFields());
      }
      return isDelete;
   }

   /**
    * Returns true when the record moves to a new object with a key above 0, after reloading that
    * object's pfl rows; a move to key 0 or below clears the caches and returns false.
    */
   private boolean isSelectionChange(ImportKey importKey) throws ComoException {
      boolean select = false;
      if (objKey != importKey.getPflobjkeyi()) {
         if (pflDataMap == null) {
            pflDataMap = new HashMap<>();
         } else {
            pflDataMap.clear();
         }
         varMap.clear();
         objKey = importKey.getPflobjkeyi();
         if (objKey > 0) {
            select = true;
         }
      }
      if (select) {
         // One query loads every pfl row of this object and owner type, so later lookups for the
         // object use the map instead of the database.
         var query = new Query<PflData>("SELECT %A FROM pfl WHERE pflobjkeyi = :1 AND pfltyps = :2", PflData.class, getCursor());
         query.bind(0, objKey);
         query.bind(1, objType.value); // just restrict query to relevant data
         List<PflData> rows = query.list();
         // The map is presized from the row count, for example 30 rows give ceil(30 / 0.75) + 1 =
         // 41, and fewer than 12 rows give the minimum of 16.
         int expectedSize = Math.max(16, (int)Math.ceil(rows.size() / 0.75) + 1);
         Map<PflKeyObj, PflData> map = HashMap.newHashMap(expectedSize);
         for (PflData p : rows) {
            map.put(p.createKeyObj(), p);
         }
         pflDataMap = map;
      }
      return select;
   }

   @Override
   public void handleRecord(StdImportCommon importCommon) throws Exception {
      // When init found no ATTRIB field the handler does nothing, and the key, selection and
      // delete checks are skipped too.
      if (!mayHandle()) {
         return;
      }
      try {
         ImportKey importKey = getImportKey(importCommon);
         // Runs before mayHandleRow, which needs the reset variant map and the select result of an
         // object change.
         boolean select = isSelectionChange(importKey);
         boolean handleRow = mayHandleRow(importKey, select, importCommon);
         boolean isDelete = isDelete(importCommon);
         if (handleRow && !isDelete) {
            if (pflIdx >= 0) {
               String attrs = importCommon.getField(pflIdx);
               assignParser.parse(attrs);
            }

            // If no ATTRIB field was parsed for this record, the parser keeps whatever an earlier
            // parse left in it.
            if (!assignParser.isEmpty()) {
               updateProperties(importKey, importCommon);
            }
         }
      } catch (Exception e) {
         // Any failure, including database errors, leaves this method as a StdImportException
         // tagged with this handler's name.
         StdImportException importException = StdImportException.toImportException(e, getName());
         throw importException;
      }
   }

   public int getObjTypeKey() {
      return objTypeKey;
   }

   public void setObjTypeKey(int objTypeKey) {
      this.objTypeKey = objTypeKey;
   }

   /**
    * Null is ignored; the stored clone shields the queue from later changes by the caller.
    */
   public void addImplicitPfl(PflData pflData) {
      if (pflData != null) {
         implicitPflList.put(pflData.createKeyObj(), pflData.clone());
      }
   }

   /**
    * Returns the live cache, not a copy; it is null between catalogs and before the first object
    * is selected.
    */
   public Map<PflKeyObj, PflData> getPflDataMap() {
      return pflDataMap;
   }
}
