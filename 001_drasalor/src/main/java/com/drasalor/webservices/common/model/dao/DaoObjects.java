/*
 * Wraps a DaoObject array, which is null until set; its final accessors share the caller's array
 * reference.
 */
package com.drasalor.webservices.common.model.dao;

public class DaoObjects {
	 private DaoObject[] daoObject = null;

	public final DaoObject[] getDaoObject() {
		return daoObject;
	}

	public final void setDaoObject(DaoObject[] daoObject) {
		this.daoObject = daoObject;
	}
	 
	 

}
