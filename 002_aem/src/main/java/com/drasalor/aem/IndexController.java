/*
 * Answers requests to the root mapping with HTTP 200 and a plain greeting that carries the
 * application version, or the undefined marker when no version is set.
 */
package com.drasalor.aem;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class IndexController {

    @RequestMapping("")
    public ResponseEntity index(HttpServletRequest request, HttpServletResponse response) {
        return ResponseEntity.ok(String.format("Welcome to LagoAEM (%s)", SpringBootWebApplication.getFullVersionNumber()));
    }
}
