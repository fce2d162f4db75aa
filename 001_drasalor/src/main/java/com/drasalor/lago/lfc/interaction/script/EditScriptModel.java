/*
 * Builds a property-editor model for editing one script, with a name property and a multi-line
 * content property in a single group, both seeded from the given Script. The constructor wires in
 * the validators. The name must be filled in and must not match any other script name of the
 * project type, as read through the master data accessor. saveChanges copies the edited values
 * back into the same Script instance, stores it through the data provider under the project type
 * key and returns the name. init does nothing, and no property asks for a resubmit when another
 * changes.
 */
package com.drasalor.lago.lfc.interaction.script;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ScriptViewResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EditScriptModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	private final KtyKeyObj projectTypeKey;
	private final Script script;
	/**
	 * Used only by saveChanges to store the script. The accessor below is used only to collect
	 * existing names for the uniqueness check.
	 */
	private final IScriptDataProvider dataAcc;

	private final IPropertyData<String> name;
	private final IPropertyData<String> content;
	private final IMasterDataAccessor accessor;

	public EditScriptModel(IMasterDataAccessor accessor, Locale locale, KtyKeyObj projectTypeKey, Script script, IScriptDataProvider dataAcc) {
		this.projectTypeKey = projectTypeKey;
		this.script = script;
		this.dataAcc = dataAcc;
		this.accessor = accessor;

		final IPropertyDataFactory factory = IF.getPropertyDataFactory();
		final ResourceMgr resMgr = ResourceMgr.getInstance(locale);

		// The group id string must match the one passed to both addToGroup calls, or the
		// properties would not land in this group.
		addPropertiesGroup(new BridgePropertiesGroup("ID_GENERAL_FIELDS_GROUP", resMgr.getText(ScriptViewResId.GroupName)));

		name = factory.createTextData(ScriptPropertyId.NAME);
		name.setDefaultName(resMgr.getText(ScriptViewResId.Name));
		name.setValue(script.getName());
		name.addValidator(new MandatoryValidator<String>(locale));
		// The value was just set from the script, so the script's own current name is dropped from
		// the forbidden list. Keeping an unchanged name therefore passes. For example, with
		// existing names A, B and C, editing B forbids only A and C.
		name.addValidator(NameUniquenessValidator.createValidator(locale, getNotAllowedNames(name.getValue())));
		addToGroup("ID_GENERAL_FIELDS_GROUP", name);

		// Content gets the mandatory check only; script text need not be unique.
		content = factory.createMultilineTextData(ScriptPropertyId.CONTENT);
		content.setDefaultName(resMgr.getText(ScriptViewResId.Content));
		content.setValue(script.getJavaScript());
		content.addValidator(new MandatoryValidator<String>(locale));
		addToGroup("ID_GENERAL_FIELDS_GROUP", content);
	}

	@Override
	public void init() {
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// Hands out a new ArrayList built from the inherited list, so callers that change the
		// result leave the model's own list untouched.
		return new ArrayList<IPropertyId>(super.getAllProperties());
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return Collections.emptyList();
	}

	@Override
	public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// The Script passed to the constructor is changed in place before store runs, so that
		// object holds the new name and text even if store throws.
		script.setName(name.getValue());
		script.setJavaScript(content.getValue());
		dataAcc.store(script, projectTypeKey);
		// The name doubles as the row key: ScriptViewModel finds scripts by name and builds its
		// table rows from the saved result.
		return script.getName();
	}

	private List<String> getNotAllowedNames(String nameToExclude) {
		List<String> names;
		try {
			// Maps each Script of the project type to its name, in the accessor's order.
			names = Lists.transform(accessor.getScripts(projectTypeKey).getScripts(), new Function<Script, String>() {
				@Override
				public String apply(Script element) {
					return element.getName();
				}
			});
			names.remove(nameToExclude);
		} catch (ComoException e) {
			names = Collections.emptyList();
		}
		return names;
	}
}
