/*
 * Static access point that hands out services from whichever application context registered last.
 */
package crawler.task;

/**
 * 取得当前应用上下文中的服务；{@link AppContext} 创建时登记自身.
 */
public final class ServiceLocator {
    /**
     * Volatile so a context registered on one thread is seen by the others; the getters throw
     * NullPointerException until register has run.
     */
    private static volatile AppContext context;

    private ServiceLocator() {
    }

    static void register(AppContext appContext) {
        context = appContext;
    }

    public static DeployQuery getDeployQuery() {
        return context.getDao();
    }

    public static HttpRequestServiceImpl getHttpRequestService() {
        return context.getHttpRequestService();
    }
}
