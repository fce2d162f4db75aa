-- Lago database update 6.7.9 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_7_9.sql','Postgres update to 6.7.9',60709,NOW(),1);
