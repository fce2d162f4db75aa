-- Lago database update 6.4.2 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_4_3.sql','Oracle update to 6.4.2',60402,systimestamp,1);
