/*
 * Holds how strictly incomplete articles, elements and documents are restricted when they are
 * copied, read from three CopyRestrictions entries in the central configuration. Validators use
 * the is methods to decide which checks to run.
 */
package com.drasalor.lago.lfc.copy.validation.notempty;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;

public class NotEmptyValidatorSettings {

	public enum Severity {
		NONE,
		WARN,
		BLOCK
	}

	private Severity articleSeverity;

	private Severity elementSeverity;

	private Severity documentSeverity;

	/**
	 * Only the exact, case-sensitive values "Warn" and "Block" are recognised. Any other value,
	 * including null, leaves the field null, and the getters report that as NONE.
	 */
	public static NotEmptyValidatorSettings getInstance( IAccessor accessor ) throws ComoException {
		String article = accessor.getValue( "LAGO", "CopyRestrictions", "RestrictIncompleteArticleCopy" );
		String element = accessor.getValue( "LAGO", "CopyRestrictions", "RestrictIncompleteElementCopy" );
		String document = accessor.getValue( "LAGO", "CopyRestrictions", "RestrictIncompleteDocumentCopy" );
		NotEmptyValidatorSettings settings = new NotEmptyValidatorSettings();
		if ( "Warn".equals( article ) ) {
			settings.articleSeverity = Severity.WARN;
		} else
		if ( "Block".equals( article ) ) {
			settings.articleSeverity = Severity.BLOCK;
		}
		if ( "Warn".equals( element ) ) {
			settings.elementSeverity = Severity.WARN;
		} else
		if ( "Block".equals( element ) ) {
			settings.elementSeverity = Severity.BLOCK;
		}
		if ( "Warn".equals( document ) ) {
			settings.documentSeverity = Severity.WARN;
		} else
		if ( "Block".equals( document ) ) {
			settings.documentSeverity = Severity.BLOCK;
		}
		return settings;
	}

	/**
	 * A missing severity is turned into NONE on first read and stored, so later reads return the
	 * same value.
	 */
	public Severity getArticleSeverity() {
		if ( articleSeverity == null ) {
			articleSeverity = Severity.NONE;
		}
		return articleSeverity;
	}

	public void setArticleSeverity( Severity articleSeverity ) {
		this.articleSeverity = articleSeverity;
	}

	/**
	 * Returns true for WARN and BLOCK alike; this method does not tell the two apart.
	 */
	public boolean isArticle() {
		return getArticleSeverity() != Severity.NONE;
	}

	public Severity getElementSeverity() {
		if ( elementSeverity == null ) {
			elementSeverity = Severity.NONE;
		}
		return elementSeverity;
	}

	public void setElementSeverity( Severity elementSeverity ) {
		this.elementSeverity = elementSeverity;
	}

	public boolean isElement() {
		return getElementSeverity() != Severity.NONE;
	}

	public Severity getDocumentSeverity() {
		if ( documentSeverity == null ) {
			documentSeverity = Severity.NONE;
		}
		return documentSeverity;
	}

	public void setDocumentSeverity( Severity documentSeverity ) {
		this.documentSeverity = documentSeverity;
	}
	public boolean isDocument() {
		return getDocumentSeverity() != Severity.NONE;
	}
}
