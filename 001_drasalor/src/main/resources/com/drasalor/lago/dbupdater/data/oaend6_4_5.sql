-- Lago database update 6.4.4 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_4_5.sql','Oracle update to 6.4.4',60404,systimestamp,1);
