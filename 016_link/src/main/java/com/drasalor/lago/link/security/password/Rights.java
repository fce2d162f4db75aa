package com.drasalor.lago.link.security.password;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.link.v1.modelbbn.BbnUser;

public class Rights {
	
	
	/**
	 * @param user
	 * @param right
	 * @return true if the user has the assigned right
	 */
	public static boolean hasRight(BbnUser user, RightsFlagEnum right) {
		// True only for a non-null user with at least one role whose rights list contains the
		// right's enum name.
		return user != null && 0 < Lists.count(user.getRoles(), role -> role.getRights().contains(right.name()));
	}
}
