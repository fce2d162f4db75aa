/*
 * Builds a flat, sorted list of tree items for a script placeholder picker from the script
 * variables of the given enum tables. getPlaceholderItems flattens the variables of every table,
 * collectNodeList turns them into one group node per table plus one child item per variable, and
 * collectFinalList drops group nodes without children and sorts what remains by label. Items
 * compare by id and label only, so duplicates are filtered with list contains checks while the
 * list is built.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting.ScriptVariableEnum;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.resources.enums.VScriptDialogResId;
import com.drasalor.lago.views.admin.calculators.ScriptFields;
import com.drasalor.lago.views.tree.TreeNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class ScriptContentDataHelper {

    private ScriptContentDataHelper() {
    }

    /**
     * Tree item whose equality and hash use only id and display text, not the parent id, so two
     * variables with the same id and label under different tables count as one item and the later
     * one is dropped.
     */
    public static final class PlaceholderTreeItem extends TreeNode {

        /**
         * Takes the parent id first; for a top-level group node it is null.
         */
        public PlaceholderTreeItem(String parentId, String id, String label) {
            super(id, parentId, label);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
            result = prime * result + ((getDisplayText() == null) ? 0 : getDisplayText().hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            PlaceholderTreeItem other = (PlaceholderTreeItem) obj;
            if (getId() == null) {
                if (other.getId() != null) {
                    return false;
                }
            } else if (!getId().equals(other.getId())) {
                return false;
            }
            if (getDisplayText() == null) {
                if (other.getDisplayText() != null) {
                    return false;
                }
            } else if (!getDisplayText().equals(other.getDisplayText())) {
                return false;
            }
            return true;
        }

    }

    /**
     * Maps a table to the localized label of its group node; afl and art share the article label,
     * dok and dpg share the document label, and any table not listed falls back to the other
     * label.
     */
    private static String getParentNodeDisplayText(ResourceMgr resMgr, EnumTables enumTable) {
        final String text;
        switch (enumTable) {
            case afl:
            case art:
                text = resMgr.getText(VScriptDialogResId.Article_Node);
                break;
            case bld:
                text = resMgr.getText(VScriptDialogResId.Asset_Node);
                break;
            case clu:
                text = resMgr.getText(VScriptDialogResId.Cluster_Node);
                break;
            case dok:
            case dpg:
                text = resMgr.getText(VScriptDialogResId.Document_Node);
                break;
            case kat:
                text = resMgr.getText(VScriptDialogResId.Project_Node);
                break;
            case kav:
                text = resMgr.getText(VScriptDialogResId.ProjectVariant_Node);
                break;
            case pro:
                text = resMgr.getText(VScriptDialogResId.Element_Node);
                break;
            case prs:
                text = resMgr.getText(VScriptDialogResId.Price_Node);
                break;
            default:
                text = resMgr.getText(VScriptDialogResId.Other_Node);
                break;
        }
        return text;
    }

    /**
     * Group ids line up with the labels above: afl and art both give "art", dok and dpg give
     * "dok", the six listed tables use their own enum name, and the rest give "other". Since equal
     * id plus equal label makes equal items, afl and art end up sharing a single group node in the
     * list.
     */
    private static String getParentNodeId(EnumTables enumTable) {
        final String s;
        switch (enumTable) {
            case afl:
            case art:
                s = "art";
                break;
            case bld:
            case clu:
            case kat:
            case kav:
            case pro:
            case prs:
                s = enumTable.name();
                break;
            case dok:
            case dpg:
                s = "dok";
                break;
            default:
                s = "other";
                break;
        }
        return s;
    }

    /**
     * The result is ordered by display text only, so group nodes and variables are interleaved and
     * callers rebuild the hierarchy from the parent ids. With enableScriptFieldPresentation true,
     * child ids are raw variable names; otherwise they are the script presentation of each
     * variable.
     */
    public static List<PlaceholderTreeItem> getPlaceholderItems(Locale locale, boolean enableScriptFieldPresentation, EnumTables... enumTables) {
        // Tables are expanded in the order given; a table passed twice contributes its variables
        // twice, and the duplicates are filtered out in collectNodeList.
        ScriptVariableEnum[] values = Stream.of(enumTables).map(ScriptVariableEnum::getEnums).flatMap(Stream::of).toArray(ScriptVariableEnum[]::new);
        List<PlaceholderTreeItem> nodes = collectNodeList(values, locale, enableScriptFieldPresentation);
        return collectFinalList(nodes);
    }

    private static List<PlaceholderTreeItem> collectNodeList(ScriptVariableEnum[] values, Locale locale, boolean enableScriptFieldPresentation) {
        ResourceMgr resMgr = ResourceMgr.getInstance(locale);
        List<PlaceholderTreeItem> nodes = new ArrayList<>();
        // Holds one group node per table; afl and art get separate map entries but equal nodes, so
        // only the first of them reaches the list.
        Map<EnumTables, PlaceholderTreeItem> parentsMap = new EnumMap<>(EnumTables.class);
        for (ScriptVariableEnum value : values) {

            PlaceholderTreeItem parentNode = parentsMap.get(value.getEnumTable());
            String parentNodeId = getParentNodeId(value.getEnumTable());
            // The first variable seen for a table also yields that table's parent node; every
            // variable becomes its child.
            if (parentNode == null) {
                parentNode = newPlaceholderTreeItem(parentNodeId, null, value, resMgr, enableScriptFieldPresentation);
                parentsMap.put(value.getEnumTable(), parentNode);
                if (!nodes.contains(parentNode)) {
                    nodes.add(parentNode);
                }
            }
            PlaceholderTreeItem node = newPlaceholderTreeItem(parentNodeId, parentNode, value, resMgr, enableScriptFieldPresentation);

            // A null node means the variable has no id in the chosen presentation; it is skipped
            // while its group node stays, to be pruned later if left empty.
            if (node != null && !nodes.contains(node)) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * A null parentNode asks for the group node itself, built with a null parent id that later
     * marks it as top level. For a child, parentNode only acts as a flag: the child links to its
     * group through parentNodeId.
     */
    private static PlaceholderTreeItem newPlaceholderTreeItem(String parentNodeId, PlaceholderTreeItem parentNode, ScriptVariableEnum value, ResourceMgr resMgr, boolean enableScriptFieldPresentation) {
        if (parentNode == null) {
            return new PlaceholderTreeItem(null, parentNodeId, getParentNodeDisplayText(resMgr, value.getEnumTable()));
        } else {
            final String childNodeId = enableScriptFieldPresentation ? value.variablename : ScriptFields.getScriptPresentation(value);
            if (childNodeId != null) {
                String childLabel = value.getVariableDescription(resMgr.getLocale());
                return new PlaceholderTreeItem(parentNodeId, childNodeId, childLabel);
            } else {
                return null;
            }

        }
    }

    /**
     * Keeps every child, and a top-level node only if some item names its id as parent. Example:
     * if no variable of kat yields an id, the kat group has no children and is left out. The
     * returned list is unmodifiable because it comes from Stream.toList.
     */
    private static List<PlaceholderTreeItem> collectFinalList(List<PlaceholderTreeItem> nodes) {
        List<PlaceholderTreeItem> finalList = new ArrayList<>();
        for (PlaceholderTreeItem item : nodes) {
            boolean mayAdd = false;
            if (StringUtils.isBlank(item.getParentId())) {
                mayAdd = nodes.stream().anyMatch(tmp -> item.getId().equals(tmp.getParentId()));
            } else {
                mayAdd = true;
            }
            if (mayAdd) {
                finalList.add(item);
            }
        }
        return finalList.stream().sorted(Comparator.comparing(PlaceholderTreeItem::getDisplayText)).toList();
    }
}
