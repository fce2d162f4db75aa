-- Lago database update 6.6.0 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_6_0.sql','Postgres update to 6.6.0',60600,NOW(),1);
