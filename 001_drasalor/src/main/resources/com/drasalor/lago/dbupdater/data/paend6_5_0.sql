-- Lago database update 6.5.0 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_5_0.sql','Postgres update to 6.5.0',60500,NOW(),1);
