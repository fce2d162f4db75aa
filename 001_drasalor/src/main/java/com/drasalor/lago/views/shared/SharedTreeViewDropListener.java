/*
 * Handles a drop in the shared tree by looking up the target and source drag data in the
 * DragNDropManager singleton by their UUIDs. Only a drop placed ON_TOP of a target whose OBJECT
 * value is a TreeNode goes further. The source must be either a LIST whose value is a List, or a
 * single OBJECT. Both shapes are brought into one List so that they can be handled the same way.
 */
package com.drasalor.lago.views.shared;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SharedTreeViewDropListener implements IIFDropListener {

    public SharedTreeViewDropListener (CMDataSourceAwareCursorFactory cursorFactory,
            AbstractNavigationHelper navigationHelper) {
    }

    @Override
    public void handleDrop (UUID target, UUID source) {
        // Either lookup may return null; the checks below guard both.
        DragNDropItem targetData = DragNDropManager.getInstance()
                .getDragNDropData(target);
        DragNDropItem sourceData = DragNDropManager.getInstance()
                .getDragNDropData(source);
        // Any drop location other than ON_TOP ends handling here. A null target passes this check
        // but is skipped by the next one.
        if (targetData != null
                && !DropLocation.ON_TOP.equals(targetData.getDropLocation())) {
            return;
        }
        if (targetData != null) {
            if (sourceData != null
                    && targetData.getValueType() == PropertyValueTypeEnum.OBJECT
                    && targetData.getValue() instanceof TreeNode) {
                // LIST sources qualify only when the value really is a List. OBJECT sources
                // qualify whatever their value is.
                if ((sourceData.getValueType() == PropertyValueTypeEnum.LIST
                        && sourceData.getValue() instanceof List)
                        || sourceData.getValueType() == PropertyValueTypeEnum.OBJECT) {
                    List dropDatas = null;
                    if (sourceData.getValueType() == PropertyValueTypeEnum.LIST) {
                        dropDatas = (List) sourceData.getValue();
                    } else {
                        // A single OBJECT source is wrapped in a one-element list, so both source
                        // shapes give a List.
                        dropDatas = new ArrayList<>();
                        dropDatas.add(sourceData.getValue());
                    }
                }
            }
        }
    }

}
