-- Master data the AEM connector (002) names in its sample LagoAEM.config, for the Link's asset import: the asset
-- types PHOTO and DRAWING (AEM.createAssetsTask.assetTypes) and the interface names ASSETS and NEW of the seed's asset workplan and its status (workflowId,
-- statusId). Run once after scripts/create-db.sh:
--   PGOPTIONS='-c search_path=lago' psql -h localhost -U postgres -d lago -f 002_aem/config/lago-aem-seed.sql

INSERT INTO bty (btykeyi, btybtykeyi, btybezc, btyedti, btypvss, btyquas, btyarcs, btyprts, btypvrs, btyfprs, btyldhs, btyffhs,
	btyacdc, btymrss, btyafmc, btyinac, btyidfs)
VALUES (901, 0, 'Photo', 0, 0, 0, 0, 0, 0, 72, 0, 0, '', 0, '', 'PHOTO', 0),
	(902, 0, 'Drawing', 0, 0, 0, 0, 0, 0, 72, 0, 0, '', 0, '', 'DRAWING', 0)
ON CONFLICT DO NOTHING;

-- the asset workplan 1 and its status 1 of the seed, under the interface names the sample config uses
UPDATE abp SET abpinac = 'ASSETS' WHERE abpkeyi = 1;
UPDATE sta SET stainac = 'NEW' WHERE stakeys = 1;

-- new asset types: bump the types' change marker as the product's own type changes do (StampTools.setStamp), so that
-- running programs (the asset processor 005) reload them
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Private', 'TypesLastModification', to_char(now(), 'DD.MM.YYYY HH24:MI:SS:MS'))
ON CONFLICT (cnfnamc, cnfsecc, cnftagc) DO UPDATE SET cnfvalc = EXCLUDED.cnfvalc;
