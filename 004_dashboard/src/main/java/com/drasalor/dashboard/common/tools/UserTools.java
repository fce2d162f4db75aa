package com.drasalor.dashboard.common.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.lfc.uiconfig.model.LagoWebModule;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModelItem;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestClient;

/**
 * User related operations of the current session.
 */
public class UserTools {

  private static final String LINK_SET_PASSWORD_PATH = "/link/v1/access/setpassword";

  private UserTools() {
  }

  /**
   * The web modules available in this installation that the user's last UI configuration does
   * not hide. Without a UI configuration every available module counts.
   */
  public static List<ApplicationEnum> loadUserAvailableApplications() {
    try {
      UicConfigModel uicConfig = Uic2Handler.getUicConfigModelForUser(LagoGlobalContext.getCursorFactory(),
          LagoGlobalContext.getUser().getBnunamc());
      List<ApplicationEnum> applications = new ArrayList<>();
      for (LagoWebModule module : Uic2Handler.getAvailableLagoWebModules()) {
        ApplicationEnum application = ApplicationEnum.getEnumByModuleId(module.getId());
        if (application == null) {
          continue;
        }
        UicConfigModelItem item = uicConfig != null ? uicConfig.getItem(module.getId(), null) : null;
        if (item == null || item.isVisible()) {
          applications.add(application);
        }
      }
      return applications;
    } catch (ComoException e) {
      throw new NxException(e);
    }
  }

  /**
   * Changes the password through Link (PUT /link/v1/access/setpassword), authenticated as the
   * user with the current password. Link answers 401 for a wrong current password and 550 when
   * the new one breaks the password policy; both reach the caller as RestClientResponseException.
   * The session keeps the new password when it is the session's own user.
   */
  public static void setPassword(final String userName, final String currentPassword, final String newPassword) {
    RestClient.create().put()
        .uri(LagoGlobalContext.getConfigSystem().getLinkURL() + LINK_SET_PASSWORD_PATH + "?username={username}&newpass={newpass}",
            userName, newPassword)
        .headers(headers -> headers.setBasicAuth(userName, currentPassword))
        .retrieve()
        .toBodilessEntity();
    if (LagoGlobalContext.getSession() != null && userName.equalsIgnoreCase(LagoGlobalContext.getUser().getBnunamc())) {
      LagoGlobalContext.getSession().setPassword(newPassword);
    }
  }
}
