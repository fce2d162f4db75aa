/*
 * Answers requests to the application root. When the status page is enabled in ConfigSystem, it
 * returns 200 with a welcome text carrying the full version number. Otherwise it returns 403 with
 * the standard reason phrase.
 */
package com.drasalor.lago.assetprocessor.security;

import com.drasalor.lago.assetprocessor.SpringBootWebApplication;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class IndexController
{
    @Autowired
    private ConfigSystem configuration;
    

    /**
     * The empty mapping binds to the root. When the status page is off, SecurityConfig excludes
     * "/" from the security filters, so this 403 is sent without any credential check.
     */
    @RequestMapping(value = "")
    public ResponseEntity<?> index(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        if (!configuration.isStatusPage())
        {
            return ResponseEntity.status(HttpStatus.FORBIDDEN).body(HttpStatus.FORBIDDEN.getReasonPhrase());
        }
        
        return ResponseEntity.ok(String.format("Welcome to LagoAssetProcessor (%s)", SpringBootWebApplication.getFullVersionNumber()));
    }
}
