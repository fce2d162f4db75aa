/*
 * Converts row transfer objects into flat TreeNode lists and links those nodes into a Vaadin
 * TreeData hierarchy. Nodes are linked only by matching each node's parent id against other nodes'
 * ids, and a node with no matching parent becomes a root. The createTreeNodeList variants produce
 * unlinked nodes, and buildTreeData sets parent and child references on every node before handing
 * the roots to TreeData.
 */
package com.drasalor.paladino.ui.common.utils;

import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.data.provider.hierarchy.TreeData;
import com.vaadin.flow.function.ValueProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class TreeDataBuilder {

    /**
     * Null input gives an empty TreeData; the nodes passed in are modified in place, since their
     * parent, children and mayHaveChildren fields are overwritten.
     */
    public static TreeData<TreeNode> buildTreeData(final List<? extends TreeNode> extTreeNodes) {
        final TreeData<TreeNode> treeData = new TreeData<TreeNode>();
        if (extTreeNodes != null) {
            final List<TreeNode> treeNodes = asTreeNodeList(extTreeNodes).stream()
                    .filter(o -> o != null)
                    .collect(Collectors.toList());
            // Each node scans the whole list twice, so the work grows with the square of the node
            // count. Example: A(id 1, no parent), B(id 2, parent 1), C(id 3, parent 9) gives A the
            // child B, while C finds no node 9 and stays a root.
            treeNodes.stream().forEach(treeNode -> {
                final Optional<TreeNode> parent = getParent(treeNode, treeNodes);
                treeNode.setParent(parent.isPresent() ? parent.get() : null);
                treeNode.setChildren(getChildren(treeNode, treeNodes));
            });
            // serializable child item provider
            final ValueProvider valueProvider = (ValueProvider<TreeNode, Collection<TreeNode>> & Serializable)
                    ((item) -> item.getChildren());
            // Only roots are added directly; TreeData reaches every deeper level by calling the
            // provider on each added item.
            treeData.addItems(getRootTreeItems(treeNodes), valueProvider);
        }
        return treeData;
    }

    /**
     * Copies into a new list, dropping null entries, so the result may be shorter than the input.
     */
    protected static List<TreeNode> asTreeNodeList(final List<? extends TreeNode> extTreeNodes) {
        if (extTreeNodes != null) {
            final List<TreeNode> treeNodes = new ArrayList<TreeNode>();
            extTreeNodes.stream()
                    .filter(o -> o != null)
                    .forEach(o -> treeNodes.add(o));
            return treeNodes;
        } else {
            return Collections.emptyList();
        }
    }

    protected static List<TreeNode> getRootTreeItems(final List<TreeNode> treeNodes) {
        if (treeNodes != null) {
            final List<TreeNode> rootItems = treeNodes.stream()
                    .filter(treeNode -> {
                        // A side effect inside the filter: every node in the list, not only the
                        // roots, gets mayHaveChildren set to true.
                        treeNode.setMayHaveChildren(true);
                        return treeNode.getParent() == null;
                    })
                    .collect(Collectors.toList());


            return rootItems;
        } else {
            return Collections.emptyList();
        }
    }

    protected static List<TreeNode> getChildren(final TreeNode treeNode, final List<TreeNode> treeNodes) {
        if (treeNode != null && treeNodes != null) {
            // A node whose parent id is null is never listed as anyone's child; order follows the
            // input list.
            return treeNodes.stream()
                    .filter(ti -> (ti.getParentId() != null && ti.getParentId().equals(treeNode.getId())))
                    .collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    protected static Optional<TreeNode> getParent(final TreeNode treeNode, final List<TreeNode> treeNodes) {
        if (treeNode != null && treeNodes != null) {
            // A null or empty parent id means a root; otherwise the first node whose id equals the
            // parent id is chosen, so on duplicate ids the earlier one wins.
            return (treeNode.getParentId() == null || treeNode.getParentId().isEmpty()) ? Optional.empty()
                    : treeNodes.stream()
                    .filter(ti -> ti.getId().equals(treeNode.getParentId()))
                    .findFirst();
        } else {
            return Optional.empty();
        }

    }

    public static List<TreeNode> createTreeNodeList(final String propertyId, final String[] columnNames, final List<?> structuredRowData) {
        Objects.requireNonNull(propertyId);
        Objects.requireNonNull(columnNames);
        Objects.requireNonNull(structuredRowData);
        // Input order is kept, and rows of any type other than the two handled transfer objects
        // are dropped.
        return structuredRowData == null ? Collections.emptyList()
                : structuredRowData.stream()
                .map(rowObj -> asOptionalTreeNode(rowObj, propertyId, columnNames))
                .filter(optional -> optional.isPresent())
                .map(optional -> optional.get())
                .collect(Collectors.toList());
    }

    protected static Optional<TreeNode> asOptionalTreeNode(final Object structuredRowObj, final String propertyId, final String... columnNames) {
        if (structuredRowObj instanceof VariantChooserRowTO) {
            final VariantChooserRowTO row = (VariantChooserRowTO) structuredRowObj;
            TreeNode treeNode = new TreeNode(row.getRowKey(), row.getParentRowKey(), row.getName());
            treeNode.setPropertyId(propertyId);
            treeNode.setMayHaveChildren(row.isMayHaveChildren());
            treeNode.setIconId(row.getIconId());
            treeNode.setDisbandable(row.isDisbandable());
            return Optional.of(treeNode);
        } else if (structuredRowObj instanceof StructuredDataTO) {
            final StructuredDataTO row = (StructuredDataTO) structuredRowObj;
            // The first column's value becomes the node's display text, so the column data must
            // hold at least one element; the full row is also kept as column values.
            final TreeNode treeNode = new TreeNode(row.getKey(), row.getParentKey(), row.getColumnData()[0], row.getColumnImages());
            treeNode.setTreeNodeColumnNames(columnNames);
            treeNode.setTreeNodeColumnValues(row.getColumnData());
            treeNode.setPropertyId(propertyId);
            return Optional.of(treeNode);
        }

        return Optional.empty();
    }

    public static List<TreeNode> createTreeNodeList(final ITablePropertyData<?> tablePropertyData) {
        final List<TreeNode> nodeList = new ArrayList<>();
        if (tablePropertyData != null) {
            final List<?> rowData = tablePropertyData.getRowData();

            for (final Object obj : rowData) {
                // Rows that are not VariantChooserRowTO objects are skipped without error; the
                // nodes produced here get no property id.
                if (obj.getClass().isAssignableFrom(VariantChooserRowTO.class)) {
                    VariantChooserRowTO row = (VariantChooserRowTO) obj;
                    TreeNode treeNode = new TreeNode(row.getRowKey(), row.getParentRowKey(), row.getName());
                    treeNode.setMayHaveChildren(row.isMayHaveChildren());
                    treeNode.setIconId(row.getIconId());
                    treeNode.setPlanningStateIconId(row.getPlanningStateIconId());
                    treeNode.setPartlyEditableChilds(row.isPartlyEditableChilds());
                    treeNode.setPartlyVisibleChilds(row.isPartlyVisibleChilds());
                    treeNode.setPhysicalAvailable(row.isPhysicalAvailable());
                    // Only state value 1 counts as visible, and below only 1 counts as editable;
                    // every other value maps to false.
                    treeNode.setVisible(row.getVisibilityState() == 1);
                    treeNode.setEditable(row.getEditState() == 1);
                    treeNode.setDisbandable(row.isDisbandable());
                    treeNode.setModifiable(row.isModifiable());
                    // A disbandable node gets only the disband icon. Otherwise it gets one
                    // visibility and one edit icon, and a partly state takes precedence over the
                    // plain on or off flag.
                    if (treeNode.isDisbandable()) {
                        treeNode.addIcon("disbandVariants", ModuleViewIcon.VARIANT_DISBAND_OFF);
                    } else {
                        if (treeNode.isPartlyVisibleChildren()) {
                            treeNode.addIcon("visibilityState", ModuleViewIcon.EYE_PARTLY_ON);
                        } else if (treeNode.isVisible()) {
                            treeNode.addIcon("visibilityState", ModuleViewIcon.EYE_ON);
                        } else {
                            treeNode.addIcon("visibilityState", ModuleViewIcon.EYE_OFF);
                        }
                        if (treeNode.isPartlyEditableChildren()) {
                            treeNode.addIcon("editState", ModuleViewIcon.EDIT_PARTLY_ON);
                        } else if (treeNode.isEditable()) {
                            treeNode.addIcon("editState", ModuleViewIcon.EDIT_ON);
                        } else {
                            treeNode.addIcon("editState", ModuleViewIcon.EDIT_OFF);
                        }
                    }

                    nodeList.add(treeNode);
                }
            }

        }

        return nodeList;
    }

}
