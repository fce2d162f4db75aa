/*
 * Contract for components with a configuration dialog, set as a Supplier but read back as a
 * dialog.
 */
package com.drasalor.paladino.ui.ifconnector.components.base;

import com.drasalor.paladino.ui.common.dialogs.PaladinoDialog;

import java.util.function.Supplier;

public interface IHasConfig {

	PaladinoDialog getConfigurationDialog();

	void setConfigurationDialog(Supplier<PaladinoDialog> configurationDialog);

}
