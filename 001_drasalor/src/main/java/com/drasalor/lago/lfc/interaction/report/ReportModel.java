/*
 * Backs a property editor dialog where the user picks a report for a catalog or catalog type, and
 * on save it returns the link that starts that report. init builds a read-only description field
 * and a popup of all matching reports plus the predefined ones. A listener copies the selected
 * report's description into the text field. saveChanges hands the current selection and the key
 * from the constructor to the data provider's createURL.
 */
package com.drasalor.lago.lfc.interaction.report;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.webreports.Report;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.ReportTypeEnum;
import com.drasalor.lago.resources.enums.ReportsDialogResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	private IReportDataProvider dataProvider;
	private IPropertyDataFactory factory;
	private ResourceMgr resMgr;
	private IPopupPropertyData<Report> reportsData;
	private DataSetKey keyObj;
	private ITypedPropertyData<String> descField;
	
	public ReportModel(IReportDataProvider dataProvider, DataSetKey keyObj, Locale locale, RightsChecker rightsChecker, String userName) {
		this.keyObj = keyObj;
		this.dataProvider = dataProvider;
		
		this.factory = IF.getPropertyDataFactory();
		this.resMgr = ResourceMgr.getInstance(locale);
	}
	
	@Override
	public void init() {
		reportsData = factory.createPopupPropertyData(ReportPropertyId.ReportTable, Report.class);
		reportsData.setDefaultName(resMgr.getText(ReportsDialogResId.TableHeader_txt));
		
		List<IPropertyOption<Report>> reportsDataOptions = new ArrayList<IPropertyOption<Report>>();
		List<Report> reports;
		
		// Created before the change listener below is attached, because that listener writes each
		// selected report's description into this field.
		descField = factory.createTextData(ReportPropertyId.DescField);
		registerPropertyData(descField);
		descField.setReadOnly(true);
		
		try {
			// A KatKeyObj key selects catalog reports and any other key selects catalog type
			// reports; true also adds the predefined reports to the options.
			reports = dataProvider.loadAllReports(keyObj instanceof KatKeyObj ? ReportTypeEnum.CATALOG_REPORT : ReportTypeEnum.CATALOG_TYPE_REPORT, true);
			for(Report r : reports) {
				String label = r.getName();
				
				reportsDataOptions.add(new PropertyOption<Report>(label, r));
			}
			reportsData.setPropertyOptions(reportsDataOptions);
		} catch (ComoException e) {
			// ComoException is checked, so a load failure is rethrown unchecked, and reports is
			// never read after a failed load.
			throw new RuntimeException(e);
		}
		
		registerPropertyData(reportsData);
		
		reportsData.addPropertyChangeListener(new IPropertyChangeListener() {

			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				// The selection can be null, and in that case the description is left as it was.
				Report sel = reportsData.getValue();
				if(null != sel) {
					descField.setValue(sel.getDescription());
				}
			}
			
		});
		
		// The first report in sorted order is preselected only after the listener is attached, so
		// a change event from this call can fill in its description; with no reports nothing is
		// selected.
		if(reports.size() > 0) {
			reportsData.setValue(reports.get(0));
		}
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// Returns only ReportTable, whatever property changed.
		List<IPropertyId> changes = new ArrayList<IPropertyId>();

		changes.add(ReportPropertyId.ReportTable);
		
		return changes;
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		List<IPropertyId> allProps = new ArrayList<IPropertyId>();
		
		for(ReportPropertyId id : ReportPropertyId.values()) {
			allProps.add(id);
		}
		
		return allProps;
	}

	@Override
	public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// The selected report and the key given at construction are all createURL needs to build
		// the link returned to the caller.
		Report selectedReport = reportsData.getValue();
		
		return dataProvider.createURL(selectedReport, keyObj);
	}
}
