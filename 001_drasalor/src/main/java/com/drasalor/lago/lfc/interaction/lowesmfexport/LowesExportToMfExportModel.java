/*
 * Property-editor model for a login form whose username and password are sent, together with an
 * existing transfer job's output file name, to an export authentication web service. init must run
 * before saveChanges, because it creates the two fields that saveChanges reads. saveChanges loads
 * the job record by tsjKey, takes the file name from its path, authenticates for the export type
 * named by expType, and builds a message. An empty message means success.
 */
package com.drasalor.lago.lfc.interaction.lowesmfexport;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lowes.webservices.LowesExportAuthentificationResponse;
import com.drasalor.lowes.webservices.LowesExportTypes;
import com.drasalor.lowes.webservices.LowesWebServiceDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LowesExportToMfExportModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	private LowesExportDataProvider dataProvider;

	private final String expType;
	private ITypedPropertyData<String> usernameFld;
	private ITypedPropertyData<String> passwordFld;

	private ResourceMgr resMgr;
	private IAccessor ccAcc;

	private Locale locale;

	private TsjKeyObj tsjKey;

	public LowesExportToMfExportModel(CMCursorFactory cursorFactory, TsjKeyObj tsjKey, String expType, Locale locale, IAccessor globalCentralConfigAccessor, IMasterDataAccessor masterDataAccessor) {
		this.dataProvider = new LowesExportDataProvider(cursorFactory, masterDataAccessor);
		this.locale = locale;
		this.tsjKey = tsjKey;
		this.expType = expType;
		this.resMgr = ResourceMgr.getInstance(locale);
		this.ccAcc = globalCentralConfigAccessor;
	}

	@Override
	public void init() {
		IPropertyDataFactory factory = IF.getPropertyDataFactory();
		
		// Both fields are mandatory, use an empty string as the don't-care value, and report
		// errors at position byParent1.
		usernameFld = factory.createTextData(LowesExportPropertyId.Username);
		usernameFld.setDefaultName(resMgr.getText(CatalogsResId.WebShopUser));
		usernameFld.addValidator(new MandatoryValidator<String>(locale));
		usernameFld.setErrorDisplayPosition(IPropertyData.ErrorDisplayPosition.byParent1);
		usernameFld.setDontCareValue("");
		registerPropertyData(usernameFld);

		passwordFld = factory.createPasswordData(LowesExportPropertyId.Password);
		passwordFld.setDefaultName(resMgr.getText(CatalogsResId.WebShopPassword));
		passwordFld.addValidator(new MandatoryValidator<String>(locale));
		passwordFld.setErrorDisplayPosition(IPropertyData.ErrorDisplayPosition.byParent1);
		passwordFld.setDontCareValue("");
		registerPropertyData(passwordFld);

	}


	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return new ArrayList<>(); //nothing to submit pro-actively
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// The fixed ids, in enum declaration order.
		return Arrays.asList(LowesExportPropertyId.values());
	}

	@Override
	public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) {
		// Stays empty only when the service reports success and returns no non-empty messages.
		String resultMsg = "";
		TsjData tsjData = (TsjData) dataProvider.load(tsjKey);
		String path = tsjData.getTsjtfpc();
		// file name is the part of the path after the last separator
		StringBuilder fileName = new StringBuilder();
		// Scans back from the end until a '/' or '\'. For example, "/out/x\f.txt" gives "f.txt", a
		// path with no separator gives the whole path, and a path ending in a separator gives an
		// empty name.
		for(int i = path.length()-1; i >= 0; i--){
			char currChar = path.charAt(i);
			if(currChar == '/' || currChar == '\\'){
				break;
			}
			fileName.insert(0, currChar);
		}
		// LowesExportTypes.valueOf throws IllegalArgumentException when expType is not a constant
		// name.
		LowesExportAuthentificationResponse addExportAuthentification = LowesWebServiceDispatcher.getInstance(ccAcc).authentificateExport(LowesExportTypes.valueOf(expType), fileName.toString(), usernameFld.getValue(), passwordFld.getValue());	
		for (String err : addExportAuthentification.getErrorMessages()) {
			// Blank messages are dropped; each kept one gets a "Mainframe: " prefix and a trailing
			// newline.
			if (!err.isEmpty()) {
				resultMsg += "Mainframe: " + err + "\n";
			}
		}
		// Any collected message is far longer than two characters ("Mainframe: x\n" is 13), so
		// this holds whenever a message was added or the service reports failure. The job's path,
		// file name and status fields are then appended for context.
		if (resultMsg.length() > 2 || !addExportAuthentification.isSuccess()) {
			resultMsg = resultMsg + "Acme: Export path: " + tsjData.getTsjtfpc() + "\n";
			resultMsg = resultMsg + "Acme: Export file name: " + fileName + "\n";
			resultMsg = resultMsg + "Acme: Export job key: " + tsjData.getTsjkeyi() + ", status: " + tsjData.getTsjstas() + ", progress: " + tsjData.getTsjpros()
					+ ", progress message: '" + tsjData.getTsjpmsc() + "', error count: " + tsjData.getTsjerri() + ", error message: '" + tsjData.getTsjerrc() + "'\n";
		}
		return resultMsg;
	}

}
