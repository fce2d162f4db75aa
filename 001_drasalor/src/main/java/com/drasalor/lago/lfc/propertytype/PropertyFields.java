/*
 * Holds the field definitions of a property, one slot per field id, with null marking an undefined
 * field. It also serves the non-null slots as a compact array, which is cached until setFields
 * replaces the slots. Only the constructor and setFields reset that cache.
 */
package com.drasalor.lago.lfc.propertytype;

import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.AflData;

import java.util.ArrayList;

public class PropertyFields implements IFields {
    
    private ILagoField[] fields = null;
    private ILagoField[] definedFields = null;

    public PropertyFields(){
        // Sized to the AflData field count, so a field id indexes its slot directly.
        fields = new ILagoField[AflData.numAflFields()];
        Clear();
    }
    
    private void Clear(){
        for(int i = 0; i < fields.length; i++){
            fields[i] = null;
        }
        definedFields = null;
    }

    @Override
    public ILagoField[] getFields(){
        return fields;
    }
    
    @Override
    public ILagoField[] getDefinedFields(){
        // Built on first request; e.g. slots [a, null, b] give [a, b].
        if (definedFields == null){                            
            
            ArrayList list = new ArrayList(fields.length);                
            for (int i = 0; i < fields.length; i++) {                      
                if (fields[i] != null){                            
                    list.add(fields[i]);                        
                }                   
            }
            definedFields = new ILagoField[list.size()];                
            list.toArray(definedFields);                
        }
        return definedFields;
    }

    @Override
    public void setFields(ILagoField[] fields){
        // A copy of the array is stored, so later writes into the caller's array do not change
        // these slots.
        this.fields = fields.clone();
        this.definedFields = null;
    }
    
    @Override
    public ILagoField getField(int fieldId){        
        // Returns null for an undefined field; an id outside the slot range throws
        // ArrayIndexOutOfBoundsException.
        return fields[fieldId];
    }
    
}
