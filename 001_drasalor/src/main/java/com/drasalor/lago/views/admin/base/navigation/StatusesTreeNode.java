/*
 * Groups a workplan's statuses in the admin tree; the workplan key is held on the node and can
 * also be parsed back out of the node id by the static method.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class StatusesTreeNode extends AdminTreeNode implements IWorkplanContextNode, IHasDataSetChildNodes {

    private static final String NODE_PREFIX = AdminNavigationNamespace.STATUSES.getValue();

    private final AbpKeyObj workplanKey;

    StatusesTreeNode(AbpKeyObj workplanKey, String id, Locale locale, String viewId) {
        // The id encodes the workplan key, which is what the static getWorkplanKey relies on to
        // recover it.
        super(AdminNavigationNamespace.createStatusesNodeId(workplanKey), id, ResourceMgr.getInstance(locale)
                .getText(AdminViewResId.Label_statuses));
        this.workplanKey = workplanKey;
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    public static boolean isStatusesNodeId(String nodeId) {
        // Prefix test on the statuses namespace; null gives false.
        return (nodeId != null) && nodeId.startsWith(NODE_PREFIX);
    }

    public static AbpKeyObj getWorkplanKey(String nodeId) {
        // Skips the prefix plus one character and parses the rest as an int: with prefix P and id
        // P_42 the key is 42. A non-numeric rest throws NumberFormatException; non-statuses ids
        // give null.
        return isStatusesNodeId(nodeId) ? new AbpKeyObj(Integer.parseInt(nodeId.substring(NODE_PREFIX.length() + 1))) : null;
    }

    @Override
    public AbpKeyObj getWorkplanKey() {
        // The stored key, set once in the constructor; unlike the static overload it needs no
        // parsing.
        return workplanKey;
    }
}
