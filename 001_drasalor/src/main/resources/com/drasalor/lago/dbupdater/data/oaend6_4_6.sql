-- Lago database update 6.4.5 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_4_6.sql','Oracle update to 6.4.5',60405,systimestamp,1);
