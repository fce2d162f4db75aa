-- Lago database update 6.1.8 (Oracle): the 6.13.0 schema already holds this version.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_1_9.sql','Oracle update to 6.1.8',60109,systimestamp,1);
