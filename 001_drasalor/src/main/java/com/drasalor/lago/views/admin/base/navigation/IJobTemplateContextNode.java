/*
 * Contract for nodes that can supply an associated status key.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.StaKeyObj;

public interface IJobTemplateContextNode {

  public StaKeyObj getStatusKey ();

}
