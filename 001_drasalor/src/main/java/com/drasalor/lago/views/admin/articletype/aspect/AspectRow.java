/*
 * Represents one row of the article type aspect list and acts as both a hierarchical tree node and
 * a list panel item. A row holds an aspect, an optional property category and an optional parent
 * row id. Any row with a parent is flagged as indented, and only a top-level ARTICLE_PROPS row may
 * have children. The display text is the aspect's resource text, replaced by the category name on
 * category rows.
 */
package com.drasalor.lago.views.admin.articletype.aspect;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeAspect;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPanelItem;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.HashSet;
import java.util.Set;

public class AspectRow implements ITransferObject, IHierarchicalModel, IListPanelItem {

    private final int id;

    private final ArticleTypeAspect aspect;

    private final String categoryName;

    private final Integer categoryId;

    private final Integer parentId;

    /**
     * A mutable set that getFlags returns as is. Only the constructor adds to it, and the only
     * flag it adds is INDENTED.
     */
    private final Set<Flag> flags = new HashSet<>();

    private final ResourceMgr resourceMgr;

    public AspectRow(int id,
            ArticleTypeAspect aspect,
            String categoryName,
            Integer categoryId,
            Integer parentId,
            ResourceMgr resourceMgr) {
        this.id = id;
        this.aspect = aspect;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.parentId = parentId;
        this.resourceMgr = resourceMgr;

        if (parentId != null) {
            flags.add(Flag.INDENTED);
        }
    }

    public ArticleTypeAspect getAspect() {
        return aspect;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        // The name is the enum constant's name rather than localized text, and setName does
        // nothing, so it cannot be changed.
        return aspect.name();
    }

    @Override
    public void setName(String name) {
        // not relevant here
    }

    @Override
    public String getKey() {
        // The key and the real key are both the row id as a string. The parent key is null for
        // rows built with a null parentId, which is how AspectDataLoader builds its top-level
        // rows.
        return Integer.toString(id);
    }

    @Override
    public String getRealKey() {
        return getKey();
    }

    @Override
    public String getParentKey() {
        if (parentId != null) {
            return Integer.toString(parentId);
        }
        return null;
    }

    @Override
    public boolean mayHaveChildren() {
        // For example, an ARTICLE_PROPS row with a null category id may have children. The
        // all-categories row has category id -1 and category rows have their hierarchy key, so
        // neither of them can have children.
        return (aspect == ArticleTypeAspect.ARTICLE_PROPS) && (categoryId == null);
    }

    @Override
    public String getText() {
        String aspectName = resourceMgr.getText(aspect.getBlockTextId());
        if (aspect == ArticleTypeAspect.ARTICLE_PROPS) {
            // An ARTICLE_PROPS row whose category name is null or empty falls back to the aspect's
            // resource text.
            if (StringTools.isEmpty(categoryName)) {
                return aspectName;
            }
            return categoryName;
        }
        return aspectName;
    }

    @Override
    public Set<Flag> getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[name:" + getText() + ",RealKey:" + getRealKey() + ",ParentKey:" + getParentKey()
                + ",Flags:" + getFlags() + "]";
    }

}
