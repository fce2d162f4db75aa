package com.drasalor.maintenance.service.apilogs;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.model.datasets.AldData;
import com.drasalor.lago.model.datasets.AldKeyObj;

import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service to fetch logs.
 */
@Service
public class ApiLogsService
{
  /**
   * The same bytes both sign and verify tokens. Changing this value makes every token already
   * issued fail verification.
   */
  private static final String SECRET = "<JWT_SECRET_PLACEHOLDER>";
  /**
   * 60 × 60 × 1000 = 3,600,000 ms, added to the creation time to set the token expiry.
   */
  private static final long EXPIRATION_TIME = 3_600_000; // 1 hour in milliseconds

  @Autowired
  private CMDataSourceAwareCursorFactory cursors;

  /**
   * Fetches the byte content of a specific ALD data record using an encrypted request ID.
   *
   * This method decrypts the provided request ID to obtain an {@link AldKeyObj} key,
   * uses it to retrieve the corresponding {@link AldData} from the data source,
   * and returns the blob content.
   *
   * @param encryptedRequestId The JWT-encrypted request ID containing the encoded ALD key.
   * @return A byte array containing the BLOB data from the {@link AldData} entry.
   * @throws IllegalArgumentException if the decrypted request ID is invalid, or no {@link AldData} exists for the key.
   * @throws ComoRuntimeException if an error occurs while accessing the data source or retrieving the BLOB.
   */
  public byte[] getRequestBodyArchiveFile(final String encryptedRequestId)
  {
    final AldKeyObj key = decryptRequestId(encryptedRequestId);

    // A null key, meaning failed verification or an empty subject, and a key of 0 are both
    // rejected by the exception at the end.
    if(key != null && key.getAldkeyi() != 0)
    {
      // try-with-resources closes the cursor on the normal return and on both throws.
      try (SQLAccess sqlAccess = cursors.getCursor())
      {
        AldData aldData = (AldData) (Object) DataSetTools.getRow(sqlAccess, key);

        if(aldData == null)
        {
          throw new IllegalArgumentException("The request body archive not found.");
        }

        return aldData.getAldblob();
      }
      catch(ComoException e)
      {
        // Wraps the checked ComoException so callers see only unchecked exceptions. The root cause
        // message is kept in the text.
        throw new ComoRuntimeException("Error to load the request body archive file. " + ExceptionUtils.getRootCauseMessage(e), e);
      }
    }

    throw new IllegalArgumentException("The request id is invalid.");
  }

  /**
   * Encrypts an {@link AldKeyObj} into a JWT token.
   *
   * Embeds the key ALDKEYI in the JWT subject and generates a random
   * string as a custom claim. The token has a 1-hour expiration and is signed with HMAC256.
   *
   * @param key The {@link AldKeyObj} to be embedded in the JWT token as the subject.
   * @return A JWT token string containing the encrypted subject with a custom claim.
   */
  public static String encryptRequestId(AldKeyObj key)
  {
    // Generate a random subpath with a random length of 5 to 29 characters
    String randomSubpath = RandomStringUtils.secure().next(ThreadLocalRandom.current().nextInt(5, 30));

    // Only the key goes into the subject. The random subpath claim and the expiry make tokens for
    // the same key differ from each other.
    return JWT.create()
      .withSubject(String.valueOf(key.getAldkeyi()))
      .withClaim("subpath", randomSubpath) // Custom claim with subpath
      .withExpiresAt(new Date(System.currentTimeMillis() + EXPIRATION_TIME))
      .sign(Algorithm.HMAC256(SECRET.getBytes()));
  }

  /**
   * Decrypts a JWT token to extract the `ALDKEYI` value and reconstructs an {@link AldKeyObj}.
   *
   * This method verifies the provided JWT token using the shared secret key, checks its validity,
   * and extracts the subject field, which represents the encoded `ALDKEYI` value. The result is then
   * used to create and return an {@link AldKeyObj} object with its `ALDKEYI` property set.
   *
   * @param requestId The JWT token containing the encoded `ALDKEYI` value.
   * @return An {@link AldKeyObj} instance with its `ALDKEYI` property set, or `null` if the token is invalid.
   */
  private static AldKeyObj decryptRequestId(String requestId)
  {
    try
    {
      // verify checks both the signature and the expiry. Any failure throws and is turned into
      // null by the catch below.
      DecodedJWT decodedJWT = JWT.require(Algorithm.HMAC256(SECRET.getBytes())).build().verify(requestId);

      String subject = decodedJWT.getSubject();

      if(subject == null || subject.isEmpty())
      {
        return null;
      }

      AldKeyObj retValue = new AldKeyObj();
      // parseInt throws on a non-numeric subject or one outside the int range, and the catch then
      // returns null.
      retValue.setAldkeyi(Integer.parseInt(subject));

      return retValue;
    }
    catch(Exception e)
    {
      // Invalid or expired token, or a subject that is not a number
      return null;
    }
  }
}
