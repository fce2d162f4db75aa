/*
 * Holds whether element splitting is on and which ProData fields serve as primary and secondary
 * split keys. The fields are stored as indices, and their names are derived from those indices in
 * the constructor. getConfig reads the Elements section of central configuration. It returns the
 * shared default instance when splitting is enabled and the primary name is empty or equals the
 * default's name; otherwise it validates both names against ProData. ElementSplitInfoLoader uses
 * isDefault to choose its matching rule.
 */
package com.drasalor.lago.lfc.element.split;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.ProData;

public class ElementSplitConfig {

	/**
	 * Default: enabled, primary field at index 56, no secondary field, so its secondary name is
	 * null.
	 */
	private static final ElementSplitConfig DEFAULT_4_6 = new ElementSplitConfig( true, 56, -1 );

	private final boolean enabled;

	private final String primaryKeyFieldName;

	private final int primaryKeyFieldIndex;

	private final String secondaryKeyFieldName;

	private final int secondaryKeyFieldIndex;

	public static ElementSplitConfig getDefault() {
		return DEFAULT_4_6;
	}

	public static ElementSplitConfig getConfig( final IAccessor centralCfg ) throws ComoException {
		boolean enabled = centralCfg.getBooleanValue( "LAGO", "Elements", "ElementSplitEnabled", false );
		String primaryKeyFieldName = centralCfg.getValue( "LAGO", "Elements", "ElementSplitPrimaryKeyFieldName" );
		// The name comparison is exact and runs before lowercasing, so a differently cased default
		// name goes on to full validation.
		if ( enabled && ( StringTools.isEmpty( primaryKeyFieldName ) || DEFAULT_4_6.primaryKeyFieldName.equals( primaryKeyFieldName ) ) ) {
			return DEFAULT_4_6;
		}
		String secondaryKeyFieldName = centralCfg.getValue( "LAGO", "Elements", "ElementSplitSecondaryKeyFieldName" );
		int primaryKeyFieldIndex = -1;
		int secondaryKeyFieldIndex = -1;
		// When disabled, both indices stay -1 and the result carries null names. When enabled,
		// both names must be non-empty and resolvable by findProField, or
		// ELEMENT_SPLIT_CONFIG_INCOMPLETE is thrown.
		if ( enabled ) {
			boolean bValid = true;
			if ( primaryKeyFieldName != null && !primaryKeyFieldName.isEmpty() && secondaryKeyFieldName != null
					&& !secondaryKeyFieldName.isEmpty() ) {
				primaryKeyFieldName = primaryKeyFieldName.toLowerCase();
				secondaryKeyFieldName = secondaryKeyFieldName.toLowerCase();
			} else {
				bValid = false;
			}
			try {
				if ( bValid ) {
					primaryKeyFieldIndex = ProData.findProField( primaryKeyFieldName );
					secondaryKeyFieldIndex = ProData.findProField( secondaryKeyFieldName );
				}
			} catch ( IllegalArgumentException e ) {
				bValid = false;
			}
			if ( !bValid ) {
				throw new ComoException( ErrorType.ELEMENT_SPLIT_CONFIG_INCOMPLETE );
			}
		}
		return new ElementSplitConfig( enabled, primaryKeyFieldIndex, secondaryKeyFieldIndex );
	}

	public ElementSplitConfig( final boolean enabled, final int primaryKeyFieldIndex, final int secondaryKeyFieldIndex ) {
		super();
		this.enabled = enabled;
		this.primaryKeyFieldName = ( primaryKeyFieldIndex > -1 ) ? ProData.getProFieldName( primaryKeyFieldIndex ) : null;
		this.primaryKeyFieldIndex = primaryKeyFieldIndex;
		this.secondaryKeyFieldName = ( secondaryKeyFieldIndex > -1 ) ? ProData.getProFieldName( secondaryKeyFieldIndex ) : null;
		this.secondaryKeyFieldIndex = secondaryKeyFieldIndex;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getPrimaryKeyFieldName() {
		return primaryKeyFieldName;
	}

	public int getPrimaryKeyFieldIndex() {
		return primaryKeyFieldIndex;
	}

	public String getSecondaryKeyFieldName() {
		return secondaryKeyFieldName;
	}

	public int getSecondaryKeyFieldIndex() {
		return secondaryKeyFieldIndex;
	}

	/**
	 * True for any config whose primary index is 56, including one built directly with a secondary
	 * index.
	 */
	public boolean isDefault() {
		return 56 == primaryKeyFieldIndex;
	}
}
