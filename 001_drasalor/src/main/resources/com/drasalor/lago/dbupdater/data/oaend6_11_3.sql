-- Lago database update 6.11.3 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_11_3.sql','Oracle update to 6.11.3',61103,systimestamp,1);
