-- Lago database update 6.8.0 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_8_0.sql','Oracle update to 6.8.0',60800,systimestamp,1);
