-- Lago database update 6.7.9 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_7_9.sql','Oracle update to 6.7.9',60709,systimestamp,1);
