/*
 * Expandable grouping node that collects job templates under one status. Its id is a fixed prefix
 * plus the status key value. The localized label is the same for all statuses, so only the id and
 * the stored status key tell instances apart.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.resources.enums.WorkflowAdminResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class JobTemplatesOfStatusTreeNode extends AdminTreeNode implements IHasDataSetChildNodes, IStatusContextNode {

  private static final String NODE_PREFIX = "JobTemplatesOfStatusTreeNode_";

  private final StaKeyObj statusKey;

  JobTemplatesOfStatusTreeNode(StaKeyObj status,
                               String parentId,
                               Locale locale,
                               String viewId) {
    super(NODE_PREFIX + status.getStakeys(),
          parentId,
          ResourceMgr.getInstance(locale).getText(WorkflowAdminResId.JobTemplates));

    statusKey = status;

    setMayHaveChildren(true);
    setViewId(viewId);
  }

  @Override
  public StaKeyObj getStatusKey() {
    return statusKey;
  }

  /**
   * Matches by prefix only and calls startsWith directly, so rowKey must be non-null.
   */
  public static boolean isJobTemplatesOfStatusNodeId (final String rowKey) {
      return rowKey.startsWith(NODE_PREFIX);
  }

}
