/*
 * Applies administrative changes to article types and to their property-type assignments (faz
 * rows), with all database work going through the SQLAccess, master data accessor and locale given
 * at construction. Reordering loads the stored rows, works out new position numbers and writes
 * them back, either through ArticleTypeUpdater or row by row through DataHandler.
 * updateAssignedProperties first sorts the incoming assignment list into work: new assignments are
 * inserted at once, while existing ones, removals and mandatory-property creation are collected
 * and carried out after the loop. The TYPES and USERRIGHTS stamps are set at the end of
 * updateAssignedProperties and after a successful assignment reorder. Creating article types is no
 * longer supported, and the deprecated delete methods delegate to ArticleTypeEraser.
 */
package com.drasalor.webservices.common.lfc.articletype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeEraser;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.articletype.AssignedPropertyComparator;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyChangeDateUpdater;
import com.drasalor.lago.lfc.property.PropertyCreator;
import com.drasalor.lago.lfc.property.PropertyEraser;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FazKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FazMandatoryAttributeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.articletype.resources.ArticleTypeResources;
import com.drasalor.webservices.common.transfers.objects.ArticleTypeTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Modify the article types factory
 * 
 */
public class ArticleTypeModifier {

  /** The SQL to remove property to article type assignments. */
  private final static String deleteProperyToArtTypeAssignment_SQL =
      "DELETE FROM faz WHERE fazatykeyi = :1 AND (%FAZKEYS%)";

  /** The SQL access. */
  private final SQLAccess sqlAccess;

  /** The master data accessor. */
  private final IMasterDataAccessor masterAccessor;

  /** The locale. */
  private Locale locale;

  /**
   * Create an instance.
   * 
   * @param sqlAccess              the SQL access
   * @param masterAccessor the master data accessor
   * @param locale         the locale
   */
  public ArticleTypeModifier(
      final SQLAccess sqlAccess,
      final IMasterDataAccessor masterAccessor,
      final Locale locale) {
    // Every method creates its own loader, updater or eraser on this sqlAccess, so all reads and
    // writes of an instance go through the one object stored here.
    this.sqlAccess = sqlAccess;
    this.masterAccessor = masterAccessor;
    this.locale = locale;
  }

  /**
   * Creates the article type.
   * 
   * @param typeTO the article type data
   * @return the Lago key of the article type
   */
  @Deprecated
  public AtyKeyObj createArticleType(final ArticleTypeTO typeTO) {
    // Always throws, so no article type is ever created through this class.
    throw new UnsupportedOperationException(
        "Operation removed, use interaction!");
  }

