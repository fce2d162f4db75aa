-- Lago database update 6.7.8 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_7_8.sql','Oracle update to 6.7.8',60708,systimestamp,1);
