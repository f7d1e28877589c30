/*
 * Serves two open API endpoints for enterprise reconciliation. One takes sales order numbers with
 * organization ids and an end date, and reports per order the receivable invoice total, the
 * cashier receipt total and their difference, plus a list of invoice lines. The other returns the
 * current user's and organization's details. The reconciliation path first checks query permission
 * on sales orders, invoices and receipts, then joins an in-memory data set of the caller's bills
 * with three filtered queries. The query and result data sets are closed in reverse order of
 * opening, and exceptions are logged and turned into a failed result with code 999.
 */
package kd.fi.ar.controller.invoice;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.ar.controller.invoice.dto.OrgAndUser;
import kd.fi.ar.controller.invoice.dto.ReconciliationInputParam;
import kd.fi.ar.controller.invoice.dto.ReconciliationInvoice;
import kd.fi.ar.controller.invoice.dto.ReconciliationResult;
import kd.fi.ar.controller.invoice.dto.ReconciliationRowResult;

import org.joda.time.DateTime;

/**
 * Holds no state besides the shared logger; both endpoints read the caller from RequestContext on
 * each call.
 */
@ApiController(value = "ReconciliationController", desc = "企业对账收款信息API")
public class ReconciliationController {

    private static final Log logger = LogFactory.getLog(ReconciliationController.class);

