/*
 * Loads, converts, saves, copies and deletes the administrative workflow data: workplans
 * (AbpData), their statuses (StaData), timeplans with per-status durations (ZplData and StdData),
 * template jobs (AufData with AfnData recipients), prefetch jobs (FpjData) and auto job setting
 * assignments (JseData). Database records are turned into transfer objects for the caller and
 * rebuilt from them on save. An instance keeps the SQL access, locale, rights checker and user
 * name it was built with, plus one DataSetLoader and some lazily built resource helpers. Most
 * write methods first check rights through the handleRightsOf* helpers, then persist through a
 * dedicated writer, and end a successful write with updateStamp. The *Plus loaders return a mixed
 * List<Object> whose element order the caller has to follow.
 */
package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Converter;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.cluster.ClusterDAO;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.pagegeneration2.generator.StatusLoader;
import com.drasalor.lago.lfc.fileprefetch.PrefetchJobMasterType;
import com.drasalor.lago.lfc.filter.JobFilter_Old;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsAdministration;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.role.RoleLoader;
import com.drasalor.lago.lfc.status.WorkplanStatusHandler;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.workflow2.filter.JobSearchItemTools;
import com.drasalor.lago.lfc.workflow2.persist.job.JobTemplateCreator;
import com.drasalor.lago.lfc.workflow2.persist.job.JobTemplateEraser;
import com.drasalor.lago.lfc.workflow2.persist.job.JobTemplateUpdater;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.util.FieldsNameTool;
import com.drasalor.lago.lfc.workflow2.util.Recipients;
import com.drasalor.lago.lfc.workflow2.util.WorkflowSettings;
import com.drasalor.lago.lfc.workflow2.util.enums.RecipientFields;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.JobRecipientEnum;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.lago.model.enums.PrefetchJobFileTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.enums.WorkplanDeletionStatus;
import com.drasalor.lago.resources.enum2resource.AutoJobPriorityEnum2Resource;
import com.drasalor.lago.resources.enum2resource.AutoJobTypeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.RightsResHelper;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.transfers.objects.AutoJobSettingsTO;
import com.drasalor.webservices.common.transfers.objects.ClusterTO;
import com.drasalor.webservices.common.transfers.objects.UserGroupTO;
import com.drasalor.webservices.common.transfers.objects.UserTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoRightTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoRoleTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPrefetchJobTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminTemplateJobTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminWobStatusTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminWorkplanTO;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.objects.workflow.RecipientsInFieldsTO;
import com.drasalor.webservices.common.transfers.objects.workflow.TimeplanTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Holds no state between calls apart from the lazily created helpers below, so every public method
 * reads what it needs fresh from the database through sqlAccess and dao.
 */
public class AdminWorkflowWeb {

    private final SQLAccess sqlAccess;
    private final Locale locale;
    /**
     * Supplies the accessible clusters and the rights decisions that the WorkplanStatusHandler
     * checks and the cluster filters use.
     */
    private final RightsChecker rightsChecker;
    /**
     * Used as the author of newly created template jobs and as the user when searching jobs and
     * available groups.
     */
    private final String username;
    
    /**
     * Created on first use in convertTO, so callers that never list rights never build it.
     */
    private RightsResHelper rightsRes;
	/**
	 * Used for auto job type IDs look up within {@link #convert(JseData)}
	 */
	private AutoJobTypeEnum2Resource autoJobTypeEnum2Resource;
	/**
	 * Used for auto job priority IDs look up within {@link #convert(JseData)}
	 */
	private final AutoJobPriorityEnum2Resource autoJobPriorityEnum2Resource;
    
    /**
     * Created on first use by the RecipientFields convert method through
     * FieldsNameTool.getInstance with this locale.
     */
    private FieldsNameTool fieldNameTool;
    
    /**
     * Shared loader for single records and key arrays; callers cast its load result to the
     * concrete data class of the key they passed.
     */
    private final DataSetLoader dao;
    
    /**
     * Only the priority resource is built here; the rights, auto job type and field name helpers
     * are created on first use.
     */
    public AdminWorkflowWeb (SQLAccess sqlAccess, Locale locale, RightsChecker rightsChecker, String username) {
    	this.sqlAccess = sqlAccess;
    	this.locale = locale;
    	this.rightsChecker = rightsChecker;
    	this.username = username;
    	
    	autoJobPriorityEnum2Resource = new AutoJobPriorityEnum2Resource(this.locale);
    	
    	dao = new DataSetLoader(this.sqlAccess);
    }
    
    /**
     * Builds the workplan transfer object. ismasterplan is bit 1 of abpmfgs, so abpmfgs 3 gives
     * true and 2 gives false. masterplanname is filled only when a master record is passed.
     * masterktyname is looked up only when abpktykeyi is non-zero and an accessor is given. A
     * ComoException from that lookup is rethrown unchecked. isdontuse is true for any non-zero
     * abpdels.
     */
    private static AdminWorkplanTO convert (@Nullable IMasterDataAccessor acc, AbpData abp, @Nullable AbpData abpmaster) {
    	AdminWorkplanTO to = new AdminWorkplanTO();
    	to.key = abp.getAbpkeyi();
    	to.name = abp.getAbpbezc();
    	to.ismasterplan = 0 != (1 & abp.getAbpmfgs());
    	to.setWorkplanTypeEnum(WorkflowObjType.getEnum(abp.getAbptyps()));
    	
    	to.masterplankey = abp.getAbpabpkeyi();
		if (null!=abpmaster) {
			to.masterplanname = abpmaster.getAbpbezc();
		}
    	to.masterktykey = abp.getAbpktykeyi();
    	if (abp.getAbpktykeyi()!=0) {
    		if (acc!=null) {
	    		try {
	    			KtyData catalogTypeData = acc.getCatalogType(new KtyKeyObj(abp.getAbpktykeyi())).getCatalogTypeData();
					to.masterktyname = catalogTypeData.getKtybezc();
				} catch (ComoException e) {
					throw new RuntimeException(e);
				}
    		}
    	}
    	to.isdontuse = 0 != abp.getAbpdels();
    	
    	return to;
    }
    
    /**
     * Passes no accessor, so masterktyname stays unset on the result.
     */
    private static AdminWorkplanTO convert (AbpData abp, @Nullable AbpData abpmaster) {
    	return convert(null,abp, abpmaster);
    }
    
    /**
     * ismilestone is true for every status of a master plan, and for any status with a positive
     * stastakeys. isrolebased is set to true here and is overwritten by loadStatusPlus from the
     * assigned roles. The packed stacoli colour is split into an array read as red, green and blue
     * at indexes 0, 1 and 2.
     */
    private static AdminWobStatusTO convert (StaData sta, AdminWorkplanTO workplanTO) {
    	AdminWobStatusTO to = new AdminWobStatusTO();

    	to.key = sta.getStakeys();
    	to.name = sta.getStabezc();
    	to.workplankey = sta.getStaabpkeyi();
    	to.ismilestone = workplanTO.ismasterplan || 0<sta.getStastakeys();
    	to.isrolebased = true;
    	to.nums = sta.getStanums();
    	int[] rgb = StatusAdministration.convertStatusRGB(sta.getStacoli());
    	to.colorred = rgb[0];
    	to.colorgreen = rgb[1];
    	to.colorblue = rgb[2];

    	return to;
    }
    
    private static AdminLagoRoleTO convert (RolData data) {
    	AdminLagoRoleTO role = new AdminLagoRoleTO();
    	role.key = data.getRolkeyi();
    	role.name = data.getRolbezc();
    	return role;
    }
    
    private static ClusterTO convert (CltData clu) {
    	ClusterTO to = new ClusterTO();
    	to.key = clu.getCltkeyi();
    	to.name = clu.getCltbezc();
    	return to;
    }
    
    /**
     * Copies one duration per StdData, in array order, into durationList. A null array yields an
     * empty list, which is what loadTimeplans produces because it passes null.
     */
    private static TimeplanTO convert (ZplData zpl, StdData[] stddata) {
    	TimeplanTO to = new TimeplanTO();

    	to.key = zpl.getZplkeyi();
    	to.name = zpl.getZplbezc();
    	to.workplankey = zpl.getZplabpkeyi();
    	
    	int[] durationlist = stddata!=null ? new int[stddata.length] : new int[0];

    	if (stddata!=null) {
	    	for (int i = 0; i < stddata.length; i++) {
	    		durationlist[i] = stddata[i].getStddaus();
			}
    	}
    	
    	to.durationList = durationlist;

    	return to;
    }
    
    public static AdminTemplateJobTO convert (AufData auf, AfnData[] assignedRecipients) {
    	// Rejects any job whose auftyps is not the template type before touching its fields.
    	if (JobTypeEnum.TEMPLATE.value != auf.getAuftyps()) {
			throw new IllegalStateException("not a template job!");
		}

    	AdminTemplateJobTO jobtmp = new AdminTemplateJobTO();

    	jobtmp.key = auf.getAufkeyi();
    	jobtmp.name = auf.getAufbezc();
    	jobtmp.statuskey = auf.getAufstakeys();
    	
    //	now process assigned recipients
		if (null != assignedRecipients && 0 < assignedRecipients.length) {
			// Recipient arrays are filled only when at least one recipient is given; otherwise
			// they keep the transfer object's defaults. Groups and roles are reduced to their
			// integer keys.
			jobtmp.recipientsUsers = Recipients.getUserNames(assignedRecipients);
			jobtmp.autoCompleteRecipientsUsers = Recipients.getAutoCompleteUserNames(assignedRecipients);
			jobtmp.recipientsGroups = Arrays.stream(Recipients.getWorkingGroups(assignedRecipients)).map(AgrKeyObj::getAgrkeyi).mapToInt(Integer::intValue).toArray();
			jobtmp.autoCompleteRecipientsGroups = Arrays.stream(Recipients.getAutoCompleteWorkingGroups(assignedRecipients)).map(AgrKeyObj::getAgrkeyi).mapToInt(Integer::intValue).toArray();
			jobtmp.recipientsUserInFields = Recipients.getUserNamesByField(assignedRecipients);
			jobtmp.recipientsGroupInFields = Recipients.getWorkingGroupsByField(assignedRecipients);
			jobtmp.recipientsRoles = Arrays.stream(Recipients.getRoles(assignedRecipients)).map(RolKeyObj::getRolkeyi).mapToInt(Integer::intValue).toArray();
			jobtmp.autoCompleteRecipientsRoles = Arrays.stream(Recipients.getAutoCompleteRoles(assignedRecipients)).map(RolKeyObj::getRolkeyi).mapToInt(Integer::intValue).toArray();
		}
    	// Each option is one bit of aufflgi and must match the bits saveTemplatejob sets: 1 for
    	// each receiver, 2 after document creation, 4 groups instead of users, 8 editable by all,
    	// 16 email, 32 forward comment, 64 only once, 256 equivalent variants, 512 auto complete.
    	jobtmp.jobForEachReceiver =FlagTools.isFlag(auf.getAufflgi(), 1);
    	jobtmp.jobForGroupsInsteadTheirUsers = FlagTools.isFlag(auf.getAufflgi(), 4);
    	jobtmp.jobForEachOnlyOnce = FlagTools.isFlag(auf.getAufflgi(), 64);
    	jobtmp.jobAfterDocCreate = FlagTools.isFlag(auf.getAufflgi(), 2);
    	jobtmp.jobEditableByAllReceivers = FlagTools.isFlag(auf.getAufflgi(), 8);
    	jobtmp.sendEmail = FlagTools.isFlag(auf.getAufflgi(), 16);
    	jobtmp.createForEquivalentVariants = FlagTools.isFlag(auf.getAufflgi(), 256);
    	jobtmp.autoComplete = FlagTools.isFlag(auf.getAufflgi(), 512);
    	jobtmp.durationMinutes = auf.getAufduri();
    	jobtmp.finishToStatuskey = auf.getAufendstas();
    	// A non-positive aufvivi means immediate start. For example, aufvivi 3 gives
    	// startImmediately false and startWhenXDaysLeft 3, and aufvivi 0 gives true and 0.
    	jobtmp.startImmediately = 0>=auf.getAufvivi();
    	jobtmp.startWhenXDaysLeft = auf.getAufvivi();
    	jobtmp.description = auf.getAufinfm();
    	jobtmp.comment = auf.getAufkomm();
    	jobtmp.forwardComment = FlagTools.isFlag(auf.getAufflgi(), 32);
    	
    	// Offers every JobConditionEnum constant by its string form; the stored choice is passed
    	// separately in conditionSelected.
    	StringArrayTO conditionsTmp = new StringArrayTO();
    	conditionsTmp.setValues(Lists.transform(Arrays.asList(JobConditionEnum.values()), new Function<JobConditionEnum, String>() {

			@Override
			public String apply(JobConditionEnum in) {
				return String.valueOf(in);
			}
    	}).toArray(new String[JobConditionEnum.values().length]));
    	jobtmp.setConditions(conditionsTmp);
    	jobtmp.conditionSelected = auf.getAufcons();
    	
    	return jobtmp;
    }
    
