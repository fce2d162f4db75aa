-- Kaufland page planning, read by CatalogVariantReader. Per catalog variant: the pages of its documents (its own and
-- those assigned to it through dve on level 0), by content kind {dokcateg}, with the summed occupancy {dokocc}; then
-- one row per variant without a kind that carries the page count of all its documents.
-- Columns: variant key, page count, occupancy, content kind.
WITH docs AS (
 SELECT dokkavkeyi kav, dokkeyi, doksnli - doksnei + 1 pages, CAST(NULLIF(TRIM({dokocc}), '') AS DECIMAL(12,4)) occupancy, {dokcateg} categ
  FROM dok WHERE {dokkav}
 UNION
 SELECT dvekvekeyi, dokkeyi, doksnli - doksnei + 1, CAST(NULLIF(TRIM({dokocc}), '') AS DECIMAL(12,4)), {dokcateg}
  FROM dok JOIN dve ON dokkeyi = dvedokkeyi AND dokkavkeyi = dvekavkeyi WHERE dvelvls = 0 AND {dvekve}
)
SELECT kav, SUM(pages), COALESCE(SUM(occupancy), 0), categ FROM docs
 WHERE categ IN ('{dokcateg1}', '{dokcateg2}', '{dokcateg3}') GROUP BY kav, categ
UNION ALL
SELECT kav, SUM(pages), 0, NULL FROM docs GROUP BY kav
