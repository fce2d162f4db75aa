/*
 * Builds the property editor model for creating or editing one task chain, made of a name field
 * and a sortable assignment list of transfer tasks. The constructor fills both groups from the
 * HirData it is given and from the edit data provider. Unassigned tasks become the list's options
 * and assigned tasks its current value. saveChanges reads the edited values back, chooses between
 * update and create by the chain key, and hands persistence to the provider. Each task label
 * combines the configuration name, the task id, the weekdays decoded from a bit mask and the time
 * window.
 */
package com.drasalor.lago.views.admin.taskchains;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.resources.enums.TaskChainsViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

public class TaskChainEditModel extends AdminEditModel
{
    private final IEditTaskChainDataProvider editDataProvider;

    
    /**
     * Replaced only after a successful create, so a later save of the same model takes the update
     * path for the new chain.
     */
    private HirData hirData;

    private IPropertyData<String> name;
    private IListPropertyData<TaskData> tasks;
    
    /**
     * Wraps one transfer task for the list control. toString supplies the label, and equality uses
     * only the key and the owning model, so two entries with key 5 in one model are equal even if
     * their names differ.
     */
    private final class TaskData
    {
        private final int key;
        private final String name;
        
        public TaskData(final int key, final String name)
        {
            super();
            this.key = key;
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name;
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // Mixing in the enclosing model's hash keeps hashCode consistent with equals, which
            // also compares the enclosing instance.
            result = prime * result + getEnclosingInstance().hashCode();
            result = prime * result + Objects.hash(key);
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            TaskData other = (TaskData)obj;
            if (!getEnclosingInstance().equals(other.getEnclosingInstance()))
                return false;
            if (key != other.key)
                return false;
            return true;
        }

