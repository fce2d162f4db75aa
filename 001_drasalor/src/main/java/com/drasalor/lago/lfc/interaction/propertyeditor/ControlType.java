/*
 * Lists the kinds of editor control a property can be shown with, each constant carrying a fixed
 * string key in its public value field, set once by the constructor. Most keys are lower camel
 * case, but CKEditor, ImageComparator, PdfView and the correction and pre-layout panes start with
 * a capital letter, so string comparisons against them need the exact spelling.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

public enum ControlType {

	UNDEFINED(""),
	TEXT_FIELD("textField"),
	TEXT_AREA("textArea"),
	TEXT_EXTRA_DIALOG("textExtraDialog"),
	POPUP("popup"),
	LIGHT_TABLE("lightTable"),
	POPUP_EXTRA_LIST("popupExtraList"),
	ASSIGNMENT("assignment"),
	ASSIGNMENT_SORTABLE("assignmentSortable"),
	COLOR_PICKER("colorPicker"),
	ASSIGNMENT_TREE("assignmentTree"),
	PASSWORD_FIELD("passwordField"),
	TREE_NAVIGATION("treeNavigation"),
	LIST_PANEL("listPanel"),
	COVER_FLOW("coverFlow"),
	COLOR_FIELD_PICKER("colorFieldPicker"),
	PLACEHOLDER_FIELD_WITH_DIALOG("placeholderFieldWithDialog"),
	HOURS_MINUTES_INPUT_FIELD("hoursMinutesInputField"),
	SEARCH_CRITERIA_TEXT("searchCriteriaText"),
	SCRIPT_FIELD_WITH_DIALOG("scriptFieldWithDialog"),
	/**
	 * Has the same value string as SCRIPT_FIELD_WITH_DIALOG, so the string alone does not tell
	 * these two constants apart.
	 */
	SCRIPT_FIELD_WITH_DIALOG_V2("scriptFieldWithDialog"),
	TEXT_FIELD_WITH_BUTTONS("textFieldWithAction"),
	CK_EDITOR("CKEditor"),
	LABEL("label"),
	IMAGE_COMPARATOR("ImageComparator"),
	PDF_VIEW("PdfView"),
	/**
	 * The correction documents pane.
	 */
	CORRECTION_DOCUMENTS("CorrectionDocuments"),
	CORRECTION_COMMENTS("CorrectionComments"),
	/**
	 * The pre-layout documents pane.
	 */
	PRELAYOUT_DOCUMENTS("PrelayoutDocuments");

	public final String value;

	private ControlType(String value) {
		this.value = value;
	}
}
