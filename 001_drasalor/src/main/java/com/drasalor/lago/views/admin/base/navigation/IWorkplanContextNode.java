/*
 * Contract for tree nodes that can report their associated workplan key.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.AbpKeyObj;

public interface IWorkplanContextNode {

  public AbpKeyObj getWorkplanKey ();

}
