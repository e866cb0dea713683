package kd.bos.context;

/** Stand-in for the host platform: the request's context; whoever starts a form signs the user in. */
public class RequestContext {
    private static final RequestContext current = new RequestContext();
    private long userId;

    public static RequestContext get() {
        return current;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public long getCurrUserId() {
        return userId;
    }
}
