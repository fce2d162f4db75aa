/*
 * Always grants access: both arguments are ignored, so even a null context or null rights yield
 * true.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class ExportPDFDocStdLayoutVarValidator implements IAccessValidator {

	public boolean mayAccess(Rights userRights, StatusContext context) {
		return true;
	}

	public String toString() {
		return this.getClass().getName();
	}

}
