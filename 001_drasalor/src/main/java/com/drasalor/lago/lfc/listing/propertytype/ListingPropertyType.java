/*
 * Adapts one listing property type data set to the ILagoField interface so it can be used as a
 * field. The constructor takes the key from the given data and keeps a clone, which every getter
 * then reads. Name, type, flags, length and key come from that data, while menu keys, pattern,
 * parse expression and script are fixed to 0 or null, and the scope is always variant. Equality
 * and hash code depend only on the key.
 */
package com.drasalor.lago.lfc.listing.propertytype;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.LptData;
import com.drasalor.lago.model.datasets.LptKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class ListingPropertyType implements ILagoField {

	private final LptKeyObj lptKeyObj;
	private final LptData   lptData;

	public ListingPropertyType( LptData lptData ) {

		SafeGuard.notNull( lptData );

		// The key is built from the caller's object before cloning; the getters below read the
		// clone, not the argument.
		this.lptKeyObj = lptData.createKeyObj();
		this.lptData   = lptData.clone();
	}

	@Override
	public String getName() {
		return this.lptData.getLptbezc();
	}

	@Override
	public FieldTypesEnum getType() {
		return FieldTypesEnum.getEnum( this.lptData.getLpttyps() );
	}

	@Override
	public int getMenuKey() {
		return 0;
	}

	@Override
	public int getDefaultMenuItemKey() {
		return 0;
	}

	@Override
	public int getFlags() {
		return this.lptData.getLptflgi();
	}

	@Override
	public short getLength() {
		return this.lptData.getLptlens();
	}

	@Override
	public String getPattern() {
		return null;
	}

	@Override
	public int getKey() {
		return this.lptData.getLptkeyi();
	}

	@Override
	public String getDBFieldName() {
		// Every instance returns the same lpr column name, index 2, whatever its own property type
		// is.
		return LprData.getLprFieldName( 2 );
	}

	@Override
	public String getParseExp() {
		return null;
	}

	@Override
	public CompiledScript getCompiledScript() {
		return null;
	}

	@Override
	public FieldScopeEnum getScope() {
		return FieldScopeEnum.SCOPE_VARIANT;
	}

	public boolean isMenu() {
		// Only a positive menu key counts as a menu; zero or a negative value means none.
		return this.lptData.getLptmnukeys() > 0;
	}

	public LptKeyObj getLptKeyObj() {
		return this.lptKeyObj;
	}

	public LptData getLptData() {
		return this.lptData;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int       result = 1;
		// Only the key feeds the hash, matching equals, so two instances with the same key but
		// different data are equal.
		result = ( prime * result ) + ( ( this.lptKeyObj == null ) ? 0 : this.lptKeyObj.hashCode() );
		return result;
	}

	@Override
	public boolean equals( final Object obj ) {
		if ( this == obj )
			return true;
		if ( obj == null )
			return false;
		// The getClass check means a subclass instance never equals a plain ListingPropertyType.
		if ( this.getClass() != obj.getClass() )
			return false;
		final ListingPropertyType other = (ListingPropertyType)obj;
		if ( this.lptKeyObj == null ) {
			if ( other.lptKeyObj != null )
				return false;
		}
		else if ( !this.lptKeyObj.equals( other.lptKeyObj ) )
			return false;
		return true;
	}
}
