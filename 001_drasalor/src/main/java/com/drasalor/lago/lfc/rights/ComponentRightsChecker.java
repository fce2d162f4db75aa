package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.rights.model.Component;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.rights.scope.ComponentInfo;
import com.drasalor.lago.lfc.rights.validators.StatusContext;
import com.drasalor.lago.lfc.rights.validators.Validators;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rights checks for components. The item key type is the parent element key, so the base class
 * resolves variants and scope objects through elements.
 */
public class ComponentRightsChecker
        extends
        AbstractItemRightsChecker<ProKeyObj> {

    /**
     * Built lazily in getComponentInfo together with placedComponentInfo, and reset together in
     * clear().
     */
    ComponentInfo componentInfo;

    ComponentInfo placedComponentInfo;

    ElementRightsChecker elementRightsChecker;

    /**
     * The element checker shares this rights checker; mayCreateComponent(ProKeyObj[], boolean)
     * delegates to it.
     */
    ComponentRightsChecker(RightsChecker rightsChecker) {
        super(rightsChecker);
        this.elementRightsChecker = new ElementRightsChecker(rightsChecker);
    }

    @Override
    protected List<ProKeyObj> getItemVariants(List<ProKeyObj> prokeys) throws ComoException {
        // Only the element base keys are passed on, so variants are looked up per element
        // regardless of each key's catalog variant.
        IntArray intarray = new IntArray();
        for (int i = 0; i < prokeys.size(); i++) {
            intarray.addUni(prokeys.get(i).getProkeyi());
        }
        ProKeyObj[] prokeysArr = rightsChecker.getDataProvider().getElementVariants(intarray.getArray(), null);
        return Arrays.asList(prokeysArr);
    }

    @Override
    protected WobList getItemWobs(List<ProKeyObj> prokeys) throws ComoException {
        ProKeyObj[] prokeysArr = prokeys.toArray(new ProKeyObj[prokeys.size()]);
        return rightsChecker.getWobProvider().getProWobsPlus(prokeysArr);
    }

    @Override
    protected int getItemCatalogVariant(ProKeyObj itemKey) {
        // The parameter is typed ProKeyObj, so this check can only fail for a null key.
        SafeGuard.isTrue(itemKey instanceof ProKeyObj, "Key must be an instance of ProKeyObj");
        return itemKey.getProkavkeyi();
    }

    @Override
    protected Integer getItemBaseKey(ProKeyObj itemKey) {
        // The parameter is typed ProKeyObj, so this check can only fail for a null key.
        SafeGuard.isTrue(itemKey instanceof ProKeyObj, "Key must be an instance of ProKeyObj");
        return itemKey.getProkeyi();
    }

    /** Clears the internal state of the component rights checker */
    public void clear() {
        // Both info objects are dropped, so the next getComponentInfo rebuilds them and reads the
        // current ignore-scoping flag again.
        componentInfo = null;
        placedComponentInfo = null;
        elementRightsChecker.clear();
    }

    /**
     * Gets a component info instance. If internal info objects do not yet exist,
     * they are created.
     *
     * @param placedComponentsOnly Specifies whether a info object for placed
     *                             components shall be returned.
     * @return The info object for placed components or for all components.
     */
    private ComponentInfo getComponentInfo(boolean placedComponentsOnly) {
        // Only componentInfo is tested because both objects are always created and cleared
        // together. The flag true builds the placed-only view. isIgnoreScoping() is read once
        // here, so later changes take effect only after clear().
        if (componentInfo == null) {
            componentInfo = new ComponentInfo(false, rightsChecker.getDataProvider(),
                    rightsChecker.getWobProvider(), rightsChecker.isIgnoreScoping());
            placedComponentInfo = new ComponentInfo(true, rightsChecker.getDataProvider(),
                    rightsChecker.getWobProvider(), rightsChecker.isIgnoreScoping());
        }

        return placedComponentsOnly ? placedComponentInfo : componentInfo;
    }

    /**
     * Checks whether editing in general is allowed for the given components and
     * field. This method has to be called before any primary editing will be
     * performed, but it does not replace any specific validation needed at
     * save-time.
     *
     * @param cmpKeys The components to check.
     * @param fieldId The field to check.
     * @return True iff the field may be edited for the given components.
     */
    public boolean mayEditField(KomKeyObj[] cmpKeys, int fieldId) {
        // These field IDs are denied before any data or scope lookup, so nothing is logged for
        // them.
        switch (fieldId) {
            // Fields that are never editable
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
            case 10:
            case 11:
            case 13:
            case 26:
            case 34:
            case 35:
            case 37:
                return false;

            default:
                boolean mayEdit = false;
                ComponentInfo curComponentInfo = getComponentInfo(false);

                try {
                    // The info object is shared by all checks in this class. setItems replaces the
                    // items from any earlier call, so it must run before every getScopeObjects.
                    curComponentInfo.setItems(cmpKeys);

                    WobList woblist = curComponentInfo.getScopeObjects(fieldId);
                    woblist.setScopingApplied(); // At the time of edit, places are already assigned

                    IAccessValidator validator = Validators.editComponent;
                    mayEdit = rightsChecker.validateObjects(woblist, validator);
                } catch (ComoException e) {
                    // A ComoException is logged and leaves mayEdit false, so a failed lookup
                    // counts as a denial.
                    Logger.APPLICATION.error(e);
                }

                return mayEdit;
        }
    }

    /**
     * @param cmpKeys
     * @return True iff the given components may be edited at primary editing time.
     */
    public boolean mayEditComponents(KomKeyObj[] cmpKeys) {
        // Same flow as mayEditField, but scope objects are taken for field 1 and the editComponent
        // validator is used. Failures deny.
        boolean mayEdit = false;
        ComponentInfo curComponentInfo = getComponentInfo(false);

        try {
            curComponentInfo.setItems(cmpKeys);

            WobList woblist = curComponentInfo.getScopeObjects(1);
            woblist.setScopingApplied(); // At the time of edit, places are already assigned
            mayEdit = rightsChecker.validateObjects(woblist, Validators.editComponent);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return mayEdit;
    }

    /**
     * @param cmpKeys
     * @return True iff the text content of the given components may be edited.
     */
    public boolean mayEditTextComponentContent(KomKeyObj[] cmpKeys) {
        // Same flow as mayEditComponents; only the validator differs.
        boolean mayEdit = false;
        ComponentInfo curComponentInfo = getComponentInfo(false);

        try {
            curComponentInfo.setItems(cmpKeys);

            WobList woblist = curComponentInfo.getScopeObjects(1);
            woblist.setScopingApplied(); // At the time of edit, places are already assigned

            mayEdit = rightsChecker.validateObjects(woblist, Validators.editTextComponentContent);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }

        return mayEdit;
    }

    /**
     * @param cmpKeys
     * @return True iff the image content of the given components may be edited.
     */
    public boolean mayEditImageComponentContent(KomKeyObj[] cmpKeys) {
        // Same flow as mayEditComponents; only the validator differs.
        boolean mayEdit = false;
        ComponentInfo curComponentInfo = getComponentInfo(false);

        try {
            curComponentInfo.setItems(cmpKeys);

            WobList woblist = curComponentInfo.getScopeObjects(1);
            woblist.setScopingApplied(); // At the time of edit, places are already assigned

            mayEdit = rightsChecker.validateObjects(woblist, Validators.editImageComponentContent);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }

        return mayEdit;
    }

    /**
     * @param cmpKeys
     * @return True iff the content of the given components may be edited.
     */
    public boolean mayEditInternetTextComponent(KomKeyObj[] cmpKeys) {
        // Same flow as mayEditComponents; only the validator differs.
        boolean mayEdit = false;
        ComponentInfo curComponentInfo = getComponentInfo(false);

        try {
            curComponentInfo.setItems(cmpKeys);

            WobList woblist = curComponentInfo.getScopeObjects(1);
            woblist.setScopingApplied(); // At the time of edit, places are already assigned

            mayEdit = rightsChecker.validateObjects(woblist, Validators.editInternetTextComponent);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }

        return mayEdit;
    }

    /**
     * @param proKeys     The element for which a component shall be created. The
     *                    method requires element keys since the scoping rules for
     *                    component creation will be checked only for the specified
     *                    elements.
     * @param globalScope Specifies whether the already existing variants of the
     *                    given element keys should be taken into account.
     * @return True iff new components may be created under the given elements.
     */
    public boolean mayCreateComponent(ProKeyObj[] proKeys, boolean globalScope) {
        return elementRightsChecker.mayCreateComponent(proKeys, globalScope);
    }

    /**
     * @return True iff new components may be created in general, without specifying
     *         a parent element.
     */
    public boolean mayCreateComponent() {
        // No objects are involved, so only the user's rights are judged, against a neutral status
        // context.
        return Validators.createComponent.mayAccess(rightsChecker.getUserRights(),
                StatusContext.getNeutralInstance());
    }

    /**
     * Checks deletion rights of the specified components independent of the global
     * scope. The application is responsible for checking the global scope usage.
     *
     * @param komkeys
     *                The components to check.
     *
     * @return A map containing complete information about the deletion rights of
     *         all given components.
     * @throws ComoException
     */
    private Map<KomKeyObj, Boolean> mayDeleteComponentsImpl(KomKeyObj[] komkeys)
            throws ComoException {
        // Result keys are rebuilt from the fetched component data, not taken from the input. An
        // input key that resolves to no component gets no entry. Exceptions propagate to the
        // caller.
        Map<KomKeyObj, Boolean> results = new HashMap<>();
        List<KomKeyObj> placedComponents = new ArrayList<>();
        List<KomKeyObj> unplacedComponents = new ArrayList<>();

        /*
         * Divide components into placed and unplaced ones
         */
        Component[] components = rightsChecker.getDataProvider().getComponents(komkeys);

        for (int i = 0; i < components.length; i++) {
            KomKeyObj cmpKey = new KomKeyObj(components[i].getKomkeyi(), components[i].getKomkavkeyi());

            // A component counts as placed only if its status is Placed and it has a document key.
            // Placed status with document key 0 is treated as unplaced.
            if (components[i].getKomplas() == ComponentPlacementStatusEnum.Placed.value
                    && components[i].getKomdokkeyi() != 0) {
                placedComponents.add(cmpKey);
            } else {
                unplacedComponents.add(cmpKey);
            }
        }

        /*
         * Create results for unplaced components
         */
        if (!unplacedComponents.isEmpty()) {
            KomKeyObj[] unplacedCmpKeys = unplacedComponents.toArray(new KomKeyObj[unplacedComponents.size()]);
            // Unplaced components are scoped with the all-components info and the
            // deleteUnplacedComponent validator. Placed ones below use the placed-only info and
            // deletePlacedComponent.
            ComponentInfo curComponentInfo = getComponentInfo(false);

            curComponentInfo.setItems(unplacedCmpKeys);

            for (int j = 0; j < unplacedCmpKeys.length; j++) {
                // Scope objects are fetched per key, so each component gets its own result.
                WobList documents = curComponentInfo.getScopeObjects(unplacedCmpKeys[j], 1);
                boolean may = rightsChecker.validateObjects(documents, Validators.deleteUnplacedComponent);

                results.put(unplacedCmpKeys[j], may);
            }
        }

        /*
         * Create results for placed components
         */
        if (!placedComponents.isEmpty()) {
            KomKeyObj[] placedKomkeys = placedComponents.toArray(new KomKeyObj[placedComponents.size()]);
            ComponentInfo curComponentInfo = getComponentInfo(true);

            // Replaces the items of the placed-only info, which is independent of the info used
            // for unplaced components.
            curComponentInfo.setItems(placedKomkeys);

            for (int j = 0; j < placedKomkeys.length; j++) {
                WobList documents = curComponentInfo.getScopeObjects(placedKomkeys[j], 1);

                boolean may = rightsChecker.validateObjects(documents, Validators.deletePlacedComponent);

                results.put(placedKomkeys[j], may);
            }
        }

        return results;
    }

    /**
     * Checks the deletion rights of the given components.
     *
     * @param cmpKeys     Components to delete
     * @param globalScope Specifies whether the global variant of the given
     *                    components must be deleted.
     * @return True iff the components with the specified keys can be deleted
     *         entirely.
     */
    public boolean mayDeleteComponents(KomKeyObj[] cmpKeys, boolean globalScope) {

        // An empty array is denied. A null array throws here, outside the try.
        if (0 == cmpKeys.length) {
            return false;
        }

        try {
            /*
             * Simple task for local scope
             */
            if (!globalScope) {
                // Every result must be true. If no input key resolves to a component, the map is
                // empty and the answer is true.
                Map<KomKeyObj, Boolean> results = mayDeleteComponentsImpl(cmpKeys);

                for (boolean value : results.values()) {
                    if (!value) {
                        return false;
                    }
                }

                return true;
            }

            /*
             * >> global scope
             *
             * We have to check deletion rights for all variants of the given components!
             */
            IntArray handledCmpKeys = new IntArray();
            List<KomKeyObj> allCmpKeys = new ArrayList<>();
            int i;

            // Duplicate base keys are dropped and catalog variants are ignored, so every variant
            // of each component is fetched once.
            for (i = 0; i < cmpKeys.length; i++) {
                int cmpKey = cmpKeys[i].getKomkeyi();

                if (!handledCmpKeys.contains(cmpKey)) {
                    handledCmpKeys.add(cmpKey);
                }
            }

            KomKeyObj[] cmpVariants = rightsChecker.getDataProvider().getComponentVariants(handledCmpKeys.getArray());

            for (int j = 0; j < cmpVariants.length; j++) {
                allCmpKeys.add(cmpVariants[j]);
            }

            // Results cover all variants, including ones not passed in.
            Map<KomKeyObj, Boolean> results = mayDeleteComponentsImpl(allCmpKeys.toArray(new KomKeyObj[allCmpKeys.size()]));

            boolean may = true;
            boolean mayGlobal = false;

            /*
             * At first, get the value for ALL functionalities set on the handled catalog
             * variants (the ones in the upper container)
             */
            for (i = 0; may && i < cmpKeys.length; i++) {
                Boolean curResult = results.get(cmpKeys[i]);

                if (curResult != null) {
                    may = curResult;
                }
            }

            if (may) {
                /*
                 * When this is NOT YET FALSE, check whether current variants have all
                 * functionalities set.
                 */
                mayGlobal = true;
                for (Iterator<Boolean> iter = results.values().iterator(); mayGlobal && iter.hasNext(); mayGlobal = iter
                        .next()) {
                    ;
                }
            }

            return mayGlobal;
        } catch (Exception error) {
            Logger.APPLICATION.error(error);
            return false;
        }
    }

    /**
     * @param componentKey
     * @return True iff the layout (position and size) of the given component may be
     *         changed.
     */
    public boolean mayChangeComponentLayout(KomKeyObj componentKey) {
        try {
            ComponentInfo curComponentInfo = getComponentInfo(false);

            // The single key replaces the items of the shared info.
            curComponentInfo.setItems(new KomKeyObj[] {componentKey });

            WobList documents = curComponentInfo.getScopeObjects(componentKey, 1);

            boolean may = rightsChecker.validateObjects(documents, Validators.changeComponentLayout);

            return may;
        } catch (Exception error) {
            Logger.APPLICATION.error(error);
            return false;
        }
    }

    /**
     * Checks whether the given component correction may be created.
     *
     * @param komkey
     *                  The key of the component to create a correction for.
     * @param katkey
     *                  The document template key of the component to get allowed
     *                  rename rules.
     * @return True iff the correction for the specified component can be created.
     */
    public boolean mayCreateCorrection(KomKeyObj komkey, KatKeyObj katkey) {
        try {
            // Any failure while loading the component or its element variants is logged below and
            // denies the correction.
            Component komdata = rightsChecker.getDataProvider().getComponent(komkey);
            ProKeyObj[] prokeys;

            // Catalog variant 0 on the key checks every variant of the parent element returned for
            // katkey. Otherwise only the element in the component's own catalog variant is
            // checked. That variant is read from the loaded data, not from the key.
            if (0 == komkey.getKomkavkeyi()) {
                prokeys = rightsChecker.getDataProvider().getElementVariants(new int[] {komdata.getKomprokeyi() },
                        katkey);
            } else {
                prokeys = new ProKeyObj[] {
                        new ProKeyObj(komdata.getKomprokeyi(), komdata.getKomkavkeyi())
                };
            }

            IAccessValidator validator = Validators.editComponentCorrection;
            // Correction rights are judged on the parent elements, not on the component.
            boolean granted = this.mayAccessObjects(prokeys, validator, true);

            return granted;

        } catch (Exception error) {
            Logger.APPLICATION.error(error);
            return false;
        }
    }

    /**
     * Checks whether the given component correction may be edited.
     *
     * @param korkey
     *                  The key of the correction object to check.
     * @param katkey
     *                  The document template key of the component that owns the
     *                  correction.
     * @return True iff the specified correction may be edited.
     */
    public boolean mayEditCorrection(KorKeyObj korkey, KatKeyObj katkey) {
        try {
            KorData kordata = rightsChecker.getDataProvider().getCorrection(korkey);

            // >> The correction must be a component comment <<
            if (kordata.getKortyps() != KorTypeEnum.COMPONENT.value) {
                return false;
            }

            /*
             * Only the user, who has entered this comment, can edit this correction object
             */
            if (!rightsChecker.getDataProvider().getUser().getBnunamc().equals(kordata.getKorbnac())) {
                return false;
            }

            KomKeyObj komkey = new KomKeyObj(kordata.getKorobjkeyi(), kordata.getKorvarkeyi());
            boolean granted = mayCreateCorrection(komkey, katkey);

            return granted;
        } catch (Exception error) {
            Logger.APPLICATION.error(error);
            return false;
        }
    }

    /**
     * Checks whether the given component correction may be deleted.
     *
     * @param korkey
     *                  The key of the correction object to check.
     * @param katkey
     *                  The document template key of the component that owns the
     *                  correction.
     * @return True iff the specified correction may be deleted.
     */
    public boolean mayDeleteCorrection(KorKeyObj korkey, KatKeyObj katkey) {
        // Deletion uses the same rules as editing, including the author restriction.
        return mayEditCorrection(korkey, katkey);
    }

    /**
     * Checks whether the given component correction may be set done.
     *
     * @param korkey
     *                  The key of the correction object to check.
     * @param katkey
     *                  The document template key of the component that owns the
     *                  correction.
     * @return True iff the specified correction may be set done.
     */
    public boolean maySetDoneCorrection(KorKeyObj korkey, KatKeyObj katkey) {
        // Unlike editing, no author check is made, so any user allowed to create a correction on
        // the component may set it done.
        try {
            KorData kordata = rightsChecker.getDataProvider().getCorrection(korkey);

            // >> The correction must be a component comment <<
            if (kordata.getKortyps() != KorTypeEnum.COMPONENT.value) {
                return false;
            }

            KomKeyObj komkey = new KomKeyObj(kordata.getKorobjkeyi(), kordata.getKorvarkeyi());
            boolean granted = mayCreateCorrection(komkey, katkey);

            return granted;
        } catch (Exception error) {
            Logger.APPLICATION.error(error);
            return false;
        }
    }

    public boolean mayManageAutomaticComponentCreationRules() {
        // Decided by the rights flag alone, without scoping.
        return rightsChecker.getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_STAMM);
    }

    /**
     * @param cmpKeys Specifies the components to toggle global/local state for
     * @return Indicates that the global/local state of the given components can
     *         be toggled
     */
    public boolean mayToggleGlobalLocal(KomKeyObj[] cmpKeys) {
        // An empty array is denied. A null array throws here, outside the try.
        if (cmpKeys.length == 0) {
            return false;
        }

        boolean may = true;

        try {
            /*
             * Check global catalog variants along with group catalog variants.
             */
            List<KomKeyObj> global = new ArrayList<>();
            List<KomKeyObj> local = new ArrayList<>();

            // Keys with catalog variant 0 are checked directly. Other keys are expanded below to
            // all variants of their component.
            for (KomKeyObj key : cmpKeys) {
                if (key.getKomkavkeyi() == 0) {
                    global.add(key);
                } else {
                    local.add(key);
                }
            }

            ComponentInfo curComponentInfo = getComponentInfo(false);

            if (global.size() > 0) {
                curComponentInfo.setItems(global.toArray(new KomKeyObj[global.size()]));

                WobList woblist = curComponentInfo.getScopeObjects(1);
                // Scoping is marked as applied for the global keys only; the variants checked
                // below are not marked.
                woblist.setScopingApplied();
                may = rightsChecker.validateObjects(woblist, Validators.editComponent);
            }

            // Local keys are checked only if the global keys passed.
            if (may && local.size() > 0) {
                // A HashSet keeps variants reached from several local keys of one component once,
                // as far as KomKeyObj equality allows.
                Set<KomKeyObj> allCmpVariants = new HashSet<>();

                int count = local.size();

                for (int i = 0; i < count && may; i++) {
                    KomKeyObj[] tempKeys = rightsChecker.getDataProvider()
                            .getComponentVariants(new int[] {local.get(i).getKomkeyi() });

                    for (KomKeyObj key : tempKeys) {
                        allCmpVariants.add(key);
                    }
                }

                // Replaces the global keys set above on the same shared info.
                curComponentInfo.setItems(allCmpVariants.toArray(
                        new KomKeyObj[allCmpVariants.size()]));

                WobList documents = curComponentInfo.getScopeObjects(1);

                may = rightsChecker.validateObjects(documents,
                        Validators.editComponent);
            }
        } catch (Exception error) {
            // Any failure is logged and denies the toggle.
            Logger.APPLICATION.error(error);
            may = false;
        }

        return may;
    }
}
