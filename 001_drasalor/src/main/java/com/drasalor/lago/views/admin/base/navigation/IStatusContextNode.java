/*
 * Contract for tree nodes that can report their associated status key.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.StaKeyObj;

public interface IStatusContextNode {

  public StaKeyObj getStatusKey ();

}
