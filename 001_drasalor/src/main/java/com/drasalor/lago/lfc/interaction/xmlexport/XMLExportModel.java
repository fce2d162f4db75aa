/*
 * Property-editor model for the transfer dialog: it offers a transfer configuration, a server name
 * and an optional page range, then writes the export or import job through XMLExpDataProvLFC. The
 * factory used decides which selection list is set (catalogs, elements or documents) and the
 * transfer type. init must run before saveChanges, since it creates every property object that
 * saveChanges reads. saveChanges then picks the provider call by transfer type.
 */
package com.drasalor.lago.lfc.interaction.xmlexport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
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
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ExportDlgResId;
import com.drasalor.lago.resources.enums.Preferences2ResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class XMLExportModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
	private XMLExpDataProvLFC dataProvider;
	private List<KatKeyObj> catalogs;
	private List<ProKeyObj> elements;
	private List<DokKeyObj> documents;
	private IPropertyDataFactory factory;
	private IPopupPropertyData<String> serverName;
	private IPopupPropertyData<UntData> transferConfig;
	private ResourceMgr resMgr;
	private KtyKeyObj ktyKey;
	private String username;
	private Locale locale;
	private IPopupPropertyData<Boolean> doPageRangeCombo;
	private ITypedPropertyData<Integer> pageFromCtrl;
	private ITypedPropertyData<Integer> pageToCtrl;
	private UntTypeEnum untType;
	
	/**
	 * Catalog and element exports both use XMLEXPORT2; only the document factory lets the caller
	 * choose the type.
	 */
	public static XMLExportModel createForCatalogExport( XMLExpDataProvLFC dataProvider, List<KatKeyObj> catalogs, Locale 
				locale, KtyKeyObj ktyKey, RightsChecker rightsChecker, String username )
	{
		return new XMLExportModel(dataProvider, catalogs, null, null, locale, ktyKey, username, UntTypeEnum.XMLEXPORT2);
	}

	public static XMLExportModel createForElementExport( XMLExpDataProvLFC dataProvider, List<ProKeyObj> elements, Locale 
				locale, KtyKeyObj ktyKey, RightsChecker rightsChecker, String username )
	{
		return new XMLExportModel(dataProvider, null, elements, null, locale, ktyKey, username, UntTypeEnum.XMLEXPORT2);
	}
	
	public static XMLExportModel createForDocumentExport( XMLExpDataProvLFC dataProvider, List<DokKeyObj> documents, Locale 
			locale, KtyKeyObj ktyKey, RightsChecker rightsChecker, String username, UntTypeEnum untType )
	{
		return new XMLExportModel(dataProvider, null, null, documents, locale, ktyKey, username, untType);
	}
	
	
	private XMLExportModel(XMLExpDataProvLFC dataProvider, List<KatKeyObj> catalogs, List<ProKeyObj> elements, List<DokKeyObj> documents,
				Locale locale, KtyKeyObj ktyKey, String username, UntTypeEnum untType)
	{
		this.dataProvider = dataProvider;
		this.untType = untType;
		this.catalogs = catalogs;
		this.elements = elements;
		this.documents = documents;
		this.ktyKey = ktyKey;
		this.factory = IF.getPropertyDataFactory();
		this.resMgr = ResourceMgr.getInstance(locale);
		this.username = username;
		this.locale = locale;
	}
	
	/**
	 * Lists every XMLExportPropertyId constant in declaration order, as values() returns them.
	 */
	@Override
	public List<IPropertyId> getAllProperties() {
		List<IPropertyId> allProps = new ArrayList<>();
		for( XMLExportPropertyId id : XMLExportPropertyId.values() ) {
			allProps.add(id);
		}
		return allProps;
	}

	@Override
	public void init() {
		try {
			transferConfig = factory.createPopupPropertyData(XMLExportPropertyId.TransferConfig, UntData.class);
			transferConfig.setDefaultName(resMgr.getText(CommonStringsResId.MediaPropertyDataController_configuration));
			// Configurations are loaded for the stored kty key and transfer type; the first one is
			// preselected when any exist, and the mandatory validator flags an empty choice.
			List<UntData> configs = dataProvider.loadConfigs(ktyKey, untType );
			
			List<IPropertyOption<UntData>> configOptions = new ArrayList<>();
			for( UntData u : configs ) {
				configOptions.add(new PropertyOption(u.getUntbezc(), u));
			}
			transferConfig.setPropertyOptions(configOptions);
			
			if ( configs.size() > 0 ) {
				transferConfig.setValue(configs.get(0));
			}
			
			registerPropertyData(transferConfig);
			transferConfig.addValidator(new MandatoryValidator<UntData>(locale));
			
			serverName = factory.createPopupPropertyData(XMLExportPropertyId.ServerName, String.class);
			serverName.setDefaultName(resMgr.getText(Preferences2ResId.LoggingPrefs_page_label_levels_server));
			// Server names come from the database and the process registry; the first one is
			// preselected when the list is not empty.
			String[] serverNames = dataProvider.getRunningTransferServerInstances();
			
			List<IPropertyOption<String>> serverOptions = new ArrayList<>();
			for( String s : serverNames ) {
				serverOptions.add(new PropertyOption(s, s));
			}
			serverName.setPropertyOptions(serverOptions);
			
			if ( serverNames.length > 0 ) {
				serverName.setValue(serverNames[0]);
			}
			registerPropertyData(serverName);
			serverName.addValidator(new MandatoryValidator<String>(locale));
			
			doPageRangeCombo = factory.createPopupPropertyData(XMLExportPropertyId.DoRange, Boolean.class);
			
			// The page-range choice is locked unless catalogs were given, matching saveInstantJob,
			// which applies page bounds to catalog rows only.
			if ( catalogs == null || catalogs.isEmpty() ) {
				doPageRangeCombo.setReadOnly(true);
			}
			
			List<IPropertyOption<Boolean>> doPageRangeOptions = new ArrayList<>();
			doPageRangeOptions.add(new PropertyOption(resMgr.getText(ExportDlgResId.FieldRBAll), false));
			doPageRangeOptions.add(new PropertyOption(resMgr.getText(ExportDlgResId.FieldRBRange), true));
			doPageRangeCombo.setPropertyOptions(doPageRangeOptions);
			// The initial false is set before the listener is attached, so no change event fires
			// while the page controls are still unset.
			doPageRangeCombo.setValue(false);
			doPageRangeCombo.setDefaultName(resMgr.getText(ExportDlgResId.FieldWorkpages));
			registerPropertyData(doPageRangeCombo);

			// The listener dereferences pageFromCtrl and pageToCtrl, so no change may reach it
			// before those are created below; after that, choosing true unlocks both bounds and
			// choosing false locks them again.
			doPageRangeCombo.addPropertyChangeListener(new IPropertyChangeListener() {
				
				@Override
				public void propertyChanged(PEPropertyChangeEvent event) {
					pageFromCtrl.setReadOnly(!doPageRangeCombo.getValue());
					pageToCtrl.setReadOnly(!doPageRangeCombo.getValue());
				}
			});
			
			pageFromCtrl = factory.createIntegerData(XMLExportPropertyId.PageFrom);
			pageToCtrl = factory.createIntegerData(XMLExportPropertyId.PageTo);
			
			// Both bounds start read-only to match the initial false choice of the combo.
			pageFromCtrl.setReadOnly(true);
			pageToCtrl.setReadOnly(true);
			
			pageFromCtrl.setDefaultName(resMgr.getText(ExportDlgResId.FieldFrom));
			pageToCtrl.setDefaultName(resMgr.getText(ExportDlgResId.FieldTo));
			
			registerPropertyData(pageFromCtrl);
			registerPropertyData(pageToCtrl);
		} catch( ComoException e ) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * No property change causes other properties to be resubmitted.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return new ArrayList<>();
	}

	@Override
	public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// Without a chosen range the job covers pages 0 to Integer.MAX_VALUE; with one, a missing
		// bound falls back to those limits, e.g. from 3 and an empty to give PageRange(3,
		// Integer.MAX_VALUE).
		PageRange pageRange = new PageRange(0, Integer.MAX_VALUE);
		
		if ( doPageRangeCombo.getValue() == true ) {
			Integer pFrom = pageFromCtrl.getValue();
			Integer pTo = pageToCtrl.getValue();
			pageRange = new PageRange(pFrom!=null ? pFrom : 0, pTo!=null ? pTo : Integer.MAX_VALUE); 
		}

		// A null configuration value throws NullPointerException here.
		UntKeyObj configKey = transferConfig.getValue().createKeyObj();
		String serverName = this.serverName.getValue();
		
		// XMLEXPORT2 writes export job rows using the page range; STDIMPORT starts an import job
		// from the documents alone, without the page range; any other type saves nothing.
		if ( untType == UntTypeEnum.XMLEXPORT2 ) {
			dataProvider.saveInstantJob(username, serverName, configKey, catalogs, elements, documents, pageRange);
		} else if ( untType == UntTypeEnum.STDIMPORT ) {
			dataProvider.saveImportJob(username, serverName, configKey, documents);
		}
		
		return "";
	}
}
