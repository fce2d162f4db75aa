/*
 * Turns a ccr row key into a signed, expiring token and back, and uses the token to load the row's
 * stored result text through the injected cursor factory. encryptCheckResultId makes the token
 * handed to clients; getCheckResultFile accepts only a token that decryptCheckResultId can verify
 * before its expiry.
 */
package com.drasalor.maintenance.service.syscheckshis;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.model.datasets.CcrData;
import com.drasalor.lago.model.datasets.CcrKeyObj;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Serves the stored result of a system check (ccr row) as a download. The row key travels as a
 * signed, expiring token, as ApiLogsService does for request bodies.
 */
@Service
public class SysChecksHisService
{
  private static final String SECRET = "<JWT_SECRET_PLACEHOLDER>";
  private static final long EXPIRATION_TIME = 3_600_000; // 1 hour in milliseconds

  @Autowired
  private CMDataSourceAwareCursorFactory cursors;

  /**
   * The stored result JSON of the check as UTF-8 bytes.
   */
  public byte[] getCheckResultFile(final String encryptedCheckResultId)
  {
    final CcrKeyObj key = decryptCheckResultId(encryptedCheckResultId);
    // A token that fails verification, has an empty or non-numeric subject, or names key 0 is
    // refused with IllegalArgumentException before any cursor is opened.
    if(key == null || key.getCcrkeyi() == 0)
    {
      throw new IllegalArgumentException("The check result id is invalid.");
    }
    try (SQLAccess sqlAccess = cursors.getCursor())
    {
      CcrData ccrData = (CcrData) (Object) DataSetTools.getRow(sqlAccess, key);
      // A missing row and a row without stored content both end as IllegalArgumentException, which
      // the ComoException catch below does not wrap.
      if(ccrData == null || ccrData.getCcrctnb() == null)
      {
        throw new IllegalArgumentException("The check result not found.");
      }
      return ccrData.getCcrctnb().getBytes(StandardCharsets.UTF_8);
    }
    catch(ComoException e)
    {
      throw new ComoRuntimeException("Error to load the check result file.", e);
    }
  }

  public static String encryptCheckResultId(CcrKeyObj key)
  {
    // The subject is the key in decimal, e.g. 42 becomes "42"; the extra claim holds 5 to 29
    // random characters, so two tokens made for the same key differ.
    return JWT.create()
      .withSubject(String.valueOf(key.getCcrkeyi()))
      .withClaim("subpath", RandomStringUtils.secure().next(ThreadLocalRandom.current().nextInt(5, 30)))
      .withExpiresAt(new Date(System.currentTimeMillis() + EXPIRATION_TIME))
      .sign(Algorithm.HMAC256(SECRET.getBytes()));
  }

  private static CcrKeyObj decryptCheckResultId(String checkResultId)
  {
    try
    {
      // verify checks the HMAC256 signature and the expiry and throws otherwise; that and a
      // parseInt failure on the subject both land in the catch and give null.
      String subject = JWT.require(Algorithm.HMAC256(SECRET.getBytes())).build().verify(checkResultId).getSubject();
      if(subject == null || subject.isEmpty())
      {
        return null;
      }
      CcrKeyObj retValue = new CcrKeyObj();
      retValue.setCcrkeyi(Integer.parseInt(subject));
      return retValue;
    }
    catch(Exception e)
    {
      // invalid or expired token
      return null;
    }
  }
}
