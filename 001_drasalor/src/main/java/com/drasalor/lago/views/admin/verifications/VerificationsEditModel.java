/*
 * Property-editor model for creating, editing or copying one verification. The constructor builds
 * a name field and a module selection table, loading assigned and unassigned modules through the
 * edit data provider. It then attaches length validators for every VerificationsField. saveChanges
 * works on a clone of the CrcData and chooses update or create by key. It translates a uniqueness
 * violation into a name-in-use message and returns the saved key as a string.
 */
package com.drasalor.lago.views.admin.verifications;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrmKeyObj;
import com.drasalor.lago.resources.enums.VerificationsViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.webservices.common.transfers.objects.verification.VerificationModuleTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public class VerificationsEditModel extends AdminEditModel
{
	public final static ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_VERIFICATIONS_BRIDGE;
	private final IEditVerificationsDataProvider editDataProvider;
	private CrcData crcData;
	private final boolean isCopyMode;
	private final RightsChecker rightsChecker;

	private IPropertyData<String> name;
	private ITablePropertyData<ModuleData> modules;

	/**
	 * Table row for one module. The key is the module key as a string, so a table selection maps
	 * back to module keys by parsing.
	 */
	private final class ModuleData implements INamedModel
	{
		private final String key;
		private final String name;
		private final String description;

		public ModuleData(final VerificationModuleTO data)
		{
			key = String.valueOf(data.getKey());
			name = data.getName();
			// A missing description becomes an empty string, so the tooltip never shows null for a
			// module row.
			description = data.getDescription() != null ? data.getDescription() : "";
		}

		@Override
		public String getKey()
		{
			return key;
		}

		@Override
		public String getName()
		{
			return name;
		}

		public String getDescription()
		{
			return description;
		}

		@Override
		public void setName(String name)
		{
			throw new UnsupportedOperationException("The changing of verification module name is not supported here.");
		}
	}

	public VerificationsEditModel(
			CrcData crcData, boolean isCopyMode,
			IEditVerificationsDataProvider editDataProvider, RightsChecker rightsChecker,
			Locale locale
	)
	{
		super(locale);
		this.crcData = crcData;
		this.editDataProvider = editDataProvider;
		this.rightsChecker = rightsChecker;
		this.isCopyMode = isCopyMode;

		try
		{
			createBasicGroup();
			createModulesGroup();
		} catch (ComoException e)
		{
			throw new RuntimeException(e);
		}

		createAndAttachFieldLengthValidators(Arrays.asList(VerificationsField.values()));
	}

	private void createBasicGroup()
	{
		ConfigurableUiItem item = ConfigurableUiItem.BRIDGE_GROUP_VERIFICATIONS_BRIDGE_BASIC_FIELDS;
		PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
		addPropertiesGroup(group);

		name = createStringPropertyData(VerificationsField.NAME);
		// In copy mode the name stays unset, so the copy does not start with the source name.
		if (!isCopyMode)
		{
			name.setValue(crcData.getCrcbezc());
		}
		addToGroup(item.getId(), name);
	}

	private void createModulesGroup() throws ComoException
	{
		ConfigurableUiItem item = ConfigurableUiItem.BRIDGE_GROUP_VERIFICATIONS_BRIDGE_MODULES;
		PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
		addPropertiesGroup(group);

		modules = createTablePropertyDataForINamedModel(VerificationsField.MODULES);
		List<VerificationModuleTO> assignedModules = editDataProvider.getAssignedModules(crcData.createKeyObj());
		// Rows list assigned modules first, then unassigned ones; both lists are read for the same
		// verification key.
		List<ModuleData> allModules = Stream.concat(
				assignedModules.stream(), editDataProvider.getNotAssignedModules(crcData.createKeyObj()).stream()).map(module -> new ModuleData(module)
		).toList();
		modules.setRowData(allModules);
		modules.setCellToolTipProvider((columnId, rowObject) -> {
			if (rowObject instanceof ModuleData moduleData)
			{
				return moduleData.getDescription();
			}
			return null;
		});

		// The selection uses the same string keys as the ModuleData rows, so assigned modules
		// start checked.
		List<String> assignedModulesKeys = assignedModules.stream().map(data -> String.valueOf(data.getKey())).toList();
		modules.setValue(assignedModulesKeys);

		addToGroup(item.getId(), modules);
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException
	{
		// Works on a clone so crcData only changes after a create succeeds.
		CrcData modifiedCrcData = crcData.clone();
		modifiedCrcData.setCrcbezc(getStringValue(VerificationsField.NAME));

		// Selected keys are module keys as strings, for example "3" becomes new CrmKeyObj(3); a
		// null or empty selection yields an empty list.
		List<CrmKeyObj> modulesKeys =
				modules.getValue() == null || modules.getValue().isEmpty() ?
						Collections.emptyList() :
						modules.getValue().stream()
								.map(Integer::valueOf)
								.map(CrmKeyObj::new)
								.toList();

		try
		{
			// a copy is always saved as a new verification
			if (isCopyMode)
			{
				modifiedCrcData.setCrckeyi(0);
			}
			// Any key above 0 means an existing row. For example, a copy of verification 7 has its
			// key reset to 0, so it is created; a returned key of 15 then replaces crcData and
			// "15" is returned.
			if (modifiedCrcData.getCrckeyi() > 0)
			{
				editDataProvider.updateVerification(modifiedCrcData, modulesKeys, rightsChecker, locale);
			} else
			{
				modifiedCrcData.setCrckeyi(editDataProvider.createVerification(modifiedCrcData, modulesKeys, rightsChecker, locale).getCrckeyi());
				crcData = modifiedCrcData;
			}
		} catch (ComoException e)
		{
			// A uniqueness violation becomes a checked exception carrying the localized
			// name-in-use text. Every other failure is wrapped unchecked.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
			{
				throw new ComoException(
						resourceMgr.getText(VerificationsViewResId.NameInUse)
						, ErrorType.DATABASE_UNIQUENESS_VIOLATION, e
				);
			}
			throw new RuntimeException(e);
		}
		return String.valueOf(crcData.getCrckeyi());
	}

	@Override
	public ConfigurableUiItem getModelConfigurationId()
	{
		return MODEL_ID;
	}

}
