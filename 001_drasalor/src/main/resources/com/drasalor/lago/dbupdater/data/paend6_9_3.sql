-- Lago database update 6.9.3 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_9_3.sql','Postgres update to 6.9.3',60903,NOW(),1);
