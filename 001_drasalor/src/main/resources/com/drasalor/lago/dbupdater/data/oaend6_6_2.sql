-- Lago database update 6.6.2 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_6_2.sql','Oracle update to 6.6.2',60602,systimestamp,1);
