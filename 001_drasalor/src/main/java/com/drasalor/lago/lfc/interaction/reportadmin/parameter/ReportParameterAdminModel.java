/*
 * Backs an admin edit form for one report parameter. The constructor keeps the given
 * ReportParameterTO or creates a new one. init builds a general property group with a name text
 * field and popups for type, kind and usage, each filled from that object. saveChanges writes the
 * edited values back into the same object and saves it through the data provider. init has to run
 * before saveChanges, because the four property fields are only created there.
 */
package com.drasalor.lago.lfc.interaction.reportadmin.parameter;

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
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.report.IReportDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.enums.ReportParameterKindEnum;
import com.drasalor.lago.model.enums.ReportParameterTypeEnum;
import com.drasalor.lago.model.enums.ReportParameterUseEnum;
import com.drasalor.lago.resources.enums.ReportsListResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.history.HistoryViewsModuleViewConfigItem;
import com.drasalor.lago.views.admin.report.parameter.ReportParametersViewDataLoader;
import com.drasalor.webservices.common.transfers.objects.ReportParameterTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportParameterAdminModel extends AdminEditModel {
	private IReportDataProvider dataProvider;
	/**
	 * The parameter being edited and, on save, the object sent to the provider; when one is passed
	 * in it is the caller's own object, so saving changes it in place.
	 */
	private ReportParameterTO paramTO;
	private RightsChecker rightsChecker;
	private String userName;
	
	private PropertiesGroup basicGroup;
	private final IPropertyDataFactory factory = IF.getPropertyDataFactory();
	private ITypedPropertyData<String> dataName;
	private IPopupPropertyData<ReportParameterTypeEnum> dataType;
	private IPopupPropertyData<ReportParameterKindEnum> dataKind;
	private IPopupPropertyData<ReportParameterUseEnum> dataUsage;
	
	public ReportParameterAdminModel(Locale locale, IReportDataProvider dataProvider, ReportParameterTO paramTO,
			RightsChecker rightsChecker, String userName) {
		super(locale);
		
		this.dataProvider = dataProvider;
		this.paramTO = paramTO;
		// Without a parameter a new transfer object is made and its number set to -1, which is
		// then the number saveReportParam receives for a parameter created here.
		if (this.paramTO == null) {
			this.paramTO = new ReportParameterTO();
			this.paramTO.setNumber(-1);
		}
		this.rightsChecker = rightsChecker;
		this.userName = userName;
	}

	public void init() {
		super.init();

		// general
		basicGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
		addPropertiesGroup(basicGroup);
		
		
		//parameter name
		dataName = factory.createTextData(ReportParameterModelPropertyId.ID_NAME);
		dataName.setDefaultName(resourceMgr.getText(ReportsListResId.Column_Name));
		dataName.setValue(paramTO.getName());
		dataName.addValidator(new MandatoryValidator<String>(locale));
		// Name is mandatory and capped with the same RptData field length that ReportAdminModel
		// applies to the report name.
		dataName.addValidator(MaxLengthValidator.createValidator("", RptData.getRptFieldLength(2)));
		addToGroup(basicGroup.getObjectId(), dataName);
		
		dataType = factory.createPopupPropertyData(ReportParameterModelPropertyId.ID_REPORT_TYPE,
				ReportParameterTypeEnum.class);
		dataType.setDefaultName(resourceMgr.getText(ReportsListResId.Column_Type));
		// One option per enum constant, in the order values() returns them, labelled by
		// ReportParametersViewDataLoader for the current locale; a constant added to the enum
		// becomes a choice here without other changes.
		List<IPropertyOption<ReportParameterTypeEnum>> typeOptions = new ArrayList<IPropertyOption<ReportParameterTypeEnum>>();
		for (ReportParameterTypeEnum type : ReportParameterTypeEnum.values()) {
			typeOptions.add(new PropertyOption<ReportParameterTypeEnum>( ReportParametersViewDataLoader.getTypeStr(type, locale), type));
		}
		dataType.setPropertyOptions(typeOptions);
		// getEnum maps the stored type code back to its constant to preselect it; the kind and
		// usage popups below repeat this same build-options, preselect, add-to-group pattern.
		dataType.setValue(ReportParameterTypeEnum.getEnum(paramTO.getParameterType()));
		addToGroup(basicGroup.getObjectId(), dataType);
		
		dataKind = factory.createPopupPropertyData(ReportParameterModelPropertyId.ID_KIND,
				ReportParameterKindEnum.class);
		dataKind.setDefaultName(resourceMgr.getText(ReportsListResId.Column_Kind));
		List<IPropertyOption<ReportParameterKindEnum>> kindOptions = new ArrayList<IPropertyOption<ReportParameterKindEnum>>();
		for (ReportParameterKindEnum kind : ReportParameterKindEnum.values()) {
			kindOptions.add(new PropertyOption<ReportParameterKindEnum>(ReportParametersViewDataLoader.getKindStr(kind, locale), kind));
		}
		dataKind.setPropertyOptions(kindOptions);
		dataKind.setValue(ReportParameterKindEnum.getEnum(paramTO.getParameterKind()));
		addToGroup(basicGroup.getObjectId(), dataKind);
		
		dataUsage = factory.createPopupPropertyData(ReportParameterModelPropertyId.ID_USAGE,
				ReportParameterUseEnum.class);
		dataUsage.setDefaultName(resourceMgr.getText(ReportsListResId.Column_Usage));
		List<IPropertyOption<ReportParameterUseEnum>> useOptions = new ArrayList<IPropertyOption<ReportParameterUseEnum>>();
		for (ReportParameterUseEnum usage : ReportParameterUseEnum.values()) {
			useOptions.add(new PropertyOption<ReportParameterUseEnum>(ReportParametersViewDataLoader.getUsageStr(usage, locale), usage));
		}
		dataUsage.setPropertyOptions(useOptions);
		dataUsage.setValue(ReportParameterUseEnum.getEnum(paramTO.getParameterUse()));
		addToGroup(basicGroup.getObjectId(), dataUsage);
	}
	
	/**
	 * Unlike ReportAdminModel, which edits a clone, this writes the field values straight into
	 * paramTO before calling saveReportParam, so paramTO keeps the edits even if the save throws;
	 * the returned object is the one the provider sends back.
	 */
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		paramTO.setName(dataName.getValue());
		// Each popup holds its selected enum, and the transfer object stores that enum's value
		// field; an empty popup would make this dereference fail.
		paramTO.setParameterType(dataType.getValue().value);
		paramTO.setParameterKind(dataKind.getValue().value);
		paramTO.setParameterUse(dataUsage.getValue().value);
		ReportParameterTO saved = dataProvider.saveReportParam(paramTO);
		
		return saved;
	}

	/**
	 * Ties this model to the report parameters UI configuration item.
	 */
	public IConfigurableUiItem getModelConfigurationId() {
		return HistoryViewsModuleViewConfigItem.SUBGROUP_REPORT_PARAMETERS_BRIDGE;
	}
}
