/*
 * Loads settings, then either runs the schedule upgrade once and exits, or calls the task
 * scheduler once every minute until the process ends. The context is shut down on exit in both
 * modes.
 */
package crawler.task;

/**
 * 启动：每分钟运行到期的定时任务，直到进程停止；参数 upgrade 时执行 2.2 到 2.3 的升级。
 * 另一个参数可给出设置文件的路径，默认使用类路径中的 crawler.properties.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        boolean upgrade = false;
        String settingsFile = null;
        // Any argument other than "upgrade" is taken as the settings path, and the last one wins.
        for (String arg : args) {
            if ("upgrade".equals(arg)) {
                upgrade = true;
            } else {
                settingsFile = arg;
            }
        }
        AppContext context = new AppContext(Settings.load(settingsFile));
        if (upgrade) {
            System.out.println(new ScheduleUpgrade23().upgrade(context));
            context.shutdown();
            // The process exits before the loop starts; the shutdown hook is not registered yet,
            // so shutdown runs only once here.
            System.exit(0);
        }
        // The hook shuts the context down when the JVM stops, since the loop below never ends by
        // itself.
        Runtime.getRuntime().addShutdownHook(new Thread(context::shutdown));
        while (true) {
            try {
                TaskScheduler.getInstance(context).executeDueTasks();
            } catch (RuntimeException e) {
                ErrorLogger.logException(e);
            }
            // The wait is fixed after each round, so a round that takes 10 seconds puts 70 seconds
            // between round starts.
            Thread.sleep(60 * 1000L);
        }
    }
}
