-- Lago database update 6.8.1 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_8_1.sql','Oracle update to 6.8.1',60801,systimestamp,1);
