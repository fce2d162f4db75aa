/*
 * Leaf node for one prefetch job, labeled with its description text and identified through the
 * namespace id of its key. It serves as both a data-set node and a status context, deriving the
 * status key from a numeric field of the job data.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class PrefetchJobTreeNode extends AdminTreeNode implements IDataSetNode, IStatusContextNode {

  private final FpjData jobData;

  PrefetchJobTreeNode(FpjData jobData,
                      String parentId,
                      String viewId) {
    super(AdminNavigationNamespace.createNodeId(jobData.createKeyObj()),
          parentId,
          jobData.getFpjdstc());

    this.jobData = jobData;

    setViewId(viewId);
  }

  @Override
  public FpjKeyObj getRepresentedDataSet() {
    return jobData.createKeyObj();
  }

  @Override
  public StaKeyObj getStatusKey() {
    // The field is narrowed to short. Java keeps only its low 16 bits, so the value must lie
    // within the short range to keep the same number.
    return new StaKeyObj((short) jobData.getFpjobjkeyi());
  }

}
