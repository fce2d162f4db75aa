package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;

import java.util.List;

/**
 * Decides whether another criteria row may be added to the current rows.
 */
@FunctionalInterface
public interface AddCriteriaCondition {

	boolean validate(List<PropertiesGroup> criteriaRows);
}
