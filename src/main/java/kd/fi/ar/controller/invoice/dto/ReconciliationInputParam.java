/*
 * One order to reconcile; it has no setters, so it is filled from JSON field by field.
 */
package kd.fi.ar.controller.invoice.dto;

public class ReconciliationInputParam {
    private String billno;
    private Long orgid;

    public String getBillno() { return billno; }
    public Long getOrgid() { return orgid; }
}
