-- Lago database update 6.7.2 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_7_2.sql','Postgres update to 6.7.2',60702,NOW(),1);
