package com.drasalor.lago.lfc.element;

import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * Scoped field handler.<br>
 * Provides the scope information and default scopes of element fields.
 */
public final class ElementScope
{
	/**
	 * All scope types.
	 */
	public static FieldScopeEnum[] allScopes = new FieldScopeEnum[]{
		FieldScopeEnum.SCOPE_CATALOG,
		FieldScopeEnum.SCOPE_GLOBAL};
	/**
	 * No scope types.
	 */
	public static FieldScopeEnum[] noScope = new FieldScopeEnum[]{};

	private ElementScope()
	{
		// prevents instantiation from outside
	}

	/**
	 * Returns class scope fields information.
	 * @param type the class type or {@code null}.
	 * @return information about scope fields.
	 */
	public static ScopeInfo getScopeInfo(ElementType type)
	{
		// A null type gives a ScopeInfo without fields.
		ScopeInfo scopeInfo = null;
		if (type != null)
		{
			// take from metadata
			ILagoField[] fields = type.getFields();
			// After the metadata fields, the same eleven fields are always added, each with its
			// catalogue default. getPageElementScopeInfo adds the same list, so both must change
			// together.
			scopeInfo = new ScopeInfo(fields);

			// always added with their default scope
			scopeInfo.addField(15, ElementScope.getDefaultScope(15));
			scopeInfo.addField(16, ElementScope.getDefaultScope(16));
			scopeInfo.addField(3, ElementScope.getDefaultScope(3));
			scopeInfo.addField(2, ElementScope.getDefaultScope(2));
			scopeInfo.addField(5, ElementScope.getDefaultScope(5));
			scopeInfo.addField(8, ElementScope.getDefaultScope(8));
			scopeInfo.addField(9, ElementScope.getDefaultScope(9));
			scopeInfo.addField(10, ElementScope.getDefaultScope(10));
			scopeInfo.addField(40, ElementScope.getDefaultScope(40));
			scopeInfo.addField(37, ElementScope.getDefaultScope(37));
			scopeInfo.addField(54, ElementScope.getDefaultScope(54));
		}
		else
		{
			scopeInfo = new ScopeInfo(0);
		}

		return scopeInfo;
	}

	/**
	 * Returns the scope fields for page elements.<br>
	 * The available scope fields may differ internally from those of a standard element.
	 *
	 * @return information about scope fields for page elements.
	 */
	public static ScopeInfo getPageElementScopeInfo()
	{
		// Differs from getScopeInfo only in taking the fixed element fields instead of type
		// metadata.
		ScopeInfo scopeInfo = null;

		// take from fixed element fields
		scopeInfo = new ScopeInfo(ElementType.createElementFixedFields());

		// always added with their default scope
		scopeInfo.addField(15, ElementScope.getDefaultScope(15));
		scopeInfo.addField(16, ElementScope.getDefaultScope(16));
		scopeInfo.addField(3, ElementScope.getDefaultScope(3));
		scopeInfo.addField(2, ElementScope.getDefaultScope(2));
		scopeInfo.addField(5, ElementScope.getDefaultScope(5));
		scopeInfo.addField(8, ElementScope.getDefaultScope(8));
		scopeInfo.addField(9, ElementScope.getDefaultScope(9));
		scopeInfo.addField(10, ElementScope.getDefaultScope(10));
		scopeInfo.addField(40, ElementScope.getDefaultScope(40));
		scopeInfo.addField(37, ElementScope.getDefaultScope(37));
		scopeInfo.addField(54, ElementScope.getDefaultScope(54));

		return scopeInfo;
	}

	/**
	 * Returns the default scope type of the specified field.
	 * @param field the field to check for.
	 * @return the default scope type of the field.
	 */
	public static FieldScopeEnum getDefaultScope(int field)
	{
		// Fields 2, 8 and 40 default to catalogue scope, yet ElementReverseScope never copies
		// them. Every field not listed here defaults to variant scope.
		switch (field)
		{
			case 0:
			case 2:
			case 3:
			case 5:
			case 8:
			case 9:
			case 10:
			case 15:
			case 16:
			case 37:
			case 40:
			case 54:
			{
				return FieldScopeEnum.SCOPE_CATALOG;
			}
		}

		return FieldScopeEnum.SCOPE_VARIANT;
	}
}
