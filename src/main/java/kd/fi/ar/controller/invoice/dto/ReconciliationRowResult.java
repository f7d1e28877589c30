/*
 * Totals for one order up to the end date. The test's expected values fit unreceived = invoiced −
 * received, e.g. 180.00 − 100.00 = 80.00 for SO1, going negative (−1000.00) when more was received
 * than invoiced.
 */
package kd.fi.ar.controller.invoice.dto;

import java.math.BigDecimal;

public class ReconciliationRowResult {
    private String billno;
    private BigDecimal invoiceAmount;
    private BigDecimal receivedAmount;
    private BigDecimal invoiceUnReceivedAmount;

    public String getBillno() { return billno; }
    public void setBillno(String billno) { this.billno = billno; }
    public BigDecimal getInvoiceAmount() { return invoiceAmount; }
    public void setInvoiceAmount(BigDecimal invoiceAmount) { this.invoiceAmount = invoiceAmount; }
    public BigDecimal getReceivedAmount() { return receivedAmount; }
    public void setReceivedAmount(BigDecimal receivedAmount) { this.receivedAmount = receivedAmount; }
    public void setInvoiceUnReceivedAmount(BigDecimal invoiceUnReceivedAmount) { this.invoiceUnReceivedAmount = invoiceUnReceivedAmount; }
}
