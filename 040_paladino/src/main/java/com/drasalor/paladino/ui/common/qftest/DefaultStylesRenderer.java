package com.drasalor.paladino.ui.common.qftest;

import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.Component;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds CSS class and id strings of the form type_realKey_suffix from transfer objects.
 */
public class DefaultStylesRenderer {

    /** The Constant TEST_ID. */
    public static final String TEST_ID = "testId";
    /** Module separator. */
    public static final String TEST_ID_CLASS_SEPARATOR = "_";
    /**
     * Joins an icon key to its icon name within one suffix.
     */
    public static final String TEST_ID_CLASS_BINDER = "-";

    /**
     * The Class Grid.
     */
    public static class Grid {

        /** The Constant CSS_CLASS. */
        public static final String CSS_CLASS                    = "v-grid";
        /** The Constant CSS_CLASS_GRID_ITEM. */
        public static final String CSS_CLASS_GRID_ITEM          = "v-grid-item";
        /** The Constant CSS_CLASS_GRID_INHERITED_ITEM. */
        public static final String CSS_CLASS_GRID_INHERITED_ITEM= "v-grid-inherited-item";
        /** The Constant CSS_CLASS_GRID_CELL. */
        public static final String CSS_CLASS_GRID_CELL          = "grid-cell";
        /** The Constant CSS_CLASS_GRID_CELL_CONTENT. */
        public static final String CSS_CLASS_GRID_CELL_CONTENT  = "vaadin-grid-cell-content";
        /** The Constant CSS_CLASS_GRID_EMPTY_CELL_CONTENT. */
        public static final String CSS_CLASS_GRID_EMPTY_CELL_CONTENT = "vaadin-grid-empty-cell-content";
        /** The Constant CSS_CLASS_GRID_DUMMY_CELL_CONTENT. */
        public static final String CSS_CLASS_GRID_DUMMY_CELL    = "vaadin-grid-dummy-cell-content";

        /**
         * Instantiates a new grid.
         */
        private Grid() {
        }

        /**
         * Generates the styles of a grid item.
         *
         * @param item the item
         * @return the string
         */
        public static String generateStyles(final ITransferObject item){
            // For example, real key "42" gives "v-grid-item_42".
            return DefaultStylesRenderer.generateStyles(CSS_CLASS_GRID_ITEM, item);
        }
    }

    /**
     * The Class TreeGrid.
     */
    public static class TreeGrid {

        /** The Constant CSS_CLASS. */
        public static final String CSS_CLASS                    = "v-treegrid";

        /** The Constant CSS_CLASS_TREEGRID_TOGGLE_INDEX. */
        public static final int CSS_CLASS_TREEGRID_TOGGLE_INDEX = -999;

        /** The Constant CSS_CLASS_TREEGRID_TOGGLE. */
        public static final String CSS_CLASS_TREEGRID_TOGGLE    = "v-treegrid-toggle-column";

        /** The Constant CSS_CLASS_TREEGRID_NODE. */
        public static final String CSS_CLASS_TREEGRID_NODE      = "v-treegrid-node";

        /** The Constant CSS_CLASS_TREEGRID_ROOT_NODE. */
        public static final String CSS_CLASS_TREEGRID_ROOT_NODE = "v-treegrid-root-node";

        /** The Constant CSS_CLASS_TREE_GRID_CELL. */
        public static final String CSS_CLASS_TREE_GRID_CELL     = "treegrid-cell";

        /** The Constant CSS_CLASS_GRID_CELL_CONTENT_ROOT. */
        public static final String CSS_CLASS_GRID_CELL_CONTENT_ROOT  = "vaadin-grid-root-cell-content";

        /**
         * Instantiates a new tree grid.
         */
        private TreeGrid() {
        }

        /**
         * Generates the styles of a tree grid node; nodes without parent get
         * the root node class.
         *
         * @param item the item
         * @return the string
         */
        public static String generateStyles(final ITransferObject item) {
            // A blank or null parent id counts as root. Items that are not TreeNodes always get
            // the plain node class.
            if (item instanceof TreeNode && StringUtils.isBlank(((TreeNode) item).getParentId())) {
                return DefaultStylesRenderer.generateStyles(CSS_CLASS_TREEGRID_ROOT_NODE, item);
            }

            return DefaultStylesRenderer.generateStyles(CSS_CLASS_TREEGRID_NODE, item);
        }
    }

