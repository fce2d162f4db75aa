-- Lago database update 6.8.2 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_8_2.sql','Postgres update to 6.8.2',60802,NOW(),1);
