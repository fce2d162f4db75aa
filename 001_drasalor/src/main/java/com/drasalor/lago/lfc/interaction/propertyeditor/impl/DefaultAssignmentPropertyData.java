package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringListProperty;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Default implementation of the {@link IAssignmentPropertyData} interface that uses the embedded
 * {@link DefaultTablePropertyData} and the {@link AssignmentDataListener}.
 * 
 */
public class DefaultAssignmentPropertyData<T> extends DefaultTablePropertyData<T> implements IAssignmentPropertyData<T> {

    private final StringListProperty assignedRows;
    private final IPropertyChangeListener listener;

    /**
     * Constructor.
     * 
     * @param id The id of the property data.
     * @param metaInfo The {@link StructuredDataInfoTO} defining the columns of the table.
     * @param textForEmptyDisplay The text to be displayed if the complete table is empty.
     * @param rowDataAccessor The {@link IStructuredSelectPropertyData.IRowDataAccessor} used for accessing data within the table.
     * @param contentColumnId The column to place the AssignmentDialog buttons in.
     */
    public DefaultAssignmentPropertyData(IPropertyId id, StructuredDataInfoTO metaInfo, String textForEmptyDisplay,
            IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor, String contentColumnId) {
        super(id, rowDataAccessor, metaInfo, textForEmptyDisplay, false);
        setControlType(ControlType.ASSIGNMENT_TREE);
        assignedRows = new StringListProperty(Property.assignedRows.name(), this);
        // Starts as an empty list, so getAssignedRows has something to copy before setAssignedRows
        // is first called.
        assignedRows.setValue(new ArrayList<String>());

        // Kept in a field so it can be detached in setAssignedRows and invoked directly in
        // processClick.
        listener = AssignmentDataListener.forAssignmentPropertyDataImpl(this, rowDataAccessor, contentColumnId);
        addPropertyChangeListener(listener);
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData#processClick(java.lang.String)
     */
    @Override
    public void processClick(String itemId) {

        // remove all assigned rows on open assignment dialog and create a new list out of the selected ones.
        String[] itemIdentifiers = StringUtils.split(itemId, ";");
        // StringUtils.split drops empty tokens, so "a;;b" yields [a, b].
        setValue(Arrays.asList(itemIdentifiers), true);
        listener.propertyChanged(new PEPropertyChangeEvent(this, true));
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData#setAssignedRows(java.util.Set)
     */
    @Override
    public void setAssignedRows(Set<String> rowKeys) {
        assignedRows.setValue(new ArrayList<String>(rowKeys));
        // The listener is detached while the value is written, so this write does not re-run the
        // marking logic. It is attached again right after.
        removePropertyChangeListener(listener);
        setValue(assignedRows.getValue());
        addPropertyChangeListener(listener);
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData#getAssignedRows()
     */
    @Override
    public Set<String> getAssignedRows() {
        // The LinkedHashSet drops duplicates but keeps first-occurrence order: [a, b, a] gives {a,
        // b}. Duplicates are logged, not rejected.
        ArrayList<String> value = new ArrayList<String>(assignedRows.getValue());
        LinkedHashSet<String> assignedRows = new LinkedHashSet<String>(value);
        if (value.size() != assignedRows.size()) {
            boolean removed = value.removeAll(assignedRows);
            String context = AbstractStandardModuleView.getSimpleName(this) + " has dupplicates: " + removed;
            Logger.APPLICATION.error(context);
        }
        return assignedRows;
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyData#isChanged()
     */
    @Override
    public boolean isChanged() {
        if (isCurrentlyDontCare()) {
            return false;
        }
        if (initialValue == NOT_INITIALIZED) {
            return false;
        }

        //ensure that flag will be set when leaving the don't care state
        if (initialValue == INITIALIZED_WITH_DONT_CARE && !isCurrentlyDontCare()) {
            return true;
        }

        // getAssignedRows always returns a new set, so actValue is never null here.
        Object actValue = getAssignedRows();
        boolean isInitialValueNull = initialValue == null;
        boolean isActValueNull = actValue == null;

        if (isInitialValueNull != isActValueNull) {
            return true;
        }

        //ensure that flag will be set when changing collection entries
        if (initialValue instanceof Collection) {
            // Collections are compared by their string form. A List and a Set with the same
            // elements in the same order count as unchanged, while the same elements in another
            // order count as changed.
            return !initialValue.toString().equals(actValue.toString());
        }
        return !initialValue.equals(actValue);
    }

}
