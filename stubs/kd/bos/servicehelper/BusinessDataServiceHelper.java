// Stand-in for the platform's business data service: loads one entity row by id.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return new DynamicObject(QueryServiceHelper.queryDataSet("loadSingle", entityName, "*", new QFilter("id", "=", pk).toArray(), "").next());
    }
}
