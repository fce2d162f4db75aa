/*
 * Converts roles both ways between RoleModel objects and RolData rows, one at a time or over any
 * Iterable, and wraps the single conversions as Function objects. Model to row needs no database,
 * because MutableRights writes the rights set onto the row. Row to model reads the assigned rights
 * through RightsAdministration, so it needs a CMCursorFactory and turns the checked ComoException
 * into a RuntimeException.
 */
package com.drasalor.lago.lfc.role.model;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsAdministration;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.RolData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class RoleConverter {
	private RoleConverter() {
		//prevent instantiation
	}

	public static RolData modelToDataSet(RoleModel role) {
		RolData rolData = new RolData();
		rolData.setRolkeyi(role.getId());
		rolData.setRolbezc(role.getName());
		
		Set<RightsFlagEnum> rights = role.getRights();
		// Copies the set into an array of exactly its size, because MutableRights takes an array;
		// an empty set gives an empty array.
		RightsFlagEnum[] rightsArray = rights.toArray(new RightsFlagEnum[rights.size()]);
		MutableRights mutableRights = new MutableRights(rightsArray);
		mutableRights.setRightsToRole(rolData);

		return rolData;
	}

	public static RoleModel dataSetToModel(RolData rolData, CMCursorFactory cursorFactory) {
		try {
			RoleModel userRoleTO = new RoleModel();
			userRoleTO.setId(rolData.getRolkeyi());
			userRoleTO.setName(rolData.getRolbezc());

			RightsAdministration rightAdmin = new RightsAdministration(
					cursorFactory);
			RightsFlagEnum[] assignedRights = rightAdmin.getAssignedRights(rolData);

			userRoleTO.setRights(Arrays.asList(assignedRights));

			return userRoleTO;
		} catch (ComoException e) {
			// Wrapped unchecked, so callers of this method, of dataSetsToModels and of toModel see
			// no checked exception, and one failing row ends the whole list conversion.
			throw new RuntimeException(e);
		}
	}
	
	public static List<RoleModel> dataSetsToModels(Iterable<RolData> rolDatas, CMCursorFactory cursorFactory) {
		List<RoleModel> tos = new ArrayList<>();
		for (RolData data : rolDatas) {
			tos.add(dataSetToModel(data, cursorFactory));
		}
		return tos;
	}
	
	public static List<RolData> modelsToDataSets(Iterable<RoleModel> userRoleTOs) {
		List<RolData> rolDatas = new ArrayList<>();
		for (RoleModel to : userRoleTOs) {
			rolDatas.add(modelToDataSet(to));
		}
		return rolDatas;
	}
	
	public static Function<RoleModel, RolData> TO_DATA_SET = new Function<RoleModel, RolData>() {

		@Override
		public RolData apply(RoleModel to) {
			return modelToDataSet(to);
		}
	};
	
	/**
	 * Captures the factory in the returned Function, which uses it for every row it converts.
	 */
	public static Function<RolData, RoleModel> toModel(final CMCursorFactory cursorFactory) {
		return new Function<RolData, RoleModel>() {

			@Override
			public RoleModel apply(RolData data) {
				return dataSetToModel(data, cursorFactory);
			}
		};
	}


}
