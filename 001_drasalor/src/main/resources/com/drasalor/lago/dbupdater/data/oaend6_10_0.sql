-- Lago database update 6.10.0 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_10_0.sql','Oracle update to 6.10.0',61000,systimestamp,1);
