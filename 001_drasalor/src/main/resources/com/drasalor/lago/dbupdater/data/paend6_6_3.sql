-- Lago database update 6.6.3 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_6_3.sql','Postgres update to 6.6.3',60603,NOW(),1);
