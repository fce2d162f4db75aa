/*
 * Edits one or several jobs through a property-editor model. The constructor loads the job records
 * through IWobJobDataProvider, builds the inner JobDataInternal holder and registers the fields in
 * five groups. init() then fills each field from the loaded records, and saveChanges() writes the
 * field values back into the edited records before save() hands them to the provider.
 * JobDataInternal keeps two record lists: aufDatas, which the init methods read, and
 * editedAufDatas, which the set methods write and save passes on. When several jobs disagree on a
 * value, the field is put in the don't-care state, and most set methods then leave that value
 * untouched. init() must run before saveChanges(), while propertyChanged and handleChange switch
 * dependent fields between read-only and editable as the user works.
 */
package com.drasalor.lago.lfc.interaction.wobjob;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.Attachments;
import com.drasalor.lago.lfc.workflow2.util.JobChangeLog;
import com.drasalor.lago.lfc.workflow2.util.Recipients;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.EditDlgResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Model for DAM Bridge job edit.
 */
@SuppressWarnings({"serial"})
public class WobJobModel extends DefaultPEModel
        implements IRemotelyAccessedPEModel, IPropertyChangeListener {

    // Returned by getModelConfigurationId as the UI configuration entry for this model.
    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DAM_JOBS_BRIDGE;

    // Every load, update and submit goes through this provider; the inner JobDataInternal reaches
    // it through the enclosing instance.
    private IWobJobDataProvider dataProvider;

    // Used to format and parse dates, to sort user and group names, for the validators and to pick
    // the resource manager.
    private Locale locale;

    // Keys of the jobs being edited, or null when a new job is created; the constructor reloads
    // these records and getKeyObjs returns the list.
    private List<AufKeyObj> wobJobKeyList = null;
    // Only the first entry is read in saveChanges; anything that is not a ProKeyObj is cast to
    // DokKeyObj, so entries must be one of those two key types.
    private List<DataSetKey> masterKeys;

    // Supplies every localized label, option text and error message the model shows.
    private ResourceMgr resMgr;

    // True for the whole of init(), so propertyChanged ignores the radio-group values that init
    // sets; without it the handlers would toggle fields that are still being filled.
    private boolean isInitializing;

    // radio buttons for Start Date
    private static final int RB_STARTDATE_DIRECTLY_VAL = 0;
    // setRBStartDate stores DIRECTLY as aufvivi 0 and any other choice as 1, and
    // initStartDateDirectly maps aufvivi 0 back to DIRECTLY and any other value to EARLIEST_AT.
    private static final int RB_STARTDATE_EARLIEST_AT_VAL = 1;

    // radio buttons for Due Date
    private static final int RB_ENDDATE_MANUALLY_VAL = 0;
    // Only MANUALLY changes records in setRBDueDate; initDueDateManually picks STATUS when
    // aufendstas is above 0 and MANUALLY otherwise.
    private static final int RB_ENDDATE_STATUS_VAL = 1;

    // groups
    public static final String GROUP_COMMON = "GROUP_COMMON";
    // Each group id is registered with a localized tab label in the constructor and then used by
    // addToGroup to place the fields.
    public static final String GROUP_DATES = "GROUP_DATES";
    public static final String GROUP_DESC = "GROUP_DESC";
    public static final String GROUP_COMMENT = "GROUP_COMMENT";
    public static final String GROUP_ATTACHMENT = "GROUP_ATTACHMENT";


    // Created once in the constructor; every init and set step for the fields delegates to this
    // holder.
    private JobDataInternal jobData;

    // Consulted in save only for new jobs, to decide whether submitting is allowed.
    private RightsChecker rightsChecker;
    // Passed together with username to the provider when jobs are submitted or updated.
    private LFSClient lfsClient;
    private String username;
    // Keys reported by the last saveChanges call, with new-job keys preferred over updated keys;
    // stays null until saveChanges has run.
    private List<AufKeyObj> changed;
    // Kept as one instance so handleStartDatePopup can add and later remove the very same
    // validator from the work-days field.
    private NumericInputValidator<Integer> workDaysValidator;

    // Non-static inner class, so it uses the enclosing model's dataProvider, locale, resMgr and
    // property lookups directly; it holds the loaded records, the edited copies, recipients and
    // attachments for one dialog session.
    private final class JobDataInternal {

        /**
         * Set by initJobData: false when original job keys were given, true otherwise; it decides
         * whether init methods show stored values or defaults.
         */
        private boolean isNewJob;

        /**
         * Keys of the jobs being edited; null means a new job, either blank or built from copy
         * records.
         */
        private final List<AufKeyObj> originalJobs;
        /**
         * Assigned false in the only constructor, so initStatusData always takes its non-template
         * branch.
         */
        private final boolean template;

        /**
         * Set to the status key 0 for edits in initJobData; updateJobTemplate reads it only for
         * new jobs, where it is still null and 0 is stored instead.
         */
        private StaKeyObj masterStaKey = null;

        /**
         * Typed keys of the objects a new job refers to; getReferenceWob,
         * Attachments.addTypedObject and the per-object submit in save all read it.
         */
        public TypedKey[] jobObjects;
        /**
         * Records as loaded; init methods read the first entry and the don't-care checks run over
         * the whole list, so it must not be empty when init() runs.
         */
        public List<AufData> aufDatas = new ArrayList<AufData>();
        /**
         * Receives clone() results for edits or one blank record for a new job; every set method
         * writes here and save passes this list on.
         */
        public List<AufData> editedAufDatas = new ArrayList<AufData>();
        /**
         * Source records when a new job is built from existing ones; null when there is nothing to
         * copy.
         */
        public List<AufData> aufCopyDatas = new ArrayList<AufData>();
        /**
         * Recipients and attachments start as empty arrays so the init loops can run before
         * anything is loaded.
         */
        public AfnData[] recipients = new AfnData[0];
        public AatData[] attachments = new AatData[0];
        public TypedKey typedKey = null;
        private boolean copy;
        /**
         * Database date used in place of an unset date in the created-on and due-date fields.
         */
        private Date currDBDate;
        private final LFSClient lfsClient;
        private final String username;

        /**
         * Loads the WobData records referenced by the copy records; a ComoException is logged and
         * rethrown, so the whole model construction fails.
         */
        public JobDataInternal(final List<AufKeyObj> jobKeys, final List<AufData> copyJobDatas,
                LFSClient lfsClient, String username)
                throws ComoException {
            this.originalJobs = jobKeys;
            this.template = false;
            this.lfsClient = lfsClient;
            this.username = username;

            this.aufCopyDatas = copyJobDatas;
            if (aufCopyDatas != null && !aufCopyDatas.isEmpty()) {
                try {
                    List<WobKeyObj> wobKeys = new ArrayList<WobKeyObj>();
                    for (AufData a : aufCopyDatas) {
                        wobKeys.add(new WobKeyObj(a.getAufwobkeyi()));
                    }
                    List<WobData> wobDatas = Arrays
                            .asList(dataProvider.loadAll(wobKeys.toArray(new WobKeyObj[0]), WobData.class));

                    List<TypedKey> tempJobObjects = new ArrayList<TypedKey>();
                    for (WobData w : wobDatas) {
                        tempJobObjects.add(TypedKey.createObjectKey(w));
                    }
                } catch (ComoException e) {
                    Logger.APPLICATION.error(e);
                    throw e;
                }

            } else {
                this.jobObjects = null;
            }
            // Runs last because it branches on originalJobs and aufCopyDatas, which must already
            // be assigned.
            initJobData();
        }

        /**
         * Sets up one of three cases: editing existing jobs, a new job from copy records, or a
         * blank new job, then fetches the current database date.
         */
        private void initJobData() throws ComoException {
            // only on edit, existing jobkeys, not copy or template
            if (originalJobs != null) {
                // Edit case: the records are loaded by key and each gets a clone in
                // editedAufDatas, so set methods change the clones while aufDatas keeps the loaded
                // values for init.
                this.aufDatas = Arrays.asList(dataProvider.loadAll(originalJobs.toArray(new AufKeyObj[0]),
                        AufData.class));
                // this aufData is used at Save
                this.editedAufDatas = new ArrayList<>();
                for (AufData a : aufDatas) {
                    editedAufDatas.add(a.clone());
                }
                // Recipients are fetched for all edited jobs; initRecipientData later splits them
                // per job by afnaufkeyi.
                recipients = dataProvider.getRecipients(originalJobs.toArray(new AufKeyObj[0]));
                // Attachments are fetched only for a single job; for example editing three jobs
                // leaves an empty array, and initAttachmentsData then shows the field as
                // don't-care.
                if (originalJobs.size() == 1) {
                    attachments = dataProvider.getAttachments(originalJobs.toArray(new AufKeyObj[0]));
                } else {
                    attachments = new AatData[0];
                }
                isNewJob = false;
            } else {
                // add a single job to edit later
                isNewJob = true;
                // A new job is always saved from this one blank record; save, updateJobTemplate
                // and the submit calls all use editedAufDatas.get(0).
                editedAufDatas.add(new AufData());

                // from another job - from copy job or from template
                if (aufCopyDatas != null) {

                    // Copy case: aufDatas receives records built from the copy sources so init
                    // shows their values, and copy=true makes status and due-date init read them
                    // instead of defaults.
                    this.aufDatas = new ArrayList<>();
                    for (AufData a : aufCopyDatas) {
                        this.aufDatas.add(new AufData(a));
                    }
                    copy = true;
                    // attachments and recipients
                    AufKeyObj[] tempJobKeys = new AufKeyObj[aufCopyDatas.size()];
                    for (int i = 0; i < tempJobKeys.length; i++) {
                        tempJobKeys[i] = aufCopyDatas.get(i).createKeyObj();
                    }
                    this.attachments = dataProvider.getAttachments(tempJobKeys);
                    this.recipients = dataProvider.getRecipients(tempJobKeys);

                } else {

                    // Blank case: one empty record in aufDatas keeps the get(0) calls in the init
                    // methods valid.
                    this.aufDatas = new ArrayList<>();
                    this.aufDatas.add(new AufData());

                    typedKey = null;

                    // A fresh record is passed, so the result depends on its wob key and on
                    // jobObjects; attachments are seeded from jobObjects only when no common
                    // reference wob is found.
                    WobData referenceWob = getReferenceWob(new AufData());

                    AatData[] tempAttachments = new AatData[0];
                    if (referenceWob == null) {
                        tempAttachments = Attachments.addTypedObject(tempAttachments, jobObjects);
                    }

                    this.attachments = tempAttachments;
                    this.recipients = new AfnData[0];

                }
            }

            // aufstakeys
            if (originalJobs != null && masterStaKey == null) {
                // Only edits get the status key 0 here; new jobs keep null, which
                // updateJobTemplate turns into 0 as well.
                masterStaKey = new StaKeyObj((short) 0);
            }
            // Fetched last, after all records, so the created-on and due-date fallbacks use one
            // fixed date.
            this.currDBDate = dataProvider.getCurrentDbDate();
        }

        /**
         * Finds the workflow object for a record: a direct load when the record has a non-zero wob
         * key, otherwise the first of jobObjects' workflow objects, but only if all of them share
         * one abp key. For example abp keys 5, 5, 5 return the first object, while 5, 5, 7 return
         * null. Provider errors are logged and rethrown unchecked.
         */
        private WobData getReferenceWob(AufData aufData) {
            try {
                if (aufData.getAufwobkeyi() != 0) {
                    return (WobData) dataProvider.load(new WobKeyObj(aufData.getAufwobkeyi()));
                } else if (jobObjects != null) {
                    WobData[] workflowObjects = dataProvider.getWorkflowObjects(jobObjects);
                    if (workflowObjects != null && workflowObjects.length > 0) {
                        int refAbpkey = workflowObjects[0].getWobabpkeyi();
                        for (WobData wobData : workflowObjects) {
                            if (wobData.getWobabpkeyi() != refAbpkey) {
                                return null;
                            }
                        }
                        return workflowObjects[0];
                    }
                }
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
            return null;
        }

        /** ================================= SAVE ========================= */

        void setTitleData(IPropertyData<String> propertyData) {
            // Writes the title into every edited record unless the field is don't-care or null; an
            // empty string is still written.
            String value = propertyData.getValue();
            boolean isDontCare = propertyData.isCurrentlyDontCare();

            if (!isDontCare && value != null) {
                for (AufData o : editedAufDatas) {
                    o.setAufbezc(value);
                }
            }
        }

        /**
         * Replaces the recipient array with the selected list without a don't-care check; a null
         * value keeps the loaded recipients. For edits, save reads the recipients property again
         * and uses this array only when that property is don't-care.
         */
        public void setRecipientsData(IListPropertyData<AfnData> recipientsData) {
            List<AfnData> afnDatas = recipientsData.getValue();
            if (afnDatas != null) {
                this.recipients = new AfnData[afnDatas.size()];
                for (int i = 0; i < afnDatas.size(); i++) {
                    this.recipients[i] = afnDatas.get(i);
                }
            }
        }

        void setCreateACopyData(IPropertyData<Boolean> propertyData) {
            // Also treated as don't-care when the sum-up checkbox is don't-care. Unchecking clears
            // flag 1 and flag 4, the flag setSumUpWorkgroupsData writes; checking sets only flag
            // 1. saveChanges calls setSumUpWorkgroupsData right afterwards, so flag 4 ends up
            // following that checkbox unless it is don't-care.
            boolean isDontCare = propertyData.isCurrentlyDontCare()
                    || getPropertyData(WobJobPropertyId.CB_SUM_UP_WORKGROUPS).isCurrentlyDontCare();
            Boolean value = propertyData.getValue();
            if (!isDontCare && value != null) {
                for (AufData aufData : editedAufDatas) {
                    if (!value) {
                        aufData.setAufflgi(FlagTools.removeFlag(aufData.getAufflgi(), 1));
                        aufData.setAufflgi(FlagTools.removeFlag(aufData.getAufflgi(), 4));
                    } else {
                        aufData.setAufflgi(FlagTools.setFlag(aufData.getAufflgi(), 1));
                    }
                }
            }
        }

        /**
         * Writes flag 4 of aufflgi, the same flag initCombineWorkgroupsData reads.
         */
        public void setSumUpWorkgroupsData(IPropertyData<Boolean> propertyData) {
            setFlag(propertyData, 4);
        }

        /**
         * Writes flag 64, the same flag initGenerateOneJobPerUser reads.
         */
        public void setSendOnceData(IPropertyData<Boolean> propertyData) {
            setFlag(propertyData, 64);
        }

        /**
         * Writes flag 2, the same flag initSubmitJobData reads.
         */
        public void setJobDirectlyData(IPropertyData<Boolean> propertyData) {
            setFlag(propertyData, 2);
        }

        /**
         * Sets or clears one flag in aufflgi on every edited record according to the checkbox; a
         * don't-care or null value leaves all records unchanged, so jobs with differing flags keep
         * their own.
         */
        public void setFlag(IPropertyData<Boolean> propertyData, int flag) {
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            Boolean value = propertyData.getValue();
            if (!isDontCare && value != null) {
                for (AufData aufData : editedAufDatas) {
                    if (!value) {
                        aufData.setAufflgi(FlagTools.removeFlag(aufData.getAufflgi(), flag));
                    } else {
                        aufData.setAufflgi(FlagTools.setFlag(aufData.getAufflgi(), flag));
                    }
                }
            }
        }

        /**
         * Writes flag 8, the same flag initCanEditJobData reads.
         */
        public void setCanBeEditedByAllData(IPropertyData<Boolean> propertyData) {
            setFlag(propertyData, 8);
        }

        /**
         * Writes flag 16, the same flag initSendMailsData reads.
         */
        public void setSendEmailData(IPropertyData<Boolean> propertyData) {
            setFlag(propertyData, 16);
        }

        /**
         * The field is read-only in the dialog, so the value written is normally the one
         * initInWorkByData loaded; setStatusData runs after this in saveChanges and clears the
         * name again for status New.
         */
        public void setChangedByData(IPropertyData<String> propertyData) {
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            Object value = propertyData.getValue();
            if (!isDontCare && value != null) {
                for (AufData o : editedAufDatas) {
                    o.setAuferlbnuc((String) value);
                }
            }
        }

        /**
         * Status New also clears the in-work name, and New or InWork reset the done date to the
         * default date; Done keeps both. Don't-care or null leaves the records alone.
         */
        public void setStatusData(IPopupPropertyData<String> propertyData) {
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            Object value = propertyData.getValue();
            if (value == null || isDontCare) {
                return;
            }
            for (AufData aufData : editedAufDatas) {
                JobStatusEnum status = (JobStatusEnum) value;
                aufData.setAufstas(status.value);
                if (JobStatusEnum.CMJobStateNew.equals(status)) {
                    aufData.setAuferlbnuc("");
                }
                if (JobStatusEnum.CMJobStateNew == status || JobStatusEnum.CMJobStateInWork == status) {
                    aufData.setAuferld(CMDate.getDefaultDate());
                }
            }
        }

        /**
         * FIELD_CREATED_ON
         */
        public void setCreatedOnData(IPropertyData<String> propertyData) {
            // Parses the text with the locale's date format; empty text is skipped, so a new job,
            // whose field init leaves empty, keeps its record's date.
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            String value = propertyData.getValue();
            if (!isDontCare && value != null && !value.isEmpty()) {
                for (AufData aufData : editedAufDatas) {
                    aufData.setAufaufd(CMDate.getInstance(locale).stringToDate(value));
                }
            }
        }

        /**
         * RADIO_GROUP_STARTDATE
         */
        public void setRBStartDate(IPopupPropertyData<Integer> propertyData) {
            // DIRECTLY stores aufvivi 0 and the other choice stores 1; setWorkDaysUntil runs next
            // in saveChanges and overwrites aufvivi with the entered number, so earliest-at with 3
            // days ends as 3.
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            if (!isDontCare) {
                for (AufData aufData : editedAufDatas) {
                    if (propertyData.getValue() == RB_STARTDATE_DIRECTLY_VAL) {
                        aufData.setAufvivi(0);
                    } else {
                        aufData.setAufvivi(1);
                    }
                }
            }
        }

        /**
         * RADIO_GROUP_ENDDATE
         */
        public void setRBDueDate(IPopupPropertyData<Integer> propertyData) {
            // Only the manual choice touches records: the due date is reset to the default and the
            // end status to 0, after which setManuallyDueDate stores the entered date. The
            // automatic choice leaves aufendstas as loaded.
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            if (!isDontCare) {
                for (AufData aufData : editedAufDatas) {
                    if (propertyData.getValue() == RB_ENDDATE_MANUALLY_VAL) {
                        Date date = CMDate.getDefaultDate();
                        aufData.setAufbisd(date);
                        aufData.setAufendstas((short) 0);
                    }
                }
            }
        }

        /**
         * FIELD_WORKSDAY_UNTIL
         */
        public void setWorkDaysUntil(ITypedPropertyData<Integer> propertyData) {
            // A null value returns on the first record and leaves all records unchanged;
            // handleStartDatePopup clears the field for DIRECTLY, so aufvivi then keeps the 0 that
            // setRBStartDate wrote.
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            if (!isDontCare) {
                for (AufData aufData : editedAufDatas) {
                    Integer value = propertyData.getValue();
                    if (value == null) {
                        return;
                    }
                    aufData.setAufvivi(value);
                }
            }
        }

        /**
         * DATE_END_DATE
         */
        public void setManuallyDueDate(ITypedPropertyData<Date> propertyData) {
            // Runs whatever the due-date radio shows; a null date or one at or before the epoch,
            // for example time 0, is stored as the default date.
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            if (!isDontCare) {
                for (AufData aufData : editedAufDatas) {
                    Date value = propertyData.getValue();
                    if (value != null && value.getTime() > 0) {
                        aufData.setAufbisd(value);
                    } else {
                        aufData.setAufbisd(CMDate.getDefaultDate());
                    }
                }
            }
        }

        /**
         * FIELD_DURATION
         */
        public void setDuration(ITypedPropertyData<Integer> propertyData) {
            // A null duration leaves every record's duration as it was.
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            if (!isDontCare) {
                for (AufData aufData : editedAufDatas) {
                    Integer value = propertyData.getValue();
                    if (value != null) {
                        aufData.setAufduri((int) value);
                    }
                }
            }
        }

        /**
         * TEXT_INPUT_DESCRIPTION
         */
        public void setDescription(ITypedPropertyData<String> propertyData) {
            // A null text is stored as an empty string, so clearing the field blanks the
            // description of every edited job.
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            if (!isDontCare) {
                for (AufData aufData : editedAufDatas) {
                    String value = propertyData.getValue();
                    if (value == null) {
                        value = "";
                    }
                    aufData.setAufinfm(value);
                }
            }
        }

        /**
         * TEXT_INPUT_COMMENT
         */
        public void setComment(ITypedPropertyData<String> propertyData) {
            // Same rule as the description: null becomes an empty comment on every edited record.
            boolean isDontCare = propertyData.isCurrentlyDontCare();
            if (!isDontCare) {
                for (AufData aufData : editedAufDatas) {
                    String value = propertyData.getValue();
                    if (value == null) {
                        value = "";
                    }
                    aufData.setAufkomm(value);
                }
            }
        }

        /**
         * CB_FORWARD_COMMENT
         */
        public void setForwardCommentData(IPropertyData<Boolean> propertyData) {
            // Writes flag 32, the same flag init() reads for the forward-comment checkbox.
            setFlag(propertyData, 32);
        }

        /** =============================INIT ========================= */

        /**
         * COMBOBOX_STATUS
         */
        public void initStatusData(IPopupPropertyData<JobStatusEnum> property) {
            // Offers New, InWork and Done; a new job that is not a copy starts at New, otherwise
            // the stored status of the first record is shown, or don't-care when the jobs differ.
            List<IPropertyOption<JobStatusEnum>> statuses = new ArrayList<IPropertyOption<JobStatusEnum>>();
            if (template) {
                statuses.add(new PropertyOption<JobStatusEnum>(resMgr.getText(CommonResourcesResId.None),
                        JobStatusEnum.CMJobStateNone));
                property.setPropertyOptions(statuses);
                property.setValue(JobStatusEnum.CMJobStateNone);
            } else {
                statuses.add(new PropertyOption<JobStatusEnum>(resMgr.getText(EnumsResourcesResId.JobStateNew),
                        JobStatusEnum.CMJobStateNew));
                statuses.add(new PropertyOption<JobStatusEnum>(resMgr.getText(EnumsResourcesResId.JobStateInWork),
                        JobStatusEnum.CMJobStateInWork));
                statuses.add(new PropertyOption<JobStatusEnum>(resMgr.getText(EnumsResourcesResId.JobStateDone),
                        JobStatusEnum.CMJobStateDone));
                property.setPropertyOptions(statuses);
                if (isNewJob() && !copy) {
                    property.setValue(JobStatusEnum.CMJobStateNew);
                } else {
                    boolean dontCareState = DontCareStateHelper.checkDontCareState(jobData.aufDatas,
                            AufData::getAufstas);
                    if (dontCareState) {
                        property.setCurrentlyDontCare(true);
                    } else {
                        property.setValue(JobStatusEnum.getEnum(jobData.aufDatas.get(0).getAufstas()));
                    }
                }
            }
        }

        /**
         * FIELD_CREATED_ON
         */
        void initCreatedOnData(IPropertyData<String> propertyData) {
            // Left empty for new jobs, which setCreatedOnData then skips; a null or default stored
            // date is shown as the database date instead.
            String text = "";
            Date date = null;

            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas, AufData::getAufaufd);
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (!isNewJob) {
                    date = aufDatas.get(0).getAufaufd();
                    if (date == null || CMDate.isDefaultDate(date)) {
                        date = currDBDate;
                    }
                    text = CMDate.getInstance(locale).dateToString(date);
                    propertyData.setValue(text);
                }
            }
        }

        /**
         * FIELD_RECIPIENTS
         */
        public void initRecipientData(IListPropertyData<AfnData> property) {
            // Loading errors are rethrown unchecked, so the whole init() fails if users or groups
            // cannot be read.
            BnuData[] allUsers = null;
            AgrData[] allGroups = null;
            try {
                allUsers = dataProvider.loadUsers(dataProvider.getUserClusters());
                allGroups = dataProvider.getAllWorkgroups();
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }

            List<IPropertyOption<AfnData>> usersAndGroups = new ArrayList<IPropertyOption<AfnData>>();
            List<AfnData> allAfn = new ArrayList<>();

            // users
            if (allUsers != null) {
                List<String> userNames = new ArrayList<String>();
                for (BnuData user : allUsers) {
                    userNames.add(user.getBnunamc());
                }
                Collections.sort(userNames, new CMComparator(locale));
                AfnData[] afnDatas = Recipients.addUserNames(recipients, userNames.toArray(new String[userNames.size()]));

                allAfn.addAll(Arrays.asList(afnDatas));

                if (afnDatas != null && afnDatas.length > 0) {
                    for (int i = 0; i < afnDatas.length; i++) {
                        usersAndGroups.add(new PropertyOption<AfnData>(afnDatas[i].getAfnbnunamc(), afnDatas[i]));
                    }
                }
            }

            // groups
            if (allGroups != null) {
                // Groups are sorted by name and turned into keys for Recipients.addWorkingGroups;
                // option i is labelled from groups.get(i), so the returned entries must line up
                // index by index with the sorted groups.
                List<AgrData> groups = new ArrayList<>(Arrays.asList(allGroups));
                Collections.sort(groups, new Comparator<AgrData>() {
                    Comparator<String> delegate = new CMComparator(locale);

                    @Override
                    public int compare(AgrData agr1, AgrData agr2) {
                        return delegate.compare(agr1.getAgrbezc(), agr2.getAgrbezc());

                    }

                });
                AgrKeyObj[] groupArr = new AgrKeyObj[allGroups.length];
                for (int i = 0; i < groups.size(); i++) {
                    groupArr[i] = groups.get(i).createKeyObj();
                }
                AfnData[] afnDatas = Recipients.addWorkingGroups(null, groupArr);

                if (afnDatas != null) {
                    allAfn.addAll(Arrays.asList(afnDatas));
                }

                if (afnDatas != null && afnDatas.length > 0) {
                    for (int i = 0; i < afnDatas.length; i++) {
                        usersAndGroups.add(new PropertyOption<AfnData>("<Group> " + groups.get(i).getAgrbezc(), afnDatas[i]));
                    }
                }

            }

            property.setPropertyOptions(usersAndGroups);

            // Builds, for each job, the set of recipient names whose afnaufkeyi equals the job
            // key; for example job 10 with {a, b} and job 11 with {a} differ, so the field becomes
            // don't-care.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas, aufData -> {
                Set<String> recipientsForJob = new HashSet<>();
                for (AfnData afn : recipients) {
                    if (afn.getAfnaufkeyi() == aufData.getAufkeyi()) {
                        recipientsForJob.add(afn.getAfnbnunamc());
                    }
                }
                return recipientsForJob;
            });
            List<AfnData> selList = new ArrayList<>();
            if (dontCareState) {
                property.setCurrentlyDontCare(true);
            } else if (isNewJob && !usersAndGroups.isEmpty()) {
                selList.add(usersAndGroups.get(0).getData());
            } else {
                // Selects every known entry, user or group, whose job key equals the first
                // record's key.
                for (AfnData afnData : allAfn) {
                    if (afnData.getAfnaufkeyi() == aufDatas.get(0)
                            .getAufkeyi()) {
                        selList.add(afnData);
                    }
                }
                property.setValue(selList);
            }
        }

        /**
         * CB_CREATE_COPY_FOR_EACH_RECIPIENT
         */
        void initCreateACopyData(IPropertyData<Boolean> propertyData) {
            // Reads flag 1; new jobs start unchecked, edits show the first record's flag or
            // don't-care when the jobs differ.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas,
                    aufData -> FlagTools.isFlag(aufData.getAufflgi(), 1));
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (isNewJob) {
                    propertyData.setValue(false);
                } else {
                    propertyData.setValue(FlagTools.isFlag(aufDatas.get(0).getAufflgi(), 1));
                }
            }
        }

        /**
         * CB_SUM_UP_WORKGROUPS
         */
        void initCombineWorkgroupsData(IPropertyData<Boolean> propertyData) {
            // Reads flag 4; init() later makes this checkbox read-only when the create-copy
            // checkbox is unchecked.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas,
                    aufData -> FlagTools.isFlag(aufData.getAufflgi(), 4));
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (isNewJob) {
                    propertyData.setValue(false);
                } else {
                    propertyData.setValue((Boolean) FlagTools.isFlag(aufDatas.get(0).getAufflgi(), 4));
                }
            }
        }

        /**
         * CB_SEND_TO_EACH_RECIPIENT_ONLY_ONCE
         */
        void initGenerateOneJobPerUser(IPropertyData<Boolean> propertyData) {
            // Reads flag 64; init() also makes this read-only when create-copy is unchecked.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas,
                    aufData -> FlagTools.isFlag(aufData.getAufflgi(), 64));
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (isNewJob) {
                    propertyData.setValue(false);
                } else {
                    propertyData.setValue((Boolean) FlagTools.isFlag(aufDatas.get(0).getAufflgi(), 64));
                }
            }
        }

        /**
         * CB_SEND_JOB_SUDDENLY
         */
        void initSubmitJobData(IPropertyData<Boolean> propertyData) {
            // Reads flag 2 with the same new, don't-care and first-record rules as the other
            // checkboxes.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas,
                    aufData -> FlagTools.isFlag(aufData.getAufflgi(), 2));
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (isNewJob) {
                    propertyData.setValue(false);
                } else {
                    propertyData.setValue((Boolean)FlagTools.isFlag(aufDatas.get(0).getAufflgi(), 2));
                }
            }
        }

        /**
         * CB_JOB_IS_ACCESSIBLE_TO_EACH_RECIPIENT
         */
        void initCanEditJobData(IPropertyData<Boolean> propertyData) {
            // Reads flag 8 with the same rules.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas,
                    aufData -> FlagTools.isFlag(aufData.getAufflgi(), 8));
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (isNewJob) {
                    propertyData.setValue(false);
                } else {
                    propertyData.setValue(FlagTools.isFlag(aufDatas.get(0).getAufflgi(), 8));
                }
            }
        }

        /**
         * CB_EMAIL_NOTIFICATION
         */
        void initSendMailsData(IPropertyData<Boolean> propertyData) {
            // Reads flag 16 with the same rules.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas,
                    aufData -> FlagTools.isFlag(aufData.getAufflgi(), 16));
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (isNewJob) {
                    propertyData.setValue(false);
                } else {
                    propertyData.setValue(FlagTools.isFlag(aufDatas.get(0).getAufflgi(), 16));
                }
            }
        }

        /**
         * FIELD_WORKDED_BY
         */
        void initInWorkByData(IPropertyData<String> propertyData) {
            // New jobs leave the field empty; edits show the first record's name or don't-care.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas, AufData::getAuferlbnuc);
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (!isNewJob) {
                    propertyData.setValue(aufDatas.get(0)
                            .getAuferlbnuc());
                }
            }
        }

        /**
         * RADIO_GROUP_STARTDATE
         */
        void initStartDateDirectly(IPopupPropertyData<Integer> propertyData) {
            // Stored aufvivi 0 maps to DIRECTLY, and in that case the work-days field is made
            // read-only and cleared, matching what handleStartDatePopup does when the user picks
            // DIRECTLY.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas, AufData::getAufvivi);
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (isNewJob) {
                    propertyData.setValue(RB_STARTDATE_DIRECTLY_VAL);
                } else {
                    propertyData.setValue(
                            aufDatas.get(0).getAufvivi() == 0 ? RB_STARTDATE_DIRECTLY_VAL : RB_STARTDATE_EARLIEST_AT_VAL);
                    if (propertyData.getValue().intValue() == RB_STARTDATE_DIRECTLY_VAL) {
                        IPropertyData<Integer> workdaysUntil = getTypedPropertyData(
                                WobJobPropertyId.FIELD_WORKSDAY_UNTIL);
                        workdaysUntil.setReadOnly(true);
                        workdaysUntil.setValue(null);
                    }
                }
            }
        }

        /**
         * RADIO_GROUP_ENDDATE
         */
        void initDueDateManually(IPopupPropertyData<Integer> propertyData) {
            // A new job that is not a copy starts with the automatic due date; otherwise
            // aufendstas above 0 selects automatic and 0 selects manual.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas, AufData::getAufendstas);
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (isNewJob && !copy) {
                    propertyData.setValue(RB_ENDDATE_STATUS_VAL);
                } else {
                    propertyData.setValue(
                            aufDatas.get(0).getAufendstas() > 0 ? RB_ENDDATE_STATUS_VAL : RB_ENDDATE_MANUALLY_VAL);
                }
            }
            // The radio group ends read-only only when no record has a reference wob; the first
            // record that has one makes it editable and stops the loop. For example records
            // without, then with a wob leave it editable.
            for (AufData a : aufDatas) {
                if (getReferenceWob(a) == null) {
                    propertyData.setReadOnly(true);
                } else {
                    propertyData.setReadOnly(false);
                    break;
                }
            }
        }

        /**
         * DATE_END_DATE
         */
        void initManuallyDueDateData(ITypedPropertyData<Date> propertyData) {
            // Compares job keys, so editing two distinct jobs always gives don't-care. For one job
            // with manual end status the stored due date is shown, with the database date
            // replacing a default date; with automatic status the default date is shown.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(aufDatas, AufData::getAufkeyi);
            if (dontCareState) {
                propertyData.setCurrentlyDontCare(true);
            } else {
                if (!isNewJob) {
                    Date date = CMDate.getDefaultDate();
                    if (aufDatas.get(0).getAufendstas() == 0) {
                        if (!isNewJob() || copy) {
                            date = aufDatas.get(0).getAufbisd();
                        }
                        if (CMDate.isDefaultDate(date)) {
                            date = currDBDate;
                        }
                    }
                    propertyData.setValue(date);
                }
            }
        }

        /**
         * COMBOBOX_ATTACHMENTS
         */
        void initAttachmentsData(IListPropertyData<AatData> propertyData) {
            // Documents are listed first, then elements, then images; attachment types other than
            // these three are not offered.
            List<IPropertyOption<AatData>> entries = new ArrayList<IPropertyOption<AatData>>();
            if (attachments.length > 0) {
                AatData aatData = null;
                // documents first, then elements, then images

                for (int i = 0; i < attachments.length; i++) {
                    aatData = attachments[i];
                    if (aatData.getAattyps() == JobAttachmentEnum.Document.value) {
                        String text = dataProvider.getAttachmentsDescriptiveTexts(aatData);
                        if (text.isEmpty()) {
                            // An attachment without descriptive text gets a localized placeholder
                            // label instead of an empty one.
                            text = resMgr.getText(EditDlgResId.NoDocument);
                        }
                        entries.add(new PropertyOption<AatData>(text, aatData));
                    }
                }

                for (int i = 0; i < attachments.length; i++) {
                    aatData = attachments[i];
                    if (aatData.getAattyps() == JobAttachmentEnum.Element.value) {
                        String text = dataProvider.getAttachmentsDescriptiveTexts(aatData);
                        if (text.isEmpty()) {
                            text = resMgr.getText(EditDlgResId.NoDocument);
                        }
                        entries.add(new PropertyOption<AatData>(text, aatData));
                    }
                }

                for (int i = 0; i < attachments.length; i++) {
                    aatData = attachments[i];
                    if (aatData.getAattyps() == JobAttachmentEnum.Image.value) {
                        String text = dataProvider.getAttachmentsDescriptiveTexts(aatData);
                        if (text.isEmpty()) {
                            text = resMgr.getText(EditDlgResId.NoImage);
                        } else {
                            // Images with a text are prefixed with the localized image label in
                            // parentheses.
                            text = "(" + resMgr.getText(EditDlgResId.Image) + ") " + text;
                        }
                        entries.add(new PropertyOption<AatData>(text, aatData));
                    }
                }

            } else {
                // there are no attachments, disable
                propertyData.setReadOnly(true);
            }

            propertyData.setPropertyOptions(entries);

            List<AatData> values = new ArrayList<AatData>();
            // on edit only, get selection
            if (!isNewJob) {
                if (originalJobs.size() == 1) {
                    for (AatData a : attachments) {
                        if (a.getAataufkeyi() == originalJobs.get(0).getAufkeyi()) {
                            values.add(a);
                        }
                    }
                    propertyData.setValue(values);
                } else {
                    propertyData.setCurrentlyDontCare(true);
                }
            }
        }

    }

    /**
     * Adds a new job template or updates the edited ones and records the affected job keys in the given log.
     */
    private void updateJobTemplate(JobChangeLog log) throws ComoException {
        // A new template takes its status key from masterStaKey, or 0, and is added with the
        // current recipients; each edited template is updated with the same recipient array, and
        // every original key is logged as updated.
        if (isNewJob()) {
            jobData.editedAufDatas.get(0)
                    .setAufstakeys(jobData.masterStaKey != null ? jobData.masterStaKey.getStakeys() : 0);
            log.addNewJobKey(dataProvider.addJobTemplate(jobData.editedAufDatas.get(0), jobData.recipients));
        } else {
            for (AufData a : jobData.editedAufDatas) {
                dataProvider.updateJobTemplate(a, jobData.recipients);
            }
            for (AufKeyObj a : jobData.originalJobs) {
                log.addUpdJobKey(a);
            }
        }

    }

    private boolean isNewJob() {
        return jobData.isNewJob;
    }

    // Chooses one of three paths: template update, edit of existing jobs, or submit of a new job.
    // Provider errors are mapped to localized messages and rethrown.
    public JobChangeLog save() throws ComoException {
        JobChangeLog retLog = null;
        try {
            // The template path needs a status that is not don't-care, a saved first record (key
            // above 0) and the template job type; anything else goes on to the edit or new-job
            // path.
            boolean dontCareState = DontCareStateHelper.checkDontCareState(jobData.aufDatas, AufData::getAufstas);
            if (!dontCareState && jobData.aufDatas.get(0)
                    .getAufkeyi() > 0
                    && jobData.aufDatas.get(0)
                            .getAuftyps() == JobTypeEnum.TEMPLATE.value) {
                retLog = new JobChangeLog();
                updateJobTemplate(retLog);
            } else {
                // edit
                if (jobData.originalJobs != null) {
                    IListPropertyData<AatData> attachmentsData = getListPropertyData(
                            WobJobPropertyId.COMBOBOX_ATTACHMENTS);
                    // A null attachment selection is sent as an empty array, so the edited jobs
                    // are saved with no selected attachments.
                    List<AatData> attachmentData = attachmentsData.getValue() == null ? new ArrayList<AatData>()
                            : attachmentsData.getValue();
                    IListPropertyData<AfnData> recipientsData = getListPropertyData(
                            WobJobPropertyId.FIELD_RECIPIENTS);
                    List<AfnData> afnData = recipientsData.getValue();
                    AfnData[] afnDataArr = new AfnData[0];
                    if (afnData != null) {
                        afnDataArr = afnData.toArray(new AfnData[0]);
                    }
                    boolean recipientPerJobKey = false;

                    // When the recipients field is don't-care the per-job array from the holder is
                    // sent and recipientPerJobKey is set, so each job keeps its own recipients
                    // instead of one shared list.
                    if (recipientsData.isCurrentlyDontCare()) {
                        afnDataArr = jobData.recipients;
                        recipientPerJobKey = true;
                    }
                    retLog = dataProvider.updateJob(jobData.editedAufDatas, afnDataArr,
                            attachmentData.toArray(new AatData[0]), jobData.lfsClient, jobData.username, recipientPerJobKey);

                } else {
                    // new job
                    boolean rightCheck = true;
                    // A record without a wob key needs the right to submit wob-less jobs, one with
                    // a key the right for jobs with a workflow object; a missing right aborts
                    // before anything is sent.
                    if (jobData.editedAufDatas.get(0)
                            .getAufwobkeyi() == 0) {
                        rightCheck = rightsChecker.maySubmitWoblessJob();
                    } else {
                        rightCheck = rightsChecker.maySubmitWobfullJob();
                    }
                    if (!rightCheck) {
                        throw new ComoException("Permission denied", ErrorType.WEBSERVICES_DEFAULT_TYPE);
                    }

                    // End status 0 submits the single record once; any other status submits one
                    // job per workflow object of jobObjects.
                    if (jobData.editedAufDatas.get(0)
                            .getAufendstas() == 0) {
                        retLog = dataProvider.submitJob(jobData.editedAufDatas.get(0), jobData.recipients,
                                jobData.attachments, lfsClient, username);
                    } else {
                        // one job per workflow object
                        WobData[] workflowObjects = dataProvider.getWorkflowObjects(jobData.jobObjects);
                        retLog = new JobChangeLog();
                        for (WobData wobData : workflowObjects) {
                            // The same record is reused with each object's wob key in turn, and
                            // the per-submit logs are merged; afterwards the record holds the last
                            // object's key.
                            jobData.editedAufDatas.get(0)
                                    .setAufwobkeyi(wobData.getWobkeyi());

                            JobChangeLog changes = dataProvider.submitJob(jobData.editedAufDatas.get(0), jobData.recipients,
                                    jobData.attachments, lfsClient, username);
                            retLog.addAll(changes);
                        }

                    }
                }
            }
        } catch (ComoException e) {
            String text = null;

            // Known job-manager causes map to localized messages; any other failure keeps its own
            // message. The rethrown exception keeps the original as cause.
            if (e.hasCauseOfType(ErrorType.JOBMGR_JOBTITLE_NOT_SET)) {
                text = resMgr.getText(EditDlgResId.ErrorNoTitle);

            } else if (e.hasCauseOfType(ErrorType.JOBMGR_NO_RECIPIENTS)) {
                text = resMgr.getText(EditDlgResId.ErrorNoRecipients);

            } else if (e.hasCauseOfType(ErrorType.JOBMGR_INVALID_ENDDATE)) {
                text = resMgr.getText(EditDlgResId.ErrorBadEnddate);

            } else if (e.hasCauseOfType(ErrorType.JOBMGR_NO_JOBS)) {
                text = resMgr.getText(EditDlgResId.ErrorBadEnddate);
            }else {
                text = e.getMessage();
            }
            throw new ComoException(text, ErrorType.NO_PERMISSION, e);
        }

        return retLog;
    }

    // Loads the edited records and their status records, then builds the holder and registers
    // every field in its group. dataProvider is assigned first because JobDataInternal's
    // constructor reads it through the enclosing instance.
    public WobJobModel(IWobJobDataProvider dataProvider, Locale locale, List<AufKeyObj> wobJobKeys,
                       List<DataSetKey> masterKeys, RightsChecker rightsChecker, LFSClient lfsClient, String userName) throws ComoException {

        this.dataProvider = dataProvider;
        List<AufData> aufDatas = null;
        Map<AufKeyObj, StaData> staDatas = new HashMap<AufKeyObj, StaData>();
        Map<StaKeyObj, AbpKeyObj> masterAbpKeys = new HashMap<StaKeyObj, AbpKeyObj>();
        if (wobJobKeys != null) {
            aufDatas = Arrays.asList(this.dataProvider.loadAll(wobJobKeys.toArray(new AufKeyObj[0]),
                    AufData.class));
            // Each record's status record is loaded by aufstakeys; a null status record is kept in
            // staDatas but adds no entry to masterAbpKeys.
            for (AufData a : aufDatas) {
                StaData staData = (StaData) this.dataProvider
                        .load(new StaKeyObj(a.getAufstakeys()));
                staDatas.put(a.createKeyObj(), staData);
                if (staData != null) {
                    AbpKeyObj masterAbpKey = new AbpKeyObj(staData.getStaabpkeyi());
                    masterAbpKeys.put(staData.createKeyObj(), masterAbpKey);
                }
            }
        }
        this.lfsClient = lfsClient;
        this.username = userName;

        // Passing the loaded records as copy data as well as the keys makes initJobData take the
        // edit path, since it checks originalJobs first.
        this.jobData = new JobDataInternal(wobJobKeys, aufDatas, this.lfsClient, this.username);
        this.locale = locale;
        this.wobJobKeyList = wobJobKeys;
        this.masterKeys = masterKeys;
        this.rightsChecker = rightsChecker;
        resMgr = ResourceMgr.getInstance(locale);

        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        // groups
        addPropertiesGroup(new BridgePropertiesGroup(GROUP_COMMON, resMgr.getText(JobsListResId.MainTab)));
        addPropertiesGroup(new BridgePropertiesGroup(GROUP_DATES, resMgr.getText(JobsListResId.DatesTab)));
        addPropertiesGroup(new BridgePropertiesGroup(GROUP_DESC, resMgr.getText(JobsListResId.DescTab)));
        addPropertiesGroup(new BridgePropertiesGroup(GROUP_COMMENT, resMgr.getText(JobsListResId.CommentTab)));
        addPropertiesGroup(new BridgePropertiesGroup(GROUP_ATTACHMENT, resMgr.getText(JobsListResId.Attachment)));

        // The mandatory validator rejects an empty title; isValid checks the same rule on the
        // input text.
        IPropertyData<String> title = factory.createTextData(WobJobPropertyId.FIELD_TITLE);
        title.addValidator(new MandatoryValidator<String>(locale));
        title.setDefaultName(resMgr.getText(EditDlgResId.LabelTitle));
        addToGroup(GROUP_COMMON, title);

        IListPropertyData<String> recipient = factory.createListPropertyData(WobJobPropertyId.FIELD_RECIPIENTS, String.class);
        // Recipients are mandatory too; isValid also returns false for an empty selection.
        recipient.addValidator(new MandatoryValidator<>(locale));
        recipient.setDefaultName(resMgr.getText(EditDlgResId.LabelTo));
        addToGroup(GROUP_COMMON, recipient);

        IPropertyData<Boolean> createCopy = factory.createBooleanData(WobJobPropertyId.CB_CREATE_COPY_FOR_EACH_RECIPIENT);
        createCopy.setDefaultName(resMgr.getText(EditDlgResId.CbCreateACopy));
        addToGroup(GROUP_COMMON, createCopy);

        IPropertyData<Boolean> sumUpWorkgroups = factory.createBooleanData(WobJobPropertyId.CB_SUM_UP_WORKGROUPS);
        sumUpWorkgroups.setDefaultName(resMgr.getText(EditDlgResId.CbCombineWorkgroups));
        addToGroup(GROUP_COMMON, sumUpWorkgroups);

        IPropertyData<Boolean> sendToEachRecOnce = factory
                .createBooleanData(WobJobPropertyId.CB_SEND_TO_EACH_RECIPIENT_ONLY_ONCE);
        sendToEachRecOnce.setDefaultName(resMgr.getText(EditDlgResId.CbGenerateOneJobPerUser));
        addToGroup(GROUP_COMMON, sendToEachRecOnce);

        IPropertyData<Boolean> sendJobDirectly = factory.createBooleanData(WobJobPropertyId.CB_SEND_JOB_SUDDENLY);
        sendJobDirectly.setDefaultName(resMgr.getText(EditDlgResId.CbSubmiteJob));
        addToGroup(GROUP_COMMON, sendJobDirectly);

        IPropertyData<Boolean> jobCanBeEditedByAll = factory
                .createBooleanData(WobJobPropertyId.CB_JOB_IS_ACCESSIBLE_TO_EACH_RECIPIENT);
        jobCanBeEditedByAll.setDefaultName(resMgr.getText(EditDlgResId.CbCanEditJob));
        addToGroup(GROUP_COMMON, jobCanBeEditedByAll);

        IPropertyData<Boolean> sendEmail = factory.createBooleanData(WobJobPropertyId.CB_EMAIL_NOTIFICATION);
        sendEmail.setDefaultName(resMgr.getText(EditDlgResId.CbSendMail));
        addToGroup(GROUP_COMMON, sendEmail);

        IPropertyData<String> changeBy = factory.createTextData(WobJobPropertyId.FIELD_WORKDED_BY);
        changeBy.setDefaultName(resMgr.getText(EditDlgResId.LabelInWorkBy));
        // Shown only; setChangedByData writes back whatever value init loaded.
        changeBy.setReadOnly(true);
        addToGroup(GROUP_COMMON, changeBy);

        IPopupPropertyData<String> status = factory.createPopupPropertyData(WobJobPropertyId.COMBOBOX_STATUS, String.class);
        status.setDefaultName(resMgr.getText(EditDlgResId.LabelStatus));
        addToGroup(GROUP_COMMON, status);

        // value is set in init()
        IPropertyData<String> createdOn = factory.createTextData(WobJobPropertyId.FIELD_CREATED_ON);
        createdOn.setDefaultName(resMgr.getText(EditDlgResId.LabelCreatedOn));
        createdOn.setReadOnly(true);
        addToGroup(GROUP_COMMON, createdOn);

        IPopupPropertyData<Integer> startDate = factory.createPopupPropertyData(WobJobPropertyId.RADIO_GROUP_STARTDATE,
                Integer.class);
        startDate.setDefaultName(resMgr.getText(EditDlgResId.LabelStartDate));
        // Registering the model as listener lets propertyChanged react to radio changes; only the
        // two radio groups are registered.
        startDate.addPropertyChangeListener(this);
        addToGroup(GROUP_DATES, startDate);

        // Allows 0 up to Integer.MAX_VALUE; it is not attached here but added and removed by
        // handleStartDatePopup.
        workDaysValidator = new NumericInputValidator<Integer>(this.locale, 0, Integer.MAX_VALUE);
        IPropertyData<Integer> workdaysUntil = factory.createIntegerData(WobJobPropertyId.FIELD_WORKSDAY_UNTIL);
        workdaysUntil.setDefaultName(resMgr.getText(EditDlgResId.LabelWorkingDays));
        addToGroup(GROUP_DATES, workdaysUntil);

        IPopupPropertyData<Integer> endDate = factory.createPopupPropertyData(WobJobPropertyId.RADIO_GROUP_ENDDATE,
                Integer.class);
        endDate.setDefaultName(resMgr.getText(EditDlgResId.LabelDueDate));
        endDate.addPropertyChangeListener(this);
        addToGroup(GROUP_DATES, endDate);

        IPropertyData<Date> theEndDate = factory.createDateData(WobJobPropertyId.DATE_END_DATE);
        theEndDate.setDefaultName(resMgr.getText(EditDlgResId.LabelDueAt));
        addToGroup(GROUP_DATES, theEndDate);

        IPropertyData<Integer> duration = factory.createIntegerData(WobJobPropertyId.FIELD_DURATION);
        duration.setDefaultName(resMgr.getText(EditDlgResId.LabelDuration));
        // Duration gets a fixed range check of 0 up to Integer.MAX_VALUE; isValid separately
        // requires a non-null value.
        duration.addValidator(new NumericInputValidator<Integer>(this.locale, 0, Integer.MAX_VALUE));
        addToGroup(GROUP_DATES, duration);

        IPropertyData<String> description = factory.createTextData(WobJobPropertyId.TEXT_INPUT_DESCRIPTION);
        description.setDefaultName(resMgr.getText(EditDlgResId.LabelDescription));
        addToGroup(GROUP_DESC, description);

        IPropertyData<String> comment = factory.createTextData(WobJobPropertyId.TEXT_INPUT_COMMENT);
        comment.setDefaultName(resMgr.getText(EditDlgResId.LabelComment));
        addToGroup(GROUP_COMMENT, comment);

        IPropertyData<Boolean> forwardComment = factory
                .createBooleanData(WobJobPropertyId.CB_FORWARD_COMMENT);
        forwardComment.setDefaultName(resMgr.getText(EditDlgResId.ForwardComment));
        addToGroup(GROUP_COMMENT, forwardComment);

        IPropertyData<String> textForwardedComments = factory
                .createMultilineTextData(WobJobPropertyId.TEXT_BOX_FORWARDED_COMMENTS);
        // Read-only text filled in init() from the provider's forwarded comments of the first job.
        textForwardedComments.setReadOnly(true);
        textForwardedComments.setDefaultName(resMgr.getText(EditDlgResId.LabelForwardedComments));
        addToGroup(GROUP_COMMENT, textForwardedComments);

        IListPropertyData<String> attachments = factory.createListPropertyData(WobJobPropertyId.COMBOBOX_ATTACHMENTS,
                String.class);
        attachments.setDefaultName(resMgr.getText(EditDlgResId.LabelAttachments));
        addToGroup(GROUP_ATTACHMENT, attachments);

        // if edit
        if (this.wobJobKeyList != null) {
            // Reloads the edited records into aufDatas after the holder was built; editedAufDatas
            // keeps the clones made from the first load.
            jobData.aufDatas = Arrays.asList(this.dataProvider.loadAll(wobJobKeyList.toArray(new AufKeyObj[0]),
                    AufData.class));
        }
    }

    // Sets up a new job: the job keys are null and proKeys become the master keys used for the
    // JobTO results.
    public WobJobModel(IWobJobDataProvider dataProvider, Locale locale, List<DataSetKey> proKeys,
            RightsChecker rightsChecker, IWorkflow workflowMgr, LFSClient lfsClient, String username)
            throws ComoException {
        this(dataProvider, locale, null, proKeys, rightsChecker, lfsClient, username);
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        // Returns a fresh ArrayList holding the superclass's property ids.
        return new ArrayList<IPropertyId>(super.getAllProperties());
    }

    @Override
    public void init() {
        // Suppresses propertyChanged while the radio groups and other fields receive their initial
        // values.
        isInitializing = true;

        IPropertyData<String> title = getPropertyData(WobJobPropertyId.FIELD_TITLE);

        // Don't-care when the titles differ; otherwise existing jobs show the first record's title
        // and new jobs an empty field.
        boolean dontCareState = DontCareStateHelper.checkDontCareState(jobData.aufDatas, AufData::getAufbezc);
        if (dontCareState) {
            title.setCurrentlyDontCare(true);
        } else if (!isNewJob()) {
            String theTitle = jobData.aufDatas.get(0).getAufbezc();
            title.setValue(theTitle);
        }

        IListPropertyData<AfnData> recipient = (IListPropertyData<AfnData>) getPropertyData(WobJobPropertyId.FIELD_RECIPIENTS);
        // Recipients are set up before the checkboxes because initRecipientData also fills the
        // option list used for selection.
        jobData.initRecipientData(recipient);

        // createCopy
        IPropertyData<Boolean> createCopy = getPropertyData(WobJobPropertyId.CB_CREATE_COPY_FOR_EACH_RECIPIENT);
        jobData.initCreateACopyData(createCopy);
        // Read back after init: false locks sum-up and send-once, while null (don't-care) leaves
        // them editable; this mirrors handleCBRecipient.
        Boolean isCBCopySet = createCopy.getValue();

        IPropertyData<Boolean> sumUpWorkgroups = getPropertyData(WobJobPropertyId.CB_SUM_UP_WORKGROUPS);
        jobData.initCombineWorkgroupsData(sumUpWorkgroups);

        if (isCBCopySet != null && !isCBCopySet) {
            sumUpWorkgroups.setReadOnly(true);
        }

        IPropertyData<Boolean> sendOnce = getPropertyData(WobJobPropertyId.CB_SEND_TO_EACH_RECIPIENT_ONLY_ONCE);
        jobData.initGenerateOneJobPerUser(sendOnce);

        if (isCBCopySet != null && !isCBCopySet) {
            sendOnce.setReadOnly(true);
        }

        IPropertyData<Boolean> cbSendJobDirectly = getPropertyData(WobJobPropertyId.CB_SEND_JOB_SUDDENLY);
        jobData.initSubmitJobData(cbSendJobDirectly);

        IPropertyData<Boolean> cbCanBeEditedByAll = getPropertyData(
                WobJobPropertyId.CB_JOB_IS_ACCESSIBLE_TO_EACH_RECIPIENT);
        jobData.initCanEditJobData(cbCanBeEditedByAll);

        IPropertyData<Boolean> cbSendEmail = getTypedPropertyData(WobJobPropertyId.CB_EMAIL_NOTIFICATION);
        jobData.initSendMailsData(cbSendEmail);

        IPropertyData<String> changedBy = getTypedPropertyData(WobJobPropertyId.FIELD_WORKDED_BY);
        jobData.initInWorkByData(changedBy);

        IPopupPropertyData<JobStatusEnum> status = getPopupPropertyData(WobJobPropertyId.COMBOBOX_STATUS);
        jobData.initStatusData(status);

        IPropertyData<String> createdOn = getTypedPropertyData(WobJobPropertyId.FIELD_CREATED_ON);
        jobData.initCreatedOnData(createdOn);

        // The option lists are set before initStartDateDirectly stores a value, and the same order
        // is used for the due-date group.
        IPopupPropertyData<Integer> startDatePopup = (IPopupPropertyData<Integer>) getPropertyData(
                WobJobPropertyId.RADIO_GROUP_STARTDATE);
        List<IPropertyOption<Integer>> startDateButtons = new ArrayList<>();
        startDateButtons
                .add(new PropertyOption<Integer>(resMgr.getText(EditDlgResId.LabelDirectly), RB_STARTDATE_DIRECTLY_VAL));
        startDateButtons
                .add(new PropertyOption<Integer>(resMgr.getText(EditDlgResId.LabelAllowedFrom), RB_STARTDATE_EARLIEST_AT_VAL));
        startDatePopup.setPropertyOptions(startDateButtons);
        jobData.initStartDateDirectly(startDatePopup);

        IPopupPropertyData<Integer> endDatePopup = getPopupPropertyData(WobJobPropertyId.RADIO_GROUP_ENDDATE);
        List<IPropertyOption<Integer>> endDateButtons = new ArrayList<>();
        endDateButtons.add(new PropertyOption<Integer>(resMgr.getText(EditDlgResId.LabelSetManually), RB_ENDDATE_MANUALLY_VAL));
        endDateButtons.add(new PropertyOption<Integer>(resMgr.getText(EditDlgResId.LabelAutom), RB_ENDDATE_STATUS_VAL));
        endDatePopup.setPropertyOptions(endDateButtons);
        jobData.initDueDateManually(endDatePopup);

        ITypedPropertyData<Integer> workDays = getTypedPropertyData(WobJobPropertyId.FIELD_WORKSDAY_UNTIL);
        // Runs after initStartDateDirectly; new jobs get a read-only field and existing jobs the
        // first record's aufvivi.
        dontCareState = DontCareStateHelper.checkDontCareState(jobData.aufDatas, AufData::getAufvivi);
        if (dontCareState) {
            workDays.setCurrentlyDontCare(true);
        } else {
            if (isNewJob()) {
                workDays.setReadOnly(true);
            } else {
                workDays.setValue(jobData.aufDatas.get(0).getAufvivi());

            }
        }

        ITypedPropertyData<Date> endDate = getTypedPropertyData(WobJobPropertyId.DATE_END_DATE);
        jobData.initManuallyDueDateData(endDate);

        // The end-date field is editable only when the due-date radio is manual; a don't-care
        // radio (null) also leaves it read-only.
        IPopupPropertyData<Integer> dueDate = getPopupPropertyData(WobJobPropertyId.RADIO_GROUP_ENDDATE);
        Integer theVal = dueDate.getValue();
        boolean isSetManually = theVal != null && theVal.equals(RB_ENDDATE_MANUALLY_VAL);
        getPropertyData(WobJobPropertyId.DATE_END_DATE).setReadOnly(!isSetManually);

        ITypedPropertyData<Integer> duration = getTypedPropertyData(WobJobPropertyId.FIELD_DURATION);
        // Duration is don't-care when the jobs differ and otherwise shows the first record's value
        // for existing jobs.
        dontCareState = DontCareStateHelper.checkDontCareState(jobData.aufDatas, AufData::getAufduri);
        if (dontCareState) {
            duration.setCurrentlyDontCare(true);
        } else {
            if (!isNewJob()) {
                Integer theTitle = (Integer) jobData.aufDatas.get(0).getAufduri();
                duration.setValue(theTitle);
            }
        }

        ITypedPropertyData<String> description = (ITypedPropertyData<String>) getPropertyData(
                WobJobPropertyId.TEXT_INPUT_DESCRIPTION);
        // Description follows the same rule: don't-care when jobs differ, otherwise the first
        // record's text for existing jobs.
        dontCareState = DontCareStateHelper.checkDontCareState(jobData.aufDatas, AufData::getAufinfm);
        if (dontCareState) {
            description.setCurrentlyDontCare(true);
        } else {
            if (isNewJob()) {
                duration.setValue(20);
            } else {
                description.setValue(jobData.aufDatas.get(0).getAufinfm());
            }
        }

        ITypedPropertyData<String> comment = (ITypedPropertyData<String>) getPropertyData(
                WobJobPropertyId.TEXT_INPUT_COMMENT);
        // Comment uses the same rule; new jobs keep an empty field.
        dontCareState = DontCareStateHelper.checkDontCareState(jobData.aufDatas, AufData::getAufkomm);
        if (dontCareState) {
            comment.setCurrentlyDontCare(true);
        } else {
            if (!isNewJob()) {
                comment.setValue(jobData.aufDatas.get(0).getAufkomm());
            }
        }

        IPropertyData<Boolean> cbForwardComment = getPropertyData(WobJobPropertyId.CB_FORWARD_COMMENT);
        // Flag 32 of the first record is shown without a don't-care check, so with several jobs
        // only the first one's setting appears.
        cbForwardComment.setValue(FlagTools.isFlag(jobData.aufDatas.get(0).getAufflgi(), 32));

        IPropertyData<String> forwardedComment = getPropertyData(WobJobPropertyId.TEXT_BOX_FORWARDED_COMMENTS);
        // The forwarded-comments field is marked don't-care whenever records exist; for existing
        // jobs it is then filled for the first job, and a loading error is only logged.
        if (!jobData.aufDatas.isEmpty()) {
            forwardedComment.setCurrentlyDontCare(true);
        }
        if (!isNewJob()) {
            try {
                forwardedComment.setValue(dataProvider.getForwardedComments(jobData.aufDatas.get(0).createKeyObj()));
            } catch (ComoException e) {
                Logger.APPLICATION.error("Error loading forwarded comments", e);
            }
        }

        IListPropertyData<AatData> attachments = (IListPropertyData<AatData>) getPropertyData(
                WobJobPropertyId.COMBOBOX_ATTACHMENTS);
        // Attachments come last; initAttachmentsData sets the options, the read-only state and the
        // selection.
        jobData.initAttachmentsData(attachments);

        // Reset only at the end, so the radio handlers run again for user changes after init.
        isInitializing = false;
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // No property change requires other properties to be submitted along with it.
        return Collections.emptyList();
    }

    public IValueSerializer getValueSerializer(IPropertyId id) {
        // Returns null for every property id.
        return null;
    }

    public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {

        // The title is matched through the enum looked up from the id's string; the other four
        // fields are matched by comparing propertyId itself with the enum constants.
        WobJobPropertyId propId = WobJobPropertyId.getEnum(propertyId.getPropertyId());
        boolean result = false;
        if (propId.equals(WobJobPropertyId.FIELD_TITLE) || propertyId.equals(WobJobPropertyId.FIELD_CREATED_ON)
                || propertyId.equals(WobJobPropertyId.FIELD_DURATION)
                || propertyId.equals(WobJobPropertyId.FIELD_RECIPIENTS)
                || propertyId.equals(WobJobPropertyId.FIELD_WORKSDAY_UNTIL)) {
            result = true;
        }

        return result;
    }

    @Override
    public List<JobTO> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {

        // Copies every field into the edited records before save. Order matters: create-copy
        // before sum-up, changed-by before status, the start radio before work days and the due
        // radio before the end date, so the later call wins where two write the same value.
        IPropertyData<String> titleData = getTypedPropertyData(WobJobPropertyId.FIELD_TITLE);
        jobData.setTitleData(titleData);

        IListPropertyData<AfnData> recipientsData = getListPropertyData(WobJobPropertyId.FIELD_RECIPIENTS);
        jobData.setRecipientsData(recipientsData);

        IPropertyData<Boolean> cbCreateCopy = getTypedPropertyData(
                WobJobPropertyId.CB_CREATE_COPY_FOR_EACH_RECIPIENT);
        jobData.setCreateACopyData(cbCreateCopy);

        IPropertyData<Boolean> cbSumUpWorkgroups = getTypedPropertyData(WobJobPropertyId.CB_SUM_UP_WORKGROUPS);
        jobData.setSumUpWorkgroupsData(cbSumUpWorkgroups);

        IPropertyData<Boolean> cbSendToEachRecipientOnce = getTypedPropertyData(
                WobJobPropertyId.CB_SEND_TO_EACH_RECIPIENT_ONLY_ONCE);
        jobData.setSendOnceData(cbSendToEachRecipientOnce);

        IPropertyData<Boolean> cbSendJobDirectly = getTypedPropertyData(WobJobPropertyId.CB_SEND_JOB_SUDDENLY);
        jobData.setJobDirectlyData(cbSendJobDirectly);

        IPropertyData<Boolean> cbCanBeEditedByAll = getTypedPropertyData(
                WobJobPropertyId.CB_JOB_IS_ACCESSIBLE_TO_EACH_RECIPIENT);
        jobData.setCanBeEditedByAllData(cbCanBeEditedByAll);

        IPropertyData<Boolean> cbSendEmail = getTypedPropertyData(WobJobPropertyId.CB_EMAIL_NOTIFICATION);
        jobData.setSendEmailData(cbSendEmail);

        IPropertyData<String> changedBy = getTypedPropertyData(WobJobPropertyId.FIELD_WORKDED_BY);
        jobData.setChangedByData(changedBy);

        IPopupPropertyData<String> status = getPopupPropertyData(WobJobPropertyId.COMBOBOX_STATUS);
        jobData.setStatusData(status);

        IPropertyData<String> createdOn = getTypedPropertyData(WobJobPropertyId.FIELD_CREATED_ON);
        jobData.setCreatedOnData(createdOn);

        IPopupPropertyData<Integer> startDate = getPopupPropertyData(WobJobPropertyId.RADIO_GROUP_STARTDATE);
        jobData.setRBStartDate(startDate);

        IPopupPropertyData<Integer> dueDate = getPopupPropertyData(WobJobPropertyId.RADIO_GROUP_ENDDATE);
        jobData.setRBDueDate(dueDate);

        ITypedPropertyData<Integer> workDays = getTypedPropertyData(WobJobPropertyId.FIELD_WORKSDAY_UNTIL);
        jobData.setWorkDaysUntil(workDays);

        ITypedPropertyData<Date> endDate = getTypedPropertyData(WobJobPropertyId.DATE_END_DATE);
        jobData.setManuallyDueDate(endDate);

        ITypedPropertyData<Integer> duration = getTypedPropertyData(WobJobPropertyId.FIELD_DURATION);
        jobData.setDuration(duration);

        ITypedPropertyData<String> description = getTypedPropertyData(WobJobPropertyId.TEXT_INPUT_DESCRIPTION);
        jobData.setDescription(description);

        ITypedPropertyData<String> comment = getTypedPropertyData(WobJobPropertyId.TEXT_INPUT_COMMENT);
        jobData.setComment(comment);

        IPropertyData<Boolean> cbForwardComment = getTypedPropertyData(WobJobPropertyId.CB_FORWARD_COMMENT);
        jobData.setForwardCommentData(cbForwardComment);

         // save() returns the log of new or updated job keys; the keys are then turned into
         // transfer objects.
         JobChangeLog changeLog = save();

         // New-job keys are preferred, and updated keys are used only when there are none, so a
         // pure edit reports its updated keys.
         changed = changeLog.getNewJobKeys();
         if (changed == null || changed.isEmpty()) {
             changed = changeLog.getUpdJobKeys();
         }

         List<JobTO> resultList = new ArrayList<>();

         for (AufKeyObj aufKey : changed) {
             JobTO result = new JobTO();
             // Each changed job is reloaded so the result carries its stored key and title rather
             // than the field values.
             AufData resData = (AufData) dataProvider
                     .load(aufKey);
             result.setJobKey(resData.getAufkeyi());
             result.setJobTitle(resData.getAufbezc());
             // All results get the object and variant key of the first master key, read as a
             // product key or else a document key.
             if (masterKeys != null && !masterKeys.isEmpty()) {
                 result.setObjectKey(masterKeys.get(0) instanceof ProKeyObj
                         ? ((ProKeyObj) masterKeys.get(0)).getProkeyi()
                         : ((DokKeyObj) masterKeys.get(0)).getDokkeyi());
                 result.setObjectVariantKey(masterKeys.get(0) instanceof ProKeyObj
                         ? ((ProKeyObj) masterKeys.get(0)).getProkavkeyi()
                         : ((DokKeyObj) masterKeys.get(0)).getDokkavkeyi());
             }
             // Every result is flagged with the same new-job state, the one of this whole dialog.
             result.setNew(isNewJob());
             resultList.add(result);
         }

        return resultList;

    }

    // Reacts only after init has finished and only to the two radio groups; each handler toggles
    // its dependent field.
    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // handle popup changes
        if (isInitializing) {
            return;
        }
        WobJobPropertyId id = WobJobPropertyId.getEnum(event.getSourceId().getPropertyId());
        if (id.equals(WobJobPropertyId.RADIO_GROUP_STARTDATE)) {
            handleStartDatePopup();
        } else if (id.equals(WobJobPropertyId.RADIO_GROUP_ENDDATE)) {
            handleEndDatePopup();
        }
    }

    // Handles the two checkbox dependencies: create-copy controls sum-up, and sum-up controls
    // send-once.
    public void handleChange(ModelChangeEvent event) {
        if (event.getPropertyChangeEvent().getSource()
                .getId()
                .equals(WobJobPropertyId.CB_CREATE_COPY_FOR_EACH_RECIPIENT)) {
            handleCBRecipient((Boolean) event.getPropertyChangeEvent().getSource()
                    .getValue());
        } else if (event.getPropertyChangeEvent().getSource()
                .getId()
                .equals(WobJobPropertyId.CB_SUM_UP_WORKGROUPS)) {
            handleCBWorkgroup((Boolean) event.getPropertyChangeEvent().getSource()
                    .getValue());
        }
    }

    // Send-once is editable only while sum-up workgroups is checked.
    private void handleCBWorkgroup(boolean checked) {
        getPropertyData(WobJobPropertyId.CB_SEND_TO_EACH_RECIPIENT_ONLY_ONCE).setReadOnly(!checked);
    }

    // Sum-up is editable only while create-copy is checked; unchecking also locks send-once, while
    // checking leaves send-once as it was until sum-up changes.
    private void handleCBRecipient(boolean checked) {
        getPropertyData(WobJobPropertyId.CB_SUM_UP_WORKGROUPS).setReadOnly(!checked);

        if (!checked) {
            getPropertyData(WobJobPropertyId.CB_SEND_TO_EACH_RECIPIENT_ONLY_ONCE).setReadOnly(!checked);
        }
    }

    // DIRECTLY locks the work-days field, drops its validator and clears it, so setWorkDaysUntil
    // then leaves aufvivi at 0; the other choice unlocks it and adds the 0 to Integer.MAX_VALUE
    // range check.
    private void handleStartDatePopup() {
        IPopupPropertyData<Integer> startDatePopup = (IPopupPropertyData<Integer>) getPropertyData(
                WobJobPropertyId.RADIO_GROUP_STARTDATE);
        Integer theVal = startDatePopup.getValue();
        boolean editDirectly = theVal.equals(RB_STARTDATE_DIRECTLY_VAL);
        getPropertyData(WobJobPropertyId.FIELD_WORKSDAY_UNTIL).setReadOnly(editDirectly);
        if (!editDirectly) {
            getPropertyData(WobJobPropertyId.FIELD_WORKSDAY_UNTIL).addValidator(workDaysValidator);
        } else {
            getPropertyData(WobJobPropertyId.FIELD_WORKSDAY_UNTIL).removeValidator(workDaysValidator);
            getPropertyData(WobJobPropertyId.FIELD_WORKSDAY_UNTIL).setValue(null);
        }
    }

    // The end-date field is editable only while the due-date radio is set to manual.
    private void handleEndDatePopup() {
        IPopupPropertyData<Integer> endDatePopup = getPopupPropertyData(WobJobPropertyId.RADIO_GROUP_ENDDATE);
        Integer theVal = endDatePopup.getValue();
        boolean isSetManually = theVal.equals(RB_ENDDATE_MANUALLY_VAL);
        getPropertyData(WobJobPropertyId.DATE_END_DATE).setReadOnly(!isSetManually);
    }

    // Null until saveChanges has run; afterwards it holds the keys of the jobs just saved.
    public List<AufKeyObj> getChanged() {
        return changed;
    }

    // Returns false when the duration is null, the work days are null while editable, or the title
    // text or recipient list is null or empty. For example title "x", one recipient, duration 5
    // and a read-only empty work-days field give true.
    public boolean isValid() {
        ITypedPropertyData<String> titleData = getTypedPropertyData(WobJobPropertyId.FIELD_TITLE);
        IListPropertyData<AfnData> recipientsData = getListPropertyData(WobJobPropertyId.FIELD_RECIPIENTS);
        ITypedPropertyData<Integer> duration = getTypedPropertyData(WobJobPropertyId.FIELD_DURATION);
        ITypedPropertyData<Integer> workDays = getTypedPropertyData(WobJobPropertyId.FIELD_WORKSDAY_UNTIL);

        if (duration.getValue() == null || (workDays.getValue() == null && !workDays.isReadOnly()) || titleData.getInputText() == null
                || recipientsData.getValue() == null) {
            return false;
        }
        return !titleData.getInputText().isEmpty() && !recipientsData.getValue().isEmpty();
    }

    // Null for a new job, otherwise the keys passed to the constructor.
    public List<AufKeyObj> getKeyObjs() {
        return wobJobKeyList;
    }

    @Override
    public ConfigurableUiItem getModelConfigurationId() {
        // Always the fixed MODEL_ID, whatever jobs are being edited.
        return MODEL_ID;
    }

    public LFSClient getLfsClient() {
        // The same client handed to the provider on submit and update.
        return lfsClient;
    }

    public String getUsername() {
        // The user name handed to the provider together with the client on submit and update.
        return username;
    }

}
