/*
 * Turns user rows into UserTO objects that carry only the user name.
 */
package com.drasalor.webservices.common.lfc.user;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.webservices.common.transfers.objects.UserTO;

import java.util.ArrayList;
import java.util.List;

class UserPacker
{
	public UserPacker()
	{}

	/**
	 * Keeps the input order and makes one UserTO per row. An empty array gives an empty list.
	 */
	public List<UserTO> fillUserContext( BnuData[] datas ) throws ComoException
	{
		List<UserTO> users = null;
		UserTO user = null;

		users = new ArrayList<UserTO>();
		for ( int i = 0; i < datas.length; i++ )
		{
			user = new UserTO();
			user.setName( datas[i].getBnunamc() );
			users.add( user );
		}

		return users;
	}
}
