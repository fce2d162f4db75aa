/*
 * Tracks elements, keyed by ProKeyObj, for field rights checks, typed by element type keys.
 * setItems loads the element records for the keys and registers each one under its prokeyi and
 * element type. Along the way it records two flags and the set of element types, and that set
 * drives the user-level edit check in isReadOnly. Fields come from the element type within the
 * catalog type found for it, scope items from the data provider's variants for the scope, and
 * affected workflow objects from the workflow list provider.
 */
package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.internal.UserInfoAccessor;
import com.drasalor.lago.lfc.rights.model.Element;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListProvider;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ElementInfo extends AbstractItemInfo<ProKeyObj, Integer, EtyKeyObj> {

    private ProKeyObj[] prokeys;
    /**
     * Element types the user must be allowed to edit; existing elements with type 0 are kept out
     * of it.
     */
    private final Set<EtyKeyObj> types;
    private boolean containsPageElement = false;
    private boolean containsNewElements = false;

    public ElementInfo(IRightsCheckerDataProvider dataProvider, WobListProvider wobListProvider, boolean ignoreScoping) {
        super(ProKeyObj.class, dataProvider, wobListProvider, ignoreScoping);
        prokeys = new ProKeyObj[0];
        types = new HashSet<EtyKeyObj>();
    }

    /**
     * Sets the element keys to process.
     * 
     * @param prokeys element keys
     * @throws ComoException if an error occurs
     */
    public void setItems(ProKeyObj[] prokeys) throws ComoException {
        // Equal arrays leave the current items, types and flags untouched.
        if (!Arrays.equals(this.prokeys, prokeys)) {
            clear();
            types.clear();
            containsPageElement = false;
            containsNewElements = false;
            // Emptied before loading so that a failure midway makes the next identical call
            // rebuild.
            this.prokeys = new ProKeyObj[0];
            // The result is read by index alongside prokeys, so element i belongs to prokeys[i];
            // null entries are skipped and never registered.
            Element[] elements = dataProvider.getElements(prokeys);
            for (int i = 0; i < elements.length; i++) {
                Element element = elements[i];
                if (element != null) {
                    // A prokeyi of -1 marks an element that does not exist yet.
                    if (-1 == element.prokeyi) {
                        containsNewElements = true;
                    }
                    EtyKeyObj etykey = element.etykey;
                    // Only an existing element with etykeyi 0 counts as a page element. For
                    // example, prokeyi 12 with etykeyi 0 sets the flag, while prokeyi -1 with
                    // etykeyi 0 adds type 0 to types.
                    if (-1 != element.prokeyi && 0 == etykey.getEtykeyi()) {
                        containsPageElement = true;
                    }
                    else {
                        types.add(etykey);
                    }
                    // Registered whether or not it is a page element.
                    addItem(prokeys[i], prokeys[i].getProkeyi(), etykey);
                }
            }
            this.prokeys = prokeys;
        }
    }

    @Override
    protected ILagoField[] loadFields(EtyKeyObj etykey) {
        ILagoField[] fields = null;
        try {
            KtyKeyObj ktykey = getMasterDataAccessor().getCatalogType(etykey);
            ElementType type = null;
            // Without a catalog type, the element type stays null and the result is an empty
            // array; only a ComoException yields null.
            if (ktykey != null) {
                type = getMasterDataAccessor().getElementTypes(ktykey).getElementType(etykey);
            }
            fields = type != null ? type.getFields() : new ILagoField[0];
        }
        catch (ComoException e) {
            Logger.APPLICATION.error("ElementInfo.loadFields() failed", e);
        }
        return fields;
    }

    @Override
    protected ProKeyObj[] loadScopeItems(ProKeyObj itemKey, FieldScopeEnum scope) {
        // The variant scope is the item itself, with no lookup.
        if (scope == FieldScopeEnum.SCOPE_VARIANT) {
            return new ProKeyObj[] { itemKey };
        }
        ProKeyObj[] keys = null;
        try {
            ProKeyObj proKey = itemKey;
            KavKeyObj[] kavKeys = dataProvider.getElementScopeVariants(proKey, scope);
            keys = new ProKeyObj[kavKeys.length];
            for (int i = 0; i < kavKeys.length; i++) {
                // One key per returned variant, keeping the element's prokeyi and using that
                // variant's key.
                keys[i] = new ProKeyObj(proKey.getProkeyi(), kavKeys[i].getKavkeyi());
            }
        }
        catch (ComoException e) {
            // On failure the method returns null rather than an empty array.
            Logger.APPLICATION.error("ElementInfo.loadScopeItems() failed", e);
        }
        return keys;
    }

    @Override
    protected WobList loadAffectedWorkflowObjects(ProKeyObj[] itemKeys) {
        WobList documents = null;
        try {
            documents = wobListProvider.getProWobsPlus(itemKeys);
        }
        catch (ComoException e) {
            // The exception is logged and swallowed, and null is returned.
            Logger.APPLICATION.error("ElementInfo.loadDocuments() failed", e);
        }
        return documents;
    }

    /**
     * The type-level check wins: if the user may not edit any tracked element type, every field is
     * read-only whatever the field rights say.
     */
    public boolean isReadOnly(UserInfoAccessor userInfo, int fieldId) {
        if (isReadOnly(userInfo))
            return true;
        return super.isReadOnly(fieldId);
    }

    /**
     * Gets all etykeys associated with this ElementInfo and determines if
     * the current user can modify them.
     * 
     * @param userInfo user information
     * @return true, if any of the etykeys can not be modified by the user,
     *         otherwise false
     */
    public boolean isReadOnly(UserInfoAccessor userInfo) {
        // When types is empty (no items, or only page elements), the loop never runs and the
        // result is false.
        for (EtyKeyObj etykey : types) {
            if (!userInfo.mayEdit(etykey))
                return true;
        }
        return false;
    }

    public List<EtyKeyObj> getElementTypes() {
        // Returns a copy of the set, so changes to the list do not reach types; the order follows
        // HashSet iteration and is not fixed.
        return new ArrayList<EtyKeyObj>(types);
    }

    /**
     * Determines if this ElementInfo contains page elements.
     * 
     * @return true, if the keys associated with this ElementInfo include an
     *         existing element with the etykey '0', otherwise false
     */
    public boolean containsPageElement() {
        return containsPageElement;
    }

    /**
     * Determines if this ElementInfo contains new elements.
     * 
     * @return true, if the keys associated with this ElementInfo include an
     *         element with the prokeyi '-1', otherwise false
     */
    public boolean containsNewElements() {
        return containsNewElements;
    }
}
