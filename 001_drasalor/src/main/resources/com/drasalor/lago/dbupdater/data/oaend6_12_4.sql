-- Lago database update 6.12.4 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_12_4.sql','Oracle update to 6.12.4',61204,systimestamp,1);
