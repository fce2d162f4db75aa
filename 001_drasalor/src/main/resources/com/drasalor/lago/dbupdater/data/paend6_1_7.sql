-- Lago database update 6.1.6 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_1_7.sql','Postgres update to 6.1.6',60107,NOW(),1);
