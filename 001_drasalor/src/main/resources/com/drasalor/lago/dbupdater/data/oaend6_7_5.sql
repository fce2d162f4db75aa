-- Lago database update 6.7.5 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_7_5.sql','Oracle update to 6.7.5',60705,systimestamp,1);
