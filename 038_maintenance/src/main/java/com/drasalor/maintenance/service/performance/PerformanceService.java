/*
 * Runs diagnostic checks for the maintenance tool: a database test on a chosen table, a bulk byte
 * payload, and an LFS download link built for the current user. The database and LFS checks each
 * open a cursor from the global context, hand it to a checker, and close it when the method
 * returns. Checked ComoExceptions are turned into ComoRuntimeException.
 */
package com.drasalor.maintenance.service.performance;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.performance.DbPerformanceChecker;
import com.drasalor.lago.lfc.performance.DbPerformanceResult;
import com.drasalor.lago.lfc.performance.DummyDataGenerator;
import com.drasalor.lago.lfc.performance.LfsPerformanceChecker;
import com.drasalor.lago.model.datasets.LagoTableEnum;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;

import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PerformanceService {

    private static final int ROWS_TO_FETCH = 50_000;
    private static final int BYTES_TO_GENERATE = 10_000_000;

    @Autowired
    private LMConfigSystem configSystem;


    /**
     * Lists the non-blank values of LagoTableEnum in declaration order, as table names for
     * checkDb. Stream.toList() returns an unmodifiable list.
     */
    public List<String> getDbTableNames() {
        return Stream.of(LagoTableEnum.values())
                .map(LagoTableEnum::getValue)
                .filter(StringUtils::isNoneBlank)
                .toList();
    }

    public DbPerformanceResult checkDb(final String tableName) {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            // The checker gets the table name and ROWS_TO_FETCH (50,000). It must finish its work
            // before runCheck returns, because the cursor is closed at that point.
            final DbPerformanceChecker checker = new DbPerformanceChecker(sqlAccess);
            return checker.runCheck(tableName, ROWS_TO_FETCH);
        } catch (ComoException e) {
            throw new ComoRuntimeException("Error running DB performance check", e);
        }

    }

    public byte[] checkNetworkTraffic() {
        // The array comes from DummyDataGenerator, which is asked for BYTES_TO_GENERATE
        // (10,000,000) bytes.
        return DummyDataGenerator.generate(BYTES_TO_GENERATE);
    }

    public String checkLFS() {

        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {

            // The login token pairs the current user's getBnunamc() value with the password held
            // in the global context. The same name is passed again to LagoUser alongside the
            // token, and the link URL goes to the checker to build the returned link.
            final CMLoginToken cmLoginToken = new CMLoginToken(LagoGlobalContext.getUser().getBnunamc(), LagoGlobalContext.getPassword());
            final LfsPerformanceChecker checker = new LfsPerformanceChecker(sqlAccess, new LagoUser(cmLoginToken, LagoGlobalContext.getUser().getBnunamc()));
            return checker.createLfsLinkToDownload(this.configSystem.getLinkURL());

        } catch (ComoException e) {
            throw new ComoRuntimeException("Error running LFS performance check", e);
        }
    }

}
