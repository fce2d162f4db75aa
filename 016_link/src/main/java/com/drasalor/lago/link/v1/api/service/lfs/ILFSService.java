/*
 * Contract for sending one HTTP request to the LFS server and for creating a configured LFSClient.
 */
package com.drasalor.lago.link.v1.api.service.lfs;

import com.drasalor.common.tools.lfs3.LFSClient;

import java.net.URI;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.ResponseExtractor;

public interface ILFSService {
  void execute(URI uri, HttpMethod method, ResponseExtractor responseExtractor);
  LFSClient newLfsClient();
}
