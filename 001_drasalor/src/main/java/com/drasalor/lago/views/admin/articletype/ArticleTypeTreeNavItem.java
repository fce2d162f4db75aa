/*
 * Wraps one ArticleType as a node of a tree navigation view. The node's text is the type's name,
 * followed by its import name in parentheses when one is set. Its real key is the type's integer
 * key, and its parent key points at the parent type or is empty for a root. The static comparator
 * orders sibling nodes by a short value from the type data, and the accessor in this package sorts
 * both root and child lists with it.
 */
package com.drasalor.lago.views.admin.articletype;

import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavItem;
import com.drasalor.lago.model.datasets.AtyData;

import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ArticleTypeTreeNavItem implements ITreeNavItem {

    private final ArticleType articleType;

    /**
     * If either item is null the comparator reports equality (0), so sorting does not fail on null
     * entries but leaves their position to the sort's stable order.
     */
    private static final Comparator<ArticleTypeTreeNavItem> COMPARATOR = (o1, o2) -> {
        if ((o1 != null) && (o2 != null)) {
            return Short.compare(
                    o1.getArticleType().getArticleTypeData().getAtynums(),
                    o2.getArticleType().getArticleTypeData().getAtynums());
        }
        return 0;
    };

    public ArticleTypeTreeNavItem(ArticleType articleType) {
        this.articleType = articleType;
    }

    @Override
    public String getText() {
        AtyData atyData = articleType.getArticleTypeData();
        String name = atyData.getAtybezc();
        String importName = atyData.getAtyinac();
        // For example, name "Bolts" with import name "B-01" gives "Bolts (B-01)", while a null,
        // empty or whitespace-only import name gives just "Bolts".
        if (StringUtils.isBlank(importName)) {
            return name;
        } else {
            return name + " (" + importName + ")";
        }
    }

    @Override
    public boolean hasChildren() {
        List<ArticleType> childrenATs = articleType.getChildren();
        return !childrenATs.isEmpty();
    }

    @Override
    public String getRealKey() {
        return Integer.toString(articleType.getArticleTypeDataKey().getAtykeyi());
    }

    @Override
    public String getParentKey() {
        // A parent key of 0 or less counts as no parent and becomes an empty string, which is how
        // a root node is recognised here.
        return
        articleType.getArticleTypeData().getAtyatykeyi() > 0 ?
                Integer.toString(articleType.getArticleTypeData().getAtyatykeyi()) : "";
    }

    public ArticleType getArticleType() {
        return articleType;
    }

    public static Comparator<ArticleTypeTreeNavItem> getComparator() {
        return COMPARATOR;
    }

    @Override
    public String toString() {
        return AbstractStandardModuleView.getSimpleName(this)
                + " key:" + getRealKey()
                + " parentKey:" + getParentKey()
                + " text:" + getText();
    }

}
