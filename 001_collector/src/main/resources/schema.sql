create table if not exists t_bos_org(fid bigint primary key, ftaxno varchar(50));
