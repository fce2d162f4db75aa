-- Lago database update 6.12.4 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_12_4.sql','Postgres update to 6.12.4',61204,NOW(),1);
