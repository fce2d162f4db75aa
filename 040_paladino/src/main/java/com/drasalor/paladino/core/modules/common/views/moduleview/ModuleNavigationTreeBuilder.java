package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.lago.lfc.uiconfig.impl.LagoUiView;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.ListDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Responsible to create a ListDataLoader view of the tree-node list
 */
public class ModuleNavigationTreeBuilder {

    /**
     * This is the only column of the generated data info.
     */
    public static final String VIEW_NAME_COLUMN_ID = "viewName";

    private ModuleNavigationTreeBuilder() {
        // utility class
    }

    /**
     * Creates a valid IBasicDataLoader for a given node list.
     *
     * @param nodeList
     *            the tree nodes to compile to an IBasicDataLoader
     * @return the compiled IBasicDataLoader for the given nodes
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T extends TreeNode> IBasicDataLoader<T> forNodeList(Locale locale, List<T> nodeList) {
        // every node referenced as a parent is marked as having children
        Map<String, T> allNodes = new HashMap<>();
        // Every node is indexed before any parent is looked up, so a parent may appear after its
        // children. If ids repeat, the later node wins.
        for (T treeNode : nodeList) {
            allNodes.put(treeNode.getId(), treeNode);
        }
        for (T treeNode : nodeList) {
            // A null or empty parent id means a root node.
            if (treeNode.getParentId() != null && !treeNode.getParentId().isEmpty()) {
                // Expects every non-empty parent id to match a node in nodeList.
                T parentNode = allNodes.get(treeNode.getParentId());
                // Flags are only ever set to true here, so flags already true on input stay true.
                // Nodes are changed in place.
                parentNode.setMayHaveChildren(true);
                parentNode.setHasChildren(true);
            }
        }
        StructuredDataInfo metaInfo = createDataInfo();
        // Raw ListDataLoader, hence the suppressed warnings. An empty nodeList yields an empty
        // loader.
        return new ListDataLoader(metaInfo, new TreeNodeRowAccessor(locale), nodeList);
    }

    private static StructuredDataInfo createDataInfo() {
        StructuredDataInfo metaInfo = new StructuredDataInfo(Locale.getDefault(), new ArrayList<>(), true, false);
        metaInfo.addColumn(VIEW_NAME_COLUMN_ID, FieldTypeEnum.STRING, null);
        return metaInfo;
    }

    public interface ITemplateResolver {
        List<TreeNode> resolveTemplate(TreeNode parentToUn, LagoUiView config);
    }

}
