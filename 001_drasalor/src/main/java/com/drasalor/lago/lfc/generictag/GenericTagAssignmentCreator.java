/*
 * Writes goz rows, which link a generic tag to an object by key, type and variant. add inserts one
 * row, and copyAssignment copies one object's tag links to another in a single INSERT ... SELECT.
 * assignToGenericTags turns a map of property names to values into tags assigned to one bld,
 * creating only the name/value pairs the bld does not yet have.
 */
package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenericTagAssignmentCreator {
	private SQLAccess sqlAcc;

	public GenericTagAssignmentCreator(SQLAccess sqlAcc) {
		if (sqlAcc == null)
			throw new IllegalArgumentException("SQLAccess must not be null");
		this.sqlAcc = sqlAcc;
	}

	public void add(GozData data) throws ComoException {
		if (data == null)
			throw new IllegalArgumentException("data must not be null");
		DataHandler.insRow(data, sqlAcc, true);
	}

	/**
	 * Copies every tag linked to the source (key, variant, type) onto the target, skipping tags
	 * the target already has, so a repeated call adds nothing. Placeholders :1 to :6 map to bind
	 * indexes 0 to 5; :1, :2 and :3 each appear twice but take one value.
	 */
	public void copyAssignment(int sourceObjKey, int sourceVariant, short sourceObjType, int targetObjKey,
			int targetVariant, short targetObjType) throws ComoException {
		String command = "INSERT INTO goz (gozgtakeyi, gozobjkeyi, goztyps, gozvarkeyi) " +
				"SELECT g1.gozgtakeyi, :1, :2, :3 FROM goz g1 " +
				"WHERE g1.gozobjkeyi = :4 " +
				"AND g1.gozvarkeyi = :5 " +
				"AND g1.goztyps = :6 " +
				"AND NOT EXISTS (SELECT 1 FROM goz g2 " +
				"WHERE g2.gozgtakeyi = g1.gozgtakeyi " +
				"AND g2.gozobjkeyi = :1 " +
				"AND g2.goztyps = :2 " +
				"AND g2.gozvarkeyi = :3 )";

		sqlAcc.compile(command);
		sqlAcc.bind(0, targetObjKey);
		sqlAcc.bind(1, targetObjType);
		sqlAcc.bind(2, targetVariant);
		sqlAcc.bind(3, sourceObjKey);
		sqlAcc.bind(4, sourceVariant);
		sqlAcc.bind(5, sourceObjType);
		sqlAcc.execute();
	}

	/**
	 * Repeated values under a property name are dropped, keeping first order: {"red", "blue",
	 * "red"} gives {"red", "blue"}. A value matching one of the bld's tags by both name and value
	 * is skipped. Otherwise a tag is added through GenericTagCreator and linked to the bld as a
	 * bld-type goz. Every map value must be a non-null array.
	 */
	public void assignToGenericTags(BldKeyObj assetKey, Map<String, String[]> properties) throws ComoException {
		Set<String> keySet = properties.keySet();
		Iterator<String> keyIter = keySet.iterator();
		GenericTagLoader gtaLoader = new GenericTagLoader(sqlAcc);
		GtaData[] assignedTagsArr = gtaLoader.getFor(new BldKeyObj[] { assetKey });
		List<GtaData> assignedTags = new ArrayList<>(Arrays.asList(assignedTagsArr));

		GenericTagCreator creator = new GenericTagCreator(sqlAcc);
		GenericTagAssignmentCreator gtaCreator = new GenericTagAssignmentCreator(sqlAcc);
		while (keyIter.hasNext()) {
			String propertyName = keyIter.next();
			String[] values = properties.get(propertyName);
			ArrayList<String> uniqueValuesList = new ArrayList<>();
			for (String value : values) {
				if (!uniqueValuesList.contains(value)) {
					uniqueValuesList.add(value);
				}
			}
			values = uniqueValuesList.toArray(new String[uniqueValuesList.size()]);
			for (int i = 0; i < values.length; i++) {
				String value = values[i];
				if (!assignedTags.stream().anyMatch(gtaData -> gtaData.getGtatagc().equals(propertyName) && gtaData.getGtavalc().equals(value))) {
					GtaData gtaData = new GtaData();
					gtaData.setGtatagc(propertyName);
					gtaData.setGtavalc(value);
					GtaKeyObj gtaKey = creator.add(gtaData);
					GozData gozData = new GozData();
					gozData.setGozgtakeyi(gtaKey.getGtakeyi());
					gozData.setGozobjkeyi(assetKey.getBldkeyi());
					gozData.setGoztyps(GenericTagAssignmentTypeEnum.TYPE_BLD.value());
					gtaCreator.add(gozData);
					// Adding the new tag here makes a later identical name/value pair match and be
					// skipped.
					assignedTags.add(gtaData);
				}
			}
		}
	}
}
