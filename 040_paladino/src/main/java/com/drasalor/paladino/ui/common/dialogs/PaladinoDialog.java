/*
 * Base Vaadin dialog that gets the current PaladinoUI injected through PaladinoUI.autowireBean in
 * its constructor, so subclass constructors can already use paladinoUI; the field is transient and
 * is not serialized.
 */
package com.drasalor.paladino.ui.common.dialogs;

import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.vaadin.flow.component.dialog.Dialog;

import org.springframework.beans.factory.annotation.Autowired;

public class PaladinoDialog extends Dialog implements IHasPaladinoUI {
	private static final long serialVersionUID = 1L;
	@Autowired
	protected transient PaladinoUI paladinoUI;
	
	public PaladinoDialog() {
		PaladinoUI.autowireBean(this);
	}
	
	@Override
	public PaladinoUI getPaladinoUI() {
		return paladinoUI;
	}

}
