/*
 * Groups a workplan's timeplans in the admin tree; the id carries the workplan key, which the
 * static method can parse back out, while the instance method returns the stored key.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.Locale;

public class TimeplansTreeNode extends AdminTreeNode implements IWorkplanContextNode, IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "Timeplans_Node_";

    private final AbpKeyObj workplanKey;

    TimeplansTreeNode(AbpKeyObj workplanKey, String id, Locale locale, String viewId) {
        // Id is built from the prefix and the workplan key's decimal text, so each workplan gets
        // its own timeplans node.
        super(IConfigurationModel.createId(NODE_PREFIX, Integer.toString(workplanKey.getAbpkeyi())), id, ResourceMgr.getInstance(locale)
                .getText(AdminViewResId.Label_timeplans));
        this.workplanKey = workplanKey;
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    public static boolean isTimeplansNodeId(String nodeId) {
        // Prefix test; null gives false, and anything after the prefix is accepted here.
        return (nodeId != null) && nodeId.startsWith(NODE_PREFIX);
    }

    public static AbpKeyObj getWorkplanKey(String nodeId) {
        // Skips the prefix and exactly one more character before parsing an int: for prefix P and
        // id P_7 the result is key 7. The parse therefore assumes createId adds one separator
        // character; other text throws NumberFormatException, and ids without the prefix give
        // null.
        return isTimeplansNodeId(nodeId) ? new AbpKeyObj(Integer.parseInt(nodeId.substring(NODE_PREFIX.length() + 1))) : null;
    }

    @Override
    public AbpKeyObj getWorkplanKey() {
        return workplanKey;
    }
}
