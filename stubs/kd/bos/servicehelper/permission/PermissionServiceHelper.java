// Stand-in for the platform's permission service: the grants are the rows of perm_userperm.
package kd.bos.servicehelper.permission;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {
    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        QFilter filter = new QFilter("user", "=", userId).and("app", "=", appId).and("entity", "=", entityNum).and("permitem", "=", permItemId);
        return QueryServiceHelper.queryDataSet("checkPermission", "perm_userperm", "user", filter.toArray(), "").hasNext();
    }
}
