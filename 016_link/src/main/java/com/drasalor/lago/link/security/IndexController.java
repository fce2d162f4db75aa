/*
 * Serves the application root: when the status page is disabled it answers 403 with the standard
 * reason phrase as body, otherwise 200 with a welcome text that includes the full version number.
 */
package com.drasalor.lago.link.security;

import com.drasalor.lago.link.SpringBootWebApplication;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class IndexController {

    @Autowired
    private LinkConfigSystem configuration;


    @RequestMapping("")
    public ResponseEntity<?> index(HttpServletRequest request, HttpServletResponse response)
            throws IOException {

        // The flag is read on every request. The security config reads the same flag when it
        // builds web security, and with the page off it lets "/" bypass the filter chain, so
        // callers get this 403 without authenticating.
        if (!this.configuration.isStatusPage()) {
            return ResponseEntity
                    .status(HttpStatus.FORBIDDEN)
                    .body(HttpStatus.FORBIDDEN.getReasonPhrase());
        }

        return ResponseEntity
                .ok(String.format(
                        "Welcome to LagoLink (%s)",
                        SpringBootWebApplication.getFullVersionNumber()
                ));
    }

}
