/*
 * Expandable grouping node that collects prefetch jobs under one status. Its id joins a fixed
 * prefix with the status key value. Its label is the localized block text of the prefetch-jobs
 * view, identical for every status. The stored status key is returned unchanged as its status
 * context.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class PrefetchJobsOfStatusTreeNode extends AdminTreeNode implements IHasDataSetChildNodes, IStatusContextNode {

  private static final String NODE_PREFIX = "PrefetchJobsOfStatusTreeNode_";

  private final StaKeyObj statusKey;

  PrefetchJobsOfStatusTreeNode(StaKeyObj status,
                               String parentId,
                               Locale locale,
                               String viewId) {
    super(NODE_PREFIX + status.getStakeys(),
          parentId,
          ResourceMgr.getInstance(locale).getText(ConfigurableUiItem.VIEW_PREFETCH_JOBS.getBlockTextId()));

    statusKey = status;

    setMayHaveChildren(true);
    setViewId(viewId);
  }

  @Override
  public StaKeyObj getStatusKey() {
    return statusKey;
  }

  /**
   * Prefix match only, and rowKey must not be null.
   */
  public static boolean isPrefetchJobsOfStatusNodeId (final String rowKey) {
    return rowKey.startsWith(NODE_PREFIX);
  }

}
