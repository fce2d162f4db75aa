-- Lago database update 6.3.0 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_3_1.sql','Postgres update to 6.3.0',60300,NOW(),1);
