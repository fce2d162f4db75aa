-- Lago database update 6.9.0 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_9_0.sql','Oracle update to 6.9.0',60900,systimestamp,1);
