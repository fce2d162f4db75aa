-- Lago database update 6.13.0 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_13_0.sql','Postgres update to 6.13.0',61300,NOW(),1);
