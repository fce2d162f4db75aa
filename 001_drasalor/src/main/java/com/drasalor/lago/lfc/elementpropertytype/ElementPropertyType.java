/*
 * Wraps one element-owned property-type row as an ILagoField, together with the element types it
 * is assigned to. The constructor builds the key object from the passed row and then keeps a clone
 * of that row. Most field accessors read straight from the clone. equals and hashCode use only the
 * key object, so two instances built from rows with the same key compare equal even when other
 * columns differ.
 */
package com.drasalor.lago.lfc.elementpropertytype;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.List;

public class ElementPropertyType implements ILagoField {

    private final PtyKeyObj ptyKeyObj;
    private final PtyData ptyData;
    private final List<EtyKeyObj> assignedElementTypes;
    
    /**
     * Both arguments must be non-null; SafeGuard checks them before any field is set. The key is
     * taken from the caller's row before cloning. The element-type list is stored as passed, not
     * copied, and getAssignedElementTypes returns that same list.
     */
    public ElementPropertyType(PtyData ptyData, List<EtyKeyObj> assignedElementTypes) {
        SafeGuard.notNull(ptyData);
        SafeGuard.notNull(assignedElementTypes);
        
        this.ptyKeyObj = ptyData.createKeyObj();
        this.ptyData = ptyData.clone();
        this.assignedElementTypes = assignedElementTypes;
    }
    
    @Override
    public String getName() {
        return ptyData.getPtybezc();
    }

    @Override
    public FieldTypesEnum getType() {
        return FieldTypesEnum.getEnum(ptyData.getPtytyps());
    }

    @Override
    public int getMenuKey() {
        return ptyData.getPtymnukeys();
    }

    /**
     * No default menu item is kept for these fields, so this key is always 0.
     */
    @Override
    public int getDefaultMenuItemKey() {
        return 0;
    }

    @Override
    public int getFlags() {
        return ptyData.getPtyflgi();
    }

    @Override
    public short getLength() {
        return ptyData.getPtylens();
    }
    
    /**
     * These fields carry no pattern, so callers receive null here.
     */
    @Override
    public String getPattern() {
        return null;
    }

    @Override
    public int getKey() {
        return ptyData.getPtykeyi();
    }

    @Override
    public String getDBFieldName() {
        return PtyData.getPtyFieldName(5);
    }

    @Override
    public String getParseExp() {
        return ptyData.getPtyppdc();
    }

    /**
     * No script is attached to these fields, so callers always receive null.
     */
    @Override
    public CompiledScript getCompiledScript() {
        return null;
    }

    @Override
    public FieldScopeEnum getScope() {
        return FieldScopeEnum.getEnum(ptyData.getPtyscos());
    }

    public PtyKeyObj getPtyKeyObj() {
        return ptyKeyObj;
    }
    
    public PtyData getPtyData() {
        return ptyData;
    }
    
    public List<EtyKeyObj> getAssignedElementTypes() {
        return assignedElementTypes;
    }

    /**
     * The hash is 31 plus the key's hash, or 31 when the key is null. This matches equals, which
     * compares only the key.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((ptyKeyObj == null) ? 0 : ptyKeyObj.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        ElementPropertyType other = (ElementPropertyType) obj;
        if(ptyKeyObj == null) {
            if(other.ptyKeyObj != null)
                return false;
        } else if(!ptyKeyObj.equals(other.ptyKeyObj))
            return false;
        return true;
    }
}
