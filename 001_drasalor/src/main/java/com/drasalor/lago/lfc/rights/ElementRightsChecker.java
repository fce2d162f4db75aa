/*
 * Answers permission questions about elements keyed by ProKeyObj, from element type administration
 * and field editability to moving, deleting, layout, raster fields and corrections. Most checks
 * combine three sources reached through the shared rightsChecker: the user's rights flags and user
 * info, element variant keys (prokavkeyi) checked by rightsChecker.validateVariants and its
 * catalog methods, and WobList objects from the data and wob providers checked by
 * rightsChecker.validateObjects against a validator from Validators. One cached ElementInfo is
 * reused by every check, which first calls setItems with its keys and only then asks isReadOnly,
 * isPrivileged or getScopeObjects, so the answers refer to the current selection. Many methods log
 * a ComoException and answer false or DENIED instead of rethrowing it.
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.rights.model.Component;
import com.drasalor.lago.lfc.rights.model.Element;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.rights.scope.ElementInfo;
import com.drasalor.lago.lfc.rights.validators.StatusContext;
import com.drasalor.lago.lfc.rights.validators.Validators;
import com.drasalor.lago.lfc.rights.wob.WobDataGhost;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElementRightsChecker extends AbstractItemRightsChecker<ProKeyObj>
      implements IFieldRightsChecker<ProKeyObj>, IFieldRightsChecker.IBulkFieldRightsChecker<ProKeyObj> {

  /**
   * Built lazily by getElementInfo and dropped by clear; since every check shares it, its item set
   * is whatever the last setItems call stored, so it must be reloaded before each use.
   */
  ElementInfo elementInfo;

  ElementRightsChecker(RightsChecker rightsChecker) {
    super(rightsChecker);
  }

  /*
   * methods from AbstractItemRightsChecker
   */

  @Override
  protected List<ProKeyObj> getItemVariants(List<ProKeyObj> prokeys) throws ComoException {
    // Collects the base keys (getProkeyi) of the given keys via addUni, then asks the data
    // provider for the variants of all those base elements in one call.
    IntArray intarray = new IntArray();
    for (int i = 0; i < prokeys.size(); i++) {
      intarray.addUni(prokeys.get(i).getProkeyi());
    }

    ProKeyObj[] provars = rightsChecker.getDataProvider().getElementVariants(intarray.getArray(), null);

    return Arrays.asList(provars);
  }

  @Override
  protected WobList getItemWobs(List<ProKeyObj> prokeys) throws ComoException {
    // The list is turned into an array for the wob provider, and the returned WobList is passed
    // straight back.
    WobList woblist = rightsChecker.getWobProvider().getProWobsPlus(prokeys.toArray(new ProKeyObj[prokeys.size()]));

    return woblist;
  }

  @Override
  protected int getItemCatalogVariant(ProKeyObj itemKey) {
    SafeGuard.notNull(itemKey);
    return itemKey.getProkavkeyi();
  }

  @Override
  protected Object getItemBaseKey(ProKeyObj itemKey) {
    SafeGuard.notNull(itemKey);
    return itemKey.getProkeyi();
  }

  /*******************************************************************************************************************
   * general functions
   ******************************************************************************************************************/

  public void clear() {
    // The next getElementInfo call then builds a fresh ElementInfo, reading the current data
    // provider, wob provider and isIgnoreScoping setting again.
    elementInfo = null;
  }

  private ElementInfo getElementInfo() {
    // Created only once between clear calls; isIgnoreScoping is read at creation time, so a later
    // change to it takes effect only after clear.
    if (elementInfo == null)
      elementInfo = new ElementInfo(rightsChecker.getDataProvider(), rightsChecker.getWobProvider(),
          rightsChecker.isIgnoreScoping());
    return elementInfo;
  }

  /*******************************************************************************************************************
   * rights functions for elements
   ******************************************************************************************************************/

  public boolean maySeeAllElements() {
    boolean may = false;

    // Granted solely by the CMKAT_ALL_DOK flag of the current user.
    may = rightsChecker.hasRight(RightsFlagEnum.CMKAT_ALL_DOK);

    return may;
  }

  public boolean mayAdministrate(EtyKeyObj etykey) {
    try {
      // Looks up the catalog type that contains the element type; a lookup failure is logged and
      // treated as no right.
      KtyKeyObj ktykey = getMasterDataAccessor().getCatalogType(etykey);
      if (null == ktykey)
        return false; // case, no right for catalog, where the given element
                      // type is contained
      return mayAdministrateElementTypes(ktykey);
    } catch (ComoException exc) {
      Logger.APPLICATION.error(exc);
    }
    return false;
  }

  public boolean mayAdministrateElementTypes(KtyKeyObj ktykey) {
    // Master data administration is required first; users who may see all catalog types then pass
    // without a per-type check, others need access to this particular catalog type.
    if (!rightsChecker.mayAdministrateStammData())
      return false;
    if (rightsChecker.maySeeAllCatalogTypes())
      return true;
    return rightsChecker.mayAccessCatalogType(ktykey);
  }

  public boolean mayCreateElementType(KtyKeyObj kty) {
    return rightsChecker.mayAdministrateStammData() && rightsChecker.mayAccessCatalogType(new KtyKeyObj(kty));
  }

  public boolean maySee(EtyKeyObj etykey) {
    return rightsChecker.getUserInfo().maySee(etykey);
  }

  public boolean mayEdit(EtyKeyObj etykey) {
    return rightsChecker.getUserInfo().mayEdit(etykey);
  }

  public EtyKeyObj[] getVisibleElementTypes() {
    return rightsChecker.getUserInfo().getVisibleEtys();
  }

  public EtyKeyObj[] getVisibleElementTypes(EtyKeyObj[] etykeys) {
    // Filters through maySee, keeping input order; a null array yields an empty array, never null.
    List<EtyKeyObj> etykeysFiltered = new ArrayList<EtyKeyObj>();
    if (null != etykeys) {
      for (int i = 0; i < etykeys.length; i++) {
        if (maySee(etykeys[i]))
          etykeysFiltered.add(etykeys[i]);
      }
    }
    return etykeysFiltered.toArray(new EtyKeyObj[etykeysFiltered.size()]);
  }

  public EtyKeyObj[] getEditableElementTypes() {
    return rightsChecker.getUserInfo().getEditableEtys();
  }

  public EtyKeyObj[] getEditableElementTypes(EtyKeyObj[] etykeys) {
    // Same filtering through mayEdit; a null array yields an empty array.
    List<EtyKeyObj> etykeysFiltered = new ArrayList<EtyKeyObj>();
    if (null != etykeys) {
      for (int i = 0; i < etykeys.length; i++) {
        if (mayEdit(etykeys[i]))
          etykeysFiltered.add(etykeys[i]);
      }
    }
    return etykeysFiltered.toArray(new EtyKeyObj[etykeysFiltered.size()]);
  }

  /**
   * Reference key is a variant key
   */
  public boolean mayEdit(ProKeyObj prokeys[]) {
    boolean mayEdit = false;
    try {
      // The shared ElementInfo is loaded with these keys so that isReadOnly judges exactly this
      // selection.
      ElementInfo curElementInfo = getElementInfo();
      curElementInfo.setItems(prokeys);
      if (!curElementInfo.isReadOnly(rightsChecker.getUserInfo())) {
        mayEdit = true;
        // Each key's variant must pass both the catalog edit check and the variant type access
        // check; the first failing key ends the loop with false. Example: for keys in variants 3
        // and 8, a failed mayAccessCatalogVariantType on 8 gives false although 3 passed.
        for (int i = 0; i < prokeys.length; i++) {
          KavKeyObj kavKey = new KavKeyObj(prokeys[i].getProkavkeyi());
          if (!rightsChecker.mayEditInCatalog(kavKey)) {
            mayEdit = false;
            break;
          }
          if (!rightsChecker.mayAccessCatalogVariantType(kavKey)) {
            mayEdit = false;
            break;
          }
        }
      }

    } catch (ComoException exc) {
      // Any data access failure is logged and yields false.
      mayEdit = false;
      Logger.APPLICATION.error(exc);
    }
    return mayEdit;

  }

  public CMPermission mayMoveElements(ProKeyObj prokeys[], KatKeyObj katKey, int pageFrom, int pageTo)
      throws ComoException {
    return mayMoveElements(prokeys, katKey, pageFrom, pageTo, null);
  }

  public CMPermission mayMoveElements(ProKeyObj prokeys[], KatKeyObj katKey, int pageFrom, int pageTo,
      KavKeyObj documentVariantsToCheck[]) throws ComoException {
    boolean mayEdit = false;
    ElementInfo curElementInfo = getElementInfo();

    // The target documents are the catalog's documents on pages pageFrom to pageTo; they are
    // fetched and lock-checked before any rights check, so a lock is reported as LOCKED rather
    // than DENIED.
    Ranges ranges = new Ranges();
    ranges.add(pageFrom, pageTo);
    WobList targetDocWob = rightsChecker.getDataProvider().getDokWobsOfCatalog(katKey, ranges);
    // When variant keys are given, only target documents of those variants count; null keeps all
    // of them. A ComoException from this lookup is not caught here and reaches the caller.
    if (null != documentVariantsToCheck) {
      IntArray variantKeys = new IntArray(documentVariantsToCheck.length);
      for (KavKeyObj kavKey : documentVariantsToCheck) {
        variantKeys.add(kavKey.getKavkeyi());
      }
      targetDocWob = targetDocWob.getWobDatasForVariants(variantKeys);
    }
    if (targetDocWob.isAnyLocked()) {
      return CMPermission.LOCKED;
    }

    try {
      curElementInfo.setItems(prokeys);
      // Field indexes 15 and 16 are both consulted: read-only on either denies, and privilege on
      // either selects the privileged validator for the whole check.
      if (curElementInfo.isReadOnly(rightsChecker.getUserInfo(), 15)
          || curElementInfo.isReadOnly(rightsChecker.getUserInfo(), 16)) {
        return CMPermission.DENIED;
      } else {
        boolean privileged = curElementInfo.isPrivileged(15)
            || curElementInfo.isPrivileged(16);

        WobList woblist = null;
        IAccessValidator validator = (privileged) ? Validators.editElementPriviledged : Validators.editElement;
        // This validateVariants overload reloads the shared ElementInfo with the same keys, so the
        // state set above stays the same.
        mayEdit = validateVariants(prokeys, validator);
        if (!mayEdit)
          return CMPermission.DENIED;
        if (null != prokeys) {
          // may only move elements, catalog-level elements can not be moved
          // between pages.
          Element[] elements = rightsChecker.getDataProvider().getElements(prokeys);
          if (null != elements) {
            for (int i = 0; i < elements.length; i++) {
              // An element with a base key other than -1 and element type key 0 denies the whole
              // move.
              if (-1 != elements[i].prokeyi && 0 == elements[i].etykey.getEtykeyi()) {
                return CMPermission.DENIED;
              }
            }
          }
        }
        // The scope objects for field index 15 are checked for locks on their own; they are then
        // merged with the target documents and validated together, so a single failing object
        // denies the move.
        woblist = curElementInfo.getScopeObjects(15);
        if (woblist.isAnyLocked()) {
          return CMPermission.LOCKED;
        }
        woblist.addAll(targetDocWob);
        mayEdit = rightsChecker.validateObjects(woblist, validator);
      }

    } catch (ComoException e) {
      // A ComoException inside this block leads to DENIED, never LOCKED.
      mayEdit = false;
      Logger.APPLICATION.error("Problems on checking rights for moving element", e);
    }
    return mayEdit ? CMPermission.GRANTED : CMPermission.DENIED;
  }

  public boolean maySynchronizeObjects(ProKeyObj prokey) throws ComoException {
    ProKeyObj[] proKeys = new ProKeyObj[] {
        prokey
    };
    // Collects the documents the element belongs to; when there are none, the decision falls back
    // to the element's variant key with the same validator.
    WobList woblist = rightsChecker.getDataProvider().getDokWobsOfElements(proKeys);
    if (woblist.isEmpty())
      return validateVariants(proKeys, Validators.synchronizeObjects);
    return rightsChecker.validateObjects(woblist, Validators.synchronizeObjects);
  }

  public boolean mayCreateGroupElement(ProKeyObj[] prokeys) {
    // Requires general edit permission plus editability of field index 11.
    return mayEdit(prokeys) && mayEditField(prokeys, 11);
  }

  @Override
  public boolean mayEditField(ProKeyObj[] prokeys, int fieldIndex) {
    // The map from mayEditFields always holds the requested index because every index is preset to
    // false, so the unboxing never meets null.
    Map<Integer, Boolean> mayEditFields =
        mayEditFields(Arrays.asList(prokeys), Arrays.asList(new Integer[] {
          Integer.valueOf(fieldIndex)
        }));
    return mayEditFields.get(fieldIndex).booleanValue();
  }

  @Override
  public Map<Integer, Boolean> mayEditFields(List<ProKeyObj> objectKeys, List<Integer> fieldIndexes,
      AtyKeyObj articleTypeKey) {
    // The article type key is ignored; the result depends only on the elements and field indexes.
    return mayEditFields(objectKeys, fieldIndexes);
  }

  @Override
  public Map<Integer, Boolean> mayEditFields(List<ProKeyObj> elementKeys, List<Integer> fieldIndexes) {
    // Both lists must be non-empty; SafeGuard rejects empty ones before any lookup.
    SafeGuard.notEmptyCollection(elementKeys, "No elements set!");
    SafeGuard.notEmptyCollection(fieldIndexes, "No fields set!");

    Map<Integer, Boolean> editabilityMap = new HashMap<Integer, Boolean>();

    // Every requested index starts as false, so skipped indexes, early returns and a caught
    // ComoException all leave a full map with false for unchecked fields.
    for (Integer fieldIndex : fieldIndexes) {
      editabilityMap.put(fieldIndex, false);
    }

    ElementInfo elementInfo = getElementInfo();
    try {
      ProKeyObj[] elementKeysArray = elementKeys.toArray(new ProKeyObj[elementKeys.size()]);
      elementInfo.setItems(elementKeysArray);
      // A page element anywhere in the selection leaves every field non-editable.
      if (elementInfo.containsPageElement()) {
        return editabilityMap; // Elements contain page element(s):
                               // no further checking required. Result is false.
      }

      // Check editability

      IAccessValidator validator = Validators.editElement;
      // The prepared ElementInfo is passed so validateVariants does not reload it; if the variants
      // fail the general edit validator, no field is checked.
      if (!validateVariants(elementKeysArray, elementInfo, validator))
        return editabilityMap;

      // True when the selection spans more than one element type, which keeps field indexes 27 to
      // 36 at false below.
      boolean mixedElementTypes = (1 < elementInfo.getElementTypes().size());

      for (Integer fieldIndex : fieldIndexes) {
        // some output-fields are for multi-usage, so check all fields
        switch (fieldIndex.intValue()) {
          // These indexes are never checked and stay false.
          case 0:
          case 1:
          case 2:
          case 8:
          case 12:
          case 14:
          case 42:
          case 48:
            continue;

          // these fields are only editable if all elements share one element type
          case 27:
          case 28:
          case 29:
          case 30:
          case 31:
          case 32:
          case 33:
          case 34:
          case 35:
          case 36:
            if (mixedElementTypes)
              continue;
        }

        // A field that is read-only for this user stays false; otherwise the validator is chosen
        // by index.
        if (elementInfo.isReadOnly(rightsChecker.getUserInfo(), fieldIndex.intValue()))
          continue;

        switch (fieldIndex.intValue()) {
          // Field index 5 uses changeElementLayout and 37 uses layoutPlanning; any other index
          // uses the privileged or the normal edit validator according to isPrivileged. Example:
          // indexes [0, 5, 27] on two element types leave 0 and 27 false and validate only 5 with
          // changeElementLayout.
          case 5 :
            validator = Validators.changeElementLayout;
            break;
          case 37 :
            validator = Validators.layoutPlanning;
            break;
          default :
            if (elementInfo.isPrivileged(fieldIndex)) {
              validator = Validators.editElementPriviledged;
            }else {
              validator = Validators.editElement;
            }
        }

        // The field's final answer comes from validating the scope objects ElementInfo returns for
        // that index.
        WobList woblist = elementInfo.getScopeObjects(fieldIndex.intValue());

        editabilityMap.put(fieldIndex, rightsChecker.validateObjects(woblist, validator));
      }
    } catch (ComoException exc) {
      Logger.APPLICATION.error(exc);
    }

    return editabilityMap;
  }

  public boolean mayEditElements() {
    // Checks only the user's rights against a neutral status context, with no element or document
    // involved.
    return Validators.editElement.mayAccess(rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
  }

  private boolean validateVariants(ProKeyObj prokeys[], IAccessValidator validator) {
    return validateVariants(prokeys, null, validator);
  }

  /**
   * this method does not check, if the given elements belongs to configuration element. The reference is always a
   * variant.
   */
  private boolean validateVariants(ProKeyObj prokeys[], ElementInfo elementInfo, IAccessValidator validator) {
    // With no keys, only the user's rights are validated against the neutral status context.
    if (null == prokeys || 0 == prokeys.length)
      return validator.mayAccess(rightsChecker.getUserRights(), StatusContext.getNeutralInstance());

    try {
      // Variant keys are gathered in a set so that a variant shared by several elements is passed
      // to rightsChecker.validateVariants once.
      Set<KavKeyObj> kavkeySet = new HashSet<KavKeyObj>();
      for (int i = 0; i < prokeys.length; i++) {
        kavkeySet.add(new KavKeyObj(prokeys[i].getProkavkeyi()));
      }

      boolean may = rightsChecker.validateVariants(kavkeySet.toArray(new KavKeyObj[kavkeySet.size()]), validator);
      if (!may)
        return false;

      // A null elementInfo means the caller has not loaded one, so the shared ElementInfo is
      // loaded with these keys; a passed-in one must already hold them.
      if (null == elementInfo) {
        elementInfo = getElementInfo();
        elementInfo.setItems(prokeys);
      }
      may = !elementInfo.isReadOnly(rightsChecker.getUserInfo());

      return may;
    } catch (ComoException exc) {
      // Any ComoException is logged and the check fails.
      Logger.APPLICATION.error(exc);
    }

    return false;

  }

  /*******************************************************************************************************************
   * rights functions for elements
   ******************************************************************************************************************/

  public boolean mayDeleteElementsPhysically(ProKeyObj[] prokeys) {
    // The variant check and the object check both use the physical delete validator, with scope
    // limited to the given variants.
    return (validateVariants(prokeys, Validators.deleteElementPhysically) && mayAccessObjects(prokeys,
        Validators.deleteElementPhysically, false));
  }

  /**
   * @param elekey the variant in scope of
   */
  public boolean mayDeleteElementLogically(ProKeyObj elekey, boolean globalScope) {
    ProKeyObj eleKeys[];
    boolean may = false;
    try {
      // Without global scope only the given variant is checked; with it, all variants of the same
      // base element are checked together.
      if (!globalScope) {
        eleKeys = new ProKeyObj[] {
            elekey
        };
      } else {
        eleKeys = rightsChecker.getDataProvider().getElementVariants(new int[] {
            elekey.getProkeyi()
        }, null);
        // append the given one at the end if it is not among the variants.
        int mainElementPos = -1;
        // Example: variants [A, B] and a given key C not among them give [A, B, C] with
        // mainElementPos 2; if C equals B, the array is kept and mainElementPos is 1.
        for (int i = 0; mainElementPos == -1 && i < eleKeys.length; i++) {
          if (eleKeys[i].equals(elekey)) {
            mainElementPos = i;
          }
        }
        if (mainElementPos == -1) {
          mainElementPos = eleKeys.length;
          ProKeyObj tmpEleKeys[] = new ProKeyObj[eleKeys.length + 1];
          for (int i = 0; i < eleKeys.length; i++) {
            tmpEleKeys[i] = eleKeys[i];
          }
          tmpEleKeys[mainElementPos] = elekey;
          eleKeys = tmpEleKeys;
        }
      }
      // A ComoException from the variant lookup or the check is swallowed and leaves the result
      // false.
      may = mayDeleteElementLogicallyImpl(eleKeys);
    } catch (ComoException e) {
      // do nothing here.
    }

    return may;
  }

  /**
   * All Elements must relate to same base element.
   */
  private boolean mayDeleteElementLogicallyImpl(ProKeyObj[] prokeys) throws ComoException {
    // An empty array counts as allowed; otherwise every key must share the first key's base key,
    // enforced through SafeGuard.isTrue.
    if (prokeys.length == 0)
      return true;
    for (int i = 1; i < prokeys.length; i++) {
      SafeGuard.isTrue(prokeys[0].getProkeyi() == prokeys[i].getProkeyi(),
          "All elements must belong to same base element key");
    }
    if (!mayEdit(prokeys))
      return false;

    boolean grantedStatus = false;
    // Components and document wobs are loaded once for all keys and split per variant below.
    Component[] components = rightsChecker.getDataProvider().getComponents(prokeys[0].getProkeyi());
    WobList woblist = rightsChecker.getWobProvider().getProWobsPlus(prokeys);
    WobList curDocs = new WobList();
    for (int i = 0; i < prokeys.length; i++) {
      ProKeyObj curProKey = prokeys[i];

      boolean hasPlacedCmp = false;
      // A component counts for this variant when its komkavkeyi is 0 or equals the variant key;
      // the loop stops at the first counting component that is placed, so hasPlacedCmp is true if
      // any counting component is placed.
      for (int j = 0; !hasPlacedCmp && j < components.length; j++) {
        Component curCmp = components[j];
        if (curCmp.getKomkavkeyi() == 0 || curCmp.getKomkavkeyi() == curProKey.getProkavkeyi()) {
          hasPlacedCmp = (curCmp.getKomplas() == ComponentPlacementStatusEnum.Placed.value);
        }
      }

      // create a list of documents which relate to the current element
      // variant.
      curDocs.clear();
      // Only documents whose kavkeyi equals this variant's key are validated for it.
      for (int j = 0; j < woblist.size(); j++) {
        WobDataGhost curDoc = woblist.get(j);
        if (curDoc.getKavkeyi() == curProKey.getProkavkeyi()) {
          curDocs.addWob(curDoc);
        }
      }

      // Unplaced elements use deleteUnplacedElementLogically and placed ones
      // deletePlacedElementLogically.
      if (!hasPlacedCmp) {
        // delete an unplaced element
        grantedStatus = rightsChecker.validateObjects(curDocs, Validators.deleteUnplacedElementLogically);
      } else {
        // delete an element used by a component.
        grantedStatus = rightsChecker.validateObjects(curDocs, Validators.deletePlacedElementLogically);
      }

      // The first variant that fails ends the check with false.
      if (!grantedStatus) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks whether a list of elements may be deleted logically
   */
  public boolean mayDeleteElementsLogically(ProKeyObj eleKeys[], boolean globalScope) {
    // Remembers base keys already checked in global scope so that each base element's variants are
    // validated once.
    IntArray handledEleKeys = new IntArray();
    for (int i = 0; i < eleKeys.length; i++) {
      ProKeyObj eleKey = eleKeys[i];
      boolean may = false;
      // In global scope the first key of each base element checks all its variants; later keys
      // with the same base key take the else branch and check only their own variant. Example:
      // keys (5, v1) and (5, v2) first check all variants of 5, then (5, v2) alone.
      if (globalScope && handledEleKeys.find(eleKey.getProkeyi()) == -1) {
        handledEleKeys.add(eleKey.getProkeyi());
        may = mayDeleteElementLogically(eleKey, globalScope);
        if (!may)
          return false;
      } else {
        // delete only the specific variant
        may = mayDeleteElementLogically(eleKey, false);
      }
      if (!may)
        return false;
    }

    return true;
  }

  public boolean mayUndeleteElement(ProKeyObj prokey) {
    // Edit permission is required before the undelete validator is applied to the element's wobs.
    if (!mayEdit(new ProKeyObj[] {
      prokey
    }))
      return false;
    try {
      WobList woblist = rightsChecker.getWobProvider().getProWobsPlus(new ProKeyObj[] {
        prokey
      });
      return rightsChecker.validateObjects(woblist, Validators.undeleteElement);
    } catch (ComoException exc) {
      Logger.APPLICATION.error(exc);
    }
    return false;
  }

  public boolean mayCreateElement() {
    return Validators.createElement.mayAccess(rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
  }

  public boolean mayCopyElement() {
    return Validators.copyElement.mayAccess(rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
  }

  public boolean mayCreateElement(KavKeyObj kavkey, boolean globalScope) {

    try {
      // The variant's catalog, the variant type and, in global scope, the catalog's variant type
      // must all be accessible; the create validator then runs on an empty WobList, so no document
      // takes part.
      KatKeyObj katkey = rightsChecker.getKatFromKav(kavkey);
      if (!rightsChecker.mayAccessCatalog(katkey))
        return false;
      if (!rightsChecker.mayAccessCatalogVariantType(kavkey))
        return false;
      if (globalScope && !rightsChecker.mayAccessCatalogVariantType(katkey))
        return false;
      return rightsChecker.validateObjects(new WobList(), Validators.createElement);

    } catch (ComoException exc) {
      Logger.APPLICATION.error(exc);
    }
    return false;
  }

  public boolean mayCreateElement(KavKeyObj variantKey, int firstPage, int lastPage, boolean globalScope) {
    return mayCreateElement(new KavKeyObj[] {
      variantKey
    }, firstPage, lastPage, globalScope);
  }

  public boolean mayCreateElement(KavKeyObj[] kavkeys, int firstPage, int lastPage, boolean globalScope) {
    // An empty array is refused; the catalog is taken from the first key only, so all keys are
    // expected to belong to it.
    if (kavkeys.length == 0)
      return false;
    try {
      KatKeyObj katkey = rightsChecker.getKatFromKav(kavkeys[0]);
      Ranges pageRanges = new Ranges();
      pageRanges.add(firstPage, lastPage);
      // Loads documents on pages firstPage to lastPage; global scope validates all of them,
      // otherwise only those whose kavkeyi matches a given key. Example: documents in variants 1,
      // 2 and 3 with keys [2, 3] keep the documents of variants 2 and 3.
      WobList woblist = rightsChecker.getWobProvider().getDokWobsPlus(katkey, pageRanges);
      if (globalScope)
        return rightsChecker.validateObjects(woblist, Validators.createElement);
      WobList curDocuments = new WobList();
      for (int i = 0; i < woblist.size(); i++) {
        WobDataGhost curDocument = woblist.get(i);
        for (int j = 0; j < kavkeys.length; j++) {
          if (curDocument.getKavkeyi() == kavkeys[j].getKavkeyi()) {
            curDocuments.addWob(curDocument);
            break;
          }
        }
      }
      return rightsChecker.validateObjects(curDocuments, Validators.createElement);
    } catch (ComoException exc) {
      Logger.APPLICATION.error(exc);
    }
    return false;
  }

  /**
   * May delete assignment of an article to the given elements.
   */
  public boolean mayDeleteArticleAssignment(ProKeyObj[] prokeys) {
    try {
      // Validates all wobs of the given elements; a failure to load them is logged and denied.
      WobList woblist = rightsChecker.getWobProvider().getProWobsPlus(prokeys);
      return rightsChecker.validateObjects(woblist, Validators.deleteArticleAssignment);
    } catch (ComoException exc) {
      Logger.APPLICATION.error(exc);
    }
    return false;
  }

  public boolean mayCreateArticleAssignment(ProKeyObj[] prokeys) {
    // Creating and deleting an article assignment share one check.
    return mayDeleteArticleAssignment(prokeys);
  }

  public boolean mayDeactivateElements(ProKeyObj[] prokeys, boolean globalScope) {
    // mayEdit is checked here and again inside the logical delete path for each element.
    if (!mayEdit(prokeys))
      return false;
    return mayDeleteElementsLogically(prokeys, globalScope);
  }

  public boolean mayDeactivateElement(ProKeyObj prokey, boolean globalScope) {
    if (!mayEdit(new ProKeyObj[] {
      prokey
    }))
      return false;
    return mayDeleteElementLogically(prokey, globalScope);
  }

  public boolean mayCreateComponent(ProKeyObj[] prokeys, boolean globalScope) {
    if (!mayEdit(prokeys))
      return false;
    return mayAccessObjects(prokeys, Validators.createComponent, globalScope);
  }

  /**
   * Rights to call Element -> Configuration -> assign page layout
   */
  public boolean mayApplyElementLayout(ProKeyObj[] prokeys, boolean globalScope) {
    if (!mayEdit(prokeys))
      return false;
    return mayAccessObjects(prokeys, Validators.applyElementLayout, globalScope);
  }

  /*
   * This method checks rights for element variants only.
   */
  public boolean mayApplyElementLayout(ProKeyObj[] prokeys) {
    if (!mayEdit(prokeys))
      return false;
    return mayAccessObjects(prokeys, Validators.applyElementLayout, false);
  }

  public boolean mayUnplaceElement(ProKeyObj[] prokeys, boolean globalScope) {
    if (!mayEdit(prokeys))
      return false;
    return mayAccessObjects(prokeys, Validators.unplaceElement, globalScope);
  }

  public boolean mayUnplaceElement(ProKeyObj[] prokeys) {
    if (!mayEdit(prokeys))
      return false;
    return mayAccessObjects(prokeys, Validators.unplaceElement, false);
  }

  public boolean mayChangeRasterfield(DokKeyObj dokkey, RfpKeyObj rfpkey, boolean globalScope) {
    DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();
    // Page layout assignment on the document is required first; a missing raster field record then
    // allows the change.
    if (!documentRightsChecker.mayAssignPageLayout(dokkey, globalScope))
      return false;

    try {
      RfpData rfp = rightsChecker.getDataProvider().getRfp(rfpkey);
      if (null == rfp)
        return true;
      // A department key of 0 or less needs no department access; otherwise access to that
      // department decides.
      if (0 >= rfp.getRfpdepkeyi() || rightsChecker.mayAccessDepartment(new DepKeyObj(rfp.getRfpdepkeyi())))
        return true;
      // no access to layout
    } catch (ComoException exc) {
      Logger.APPLICATION.error(exc);
    }

    return false;

  }

  /**
   * Check right to assign a subject (catchword or group) to an element.
   *
   * @return 	true if assignment of subject to element is allowed
   */
  public boolean mayAssignCatchwordToElement() {
    boolean mayAssign = false;

    // Granted solely by the CMKAT_PRODUCTS2 flag.
    mayAssign = rightsChecker.getUserInfo().hasRight(RightsFlagEnum.CMKAT_PRODUCTS2);

    return mayAssign;
  }

  public boolean mayChangeRasterfield(DokKeyObj dokkey, RfaKeyObj rfakey, boolean globalScope) {
    DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();
    if (!documentRightsChecker.mayAssignPageLayout(dokkey, globalScope))
      return false;

    try {
      // Unlike the RfpKeyObj overload, a missing record here denies the change.
      RfaData rfa = rightsChecker.getDataProvider().getRfa(rfakey);
      if (null == rfa)
        return false;

      // Prüfen: Abteilung freigegeben oder Hauptabteilung gegeben
      boolean hasDepartmentAccess = 0 == rfa.getRfadepkeyi();
      // Access starts as true only for department key 0; a non-zero key needs access to that
      // department.
      if (0 != rfa.getRfadepkeyi()) {
        hasDepartmentAccess = rightsChecker.mayAccessDepartment(new DepKeyObj(rfa.getRfadepkeyi()));
      }

      // Access to any additional department also grants, even when the main department was
      // refused. Example: main department 4 refused and additional department 7 accessible gives
      // true.
      List<OdzData> additionalDepartments = rightsChecker.getDataProvider().getAdditionalDepartments(
          rfa.createKeyObj());
      for (OdzData odzData : additionalDepartments) {
        if (rightsChecker.mayAccessDepartment(new DepKeyObj(odzData.getOdzdepkeyi()))) {
          hasDepartmentAccess = true;
          break;
        }
      }

      return hasDepartmentAccess;
    } catch (ComoException exc) {
      Logger.APPLICATION.error(exc);
    }

    return false;

  }

  /**
   * Check if correction document of element with given key could be opened.
   */
  public boolean mayOpenCorrectionDocument(ProKeyObj elementKey) {
    // Checks only the element's own variant, never global scope.
    return mayAccessObjects(elementKey, Validators.openElementCorrDoc, false);
  }

  /**
   * Check if a correction document of element with given key could be created.
   */
  public boolean mayCreateCorrection(ProKeyObj elementKey, boolean globalScope) {
    return mayAccessObjects(elementKey, Validators.editElementCorrection, globalScope);
  }

  /**
   * Check rights for given correction of given element. If element does not correspond to the correction object in the
   * database, nor we need to load the element.
   *
   * @param prokeyi	- element key, it must correspond to the object key of the correction in the database.
   */
  public boolean mayEditCorrection(KorKeyObj korkey, int prokeyi, boolean globalScope) {
    // Check if user is correction supervisor
    Rights rights = rightsChecker.getUserRights();
    // Correction supervisors skip the creator check; everyone else must be the user named in
    // getKorbnac.
    boolean checkKorbne = !rights.isRightsFlagSet(RightsFlagEnum.CMKAT_CORR_SUPERVISOR);

    try {
      KorData kordata = rightsChecker.getDataProvider().getCorrection(korkey);
      if (null == kordata)
        return false;

      // Else check that user is correction creator.
      if (checkKorbne && !rightsChecker.getUserName().equals(kordata.getKorbnac()))
        return false;

      // A correction with variant key 0 is always checked in global scope, whatever the caller
      // passed; the element key is built from the given prokeyi and the correction's variant key.
      int kavkeyi = kordata.getKorvarkeyi();
      if (0 == kavkeyi)
        globalScope = true;
      return mayAccessObjects(new ProKeyObj(prokeyi, kavkeyi), Validators.editElementCorrection, globalScope);

    } catch (ComoException exc) {
      Logger.APPLICATION.error(exc);
    }

    return false;
  }

  /**
   * Check rights for given correction object. Element key is loaded.
   */
  private boolean mayEditCorrection(KorKeyObj korkey, boolean globalScope) {
    try {
      KorData kordata = rightsChecker.getDataProvider().getCorrection(korkey);
      // Only corrections of type ELEMENT are handled; any exception here, not only ComoException,
      // is logged and denied.
      if (kordata.getKortyps() != KorTypeEnum.ELEMENT.value)
        return false;

      return mayEditCorrection(korkey, kordata.getKorobjkeyi(), globalScope);
    } catch (Exception error) {
      Logger.APPLICATION.error(error);
    }

    return false;
  }

  public boolean mayDeleteCorrection(KorKeyObj korkey, boolean globalScope) {
    // Deleting a correction needs the same rights as editing it, with the element key read from
    // the correction record.
    return mayEditCorrection(korkey, globalScope);
  }

  public boolean mayResetLayoutedFlag() {
    Rights rights = rightsChecker.getUserRights();
    // Granted solely by the CMKAT_LAYOUT flag.
    return rights.isRightsFlagSet(RightsFlagEnum.CMKAT_LAYOUT);
  }

  /*****************************************************************************************************************
   * methods from workflow
   ****************************************************************************************************************/

  WobList getWobList(Collection<ProKeyObj> objKeys) throws ComoException {
    // Null or empty input gives an empty list without any rights check; otherwise the whole
    // selection must be editable or RightsViolationException is thrown.
    if (null == objKeys || objKeys.isEmpty()) {
      return new WobList();
    }

    if (!mayEdit(objKeys.toArray(new ProKeyObj[objKeys.size()])))
      throw new RightsViolationException();

    WobList wobList = null;
    ArrayList<ProKeyObj> proKeys = new ArrayList<ProKeyObj>(objKeys);
    // In global element workflow the wobs of all variants of the given base elements are gathered;
    // otherwise only the wobs of the given keys.
    if (rightsChecker.getMasterInfo().isGlobalElementWorkflow()) {
      wobList = new WobList();
      List<ProKeyObj> elevariants = getItemVariants(proKeys);
      if (null != elevariants) {
        wobList.addAll(getItemWobs(elevariants));
      }
      // if a virtual element is populated to list, the workflow for all variants must be appended.
      // if a normal element is populated to list, the element's variant list comprises -1 loop and therefore
      // the element is already existing in wob list, so it will be skipped then
      for (int i = 0; i < proKeys.size(); i++) {
        // For each key with prokeyi of -1 or less whose element key is not yet in the list, the
        // wobs of the given keys are appended.
        if (-1 >= proKeys.get(i).getProkeyi()
            && !wobList.containsDataSetKey(TypedKey.createElementKey(proKeys.get(i)))) {
          wobList.addAll(getItemWobs(proKeys));
        }
      }
    } else {
      wobList = getItemWobs(proKeys);
    }
    return wobList;
  }

  public boolean mayDeleteAssetToElementAssignment() {
    Rights rights = rightsChecker.getUserRights();

    // Granted solely by the CMKAT_PRODUCTS2 flag, the same flag as mayAssignCatchwordToElement.
    return rights.isRightsFlagSet(RightsFlagEnum.CMKAT_PRODUCTS2);
  }

  public boolean mayEditElementsLevel1() {
    Rights rights = rightsChecker.getUserRights();

    // Granted solely by the CMKAT_PRODUCTS1 flag.
    return rights.isRightsFlagSet(RightsFlagEnum.CMKAT_PRODUCTS1);
  }

}
