-- Seed rows of LagoAssetProcessor (005): the processor AP1 (LagoAssetProcessor.ProcessorName in
-- LagoApplications.properties), its six tasks (ast, assigned through asz) and the hotfolder set HF1 that the
-- hotfolder import reads. Run once after scripts/create-db.sh:
--   PGOPTIONS='-c search_path=lago' psql -h localhost -U postgres -d lago -f 005_assetprocessor/src/main/resources/assetprocessor-seed.sql
-- astbloc is the XML of AssetProcessorTaskConfigCodec (pause in seconds, inactive window in minutes of the day,
-- max_runtime in seconds); hfcbloc is the XML of MediaHotfolderXmlCodec (keys as key parts, 0 = none).
-- The hotfolder imports as asset type 1 with workplan status 1 (create both before dropping files; until then
-- every file is moved to the hotfolder's Rejected folder).

INSERT INTO asr (asrkeyi, asrbezc, asrurlc, asrstas, asrdlad, asrnlbc)
VALUES (1, 'AP1', 'http://localhost:8089', 0, now(), 'ADMIN') ON CONFLICT DO NOTHING;

-- asttsks: 1 hotfolder import, 2 XML scripts, 3 asset jobs, 4 asset import jobs, 5 asset archive import,
-- 6 FPO/preview recreation (AstTaskEnum)
INSERT INTO ast (astkeyi, asttsks, astdlad, astnlbc, astbezc, astbloc) VALUES
(1, 1, now(), 'ADMIN', 'Hotfolder import', '<Configuration><pause>10</pause><inactive_from>0</inactive_from><inactive_to>0</inactive_to><hotfolder_set>HF1</hotfolder_set></Configuration>'),
(2, 2, now(), 'ADMIN', 'XML scripts', '<Configuration><pause>10</pause><inactive_from>0</inactive_from><inactive_to>0</inactive_to><script_folder>/tmp/LagoAssetProcessor/scripts</script_folder><problem_folder>/tmp/LagoAssetProcessor/scripts-problems</problem_folder></Configuration>'),
(3, 3, now(), 'ADMIN', 'Asset jobs', '<Configuration><pause>10</pause><inactive_from>0</inactive_from><inactive_to>0</inactive_to><max_runtime>600</max_runtime></Configuration>'),
(4, 4, now(), 'ADMIN', 'Asset import jobs', '<Configuration><pause>10</pause><inactive_from>0</inactive_from><inactive_to>0</inactive_to></Configuration>'),
(5, 5, now(), 'ADMIN', 'Asset archive import', '<Configuration><pause>10</pause><inactive_from>0</inactive_from><inactive_to>0</inactive_to></Configuration>'),
(6, 6, now(), 'ADMIN', 'FPO/preview recreation', '<Configuration><pause>10</pause><inactive_from>0</inactive_from><inactive_to>0</inactive_to></Configuration>')
ON CONFLICT DO NOTHING;

INSERT INTO asz (aszasrkeyi, aszastkeyi) SELECT 1, astkeyi FROM ast WHERE astkeyi BETWEEN 1 AND 6 ON CONFLICT DO NOTHING;

INSERT INTO hfs (hfskeyi, hfsbezc) VALUES (1, 'HF1') ON CONFLICT DO NOTHING;
INSERT INTO hfc (hfckeyi, hfchfskeyi, hfcpthc, hfcdlad, hfcnlbc, hfcbloc)
VALUES (1, 1, '/tmp/LagoAssetProcessor/hotfolder', now(), 'ADMIN', '<mediaHotfolders folder="/tmp/LagoAssetProcessor/hotfolder"><hotfolder><scanSubfolder>false</scanSubfolder><impTypeKey>1</impTypeKey><impWorkplanKey>0</impWorkplanKey><impWorkplanStatusKey>1</impWorkplanStatusKey><clusters/><updWorkplanKey>0</updWorkplanKey><updWorkplanStatusKey>0</updWorkplanStatusKey></hotfolder></mediaHotfolders>')
ON CONFLICT DO NOTHING;

-- Images get FPOs and thumbnails of their content through ImageMagick (LagoAssetProcessor.ImageMagickExecutable),
-- not format symbols; read at the start.
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Assets', 'ExternalImageConverterPresent', 'Y'),
('LAGO', 'Assets', 'ForceExternalImageConverterUsage', 'Y') ON CONFLICT DO NOTHING;

-- Keys made later by the admin views come from the sequences: start them above the seed rows.
SELECT setval('asr_seq', GREATEST(100, (SELECT max(asrkeyi) FROM asr)));
SELECT setval('ast_seq', GREATEST(100, (SELECT max(astkeyi) FROM ast)));
SELECT setval('hfs_seq', GREATEST(100, (SELECT max(hfskeyi) FROM hfs)));
SELECT setval('hfc_seq', GREATEST(100, (SELECT max(hfckeyi) FROM hfc)));
