-- Lago database update 6.1.8 (PostgreSQL): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_1_9.sql','Postgres update to 6.1.8',60109,NOW(),1);
