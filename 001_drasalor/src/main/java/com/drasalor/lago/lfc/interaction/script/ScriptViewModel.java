/*
 * Drives the script module view: a single-select table of one project type's scripts, plus editing
 * models for new, copy and edit modes. Rows are keyed by script name, and getScript maps a
 * selected name back to a Script by scanning the provider's full list. delete first checks every
 * selected script for usage. It then asks for confirmation and deletes inside the dialog callback,
 * after which the table is reloaded and listeners are told which rows went away.
 */
package com.drasalor.lago.lfc.interaction.script;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ScriptViewResId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.script.ScriptDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.ScriptTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ScriptViewModel extends StandardModuleView {

	private final KtyKeyObj projectTypeKey;
	private final IScriptDataProvider dataProvider;
	private final IMasterDataAccessor accessor;

	public ScriptViewModel(IMasterDataAccessor accessor, KtyKeyObj projectTypeKey, Locale locale, String viewId, ModelConfigurationAccessor configurationAccessor, IScriptDataProvider dataProvider) {

		// The save adapter turns the saved result, cast to String, into a one-element key list. It
		// then builds one table row per key, using the key as both row key and only column. For
		// example, a save returning "Init" yields ["Init"] and a row keyed "Init" showing "Init".
		super(locale, viewId, configurationAccessor, new ISaveResultAdapter<String>() {

			@Override
			public List<String> adaptResult(Object saveResult) {
				return Arrays.asList((String) saveResult);
			}

			@Override
			public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
				final List<ITransferObject> rows = new ArrayList<>();
				for (final String rowKey : rowKeys) {
					final StructuredDataTO row = new StructuredDataTO();
					row.setKey(rowKey);
					row.setColumnData(new String[] { rowKey });
					rows.add(row);
				}
				return rows;
			}
		}, StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), true);

		this.projectTypeKey = projectTypeKey;
		this.dataProvider = dataProvider;
		this.accessor = accessor;

		ScriptTableInitializationTO initializationTO = new ScriptTableInitializationTO();
		// The loader receives the project type key's value through this object so the table can be
		// tied to that type.
		initializationTO.setCatalogTypeKey(projectTypeKey.getKtykeyi());

		final ScriptDataLoader sdl = new ScriptDataLoader(this.locale, this.dataProvider.getCursorFactory(), initializationTO);
		final IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderForPaladino(sdl, this.dataProvider.getCursorFactory(), this.locale);

		final IDataLoaderPropertyData<StructuredDataTO> masterData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "", dl);
		// Single selection matches the edit and copy modes below, which read only the first
		// selected name.
		masterData.setMultiselectionSupported(false);
		setMasterData(masterData);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		// A new mode starts from an empty Script; both arguments are ignored.
		final Script script = new Script();
		return new EditScriptModel(accessor, locale, projectTypeKey, script, dataProvider);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		if ((masterSelection == null) || (masterSelection.isEmpty()))
			throw new IllegalArgumentException("masterSelection must not be null or empty");
		// The validation below rejects a null list, an empty list or a null first name before any
		// lookup is made.
		final String masterId = masterSelection.get(0);
		if (masterId == null)
			throw new IllegalArgumentException("The first element of masterSelection must not be null");
		try {
			final Script script = getScript(masterId);
			if (script == null)
				throw new IllegalStateException("Script obtained from getScript() must not be null");

			final String javaScript = script.getJavaScript();
			if (javaScript == null)
				throw new IllegalStateException("JavaScript obtained from the script must not be null");

			// The copy is a new Script built from the source's script text, so saving it stores a
			// separate object and leaves the source Script unchanged.
			final Script finalScript = Script.fromJavaScript(javaScript);
			return new EditScriptModel(accessor, locale, projectTypeKey, finalScript, dataProvider);
		} catch (ComoException e) {
			// Lookup failures from the provider surface as ComoRuntimeException.
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		try {
			// Only the first edited name is used. An empty list fails here with an index exception
			// from the list.
			final Script script = getScript(editedMasterObjects.get(0));
			return new EditScriptModel(accessor, locale, projectTypeKey, script, dataProvider);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void delete(final List<String> masterSelection) throws ComoException {
		final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
		final List<Script> delScripts = new ArrayList<>();
		// Every selected script is checked before the dialog is shown. If any one of them is in
		// use, the error is thrown, no dialog opens and nothing is deleted. For example, selecting
		// an unused A and a used B keeps both.
		for (final String name : masterSelection) {
			final Script script = getScript(name);
			if (dataProvider.isUsed(script))
				throw ErrorsFactory.createException(ResourceMgr.getInstance(locale).getText(ScriptViewResId.MsgErr_InUse));
			delScripts.add(script);
		}

		// This runs after the dialog closes and only OK deletes. A failed delete is reported to
		// the progress logger and the remaining scripts are still tried. Reload, selection reset
		// and the removed-rows event run only for OK, and the event lists only deleted scripts.
		final AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
			if (pressedButton != IPEDialog.ButtonId.OK)
				return;
			final List<Script> deletedScripts = new ArrayList<>();
			for (Script script:delScripts) {
				// Each script gets its own begin and end task with the total item count. Because
				// the catch swallows the failure, endTask is still reached after an error.
				ICMProgressMonitor progressLogger = getProgressLogger();
				progressLogger.beginTask("DeleteVariants");
				progressLogger.setItemCount(delScripts.size());
				try {
					dataProvider.delete(script);
					deletedScripts.add(script);
				} catch (Exception e) {
					progressLogger.errorOccurred(e);
				}
				progressLogger.endTask();
			}
			List<String> deletedRows = new ArrayList<>();
			for(Script script: deletedScripts) {
				// String.valueOf turns a null name into the text "null" instead of failing.
				deletedRows.add(String.valueOf(script.getName()));
			}
			refreshMasterData();
			// Clearing the selection keeps removed rows from staying selected after the reload.
			getMasterData().setValue(Collections.emptyList());
			fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, deletedRows);
		};
		AbstractSimpleDialog.getInstance().showConfirmDialog("", resMgr.getText(ScriptViewResId.MsgConfirm_Delete), buttonClickListener);
	}

	private Script getScript(String name) throws ComoException {
		Script script = null;
		// The full list is loaded on every call, so deleting n selected scripts loads it n times.
		// The first exact name match wins, and the method returns null when no script has that
		// name.
		for (final Script tmpScript :dataProvider.getAll(projectTypeKey)) {
			if (tmpScript.getName().equals(name)) {
				script = tmpScript;
				break;
			}
		}
		return script;
	}
}
