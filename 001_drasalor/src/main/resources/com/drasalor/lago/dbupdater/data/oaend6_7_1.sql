-- Lago database update 6.7.1 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_7_1.sql','Oracle update to 6.7.1',60701,systimestamp,1);
