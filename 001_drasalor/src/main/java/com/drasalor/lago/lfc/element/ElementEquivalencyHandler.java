/*
 * Copies elements from source variants into the variants of a target catalog and then rebuilds
 * group member assignments (ppz rows) for the copied groups. The public copy and moveAndCopy
 * methods adjust a clone of the settings and both run moveAndCopyOrCopyImpl. That method clears
 * the cache, expands the source keys with related groups and members, and splits them into plain
 * elements and groups. Plain elements with no equivalent in the target page range are copied in
 * one batch. Each group is copied on its own, and copyPpz maps its members through a similarity
 * search. All database work goes through the one SQLAccess, whose compile, bind, execute, fetch
 * and endSelect calls run in sequence. Loaded rows are shared through myShorttimeCache.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.group.EleGroupCreator;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.element.similaritysearch.ElementSimilaritySearch;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Copier features for ppzDatas
 *
 */
public class ElementEquivalencyHandler {

  /**
   * The shared database access that every loader, copier and search built in the constructor uses,
   * and also the statements run directly in getSourceVariant and getAffectedElements.
   */
  private final SQLAccess acc;
  /**
   * Used by load, loadAll and preloadData, which fill and read the short-time cache.
   */
  private final DataSetLoader dao;
  private final ElementCopier copier;
  private final EleGroupLoader groupLoader;
  private final EleGroupCreator groupWriter;
  private final ElementSimilaritySearch equivDetector;
  private final SortItemData[] sortItems;

  // Short-time cache, helps to avoid loads of the same elements.
  private final Map<DataSetKey, DataSet> myShorttimeCache;
  /**
   * Consulted first by getSourceVariant and returned directly on a hit, which skips the kav query.
   */
  private final Map<KavKeyObj, KavKeyObj> targetVariant2SourceVariant;

  /**
   * A second loader on the same access. Only getSourceVariant uses it, and it still writes its
   * results into the short-time cache.
   */
  private final DataSetLoader loader;

  public ElementEquivalencyHandler(final SQLAccess acc) {

    this.acc = acc;
    this.dao = new DataSetLoader(this.acc);
    this.copier = new ElementCopier(this.acc);
    this.groupLoader = new EleGroupLoader(this.acc);
    this.groupWriter = new EleGroupCreator(this.acc);
    this.equivDetector = new ElementSimilaritySearch(this.acc);
    this.sortItems = new SortItemData[] { new SortItemData() };
    this.sortItems[0].setField((short) 23);
    this.myShorttimeCache = new HashMap<DataSetKey, DataSet>();
    this.targetVariant2SourceVariant = new HashMap<KavKeyObj, KavKeyObj>();

    this.loader = new DataSetLoader(this.acc);
  }

  /**
   * Loads all keys in one batch and stores each result under the key object it creates for itself,
   * so a later load with an equal key is served from the cache. Null or empty input loads nothing.
   */
  private void preloadData(final DataSetKey[] keys) throws ComoException {
    if (null != keys && 0 < keys.length) {
      final DataSet[] data = dao.loadAll(keys);
      if (null != data) {
        for (int i = 0; i < data.length; i++) {
          myShorttimeCache.put(data[i].createKeyObj(), data[i]);
        }
      }
    }
  }