    /**
     * Maps a prefetch job to its transfer object. statuskey comes from fpjobjkeyi. Every boolean
     * is one flag of fpjflgi tested through PrefetchJobFileTypeEnum.isSet, and savePrefetchjob
     * rebuilds the same flags.
     */
    public static AdminPrefetchJobTO convert (FpjData fpj) {
    	AdminPrefetchJobTO to = new AdminPrefetchJobTO();
    	
    	to.key = fpj.getFpjkeyi();
    	to.statuskey = fpj.getFpjobjkeyi();
    	to.destination = fpj.getFpjdstc();
    	
    	int fpjflgi = fpj.getFpjflgi();
		to.isPlaceholderDestination = PrefetchJobFileTypeEnum.PREFETCH_DESTINATION_IS_PLACEHOLDER.isSet(fpjflgi);
		
		// The stored time is split into an array read as hour at index 0 and minute at index 1.
		int[] hourAndMinute = StatusJobAssetsAdministration.convertHourAndMinute(fpj.getFpjtimd());
		to.time_hour = hourAndMinute[0];
		to.time_minute = hourAndMinute[1];
		
		to.hookDoc = PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT.isSet(fpjflgi);
		to.hookVgb = PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_TEMPLATE.isSet(fpjflgi);
		to.hookProof = PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_PROOF.isSet(fpjflgi);
		to.hookHires = PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_ORGINAL.isSet(fpjflgi);
		to.hookPreview = PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_PREVIEW.isSet(fpjflgi);
		to.hookAux = PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_AUXILARY.isSet(fpjflgi);
		to.hookFpo = PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_FPO.isSet(fpjflgi);
		to.hookDocPreview = PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_PREVIEW.isSet(fpjflgi);
		to.hookSnapshot = PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_SNAPSHOT.isSet(fpjflgi);
    	
    	return to;
    }
    
	/**
	 * Converts an auto job setting. The type resource is created here on first use, while the
	 * priority resource already exists from the constructor. Both names are looked up from the
	 * enums matching jsetyps and jsepris.
	 */
	private AutoJobSettingsTO convert(JseData jse) {
		if (null == autoJobTypeEnum2Resource) {
			autoJobTypeEnum2Resource = new AutoJobTypeEnum2Resource(locale);
		}

		AutoJobSettingsTO to = new AutoJobSettingsTO();

		to.setKey(jse.getJsekeyi());
		to.setName(jse.getJsebezc());
		to.setAutomateName(jse.getJsewrkc());
		to.setPriority(jse.getJsepris());
		to.setType(jse.getJsetyps());
		to.setTypeName(autoJobTypeEnum2Resource.getText(AutoJobTypeEnum.getEnum(jse.getJsetyps()), null));
		to.setPriorityName(autoJobPriorityEnum2Resource.getText(AutoJobPriorityEnum.getEnum(jse.getJsepris())));

		return to;
	}
    
    /**
     * uniqueId is the serialized right, the same integer that saveStatus turns back into a
     * RightsFlagEnum when assigned rights come back.
     */
    private AdminLagoRightTO convertTO (RightsFlagEnum right) throws ComoException {
    	if (null==rightsRes) {
    		rightsRes = new RightsResHelper(locale);
    	}

    	AdminLagoRightTO rightTO = new AdminLagoRightTO();
    	
    	rightTO.name = rightsRes.getLocalizedName(right);
    	rightTO.uniqueId = right.serialize();
    	rightTO.description = rightsRes.getLocalizedDescription(right);
    	rightTO.groupId = RightsAdministration.getRightsGroupId(right);
    	
    	return rightTO;
    }
    
    /**
     * Describes one recipient field for the template job editor, with its database column name,
     * the localized display name and whether it can hold users and workgroups.
     */
    private RecipientsInFieldsTO convert(RecipientFields recipientField) throws ComoException {
    	if (null==fieldNameTool) {
        	fieldNameTool = FieldsNameTool.getInstance(locale);
    	}
    	
    	RecipientsInFieldsTO to = new RecipientsInFieldsTO();
    	
    	to.dbFieldName = recipientField.dbFieldName();
    	to.uiFieldName = fieldNameTool.getFieldName(recipientField);
		to.userInFields = checkIfIsUserInFields(recipientField);
		to.workgroupInFields = checkIfIsWorkgroupInFields(recipientField);
    	
    	return to;
    }
    
    private boolean checkIfIsUserInFields(RecipientFields recipientField) {
    	// rfadep is the only field reported as unable to hold users.
    	if (RecipientFields.rfadep.equals(recipientField)) {
    		return false;
    	}
    	else {
    		return true;
    	}
    }
    
    private boolean checkIfIsWorkgroupInFields(RecipientFields recipientField) {
    	return true;
    }
    
    private static UserTO convert(BnuData bnu) {
    	UserTO to = new UserTO();
    	
    	to.setName(bnu.getBnunamc());
    	
    	return to;
    }
    
    private static UserGroupTO convert (AgrData agr) {
    	UserGroupTO to = new UserGroupTO();

    	to.key = agr.getAgrkeyi();
    	to.name = agr.getAgrbezc();

    	return to;
    }
    
    /**
     * Restricts the loader to the clusters the rights checker reports as accessible. Each record
     * is converted without a master record or accessor, so masterplanname and masterktyname stay
     * unset in the list.
     */
    public List<AdminWorkplanTO> loadWorkplans (boolean includeMasterPlans, boolean includeDetailPlans, boolean includeInactive, WorkflowObjType[] objecttypeFilter, boolean addGeneralWorkplans)
			throws ComoException {
    	List<AdminWorkplanTO> list = null;
        WorkplanLoader reader = new WorkplanLoader(sqlAccess);
        AbpData[] abps = reader.loadWorkplans(includeMasterPlans, includeDetailPlans, includeInactive, objecttypeFilter, addGeneralWorkplans, rightsChecker.getAccessibleClusters());
        list = new ArrayList<>();
        for (int i = 0; i < abps.length; i++) {
            list.add(convert(abps[i], null));
        }
        return list;
    }
    
    /**
     * The first element is the workplan transfer object, with master name and in-use state loaded;
     * the ClusterTO entries follow. No clusters are added when the workplan has none assigned and
     * the rights checker reports no accessible clusters.
     */
    public List<Object> loadWorkplanPlus (IMasterDataAccessor acc, AbpKeyObj abpkey) throws ComoException {
    	List<Object> list = new ArrayList<>();

        AdminWorkplanTO workplanTO = loadWorkplanTO(acc, abpkey, true, true);
    	list.add(workplanTO);
    	
    	boolean isRightsSufficient = 1==workplanTO.tristateRightsSufficient;
    	// && binds tighter than ||, so this reads as "assigned clusters present and non-empty" or
    	// "accessible clusters non-null".
    	boolean clusterFeatureOn = null!=workplanTO.assignedclusters && 0<workplanTO.assignedclusters.length || null!= rightsChecker.getAccessibleClusters();

    	if (clusterFeatureOn) {
    		CltData[] cluData;
    		// When tristateRightsSufficient is 1, only the clusters accessible to the user are
    		// listed; otherwise every cluster from ClusterDAO is listed.
    		if (isRightsSufficient) {
    			CltKeyObj[] clukeys = rightsChecker.getAccessibleClusters();
    			cluData = dao.loadAll(clukeys, CltData.class);
    		}else {
    			cluData = ClusterDAO.getAllClusters(sqlAccess);
    		}

    		for (int i = 0; i < cluData.length; i++) {
    			list.add(convert(cluData[i]));
    		}
    	}

    	return list;
    }
    
