-- Lago database update 6.6.3 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_6_3.sql','Oracle update to 6.6.3',60603,systimestamp,1);
