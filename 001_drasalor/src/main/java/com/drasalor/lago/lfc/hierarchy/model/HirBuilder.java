/*
 * Turns flat node and item records into a forest of HirNode trees. nodes and items convert raw
 * records through the reflective create factories, and if a mapper was set beforehand, it
 * overrides each converted element's variant id. So mapNodes and mapItems must be called before
 * nodes and items to take effect. build attaches each item to the node with the same id and
 * variant, links each node to the parent with the same variant, and returns the nodes left without
 * a parent. The deprecated static methods do the same from typed lists, without mappers.
 */
package com.drasalor.lago.lfc.hierarchy.model;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A general builder for a Hierarchy. Also used for ComoIndex and Variants
 */
public class HirBuilder {

    /**
     * When set, these replace the variant id read from the record; they are applied during
     * conversion, not in build.
     */
    private Function<HirNode, Integer> nodeVarKeyMapper;
    private Function<HirItem, Integer> itemVarKeyMapper;

    public static HirBuilder create() {
        return new HirBuilder();
    }

    /**
     * Empty defaults let build run before nodes or items and return an empty list.
     */
    private List<HirNode> nodes = Collections.emptyList();
    private List<HirItem> items = Collections.emptyList();

    public HirBuilder mapNodes(Function<HirNode, Integer> nodeVarKeyMapper) {
        this.nodeVarKeyMapper = nodeVarKeyMapper;
        return this;
    }

    public HirBuilder mapItems(Function<HirItem, Integer> itemVarKeyMapper) {
        this.itemVarKeyMapper = itemVarKeyMapper;
        return this;
    }

    /**
     * Each call replaces the node list from any earlier call instead of appending to it.
     */
    public HirBuilder nodes(Collection<?> nodeDataList) {
        nodes = new ArrayList<>(nodeDataList.size());
        for (Object data : nodeDataList) {
            HirNode node = HirNode.create(data);
            if (nodeVarKeyMapper != null) {
                // The mapper sees the node as created, and its result is written to the
                // package-private variantId field.
                node.variantId = nodeVarKeyMapper.apply(node);
            }
            nodes.add(node);
        }
        return this;
    }

    public HirBuilder items(Collection<?> itemDataList) {
        items = new ArrayList<>(itemDataList.size());
        for (Object data : itemDataList) {
            HirItem item = HirItem.create(data);
            if (itemVarKeyMapper != null) {
                item.variantId =itemVarKeyMapper.apply(item);
            }
            items.add(item);
        }
        return this;
    }

    /**
     * Creates the items from psz data, combined with the matching pro data where available
     */
    public HirBuilder items(Collection<PszData> itemDataList, Map<ProKeyObj, ProData> elements) {
        items = new ArrayList<>(itemDataList.size());
        for (PszData pszData : itemDataList) {
            ProData element = elements.get(new ProKeyObj(pszData.getPszprokeyi(), pszData.getPszkavkeyi()));
            HirItem item;
            if (element != null) {
                item = HirItem.create(pszData, element);
            } else {
                item = HirItem.create(pszData);
            }
            if (itemVarKeyMapper != null) {
                item.variantId =itemVarKeyMapper.apply(item);
            }
            items.add(item);
        }
        return this;
    }

    /**
     * Example: node 5/variant 1 with parent 0 becomes a root; node 7/variant 1 with parent 5 goes
     * under node 5; node 8/variant 2 with parent 5 finds no key (5,2) and also becomes a root.
     * Items whose node is absent are dropped. If two nodes share a key, the map keeps the later
     * one, and it alone receives the items and children.
     */
    public List<HirNode> build() {
        Map<Key, HirNode> nodeMap = new HashMap<>();
        for (HirNode node : nodes) {
            Key key = new Key(node);
            nodeMap.put(key, node);
        }

        for (HirItem item : items) {
            Key key = new Key(item);
            handleNode(nodeMap, item, key);
        }

        List<HirNode> roots = new ArrayList<>();
        for(HirNode node : nodes) {

            HirNode parent = null;
            // Parent id 0 marks a top node, so no lookup is made.
            if (node.getParentId() != 0) {
                parent = nodeMap.get(new Key(node.getParentId(), node.getVariantId()));
            }

            if (parent != null) {
                parent.add(node);
            } else {
                roots.add(node);
            }
        }

        return roots;
    }

    private void handleNode(Map<Key, HirNode> nodeMap, HirItem item, Key key) {
        HirNode node = nodeMap.get(key);
        if (node != null) {
            node.getItems().add(item);
            // Sorting after every add keeps the items ordered by ordinal; the sort is stable, so
            // equal ordinals keep their insertion order.
            Collections.sort(node.getItems());
        }
    }

    /**
     * The key for mapping nodes and items
     */
    private static class Key {
        int id;
        int variantId;
        Key(int id, int variantId) {
            this.id = id;
            this.variantId = variantId;
        }
        Key(HirNode node) {
            this(node.getId(), node.getVariantId());
        }
        Key(HirItem item) {
            this(item.getNodeId(), item.getVariantId());
        }
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + id;
            result = prime * result + variantId;
            // Example: id 5 and variant 1 give 31 * (31 + 5) + 1 = 1117; overflow for large ids
            // only wraps.
            return result;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Key other = (Key) obj;
            if (id != other.id)
                return false;
            if (variantId != other.variantId)
                return false;
            return true;
        }

    }

    @Deprecated
    public static List<HirNode> buildShop(List<ShoData> nodes, List<PszData> items) {
        List<HirNode> nodeList = new ArrayList<>(nodes.size());
        for (ShoData shoData : nodes) {
            nodeList.add(new HirNode(shoData));
        }

        List<HirItem> itemList = new ArrayList<>(items.size());
        for (PszData pszData : items) {
            itemList.add(new HirItem(pszData));
        }
        return build(nodeList, itemList);
    }

    @Deprecated
    private static List<HirNode> build(List<HirNode> nodes, List<HirItem> items) {
        Map<Key, HirNode> nodeMap = new HashMap<>();
        for (HirNode node : nodes) {
            nodeMap.put(new Key(node), node);
        }
        
        for (HirItem item : items) {
            HirNode node = nodeMap.get(new Key(item));
            if (node != null) {
                node.getItems().add(item);
                Collections.sort(node.getItems());
            }
        }

        List<HirNode> roots = new ArrayList<>();
        for(HirNode node : nodes) {

            HirNode parent = null;
            if (node.getParentId() != 0) {
                parent = nodeMap.get(new Key(node.getParentId(), node.getVariantId()));
            }

            if (parent != null) {
                parent.add(node);
            } else {
                roots.add(node);
            }
        }

        return roots;
    }

    @Deprecated
    public static List<HirNode> buildHierarchy(List<HirData> nodes, List<OhzData> items) {
        List<HirNode> nodeList = new ArrayList<>(nodes.size());
        for (HirData hirData : nodes) {
            nodeList.add(new HirNode(hirData));
        }

        List<HirItem> itemList = new ArrayList<>(items.size());
        for (OhzData ohzData : items) {
            itemList.add(new HirItem(ohzData));
        }
        return build(nodeList, itemList);
    }

    @Deprecated
    public static List<HirNode> buildIndex(List<CwoData> nodes, List<CozData> items) {
        List<HirNode> nodeList = new ArrayList<>(nodes.size());
        for (CwoData cwoData : nodes) {
            nodeList.add(new HirNode(cwoData));
        }

        List<HirItem> itemList = new ArrayList<>(items.size());
        for (CozData cozData : items) {
            itemList.add(new HirItem(cozData));
        }
        return build(nodeList, itemList);
    }

}