    /**
     * Output has one row per input bill number, in input order, including bills that match no
     * sales order; those rows keep whatever amounts the DTO was created with.
     */
    @ApiPostMapping(value = "/reconciliation", desc = "企业对账信息API(查询出纳的收款金额、应收的开票金额等信息)")
    public CustomApiResult<ReconciliationResult> reconciliation(@ApiParam(required = true, value = "endDate") Date endDate, @ApiParam("reconciliationInputParams") List<ReconciliationInputParam> reconciliationInputParams) {
        logger.info("---ReconciliationController.reconciliation.param: endDate:{},saleOrderNumbers:{} ", endDate, reconciliationInputParams);
        try {
            // Runs before any query, so a caller lacking one of the three permissions gets
            // PERMISSION_ERROR and no data.
            String permissionError = this.permissionValidate();
            if (permissionError != null) {
                return CustomApiResult.fail("PERMISSION_ERROR", permissionError);
            }
            // A missing list is treated as empty, so the builder and streams below need no null
            // checks and the result simply has no rows.
            if (reconciliationInputParams == null) {
                reconciliationInputParams = List.of();
            }
            // Carries the caller's organization id per bill, which the sales order query below
            // picks up by joining on bill number.
            DataSet smSaleOrderInputDataSet = getSmSaleOrderInputDataSet(reconciliationInputParams);
            List<String> saleOrderNumbers = reconciliationInputParams.stream().map(ReconciliationInputParam::getBillno).collect(Collectors.toList());
            ReconciliationResult reconciliationResult = new ReconciliationResult();
            // Rows are created up front so that the loop over the joined data can look each one up
            // by bill number and fill in its amounts.
            List<ReconciliationRowResult> result = saleOrderNumbers.stream().map(orderNumber -> {
                ReconciliationRowResult reconciliationRowResult = new ReconciliationRowResult();
                reconciliationRowResult.setBillno(orderNumber);
                return reconciliationRowResult;
            }).collect(Collectors.toList());
            reconciliationResult.setReconciliationRowResultList(result);
            // exclusive upper bound: start of the day after endDate
            Date dayAfterEndDate = new DateTime(endDate).withMillisOfDay(0).plusDays(1).toDate();
            QFilter saleOrderFilter = new QFilter("billno", "in", saleOrderNumbers);
            // Only invoice entries whose core bill type is sm_salorder, with bill status C and
            // business date before the bound, count as invoiced.
            QFilter arInvoiceFilter = new QFilter("entry.e_corebillno", "in", saleOrderNumbers)
                    .and("entry.e_corebilltype", "=", "sm_salorder")
                    .and("billstatus", "=", "C")
                    .and("bizdate", "<", dayAfterEndDate);
            // Receipts are limited to bill status D and filtered on the entry's business date
            // rather than the header date.
            QFilter casRecFilter = new QFilter("entry.e_corebillno", "in", saleOrderNumbers)
                    .and("billstatus", "=", "D")
                    .and("entry.entrybizdate", "<", dayAfterEndDate);
            // The order's customer id comes from sm_salorder, while orgid comes from the matching
            // input row, so later matching uses the organization the caller passed in.
            DataSet saleOrderDataSet = QueryServiceHelper.queryDataSet("reconciliation_sm_salorder",
                            "sm_salorder", "billno,customer.id", saleOrderFilter.toArray(), "")
                    .join(smSaleOrderInputDataSet).on("billno", "billno")
                    .select(new String[]{"billno", "customer.id"}, new String[]{"orgid"}).finish();
            // Records a failure in the block below so that an error raised while closing is
            // attached to it as suppressed instead of replacing it; each nested block repeats this
            // pattern for its own data set.
            Throwable saleOrderError = null;
            try {
                DataSet arInvoiceDataSet = QueryServiceHelper.queryDataSet("reconciliation_ar_invoice",
                        "ar_invoice", "entry.e_corebillno,entry.e_recamount,asstact.id,invoiceno,bizdate,org", arInvoiceFilter.toArray(), "");
                Throwable arInvoiceError = null;
                try {
                    // Grouping by source bill and settlement org sums all receipt entries, so the
                    // later join finds at most one receipt row per order and organization.
                    DataSet casRecDataSet = QueryServiceHelper.queryDataSet("reconciliation_cas_recbill",
                            "cas_recbill", "entry.e_corebillno as cas_rec_source_bill_no,entry.e_receivableamt,entry.e_settleorg", casRecFilter.toArray(), "")
                            .groupBy(new String[]{"cas_rec_source_bill_no", "entry.e_settleorg"})
                            .sum("entry.e_receivableamt", "e_receivableamt")
                            .finish();
                    Throwable casRecError = null;
                    try {
                        // The left join keeps orders with no matching invoice, giving null invoice
                        // fields. A match needs the same customer, source bill and organization.
                        // Grouping then merges the entries of one invoice, e.g. two entries of 300
                        // and 200 for the same order become one line of 500.
                        DataSet arInvoiceDetailDataSet = saleOrderDataSet.join(arInvoiceDataSet, JoinType.LEFT).on("customer.id", "asstact.id")
                                .on("billno", "entry.e_corebillno")
                                .on("orgid", "org")
                                .select(new String[]{"billno", "orgid"}, new String[]{"entry.e_recamount", "invoiceno", "bizdate"})
                                .finish()
                                .groupBy(new String[]{"billno", "invoiceno", "bizdate", "orgid"})
                                .sum("entry.e_recamount", "e_recamount")
                                .finish();
                        Throwable arInvoiceDetailError = null;
                        try {
                            // copy() lets the detail rows be read again further down for the
                            // invoice list after this total is built. Totals are per bill and
                            // organization, and receipts are left-joined so orders without
                            // receipts still appear.
                            DataSet finalDataSet = arInvoiceDetailDataSet.copy()
                                    .groupBy(new String[]{"billno", "orgid"})
                                    .sum("e_recamount", "e_recamount")
                                    .finish()
                                    .join(casRecDataSet, JoinType.LEFT).on("billno", "cas_rec_source_bill_no")
                                    .on("orgid", "entry.e_settleorg")
                                    .select(new String[]{"billno", "e_recamount"}, new String[]{"e_receivableamt"})
                                    .finish();
                            Throwable finalError = null;
                            try {
                                while (finalDataSet.hasNext()) {
                                    Row row = finalDataSet.next();
                                    String billno = row.getString("billno");
                                    // Finds the row prepared above for this bill; the first row
                                    // with an equal bill number receives the amounts.
                                    ReconciliationRowResult dto = result.stream().filter(r -> r.getBillno().equals(billno)).findFirst().get();
                                    // Null sums from the left joins, meaning no invoice or no
                                    // receipt, are stored as zero so the subtraction below always
                                    // has two numbers.
                                    dto.setInvoiceAmount(row.getBigDecimal("e_recamount") == null ? BigDecimal.ZERO : row.getBigDecimal("e_recamount"));
                                    dto.setReceivedAmount(row.getBigDecimal("e_receivableamt") == null ? BigDecimal.ZERO : row.getBigDecimal("e_receivableamt"));
                                    // Unreceived amount is invoiced minus received, e.g. 1000
                                    // invoiced and 600 received gives 400; with no receipts it is
                                    // 1000 - 0 = 1000, and it goes negative when receipts exceed
                                    // invoices.
                                    dto.setInvoiceUnReceivedAmount(dto.getInvoiceAmount().subtract(dto.getReceivedAmount()));
                                }
                                // Reads the grouped detail rows, one per order, invoice number,
                                // date and organization. An order with no invoice still yields one
                                // line, with null number, date and amount, because no zero default
                                // is applied here.
                                while (arInvoiceDetailDataSet.hasNext()) {
                                    Row invoiceRow = arInvoiceDetailDataSet.next();
                                    ReconciliationInvoice reconciliationInvoiceDto = new ReconciliationInvoice();
                                    reconciliationInvoiceDto.setBillno(invoiceRow.getString("billno"));
                                    reconciliationInvoiceDto.setBizdate(invoiceRow.getDate("bizdate"));
                                    reconciliationInvoiceDto.setInvoiceAmount(invoiceRow.getBigDecimal("e_recamount"));
                                    reconciliationInvoiceDto.setInvoiceNumber(invoiceRow.getString("invoiceno"));
                                    reconciliationResult.getInvoices().add(reconciliationInvoiceDto);
                                }
                            } catch (Throwable t) {
                                finalError = t;
                                throw t;
                            } finally {
                                // Null is checked before closing so that a failure in building
                                // this data set does not trigger a second error on close.
                                if (finalDataSet != null) {
                                    if (finalError != null) {
                                        try {
                                            finalDataSet.close();
                                        } catch (Throwable closeError) {
                                            finalError.addSuppressed(closeError);
                                        }
                                    } else {
                                        finalDataSet.close();
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            arInvoiceDetailError = t;
                            throw t;
                        } finally {
                            if (arInvoiceDetailDataSet != null) {
                                if (arInvoiceDetailError != null) {
                                    try {
                                        arInvoiceDetailDataSet.close();
                                    } catch (Throwable closeError) {
                                        arInvoiceDetailError.addSuppressed(closeError);
                                    }
                                } else {
                                    arInvoiceDetailDataSet.close();
                                }
                            }
                        }
                    } catch (Throwable t) {
                        casRecError = t;
                        throw t;
                    } finally {
                        if (casRecDataSet != null) {
                            if (casRecError != null) {
                                try {
                                    casRecDataSet.close();
                                } catch (Throwable closeError) {
                                    casRecError.addSuppressed(closeError);
                                }
                            } else {
                                casRecDataSet.close();
                            }
                        }
                    }
                } catch (Throwable t) {
                    arInvoiceError = t;
                    throw t;
                } finally {
                    if (arInvoiceDataSet != null) {
                        if (arInvoiceError != null) {
                            try {
                                arInvoiceDataSet.close();
                            } catch (Throwable closeError) {
                                arInvoiceError.addSuppressed(closeError);
                            }
                        } else {
                            arInvoiceDataSet.close();
                        }
                    }
                }
            } catch (Throwable t) {
                saleOrderError = t;
                throw t;
            } finally {
                if (saleOrderDataSet != null) {
                    if (saleOrderError != null) {
                        try {
                            saleOrderDataSet.close();
                        } catch (Throwable closeError) {
                            saleOrderError.addSuppressed(closeError);
                        }
                    } else {
                        saleOrderDataSet.close();
                    }
                }
            }
            // Reached only after every data set above has been closed without error.
            return CustomApiResult.success(reconciliationResult);
        } catch (Exception e) {
            logger.error("企业对账信息API查询失败", e);
            return CustomApiResult.fail("999", e.getClass().getName() + ':' + e.getMessage());
        }
    }

    /**
     * Rows are appended in input order with bill number as a string and organization id as a long;
     * duplicates are kept as separate rows.
     */
    private static DataSet getSmSaleOrderInputDataSet(List<ReconciliationInputParam> reconciliationInputParams) {
        Field[] fields = {new Field("billno", DataType.StringType), new Field("orgid", DataType.LongType)};
        DataSetBuilder dataSetBuilder = Algo.create("sm_salorder_ext_param").createDataSetBuilder(new RowMeta(fields));
        for (ReconciliationInputParam input : reconciliationInputParams) {
            dataSetBuilder.append(new Object[]{input.getBillno(), input.getOrgid()});
        }
        return dataSetBuilder.build();
    }

    /**
     * Needs no parameters; everything comes from the logged-in session, and the user's phone is
     * read from that user's bos_user record.
     */
    @ApiPostMapping(value = "/org_and_user", desc = "企业对账信息API(查询组织、及用户的相关信息)")
    public CustomApiResult<OrgAndUser> orgAndUser() {
        try {
            long currUserId = RequestContext.get().getCurrUserId();
            OrgAndUser orgAndUser = new OrgAndUser();
            orgAndUser.setUserId(currUserId);
            orgAndUser.setUserName(RequestContext.get().getUserName());
            orgAndUser.setUserPhone(BusinessDataServiceHelper.loadSingle(currUserId, "bos_user").getString("phone"));
            long orgId = RequestContext.get().getOrgId();
            // An org id of zero is treated as no current organization: the org text fields are set
            // to empty strings and the org id is left unset, so no bos_org lookup is made.
            if (orgId != 0L) {
                orgAndUser.setOrgId(orgId);
                DynamicObject bosOrg = BusinessDataServiceHelper.loadSingle(orgId, "bos_org");
                orgAndUser.setOrgAddress(bosOrg.getString("faddress"));
                orgAndUser.setOrgPostcode(bosOrg.getString("postcode"));
                orgAndUser.setOrgNumber(bosOrg.getString("number"));
                orgAndUser.setOrgFirmname(bosOrg.getString("ffirmname"));
                orgAndUser.setOrgName(bosOrg.getString("name"));
            } else {
                orgAndUser.setOrgAddress("");
                orgAndUser.setOrgPostcode("");
                orgAndUser.setOrgNumber("");
                orgAndUser.setOrgFirmname("");
                orgAndUser.setOrgName("");
            }
            return CustomApiResult.success(orgAndUser);
        } catch (Exception e) {
            logger.error("企业对账信息API(查询组织、及用户的相关信息)查询失败", e);
            return CustomApiResult.fail("999", e.getClass().getName() + ':' + e.getMessage());
        }
    }

    /**
     * Returns null when all checks pass; otherwise it logs the missing entity and returns a
     * localized message with that entity name put into the template.
     */
    private String permissionValidate() {
        String entityName = this.permissionCheck();
        if (entityName == null) {
            return null;
        } else {
            logger.info("验权失败，没有：" + entityName + "的查询权限");
            return ResManager.loadKDString("没有{}的查询权限。", "ReconciliationController_0", "fi-ar-webapi", entityName);
        }
    }

    /**
     * Checks sales orders, then invoices, then receipt processing with the same permission item
     * id, and stops at the first one the user lacks. It returns that entity's localized name, or
     * null when all three are granted.
     */
    private String permissionCheck() {
        long currUserId = RequestContext.get().getCurrUserId();
        String permissionId = "47150e89000000ac";
        boolean salOrderPermission = PermissionServiceHelper.checkPermission(currUserId, "sm", "sm_salorder", permissionId);
        if (!salOrderPermission) {
            return ResManager.loadKDString("销售订单", "ReconciliationController_1", "fi-ar-webapi");
        } else {
            boolean invoicePermission = PermissionServiceHelper.checkPermission(currUserId, "ar", "ar_invoice", permissionId);
            if (!invoicePermission) {
                return ResManager.loadKDString("开票单", "ReconciliationController_2", "fi-ar-webapi");
            } else {
                boolean casRecbillPermission = PermissionServiceHelper.checkPermission(currUserId, "cas", "cas_recbill", permissionId);
                if (!casRecbillPermission) {
                    return ResManager.loadKDString("收款处理", "ReconciliationController_3", "fi-ar-webapi");
                }
                return null;
            }
        }
    }
}
