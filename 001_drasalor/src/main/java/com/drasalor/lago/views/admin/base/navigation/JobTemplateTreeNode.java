/*
 * Leaf node for a single job template, identified through the namespace id of the template's key
 * and labeled with its description. It serves both as a data-set node and as a status context, so
 * a status key can be derived from any selected template.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class JobTemplateTreeNode extends AdminTreeNode implements IDataSetNode, IStatusContextNode {

  private final AufData template;

  JobTemplateTreeNode (AufData template,
                       String parentId,
                       String viewId) {
    super(AdminNavigationNamespace.createNodeId(template.createKeyObj()),
          parentId,
          template.getAufbezc());

    this.template = template;

    setViewId(viewId);
  }

  @Override
  public AufKeyObj getRepresentedDataSet () {
    return template.createKeyObj();
  }

  /**
   * Builds a new status key from the template's stored status value on every call.
   */
  @Override
  public StaKeyObj getStatusKey() {
    return new StaKeyObj(template.getAufstakeys());
  }

}
