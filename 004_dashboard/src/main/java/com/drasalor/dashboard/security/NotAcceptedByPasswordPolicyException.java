package com.drasalor.dashboard.security;

import org.springframework.security.core.AuthenticationException;

/**
 * The password is correct but does not match the current password policy. The login answers 409
 * and sends the code below in x-lago-error-code (550, the code Link and LagoMaintenance use for a
 * policy violation).
 */
public class NotAcceptedByPasswordPolicyException extends AuthenticationException {

  private static final long serialVersionUID = 1L;
  public static final String message = "Password does not match the current password policy.";
  private static final int HTTP_ERROR_CODE = 550;

  public NotAcceptedByPasswordPolicyException() {
    super(message);
  }

  public int getHttpErrorCode() {
    return HTTP_ERROR_CODE;
  }
}