  /**
   * Goes through load for each key, so cached rows are reused. Nulls and rows that are not
   * instances of clazz are dropped. Returns null instead of an empty array when keys are null or
   * empty or nothing matches. Array.newInstance is needed so the result has the runtime type T[].
   */
  private <T extends DataSet> T[] loadAll(final DataSetKey[] keys, Class<T> clazz) throws ComoException {

    if (null != keys && 0 < keys.length) {
      final List<T> result = new ArrayList<T>();
      DataSet data;
      for (int i = 0; i < keys.length; i++) {
        data = load(keys[i]);
        if (null != data && clazz.isInstance(data)) {
          result.add(clazz.cast(data));
        }
      }
      if (false == result.isEmpty()) {
        return result.toArray((T[]) Array.newInstance(clazz, result.size()));
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * The cast to T is unchecked, so a wrong type surfaces as a ClassCastException at the caller's
   * assignment. Null results are not cached, so a missing row is queried again on every call.
   */
  @SuppressWarnings("unchecked")
  private <T extends DataSet> T load(final DataSetKey key) throws ComoException {

    T result;
    DataSet data;

    if (null == key) {
      return null;
    }

    data = myShorttimeCache.get(key);
    if (null != data) {
      result = (T) data;
    } else {
      result = (T) dao.load(key);
      if (null != result) {
        myShorttimeCache.put(key, result);
      }
    }

    return result;
  }

  /**
   * The clone keeps the caller's settings unchanged. The page range 0 to Integer.MAX_VALUE / 2
   * (1073741823) lets the equivalency searches consider practically every page.
   */
  public ElementChangeLog copy(final ProKeyObj[] sourceProKeys, final KavKeyObj[] targetVariants, ElementCopySettings settings, final boolean completeGroups, final boolean addGroups, final boolean copyGroupMembers, final boolean modeGroupMembersEqual) throws ComoException {

    settings = settings.clone();
    settings.copyGroups = false;

    return moveAndCopyOrCopyImpl(sourceProKeys, targetVariants, 0, Integer.MAX_VALUE / 2, settings, completeGroups, addGroups, copyGroupMembers, modeGroupMembersEqual);
  }

  /**
   * Moves elements on a dedicated model variant to the given catalog variants. The
   * elements are assigned to a given page range. Groups are copied together with
   * their group member assignments; the members are determined by an
   * equivalency search on the given page range.
   * 
   * @return change log of the copy
   * @throws ComoException
   */
  public ElementChangeLog moveAndCopy(final ProKeyObj[] sourceProKeys, final KavKeyObj[] targetVariants, final int targetWpFrom, final int targetWpTo, ElementCopySettings settings, final boolean completeGroups, final boolean addGroups, final boolean copyGroupMembers, final boolean modeGroupMembersEqual) throws ComoException {

    // Works on a clone like copy does. It also sets movePages, so the copier places elements into
    // the given page range.
    settings = settings.clone();
    settings.movePages = true;
    settings.copyGroups = false;

    return moveAndCopyOrCopyImpl(sourceProKeys, targetVariants, targetWpFrom, targetWpTo, settings, completeGroups, addGroups, copyGroupMembers, modeGroupMembersEqual);
  }

  /**
   * Order matters here. The cache is cleared first so that rows from an earlier call are not
   * reused. The target variants are preloaded because part one reads the first one and
   * getElementsOfKvt reads each one. completeGroups becomes the addMembers flag of
   * getAffectedElements.
   */
  ElementChangeLog moveAndCopyOrCopyImpl(ProKeyObj[] sourceProKeys, final KavKeyObj[] targetVariants, final int targetWpFrom, final int targetWpTo, ElementCopySettings settings, final boolean completeGroups, final boolean addGroups, final boolean copyGroupMembers, final boolean modeGroupMembersEqual) throws ComoException {

    myShorttimeCache.clear();

    this.preloadData(targetVariants);

    sourceProKeys = this.getAffectedElements(sourceProKeys, completeGroups, addGroups);
    preloadData(sourceProKeys);

    // Part (1) -------------------------------------------
    // Loading of data.
    //

    SafeGuard.notNull(targetVariants);
    // Precondition: there is at least one target variant. The catalog of the first target variant
    // becomes the target catalog for all equivalency searches and assignments below.
    SafeGuard.isTrue(0 < targetVariants.length, "targetVariants empty");
    final KavData kav = this.load(targetVariants[0]);
    SafeGuard.notNull(kav);
    final KatKeyObj targetCatalog = new KatKeyObj(kav.getKavkatkeyi());

    // Keys of ProData whose type is group, taken from the expanded key list. Pages were already
    // removed by getAffectedElements.
    final ProKeyObj[] sourceGroupElements = getGroupElementsFromArray(sourceProKeys);

    // The copier always receives copyGroups set to false, so group members are handled here
    // through copyPpz and not by the copier.
    settings = settings.clone();
    settings.copyGroups = false;

    ElementChangeLog changeLog = new ElementChangeLog();
    ElementChangeLog kvtLog = new ElementChangeLog();
    // Part (2) -------------------------------------------
    // Copy all elements that are no groups and have no equivalent
    // in the target. Only elements of the target variant's kvt are used.
    //
    if (copyGroupMembers) {
      // For each target variant, this keeps the source elements whose variant has the same kvt as
      // that target variant and that have no equivalent in the target catalog's page range. The
      // collected keys are then copied to all target variants in a single copier call.
      List<ProKeyObj> sourceElements = new ArrayList<ProKeyObj>();
      for (int j = 0; j < targetVariants.length; j++) {
        kvtLog = new ElementChangeLog();

        ProKeyObj[] sourceElesforKvt = getElementsOfKvt(sourceProKeys, targetVariants[j]);
        sourceElesforKvt = identifyPlainElementsToCopy(targetCatalog, targetWpFrom, targetWpTo, sourceElesforKvt);

        for (final ProKeyObj pro : sourceElesforKvt) {
          sourceElements.add(pro);
        }
      }
      // Skips the copier call when nothing is left to copy.
      if (0 < sourceElements.size()) {
        final ElementChangeLog tmpLog = copier.copy(sourceElements.toArray(new ProKeyObj[sourceElements.size()]), targetVariants, settings);
        kvtLog.addAll(tmpLog);
      }
    }
    // Part (4) -------------------------------------------
    // ppzs
    // different modes
    // STRAIGHT
    // - assignements identical with source group or with group equivalent
    // DUPLICATE
    // - single equivalency search
    // for all elements as groups
    //
    for (int g = 0; g < sourceGroupElements.length; g++) {
      // Each group is copied on its own so that tmpLog lists only that group's copies, both
      // activated and newly created. Each of these copies gets its assignments from the matching
      // source group variant.
      final ElementChangeLog tmpLog = copier.copy(new ProKeyObj[] { sourceGroupElements[g] }, targetVariants, settings);
      kvtLog.addAll(tmpLog);

      final List<ProKeyObj> copied = new ArrayList<ProKeyObj>();
      if (null != tmpLog) {
        copied.addAll(tmpLog.getActivatedProKeys());
        copied.addAll(tmpLog.getNewProKeys().keyList());
      }
      for (final ProKeyObj copiedEleKey : copied) {

        boolean modeDuplicate = false;
        KavKeyObj sourceKav = null;
        // STRAIGHT takes the source variant that lies in the source group's catalog and has the
        // copied variant's kvt. DUPLICATE uses the source group's own variant for every copy. Any
        // other mode leaves sourceKav null, so no assignments are created.
        if (settings.getCopyMode().value == CopyMode.STRAIGHT.value) {
          sourceKav = getSourceVariant(sourceGroupElements[g], new KavKeyObj(copiedEleKey.getProkavkeyi()));
        } else if (settings.getCopyMode().value == CopyMode.DUPLICATE.value) {
          sourceKav = new KavKeyObj(sourceGroupElements[g].getProkavkeyi());
          modeDuplicate = true;
        }

        if (null == sourceKav) {
          continue;
        }

        // The source group key combined with the variant chosen above. copyPpz reads the member
        // assignments of this key.
        final ProKeyObj sourceElementVariant = new ProKeyObj(sourceGroupElements[g].getProkeyi(), sourceKav.getKavkeyi());
        copyPpz(sourceElementVariant, copiedEleKey, targetCatalog, targetWpFrom, targetWpTo, modeDuplicate, modeGroupMembersEqual);
      }
    }

    changeLog.addAll(kvtLog);

    return changeLog;
  }

  /**
   * Looks for the variant in the source element's catalog that has the same kvt as the target
   * variant. Example: a source element in catalog 5 and a target variant with kvt 3 select the kav
   * row with kavkatkeyi 5 and kavkvtkeyi 3. Returns null when the element, the target variant or a
   * matching row is missing.
   */
  private KavKeyObj getSourceVariant(final ProKeyObj sourceElementSomeKav, final KavKeyObj targetVariantKey) throws ComoException {
    KavKeyObj sourceVariant = this.targetVariant2SourceVariant.get(targetVariantKey);
    if (null != sourceVariant) {
      return sourceVariant;
    }

    ProData sourceElementData = null;
    DataSet temp = this.myShorttimeCache.get(sourceElementSomeKav);
    // The cache is keyed by DataSetKey, so the type is checked before the cast. A miss or another
    // type falls through to a fresh load.
    if (null != temp && temp instanceof ProData) {
      sourceElementData = (ProData) temp;
    } else {
      sourceElementData = (ProData) loader.load(sourceElementSomeKav);
      if (null != sourceElementData) {
        this.myShorttimeCache.put(sourceElementSomeKav, sourceElementData);
      }
    }
    if (null == sourceElementData) {
      return null;
    }

    KavData targetVariantData = null;
    temp = this.myShorttimeCache.get(targetVariantKey);
    if (null != temp && temp instanceof KavData) {
      targetVariantData = (KavData) temp;
    } else {
      targetVariantData = (KavData) loader.load(targetVariantKey);
      if (null != targetVariantData) {
        this.myShorttimeCache.put(targetVariantKey, targetVariantData);
      }
    }
    if (null == targetVariantData) {
      return null;
    }

    final int katKey = sourceElementData.getProkatkeyi();
    final int kvtKey = targetVariantData.getKavkvtkeyi();

    // The zero-based bind indexes below fill :1 and :2.
    String command = "SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 AND  kavkvtkeyi = :2";
    acc.compile(command);
    acc.bind(0, katKey);
    acc.bind(1, kvtKey);
    acc.execute();

    KavKeyObj resultVariant = null;
    // Only the first row is read. endSelect runs whether or not a row was found.
    if (acc.fetch()) {
      final int sourceKavKey = acc.getLongValue(0);
      resultVariant = new KavKeyObj(sourceKavKey);
    }
    acc.endSelect();

    return resultVariant;
  }

  /**
   * Reads the source group's member assignments and maps each member through the similarity search
   * to an element in the target catalog and page range. It writes a new assignment from
   * targetGroup to every mapped member that lies in the target group's variant. Returns null when
   * the source group has no members, or when modeGroupMembersEqual is set and any member has no
   * equivalent.
   */
  PpzKeyObj[] copyPpz(final ProKeyObj sourceGroup, final ProKeyObj targetGroup, final KatKeyObj targetCatalog, final int targetWpFrom, final int targetWpTo, final boolean modeDuplicate, final boolean modeGroupMembersEqual) throws ComoException {

    int targetKav = targetGroup.getProkavkeyi();

    PpzData[] sourceAssignments = this.groupLoader.getChildren(new ProKeyObj[] { sourceGroup });
    if (null == sourceAssignments || 0 == sourceAssignments.length) {
      return null;
    }

    // only interested in subkeys.
    ProKeyObj[] sourceChildren = new ProKeyObj[sourceAssignments.length];
    // Only the member key and its variant are kept, because the similarity search needs nothing
    // else.
    for (int i = 0; i < sourceAssignments.length; i++) {
      sourceChildren[i] = new ProKeyObj(sourceAssignments[i].getPpzsubkeyi(), sourceAssignments[i].getPpzkavkeyi());
    }

    final List<PpzData> targetAssignments = new ArrayList<PpzData>();


    //find similar elements
    ProKeyObj[] targetChildren = this.equivDetector.getSimilarElements(sourceChildren,targetWpFrom, targetWpTo, targetCatalog, false);

    /*
     * same amount of source and target elements should be returned *
     */
    SafeGuard.isTrue(sourceChildren.length == targetChildren.length, "Unexpected data from " + ElementSimilaritySearch.class.getName());

    // All or nothing: one member without an equivalent (prokeyi 0) means no assignments are
    // written for this group.
    if(modeGroupMembersEqual){
      for (int i = 0; i < sourceChildren.length; i++) {
        // no assignments are created as soon as one member has no equivalent
        if (targetChildren[i].getProkeyi() == 0) {
          return null;
        }
      }
    }

    // Numbering counts only created assignments, so it stays gap-free. Example: with three members
    // where the second is skipped, the two rows get ppzeidi 1 and 2.
    int ppzeidi = 0;
    for (int i = 0; i < sourceAssignments.length; i++) {

      // A cache hit counts as proof that the target element exists. Otherwise load runs, and it
      // caches the element if found. The element is checked in targetKav, the target group's
      // variant.
      if (modeDuplicate) {

        // Check if target element exists.
        boolean targetElementExists = true;
        ProKeyObj targetElement = new ProKeyObj(targetChildren[i].getProkeyi(), targetKav);
        DataSet dataSet = this.myShorttimeCache.get(targetElement);
        if (null == dataSet) {
          ProData theTargetElement = (ProData) this.load(targetElement);
          if (null == theTargetElement) {
            targetElementExists = false;// Target entry not found.
          }
        }
        if (!targetElementExists) {
          // Skip entry, no target found...
          continue;
        }

        // For duplicate mode it must be guaranteed that the assignments
        // point to the target variant, otherwise the variant check
        // below would skip them.
        targetChildren[i].setProkavkeyi(targetKav);
      }

      // Creates an assignment only for a found equivalent (prokeyi not 0) that sits in the target
      // group's variant. In STRAIGHT mode, equivalents found in another variant are dropped.
      if (null != targetChildren[i] && 0 != targetChildren[i].getProkeyi() && targetKav == targetChildren[i].getProkavkeyi()) {
        PpzData tmp = new PpzData();

        ppzeidi++;
        tmp.setPpzprokeyi(targetGroup.getProkeyi());
        tmp.setPpzkavkeyi(targetKav);
        tmp.setPpzsubkeyi(targetChildren[i].getProkeyi());
        tmp.setPpzeidi(ppzeidi);

        targetAssignments.add(tmp);
      }
    }

    // Writes all collected assignments in one call. The array may be empty when every member was
    // skipped.
    return this.groupWriter.addPpzs(targetAssignments.toArray(new PpzData[targetAssignments.size()]), true);
  }

  /**
   * The result keeps only plain elements, meaning neither groups nor pages, that have no
   * equivalent in the target page range. The similarity result is aligned by index with its input,
   * and a prokeyi above 0 marks an equivalent.
   */
  private ProKeyObj[] identifyPlainElementsToCopy(final KatKeyObj targetCatalog, final int targetWpFrom, final int targetWpTo, ProKeyObj[] sourceElesforKvt) throws ComoException {

    if (null == sourceElesforKvt || 0 == sourceElesforKvt.length) {
      return new ProKeyObj[0];
    }

    sourceElesforKvt = this.getPlainElementsFromArray(sourceElesforKvt);
    List<ProKeyObj> plainEleKeys = new ArrayList<ProKeyObj>(Arrays.asList(sourceElesforKvt));

    final ElementSimilaritySearch equivDetector = new ElementSimilaritySearch(this.acc);
    final ProKeyObj[] equivpros = equivDetector.getSimilarElements(sourceElesforKvt,targetWpFrom, targetWpTo, targetCatalog, false);
    SafeGuard.notNull(equivpros);
    SafeGuard.isTrue(sourceElesforKvt.length == equivpros.length, "sourceElesforKvt.length != equivpros.length");

    // Elements with an equivalent in the target are not copied.
    for (int i = 0; i < equivpros.length; i++) {
      if (0 < equivpros[i].getProkeyi()) {
        // Removes the first list entry equal to the element at the same index in the search input.
        plainEleKeys.remove(sourceElesforKvt[i]);
      }// end-if
    }// end-i-for

    sourceElesforKvt = plainEleKeys.toArray(new ProKeyObj[plainEleKeys.size()]);

    return sourceElesforKvt;
  }

  /**
   * Keeps the source elements whose own variant has the same kvt as the target variant. It throws
   * DB_ENTRY_NOT_FOUND if the target variant or any source variant cannot be loaded. Null or empty
   * input is returned unchanged.
   */
  private ProKeyObj[] getElementsOfKvt(final ProKeyObj[] sourceprokeys, final KavKeyObj targetVariant) throws ComoException {

    if (null == sourceprokeys || 0 == sourceprokeys.length) {
      return sourceprokeys;// empty
    }

    KavData kavtmp;

    kavtmp = this.load(targetVariant);
    if(null == kavtmp){
      throw new ComoException("KavData not found", ErrorType.DB_ENTRY_NOT_FOUND);
    }
    final int targetKvt = kavtmp.getKavkvtkeyi();

    KavKeyObj[] sprokavkeys = new KavKeyObj[sourceprokeys.length];
    for (int i = 0; i < sourceprokeys.length; i++) {
      sprokavkeys[i] = new KavKeyObj(sourceprokeys[i].getProkavkeyi());
    }
    // Batch preload, so the per-element loads below are served from the cache.
    this.preloadData(sprokavkeys);

    List<ProKeyObj> elesOfKvt = new ArrayList<ProKeyObj>();

    for (int i = 0; i < sourceprokeys.length; i++) {
      kavtmp = this.load(sprokavkeys[i]);
      if(null == kavtmp){
        throw new ComoException("KavData not found", ErrorType.DB_ENTRY_NOT_FOUND);
      }
      if (targetKvt == kavtmp.getKavkvtkeyi()) {
        elesOfKvt.add(sourceprokeys[i]);
      }
    }

    return elesOfKvt.toArray(new ProKeyObj[elesOfKvt.size()]);
  }

  /**
   * Returns keys of loaded ProData whose type is neither group nor page. Keys whose row cannot be
   * loaded are dropped silently, and the keys are rebuilt from the loaded rows.
   */
  private ProKeyObj[] getPlainElementsFromArray(final ProKeyObj[] prokeys) throws ComoException {

    if (null == prokeys || 0 == prokeys.length) {
      return new ProKeyObj[0];
    }

    final ProData[] prodata = this.loadAll(prokeys, ProData.class);
    List<ProKeyObj> plainEleKeys = new ArrayList<ProKeyObj>();
    List<ProKeyObj> groupEleKeys = new ArrayList<ProKeyObj>();

    if (null == prodata) {
      return new ProKeyObj[0];
    }

    for (int i = 0; i < prodata.length; i++) {
      if (ElementKindEnum.KIND_GROUP.value == prodata[i].getProtyps()) {
        groupEleKeys.add(prodata[i].createKeyObj());
      } else if (ElementKindEnum.KIND_PAGE.value != prodata[i].getProtyps()) {
        plainEleKeys.add(prodata[i].createKeyObj());
      }
    }

    return plainEleKeys.toArray(new ProKeyObj[plainEleKeys.size()]);
  }

  /**
   * Same classification as getPlainElementsFromArray, but this method returns only the keys of
   * group elements.
   */
  private ProKeyObj[] getGroupElementsFromArray(final ProKeyObj[] prokeys) throws ComoException {

    if (null == prokeys || 0 == prokeys.length) {
      return new ProKeyObj[0];
    }

    final ProData[] prodata = this.loadAll(prokeys, ProData.class);
    List<ProKeyObj> plainEleKeys = new ArrayList<ProKeyObj>();
    List<ProKeyObj> groupEleKeys = new ArrayList<ProKeyObj>();

    if (null == prodata) {
      return new ProKeyObj[0];
    }

    for (int i = 0; i < prodata.length; i++) {
      if (ElementKindEnum.KIND_GROUP.value == prodata[i].getProtyps()) {
        groupEleKeys.add(prodata[i].createKeyObj());
      } else if (ElementKindEnum.KIND_PAGE.value != prodata[i].getProtyps()) {
        plainEleKeys.add(prodata[i].createKeyObj());
      }
    }

    return groupEleKeys.toArray(new ProKeyObj[groupEleKeys.size()]);
  }


  /**
   * Determines the affected elements: the given elements that are no pages and,
   * recursively, the members of groups (addMembers) and the groups containing
   * the elements (addGroups).
   * 
   * @throws ComoException
   */
  private ProKeyObj[] getAffectedElements(ProKeyObj[] prokeys, boolean addMembers, boolean addGroups) throws ComoException {

    // The first query keeps only given keys that exist in pro and are not pages. The loop then
    // widens the set in rounds until a round finds nothing new. Example with both flags: a given
    // member M of group G finds G, and G then finds its other member N. Because of the contains
    // checks, no key is added twice, which also ends cycles.
    List<ProKeyObj> proKeyArr = new ArrayList<ProKeyObj>();

    if (null != prokeys) {
      // The given keys are always taken, except for pages.
      InClauseCreator inClause = new InClauseCreator("(prokeyi,prokavkeyi)");
      for (int i = 0; i < prokeys.length; i++) {
        inClause.addkey(prokeys[i].getProkeyi(), prokeys[i].getProkavkeyi());
      }

      this.acc.compile("SELECT prokeyi, prokavkeyi FROM pro WHERE " + inClause.getClause() + " AND protyps <> " + ElementKindEnum.KIND_PAGE.value);
      this.acc.execute();
      while (this.acc.fetch()) {
        ProKeyObj prokey = new ProKeyObj(this.acc.getLongValue(0), this.acc.getLongValue(1));
        proKeyArr.add(prokey);
      }
    }

    // When both flags are false, the result is just the filtered given keys.
    if (proKeyArr.size() > 0 && (addMembers || addGroups)) {

      List<ProKeyObj> newSubArr = new ArrayList<ProKeyObj>();
      List<ProKeyObj> newGrpArr = new ArrayList<ProKeyObj>();

      // cmdSub reads members (ppzsubkeyi) of the groups matched by ppzprokeyi. cmdGrp reads the
      // groups (ppzprokeyi) that contain the elements matched by ppzsubkeyi.
      String cmdSub = "SELECT ppzsubkeyi, ppzkavkeyi FROM ppz WHERE ";
      String cmdGrp = "SELECT ppzprokeyi, ppzkavkeyi FROM ppz WHERE ";

      if (addGroups) {
        newSubArr.addAll(proKeyArr);
      }
      if (addMembers) {
        newGrpArr.addAll(proKeyArr);
      }

      while (newSubArr.size() > 0 || newGrpArr.size() > 0) {

        // GROUP members.
        InClauseCreator inClauseGrp = new InClauseCreator("(ppzsubkeyi,ppzkavkeyi)");
        for (int i = 0; i < newSubArr.size(); i++) {
          inClauseGrp.addkey(newSubArr.get(i).getProkeyi(), newSubArr.get(i).getProkavkeyi());
        }

        // SUBmembers.
        InClauseCreator inClauseSub = new InClauseCreator("(ppzprokeyi,ppzkavkeyi)");
        for (int i = 0; i < newGrpArr.size(); i++) {
          inClauseSub.addkey(newGrpArr.get(i).getProkeyi(), newGrpArr.get(i).getProkavkeyi());
        }

        // The clauses are built before these lists are cleared, so the keys found in this round
        // fill the lists for the next round.
        newGrpArr.clear();
        newSubArr.clear();

        if (addMembers) {
          // SUB Members of groups.
          this.acc.compile(cmdSub + inClauseSub.getClause());
          this.acc.execute();
          while (this.acc.fetch()) {
            ProKeyObj prokey = new ProKeyObj(this.acc.getLongValue(0), this.acc.getLongValue(1));
            if (!proKeyArr.contains(prokey)) {
              proKeyArr.add(prokey);
              // A newly found member is queued for a group lookup only when addGroups is set. In
              // the same way, a newly found group is queued for a member lookup only when
              // addMembers is set.
              if (addGroups) {
                newSubArr.add(prokey);
              }
            }
          }
        }

        if (addGroups) {
          // Groups containing the elements.
          this.acc.compile(cmdGrp + inClauseGrp.getClause());
          this.acc.execute();
          while (this.acc.fetch()) {
            ProKeyObj prokey = new ProKeyObj(this.acc.getLongValue(0), this.acc.getLongValue(1));
            if (!proKeyArr.contains(prokey)) {
              proKeyArr.add(prokey);
              if (addMembers) {
                newGrpArr.add(prokey);
              }
            }
          }
        }
      }
    }

    return proKeyArr.toArray(new ProKeyObj[proKeyArr.size()]);
  }

}