  /**
   * Update an article type to the values of the given data object.
   *
   * @param typeTO the article type data
   * @throws ComoException
   */
  @Deprecated
  public void updateArticleType(final ArticleTypeTO typeTO)
      throws ComoException {
    AtyData atyData = null;
    AtyData oldAtyData = null;
    ArticleTypeUpdater updater = null;
    DataSetLoader loader = null;

    // The checks require a non-null transfer object and both the catalog type key and the article
    // type key to be above 0 before any row is loaded.
    SafeGuard.notNull(typeTO, "The article type TO object must be not null");
    SafeGuard.greaterThan(typeTO.getCatalogTypeKey(), 0L,
        "The catalog type key must be not 0");
    SafeGuard.greaterThan(typeTO.getKey(), 0L,
        "The article type key must be not 0");

    updater = new ArticleTypeUpdater(sqlAccess, masterAccessor);
    loader = new DataSetLoader(sqlAccess);

    try {
      // If no row exists for the key, nothing is written and the method returns without an error.
      oldAtyData = (AtyData) loader.load(new AtyKeyObj(typeTO.getKey()));

      if (oldAtyData != null) {
        // fill the AtyData object with update values
        atyData = oldAtyData.clone();
        atyData.setAtybezc(typeTO.getName());
        atyData.setAtyinac(typeTO.getImportKey());
        atyData.setAtyktykeyi(typeTO.getCatalogTypeKey());
        atyData.setAtyatykeyi(typeTO.getParentArticleTypeKey());
        atyData.setAtynums((short) typeTO.getPositionNumber());

        // store the changes for the article type
        updater.updateArticleType(atyData, oldAtyData, true);
      }
    } catch (final ComoException e) {
      // Two known causes are translated into localized errors: a database uniqueness violation
      // becomes "name in use" and a non-unique import key becomes "import key in use". Any other
      // ComoException is rethrown unchanged.
      if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
        throw ErrorsFactory.createException(
            ErrorId.ARTICLETYPES_NAME_IN_USE, locale, e);
      } else if (e.hasCauseOfType(ErrorType.ART_TYPE_IMPORTKEY_NOT_UNIQUE)) {
        throw ErrorsFactory.createException(
            ErrorId.ARTICLETYPES_IMPORTKEY_IN_USE, locale, e);
      } else {
        // only rethrow if the exception doesn't tell us anything more specific
        // about this error
        throw e;
      }
    }
  }

  /**
   * Update the order of several article types with the "Global" order parameter
   * (atynums).
   *
   * @param keys the Lago keys
   * @throws ComoException the LFC exception factory
   */
  public void updateArticleTypesOrderNumber(
      final AtyKeyObj[] keys)
      throws ComoException {
    AtyData[] oldAtyDatas = null;
    ArticleTypeUpdater updater = null;
    DataSetLoader loader = null;
    int[] numbers = null;
    int currentNumber = -1;

    SafeGuard.notNull(keys, "The article types keys must be not null");

    updater = new ArticleTypeUpdater(sqlAccess, masterAccessor);
    loader = new DataSetLoader(sqlAccess);

    // Loaded rows are matched back to the caller's keys by atykeyi rather than by index, so each
    // row's order number is the position of its key in the keys array. For example, keys [7, 3, 9]
    // with rows loaded as [3, 7, 9] give numbers [1, 0, 2].
    oldAtyDatas = loader.loadAll(keys, AtyData.class);

    // create numbers array
    numbers = new int[oldAtyDatas.length];

    for (int i = 0; i < oldAtyDatas.length; i++) {
      currentNumber = -1;

      // The search stops at the first match, so if a key appears twice in the array, the lower
      // index is used.
      for (int j = 0; currentNumber < 0 && j < keys.length; j++) {
        if (keys[j].getAtykeyi() == oldAtyDatas[i].getAtykeyi()) {
          currentNumber = j;
        }
      }

      // A loaded row whose key is not in the array is logged and given number 0, which is the same
      // number as the first key in the array.
      if (currentNumber < 0) {
        Logger.APPLICATION.info(
          "Article type reordering: potential error or the datas are too old (key not found)");
        currentNumber = 0;
      }

      numbers[i] = currentNumber;
    }

    // numbers and oldAtyDatas are parallel arrays: numbers[i] is the new order number for
    // oldAtyDatas[i].
    updater.updateArticleTypesOrderNumber(numbers, oldAtyDatas);
  }

  /**
   * Return if the given article type may be deleted. If the return value is not
   * empty, it contains the message why the article type may not be deleted.
   *
   * @param key                    the Lago key
   * @throws ComoException
   */
  @Deprecated
  public String mayDeleteArticleType(final AtyKeyObj key)
      throws ComoException {
    String retStr = null;

    // Callers must test for an empty string, not null: "" means the type may be deleted, and
    // otherwise the localized "articleTypeInUse" text is returned.
    if (!ArticleTypeEraser.mayDelete(sqlAccess, key)) {
      retStr = Utils.getResourceString(ArticleTypeResources.class, locale,
          "articleTypeInUse");
    } else {
      retStr = "";
    }

    return retStr;
  }

  /**
   * Delete the given article type.
   * 
   * @param key                    the Lago key
   * @throws ComoException
   */
  @Deprecated
  public void deleteArticleType(final AtyKeyObj key)
      throws ComoException {
    // Deletion is delegated entirely to ArticleTypeEraser; no stamp is set here.
    ArticleTypeEraser.delete(sqlAccess, key);
  }

  /**
   * Assign properties to an article type resp. update the assignment
   * information.
   * 
   * @param props the properties
   * @param atyKey the Lago key of the article type
   * @throws ComoException the LFC exception factory
   */
  public void updateAssignedProperties(
      final List<AdminAssignedPropertyTO> props,
      final AtyKeyObj atyKey) throws ComoException {
    // These collections gather work during the loop. Updates of existing assignments, removals and
    // creation of mandatory properties are carried out only after every entry has been classified.
    final List<FtyKeyObj> keysToCreateProperties = new ArrayList<>();
    final List<FtyKeyObj> keysToDeleteProperties = new ArrayList<>();
    final IMasterDataAccessor masterDataAcc = this.masterAccessor;
    // The catalog type is resolved from the article type, and its property types are used to find
    // the sub property types of each assigned property.
    final KtyKeyObj ktyKey = masterDataAcc.getCatalogType(atyKey);
    final PropertyTypeAccessor propTypeAcc =
        masterDataAcc.getPropertyTypes(ktyKey);
    final Map<FazAtyFtyKeyObj, AdminAssignedPropertyTO> fazToUpdate =
        new HashMap<>();
    final Map<FazAtyFtyKeyObj, FazAtyFtyKeyObj[]> subFazKeysToUpdate =
        new HashMap<>();

    // A null list is treated like an empty one; the stamps are still set, and
    // createMandatoryProperties returns at once for an empty key list.
    for (int i = 0; props != null && i < props.size(); ++i) {
      final AdminAssignedPropertyTO prop = props.get(i);
      // Sub keys are looked up for every entry, including entries that lead to no change.
      final FtyKeyObj[] subKeys = UserFieldAdminUtil.getSubPropertyTypeKeys(
          propTypeAcc, new FtyKeyObj(prop.key));

      // There are four cases. Assigned with initialAssignment means an existing row to update.
      // Assigned without it means a new row, inserted now. Unassigned with initialAssignment means
      // the assignment and its sub assignments are removed. Unassigned without it means nothing
      // happens.
      if (prop.assigned) {
        if (prop.initialAssignment) {
          final FazAtyFtyKeyObj fazKey =
              new FazAtyFtyKeyObj(atyKey.getAtykeyi(), prop.key);

          // The map is keyed by article type and property type, so if the same property key
          // appears twice, the later entry replaces the earlier one.
          fazToUpdate.put(fazKey, prop);

          if (subKeys.length > 0) {
            final FazAtyFtyKeyObj[] subFazKeys =
                new FazAtyFtyKeyObj[subKeys.length];

            for (int j = 0; j < subKeys.length; ++j) {
              subFazKeys[j] =
                  new FazAtyFtyKeyObj(atyKey.getAtykeyi(), subKeys[j].getFtykeyi());
            }

            subFazKeysToUpdate.put(fazKey, subFazKeys);
          }
        } else {
          // With oldData null, fillAssignment builds a fresh row carrying the article type key and
          // prop.key.
          final FazData fazData = this.fillAssignment(prop, atyKey, null, false);
          // ArticleTypeUpdater chooses the position of the new row, based on whether the
          // assignment is mandatory.
          short nums = ArticleTypeUpdater.getCalculatedFazNums(this.sqlAccess,
              atyKey, prop.mandatory);

          fazData.setFaznums(nums);

          // When a menu key is set, the EDITABLE flag is added to the flags copied from menuFlags.
          // A value of -1 is first reset to 0, so EDITABLE is combined with an empty set of flags
          // instead of -1.
          if (prop.menuKey > 0) {
            int flags = fazData.getFazflgi();
            
            if (flags == -1) {
              flags = 0;
            }
            
            fazData.setFazflgi(LagoFieldFlags.EDITABLE.setFlag(flags));
          }

          // For a mandatory assignment, the following assignments are shifted by one slot for the
          // main row plus one slot per sub row, starting from nums - 1. For example, nums 4 with
          // two sub keys shifts by 3 from 3. Non-mandatory inserts shift nothing.
          if (prop.mandatory) {
            ArticleTypeUpdater.updateNextPropertyTypesNumeration(this.sqlAccess,
                atyKey, nums - 1, 1 + subKeys.length);
          }

          DataHandler.insRow(fazData, this.sqlAccess, true);

          // The same FazData object is reused for each sub row. Only the position, property type
          // key and flags change, so each sub row inherits the main row's mandatory and
          // fixed-field values. Positions run on from the main row, so main at 4 gives sub rows 5
          // and 6.
          for (int j = 0; j < subKeys.length; ++j) {
            ++nums;
            fazData.setFaznums(nums);
            fazData.setFazftykeyi(subKeys[j].getFtykeyi());
            fazData.setFazflgi(LagoFieldFlags.EDITABLE.value);
            DataHandler.insRow(fazData, this.sqlAccess, true);
          }
        }

        // Mandatory properties are queued for both new and existing assignments. Only the main
        // property type key is added, not its sub keys.
        if (prop.mandatory) {
          keysToCreateProperties.add(new FtyKeyObj(prop.key));
        }
      } else if (prop.initialAssignment) {
        // The main property type and all of its sub property types are removed together.
        keysToDeleteProperties.add(new FtyKeyObj(prop.key));

        for (int j = 0; j < subKeys.length; ++j) {
          keysToDeleteProperties.add(subKeys[j]);
        }
      }
    }

    // Existing assignments are handled as a batch, so their rows can be loaded and compared with
    // the requested values.
    if (fazToUpdate.size() > 0) {
      final DataSetLoader loader = new DataSetLoader(this.sqlAccess);
      final FazData[] oldFazDatas = loader.loadAll(
          fazToUpdate.keySet()
              .toArray(new FazKeyObj[fazToUpdate.keySet().size()]),
          FazData.class);
      final Map<FazAtyFtyKeyObj, FazData> oldSubFazDatas;

      // Sub rows are loaded only when some existing assignment has sub property types. Otherwise
      // oldSubFazDatas stays null, and the inner loop below checks for that before using it.
      if (subFazKeysToUpdate.isEmpty()) {
        oldSubFazDatas = null;
      } else {
        oldSubFazDatas = new HashMap<>();

        final List<FazAtyFtyKeyObj> tmpFazKeys = new ArrayList<>();

        for (FazAtyFtyKeyObj[] keyArr : subFazKeysToUpdate.values())
          tmpFazKeys.addAll(Arrays.asList(keyArr));

        final FazData[] tmpFazDatas =
            loader.loadAll(
                tmpFazKeys.toArray(new FazKeyObj[tmpFazKeys.size()]),
                FazData.class);

        // Each loaded sub row is stored under a key rebuilt from its own columns, so later lookups
        // with the keys from subFazKeysToUpdate find it.
        for (FazData fazData : tmpFazDatas) {
          oldSubFazDatas.put(new FazAtyFtyKeyObj(fazData.getFazatykeyi(),
              fazData.getFazftykeyi()), fazData);
        }
      }

      final List<FazAtyFtyKeyObj> fazToTouch = new ArrayList<>();

      for (int i = 0; i < oldFazDatas.length; ++i) {

        // The key is rebuilt from the loaded row to find the matching transfer object. The row is
        // then loaded again on its own, and that copy replaces the batch-loaded one.
        final FazAtyFtyKeyObj fazKey = new FazAtyFtyKeyObj(oldFazDatas[i]);
        oldFazDatas[i] = (FazData) loader.load(fazKey);
        final AdminAssignedPropertyTO prop = fazToUpdate.get(fazKey);
        final FazData fazData = this.fillAssignment(prop, atyKey,
            oldFazDatas[i], false);
        
        // A change of the mandatory flag renumbers every assignment of the type before this row is
        // written. updateNumsField stores this row's new position in fazData, which updRow then
        // writes.
        if (isMandatoryFieldChanged(oldFazDatas[i], fazData)) {
          final ArticleTypeHierarchyAccessor atyAcc = 
              masterDataAcc.getArticleTypes(ktyKey);
          updateNumsField(atyAcc.getArticleType(atyKey), loader, fazData);
        }        
        
        // Only changes to the five fixed fields mark the assignment for the change-date touch
        // below.
        if (isFixedFieldsChanged(oldFazDatas[i], fazData)) {
          fazToTouch.add(fazKey);
        }

        DataHandler.updRow(fazData, this.sqlAccess);

        final FazAtyFtyKeyObj[] subFazKeys = subFazKeysToUpdate.get(fazKey);

        for (int j = 0; oldSubFazDatas != null && subFazKeys != null
            && j < subFazKeys.length; ++j) {
          // Each sub row is reloaded and filled with subLevel true, so only the mandatory flag is
          // taken from the main entry. A mandatory change on a sub row does not trigger
          // renumbering.
          oldSubFazDatas.put(subFazKeys[j], (FazData) loader.load(subFazKeys[j]));
          final FazData subFazData = this.fillAssignment(prop, atyKey,
              oldSubFazDatas.get(subFazKeys[j]), true);

          if (isFixedFieldsChanged(oldSubFazDatas.get(subFazKeys[j]), subFazData)) {
            fazToTouch.add(subFazKeys[j]);
          }

          DataHandler.updRow(subFazData, this.sqlAccess);
        }
      }

      // Change dates are touched only if at least one main or sub assignment changed a fixed
      // field.
      if (!fazToTouch.isEmpty()) {
        final PropertyChangeDateUpdater updater = new PropertyChangeDateUpdater(
            this.sqlAccess);

        updater.touch(ktyKey, masterDataAcc, fazToTouch, true);
      }
    }

    if (!keysToDeleteProperties.isEmpty()) {
      // All removals for this article type are done in one DELETE. The IN clause on fazftykeyi
      // replaces the %FAZKEYS% placeholder, and the article type key is bound at index 0 to :1.
      // The properties of those types are then erased for the article type.
      final InClauseCreator fazKeys = new InClauseCreator("fazftykeyi");
      int count = keysToDeleteProperties.size();

      for (int i = 0; i < count; ++i) {
        fazKeys.addkey(keysToDeleteProperties.get(i).getFtykeyi());
      }

      this.sqlAccess.compile(deleteProperyToArtTypeAssignment_SQL.replace(
          "%FAZKEYS%", fazKeys.getClause()));
      this.sqlAccess.bind(0, atyKey.getAtykeyi());
      this.sqlAccess.execute();

      final PropertyEraser propertyEraser = new PropertyEraser(
          this.sqlAccess);

      propertyEraser.erase(atyKey, keysToDeleteProperties
          .toArray(new FtyKeyObj[keysToDeleteProperties.size()]));
    }

    // The stamps are set even if no entry caused a change. Mandatory properties are created only
    // after all assignment rows have been written.
    updateStamp();
    this.createMandatoryProperties(atyKey, keysToCreateProperties);
  }
  
  /**
   * Renumber the assignments of the given article type after the mandatory
   * flag of the given assignment changed.
   */
  private void updateNumsField(
      final ArticleType aty,
      final DataSetLoader loader,
      final FazData fazData) throws ComoException {
    // Keys are rebuilt for every property type assigned to the article type, according to the
    // master data.
    final int atyKeyi = aty.getArticleTypeDataKey().getAtykeyi();
    final FtyKeyObj[] ftyKeys = aty.getPropertyTypeKeys();
    final FazAtyFtyKeyObj[] fazKeys = new FazAtyFtyKeyObj[ftyKeys.length];

    for (int i = 0; i < ftyKeys.length; ++i) {
      fazKeys[i] = new FazAtyFtyKeyObj(atyKeyi, ftyKeys[i].getFtykeyi());
    }

    final List<FazData> datas = Arrays.asList(loader.loadAll(fazKeys,
        FazData.class));
    
    // The loaded rows still hold the stored mandatory value, so the changed row is patched first;
    // otherwise the sort would place it by its old value.
    for (FazData data : datas) {
      if (data.getFazatykeyi() == fazData.getFazatykeyi()
          && data.getFazftykeyi() == fazData.getFazftykeyi()) {
        data.setFazmans(fazData.getFazmans());
        break;
      }
    }
    
    final ArticleTypeHierarchyAccessor articleTypeAccessor =
             this.masterAccessor.getArticleTypes(aty.getKtyKey());
    // After sorting, positions are handed out as 1, 2, 3 and so on. Rows that already hold their
    // position are not written.
    Collections.sort(datas, AssignedPropertyComparator.forPropertyTypeAssignment(articleTypeAccessor, aty));
    
    short startNums = 1;
    
    for (FazData data : datas) {
      if (data.getFaznums() != startNums) {
        // The changed row is not written here; its new position goes into fazData for the caller
        // to write. For example, sorted rows A(1), B(3), C(2) with C changed leave A as is, write
        // B as 2, and give fazData position 3.
        if (data.getFazftykeyi() != fazData.getFazftykeyi()) {
          data.setFaznums(startNums);
          DataHandler.updRow(data, this.sqlAccess);
        } else {
          fazData.setFaznums(startNums);
        }
      }
      
      startNums++;
    }
  }
  
  private boolean isMandatoryFieldChanged(
      final FazData oldFazData, 
      final FazData newFazData) {
    // True when the mandatory attribute differs between the stored row and the filled row.
    return oldFazData.getFazmans() != newFazData.getFazmans();
  }

  private boolean isFixedFieldsChanged(final FazData oldFazData,
      final FazData newFazData) {
    // True when any of the five fixed fields differs between the stored row and the filled row.
    return oldFazData.getFazfg1s() != newFazData.getFazfg1s()
        || oldFazData.getFazfg2s() != newFazData.getFazfg2s()
        || oldFazData.getFazfg3s() != newFazData.getFazfg3s()
        || oldFazData.getFazfg4s() != newFazData.getFazfg4s()
        || oldFazData.getFazfg5s() != newFazData.getFazfg5s();
  }

  /**
   * Create the mandatory properties of the given property types for the
   * article type.
   * 
   * @param atyKey the article type key
   * @param ftyKeys the key of the property types
   * @throws ComoException the LFC exception factory
   */
  private void createMandatoryProperties(
      final AtyKeyObj atyKey,
      final List<FtyKeyObj> ftyKeys) throws ComoException {
    // Returns early so that no PropertyCreator is built when nothing is mandatory.
    if (ftyKeys.isEmpty()) {
      return;
    }

    final PropertyCreator creator = new PropertyCreator(this.sqlAccess,
        this.masterAccessor, true);

    // One creator is reused for every property type in the list.
    for (FtyKeyObj ftyKey : ftyKeys) {
      creator.createMandatoryProperties(atyKey, ftyKey);
    }
  }

  /**
   * Fill a {@link com.drasalor.lago.model.datasets.FazData} object from the
   * given data.
   * 
   * @param prop the assignment information
   * @param atyKey the article type key
   * @param oldData the old data or null for create
   * @param subLevel TRUE if it is for a sub level, FALSE otherwise
   * @return the {@link com.drasalor.lago.model.datasets.FazData} object
   */
  private FazData fillAssignment(
      final AdminAssignedPropertyTO prop,
      final AtyKeyObj atyKey,
      final FazData oldData,
      final boolean subLevel) {
    final FazData retFazData;

    // For an update, the stored row is cloned, so columns not set below keep their values. For a
    // create, only the two key columns are set before the shared fields.
    if (oldData != null) {
      retFazData = oldData.clone();
    } else {
      retFazData = new FazData();
      retFazData.setFazatykeyi(atyKey.getAtykeyi());
      retFazData.setFazftykeyi(prop.key);
    }

    // The mandatory attribute is set on both main and sub rows, mapped from the boolean to the
    // enum values.
    retFazData.setFazmans(!prop.mandatory ? FazMandatoryAttributeEnum.MANDATORY_NO.value
        : FazMandatoryAttributeEnum.MANDATORY_YES.value);

    // Sub rows keep their own fixed fields, menu preset and flags. For main rows, the flags are
    // replaced by menuFlags.
    if (!subLevel) {
      retFazData.setFazfg1s((short) prop.fixedField1);
      retFazData.setFazfg2s((short) prop.fixedField2);
      retFazData.setFazfg3s((short) prop.fixedField3);
      retFazData.setFazfg4s((short) prop.fixedField4);
      retFazData.setFazfg5s((short) prop.fixedField5);
      retFazData.setFazmnikeyi(prop.mniPreset);
      retFazData.setFazflgi(prop.menuFlags);
    }

    return retFazData;
  }

  /**
   * Update the order of several assigned properties.
   * 
   * @param artType
   *          the Lago key of the type
   * @param keys
   *          the Lago key of the properties
   * @throws ComoException
   *           the LFC exception factory
   */
  public void updateAssignedPropertiesOrderNumber(
      final AtyKeyObj artType,
      final FtyKeyObj[] keys) 
      throws ComoException {
    FazAtyFtyKeyObj[] fazKeys = null;
    FazData[] oldFazDatas = null;
    List<FazData> newMandatoryFazDatas = null;
    List<FazData> newStandardFazDatas = null;
    DataSetLoader loader = null;
    FazData tempData = null;
    
    SafeGuard.notNull(keys,
        "The article type assigned properties key must be not null");
    
    loader = new DataSetLoader(this.sqlAccess);
    newMandatoryFazDatas = new ArrayList<FazData>();
    newStandardFazDatas = new ArrayList<FazData>();
    
    // create keys array
    fazKeys = new FazAtyFtyKeyObj[keys.length];

    for (int i = 0; i < keys.length; i++) {
      // Positions are assigned in the order returned by loadSorted, not directly in the order of
      // keys. Mandatory rows come first, then the others, numbered from 0 without gaps. For
      // example, rows loaded as [S1, M1, S2], with M1 mandatory, become M1=0, S1=1, S2=2.
      fazKeys[i] = new FazAtyFtyKeyObj(artType.getAtykeyi(), keys[i].getFtykeyi());
    }
    
    oldFazDatas = loader.loadSorted(fazKeys, FazData.class);
    // If nothing is loaded, no row is renumbered and no stamp is set.
    if (oldFazDatas != null) {
      // filter old assignments to mandatory and standard assignments
      for (int i = 0; i < oldFazDatas.length; i++) {
        // copy the old assignment
        tempData = oldFazDatas[i].clone();
        
        if (tempData.getFazmans() == FazMandatoryAttributeEnum.MANDATORY_YES.value) {
          newMandatoryFazDatas.add(tempData);
        } else {
          newStandardFazDatas.add(tempData);
        }
      }
      
      // write the (maybe new) assignments
      short nextSortIndex = 0;
      for (FazData fazData : newMandatoryFazDatas) {
        // Only rows whose position actually changes are written.
        if (fazData.getFaznums() != nextSortIndex) {
          fazData.setFaznums(nextSortIndex);
          DataHandler.updRow(fazData, this.sqlAccess);
        }
        nextSortIndex++;
      }
      // Standard rows continue numbering after the last mandatory row.
      for (FazData fazData : newStandardFazDatas) {
        if (fazData.getFaznums() != nextSortIndex) {
          fazData.setFaznums(nextSortIndex);
          DataHandler.updRow(fazData, this.sqlAccess);
        }
        nextSortIndex++;
      }
      
      // update the change date of the articles of this type
      if (this.masterAccessor.getGlobalCentralConfigAccessor().getBooleanValue(
              "LAGO", "Attributes", "DisableAttrOrder", false)) {
        Date timeOfUpdate = this.sqlAccess.getCurrentDate();
        this.sqlAccess.compile("UPDATE art SET artdlad = :1 WHERE artatykeyi = :2");
        this.sqlAccess.bind(0, timeOfUpdate);
        this.sqlAccess.bind(1, artType.getAtykeyi());
        this.sqlAccess.execute();
      }

      updateStamp();
    }
  }
 
  /**
   * Update the system change counter (called stamp).
   * @throws ComoException
   */
  private void updateStamp()
      throws ComoException {
    StampTools tools = null;
    
    // Each call sets both the TYPES and the USERRIGHTS stamp.
    tools = new StampTools(this.sqlAccess);
    tools.setStamp(StampId.TYPES);
    tools.setStamp(StampId.USERRIGHTS);
  }
}
