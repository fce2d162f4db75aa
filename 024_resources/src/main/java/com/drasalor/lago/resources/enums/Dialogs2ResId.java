/*
 * Gives every text of resource block 83 an int key made from the block id and the text's own id.
 * Each constant's text id sits in its @CMText annotation, and getId reads it by reflection on
 * every call and ORs it below the block byte 0x53, which is the @CMResource id 83. The static
 * block hands the class to CMResourceMgr after all constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Id 83 is 0x53, the value getId puts above the low 16 bits; keep the two equal when either
 * changes.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/Dialogs2Res.xml", id = 83)
public enum  Dialogs2ResId implements BlockTextId {

  @CMText(id =  1) LoginDialog_title,
  @CMText(id =  2) LoginDialog_label_username ,
  @CMText(id =  3) LoginDialog_label_password ,
  @CMText(id =  4) LoginDialog_label_database ,
  @CMText(id =  5) LoginDialog_label_language ,
  @CMText(id =  6) LoginDialog_label_version  ,
  @CMText(id =  7) LoginDialog_prompt ,
  @CMText(id =  8) LoginDialog_auth_user  ,
  @CMText(id =  9) LoginDialog_auth_success ,
  @CMText(id = 10) LoginDialog_auth_failed ,
  @CMText(id = 11) LoginDialog_auth_canceled ,
  @CMText(id = 12) LoginDialog_user_unknown ,
  @CMText(id = 13) LoginDialog_user_required ,
  @CMText(id = 14) LoginDialog_button_password,
  @CMText(id = 15) ChgPswDialog_title,
  @CMText(id = 16) ChgPswDialog_message,
  @CMText(id = 17) ChgPswDialog_label_newpassword,
  @CMText(id = 18) ChgPswDialog_label_repeatpassword,
  @CMText(id = 19) LoginDialog_dbGebericUserAutentificationfailed,
  @CMText(id = 20) LoginDialog_errorInConfig,
  @CMText(id = 21) LoginDialog_failedToLoadConfig,
  @CMText(id = 22) Field_too_long,
  @CMText(id = 23) PasswordsAreDiffer,
  @CMText(id = 24) LoginDialog_startup_TaskName,
  @CMText(id = 25) LoginDialog_startup_Misc,
  @CMText(id = 26) LoginDialog_label_uiconfig,
  @CMText(id = 27) LoginDialog_uiconfig_default_name,
  @CMText(id = 28) LoginDialog_ws_err_lang,
  @CMText(id = 29) LoginDialog_ws_err_view,
  @CMText(id = 30) LoginDialog_startup_GenericFailed,
  @CMText(id = 31) LoginDialog_auth_InvalidPerspective,
  @CMText(id = 32) InitAppDialog_Title,
  @CMText(id = 33) InitAppDialog_Message,
  @CMText(id = 34) InitAppDialog_ConfigUrl,
  @CMText(id = 35) InitAppDialog_LfsCachePath,
  @CMText(id = 36) InitAppDialog_Err_InvalidUrl,
  @CMText(id = 37) InitAppDialog_Err_DirIsFile,
  @CMText(id = 38) InitAppDialog_Confirm_CreateDir,
  @CMText(id = 39) InitAppDialog_Err_DirIO,
  @CMText(id = 40) LoginDialog_auth_NewPerspectives,
  @CMText(id = 41) LoginDialog_version_too_old,
  @CMText(id = 42) LoginDialog_version_too_new,
  @CMText(id = 43) LoginDialog_auth_no_password,
  @CMText(id = 44) LoginDialog_auth_no_user,
  @CMText(id = 45) LoginDialog_button_settings,
  @CMText(id = 46) LoginDialog_auth_NoPerspective,
  @CMText(id = 47) ChgPswDialog_policyViolation,
  @CMText(id = 48) ChgPswDialog_cantCheckPasswordPolicy,
  @CMText(id = 49) UpdateDocVariantsDialog_title,
  @CMText(id = 50) LoginDialog_Button_login,
  @CMText(id = 51) LoginDialog_Invalid_User_Or_Password,
  @CMText(id = 52) ChgPswDialog_policyViolation_verbose,
  @CMText(id = 53) LoginDialog_SSO_active,
  @CMText(id = 54) LoginDialog_SSO_redirect_to_browser,
  @CMText(id = 55) LoginDialog_SSO_wait_for_answer,
  @CMText(id = 56) LoginDialog_SSO_connect_error,
  @CMText(id = 57) ChgPswDialog_passwordExpired;


  static {
    // Enum constants are built before static blocks run, so init receives a class whose 57
    // constants all exist.
    CMResourceMgr.getInstance().init(Dialogs2ResId.class);
  }

  @Override
  public int getId() {
    int lo = 0;
    try {
      // Each constant is a public static field with the name from name(), so getField finds it; a
      // constant lacking @CMText would leave ta null and throw NullPointerException on the next
      // line, which the catch does not handle.
      final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      // Example: LoginDialog_title has id 1, so the key is 0x530000 | 1 = 0x530001 (5439489); if
      // the lookup fails lo stays 0 and the key is 0x530000.
      lo = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      Logger.APPLICATION.log(e);
    }

    // high word: resource block id, low word: text id
    return 0x53_00_00 | (lo & 0xFFFF);
  }

}