    /**
     * Generate styles obj.
     *
     * @param typeCSS the type CSS
     * @param item the item
     * @return the string
     */
    public static String generateStylesObj(final String typeCSS, final Object item) {
        // Items that are not transfer objects, including null, give an empty string.
        return item instanceof ITransferObject ? generateStyles(typeCSS, (ITransferObject) item) : "";
    }

    /**
     * Generate styles.
     *
     * @param typeCSS the type CSS
     * @param item the item
     * @return the string
     */
    public static String generateStyles(final String typeCSS, final ITransferObject item) {
        StringBuilder style = new StringBuilder();

        // A blank type is left out together with its separator, so the result then starts with the
        // real key.
        if (StringUtils.isNotBlank(typeCSS)) {
            style.append(typeCSS).append(TEST_ID_CLASS_SEPARATOR);
        }

        // The item must not be null, or this line throws NullPointerException.
        style.append(item.getRealKey());

        // Only the first matching case applies, in this order: deleted structured data, inherited
        // and assigned field, unassigned field, tree node icons.
        if (item instanceof StructuredDataTO && ((StructuredDataTO)item).isDeleted()) {
            style.append(TEST_ID_CLASS_SEPARATOR).append("italicText");
        }
        else
        	if (item instanceof FieldDefModel && (((FieldDefModel)item).isInherited() && !((FieldDefModel)item).isUnassigned())) {
                style.append(TEST_ID_CLASS_SEPARATOR).append(Grid.CSS_CLASS_GRID_INHERITED_ITEM);
            }
        	else
        		if (item instanceof FieldDefModel && ((FieldDefModel)item).isUnassigned()) {
                    style.append(TEST_ID_CLASS_SEPARATOR).append("defaultTextAlpha50Percent");
                }
        		else
        			if (item instanceof TreeNode && !((TreeNode) item).getIcons().isEmpty()) {
	            		for (Map.Entry<String, ModuleViewIcon> nodeItem : ((TreeNode) item).getIcons().entrySet()) {
	            			String id = nodeItem.getKey();
	            			
	            			if(nodeItem.getValue() != null) {
	            				id = id + TEST_ID_CLASS_BINDER + nodeItem.getValue().name();
	            			}
	            			
	            			style.append(TEST_ID_CLASS_SEPARATOR).append(id);
	                    }
	                }
        
        // Escaping keeps keys containing spaces as a single class token.
        return excapeSpace(style.toString());
    }

    /**
     * Replaces spaces with underscores and semicolons with commas.
     *
     * @param val the val
     * @return the string
     */
    public static String excapeSpace(String val){
        // Null gives "". For example, "a b;c" becomes "a_b,c". Other whitespace is left unchanged.
        return val != null ? val.replace(" ", TEST_ID_CLASS_SEPARATOR).replace(";", ",") : "";
    }

    /**
     * Gets the cell CSS name.
     *
     * @param isTreeStructure the is tree structure
     * @return the cell CSS name
     */
    public static String getCellCSSName(boolean isTreeStructure) {
        return isTreeStructure ? TreeGrid.CSS_CLASS_TREE_GRID_CELL : Grid.CSS_CLASS_GRID_CELL;
    }

    /**
     * Adds the generated styles as CSS class and, optionally, as id of the
     * component.
     *
     * @param component the component
     * @param typeCSS the type CSS
     * @param item the item
     * @param isSetId the is set id
     */
    public static void addQFStuff(final Component component, final String typeCSS, final ITransferObject item, boolean isSetId){
        // A null component does nothing, so the item is not read at all.
        if (component != null) {
            String style = generateStyles(typeCSS, item);

            if (StringUtils.isNotBlank(style)) {
                component.addClassName(style);

                if(isSetId) {
                    // The same string serves as class and id, so items with the same real key and
                    // type give equal ids.
                    component.setId(style);
                }
            }
        }
    }

	/**
	 * Instantiates a new default styles renderer.
	 */
	private DefaultStylesRenderer() {
	}

}
