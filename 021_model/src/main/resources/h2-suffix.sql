
-- Seed rows: what the servers read at start.

-- Version row; the version statements after this suffix set it to the model version.
INSERT INTO dbv (dbvmavi, dbvmivi, dbvxpvi) VALUES (6, 0, 0);

-- dbi: 1 = vendor, 2 = NextSequence command (":1" is replaced by the sequence name).
INSERT INTO dbi (dbicodi, dbinums, dbiflgi, dbitxtc) VALUES (1, 0, 0, 'H2');
INSERT INTO dbi (dbicodi, dbinums, dbiflgi, dbitxtc) VALUES (2, 0, 0, 'SELECT nextval(:1)');

-- Key counters; keys come from the <table>_seq sequences (KeyMgr), svw keeps the lfj counter.
INSERT INTO svw (svwtabc, svwmkyi) VALUES ('lfj', 0);

-- Central configuration
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('Global', 'Database', 'KeyMgr', 'Sequence');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'ServicesRegistry', 'CurrentVersionNumber', '6.0');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Admin', 'CompanyTimeZone', 'UTC');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'LFS1', 'HostURL', 'http://localhost:8082/lagofs');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'LFS2', 'HostURL', 'http://localhost:8182/lagofs');

-- Administrator role (all rights) and users; passwords are BCrypt hashes (bnupsts 1 = BCRYPT).
INSERT INTO rol (rolkeyi, rolbezc, rolreci, rolrc2i, rolrc3i, rolrc4i) VALUES (1, 'Administrator', -1, -1, -1, -1);
INSERT INTO bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc) VALUES ('ADMIN', 1, 'Administrator', 0, 0, 1, '$2a$10$mL5PTwG08lPYkI3AHCu1CuDBV62TcyShLKNpGYG9xXsb0Gc.0yQRm');
INSERT INTO bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc) VALUES ('LAGOGENERIC', 2, 'Lago generic user', 1, 0, 1, '$2a$10$qnL2Q6x5Flw1IfXPoNdJ/ezCj7Tl2JNhyxVSUaC20fbpWgN4D7cXm');
INSERT INTO bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc) VALUES ('LAGOCONFIG', 3, 'Lago config server user', 1, 0, 1, '$2a$10$rK5S8x3XBE679cmwL0c75O0CyktP38dXnTI921oFTEaxlVLooRu0C');
INSERT INTO bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc) VALUES ('LAGOFS', 4, 'LagoFS user', 1, 0, 1, '$2a$10$CzmxB5QdlqE..fzVhXh7meMsA1U7gwYEaILnTQfvfkVj3gyZZ34nq');
INSERT INTO bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc) VALUES ('SSOUSER', 5, 'SSO sample user', 0, 0, 1, '$2a$10$IP7pzhqNPzQwkyCk5CsQ4OrFnb4RdgGvP9zvcKgieP6YX.8/eX.H2');
INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('ADMIN', 1);
INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('LAGOGENERIC', 1);
INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('LAGOCONFIG', 1);
INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('LAGOFS', 1);
INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('SSOUSER', 1);
-- the passwords count as set today, so the first login need not change them
UPDATE bnu SET bnulpcd = CURRENT_TIMESTAMP;

-- LagoFS: file types, the two servlets (LFS1 on localhost:8082, LFS2 on localhost:8182) and their volumes.
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (1, 'hires', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (2, 'prev', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (3, 'fpo', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (4, 'doc', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (5, 'docprv', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (6, 'cor', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (7, 'cordoc', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (8, 'assimp', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (9, 'medjob', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (10, 'snpsht', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (11, 'snpjpg', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (12, 'worder', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (13, 'auxil', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (14, 'uprev', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (15, 'templ', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (16, 'tmpstb', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (17, 'idoiex', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (18, 'tdoiex', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (19, 'dprhig', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (20, 'dprlow', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (21, 'docexp', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (22, 'custom', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (23, 'cuslog', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (24, 'switch', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (25, 'avatar', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (26, 'rawprf', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (27, 'cssswf', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (28, 'report', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (29, 'pvpdf', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (30, 'stdxlt', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (31, 'objatt', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (32, 'app', 0);
INSERT INTO lfs (lfskeyi, lfsdspkeyi, lfsnamc, lfsrpcs, lfstols, lfsasts, lfsatrs, lfsclti, lfsllti, lfstmoi, lfsjpcs) VALUES (1, 1, 'LFS1', 4, 10, 5, 3, 30, 30, 60, 2);
INSERT INTO lfs (lfskeyi, lfsdspkeyi, lfsnamc, lfsrpcs, lfstols, lfsasts, lfsatrs, lfsclti, lfsllti, lfstmoi, lfsjpcs) VALUES (2, 1, 'LFS2', 4, 10, 5, 3, 30, 30, 60, 2);
INSERT INTO lfv (lfvkeyi, lfvlfskeyi, lfvlftkeyi, lfvpthc, lfvlcks, lfvsizi) SELECT lftkeyi, 1, lftkeyi, '/tmp/lagofs/lfs1', 0, 0 FROM lft;
INSERT INTO lfv (lfvkeyi, lfvlfskeyi, lfvlftkeyi, lfvpthc, lfvlcks, lfvsizi) SELECT 100 + lftkeyi, 2, lftkeyi, '/tmp/lagofs/lfs2', 0, 0 FROM lft;

-- Assets: type 1 with its ten user field definitions (fdf master type 3, as MediaTypeCreator makes them) and the
-- asset workplan 1 (abptyps 140) with its first status 1, which imports (hotfolders, MgrHost, asset import jobs) name
-- by key and the archive import by name; previews and FPOs put white behind transparent parts.
INSERT INTO bty (btykeyi, btybezc, btyquas, btypvss, btypvrs, btyfprs) VALUES (1, 'Asset', 20, 0, 400, 72);
INSERT INTO fdf (fdfobjkeyi, fdfmtys, fdffldc, fdfflgi) SELECT 1, 3, 'bldvf' || X || 'c', 4 FROM SYSTEM_RANGE(1, 10);
INSERT INTO abp (abpkeyi, abpbezc, abpdels, abptyps) VALUES (1, 'Assets', 0, 140);
INSERT INTO sta (stakeys, staabpkeyi, stabezc, stanums) VALUES (1, 1, 'New', 1);
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Assets', 'ArchiveImportWorkplan', 'Assets');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Assets', 'ArchiveImportStatus', 'New');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Assets', 'IMColorForTransparency', 'FFFFFF');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Assets', 'IMColorForTransparencyOutsideClipping', 'FFFFFF');

-- Keys above the seed rows.
ALTER SEQUENCE bnu_seq RESTART WITH 100;
ALTER SEQUENCE rol_seq RESTART WITH 100;
ALTER SEQUENCE lft_seq RESTART WITH 100;
ALTER SEQUENCE lfs_seq RESTART WITH 100;
ALTER SEQUENCE lfv_seq RESTART WITH 1000;
ALTER SEQUENCE bty_seq RESTART WITH 100;
ALTER SEQUENCE abp_seq RESTART WITH 100;
