-- Lago database update 6.12.2 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_12_2.sql','Oracle update to 6.12.2',61202,systimestamp,1);
