/*
 * Provides department keys for searches from the department accessor that the master data accessor
 * returns for the fixed key. One method returns the given department together with its super and
 * sub departments; the other returns the departments that the rights checker lets the user reach.
 * Both return an empty list when an accessor is missing. A ComoException is logged and rethrown
 * wrapped in a RuntimeException.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.IDepartmentProvider;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DepartmentSearchAccessorLFC implements IDepartmentProvider {
	private final RightsChecker rightsChecker;
	private final IMasterDataAccessor masterDataAccessor;
	private final KtyKeyObj ktyKey;

	public DepartmentSearchAccessorLFC(final RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor, final KtyKeyObj ktyKey) {
		this.rightsChecker = rightsChecker;
		this.masterDataAccessor = masterDataAccessor;
		this.ktyKey = ktyKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<DepKeyObj> getDirectDepartmentHierarchy(DepKeyObj depKey) {
		try {
			if (null != this.masterDataAccessor) {
				IDepartmentAccessor departmentAccessor = this.masterDataAccessor.getDepartmentAccessor(ktyKey);
				if (null != departmentAccessor) {
					// The set removes departments that appear in both the super and the sub
					// results; the order is not kept.
					Set<DepKeyObj> departments = new HashSet<DepKeyObj>();
					for (DepData depData : departmentAccessor.getAllSuperDepartments(depKey, true, null))
						departments.add(depData.createKeyObj());
					for (DepKeyObj depKeyTemp : departmentAccessor.getAllSubDepartments(depKey, null))
						departments.add(depKeyTemp);
					return departments;
				}
			}
		}
		catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		return Collections.emptyList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<DepKeyObj> getDepartmentsOfUser() {
		try {
			if (null != this.masterDataAccessor) {
				IDepartmentAccessor departmentAccessor = this.masterDataAccessor.getDepartmentAccessor(ktyKey);
				if (null != departmentAccessor) {
					DepData[] departments = departmentAccessor.getDepartments(null);
					// A null department array falls through to the empty list.
					if (null != departments) {
						DepKeyObj[] depKeys = new DepKeyObj[departments.length];
						for (int i = 0; i < depKeys.length; i++)
							depKeys[i] = departments[i].createKeyObj();
						// Only the keys that the rights checker returns as accessible are
						// included.
						return Arrays.asList(this.rightsChecker.getAccessibleDepartments(depKeys));
					}
				}
			}
		}
		catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		return Collections.emptyList();
	}

}
