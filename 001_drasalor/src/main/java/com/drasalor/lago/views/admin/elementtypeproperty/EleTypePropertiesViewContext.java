/*
 * Holds the project type, element type and category keys that a properties view is opened for, in
 * public final fields with no null checks.
 */
package com.drasalor.lago.views.admin.elementtypeproperty;

import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public class EleTypePropertiesViewContext {


    public final KtyKeyObj projectTypeKey;
    public final EtyKeyObj elementTypeKey;
    public final HirKeyObj categoryKey;

    public EleTypePropertiesViewContext(KtyKeyObj projectTypeKey, EtyKeyObj elementTypeKey,
            HirKeyObj categoryKey) {
        super();
        this.projectTypeKey = projectTypeKey;
        this.elementTypeKey = elementTypeKey;
        this.categoryKey = categoryKey;
    }

}
