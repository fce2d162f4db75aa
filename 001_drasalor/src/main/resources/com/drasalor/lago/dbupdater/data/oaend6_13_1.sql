-- Lago database update 6.13.1 (Oracle): no model field carries this version; the script records itself.
insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(dbu_seq.nextval,'oaend6_13_1.sql','Oracle update to 6.13.1',61301,systimestamp,1);
