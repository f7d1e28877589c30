/*
 * One invoice issued against an order: the order's bill number, the invoice's business date,
 * amount and number. The test expects an order with no invoice to get a row holding only billno,
 * as SO3 shows.
 */
package kd.fi.ar.controller.invoice.dto;

import java.math.BigDecimal;
import java.util.Date;

public class ReconciliationInvoice {
    private String billno;
    private Date bizdate;
    private BigDecimal invoiceAmount;
    private String invoiceNumber;

    public void setBillno(String billno) { this.billno = billno; }
    public void setBizdate(Date bizdate) { this.bizdate = bizdate; }
    public void setInvoiceAmount(BigDecimal invoiceAmount) { this.invoiceAmount = invoiceAmount; }
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
}