        private TaskChainEditModel getEnclosingInstance()
        {
            return TaskChainEditModel.this;
        }
    }

    
    public TaskChainEditModel(HirData taskChainData, IEditTaskChainDataProvider editSupplierDataProvider, Locale locale)
    {
        super(locale);

        hirData = taskChainData;
        editDataProvider = editSupplierDataProvider;
        try
        {
            // Both groups are built before the length validators are attached for all
            // TaskChainsField values; a ComoException is logged and rethrown unchecked, so no
            // half-built model is returned.
            createBasicGroup();
            createTasksGroup();
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
        createAndAttachFieldLengthValidators(Arrays.asList(TaskChainsField.values()));
    }

    private void createBasicGroup() throws ComoException
    {
        IConfigurableUiItem item = TaskChainsViewConfigItem.BRIDGE_GROUP_TASK_CHAINS_BRIDGE_BASIC_FIELDS;
        PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
        addPropertiesGroup(group);

        // The name field starts with the chain's current Hirbezc.
        name = createStringPropertyData(TaskChainsField.NAME);
        name.setValue(hirData.getHirbezc());
        addToGroup(item.getId(), name);
    }

    private void createTasksGroup() throws ComoException
    {
        TaskChainsViewConfigItem item = TaskChainsViewConfigItem.BRIDGE_GROUP_TASK_CHAINS_BRIDGE_TASKS;
        BridgePropertiesGroup group =
            new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
        addPropertiesGroup(group);

        tasks = propertyFactory.createListPropertyData(TaskChainsField.TASKS);
        // A sortable assignment control with drag and drop enabled, so the user can reorder the
        // assigned tasks.
        tasks.setControlType(ControlType.ASSIGNMENT_SORTABLE);
        tasks.setDragAllowed(true);
        tasks.setDropAllowed(true);
        tasks.setEnabled(true);

        try
        {
            List<TransferTaskTO> allTasks = editDataProvider.getAllTask();
            List<Integer> assignedTaskKeys = editDataProvider.getAssignedTaskKeys(hirData.createKeyObj());
            List<PropertyOption<TaskData>> availableTasks = new ArrayList<>();
            List<TaskData> assignedTasks = new ArrayList<>();

            for (TransferTaskTO taskTO : allTasks)
            {
                // Tasks that are already assigned are left out of the options, so each task shows
                // up either as an option or in the value.
                if (!assignedTaskKeys.contains(taskTO.getTransferTaskId()))
                {
                    TaskData taskData = new TaskData(taskTO.getTransferTaskId(), createTaskName(taskTO));
                    availableTasks.add(new PropertyOption<>(taskData.name, taskData));
                }
            }

            // Looping over the assigned keys first keeps the provider's stored order; a key with
            // no matching task in allTasks is dropped.
            for (Integer key : assignedTaskKeys)
            {
                for (TransferTaskTO taskTO : allTasks)
                {
                    if (taskTO.getTransferTaskId() ==  key.intValue())
                    {
                        assignedTasks.add(new TaskData(taskTO.getTransferTaskId(), createTaskName(taskTO)));
                    }
                }
            }

            // Options are sorted by label, ignoring case; for example, "beta" comes before
            // "Gamma".
            availableTasks = availableTasks.stream().sorted((o1, o2) -> o1.getText().compareToIgnoreCase(o2.getText()))
                    .toList();

            tasks.setPropertyOptions(availableTasks);
            tasks.setValue(assignedTasks);
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
        addToGroup(item.getId(), tasks);
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException
    {
        // Works on a clone, so hirData stays unchanged if persistence fails.
        HirData modifiedHirData = hirData.clone();

        modifiedHirData.setHirbezc(getStringValue(TaskChainsField.NAME));
        
        List<Integer> assignedTaskKeys =
            tasks.getValue().stream().map(data -> data.key).collect(Collectors.toList());

        try
        {
            // A positive key marks an existing chain; zero or below means a new one.
            if (modifiedHirData.getHirkeyi() > 0)
            {
                editDataProvider.updateTaskChain(modifiedHirData, assignedTaskKeys);
            }
            else
            {
                modifiedHirData.setHirkeyi(editDataProvider.createTaskChain(modifiedHirData, assignedTaskKeys).getHirkeyi());
                hirData = modifiedHirData;
            }
        }
        catch (ComoException e)
        {
            // Check if name is not unique
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
            {
                // A uniqueness violation is rethrown as a ComoException carrying the localized
                // name-in-use text; any other error is logged and wrapped unchecked.
                throw new ComoException(resourceMgr.getText(TaskChainsViewResId.NameInUse),
                        ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
            }
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
        // Returns the chain key as text; for a new chain this is the key generated by the create.
        return String.valueOf(hirData.getHirkeyi());
    }
    
    /**
     * Reads getFromDayOfWeek as a bit mask in which bit i stands for DayOfWeek.of(i + 1), starting
     * with Monday. With mask 5 and an English locale, bits 0 and 2 give "Mon, Wed", and the label
     * becomes "Config [3, Mon, Wed from - to]", where from and to are the task's time strings.
     */
    private String createTaskName(TransferTaskTO taskTO)
    {
        String daysStr = "";
        for (int i = 0; i < 7; i++)
        {
            if ((taskTO.getFromDayOfWeek() & (int) (Math.pow(2, i))) > 0)
            {
                daysStr += DayOfWeek.of(i+1).getDisplayName(TextStyle.SHORT, super.locale);
                daysStr += ", ";
            }
        }
        if (daysStr.length() > 1)
        {
            // Removes the trailing ", " left after the last day; when no day bit is set, daysStr
            // stays empty and is left as it is.
            daysStr = daysStr.substring(0, daysStr.length() - 2);
        }
        return taskTO.getConfigurationName() + " [" + taskTO.getTransferTaskId() + ", " + daysStr + " " + taskTO.getFromTimeOfDayMinStr() + " - "
            + taskTO.getToTimeOfDayMinStr() + "]";
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId()
    {
        return TaskChainsViewConfigItem.SUBGROUP_TASK_CHAINS_BRIDGE;
    }

}
