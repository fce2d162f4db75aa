/*
 * Bundles the context, revisor, token parser, placeholder updater, script interpreter and data
 * provider used to evaluate tokens, update story placeholders and run compiled scripts. Each
 * evaluation entry point clears the revisor log first, so the revisor's change date afterwards
 * reflects only data read by that evaluation. The non-throwing variants catch ComoException, log
 * it with a description of the current element, document, component and article, and return an
 * empty string or false.
 */
package com.drasalor.lago.lfc.export.xml2.common.placeholders;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.cache.PreloadData;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.IDataSetGetter;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;

import java.util.HashSet;
import java.util.Set;

/**
 * Encapsulates placeholder/script evaluation logic
 */
public class XmlPlaceholders
{
	private final TokenParser tokenParser;
	private final Context context;
	private final XmlContextRevisor revisor;
	private final IPlaceholderMarkUpdater placeholderUpdater;
	private final ScriptInterpreter scriptInterpreter;
	/**
	 * May be null, in which case errors are dropped without logging.
	 */
	private final IXmlExportLogger logger;
	private final XmlPlaceholderDataProvider xmlDataProvider;

	public XmlPlaceholders(IXmlExportLogger logger, Context context, XmlContextRevisor revisor, TokenParser tokenParser, IPlaceholderMarkUpdater placeholderUpdater, ScriptInterpreter scriptInterpreter, XmlPlaceholderDataProvider xmlDataProvider)
	{
		this.logger = logger;
		this.context = context;
		this.revisor = revisor;
		this.tokenParser = tokenParser;
		this.placeholderUpdater = placeholderUpdater;
		this.scriptInterpreter = scriptInterpreter;
		this.xmlDataProvider=xmlDataProvider;
	}

	public IPlaceholderDataProvider getPlaceholderDataProvider(){
		return xmlDataProvider;
	}
	
		
	public Context getContext()
	{
		return context;
	}

	public XmlContextRevisor getContextRevisor()
	{
		return revisor;
	}

	public String evaluateTokens(String text)
	{
		// Clearing first limits the logged datasets to those read while parsing this text.
		revisor.clearLog();
		
		try {
			return tokenParser.parse(context, text);
		}
		catch (ComoException e) {
			error("Token parsing failed.", e);
			// A parse failure yields an empty string, not partial text.
			return "";
		}
	}

	public boolean updatePlaceholders(IxStory story)
	{
		revisor.clearLog();
		
		try {
			placeholderUpdater.updatePlaceholders(context, story);
			return true;
		}
		catch (ComoException e) {
			error("Updating placeholders failed.", e);
			return false;
		}
	}

	public String evaluateScript(CompiledScript script, ILagoField field)
	{
		try {
			// A null set makes the preload cover only this script's own field type names.
			return evaluateScriptWithException(script, field, null);
		}
		catch (ComoException t) {
			// Compile messages from the interpreter are added to the log text, with "<no details>"
			// when there are none.
			String message = scriptInterpreter.getCompileMessages();
			if (message == null || message.isEmpty()) {
				message = "<no details>";
			}

			error("Interpreting script failed: " + message, t);
			return "";
		}
	}

	public String evaluateScriptWithException(CompiledScript script, ILagoField field, Set<CompiledScript> allScriptsForPreload) throws ComoException
	{
		// Cleared before the early return, so a no-script call also leaves an empty log.
		revisor.clearLog();
		
		if (script.isNoScript()) {
			return "";
		}

		// Recursion state is reset for every script run.
		context.restartRecursion();

		if (allScriptsForPreload == null) {
			allScriptsForPreload = new HashSet<>();	
			allScriptsForPreload.add(script);
		}
		
		Set<String> ftyNames=PreloadData.extractFtybezc(allScriptsForPreload);
		// The caller's set is emptied once its field type names are extracted, so a passed set is
		// consumed by this call.
		allScriptsForPreload.clear();
		
		context.setPreloadData(new PreloadData(ftyNames, null, null));
			
		// The script and its field name must be set on the interpreter and context before
		// getResult reads them.
		scriptInterpreter.setScript(script);
		context.setScriptField(script.fieldName);
		
		return scriptInterpreter.getResult(context);
	}

	public static String getErrorContext(IDataSetGetter context)
	{
		// For a Context, the current scope is queried instead of the context itself.
		if(context instanceof Context){
			Context aContext=(Context) context;
			context=aContext.getCurrentScope();			
		}
		
		
		StringBuilder buf = new StringBuilder();

		ProData element = null;
		try {
			element = context.getPro();
		}
		catch (ComoException e) {
			// A failing getter only traces the exception and is treated as absent.
			Logger.APPLICATION.trace(e);
		}

		if (element != null) {
			buf.append(", Element '");
			buf.append(element.getProbezc());
			buf.append("' (");
			buf.append(Schema.Id.PRO);
			buf.append('.');
			buf.append(element.getProkeyi());
			buf.append('.');
			buf.append(element.getProkavkeyi());
			buf.append(")");
		}

		DokData document = null;

		// The document is looked up only when no element was found.
		if (element == null) {
			try {
				document = context.getDok();
			}
			catch (ComoException e) {
				Logger.APPLICATION.trace(e);
			}
		}

		if (document != null) {
			buf.append(", Document");
			
			buf.append(" WP ");
			buf.append(document.getDoksnei());

			// A page range shows as "WP 3-5"; equal start and end give just "WP 3".
			if (document.getDoksnei() != document.getDoksnli()) {
				buf.append('-');
				buf.append(document.getDoksnli());
			}

			buf.append(" (");
			buf.append(Schema.Id.DOC);
			buf.append('.');
			buf.append(document.getDokkeyi());
			buf.append('.');
			buf.append(document.getDokkavkeyi());
			buf.append(")");
		}

		KomData component = null;

		// Component and article are looked up whether or not an element or document was found;
		// with nothing found the result is empty.
		try {
			component = context.getKom();
		}
		catch (ComoException e) {
			Logger.APPLICATION.trace(e);
		}

		if (component != null) {
			buf.append(", Component '");
			buf.append(component.getKombezc());
			buf.append("' (");
			buf.append(Schema.Id.KOM);
			buf.append('.');
			buf.append(component.getKomkeyi());
			buf.append('.');
			buf.append(component.getKomkavkeyi());
			buf.append(")");
		}

		ArtData article = null;

		try {
			article = context.getArt();
		}
		catch (ComoException e) {
			Logger.APPLICATION.trace(e);
		}

		if (article != null) {
			buf.append(", Article '");
			buf.append(article.getArtbezc());
			buf.append("' (");
			buf.append(Schema.Id.ART);
			buf.append('.');
			buf.append(article.getArtkeyi());
			buf.append('.');
			buf.append(article.getArtkavkeyi());
			buf.append(")");
		}

		return buf.toString();
	}

	private void error(String message, ComoException error)
	{
		if (logger != null) {
			StringBuilder buf = new StringBuilder(message);
			// Each part of the context begins with ", ", so it follows the message directly.
			buf.append(getErrorContext(context));

			logger.error(buf.toString(), error);
		}
	}

	public ScriptInterpreter getScriptInterpreter()
	{
		return this.scriptInterpreter;
	}
}
