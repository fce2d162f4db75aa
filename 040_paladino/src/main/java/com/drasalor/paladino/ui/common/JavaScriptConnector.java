/*
 * Static bridge from server code to browser JavaScript. Each method builds a call on one of four
 * global namespace objects and runs it through the Page of UI.getCurrent(), so it must be called
 * on a thread with a current UI, such as a request or a UI.access block. Caller values go to
 * Vaadin as $0, $1, … parameters rather than into the script text.
 */
package com.drasalor.paladino.ui.common;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.views.text.markup.Mark;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.page.Page;

import java.io.Serializable;

public class JavaScriptConnector {

	private static final String PALADINO_WEBTEXT_NAMESPACE = "Paladino.WebText";
	private static final String PALADINO_COMMON_NAMESPACE = "Paladino.Common";
	private static final String LAGO_API_INTERNAL_NAMESPACE = "LAGO.API.Internal";
	private static final String LAGO_WEB ="LagoWeb";
	
	private JavaScriptConnector() {
		
	}
	
	public static void hidePlaceholders() {
		UI.getCurrent().getPage().executeJs(PALADINO_WEBTEXT_NAMESPACE + ".hidePlaceholders()");
	}

	public static void showPlaceholders() {
		UI.getCurrent().getPage().executeJs(PALADINO_WEBTEXT_NAMESPACE + ".showPlaceholders()");
	}

	public static void performUndo() {
		UI.getCurrent().getPage().executeJs(PALADINO_WEBTEXT_NAMESPACE + ".performUndo()");
	}
	
	public static void performRedo() {
		UI.getCurrent().getPage().executeJs(PALADINO_WEBTEXT_NAMESPACE + ".performRedo()");
	}
	
	
	public static void resetUndoStack() {
		UI.getCurrent().getPage().executeJs(PALADINO_WEBTEXT_NAMESPACE + ".resetUndoStack()");
	}
	
	public static void addPlaceholder(final String placeholderSnippet, final boolean isPlaceholderEnabled) {
		final StringBuilder buf = new StringBuilder();
		buf.append(PALADINO_WEBTEXT_NAMESPACE);
		buf.append(".addPlaceholder($0,$1)");
		UI.getCurrent().getPage().executeJs(buf.toString(), placeholderSnippet, Boolean.valueOf(isPlaceholderEnabled));	
	}	

	public static void applyCharacterStyle(final String fontStyleName, final Mark mark) {
		applyStyle("applyCharStyle", fontStyleName, mark);
	}

	public static void applyParagraphStyle(final String fontStyleName, final Mark mark) {
		applyStyle("applyParaStyle", fontStyleName, mark);
	}

	/**
	 * Builds a three-argument call on the WebText namespace, for example
	 * Paladino.WebText.applyParaStyle($0,$1,$2) when called from applyParagraphStyle.
	 */
	private static void applyStyle(final String function, final String fontStyleName, final Mark mark) {
		final StringBuilder buf = new StringBuilder();
		buf.append(PALADINO_WEBTEXT_NAMESPACE);
		buf.append('.');
		buf.append(function);
		buf.append("($0,$1,$2)");
		// A null style name or null mark becomes an empty string, so the script always gets three
		// string arguments; a mark supplies its HTML style value and its id, both turned into text
		// with String.valueOf.
		final String styleName = null != fontStyleName ? fontStyleName : "";
		final String htmlStyleValue = null != mark ? String.valueOf(mark.getHtmlStyleValue()) : "";
		final String markId = null != mark ? String.valueOf(mark.getMarkId()) : "";
		UI.getCurrent().getPage().executeJs(buf.toString(), styleName, htmlStyleValue, markId);		
	}
	
	
	public static void addTable(final String tableSnippet, final int storyIdx, final int tableIdx) {
		callJs(PALADINO_WEBTEXT_NAMESPACE, "addTable", tableSnippet, storyIdx, tableIdx);
	}
	
	public static void switchProjectType(int projectTypeId, boolean isNew) {
		callJs(LAGO_API_INTERNAL_NAMESPACE, "switchProjectType", projectTypeId, isNew);
	}
	
	public static void scrollToElementPosition(String containerSelector, String elementSelector) {
		callJs(PALADINO_COMMON_NAMESPACE, "scrollTo", containerSelector, elementSelector);
	}
	
	/**
	 * This overload takes an element id and a horizontal offset and calls scrollToElem; the
	 * two-string overload calls scrollTo with a container and an element selector.
	 */
	public static void scrollToElementPosition(String elementId, int left) {
		callJs(PALADINO_COMMON_NAMESPACE, "scrollToElem", elementId, left);
	}

	public static void callExternalUrlWithAuthToken(String url) {
		callJs(LAGO_WEB, "callExternalUrlWithAuthToken", url);
	}

	public static void callExternalUrlWithSid(String url) {
		callJs(LAGO_WEB, "callExternalURLWithSid", url);
	}

	public static void performLogout() {
		callJs(LAGO_WEB, "logout");
	}
	
	public static void scrollToRow(String containerSelector, String elementSelector) {
		callJs(PALADINO_COMMON_NAMESPACE, "scrollToRow", containerSelector, elementSelector);
	}
	
	/**
	 * Builds namespace.method($0,…,$n-1) with one placeholder per argument. callJs("LagoWeb",
	 * "logout") gives LagoWeb.logout() with no parameters, and addTable's three arguments give
	 * Paladino.WebText.addTable($0,$1,$2).
	 */
	private static void callJs(String namespace, String method, Object ... args) {
		final StringBuilder jsStatement = new StringBuilder();
        jsStatement.append(namespace);
		jsStatement.append("." + method +"(");
		// A null varargs array gives an empty parameter array and an empty argument list.
		final Serializable[] params = new Serializable[args != null ? args.length : 0];
		if ((args != null) && (args.length > 0)) {
			for (int i=0; i<args.length; i++) {
				if (i>0) {
					jsStatement.append(",");
				}
				jsStatement.append("$" + i);
				// Each argument is cast to Serializable, so a non-serializable argument throws
				// ClassCastException here; autoboxed int and boolean values pass as Integer and
				// Boolean.
				params[i] = (Serializable) args[i];
			}
		}
		jsStatement.append(")");
        final Page page = UI.getCurrent().getPage();
        // When there is no page, the call is dropped and only an error is logged.
        if (page != null) {
        	page.executeJs(jsStatement.toString(), params);
        } else {
        	Logger.APPLICATION.error("Javascript object is not initialized");
        }
	}

}
