/*
 * Edit model for a single automat job. It shows every job column as a field in one general group,
 * where only the priority can be changed, and writes a new priority back to the database on save.
 * The constructor stores the job and prepares the value provider and the group. init must run
 * before saveChanges, because the fields are created there and saveChanges reads the priority back
 * from the group. Each edit of the priority field is passed on to this model's listeners as a
 * model change event.
 */
package com.drasalor.lago.views.monitor.automattransfer.jobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.automatjobs.AutoJobsUpdater;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.webservices.common.transfers.objects.monitor.JobInfoTO;

import java.util.Locale;
import java.util.stream.Stream;

public class AutomatJobEditModel extends AdminEditModel {

    /**
     * Configuration id handed back unchanged by getModelConfigurationId.
     */
    private final ConfigurableUiItem modelId;
    private final JobInfoTO automatJob;
    /**
     * Supplies a database cursor for each save.
     */
    private final CMCursorFactory cursorFactory;
    private final IPropertyDataFactory propertyDataFactory;
    private final AutomatJobColumnValueProvider columnValueProvider;
    /**
     * Holds all fields of the model; init fills it and saveChanges reads the priority from it.
     */
    private final PropertiesGroup basicGroup;

    AutomatJobEditModel(final JobInfoTO automatJob, final Locale locale, final ConfigurableUiItem modelId,
                        final CMCursorFactory cursorFactory) {
        super( locale );
        // A null job is rejected because every field and the save read from it.
        if (automatJob == null) {
            throw new IllegalArgumentException("transferJob may not be NULL");
        }
        if (locale == null) {
            throw new IllegalArgumentException("locale may not be NULL");
        }

        this.modelId = modelId;
        this.automatJob = automatJob;
        this.cursorFactory = cursorFactory;

        this.propertyDataFactory = IF.getPropertyDataFactory();
        this.columnValueProvider = new AutomatJobColumnValueProvider(locale);
        this.basicGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
    }

    @Override
    public void init() {
        super.init();
        addPropertiesGroup( basicGroup );
        // Creates one field per JobInfoColumnEnum constant, in the enum's declaration order.
        Stream.of(JobInfoColumnEnum.values())
                .forEach( this::createAndAddField );
    }


    private void createAndAddField(final JobInfoColumnEnum id) {
        // Priority is the only editable field. It is shown as a popup of the five priority
        // options, with the job's current priority preselected.
        if (id.equals(JobInfoColumnEnum.Priority)) {
            IPopupPropertyData<Short> data = propertyDataFactory
                    .createPopupPropertyData(id, Short.class);
            data.setPropertyOptions(this.columnValueProvider.getPriorityPropertyOptions());
            data.setDefaultName(this.resourceMgr.getText(id.getDefaultText()));

            data.setValue(automatJob.getPriority());
            data.setReadOnly(false);
            // Re-fires each priority edit as a model change event on this model, so listeners of
            // the model learn of unsaved changes.
            data.addPropertyChangeListener(new IPropertyChangeListener() {
                @Override
                public void propertyChanged(PEPropertyChangeEvent event) {
                    AutomatJobEditModel.this.modelListenerSupprt.fireModelChangedEvent(
                            ModelChangeEvent.createPropertyChangeEvent(AutomatJobEditModel.this, event));
                }
            });
            basicGroup.addPropertyData(data);
        }
        else {
            // Every other column becomes read-only text built by the same provider as the table,
            // so the editor shows the same strings as the table row.
            ITypedPropertyData<String> data = propertyDataFactory.createTextData(id);
            data.setDefaultName(this.resourceMgr.getText(id.getDefaultText()));
            data.setValue(this.columnValueProvider.getValue(id.getId(), this.automatJob));
            data.setReadOnly(true);
            basicGroup.addPropertyData(data);
        }
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // try-with-resources closes the cursor after the update, also when the update fails.
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            AquKeyObj[] aquKeyObjs = new AquKeyObj[1];
            // The updater works on an array of keys; here the array holds only this job's id.
            aquKeyObjs[0] = new AquKeyObj(automatJob.getId());
            AutoJobsUpdater updater = new AutoJobsUpdater(sqlAcc);

            // priority
            IPropertyData<?> priority = basicGroup.getPropertyData(JobInfoColumnEnum.Priority);
            // The group has no priority field if init has not run, and then nothing is written.
            if (priority != null) {
                // The cast holds because the priority field was created with Short.class.
                Short value = (Short) priority.getValue();
                updater.setPriority(aquKeyObjs, AutoJobPriorityEnum.getEnum(value));
            }
        }
        catch (ComoException exc) {
            // A database failure is handed to logAndThrowRTException with the job in its message,
            // so the id below is returned only on success.
            logAndThrowRTException(String.format("Cannot update automat job [%s]!", automatJob), exc);
        }
        // Returns the job id as text, for example 42 becomes "42".
        return String.valueOf(automatJob.getId());
    }

    @Override
    public ConfigurableUiItem getModelConfigurationId() {
        return modelId;
    }
}