    /**
     * Builds the workplan transfer object with its cluster assignment and the two tristate fields.
     * tristateIsInUse is 1 or 0 when computed, -1 when loadTristateIsInUse is false, and 0 for a
     * new workplan. tristateRightsSufficient is 1 or 0 from WorkplanWriter.isRightsSufficient on
     * the assigned cluster keys.
     */
    private AdminWorkplanTO loadWorkplanTO(IMasterDataAccessor acc, AbpKeyObj abpkey, boolean loadMasterplanName, boolean loadTristateIsInUse) throws ComoException {
    	AdminWorkplanTO workplanTO;
    	CltKeyObj[] assignedClukeys;
    	int isInUse;
    	// A null key or a key of zero or below means a new, unsaved workplan; a positive key must
    	// exist or an IllegalStateException is thrown.
    	if (abpkey!=null && abpkey.getAbpkeyi()>0) {
    		AbpData abp = (AbpData) dao.load(abpkey);
    		if (abp == null)
    			throw new IllegalStateException("AbpData is null for key: " + abpkey);
    		AbpData abpmaster = null;
    		// The master record is loaded only when requested and when abpabpkeyi is positive, and
    		// a dangling master key fails.
    		if (loadMasterplanName && abp.getAbpabpkeyi()>0) {
    			abpmaster = (AbpData) dao.load(new AbpKeyObj(abp.getAbpabpkeyi()));
    			if (abpmaster == null)
    				throw new IllegalStateException("AbpMaster is null for master key: " + abp.getAbpabpkeyi());
    		}
    		
    		workplanTO = convert(acc,abp,abpmaster);
    		
    		//retrieve cluster assigments
    		WorkplanLoader reader = new WorkplanLoader(sqlAccess);
    		assignedClukeys = reader.loadClusterAssignments(abpkey);
    		
    		if (loadTristateIsInUse) {
    			WorkplanWriter writer = new WorkplanWriter(sqlAccess);
        		isInUse = writer.isInUse(abpkey) ? 1 : 0;
    		}
    		else {
    			isInUse = -1;
    		}
    	}
    	else {
        	// For a new workplan, a user who may see all clusters starts with an empty assignment,
        	// while a restricted user starts with all of their accessible clusters, which may be
        	// null.
        	workplanTO = new AdminWorkplanTO();
			CltKeyObj[] usersClukeys = rightsChecker.getAccessibleClusters();
			if (null != usersClukeys && rightsChecker.maySeeAllClusters()) {
				assignedClukeys = new CltKeyObj[0];
			} else {
				assignedClukeys = usersClukeys;
			}
			isInUse = 0;
    	}
    	
    	// A null key array leaves assignedclusters at its default; an empty array sets an empty
    	// list.
    	boolean clusterFeatureOn = null!=assignedClukeys;
    	if (clusterFeatureOn){
    		int[] assignedClukeyis = new int[assignedClukeys.length];
    		for (int i = 0; i < assignedClukeyis.length; i++) {
    			assignedClukeyis[i] = assignedClukeys[i].getCltkeyi();
    		}
    		workplanTO.assignedclusters = assignedClukeyis;

    	}
    	
    	boolean isRightsSufficient = 
    			WorkplanWriter.isRightsSufficient(rightsChecker, assignedClukeys);
    	
    	workplanTO.tristateIsInUse = isInUse;
    	workplanTO.tristateRightsSufficient = isRightsSufficient ? 1 : 0;

    	return workplanTO;
    }
    
