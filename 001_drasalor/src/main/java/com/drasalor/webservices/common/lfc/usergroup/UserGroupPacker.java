/*
 * Converts agr data rows into user-group transfer objects for the client by copying each row's key
 * and name.
 */
package com.drasalor.webservices.common.lfc.usergroup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.webservices.common.transfers.objects.UserGroupTO;

import java.util.ArrayList;
import java.util.List;

class UserGroupPacker {

  public UserGroupPacker() {
    // nothing to do
  }

  /**
   * Builds one transfer object per row in input order, so any sorting the caller did carries over.
   * An empty list yields an empty list.
   */
  public List<UserGroupTO> fillUserContext(List<AgrData> datas) throws ComoException {
    List<UserGroupTO> groups = new ArrayList<UserGroupTO>();

    for (int i = 0; i < datas.size(); i++) {
      UserGroupTO group = new UserGroupTO();
      group.key = datas.get(i).getAgrkeyi();
      group.name = datas.get(i).getAgrbezc();
      groups.add(group);
    }

    return groups;
  }

}
