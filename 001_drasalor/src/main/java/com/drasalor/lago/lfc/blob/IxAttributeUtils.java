/*
 * Helpers that match lists of IxAttribute objects by their class id and class type pair; compare
 * uses find to look up each attribute of the second list in the first.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.List;

public class IxAttributeUtils {
    private  IxAttributeUtils(){
    }

    /**
     * Returns 0 if every entry of attribs2 has an equal entry in attribs1 with the same id and
     * type, and -1 at the first missing or unequal one. Extra entries in attribs1 are ignored, an
     * empty attribs2 gives 0, and no positive value is ever returned.
     */
    public static int compare(List<IxAttribute> attribs1, List<IxAttribute> attribs2){
        int equalFound = 0;
        for (int i = 0; equalFound == 0 && i < attribs2.size(); i++){
            final IxAttribute attribute2 = attribs2.get(i);
            final IxAttribute attribute1 = find(attribs1, attribute2.getClassId(), attribute2.getClassType());
            if (attribute1 != null){
                equalFound = !((Object) attribute1).equals(attribute2) ? -1 : 0;
            }else{
                equalFound = -1;
            }
        }
        return equalFound;
    }

    /**
     * Returns the first match in list order, or null when none matches.
     */
    public static IxAttribute find(List<IxAttribute> attribs, int classId, int classType){
        for (int nInx = 0; nInx < attribs.size(); nInx++){
            final IxAttribute attribute = attribs.get(nInx);
            if (attribute.getClassId() == classId && attribute.getClassType() == classType){
                return attribute;
            }
        }
        return null;
    }
}
