-- Lago database update 6.5.1 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_5_1.sql','Oracle update to 6.5.1',60501,systimestamp,1);
