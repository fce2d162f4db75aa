/*
 * Converts a FieldScopeEnum to a localized scope label from EnumsResourcesResId. Null arguments
 * and unlisted scopes give an empty string.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

public final class FieldScopeEnum2Resource {

    private FieldScopeEnum2Resource() {
    }

    /**
     * A null locale or a null scope returns "" without creating a ResourceMgr. Otherwise each
     * listed scope reads its own resource text.
     */
    public static String getText(final Locale locale, final FieldScopeEnum componentType) {
        String result;
        if (locale != null && componentType != null) {
            final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            switch(componentType) {
            case SCOPE_CATALOG:
                result = resMgr.getText(EnumsResourcesResId.FieldScopeCatalog);
                break;
            case SCOPE_GLOBAL:
                result = resMgr.getText(EnumsResourcesResId.FieldScopeGlobal);
                break;
            case SCOPE_CLUSTER:
                result = resMgr.getText(EnumsResourcesResId.FieldScopeCluster);
                break;
            // SCOPE_CLUSTERSEASON and SCOPE_CLUSTER are separate keys. Combined scopes have their
            // own texts and are not built from two labels.
            case SCOPE_CLUSTERSEASON:
                result = resMgr.getText(EnumsResourcesResId.FieldScopeClusterSeason);
                break;
            case SCOPE_VARTYPE:
                result = resMgr.getText(EnumsResourcesResId.FieldScopeVarType);
                break;
            case SCOPE_VARIANT:
                result = resMgr.getText(EnumsResourcesResId.FieldScopeVariant);
                break;
            case SCOPE_SEASON:
                result = resMgr.getText(EnumsResourcesResId.FieldScopeSeason);
                break;   
            // The resource id name does not follow the enum name here: SCOPE_VARTYPESEASON reads
            // FieldScopeKvtSeason. A search by enum name will not find this key.
            case SCOPE_VARTYPESEASON:
                result = resMgr.getText(EnumsResourcesResId.FieldScopeKvtSeason);
                break;              
            // Any scope not listed above, including a newly added constant, yields "".
            default:
                result = "";
            }
        } else {
            result = "";
        }
        return result;
    }
}
