/*
 * Calls the controller directly rather than through the HTTP gateway. Each case puts a user and
 * organization into the thread's request context, turns the result into JSON with Gson and
 * compares the text, so field order, number scale and omitted nulls all count.
 */
package kd.fi.ar.controller.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import kd.bos.context.RequestContext;
import kd.fi.ar.controller.invoice.dto.ReconciliationInputParam;
import org.junit.jupiter.api.Test;

class ReconciliationControllerTest {
    /**
     * Same builder settings as the gateway's Gson, so the compared JSON matches what HTTP callers
     * receive.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    private final ReconciliationController controller = new ReconciliationController();

    /**
     * Puts the user into organization 10, the org the order lists name, then parses the orders and
     * reconciles them against one fixed end date.
     */
    private String reconcile(long userId, String orders) {
        RequestContext.set(userId, "user" + userId, 10);
        List<ReconciliationInputParam> params = GSON.fromJson(orders, new TypeToken<List<ReconciliationInputParam>>() {}.getType());
        return GSON.toJson(controller.reconciliation(Date.valueOf("2026-11-30"), params));
    }

    @Test
    void reconcilesInvoicedAndReceivedAmountsUpToTheEndDate() {
        // SO1 sums invoices 150.00 + 30.00 = 180.00 against 100.00 received, leaving 80.00, and an
        // invoice dated on the end date itself counts. SO3 has no invoice, so its amount is 0.
        assertEquals("{\"status\":true,\"data\":{\"reconciliationRowResultList\":["
                + "{\"billno\":\"SO1\",\"invoiceAmount\":180.00,\"receivedAmount\":100.00,\"invoiceUnReceivedAmount\":80.00},"
                + "{\"billno\":\"SO2\",\"invoiceAmount\":200.00,\"receivedAmount\":0,\"invoiceUnReceivedAmount\":200.00},"
                + "{\"billno\":\"SO3\",\"invoiceAmount\":0,\"receivedAmount\":1000.00,\"invoiceUnReceivedAmount\":-1000.00}],\"invoices\":["
                + "{\"billno\":\"SO1\",\"bizdate\":\"2026-11-10\",\"invoiceAmount\":150.00,\"invoiceNumber\":\"INV1\"},"
                + "{\"billno\":\"SO1\",\"bizdate\":\"2026-11-30\",\"invoiceAmount\":30.00,\"invoiceNumber\":\"INV2\"},"
                + "{\"billno\":\"SO2\",\"bizdate\":\"2026-11-20\",\"invoiceAmount\":200.00,\"invoiceNumber\":\"INV8\"},{\"billno\":\"SO3\"}]}}",
                reconcile(1, "[{\"billno\":\"SO1\",\"orgid\":10},{\"billno\":\"SO2\",\"orgid\":10},{\"billno\":\"SO3\",\"orgid\":10}]"));
    }

    @Test
    void refusesAUserWithoutPermissionAndReportsOtherFailures() {
        // With an empty order list, only the permission check can make this fail.
        assertEquals("{\"status\":false,\"errorCode\":\"PERMISSION_ERROR\",\"message\":\"没有开票单的查询权限。\"}", reconcile(2, "[]"));
        // A null order yields errorCode 999; only the prefix is compared because the rest of the
        // message can vary.
        assertTrue(reconcile(1, "[null]").startsWith("{\"status\":false,\"errorCode\":\"999\",\"message\":\"java.lang.NullPointerException:"));
    }

    @Test
    void reportsTheUserAndTheirOrg() {
        RequestContext.set(1, "user1", 10);
        assertEquals("{\"status\":true,\"data\":{\"userId\":1,\"userName\":\"user1\",\"userPhone\":\"13800000001\",\"orgId\":10,\"orgNumber\":\"ORG10\","
                + "\"orgName\":\"华东销售部\",\"orgFirmname\":\"华东贸易有限公司\",\"orgAddress\":\"上海市浦东新区世纪大道1号\",\"orgPostcode\":\"200120\"}}",
                GSON.toJson(controller.orgAndUser()));
        // With organization 0 the user fields remain, while orgId is omitted and the other org
        // fields are empty.
        RequestContext.set(1, "user1", 0);
        assertEquals("{\"status\":true,\"data\":{\"userId\":1,\"userName\":\"user1\",\"userPhone\":\"13800000001\","
                + "\"orgNumber\":\"\",\"orgName\":\"\",\"orgFirmname\":\"\",\"orgAddress\":\"\",\"orgPostcode\":\"\"}}",
                GSON.toJson(controller.orgAndUser()));
    }
}
