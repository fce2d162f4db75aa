-- Lago database update 6.11.2 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_11_2.sql','Oracle update to 6.11.2',61102,systimestamp,1);
