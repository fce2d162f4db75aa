/*
 * Backs an admin edit form for one report. The constructor loads the report's RptData through the
 * data provider, or starts from an empty RptData when no key is given. init builds a general
 * property group holding a type popup and name and description text fields, all filled from that
 * data. saveChanges copies the edited values onto a clone and hands it to the provider to save.
 * init has to run before saveChanges, because the three property fields are only created there.
 */
package com.drasalor.lago.lfc.interaction.reportadmin;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.report.IReportDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.enums.ReportTypeEnum;
import com.drasalor.lago.resources.enums.ReportsListResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.history.HistoryViewsModuleViewConfigItem;
import com.drasalor.webservices.common.transfers.objects.ReportTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportAdminModel extends AdminEditModel {
	private IReportDataProvider dataProvider;
	/**
	 * The report being edited; for a new report it is a default-constructed RptData, so init shows
	 * whatever values that object starts with.
	 */
	private RptData rptData;
	private RightsChecker rightsChecker;
	private String userName;
	
	private PropertiesGroup basicGroup;
	private final IPropertyDataFactory factory = IF.getPropertyDataFactory();
	private IPopupPropertyData<ReportTypeEnum> dataType;
	private ITypedPropertyData<String> dataName;
	private ITypedPropertyData<String> dataDescription;
	
	public ReportAdminModel(Locale locale, IReportDataProvider dataProvider, RptKeyObj rptKey,
			RightsChecker rightsChecker, String userName) {
		super(locale);
		
		this.dataProvider = dataProvider;
		// A non-null key means an existing report is edited: load's result is cast to RptData, so
		// the provider must return that type for this key or the cast throws ClassCastException.
		if(rptKey != null) {
			rptData = (RptData) this.dataProvider.load(rptKey);
		} else {
			rptData = new RptData();
		}
		this.rightsChecker = rightsChecker;
		this.userName = userName;
	}

	/**
	 * Calls super.init before adding anything, then adds one group and attaches each property to
	 * it by the group's object id, in the order type, name, description.
	 */
	public void init() {
		super.init();
		
		// general
		basicGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
		addPropertiesGroup(basicGroup);
		
		// report type
		dataType = factory.createPopupPropertyData(ReportAdminModelPropertyId.ID_REPORT_TYPE, ReportTypeEnum.class);
		dataType.setDefaultName(resourceMgr.getText(ReportsListResId.Column_Type));
		// The popup offers exactly these two choices, each an anonymous option whose label is read
		// from the resources every time getText is called and whose data is a fixed enum constant.
		List<IPropertyOption<ReportTypeEnum>> optionsList = new ArrayList<IPropertyOption<ReportTypeEnum>>();
		optionsList.add(new IPropertyOption<ReportTypeEnum>() {

			public String getText() {
				return resourceMgr.getText(ReportsListResId.Project_Report);
			}

			public ReportTypeEnum getData() {
				return ReportTypeEnum.CATALOG_REPORT;
			}
		});

		optionsList.add(new IPropertyOption<ReportTypeEnum>() {

			public String getText() {
				return resourceMgr.getText(ReportsListResId.ProjectType_Report);
			}

			public ReportTypeEnum getData() {
				return ReportTypeEnum.CATALOG_TYPE_REPORT;
			}
		});
		dataType.setPropertyOptions(optionsList);
		// Preselects the type by turning the stored rpttyps code back into an enum through
		// getEnum.
		dataType.setValue(ReportTypeEnum.getEnum(rptData.getRpttyps()));
		addToGroup(basicGroup.getObjectId(), dataType);
		
		//report name
		dataName = factory.createTextData(ReportAdminModelPropertyId.ID_NAME);
		dataName.setDefaultName(resourceMgr.getText(ReportsListResId.Column_Name));
		dataName.setValue(rptData.getRptbezc());
		// Only the name gets validators: it is mandatory and capped at the RptData field length;
		// the description accepts any value.
		dataName.addValidator(new MandatoryValidator<String>(locale));
		dataName.addValidator(MaxLengthValidator.createValidator("", RptData.getRptFieldLength(2)));
		addToGroup(basicGroup.getObjectId(), dataName);
		
		// Description
		dataDescription = factory.createTextData(ReportAdminModelPropertyId.ID_DESCRIPTION);
		dataDescription.setDefaultName(resourceMgr.getText(ReportsListResId.Column_Description));
		dataDescription.setValue(rptData.getRptdesc());
		addToGroup(basicGroup.getObjectId(), dataDescription);
	}
	
	/**
	 * Writes type, name and description onto the copy returned by rptData.clone() rather than onto
	 * rptData itself, then returns the ReportTO that saveReport gives back.
	 */
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		RptData saveMe = rptData.clone();
		// The selected enum's value field is narrowed to short to fit the rpttyps setter; this
		// dereferences the selected type, so a type has to be chosen before saving.
		saveMe.setRpttyps((short)dataType.getValue().value);
		saveMe.setRptbezc(dataName.getValue());
		saveMe.setRptdesc(dataDescription.getValue());
		ReportTO saved = dataProvider.saveReport(saveMe);
		
		return saved;
	}

	/**
	 * Names the UI configuration item this edit model is tied to.
	 */
	public IConfigurableUiItem getModelConfigurationId() {
		return HistoryViewsModuleViewConfigItem.SUBGROUP_REPORT_VIEW_BRIDGE;
	}
}
