-- Lago database update 6.4.2 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_4_3.sql','Postgres update to 6.4.2',60402,NOW(),1);
