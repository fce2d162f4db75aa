-- Lago database update 6.11.7 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_11_7.sql','Oracle update to 6.11.7',61107,systimestamp,1);
