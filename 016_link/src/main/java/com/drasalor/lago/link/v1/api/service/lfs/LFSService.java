/*
 * Gives the link API its access to LFS. execute sends one HTTP request and passes a successful
 * response to the caller's extractor. newLfsClient builds a client that logs in with the
 * credentials from configuration. Both methods read only the two injected configuration beans and
 * keep no state between calls.
 */
package com.drasalor.lago.link.v1.api.service.lfs;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.link.configuration.configs.LinkConfigLFS;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;

import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResponseExtractor;

@Service
public class LFSService implements ILFSService{

  @Autowired
  private LinkConfigLFS lfsConfiguration;

  @Autowired
  private LinkConfigSystem linkConfigSystem;

  @Override
  public void execute(URI uri, HttpMethod method, ResponseExtractor responseExtractor) {
    // A new plain request factory with default settings is created on every call.
    SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
    try {
      ClientHttpRequest request = factory.createRequest(uri, method);
      // The response is closed when this block ends, whether the extractor returns or throws, so
      // an extractor must read everything it needs inside extractData.
      try (ClientHttpResponse response = request.execute()) {
      if (response.getStatusCode().isError()) {
        // LagoFS answers a failed file link with an error status and its LFS error in Lfs-Error-Code,
        // which the caller reads from this exception.
        HttpClientErrorException error = new HttpClientErrorException(response.getStatusCode(),
            response.getStatusText(), response.getHeaders(), null, null);
        response.close();
        throw error;
      }
      responseExtractor.extractData(response);
      }
    } catch (HttpClientErrorException e) {
      throw e;
    } catch (Exception e) {
      // Any other failure, including one thrown by the extractor, is rethrown unchecked with the
      // cause kept.
      throw new IllegalStateException("Can't execute LFS request", e);
    }
  }

  @Override
  public LFSClient newLfsClient() {

    // Each call builds a new client and decrypts the credentials again.
    LFSClient lfsClient = new LFSClient();

    // The configured username and password are held encrypted and are decrypted with the
    // system-wide pwCrypt value before the client gets them.
    CMLoginToken lfsToken = new CMLoginToken(
        CMLoginToken.decrypt(
            lfsConfiguration.getUsername(), CMLoginToken.What.USERNAME, linkConfigSystem.getPwCrypt()),
        CMLoginToken.decrypt(
            lfsConfiguration.getPassword(), CMLoginToken.What.PASSWORD, linkConfigSystem.getPwCrypt())
    );
    lfsClient.setServlet(
        lfsConfiguration.getUrl(),
        lfsToken.getPlainUsername(),
        lfsToken.getPlainPassword()
    );
    return lfsClient;
  }
}
