-- Lago database update 6.13.2 (PostgreSQL): no model field carries this version; the script records itself.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend6_13_2.sql','Postgres update to 6.13.2',61302,NOW(),1);
