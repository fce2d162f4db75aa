/*
 * Turns a data object's field into its export string. A field's compiled script is used when one
 * exists, but not for objects listed as deleted, and not when the script throws; otherwise the raw
 * value is formatted and, if empty, filled from a menu. Each call is timed through the shared SQL
 * execute listener. Failures while resolving a script are logged with their stack trace only the
 * first time that trace is seen by this instance.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.database.SQLAccessExecuteListener;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class XmlFieldsWorker extends XmlNodeMemory {

	/**
	 * Hash codes of stack traces already logged, taken without their first line.
	 */
	Set<Integer> alreadyPrintedStackstraces = new HashSet<> ();
	
	public XmlFieldsWorker(XmlExportCommon common, Schema.Element element) {
		super(common, element);
	}

	/**
	 * Fetches the value of a field, evaluating its script if there is one.
	 * @param data					the data object
	 * @param index
	 * @param field
	 * @param variantTypeKey
	 * @param allScriptsForPreload	scripts passed on to the script evaluation
	 * @return						fetched value
	 * @throws ComoException	
	 */
	public String format(DataSet data, int index, ILagoField field,
			KvtKeyObj variantTypeKey, Set<CompiledScript> allScriptsForPreload) throws ComoException{
		String value = "";

		SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();

		long addStart = System.currentTimeMillis();

		executeListener.start(addStart, "XmlFieldsWorker.format");
		
		// Deleted objects never run scripts; they always take the unscripted path below.
		boolean isObjDeleted = getCommon().getKeys().getDeletedObjects().contains(data);
		try {
			boolean isScriptExecuted = false;
			if (!isObjDeleted ){
				CompiledScript compiledScript = getCompiledScriptFailsafe(field);
				
				 if(compiledScript != null && (compiledScript.isNoScript() == false)){					
					try {
						value = getCommon().getPlaceholders().evaluateScriptWithException(compiledScript, field,allScriptsForPreload);
						isScriptExecuted = true;
					}catch(Exception e){
						if(getCommon().getLogger() != null){
							String info = field.getDBFieldName() + " " + field.getParseExp();
							info += field; // for identification of the field
							getCommon().getLogger().error(info, e, field.toString());
						}
					}
				}
			}
			if(!isScriptExecuted){
				value = getValueNoScript(data, index, field, variantTypeKey);
			}
		} finally {
			// Runs in finally so the listener's start is always matched by an end, even when
			// formatting throws.
			long addEnd = System.currentTimeMillis();
			executeListener.end(addEnd, (addEnd - addStart), "XmlFieldsWorker.format", true);
		}
		
		
		return value;

	}
	
	private String getValueNoScript(DataSet data, int index, ILagoField field, KvtKeyObj variantTypeKey) throws ComoException {
		String value = FieldFormatter.format(formatter, data, index, field);
		
		//check if the value is in the list of menu-elements, translate the value accordingly
		//if nothing to translate, the value remains 
		if (StringTools.isEmpty(value) && field.getMenuKey() != 0){
			IMenuAccessor menus = getCommon().getFilter().getMenuAccessor();
			MnuData mnuData = menus.getMenu(new MnuKeyObj((short)field.getMenuKey()));
			// Without a variant type the key is 0, so only menu items with no variant type can
			// match.
			int kvtKey = variantTypeKey == null? 0: variantTypeKey.getKvtkeyi();
			if (mnuData != null && mnuData.getMnumnukeys() == 0) // check if this is not a nested menu.
			{
				// Picks the first item whose mnidfgs flag is set and whose variant type is 0 or
				// equals kvtKey. For kvtKey 4 and items (flag 1, type 2) then (flag 1, type 0),
				// the second is chosen.
				Optional<MniData> optionalMniData = Arrays.stream(menus.getMenuItems(mnuData.createKeyObj()))
						.filter(mniData -> (mniData.getMnidfgs() != 0 
												&& (mniData.getMnikvtkeyi() == 0 
														|| mniData.getMnikvtkeyi() == kvtKey)))
						.findFirst();
				value = optionalMniData.isPresent()? optionalMniData.get().getMniinhc() : value;
			}
		}
		return value;
	}
	
	private CompiledScript getCompiledScriptFailsafe(ILagoField field) {
		CompiledScript script = null;
		if(field != null){
			try{
				script =  field.getCompiledScript();
			} catch (Throwable e) {
				String msg = "Exception resolving a script field: " +field.toString();
				msg += " Reason: " +e.getLocalizedMessage();
				String stackTrace = ExceptionUtils.getStackTrace(e);
				// Dropping the first line removes the exception's message, so traces that differ
				// only in their message count as the same.
				if(stackTrace.contains("\n"))
					stackTrace = stackTrace.substring(stackTrace.indexOf("\n")+1);
				if(!alreadyPrintedStackstraces.contains(stackTrace.hashCode())){
					alreadyPrintedStackstraces.add(stackTrace.hashCode());
					msg += "\n -Identical stack traces as below will further be omitted in the log file.-";
					msg += "\n" + stackTrace;
				}
				// The message is always logged; the trace is appended only the first time.
				getCommon().getLogger().error(msg);
			}
		}
		return script;
	}
}
