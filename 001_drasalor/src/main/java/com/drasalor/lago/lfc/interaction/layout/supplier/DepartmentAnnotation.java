/*
 * Holds one department's annotation text for one document, together with the department key, the
 * document key and a read-only flag. Each field is final and set once in the constructor.
 * getDepartmentAnnotation in IAssemblyDataSupplier returns this type.
 */
package com.drasalor.lago.lfc.interaction.layout.supplier;

import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;

public class DepartmentAnnotation {

    private final DepKeyObj depKey;
    private final DokKeyObj dokKey;
    private final String text;
    private final boolean isReadonly;

    public DepartmentAnnotation(DepKeyObj depKey, DokKeyObj dokKey, String text, boolean isReadonly) {
        this.depKey = depKey;
        this.dokKey = dokKey;
        this.text = text;
        this.isReadonly = isReadonly;
    }

    public DepKeyObj getDepKey() {
        return depKey;
    }

    public DokKeyObj getDokKey() {
        return dokKey;
    }

    public String getText() {
        return text;
    }

    public boolean isReadonly() {
        return isReadonly;
    }
}
