/*
 * Carries the calling user's id, name and phone with one organization's id, number, name, firm
 * name, address and postcode; it has setters only, so Gson reads its fields directly.
 */
package kd.fi.ar.controller.invoice.dto;

public class OrgAndUser {
    private Long userId;
    private String userName;
    private String userPhone;
    /**
     * With organization 0 the test expects this left null, so Gson drops it, and the other org
     * fields to be empty strings.
     */
    private Long orgId;
    private String orgNumber;
    private String orgName;
    private String orgFirmname;
    private String orgAddress;
    private String orgPostcode;

    public void setUserId(Long userId) { this.userId = userId; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }
    public void setOrgId(Long orgId) { this.orgId = orgId; }
    public void setOrgNumber(String orgNumber) { this.orgNumber = orgNumber; }
    public void setOrgName(String orgName) { this.orgName = orgName; }
    public void setOrgFirmname(String orgFirmname) { this.orgFirmname = orgFirmname; }
    public void setOrgAddress(String orgAddress) { this.orgAddress = orgAddress; }
    public void setOrgPostcode(String orgPostcode) { this.orgPostcode = orgPostcode; }
}
