/*
 * Converts EprData rows into RegisteredProcessInfoTO objects, one per row and in input order. Text
 * columns pass through toNormalString and the application id is resolved to an enum name. The
 * status comes from the registration flags plus the age of the last update relative to the
 * supplied database date. No state is kept between calls.
 */
package com.drasalor.webservices.common.lfc.monitoring.processes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.lago.model.datasets.EprData;
import com.drasalor.webservices.common.transfers.objects.monitoring.RegisteredProcessInfoTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class RegisteredProcessesPacker {

  /**
   * Grace period for the last update; multiplied by 60000 below, it becomes 480000 ms.
   */
  private static final int MAX_ALLOWED_UPDATE_INTERVAL = 8;     // in minutes

  public RegisteredProcessesPacker() {}

  public List<RegisteredProcessInfoTO> fillContext(Date currentDbDate, List<EprData> datas) throws ComoException {
    List<RegisteredProcessInfoTO> retTOs  = null;
    RegisteredProcessInfoTO       infoTO  = null;
    EprData                       data    = null;
    ApplicationId                 appId   = null;

    retTOs = new ArrayList<RegisteredProcessInfoTO>();
    for(int i = 0; i < datas.size(); i++) {
      infoTO = new RegisteredProcessInfoTO();
      data = datas.get(i);

     // # Copying of data.
      appId = ApplicationId.getEnum(data.getEpraidi());
      // Ids with no matching ApplicationId still produce an entry labelled with the raw id, e.g.
      // id 42 gives "UNKNOWN APPLICATION (id 42)".
      if(appId != null) {
        infoTO.setApplicationName(appId.name());
      }
      else {
        infoTO.setApplicationName("UNKNOWN APPLICATION (id " + data.getEpraidi() + ")");
      }
      infoTO.setKey(data.getEprkeyi());
      infoTO.setApplicationId(data.getEpraidi());
      infoTO.setApplicationVersion(toNormalString(data.getEprverc()));
      infoTO.setInfo(toNormalString(data.getEprinfc()));
      infoTO.setDisplayName(toNormalString(data.getEprbezc()));
      infoTO.setServiceName(toNormalString(data.getEprsvnc()));
      infoTO.setServiceUrl(toNormalString(data.getEprurlc()));
      // Both dates go through getTime(), so every row needs a non-null login and last-update date
      // or the loop ends with a NullPointerException.
      infoTO.setLoginDate(data.getEprlgdd().getTime());
      infoTO.setLastUpdateDate(data.getEprupdd().getTime());
      infoTO.setNumberUserField1(data.getEprlf1i());
      infoTO.setNumberUserField2(data.getEprlf2i());
      infoTO.setNumberUserField3(data.getEprlf3i());
      infoTO.setNumberUserField4(data.getEprlf4i());
      infoTO.setNumberUserField5(data.getEprlf5i());
      infoTO.setMessageDescription(toNormalString(data.getEprvf1c()));
      infoTO.setStringUserField2(toNormalString(data.getEprvf2c()));
      infoTO.setStringUserField3(toNormalString(data.getEprvf3c()));
      infoTO.setStringUserField4(toNormalString(data.getEprvf4c()));
      infoTO.setStringUserField5(toNormalString(data.getEprvf5c()));

      /* // # Algorithm to determine whether process is active or not
       *     [1] Get last_update time
       *     [2] Get current time
       *     [3] current time - last_update time = process (un)responsibleness
       */
      if(ProcessRegistrationFlagsEnum.isAlive(data.getEprrfgs())) {
        // The bound is inclusive. With a last update at 10:00:00, the process is ACTIVE up to a
        // database time of exactly 10:08:00 and NO_RESPONSE from 10:08:00.001 on.
        if(data.getEprupdd().getTime() + (MAX_ALLOWED_UPDATE_INTERVAL * 60000) >= currentDbDate.getTime()) {   // last update must lie within the allowed interval
          infoTO.setStatus(StatusEnum.ACTIVE.value);
        }
        else {
          infoTO.setStatus(StatusEnum.NO_RESPONSE.value);
        }
      }
      else {
        // The flags are checked first, so a row not flagged alive is UNREGISTERED however recent
        // its last update.
        infoTO.setStatus(StatusEnum.UNREGISTERED.value);
      }

      // # Add the newly acquired info to the list
      retTOs.add(infoTO);      
    }
    return retTOs;
  }

  /**
   * Only the literal text "null" becomes an empty string; a real null reference and every other
   * value are returned unchanged.
   */
  private String toNormalString(String input) {
    if("null".equals(input)) {
      return "";
    }
    return input;
  }

}
