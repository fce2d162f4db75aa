/*
 * Ties each property kind to the property class that implements it and looks kinds up in both
 * directions. Both lookups scan values() in declaration order and return null when nothing
 * matches.
 */
package com.drasalor.webservices.common.lfc.interaction;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.IntegerProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.ListProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.ObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringListProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.TOProperty;

public enum InteractionFrameworkPropertyType {

	STRING(StringProperty.class), BOOLEAN(BooleanProperty.class), INTEGER(IntegerProperty.class), TO(TOProperty.class), TO_LIST(ListProperty.class), STRING_LIST(StringListProperty.class),
	OBJECT(ObjectProperty.class), ;

	private InteractionFrameworkPropertyType(Class<? extends IFrameworkObjectProperty> propertyType) {
		this.propertyType = propertyType;
	}

	public final Class<? extends IFrameworkObjectProperty> propertyType;

	/**
	 * This matches the exact constant name, so the comparison is case-sensitive: "STRING" finds
	 * STRING, while "string" and null both give null.
	 */
	public static InteractionFrameworkPropertyType getEnum(String name) {

		for (InteractionFrameworkPropertyType constant : InteractionFrameworkPropertyType.values()) {
			if (constant.name().equals(name)) {
				return constant;
			}
		}
		return null;
	}

	/**
	 * Class objects are compared with equals, so only the exact class matches and a subclass of
	 * StringProperty returns null. Each class is listed once, so a match is unique.
	 */
	public static InteractionFrameworkPropertyType getEnumForPropertyType(Class<? extends IFrameworkObjectProperty> propertyType) {

		for (InteractionFrameworkPropertyType constant : InteractionFrameworkPropertyType.values()) {
			if (constant.propertyType.equals(propertyType)) {
				return constant;
			}
		}
		return null;
	}

}