    /**
     * On create, a fresh AbpData gets the master bit from ismasterplan. On edit, the stored record
     * is loaded, its master bit is kept, and workplan rights are checked without denying in-use
     * plans. The transfer object's key is then updated, cluster assignments are saved and the
     * stamp is updated. Returns the key of the saved record.
     */
    public AbpKeyObj saveWorkplan (boolean create, AdminWorkplanTO adminWorkplanTO) throws ComoException {
        WorkplanWriter writer = new WorkplanWriter(sqlAccess);
        AbpData abp;
        if (create) {
        	abp = new AbpData();
        	if (adminWorkplanTO.ismasterplan) {
            	abp.setAbpmfgs((short)(1 | abp.getAbpmfgs()));
        	}
        	else {
        		// Clears only bit 1. For example, abpmfgs 3 becomes 2, and all other bits are
        		// kept.
        		abp.setAbpmfgs((short)(~1 & abp.getAbpmfgs()));
        	}
        }
        else {
        	abp = (AbpData)dao.load(new AbpKeyObj(adminWorkplanTO.key));
        	SafeGuard.notNull(abp);
        	
            handleRightsOfWorkplan(abp.createKeyObj(), false);
        }
        
        // The workplan type is required on both paths; a missing type stops the save before
        // anything is written.
        SafeGuard.notNull(adminWorkplanTO.getWorkplanTypeEnum(), "workplan type is not set!");
		abp.setAbptyps(adminWorkplanTO.getWorkplanTypeEnum().dbRepresentation);
        abp.setAbpbezc(adminWorkplanTO.name);
        abp.setAbpktykeyi(adminWorkplanTO.masterktykey);
    	// The master plan link is taken from the transfer object only on create, so an edit cannot
    	// move a workplan under another master.
    	if (create)
    		abp.setAbpabpkeyi(adminWorkplanTO.masterplankey);

    	if (adminWorkplanTO.isdontuse) {
    		abp.setAbpdels(WorkplanDeletionStatus.LOCKED.value);
    	} else {
    		abp.setAbpdels(WorkplanDeletionStatus.UNLOCKED.value);
    	}

        // Database errors are mapped to localized messages: a uniqueness violation becomes
        // NAME_IN_USE, a disallowed value becomes NAME_NOT_POSSIBLE, and anything else is rethrown
        // unchanged.
        try {
        	abp = writer.saveWorkplan(abp);
        } catch (ComoException exc) {
        	if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
                throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, locale);
        	else if (exc.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED))
        		throw ErrorsFactory.createException(ErrorId.NAME_NOT_POSSIBLE, locale);
        	else
        		throw exc;
        }
        
        // The key must be written back before setClusterOfWorkplan, which builds the AbpKeyObj
        // from adminWorkplanTO.key; on create that key is only known after the save.
        adminWorkplanTO.key = abp.getAbpkeyi();

        setClusterOfWorkplan(adminWorkplanTO);

        updateStamp(sqlAccess);

        return abp.createKeyObj();
    }
    
    private boolean setClusterOfWorkplan (AdminWorkplanTO adminWorkplanTO)
    			throws ComoException {
    	WorkplanWriter writer = new WorkplanWriter(sqlAccess);

    	///now assign cluster
    	int[] arr = adminWorkplanTO.assignedclusters;
    	// A null assignedclusters yields an empty key array, which then reaches the fallback below
    	// for restricted users.
    	CltKeyObj[] clukeys = new CltKeyObj[null==arr ? 0 : arr.length];
    	for (int i = 0; i < clukeys.length; i++) {
    		if (arr!=null) {
    			clukeys[i] = new CltKeyObj(arr[i]);
    		}
		}
    	// The requested clusters are passed through the rights checker's overload before they are
    	// stored.
    	clukeys = rightsChecker.getAccessibleClusters(clukeys);
        if (0 == clukeys.length && !rightsChecker.maySeeAllClusters()) {
        	//If there is no workplan assignment and the user is restricted to certain clusters
        	//(maySeeAllClusters()==false), then we assign this workplan to all accessible clusters
        	//so that the workplan stays visible in the workflow editor as well!
        	clukeys = rightsChecker.getAccessibleClusters();
        }
		return writer.setClusterAssignments(new AbpKeyObj(adminWorkplanTO.key), clukeys);
    }
    
    public AbpKeyObj copyWorkplan (AbpKeyObj sourcekey, WorkflowObjType destinationWobType, String destinationName) throws ComoException {
    	// The user's accessible clusters go to the writer as the cluster limit for the copy; no
    	// separate rights check is made here.
    	CltKeyObj[] clusterLimitOfUser = rightsChecker.getAccessibleClusters();
    	WorkplanWriter writer = new WorkplanWriter(sqlAccess);
		try {
			AbpData abpdata = writer.copyWorkplan(clusterLimitOfUser, sourcekey, destinationName, destinationWobType,null);
	        updateStamp(sqlAccess);
        	return abpdata.createKeyObj();
		} catch (ComoException exc) {
	        // The stamp is updated on the failure path too, before the exception is mapped to
	        // NAME_IN_USE, NAME_NOT_POSSIBLE or rethrown.
	        updateStamp(sqlAccess);
    	
	    	if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
	            throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, locale);
	    	else if (exc.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED))
	    		throw ErrorsFactory.createException(ErrorId.NAME_NOT_POSSIBLE, locale);
	    	else
	    		throw exc;
		}
    }
    
    public void deleteWorkplan (AbpKeyObj[] abpkeys) throws ComoException {
    	if (null==abpkeys)
    		return;
    	
    	// Every key is rights-checked, with in-use plans denied, before anything is deleted, so
    	// one refusal stops the whole batch with nothing removed.
    	for (int i = 0; i < abpkeys.length; i++) {
    		handleRightsOfWorkplan(abpkeys[i], true);
		}
    	
    	WorkplanWriter writer = new WorkplanWriter(sqlAccess);
    	writer.deleteWorkplan(abpkeys);
        updateStamp(sqlAccess);
    }
    
    /**
     * The workplan is converted only so that the status conversion can mark milestones; statuses
     * are returned in the order WorkplanLoader delivers them.
     */
    public List<AdminWobStatusTO> loadStatuus (AbpKeyObj abpkey) throws ComoException {
        AbpData abp = (AbpData)dao.load(abpkey);
        AdminWorkplanTO workplanTO = convert(abp, null);
    	List<AdminWobStatusTO> list = null;
        WorkplanLoader reader = new WorkplanLoader(sqlAccess);
        StaData[] stadata = reader.loadWorkplanStatuses(abpkey);
        list = new ArrayList<>();
        for (int i = 0; i < stadata.length; i++) {
            list.add(convert(stadata[i], workplanTO));
        }
        return list;
    }
    
    /**
     * Returns the status transfer object, then the workplan transfer object, then every role
     * sorted, then the filtered rights sorted by localized name. For an existing status, the
     * passed abpkey is replaced by the status's own workplan and in-use is not computed. For a new
     * status, abpkey must be positive, the colour starts as white and in-use is computed.
     */
    public List<Object> loadStatusPlus (IMasterDataAccessor accessor, AbpKeyObj abpkey, StaKeyObj stakey) throws ComoException {
        StaData sta;
    	AdminWorkplanTO workplanTO;
    	if (null!=stakey && 0!=stakey.getStakeys()) {
    		SafeGuard.notNull(stakey);
    		sta = (StaData)dao.load(stakey);
    		SafeGuard.notNull(sta);
    		
            abpkey = new AbpKeyObj(sta.getStaabpkeyi());
            workplanTO = loadWorkplanTO(accessor, abpkey, false, false);
    	}
    	else {
    		SafeGuard.notNull(abpkey);
    		SafeGuard.isTrue(0<abpkey.getAbpkeyi(), "abpkeyi not set on create status");
    		sta = new StaData();
    		sta.setStacoli(StatusAdministration.convertStatusRGB(255,255,255));

        	////new status
            workplanTO = loadWorkplanTO(accessor, abpkey, false, true);
    	}
    	
    	AdminWobStatusTO wobStatusTO = convert(sta, workplanTO);
    	
        List<Object> list = new ArrayList<>();
        list.add(wobStatusTO);
        list.add(workplanTO);
        
        List<AdminLagoRoleTO> allRoles = getRoles();
		list.addAll(allRoles);
        
    	// For a stored status, assignedroles holds the keys of its roles, and isrolebased is true
    	// only when at least one role is assigned.
    	if (null!=stakey && 0!=stakey.getStakeys()) {
            StatusAdministration readerStatus = new StatusAdministration(sqlAccess);
            RolData[] assignedroles = readerStatus.getRolesOfStatus(stakey);
            
            int[] rolkeyis = new int[assignedroles.length];
            for (int i = 0; i < rolkeyis.length; i++) {
        		rolkeyis[i] = assignedroles[i].getRolkeyi();
        	}
    		wobStatusTO.assignedroles = rolkeyis;
    		wobStatusTO.isrolebased = 0 < rolkeyis.length;
    	}
    	else {
    		//default: role-based
    		wobStatusTO.assignedroles = new int[0];
    		// A new status has no roles yet and is still offered as role-based.
    		wobStatusTO.isrolebased = true;
    	}
    	
    	RightsAdministration rightsReader = new RightsAdministration(new LfcSqlAccessFactory(sqlAccess));
    	
		// Two central config switches, both defaulting to false, decide whether the compression
		// and square analysis rights are offered at all.
		IAccessor centralConfig = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess).getGlobalCentralConfigAccessor();
    	boolean compressionEnabled = centralConfig.getBooleanValue("LAGO","Compressor","CompressionEnabled", false);
    	boolean squinchEnabled = centralConfig.getBooleanValue("LAGO","Squinch","SquinchEnabled", false);
    	List<RightsFlagEnum> rightsList = Arrays.asList(rightsReader.getAllStatusRights());
    	/**filter disabled rights out according to below definition**/
		List<AdminLagoRightTO> allRights = Lists.filter(rightsList,new Predicate<RightsFlagEnum>() {
			@Override
			public boolean apply(RightsFlagEnum element) {
				// The compression right appears only when compression is enabled and the square
				// analysis right only when squinch is enabled; CMKAT_EXND_CREATECERTDOC is never
				// offered; every other status right is kept.
				switch (element) {
				//CMKAT_EXND2_COMPRESSDOC_EVENT feature does not always exist
				case CMKAT_EXND2_COMPRESSDOC_EVENT: return compressionEnabled;
				case CMKAT_EXND_CREATECERTDOC     : return false;
				case CMKAT_EXND2_SQUARE_ANALYSIS  : return squinchEnabled;
				default: return true;
				}
			}
		}, new Converter<AdminLagoRightTO, RightsFlagEnum>() {
			@Override
			public AdminLagoRightTO convert(RightsFlagEnum source) {
				try {
					return convertTO(source);
				} catch (ComoException e) {
					throw new RuntimeException(e); //wrap to noncheck
				}
			}
		});
        // Rights are ordered by localized name with CMComparator, so the order depends on the
        // locale given to the constructor.
        Collections.sort(allRights, new Comparator<AdminLagoRightTO> () {
        	private final CMComparator comparator = new CMComparator ();

        	@Override
        	public int compare(AdminLagoRightTO o1, AdminLagoRightTO o2) {
        		return comparator.compare(o1.name, o2.name);
        	}
        });
		list.addAll(allRights);
        // For a new status this reads the rights of the empty StaData built above.
        RightsFlagEnum[] assignedRights = rightsReader.getAssignedRights(sta);
        int[] rightIds = new int[assignedRights.length];
        for (int i = 0; i < rightIds.length; i++) {
        	rightIds[i] = assignedRights[i].serialize();
        }
        wobStatusTO.assignedrights = rightIds;

        return list;
    }
    
    /**
     * Creates or edits a status, stores its rights with the record, then assigns its roles and
     * updates the stamp. Creating needs a positive workplankey and checks workplan rights with
     * in-use workplans denied. Editing needs a positive key, the same workplan as stored and a
     * status that is not inherited, and checks status rights without that denial. Save errors are
     * mapped like in saveWorkplan. Returns the saved status key.
     */
    public StaKeyObj saveStatus (boolean create, AdminWobStatusTO adminWobStatusTO, boolean allocateNewStanums) throws ComoException {
    	StatusAdministration writer = new StatusAdministration(sqlAccess);
    	StaData status;
    	SafeGuard.notNull(adminWobStatusTO);
    	
        if (create) {
    		SafeGuard.isTrue(0<adminWobStatusTO.workplankey, "abpkeyi not set on create status");
    		status = new StaData();
    		status.setStaabpkeyi(adminWobStatusTO.workplankey);
        	// stanums comes from the transfer object only when the writer is not asked to allocate
        	// a new number.
        	if (!allocateNewStanums) {
        		status.setStanums((short)adminWobStatusTO.nums);
        	}
            handleRightsOfWorkplan(new AbpKeyObj(status.getStaabpkeyi()), true);
        }
        else {
        	SafeGuard.isTrue(0<adminWobStatusTO.key, "status key not set on edit status");
        	status = (StaData)dao.load(new StaKeyObj((short)adminWobStatusTO.key));
        	SafeGuard.notNull(status);
        	SafeGuard.isTrue(adminWobStatusTO.workplankey==status.getStaabpkeyi(), "unexpected abpkeyi on edit status");
        	// A non-zero stastakeys marks an inherited milestone status, and those cannot be
        	// edited here.
        	SafeGuard.isTrue(0==status.getStastakeys(), "editing inherited milestone status");
        	
            handleRightsOfStatus(status.createKeyObj(), false);
        }

        status.setStabezc(adminWobStatusTO.name);
        status.setStacoli(StatusAdministration.convertStatusRGB(
        		adminWobStatusTO.colorred, adminWobStatusTO.colorgreen, adminWobStatusTO.colorblue));

        // Each id is deserialized back to a RightsFlagEnum; an id with no matching right fails the
        // SafeGuard and nothing is saved.
        int[] intArr = adminWobStatusTO.assignedrights;
        MutableRights assignedRights = new MutableRights();
        if (null!=intArr) {
            for (int i = 0; i < intArr.length; i++) {
            	RightsFlagEnum right = RightsFlagEnum.deserialize(intArr[i]);
            	SafeGuard.notNull(right);
            	assignedRights.add(right);
    		}
        }
        // Rights are written into the StaData before saving, so they are stored together with the
        // status record.
        assignedRights.setRightsToStatus(status);

        try {
        	status = writer.saveStatus(status,allocateNewStanums);
        } catch (ComoException exc) {
        	if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
                throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, locale);
        	else if (exc.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED))
        		throw ErrorsFactory.createException(ErrorId.NAME_NOT_POSSIBLE, locale);
        	else
        		throw exc;
        }
        
        // Roles are assigned only after the save because they need the key of the stored status,
        // which a new status only has from here on.
        StaKeyObj stakey = status.createKeyObj();

        ///now assign roles
        intArr = adminWobStatusTO.assignedroles;
        // A null role list yields an empty array, so setRoleAssignments receives an empty set.
        RolKeyObj[] assignedRoles = new RolKeyObj[null==intArr ? 0 : intArr.length];
        for (int i = 0; i < assignedRoles.length; i++) {
        	if (intArr!=null) {
        		assignedRoles[i] = new RolKeyObj(intArr[i]);
        	}
		}
        setRolesOfStatus(stakey, assignedRoles);

        updateStamp(sqlAccess);

        return stakey;
    }
    
    private void setRolesOfStatus (StaKeyObj stakey, RolKeyObj[] rolekeys) throws ComoException {
        StatusAdministration writer = new StatusAdministration(sqlAccess);
        writer.setRoleAssignments(stakey, rolekeys);
    }
    
    public StaKeyObj copyStatus (StaKeyObj sourcekey, AbpKeyObj destinationMasterKey, String destinationName) throws ComoException {
    	StatusAdministration writer = new StatusAdministration(sqlAccess);
		try {
			StaData sta = (StaData)dao.load(sourcekey);
			SafeGuard.notNull(sta);
			// A null or zero destination copies the status into its own workplan.
			if (null==destinationMasterKey || 0==destinationMasterKey.getAbpkeyi()) {
				destinationMasterKey = new AbpKeyObj(sta.getStaabpkeyi());
			}
			AbpData abp = (AbpData)dao.load(destinationMasterKey);
			SafeGuard.notNull(abp);
            // The destination workplan must exist and pass the rights check with in-use workplans
            // denied before the copy starts.
            handleRightsOfWorkplan(abp.createKeyObj(), true);
        	
			// The stamp is updated only on success; failures are mapped to NAME_IN_USE,
			// NAME_NOT_POSSIBLE or rethrown.
			StaKeyObj stakey = writer.copySingleStatus(sourcekey, destinationMasterKey, destinationName);
			updateStamp(sqlAccess);
        	return stakey;
		} catch (ComoException exc) {
	    	if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
	            throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, locale);
	    	else if (exc.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED))
	    		throw ErrorsFactory.createException(ErrorId.NAME_NOT_POSSIBLE, locale);
	    	else
	    		throw exc;
		}
    }
    
    /**
     * Renumbers the statuses of each given workplan to 1..n while keeping their current stanums
     * order. For example, remaining numbers 2, 5 and 9 become 1, 2 and 3. The sorted data is
     * passed on so that reorderStatus does not reload it.
     */
    public void repairOrderOfStatus(List<AbpKeyObj> allWorkplans) throws ComoException{
    	ListMap<AbpKeyObj, StaData> statusForWorkplans = new ListMap<>();
    	StatusLoader staLoader = new StatusLoader(sqlAccess);
    	List<StaData> allStatusForAllWorkplans = staLoader.getAllStatus(allWorkplans);
    	
    	for (StaData staData : allStatusForAllWorkplans) {
			statusForWorkplans.add(new AbpKeyObj(staData.getStaabpkeyi()), staData);
		}
    	  	
    	for (AbpKeyObj key: statusForWorkplans.keySet()) {
			List<StaData> status = new ArrayList<>(statusForWorkplans.get(key));
			status.sort(new Comparator<StaData>() {
				@Override
				public int compare(StaData o1, StaData o2) {
					// stanums values are shorts, so this subtraction cannot overflow int.
					return o1.getStanums() - o2.getStanums();
				}
			});
			List<StaKeyObj> staKeys = status.stream().map(s -> s.createKeyObj()).collect(Collectors.toList());
			reorderStatus(staKeys.toArray(new StaKeyObj[0]),status);
		}
    }
    
    /**
     * Gives the statuses the numbers 1..n in the order of reorderedstakeys. Null or empty keys do
     * nothing. When staDatas is given it must have as many entries as there are keys; otherwise
     * the statuses are loaded from the workplan of the first key. The workplan is rights-checked
     * with in-use workplans denied, all clones are saved in one call and the stamp is updated.
     */
    public void reorderStatus (StaKeyObj[] reorderedstakeys, List<StaData> staDatas) throws ComoException{
        if (null==reorderedstakeys || 0==reorderedstakeys.length)
        	return;

        if (staDatas != null) {
        	SafeGuard.isTrue(!staDatas.isEmpty(), "status count mismatch");
        	SafeGuard.isTrue(reorderedstakeys.length==staDatas.size(), "status count mismatch");
        }
    	// The first status decides which workplan the rights check and the reload use.
    	StaData statusExample = staDatas != null ? staDatas.get(0) :(StaData)dao.load(reorderedstakeys[0]);
    	SafeGuard.notNull(statusExample, "status not found");
    	
    	AbpKeyObj abpkey = new AbpKeyObj(statusExample.getStaabpkeyi());
    	
        handleRightsOfWorkplan(abpkey, true);
    	
    	WorkplanLoader reader = new WorkplanLoader(sqlAccess);
    	StaData[] stadatasArr = staDatas != null ? staDatas.toArray(new StaData[0]) : reader.loadWorkplanStatuses(abpkey);
    	SafeGuard.isTrue(reorderedstakeys.length==stadatasArr.length, "status count mismatch");
    	
    	Map<StaKeyObj, StaData> mapDataLookup = new HashMap<>();
    	List<StaData> oldMilestoneDerivationOrder = new ArrayList<>();
    	
        for (int i = 0; i < stadatasArr.length; i++) {
        	// Work is done on clones, so the records in a caller's staDatas list are not
        	// renumbered in place.
        	stadatasArr[i] = stadatasArr[i].clone();
        	mapDataLookup.put(stadatasArr[i].createKeyObj(), stadatasArr[i]);
        	// Statuses with a positive stastakeys are collected in their old order so that their
        	// relative order can be kept.
        	if (0<stadatasArr[i].getStastakeys()) {
        		oldMilestoneDerivationOrder.add(stadatasArr[i]);
        	}
		}
        
        Iterator<StaData> milestonDerivionsIterator = oldMilestoneDerivationOrder.iterator();
        for (int i = 0; i < reorderedstakeys.length; i++) {
        	// A key that is not among this workplan's statuses fails with "status out of different
        	// workplans".
        	StaData sta = mapDataLookup.get(reorderedstakeys[i]);
        	SafeGuard.notNull(sta, "status out of different workplans!");
        	// Slots held by derived statuses take the derived statuses in their old order. For
        	// example, with old derived order A, B and new keys B, x, A: position 1 takes A, x
        	// gets 2 and position 3 takes B, so A stays before B.
        	if (0<sta.getStastakeys()) {
        		//reassign derivations, e.g. milstones to inherited status
	        	sta = milestonDerivionsIterator.next();
        	}
        	sta.setStanums((short)(i+1));
		}

        StatusAdministration writer = new StatusAdministration(sqlAccess);
        writer.saveStatus(stadatasArr); //ignore result
        
        updateStamp(sqlAccess);
    }
    
    /**
     * Loads all statuses and refuses the whole batch with PERMISSION_DENIED if any is inherited,
     * that is has a non-zero stastakeys. It then checks status rights with in-use workplans
     * denied, deletes and renumbers the remaining statuses of every affected workplan before
     * updating the stamp. A null array does nothing.
     */
    public void deleteStatus (StaKeyObj[] stakeys) throws ComoException {
        if (null==stakeys)
        	return;
        
        StatusAdministration writer = new StatusAdministration(sqlAccess);

        StaData[] allStatus = dao.loadAll(stakeys, StaData.class);
        List<AbpKeyObj> allWorkplans = new ArrayList<>();
        for (StaData s : allStatus) {
        	AbpKeyObj workPlan = new AbpKeyObj(s.getStaabpkeyi());
        	// contains relies on AbpKeyObj equality to keep each affected workplan only once.
        	if (!allWorkplans.contains(workPlan)) {
        		allWorkplans.add(workPlan);
        	}
		}
        
        for (int i = 0; i < allStatus.length; i++) {
        	StaData status = allStatus[i];
        	SafeGuard.notNull(status);
        	if (0!=status.getStastakeys()) {
        		throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, locale);
        	}
            handleRightsOfStatus(status.createKeyObj(), true);
		}
                	
    	writer.deleteStatus(stakeys);
    	
    	// Deleting leaves gaps in stanums, and the repair closes them, so gaps 1, 3 and 4 after
    	// deleting number 2 become 1, 2 and 3.
    	this.repairOrderOfStatus(allWorkplans);

        updateStamp(sqlAccess);
    }
    
    private List<AdminLagoRoleTO> getRoles () throws ComoException {
    	RoleLoader loader = new RoleLoader (sqlAccess);
    	List<RolData> roldata = loader.getAllRoles();
        List<AdminLagoRoleTO> roles = new ArrayList<>();
        if (null != roldata) {
			// Roles are sorted with DataSetComparator on column 1 of RolData; a null list from the
			// loader gives an empty result.
			Collections.sort(roldata, DataSetComparator.createComparator(new RolData(), 1));
			
			for (RolData rolData : roldata) {
				roles.add(convert(rolData));
			}
		}
		return roles;
    }
    
    public List<TimeplanTO> loadTimeplans (AbpKeyObj abpkey) throws ComoException {
    	List<TimeplanTO> list = null;
        TimeplanLoader reader = new TimeplanLoader(sqlAccess);
        ZplData[] stadata = reader.getAll(abpkey);
        // Durations are not loaded here, so every TimeplanTO in the list has an empty
        // durationList.
        list = new ArrayList<TimeplanTO>();
        for (int i = 0; i < stadata.length; i++) {
            list.add(convert(stadata[i], null));
        }
        return list;
    }
    
    /**
     * Returns the timeplan transfer object, then the workplan's statuses, then the workplan
     * transfer object. For a stored timeplan, abpkey is replaced by the timeplan's own workplan
     * and the stored durations are used. tristateIsInUse is 1 when the usage count is positive and
     * 0 for a new or unused timeplan.
     */
    public List<Object> loadTimeplanPlus (IMasterDataAccessor accessor, AbpKeyObj abpkey, ZplKeyObj zplkey) throws ComoException {
    	List<Object> list = new ArrayList<>();

        TimeplanLoader reader = new TimeplanLoader(sqlAccess);
    	ZplData zpl;
    	List<AdminWobStatusTO> statuus;
    	StdData[] stddata;
    	if (null!=zplkey && 0!=zplkey.getZplkeyi()) {
    		zpl = (ZplData)dao.load(zplkey);
    		SafeGuard.notNull(zpl);
    		
            abpkey = new AbpKeyObj(zpl.getZplabpkeyi());
            
    		stddata = reader.getDurations(zplkey);
    		statuus = loadStatuus(abpkey);
    	}
    	else {
        	////new timeplan: milestone=0, non-milestone=1
    		zpl = new ZplData();
    		SafeGuard.notNull(abpkey);
    		zpl.setZplabpkeyi(abpkey.getAbpkeyi());
    		
    		statuus = loadStatuus(abpkey);
    		// A new timeplan gets one default duration per status, in loadStatuus order: 0 for
    		// milestones and 1 for all other statuses.
    		stddata = new StdData[statuus.size()];
    		for (int i = 0; i < stddata.length; i++) {
				AdminWobStatusTO status = statuus.get(i);
				
				stddata[i] = new StdData();
				stddata[i].setStdstakeys((short)status.key);
				if (status.ismilestone) {
					stddata[i].setStddaus((short)0);
				}
				else {
					stddata[i].setStddaus((short)1);
				}
			}
        }

    	TimeplanTO timeplanTO = convert(zpl, stddata);
        list.add(timeplanTO);
        list.addAll(statuus);
        
    //check timeplan isinuse
        TimeplanLoader loader = new TimeplanLoader(sqlAccess);
        if (0<zpl.getZplkeyi()) {
            int count = loader.getTimeplanUsageCount(zpl.createKeyObj());
            timeplanTO.tristateIsInUse = 0<count ? 1 : 0;
        }
        else {
        	timeplanTO.tristateIsInUse = 0;
        }

        AdminWorkplanTO workplanTO = loadWorkplanTO(accessor, abpkey,
        true,//load workplan
        true);//load is in use
        list.add(workplanTO);

    	return list;
    }
    
    /**
     * Creates or updates a timeplan and writes one duration per status of its workplan. Creating
     * needs a positive workplankey; editing needs the stored timeplan to belong to the same
     * workplan. Milestone durations are stored as 0 whatever is sent. For example, statuses
     * [milestone, S2] with durationList [5, 3] store 0 and 3. Returns the key of the saved
     * timeplan.
     */
    public ZplKeyObj saveTimeplan (boolean create, TimeplanTO timeplanTO) throws ComoException {
    	ZplData zpl;
    	ZplKeyObj zplkey;
    	if (create) {
    		SafeGuard.isTrue(0<timeplanTO.workplankey, "status key is not set!");
    		zpl = new ZplData();
    		zpl.setZplabpkeyi(timeplanTO.workplankey);
    		zplkey = null;
    	}
    	else {
    		zpl = (ZplData)dao.load(new ZplKeyObj(timeplanTO.key));
    		SafeGuard.notNull(zpl);
    		SafeGuard.isTrue(zpl.getZplabpkeyi() == timeplanTO.workplankey, "time plan has a different workplan key in db!");
    		zplkey = zpl.createKeyObj();
    	}
    	
		zpl.setZplbezc(timeplanTO.name);
		
		AbpKeyObj abpkey = new AbpKeyObj(timeplanTO.workplankey);
		// The current status list is reloaded in the same order the editor was given, so the
		// incoming durationList can be matched to statuses by index; a null zplkey on create takes
		// the new-timeplan path.
		List<Object> currentData = loadTimeplanPlus(null, abpkey, zplkey);
		AdminWorkplanTO workplanTO = null;
		List <AdminWobStatusTO> statuus = new ArrayList<>();
		for (int i = 0; i < currentData.size(); i++) {
			if (currentData.get(i) instanceof AdminWobStatusTO) {
				statuus.add((AdminWobStatusTO)currentData.get(i));
			}
			else if (currentData.get(i) instanceof AdminWorkplanTO) {
				workplanTO = (AdminWorkplanTO)currentData.get(i);
			}
		}
		SafeGuard.notNull(workplanTO);

		// A null duration list counts as empty, which only passes the length check when the
		// workplan has no statuses.
		if (null==timeplanTO.durationList)
			timeplanTO.durationList = new int[0];
		
		SafeGuard.isTrue(statuus.size()==timeplanTO.durationList.length, "old duration/status list length does not match the passed duration list length!");

		handleRightsOfTimeplan(zpl);
		
		TimeplanWriter writer = new TimeplanWriter(sqlAccess);
		// The timeplan is saved before its durations because each StdData needs the saved zplkeyi.
		zpl = writer.saveTimeplan(zpl);

		StdData[] stds = new StdData[timeplanTO.durationList.length];
		for (int i = 0; i < stds.length; i++) {
			stds[i] = new StdData();
			stds[i].setStdzplkeyi(zpl.getZplkeyi());
			stds[i].setStdstakeys((short) statuus.get(i).key);
			if (statuus.get(i).ismilestone) {
				stds[i].setStddaus((short)0);
			}
			else {
				stds[i].setStddaus((short) timeplanTO.durationList[i]);
			}
			writer.saveDuration(stds[i]);
		}

        updateStamp(sqlAccess);

        return zpl.createKeyObj();
    }
    
    /**
     * A null or zero destination copies the timeplan into its source workplan. The destination
     * workplan must exist and pass the rights check without denying in-use plans. Failures are
     * mapped like in copyStatus, and the stamp is updated only on success.
     */
    public ZplKeyObj copyTimeplan (ZplKeyObj sourcekey, AbpKeyObj destinationMasterKey, String destinationName) throws ComoException {
    	TimeplanWriter writer = new TimeplanWriter(sqlAccess);
		try {
			ZplData zpl = (ZplData)dao.load(sourcekey);
			SafeGuard.notNull(zpl);
			if (null==destinationMasterKey || 0==destinationMasterKey.getAbpkeyi()) {
				destinationMasterKey = new AbpKeyObj(zpl.getZplabpkeyi());
			}
			AbpData abp = (AbpData)dao.load(destinationMasterKey);
			SafeGuard.notNull(abp);
            handleRightsOfWorkplan(abp.createKeyObj(), false);

        	ZplData copy = writer.copy(sourcekey, destinationMasterKey, destinationName,false);
        	updateStamp(sqlAccess);
        	return copy.createKeyObj();
		} catch (ComoException exc) {
	    	if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
	            throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, locale);
	    	else if (exc.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED))
	    		throw ErrorsFactory.createException(ErrorId.NAME_NOT_POSSIBLE, locale);
	    	else
	    		throw exc;
		}
    }
    
    public void deleteTimeplan (ZplKeyObj[] zplkeys) throws ComoException {
    	if (null==zplkeys)
    		return;
    	
    	//check rights
    	for (int i = 0; i < zplkeys.length; i++) {
    		// Every timeplan must exist and pass its workplan rights check before any of them is
    		// deleted.
    		ZplData zpl = (ZplData)dao.load(zplkeys[i]);
    		SafeGuard.notNull(zpl);
    		handleRightsOfTimeplan(zpl);
		}
    	
        TimeplanWriter writer = new TimeplanWriter(sqlAccess);
    	for (int i = 0; i < zplkeys.length; i++) {
            writer.deleteTimeplan(zplkeys[i]);
		}

        updateStamp(sqlAccess);
    }  
    
    /**
     * Finds the template jobs of one status through JobFilter_Old with two search items, template
     * type and status, and orders them by name. No keys gives an empty list. Jobs are converted
     * without recipients, so the recipient arrays keep their defaults.
     */
    public List<AdminTemplateJobTO> loadTemplatejobs(StaKeyObj stakey,
    		boolean isElementWorkflowJobsEnabled, boolean isImageWorkflowJobsEnabled) throws ComoException {
    	List<AdminTemplateJobTO> list = new ArrayList<>();
    	
    	SafeGuard.notNull(stakey);
    	
        SearchItemData[] searchItems = new SearchItemData[2];
        searchItems[0] = JobSearchItemTools.createTemplateWorkingPlanTypeItem();
        searchItems[1] = JobSearchItemTools.createTemplateWorkingPlanStatusItem(stakey);
        
        SortItemData orderField = new SortItemData();
        orderField.setField(JobSortItemDataExt.NAME.value);
        
        Locale locale = Locale.GERMANY;
        
        // The filter needs to know whether the database is Oracle and which upper-case function to
        // use in the generated where clause.
        JobFilter_Old sql = new JobFilter_Old(WhereClauseGenerator.isOracle(sqlAccess), 
        		sqlAccess.getDb().getUpperFunc(),isElementWorkflowJobsEnabled,isImageWorkflowJobsEnabled);
        AufKeyObj[] aufkeys = sql.getJobKeys(sqlAccess, locale, username, searchItems, orderField);

        AufData[] aufs;
        if (null!=aufkeys && 0<aufkeys.length) {
            aufs = dao.loadSorted(aufkeys, AufData.class);
        }
        else {
        	aufs = new AufData[0];
        }
        
        for (int i = 0; i < aufs.length; i++) {
            list.add(convert(aufs[i], null));
		}
        
        return list;
    }
    
    /**
     * Returns the template transfer object, then the workplan transfer object, then the statuses
     * from the template's status to the end of the workplan's list, then users, workgroups,
     * recipient fields and roles. A positive aufkey loads a stored template and takes the status
     * from it; otherwise a default template is built for the given status.
     */
    public List<Object> loadTemplatejobPlus(IMasterDataAccessor accessor, StaKeyObj stakey,AufKeyObj aufkey) throws ComoException {
    	List<Object> list = new ArrayList<>();
    	
    	AufData auf;
    	AfnData[] assignedRecipients;
    	if (null!=aufkey && 0<aufkey.getAufkeyi()) {
    		auf = (AufData)dao.load(aufkey);
    		
        	if (JobTypeEnum.TEMPLATE.value != auf.getAuftyps()) {
    			throw new IllegalStateException("not a template job!");
    		}
        	
        	stakey = new StaKeyObj(auf.getAufstakeys());
        	
        	JobLoader loader = new JobLoader(sqlAccess);
			// Recipients come from a map keyed by job; a job with no entry gets a null recipient
			// array.
			List<AfnData> assignedRecipientsL = loader.getRecipients(Arrays.asList(aufkey)).get(aufkey);
			if (null!=assignedRecipientsL) {
				assignedRecipients = assignedRecipientsL.toArray(new AfnData[assignedRecipientsL.size()]);
			}
			else {
				assignedRecipients = null;
			}
    	}
    	else {
    		// Without a stored template, the status key must be positive to build a new one.
    		if (stakey.getStakeys()<=0)
    			throw new IllegalStateException("stakey and aufkey not set on load template auf.");
    		
        	// New templates start with no job state, the default job duration from
        	// WorkflowSettings, the current user as author and the current time.
        	auf = new AufData();
            auf.setAufstas(JobStatusEnum.CMJobStateNone.value);
            auf.setAuftyps(JobTypeEnum.TEMPLATE.value);
            auf.setAufstakeys(stakey.getStakeys());
            auf.setAufduri(WorkflowSettings.getDefaultJobDuration(sqlAccess));
            auf.setAufbnunamc(username);
            auf.setAufaufd(new Date());

            assignedRecipients = null;
    	}
    	list.add(convert(auf, assignedRecipients));
    	
    	StaData sta = (StaData)dao.load(stakey);
    	SafeGuard.notNull(sta);
    	AbpKeyObj abpkey = new AbpKeyObj(sta.getStaabpkeyi());

    	AdminWorkplanTO workplanTO = loadWorkplanTO(accessor, abpkey,
        true,//load workplan
        true);//load is in use
    	list.add(workplanTO);

    	//add all derivate status of this one
    	boolean parentStatusFound=false;
    	List<AdminWobStatusTO> allStatuus = loadStatuus(abpkey);
    	for (int i = 0; i < allStatuus.size(); i++) {
    		if (allStatuus.get(i).key==stakey.getStakeys()) {
    			parentStatusFound = true;
    			// The template's own status and every status listed after it are offered; the
    			// parent status must be among the workplan's statuses or the SafeGuard fails.
    			list.addAll(allStatuus.subList(i, allStatuus.size()));
    			break;
    		}
		}
    	
    	SafeGuard.isTrue(parentStatusFound, "parent status not found!");
    	
		// Users and workgroups are limited to the workplan's clusters plus cluster 0; a workplan
		// without clusters gets a null filter, and then all users are listed.
		CltKeyObj[] clusterFilter = getClusterFilterForWorkplan(workplanTO, true);
    	
        UserLoader userLoader = new UserLoader (sqlAccess);
        BnuData[] bnus;
		if (null==clusterFilter) {
			bnus = userLoader.getAllUsers(); 
		}else {
			bnus = userLoader.getAllUserInClusters(clusterFilter);
		}
    	if (null!=bnus) {
    		for (int i = 0; i < bnus.length; i++) {
    			list.add(convert(bnus[i]));
    		}
    	}
        
        WorkgroupLoader reader = new WorkgroupLoader(sqlAccess);
        AgrData[] agrs = reader.getAvailableGroupsForUser(new BnuKeyObj(username),clusterFilter);
    	if (null!=agrs) {
    		for (int i = 0; i < agrs.length; i++) {
    			list.add(convert(agrs[i]));
    		}
    	}
    	
    	RecipientFields[] allFields = RecipientFields.getSupportedRecipientFields();
    	for (int i = 0; i < allFields.length; i++) {
    		list.add(convert(allFields[i]));
    	}
    	
    	List<AdminLagoRoleTO> roles = getRoles();
    	list.addAll(roles);
    	
    	return list;
    }
    
	/**
	 * Turns the workplan's cluster keys into a filter. For example, assignedclusters [4, 7] gives
	 * [0, 4, 7] when addCluster0 is true and [4, 7] when it is false. A null or empty array gives
	 * null, which callers read as no cluster limit.
	 */
	private static CltKeyObj[] getClusterFilterForWorkplan(AdminWorkplanTO workplanTO, boolean addCluster0) {
		int[] arr = workplanTO.assignedclusters;
		CltKeyObj[] clusterFilter;
		if (null!=arr && 0!=arr.length) {
        	clusterFilter = new CltKeyObj[addCluster0 ? arr.length + 1 : arr.length];
        	if (addCluster0)
        		clusterFilter[0] = new CltKeyObj(0); 
        	for (int i = 0; i < arr.length; i++) {
        		clusterFilter[addCluster0 ? i + 1 : i] = new CltKeyObj(arr[i]);
    		}
		}else {
			clusterFilter = null;
		}
		return clusterFilter;
	}
    
    /**
     * Builds a new AufData from the transfer object and saves it as a template through
     * JobTemplateCreator or JobTemplateUpdater, together with the recipients from
     * extractRecipients. The stored record is then loaded and must exist, and the stamp is
     * updated.
     */
    public AufKeyObj saveTemplatejob (boolean create, AdminTemplateJobTO adminTemplatejobTO) throws ComoException {
    	AufData auf = new AufData();
    	auf.setAufbezc(adminTemplatejobTO.name);
    	auf.setAufstakeys((short)adminTemplatejobTO.statuskey);
        auf.setAuftyps(JobTypeEnum.TEMPLATE.value);
        auf.setAufcons((short)adminTemplatejobTO.conditionSelected);
    	
    	// The flags use the same bits as the convert method reads. For example, jobForEachReceiver
    	// with sendEmail gives aufflgi 1 | 16 = 17.
    	int aufflgi = 0;
    	if (adminTemplatejobTO.jobForEachReceiver) {
    		aufflgi |= 1;
    	}
    	if (adminTemplatejobTO.jobForGroupsInsteadTheirUsers) {
    		aufflgi |= 4;
    	}
    	if (adminTemplatejobTO.jobForEachOnlyOnce) {
    		aufflgi |= 64;
    	}
    	if (adminTemplatejobTO.jobAfterDocCreate) {
    		aufflgi |= 2;
    	}
    	if (adminTemplatejobTO.jobEditableByAllReceivers) {
    		aufflgi |= 8;
    	}
    	if (adminTemplatejobTO.sendEmail) {
    		aufflgi |= 16;
    	}
    	if (adminTemplatejobTO.createForEquivalentVariants) {
    		aufflgi |= 256;
    	}
    	if (adminTemplatejobTO.autoComplete) {
    		aufflgi |= 512;
    	}
    	auf.setAufduri(adminTemplatejobTO.durationMinutes);
    	auf.setAufendstas((short)adminTemplatejobTO.finishToStatuskey);
    	// Immediate start is stored as aufvivi 0, which convert reads back as startImmediately
    	// because it tests for a value of 0 or below.
    	if (adminTemplatejobTO.startImmediately) {
    		auf.setAufvivi(0);
    	}
    	else {
    		auf.setAufvivi(adminTemplatejobTO.startWhenXDaysLeft);
    	}
    	auf.setAufinfm(adminTemplatejobTO.description);
    	auf.setAufkomm(adminTemplatejobTO.comment);
    	if (adminTemplatejobTO.forwardComment) {
    		aufflgi |= 32;
    	} 
    	auf.setAufflgi(aufflgi);
    	
    	// On edit the key is set before the rights check so that handleRightsOfJobTemplate can
    	// compare against the stored template; on create it is not set here.
    	if (!create) {
    		auf.setAufkeyi(adminTemplatejobTO.key);
    	}
    	handleRightsOfJobTemplate(auf);
    	
    	// Create resets the key to 0 and records the current user and time as author and creation
    	// date before handing the job to the creator.
    	if (create) {
    		auf.setAufkeyi(0);
    		auf.setAufbnunamc(username);
    		auf.setAufaufd(new Date());
    		
    		JobTemplateCreator creator = new JobTemplateCreator(sqlAccess);
    		creator.create(auf, extractRecipients(adminTemplatejobTO));
    		adminTemplatejobTO.key = auf.getAufkeyi();
    	}else {
    		auf.setAufkeyi(adminTemplatejobTO.key);
    		JobTemplateUpdater updater = new JobTemplateUpdater(sqlAccess);
    		updater.update(auf, extractRecipients(adminTemplatejobTO));
    	}
    	
    	AufData auf2 = (AufData)dao.load(auf.createKeyObj());
    	SafeGuard.notNull(auf2);

        updateStamp(sqlAccess);

        return auf.createKeyObj();
    }

	/**
	 * Turns the transfer object's recipient arrays into AfnData rows in a fixed order: users by
	 * name, groups by agr key, users by field, groups by field, then roles by rol key. Field-based
	 * recipients store the field name in the bnunamc column. A user, group or role found in the
	 * matching auto-complete array gets afnflgi 4.
	 */
	private List<AfnData> extractRecipients(AdminTemplateJobTO jobtmp) {
		List<AfnData> afns = new ArrayList<AfnData>();
		if (null != jobtmp.recipientsUsers) {
			Set<String> autoCompleteRecipients = new HashSet<>(Arrays.asList(jobtmp.autoCompleteRecipientsUsers));
			for (int i = 0; i < jobtmp.recipientsUsers.length; i++) {
				AfnData afn = new AfnData();
				afn.setAfnbnunamc(jobtmp.recipientsUsers[i]);
				afn.setAfnpros(JobRecipientEnum.Username.value);
				if (autoCompleteRecipients.contains(jobtmp.recipientsUsers[i])) {
					afn.setAfnflgi(4); // Auto complete flag
				}
				afns.add(afn);
			}
		}
		if (null != jobtmp.recipientsGroups) {
			Set<Integer> autoCompleteRecipients = IntStream.of(jobtmp.autoCompleteRecipientsGroups).boxed()
					.collect(Collectors.toSet());
			for (int i = 0; i < jobtmp.recipientsGroups.length; i++) {
				AfnData afn = new AfnData();
				afn.setAfnagrkeyi(jobtmp.recipientsGroups[i]);
				afn.setAfnpros(JobRecipientEnum.Username.value);
				if (autoCompleteRecipients.contains(jobtmp.recipientsGroups[i])) {
					afn.setAfnflgi(4); // Auto complete flag
				}
				afns.add(afn);
			}
		}
		if (null != jobtmp.recipientsUserInFields) {
			for (int i = 0; i < jobtmp.recipientsUserInFields.length; i++) {
				AfnData afn = new AfnData();
				afn.setAfnbnunamc(jobtmp.recipientsUserInFields[i]);
				afn.setAfnpros(JobRecipientEnum.UsernameByField.value);
				afns.add(afn);
			}
		}
		if (null != jobtmp.recipientsGroupInFields) {
			for (int i = 0; i < jobtmp.recipientsGroupInFields.length; i++) {
				AfnData afn = new AfnData();
				afn.setAfnbnunamc(jobtmp.recipientsGroupInFields[i]);
				afn.setAfnpros(JobRecipientEnum.GroupnameByField.value);
				afns.add(afn);
			}
		}
		// Unlike users and groups, a null auto-complete role array is accepted and treated as
		// empty.
		if (null != jobtmp.recipientsRoles) {
			Set<Integer> autoCompleteRecipients = (null == jobtmp.autoCompleteRecipientsRoles ? IntStream.empty()
					: IntStream.of(jobtmp.autoCompleteRecipientsRoles)).boxed()
					.collect(Collectors.toSet());
			for (int i = 0; i < jobtmp.recipientsRoles.length; i++) {
				AfnData afn = new AfnData();
				afn.setAfnrolkeyi(jobtmp.recipientsRoles[i]);
				afn.setAfnpros(JobRecipientEnum.Username.value);
				if (autoCompleteRecipients.contains(jobtmp.recipientsRoles[i])) {
					afn.setAfnflgi(4); // Auto complete flag
				}
				afns.add(afn);
			}
		}
		return afns;
	}
    
    public AufKeyObj copyTemplatejob (AufKeyObj sourcekey, StaKeyObj destinationMasterKey, String destinationName) throws ComoException {
		try {
        	updateStamp(sqlAccess);
    	
    		throw ErrorsFactory.createException(ErrorId.NOT_IMPLEMENTED_YET, locale);
    	} catch (ComoException exc) {
	    	if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
	            throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, locale);
	    	else if (exc.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED))
	    		throw ErrorsFactory.createException(ErrorId.NAME_NOT_POSSIBLE, locale);
	    	else
	    		throw exc;
		}
    }
    
    public void deleteTemplatejob (AufKeyObj[] aufkeys) throws ComoException {
    	if (null==aufkeys)
    		return;
    	
    	//check rights
    	for (int i = 0; i < aufkeys.length; i++) {
    		// Each job must be a template and pass its status rights check before any of them is
    		// deleted.
    		AufData auf = (AufData)dao.load(aufkeys[i]);
    		if (JobTypeEnum.TEMPLATE.value != auf.getAuftyps()) {
        		throw new IllegalStateException("not a template job!");
        	}
    		handleRightsOfJobTemplate(auf);
		}

    	JobTemplateEraser remover = new JobTemplateEraser(sqlAccess);
    	for (int i = 0; i < aufkeys.length; i++) {
    		remover.delete(aufkeys[i]);
		}    	
        
        updateStamp(sqlAccess);
    }
    
    public List<AdminPrefetchJobTO> loadPrefetchjobs (StaKeyObj stakey) throws ComoException {
    	List<AdminPrefetchJobTO> list = new ArrayList<>();

    	SafeGuard.notNull(stakey);
    	StatusJobAssetsAdministration reader = new StatusJobAssetsAdministration(sqlAccess);
		FpjData[] fpjs = reader.getPrefetchJobs(stakey);
		for (int i = 0; i < fpjs.length; i++) {
			list.add(convert(fpjs[i]));
		}
		
		return list;
    }
    
    public List<Object> loadPrefetchjobPlus(IMasterDataAccessor accessor, StaKeyObj stakey,FpjKeyObj fpjkey) throws ComoException {
    	List<Object> list = new ArrayList<>();
    	
    	FpjData fpj;
    	// A positive fpjkey loads the stored job and takes its status from fpjobjkeyi; otherwise
    	// the status key must be positive and a new Status-type job is built for it.
    	if (null!=fpjkey && 0<fpjkey.getFpjkeyi()) {
    		fpj = (FpjData)dao.load(fpjkey);
        	SafeGuard.notNull(fpj);
        	stakey = new StaKeyObj((short)fpj.getFpjobjkeyi());
    	}
    	else {
    		SafeGuard.notNull(stakey);
    		SafeGuard.isTrue(0<stakey.getStakeys(), "stakey and fpjkey not set on load fpj.");
    		
    		fpj = new FpjData();
    		fpj.setFpjtyps(PrefetchJobMasterType.Status.value);
    		fpj.setFpjobjkeyi(stakey.getStakeys());
    	}
    	// Returns the prefetch job transfer object, then the status transfer object, then the
    	// workplan transfer object, then two StringArrayTO objects: first the servlet names, then
    	// the placeholder field names.
    	list.add(convert(fpj));
    	
    	StaData sta = (StaData)dao.load(stakey);
    	SafeGuard.notNull(sta);
    	AbpKeyObj abpkey = new AbpKeyObj(sta.getStaabpkeyi());

    	AdminWorkplanTO workplanTO = loadWorkplanTO(accessor, abpkey,
        true,//load workplan
        true);//load is in use
    	list.add(convert(sta, workplanTO));
    	list.add(workplanTO);
    	
    	//names of all servlets, then names of all placeholder entries
    	LFSTools tools = new LFSTools(sqlAccess);
		LfsData[] lfss = tools.getServlets();
		
		String[] names = new String[lfss.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = lfss[i].getLfsnamc();
		}
		StringArrayTO namesTO = new StringArrayTO();
		namesTO.setValues(names);
    	list.add(namesTO);
    	
		names = new String[StatusJobAssetsAdministration.prefetchjob_placeholderentries.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = StatusJobAssetsAdministration.prefetchjob_placeholderentries[i].fieldName();
		}
		namesTO = new StringArrayTO();
		namesTO.setValues(names);
    	list.add(namesTO);
    	
    	return list;
    }
    
    /**
     * Creates or updates a status prefetch job. Creating needs a positive statuskey; editing needs
     * a stored job of type Status. fpjflgi is rebuilt from zero, so only the flags the transfer
     * object carries remain on the saved job. Status rights are checked without denying in-use
     * plans, then the job is saved and the stamp is updated.
     */
    public FpjKeyObj savePrefetchjob (boolean create, AdminPrefetchJobTO adminPrefetchjobTO) throws ComoException {
    	FpjData fpj;
    	StaKeyObj stakey;
    	if (create) {
    		SafeGuard.isTrue(0<adminPrefetchjobTO.statuskey, "status key is not set!");

    		fpj = new FpjData();
    		fpj.setFpjtyps(PrefetchJobMasterType.Status.value);
    		fpj.setFpjobjkeyi(adminPrefetchjobTO.statuskey);
    		stakey = new StaKeyObj((short)adminPrefetchjobTO.statuskey);
    	}
    	else {
    		fpj = (FpjData)dao.load(new FpjKeyObj(adminPrefetchjobTO.key));
    		SafeGuard.notNull(fpj);
    		stakey = new StaKeyObj((short)fpj.getFpjobjkeyi());
    		SafeGuard.isTrue(fpj.getFpjtyps()==PrefetchJobMasterType.Status.value, "illegal fpjtyps!");
    	}
    	
    	int fpjflgi = 0;
    	
    	fpj.setFpjdstc(adminPrefetchjobTO.destination);
		if (adminPrefetchjobTO.isPlaceholderDestination) {
			fpjflgi |= PrefetchJobFileTypeEnum.PREFETCH_DESTINATION_IS_PLACEHOLDER.flag;
			boolean found = false;
			for (int i = 0; i < StatusJobAssetsAdministration.prefetchjob_placeholderentries.length; i++) {
				// A placeholder destination must equal one of the placeholder field names exactly,
				// case included, or the save is refused.
				if (adminPrefetchjobTO.destination.equals(StatusJobAssetsAdministration.prefetchjob_placeholderentries[i].fieldName())) {
					found = true;
					break;
				}
			}
			SafeGuard.isTrue(found, "placeholder destination not found:" + adminPrefetchjobTO.destination);
		}
		
		// Hour and minute are combined into the Date stored in fpjtimd; convert splits it back.
		Date time = StatusJobAssetsAdministration.convertHourAndMinute(adminPrefetchjobTO.time_hour, adminPrefetchjobTO.time_minute);
		fpj.setFpjtimd(time);
		
		if (adminPrefetchjobTO.hookDoc) {
			fpjflgi |= PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT.flag;
		}
		if (adminPrefetchjobTO.hookVgb) {
			fpjflgi |= PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_TEMPLATE.flag;
		}
		if (adminPrefetchjobTO.hookProof) {
			fpjflgi |= PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_PROOF.flag;
		}
		if (adminPrefetchjobTO.hookHires) {
			fpjflgi |= PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_ORGINAL.flag;
		}
		if (adminPrefetchjobTO.hookPreview) {
			fpjflgi |= PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_PREVIEW.flag;
		}
		if (adminPrefetchjobTO.hookAux) {
			fpjflgi |= PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_AUXILARY.flag;
		}
		if (adminPrefetchjobTO.hookFpo) {
			fpjflgi |= PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_FPO.flag;
		}
		if (adminPrefetchjobTO.hookDocPreview) {
			fpjflgi |= PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_PREVIEW.flag;
		}
		if (adminPrefetchjobTO.hookSnapshot) {
			fpjflgi |= PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_SNAPSHOT.flag;
		}
		fpj.setFpjflgi(fpjflgi);
		
		handleRightsOfStatus(stakey, false);
		
		StatusJobAssetsAdministration writer = new StatusJobAssetsAdministration(sqlAccess);
		
		// The job is saved under the status in fpjobjkeyi, which on edit is the stored status, not
		// the transfer object's statuskey.
		FpjKeyObj fpjkey = writer.savePrefetchJob(new StaKeyObj((short) fpj.getFpjobjkeyi()), fpj).createKeyObj();

        updateStamp(sqlAccess);

        return fpjkey;
    }
    
    public FpjKeyObj copyPrefetchjob (FpjKeyObj sourcekey, StaKeyObj destinationMasterKey, String destinationName) throws ComoException {
		try {
        	updateStamp(sqlAccess);
    	
    		throw ErrorsFactory.createException(ErrorId.NOT_IMPLEMENTED_YET, locale);
    	} catch (ComoException exc) {
	    	if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
	            throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, locale);
	    	else if (exc.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED))
	    		throw ErrorsFactory.createException(ErrorId.NAME_NOT_POSSIBLE, locale);
	    	else
	    		throw exc;
		}
    }
    
    public void deletePrefetchjob (FpjKeyObj[] fpjkeys) throws ComoException {
        if (null==fpjkeys)
            return;
    	
    	//check rights
    	for (int i = 0; i < fpjkeys.length; i++) {
    		// Every job must exist, be of type Status and pass its status rights check before the
    		// batch delete runs.
    		FpjData fpj = (FpjData)dao.load(fpjkeys[i]);
    		SafeGuard.notNull(fpj);
    		SafeGuard.isTrue(fpj.getFpjtyps()==PrefetchJobMasterType.Status.value, "illegal fpjtyps!");
    		
    		StaKeyObj stakey = new StaKeyObj((short)fpj.getFpjobjkeyi());
            handleRightsOfStatus(stakey, false);
		}

        StatusJobAssetsAdministration writer = new StatusJobAssetsAdministration(sqlAccess);
    	writer.deletePrefetchJobs(fpjkeys);

        updateStamp(sqlAccess);
    }
    
    /**
     * Delegates the rights check to WorkplanStatusHandler. When denyOnWorkplanInUse is true, the
     * handler is also told to refuse workplans that are in use.
     */
    private void handleRightsOfWorkplan (AbpKeyObj abpkey, boolean denyOnWorkplanInUse) throws ComoException {
    	WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
    	handler.handleRightsOfWorkplan(abpkey, denyOnWorkplanInUse, rightsChecker, locale);
    }
    
    private void handleRightsOfStatus (StaKeyObj stakey, boolean denyOnWorkplanInUse) throws ComoException {
    	WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
    	handler.handleRightsOfStatus(stakey, denyOnWorkplanInUse, rightsChecker, locale);
    }
    
    /**
     * Checks rights on the template's status. A stored template, one with a positive key, is
     * compared with its database record: the in-use denial applies only when duration, finish
     * status or start offset differ, so other changes are allowed on in-use workplans. New
     * templates never trigger the denial.
     */
    private void handleRightsOfJobTemplate (AufData jobtemplate) throws ComoException {
    	if (JobTypeEnum.TEMPLATE.value != jobtemplate.getAuftyps()) {
    		throw new IllegalStateException("not a template job!");
    	}
    	
    	boolean denyOnWorkplanInUse;
    	if (0 < jobtemplate.getAufkeyi()) {
	    	//check if the new template is different from the original template
	    	//in duration, status jump to 'finished' and start offset
    		AufData org = (AufData)dao.load(jobtemplate.createKeyObj());
    		if (JobTypeEnum.TEMPLATE.value != org.getAuftyps()) {
        		throw new IllegalStateException("not a template job!");
        	}
    		if (jobtemplate.getAufduri()==org.getAufduri()
    				&&jobtemplate.getAufendstas()==org.getAufendstas()
    				&&jobtemplate.getAufvivi()==org.getAufvivi()) {
    			denyOnWorkplanInUse = false;
    		}else {
        		denyOnWorkplanInUse = true;
    		}
    	}
    	else {
    		denyOnWorkplanInUse = false;
    	}
    	
    	handleRightsOfStatus(new StaKeyObj(jobtemplate.getAufstakeys()), denyOnWorkplanInUse);
    }
    
    /**
     * Timeplans are checked through their workplan, without denying in-use workplans.
     */
    private void handleRightsOfTimeplan (ZplData timeplan) throws ComoException {
    	handleRightsOfWorkplan(new AbpKeyObj(timeplan.getZplabpkeyi()), false);
    }
    
    /**
     * The first element is an IntArrayTO with the keys of the assigned auto job settings. The
     * assigned settings follow, then the unassigned ones, each converted with localized type and
     * priority names. A null or zero status key is treated as a new status with nothing assigned.
     */
    public List<Object> loadAutoJobSetting(StaKeyObj stakey) throws ComoException {
		List<Object> list = new ArrayList<>();
		
		StatusJobAssetsAdministration reader = new StatusJobAssetsAdministration(sqlAccess);
		JseData[] assignedJses;
		if (null != stakey && 0 != stakey.getStakeys()) {
			assignedJses = reader.getJsesOfStatus(stakey);
		} else {
			//new status
			assignedJses = new JseData[0];
		}
		// Unassigned settings are fetched with the status key as passed, even when it is null or
		// zero.
		JseData[] unassignedJses = reader.getJsesNotAssignedToStatus(stakey);
		
		int[] intArr = new int[assignedJses.length];
		for (int i = 0; i < assignedJses.length; i++) {
			intArr[i] = assignedJses[i].getJsekeyi();
		}
		IntArrayTO intArrTO = new IntArrayTO();
		intArrTO.setValues(intArr);
    	list.add(intArrTO);
		
		for (int i = 0; i < assignedJses.length; i++) {
			list.add(convert(assignedJses[i]));
		}
		for (int i = 0; i < unassignedJses.length; i++) {
			list.add(convert(unassignedJses[i]));
		}
		
		return list;
    }
    
    /**
     * Needs a positive status key and checks status rights without denying in-use plans. The
     * status's auto job setting assignments are then set to the given keys through the writer, and
     * the stamp is updated.
     */
    public void saveAutoJobSetting(StaKeyObj stakey, JseKeyObj[] assignedAutoJobs) throws ComoException {
    	SafeGuard.notNull(stakey);
    	SafeGuard.isTrue(0< stakey.getStakeys(), "stakey not set on set sta-SJZ-jse assignments.");
    	
		handleRightsOfStatus(stakey, false);

		StatusJobAssetsAdministration writer = new StatusJobAssetsAdministration(sqlAccess);
		writer.setAutomatJobSettingAssignments(stakey, assignedAutoJobs);
		updateStamp(sqlAccess);
    }
    
    /**
     * Stamps only STAMP_WORKPLANS through StampTools.stampAll. It is static so it can be used
     * without an instance, given just an SQL access.
     */
    public static void updateStamp (SQLAccess sqlAccess) throws ComoException {
        StampTools stampTools = new StampTools(sqlAccess);
        stampTools.stampAll(true, new StampId[]{StampTools.STAMP_WORKPLANS});
    }

}
