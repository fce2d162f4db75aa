-- Lago database update 6.7.8 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_7_8.sql','Postgres update to 6.7.8',60708,NOW(),1);
