package com.drasalor.webservices.common.connection;

import com.drasalor.common.tools.exceptions.ServiceException;

interface ILagoAuthorization {

	String serviceURLPropName = "authorization-url";
	
	/**
	 * @return null if no authorization. Otherwise first entry represents errormessage, 2nd is simple password
	 */
	public String[] checkUser(String userName, String password) throws ServiceException;

}
