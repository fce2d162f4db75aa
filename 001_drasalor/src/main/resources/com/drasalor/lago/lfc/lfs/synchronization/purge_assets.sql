-- Purge of the assets of a project from the LagoFS of its cluster, read by LfsCatalogAnalyzer (parameter 1 the project,
-- 2 the cluster): the assets the project uses (through the components of its elements, the templates of its documents and
-- its document files, the bvw usages 0, 3 and 4, as LfsCatalogAnalyzer.getUsedAssets finds them) that no other project in
-- work (katspes 0) of the cluster uses.
SELECT DISTINCT used.bvwbldkeyi
FROM bvw used
WHERE ( used.bvwobjkeyi, used.bvwtyps, used.bvwkavkeyi ) IN (
	SELECT komkeyi, 0, komkavkeyi FROM kom, pro
	WHERE komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND prokatkeyi = :1
	UNION
	SELECT dvavgbkeyi, 3, 0 FROM dva, dok WHERE dvakeyi = dokdvakeyi AND dokkatkeyi = :1
	UNION
	SELECT dvfkeyi, 4, dvfkavkeyi FROM dvf, dok WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi AND dokkatkeyi = :1
)
AND NOT EXISTS (
	SELECT 1 FROM bvw other
	WHERE other.bvwbldkeyi = used.bvwbldkeyi
	AND ( other.bvwobjkeyi, other.bvwtyps, other.bvwkavkeyi ) IN (
		SELECT komkeyi, 0, komkavkeyi FROM kom, pro, kat
		WHERE komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND prokatkeyi = katkeyi
		AND katcltkeyi = :2 AND katkeyi <> :1 AND katspes = 0
		UNION
		SELECT dvavgbkeyi, 3, 0 FROM dva, dok, kat
		WHERE dvakeyi = dokdvakeyi AND dokkatkeyi = katkeyi AND katcltkeyi = :2 AND katkeyi <> :1 AND katspes = 0
		UNION
		SELECT dvfkeyi, 4, dvfkavkeyi FROM dvf, dok, kat
		WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi AND dokkatkeyi = katkeyi
		AND katcltkeyi = :2 AND katkeyi <> :1 AND katspes = 0
	)
)
