/*
 * Bundles the context, context revisor, token parser, placeholder updater, script interpreter and
 * data provider used to evaluate placeholders during the XML export, and runs token, placeholder
 * and script evaluation against that one shared context. Each evaluation first clears the
 * revisor's log, then turns a ComoException into an empty string or false and logs it. Each log
 * message is extended with whichever element, document, component and article the context can
 * currently supply. Attaching an export worker is forwarded to the data provider so later lookups
 * use its cached data.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.logging.IXmlExportLogger;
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

/**
 * Core tools for placeholder handling.
 */
public class XmlPlaceholders {

	/**
	 * Shared by every evaluation; evaluateScript also changes its script field, which stays set
	 * after the call.
	 */
	private final Context context;
	private final XmlContextRevisor revisor;
	private final TokenParser tokenParser;
	private final IPlaceholderMarkUpdater placeholderUpdater;
	private final ScriptInterpreter scriptInterpreter;
	private final IXmlExportLogger logger;
	private final XmlPlaceholderDataProvider xmlDataProvider;

	public XmlPlaceholders(IXmlExportLogger logger, Context context, XmlContextRevisor revisor, TokenParser tokenParser,
			IPlaceholderMarkUpdater placeholderUpdater, ScriptInterpreter scriptInterpreter, XmlPlaceholderDataProvider xmlDataProvider) {
		this.logger = logger;
		this.context = context;
		this.revisor = revisor;
		this.tokenParser = tokenParser;
		this.placeholderUpdater = placeholderUpdater;
		this.scriptInterpreter = scriptInterpreter;
		this.xmlDataProvider = xmlDataProvider;
	}

	public IPlaceholderDataProvider getPlaceholderDataProvider() {
		return xmlDataProvider;
	}

	/**
	 * Switches the shared data provider to the worker's loader and caches; the worker must not be
	 * null.
	 */
	public void setXmlExportWorker(XmlExportWorker worker) {
		xmlDataProvider.setXmlExportWorker(worker);
	}

	public Context getContext() {
		return context;
	}

	public XmlContextRevisor getContextRevisor() {
		return revisor;
	}

	public String evaluateTokens(String text) {

		// Clearing first keeps log entries from an earlier evaluation out of this one.
		this.revisor.clearLog();

		try {

			// evaluate tokens
			return this.tokenParser.parse(this.context, text);

		} catch (ComoException e) {
			// Returning an empty string on failure means callers cannot tell a failed parse from a
			// text that really evaluates to nothing.
			error("Token parsing failed.", e);
			return "";
		}
	}

	public boolean updatePlaceholders(IxStory story) {

		this.revisor.clearLog();

		try {

			// evaluate document placeholders
			this.placeholderUpdater.updatePlaceholders(this.context, story);

			// True only when the updater returned without a ComoException; on failure the story
			// may be partly updated.
			return true;

		} catch (ComoException e) {
			error("Updating placeholders failed.", e);
			return false;
		}
	}

	/**
	 * Evaluates the script object and returns the execution result or an empty string.
	 *
	 * @param script
	 * @return script result or empty string
	 */
	public String evaluateScript(CompiledScript script) {

		this.revisor.clearLog();

		// any script object?
		if (script.isNoScript()) {
			// A no-script object returns before the interpreter or the context is touched.
			return "";
		}

		String result;

		// interpret the script object
		this.scriptInterpreter.setScript(script);

		// The field name is set on the context before interpretation so the running script sees
		// it.
		this.context.setScriptField(script.fieldName);

		try {

			result = this.scriptInterpreter.getResult(this.context);

		} catch (ComoException e) {
			// Compile messages from the interpreter are added to the log text, with null or empty
			// replaced by a fixed marker.
			String message = this.scriptInterpreter.getCompileMessages();
			if (message == null || message.isEmpty()) {
				message = "<no details>";
			}
			error("Interpreting script failed: " + message, e);
			result = "";
		}

		return result;
	}

	/**
	 * Each part starts with ", " so the result can be appended straight after a message, and any
	 * lookup that throws is skipped; e.g. an element named Box with key 12 and variant 3 gives ",
	 * Element 'Box' (" plus Schema.Id.PRO, then ".12.3)".
	 */
	public static String getErrorContext(IDataSetGetter context) {

		StringBuilder buf = new StringBuilder();

		ProData element = null;
		try { element = context.getPro(); } catch (ComoException e) { }
		if (element != null) {
			buf.append(", Element '");
			buf.append(element.getProbezc());
			buf.append("' (");
			buf.append(Schema.Id.PRO);
			buf.append(".");
			buf.append(element.getProkeyi());
			buf.append('.');
			buf.append(element.getProkavkeyi());
			buf.append(")");
		}

		DokData document = null;
		// The document is looked up only when no element was found.
		if (element == null) {
			try { document = context.getDok(); } catch (ComoException e) { }
		}
		if (document != null) {
			buf.append(", Document WP ");
			buf.append(" WP ");
			buf.append(document.getDoksnei());
			// A range is written only when the two page numbers differ: 4 and 6 give "4-6", while
			// 5 and 5 give just "5".
			if (document.getDoksnei() != document.getDoksnli()) {
				buf.append('-');
				buf.append(document.getDoksnli());
			}
			buf.append(" (");
			buf.append(Schema.Id.DOC);
			buf.append(".");
			buf.append(document.getDokkeyi());
			buf.append('.');
			buf.append(document.getDokkavkeyi());
			buf.append(")");
		}

		KomData component = null;
		// Component and article are added whether or not an element or document was found.
		try { component = context.getKom(); } catch (ComoException e) { }
		if (component != null) {
			buf.append(", Component '");
			buf.append(component.getKombezc());
			buf.append("' (");
			buf.append(Schema.Id.KOM);
			buf.append(".");
			buf.append(component.getKomkeyi());
			buf.append('.');
			buf.append(component.getKomkavkeyi());
			buf.append(")");
		}

		ArtData article = null;
		try { article = context.getArt(); } catch (ComoException e) { }
		if (article != null) {
			buf.append(", Article '");
			buf.append(article.getArtbezc());
			buf.append("' (");
			buf.append(Schema.Id.ART);
			buf.append(".");
			buf.append(article.getArtkeyi());
			buf.append('.');
			buf.append(article.getArtkavkeyi());
			buf.append(")");
		}

		return buf.toString();
	}

	private void error(String message, ComoException error) {

		// Without a logger, failures are dropped and the context lookups are skipped.
		if (this.logger == null) {
			return; // the logger is optional
		}

		StringBuilder buf = new StringBuilder(message);
		// The message is followed directly by the context suffix, which carries its own leading
		// separator.
		buf.append(getErrorContext(this.context));

		logger.error(buf.toString(), error);
	}

	public ScriptInterpreter getScriptInterpreter() {
		return scriptInterpreter;
	}
}
