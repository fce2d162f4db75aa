/*
 * Builds the sorted shop hierarchy for the export, including deleted shops and shop items, and
 * answers whether an element sits under a valid shop. init loads the element rows, maps each node
 * to a variant id, builds the tree with HirBuilder, then sorts the top level and each shop with
 * ShopComparator. isValid relies on the node validator taken at the end of init, so init must
 * finish before isValid, getNodes or size are used.
 */
package com.drasalor.lago.lfc.export.xml2.common.data;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.lfc.export.xml2.common.NodeValidator;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportUtils;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Shops info.
 */
public class Shops implements ICommonData
{
    private List<HirNode> nodes;
    private int size;
    private NodeValidator nodeValidator;

    public Shops()
    {
    }

    @Override
    public void init(final XmlExportCommon common) throws ComoException
    {
        // Element rows are passed to the builder as a map keyed by ProKeyObj; Collectors.toMap
        // throws IllegalStateException if two rows yield the same key.
        List<ProData> elements = common.getLoader().loadAll(common.getKeys().getElementKeys(true), ProData.class);

        nodes = HirBuilder.create().mapNodes(new com.drasalor.common.tools.collections.Function<HirNode, Integer>()
        {

            // Resolved once, when the mapping function object is created, and reused for every
            // node.
            VarInfo varInfo = common.get(VarInfo.class);

            @Override
            public Integer apply(HirNode node)
            {
                int variantId = node.getVariantId();
                ShoData shoData = (ShoData) node.getData();
                // Only master shops are translated: the node's variant id is taken as a catalog
                // variant type key, and if VarInfo has a catalog variant for that type, its
                // kavkeyi replaces the id; otherwise the id is kept.
                if (shoData.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value)
                {
                    KvtKeyObj kvtKey = new KvtKeyObj(variantId);
                    KavData kavData = varInfo.getCatalogVariant(kvtKey);
                    if (kavData != null)
                    {
                        variantId = kavData.getKavkeyi();
                    }
                }
                return variantId;
            }
        })
                .nodes(Lists.concat(common.getKeysWithShops().getShopNodes(),
                        common.getKeys().getDeletedObjects().get(ShoData.class)))
                .items(XmlExportUtils.filterDuplicates(Lists.concat(common.getKeysWithShops().getShopItems(),
                        new ArrayList(common.getKeys().getDeletedObjects().get(PszData.class))),
                        common.getLogger()),
                        elements.stream().collect(Collectors.toMap(ProData::createKeyObj, Function.identity())))
                .build();

        // Read from central configuration, defaulting to alphabetical order when the setting is
        // absent.
        boolean sortAlpha = common.getCentralConfig().getBooleanValue("LAGO", "Admin",
                "SortShopsAlphabetically", true);
        ShopComparator comparator = new ShopComparator(sortAlpha);
        Collections.sort(nodes, comparator);

        // Only the top-level list is sorted above; ordering inside each shop is delegated to
        // HirNode.sort with the same comparator.
        for (HirNode shop : nodes)
        {
            shop.sort(comparator);
        }

        this.size = nodes.size();

        this.nodeValidator = common.getNodeValidator();
    }

    public int size()
    {
        return this.size;
    }

    public List<HirNode> getNodes()
    {
        return nodes;
    }

    public boolean isValid(ProKeyObj elementKey)
    {
        boolean bValid = false;
        for (HirNode node : nodes)
        {
            bValid = isValid(node, elementKey);
            if (bValid)
            {
                break;
            }
        }
        return bValid;
    }

    /**
     * Matches an item on both prokeyi and prokavkeyi, in this node or recursively in a child. Each
     * level also runs nodeValidator on the way back, so the element is valid only if every node
     * from the shop down to the match passes. A node that matches directly but fails validation
     * returns false without searching its children.
     */
    private boolean isValid(HirNode node, ProKeyObj elementKey)
    {
        boolean bContains = false;
        for (HirItem item : node.getItems())
        {
            if (item.getObjectId() == elementKey.getProkeyi()
                    && item.getVariantId() == elementKey.getProkavkeyi())
            {
                bContains = true;
                break;
            }
        }
        boolean bValid = bContains;
        if (!bContains)
        {
            bValid = false;
            for (HirNode child : node.getChildren())
            {
                bValid = isValid(child, elementKey);
                if (bValid)
                {
                    break;
                }
            }
        }

        if (bValid)
        {
            bValid = nodeValidator.isValid(node);
        }

        return bValid;
    }

    /**
     * Orders shops with master-type shops last; among shops of equal type it uses the name or
     * number comparator chosen at construction, then shovarkeyi, then shokeyi to break ties.
     */
    private static class ShopComparator implements Comparator<HirNode>
    {
        private final Comparator<ShoData> shoComparator;

        ShopComparator(boolean sortAlpha)
        {
            if (sortAlpha)
            {
                shoComparator = new Comparator<ShoData>()
                {

                    @Override
                    public int compare(ShoData o1, ShoData o2)
                    {
                        return o1.getShobezc().compareTo(o2.getShobezc());
                    }
                };
            }
            else
            {
                shoComparator = new Comparator<ShoData>()
                {

                    @Override
                    public int compare(ShoData o1, ShoData o2)
                    {
                        return o1.getShonumi() - o2.getShonumi();
                    }
                };
            }

        }

        @Override
        public int compare(HirNode o1, HirNode o2)
        {
            ShoData s1 = (ShoData) o1.getData();
            ShoData s2 = (ShoData) o2.getData();
            if (s1.getShomtys() != s2.getShomtys())
            {
                // master shops are sorted after the others
                if (s1.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value)
                {
                    return 1;
                }
                return -1;
            }
            int c = shoComparator.compare(s1, s2);
            if (c == 0)
            {
                // Two shops with the same name and variant keys 2 and 5 give 2 - 5 = -3, so the
                // one with variant key 2 sorts first.
                c = s1.getShovarkeyi() - s2.getShovarkeyi();
                if (c == 0)
                {
                    c = s1.getShokeyi() - s2.getShokeyi();
                }
            }
            return c;
        }

    }
}
