-- Lago database update 6.8.1 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_8_1.sql','Postgres update to 6.8.1',60801,NOW(),1);
