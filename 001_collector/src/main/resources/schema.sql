create table if not exists t_bos_org(fid bigint primary key, ftaxno varchar(50));
create table if not exists t_rim_invoice_class(fid bigint primary key, fnumber varchar(100), fname varchar(100), fisdefault char(1), fcreator bigint);
create table if not exists t_rim_invoice(fid bigint primary key);
create table if not exists t_rim_invoice_mul_class(fid bigint, fbasedataid bigint);
