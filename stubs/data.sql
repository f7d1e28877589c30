-- Sample data of the stand-in database: one table per entity, one row per entry line.
CREATE TABLE "sm_salorder" ("billno" VARCHAR, "customer.id" BIGINT);
INSERT INTO "sm_salorder" VALUES ('SO1', 100), ('SO2', 100), ('SO3', 100);
CREATE TABLE "ar_invoice" ("invoiceno" VARCHAR, "billstatus" VARCHAR, "bizdate" DATE, "org" BIGINT, "asstact.id" BIGINT,
    "entry.e_corebillno" VARCHAR, "entry.e_corebilltype" VARCHAR, "entry.e_recamount" DECIMAL(18, 2));
INSERT INTO "ar_invoice" VALUES
    ('INV1', 'C', '2026-11-10', 10, 100, 'SO1', 'sm_salorder', 100.00),
    ('INV1', 'C', '2026-11-10', 10, 100, 'SO1', 'sm_salorder', 50.00),
    ('INV2', 'C', '2026-11-30', 10, 100, 'SO1', 'sm_salorder', 30.00),
    ('INV3', 'C', '2026-12-01', 10, 100, 'SO1', 'sm_salorder', 1000.00),
    ('INV4', 'B', '2026-11-10', 10, 100, 'SO1', 'sm_salorder', 1000.00),
    ('INV5', 'C', '2026-11-10', 20, 100, 'SO1', 'sm_salorder', 1000.00),
    ('INV6', 'C', '2026-11-10', 10, 200, 'SO1', 'sm_salorder', 1000.00),
    ('INV7', 'C', '2026-11-10', 10, 100, 'SO1', 'sm_purorder', 1000.00),
    ('INV8', 'C', '2026-11-20', 10, 100, 'SO2', 'sm_salorder', 200.00);
CREATE TABLE "cas_recbill" ("billstatus" VARCHAR, "entry.e_corebillno" VARCHAR, "entry.entrybizdate" DATE,
    "entry.e_settleorg" BIGINT, "entry.e_receivableamt" DECIMAL(18, 2));
INSERT INTO "cas_recbill" VALUES
    ('D', 'SO1', '2026-11-15', 10, 60.00),
    ('D', 'SO1', '2026-11-30', 10, 40.00),
    ('C', 'SO1', '2026-11-15', 10, 1000.00),
    ('D', 'SO1', '2026-12-01', 10, 1000.00),
    ('D', 'SO1', '2026-11-15', 20, 1000.00),
    ('D', 'SO3', '2026-11-15', 10, 1000.00);
CREATE TABLE "bos_user" ("id" BIGINT, "phone" VARCHAR);
INSERT INTO "bos_user" VALUES (1, '13800000001'), (2, '13800000002');
CREATE TABLE "bos_org" ("id" BIGINT, "number" VARCHAR, "name" VARCHAR, "ffirmname" VARCHAR, "faddress" VARCHAR, "postcode" VARCHAR);
INSERT INTO "bos_org" VALUES (10, 'ORG10', '华东销售部', '华东贸易有限公司', '上海市浦东新区世纪大道1号', '200120');
CREATE TABLE "perm_userperm" ("user" BIGINT, "app" VARCHAR, "entity" VARCHAR, "permitem" VARCHAR);
INSERT INTO "perm_userperm" VALUES
    (1, 'sm', 'sm_salorder', '47150e89000000ac'),
    (1, 'ar', 'ar_invoice', '47150e89000000ac'),
    (1, 'cas', 'cas_recbill', '47150e89000000ac'),
    (2, 'sm', 'sm_salorder', '47150e89000000ac'),
    (2, 'cas', 'cas_recbill', '47150e89000000ac');
