/*
 * Adapts TreeNode rows to the IBasicDataLoader and IStructuredSelectPropertyData row-accessor
 * interfaces. Text ids are resolved with a ResourceMgr fixed to the locale given at construction,
 * and that locale also drives the date format. Row keys are node ids and parent row keys are
 * parent ids.
 */
package com.drasalor.lago.views.tree;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.text.DateFormat;
import java.util.Locale;

public class TreeNodeRowAccessor<T extends TreeNode> implements IBasicDataLoader.IRowAccessor<T>,IStructuredSelectPropertyData.IRowDataAccessor<T> {

	private final ResourceMgr resMgr;

	public TreeNodeRowAccessor(Locale locale) {
		resMgr = ResourceMgr.getInstance(locale);
	}


	@Override
	public String getValue(String columnId, T treeNode) {
		// The column id is ignored: every column shows a non-empty display text first, else the
		// text resolved from the text id, else an empty string.
		if (!StringTools.isEmpty(treeNode.getDisplayText())) {
			return treeNode.getDisplayText();
		} else if (treeNode.getDisplayTextId() != null) {
			return resMgr.getText(treeNode.getDisplayTextId());
		} else {
			return "";
		}
	}


	@Override
	public String getText(String columnId, T rowData) {
		return getValue(columnId, rowData);
	}

	@Override
	public void setText(String columnId, T rowData, String text) {

	}

	@Override
	public boolean hasChildren(T rowData) {
		// Reads only the hasChildren flag, not the node's child list, and answers false for a null
		// row.
		return (rowData != null) ? rowData.isHasChildren() : false;
	}

	@Override
	public void setHasChildren(T rowData, boolean hasChildren) {
		if (rowData != null) {
			rowData.setHasChildren(hasChildren);
		}
	}

	@Override
	public DateFormat getDateFormat() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, resMgr.getLocale());
	}

	@Override
	public boolean mayHaveChildren(T rowObject) {
		return rowObject.isMayHaveChildren();
	}

	@Override
	public String getRowKey(T rowObject) {
		return rowObject.getId();
	}

	@Override
	public String getParentRowKey(T rowObject) {
		return rowObject.getParentId();
	}
}
