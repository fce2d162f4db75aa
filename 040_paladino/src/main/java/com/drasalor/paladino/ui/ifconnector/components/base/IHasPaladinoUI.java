/*
 * Contract for components that expose the PaladinoUI instance they hold.
 */
package com.drasalor.paladino.ui.ifconnector.components.base;

import com.drasalor.paladino.ui.PaladinoUI;

public interface IHasPaladinoUI {

	PaladinoUI getPaladinoUI();

}
