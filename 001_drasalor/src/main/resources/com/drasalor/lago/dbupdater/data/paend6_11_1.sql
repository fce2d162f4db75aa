-- Lago database update 6.11.1 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_11_1.sql','Postgres update to 6.11.1',61101,NOW(),1);
