-- Lago database update 6.11.5 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_11_5.sql','Oracle update to 6.11.5',61105,systimestamp,1);
