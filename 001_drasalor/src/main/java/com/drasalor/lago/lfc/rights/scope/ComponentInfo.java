/*
 * Loads a set of component keys into the base item cache and gives it component-specific loaders.
 * All components share one type key, so the fixed field table loads once and is cached. Scope
 * lookups return either the component itself or its variants, and workflow objects are fetched
 * with an option that limits them to placed components.
 */
package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.model.Component;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListProvider;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Arrays;

public class ComponentInfo extends AbstractItemInfo<KomKeyObj, Integer, Integer> {
    /**
     * Any non-null value works, since loadFields ignores it; being non-null keeps the base class
     * from answering every field with a default field.
     */
    private final static Integer dummytypekey = Integer.valueOf(42);
    /**
     * The base class stores fields by array position, not by their key. From position 7 onward the
     * position is one less than the key: field number 7 resolves to ComponentField(8), and numbers
     * from 37 upward fall back to a default field.
     */
    public static ComponentField[] componentFields = new ComponentField[]{
    	new ComponentField(0),
    	new ComponentField(1),
    	new ComponentField(2),
    	new ComponentField(3),
    	new ComponentField(4),
    	new ComponentField(5),
    	new ComponentField(6),
    	new ComponentField(8),
    	new ComponentField(9),
    	new ComponentField(10),
    	new ComponentField(11),
    	new ComponentField(12),
    	new ComponentField(13),
    	new ComponentField(14),
    	new ComponentField(15),
    	new ComponentField(16),
    	new ComponentField(17),
    	new ComponentField(18),
    	new ComponentField(19),
    	new ComponentField(20),
    	new ComponentField(21),
    	new ComponentField(22),
    	new ComponentField(23),
    	new ComponentField(24),
    	new ComponentField(25),
    	new ComponentField(26),
    	new ComponentField(27),
    	new ComponentField(28),
    	new ComponentField(29),
    	new ComponentField(30),
    	new ComponentField(31),
    	new ComponentField(32),
    	new ComponentField(33),
    	new ComponentField(34),
    	new ComponentField(35),
    	new ComponentField(36),
    	new ComponentField(37)
    };

    private boolean placedComponentsOnly;
    private KomKeyObj[] cmpKeys;

    public ComponentInfo(boolean placedComponentsOnly, IRightsCheckerDataProvider dataProvider, WobListProvider wobListProvider, boolean ignoreScoping) {
        super(KomKeyObj.class, dataProvider, wobListProvider, ignoreScoping);
        this.placedComponentsOnly = placedComponentsOnly;
        cmpKeys = new KomKeyObj[0];
    }

    public void setItems(KomKeyObj[] cmpKeys)  throws ComoException {
        // Arrays.equals compares contents, so passing an equal set of keys again keeps the cached
        // data.
        if (Arrays.equals(this.cmpKeys,cmpKeys))
            return;
        clear();
        // Reset before loading so that if getComponents throws, the next call is not skipped as a
        // repeat.
        this.cmpKeys = new KomKeyObj[0];
        Component[] components = dataProvider.getComponents(cmpKeys);
        // Results are index-aligned with the input keys; a key whose component comes back null is
        // left out.
        for (int i=0; i < components.length; i++) {
            Component component = components[i];
            if (component!=null) {
                super.addItem(cmpKeys[i], cmpKeys[i].getKomkeyi(), dummytypekey);
            }
        }
        this.cmpKeys = cmpKeys;
    }

    @Override
    protected ILagoField[] loadFields(Integer itemTypeKey) {
        return componentFields;
    }

    @Override
    protected KomKeyObj[] loadScopeItems(KomKeyObj itemKey, FieldScopeEnum scope) {
        if (scope == FieldScopeEnum.SCOPE_VARIANT) {
            // Variant scope is just the component itself; any other scope loads its variants by
            // component number.
            return new KomKeyObj[] { itemKey };
        }
        KomKeyObj[] keys = null;
        try {
            KomKeyObj proKey = itemKey;
            keys = dataProvider.getComponentVariants(new int[]{proKey.getKomkeyi()});
        } catch (ComoException e) {
            Logger.APPLICATION.error("ComponentInfo.loadScopeItems() failed",e);
        }
        // Null after a failure, which the base class caches as an empty scope.
        return keys;
    }

    @Override
    protected WobList loadAffectedWorkflowObjects(KomKeyObj[] itemKeys) {
        WobList woblist = null;
        try {
            // placedComponentsOnly is fixed at construction and passed on every load.
            woblist = wobListProvider.getWobsForComponents(itemKeys, placedComponentsOnly);
        } catch (ComoException e) {
            Logger.APPLICATION.error("ComponentInfo.loadDocuments() failed", e);
        }
        return woblist;
    }

    @Override
    public boolean isReadOnly(int fieldKey) {
        return super.isReadOnly(fieldKey);
    }

}
