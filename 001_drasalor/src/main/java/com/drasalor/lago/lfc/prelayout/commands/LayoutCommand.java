package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.ILayoutModelListener;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Collection;
import java.util.List;

/**
 * A command that can be executed by the layout editor
 */
public interface LayoutCommand extends ILayoutModelListener {

    String getDescription(PrelayoutModel plModel);
    
    /**
     * Sets the group id
     * @param groupId The group id. Can be NULL
     */
    default void setGroupId(String groupId) {
        // No op
    }

    /**
     * The group id. This allows composite editing by grouping single commands.
     * @return the groupID or NULL
     */
    default String getGroupId() {
        return null;
    }

    /**
     * Expected failures are returned as an ERROR result, e.g. a missing document, rather than
     * thrown.
     */
    ExecutionResult execute(PrelayoutModel plModel) throws ComoException;
    
    void undo(PrelayoutModel plModel) throws ComoException;
    
    CommandPermissionResult mayPerform(PrelayoutModel plModel);

    boolean isSaveAutomatically(PrelayoutModel plModel);
    
    List<KavKeyObj> getAffectedVariants();

    /**
     * The commands in this package return the dokkeyi of the documents they work on.
     */
    Collection<Integer> getDocumentContexts();

}
