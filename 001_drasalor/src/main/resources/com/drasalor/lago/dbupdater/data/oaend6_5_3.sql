-- Lago database update 6.5.3 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_5_3.sql','Oracle update to 6.5.3',60503,systimestamp,1);
