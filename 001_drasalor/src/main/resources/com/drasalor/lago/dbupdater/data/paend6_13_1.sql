-- Lago database update 6.13.1 (PostgreSQL): no model field carries this version; the script records itself.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_13_1.sql','Postgres update to 6.13.1',61301,NOW(),1);
