// Stand-in for the platform's request context: the calling user and organization, set by the host per thread.
package kd.bos.context;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);
    private long currUserId;
    private String userName;
    private long orgId;

    public static RequestContext get() { return CURRENT.get(); }

    public static void set(long currUserId, String userName, long orgId) {
        RequestContext context = get();
        context.currUserId = currUserId;
        context.userName = userName;
        context.orgId = orgId;
    }

    public long getCurrUserId() { return currUserId; }

    public String getUserName() { return userName; }

    public long getOrgId() { return orgId; }
}
