/*
 * Exposes database, network-traffic and LFS checks as GET endpoints under /performance. Every
 * handler forwards straight to the injected PerformanceService and returns its result unchanged,
 * and the controller holds no state of its own.
 */
package com.drasalor.maintenance.core.controller.performance;

import com.drasalor.lago.lfc.performance.DbPerformanceResult;
import com.drasalor.maintenance.service.performance.PerformanceService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PerformanceController {
    public static final String PATH_NAME = "performance";
    public static final String RELATIVE_PATH = "/" + PATH_NAME;

    @Autowired
    public PerformanceService service;

    @GetMapping(path = RELATIVE_PATH + "/dbTableNames")
    public List<String> getDbTableNames() {
        return service.getDbTableNames();
    }

    /**
     * The table query parameter is required, so Spring rejects a request that lacks it before the
     * service is called.
     */
    @GetMapping(path = RELATIVE_PATH + "/checkDb")
    public DbPerformanceResult checkDb(@RequestParam("table") String tableName) {
        return service.checkDb(tableName);
    }

    @GetMapping(path = RELATIVE_PATH + "/checkNetworkTraffic")
    public ResponseEntity<byte[]> checkNetworkTraffic() {
        // Content-Type is set explicitly so the byte array is sent as a raw binary body.
        byte[] data = service.checkNetworkTraffic();
        return ResponseEntity.ok().header("Content-Type", "application/octet-stream").body(data);
    }

    @GetMapping(path = RELATIVE_PATH + "/checkLfs")
    public String checkLfs() {
        return service.checkLFS();
    }

}
