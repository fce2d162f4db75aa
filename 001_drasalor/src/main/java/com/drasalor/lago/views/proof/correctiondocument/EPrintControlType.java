/*
 * Lists the print choices: document only, list only, or both.
 */
package com.drasalor.lago.views.proof.correctiondocument;

public enum EPrintControlType {
	/* control switches */
	ACTION_PRINT_DOC, ACTION_PRINT_LIST, ACTION_PRINT_DOC_AND_LIST
}
