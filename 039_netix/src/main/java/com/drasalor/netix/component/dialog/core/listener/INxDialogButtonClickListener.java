/*
 * A single-method callback, usable as a lambda, that receives each dialog button click event.
 */
package com.drasalor.netix.component.dialog.core.listener;

import com.drasalor.netix.component.dialog.core.event.NxDialogButtonClickEvent;

@FunctionalInterface
public interface INxDialogButtonClickListener {

	public void dialogButtonClicked(NxDialogButtonClickEvent event);
}
