/*
 * Provides localized names for ComponentTypeEnum values through a single static method, so no
 * instance or stored state is involved. Both the locale and the type are checked for null before
 * any lookup. A resource manager is then obtained for that locale and asked for the matching
 * EnumsResourcesResId text. Null input or an unlisted type yields an empty string.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

public final class ComponentTypeEnum2Resource {

    /**
     * The private constructor blocks instantiation, since the only member is static.
     */
    private ComponentTypeEnum2Resource() {
        // Not for instantiating from outside this class
    }

    
    /**
     * Gets the resource string of the given component type for the given locale.
     * 
     * @param locale, may be null
     * @param componentType, may be null
     * @return the resource, or an empty string if an argument is null
     */
    public static String getText(Locale locale, ComponentTypeEnum componentType) {
        
        String result;
        
        // Both checks come before the switch. A null componentType would otherwise throw at the
        // switch, and a null locale would reach ResourceMgr.getInstance.
        if (locale != null && componentType != null) {
            
            // The manager is fetched on each call because the locale is a parameter, not fixed
            // state.
            ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            
            switch (componentType) {
                // Each case reads one id. Some ids are spelled differently from the constant:
                // TYPE_LAO reads CmpTypeLayoutObject and TYPE_FTBOX reads CmpTypeFTBox.
                case TYPE_TEXT:  
                    result = resMgr.getText(EnumsResourcesResId.CmpTypeText);
                    break;
                case TYPE_FTBOX:
                    result = resMgr.getText(EnumsResourcesResId.CmpTypeFTBox);
                    break;
                case TYPE_LAO:
                    result = resMgr.getText(EnumsResourcesResId.CmpTypeLayoutObject);
                    break;
                case TYPE_INTERNET:
                    result = resMgr.getText(EnumsResourcesResId.CmpTypeInternet);
                    break; 
                case TYPE_TABLE: 
                    result = resMgr.getText(EnumsResourcesResId.CmpTypeTable);
                    break;
                case TYPE_TABLE_FORMAT:
                    result = resMgr.getText(EnumsResourcesResId.CmpTypeTableFormat);
                    break;
                case TYPE_ANY:
                    result = resMgr.getText(EnumsResourcesResId.CmpTypeAny);
                    break;
                case TYPE_PICT: 
                    result = resMgr.getText(EnumsResourcesResId.CmpTypePict);
                    break;          
                case TYPE_LOGO:
                    result = resMgr.getText(EnumsResourcesResId.CmpTypeLogo);
                    break;                        
                // Constants without a case get an empty string, the same as null input, so callers
                // cannot tell the two apart.
                default:
                    result = "";
                    break;
            }
            
        } else {
            
            // default
            result = "";
        }
        
        // The result is always assigned on every path above, so it is never left unset.
        return result;
    }
    
    
}
