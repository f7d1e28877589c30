/*
 * Holds the per-order totals and the invoice rows behind them. The invoice list starts empty and
 * is filled through getInvoices, while the totals list is replaced whole by its setter.
 */
package kd.fi.ar.controller.invoice.dto;

import java.util.ArrayList;
import java.util.List;

public class ReconciliationResult {
    private List<ReconciliationRowResult> reconciliationRowResultList;
    private final List<ReconciliationInvoice> invoices = new ArrayList<>();

    public void setReconciliationRowResultList(List<ReconciliationRowResult> reconciliationRowResultList) { this.reconciliationRowResultList = reconciliationRowResultList; }
    public List<ReconciliationInvoice> getInvoices() { return invoices; }
}
