-- Lago database update 6.10.2 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_10_2.sql','Postgres update to 6.10.2',61002,NOW(),1);
