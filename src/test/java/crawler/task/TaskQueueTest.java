/*
 * Tests the task queue manager, its overflow store and the queue runners on a context whose
 * settings cap queues at 2 and mark a queue idle after 1 second. Tasks are TaskItem objects
 * wrapping an AccountSession whose url serves as a label. Most tests use held queues and poll
 * tasks themselves, so they can see order and counts without a runner taking them. Other tests let
 * runners work: a site crawl reaching the local server, idle queues stopping, and a runner that
 * stops pulling while its pool is full.
 */
package crawler.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TaskQueueTest {
    private static AppContext context;
    private static TaskQueueManager manager;
    private static HttpServer server;
    private static final List<String> requests = new CopyOnWriteArrayList<String>();

    @BeforeAll
    static void start() throws Exception {
        Properties settings = TestContext.settings("queues");
        // queue.limit 2 makes a few enqueues overflow to the store, and queue.idle.seconds 1 lets
        // the idle test finish quickly.
        settings.setProperty("queue.limit", "2");
        settings.setProperty("queue.idle.seconds", "1");
        context = new AppContext(new Settings(settings));
        manager = context.getTaskQueueManager();
        server = TestContext.serve(requests, "/", "<html><title>Page</title></html>");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /** A queue whose runner never pulls (retryTimes 0), so the test polls it itself. */
    private static TaskInfo heldQueue(String key) {
        TaskInfo info = context.getQueueConfig().getTaskInfo(key);
        info.setRetryTimes(0);
        return info;
    }

    private static TaskItem item(String url) {
        // The url fills both url positions of the session and is read back by getUrl; the other
        // arguments stay fixed.
        return new TaskItem(context, new AccountSession(null, null, 1L, url, url, null, 1, false, null, 0, 0, 0, 0,
                null, null, true, null, 0, false, 0, 0, 0), "site");
    }

    private static List<String> drain(TaskInfo info) {
        List<String> urls = new ArrayList<String>();
        // Polls until the queue returns null, so the list shows every task in the order the
        // manager hands them out, stored ones included.
        for (TaskItem task = manager.pollTask(info); task != null; task = manager.pollTask(info)) {
            urls.add(task.getSession().getUrl());
        }
        return urls;
    }

    @Test
    void enqueuedCrawlTasksRunOnTheirQueuesPool() throws Exception {
        Crawler_SiteTable site = TestContext.site(context, "queued", true, TestContext.url(server, "/a"),
                TestContext.url(server, "/b"));
        // Queues a crawl of both site urls; two requests at the server show the queue's pool ran
        // them.
        context.getCrawlQueue().queueCrawl(site.getId(), null, null);
        assertTrue(TestContext.await(() -> requests.size() >= 2));
    }

    @Test
    void overflowGoesToTheStoreAndLoadsBackWhenTheQueueIsEmpty() throws Exception {
        TaskInfo info = heldQueue("overflow");
        for (int i = 0; i < 5; i++) {
            // Five items on a queue with limit 2: three stay in memory and two go to the task
            // store under the queue's key.
            manager.enqueueTask(info, item("u" + i));
        }
        assertEquals(3, manager.queueSize(info));
        assertTrue(context.getTaskStore().isPersistentKey("overflow"));
        // The stored overflow is loaded back as the queue empties, so all five return in enqueue
        // order and the stored key is then gone.
        assertEquals(List.of("u0", "u1", "u2", "u3", "u4"), drain(info));
        assertFalse(context.getTaskStore().isPersistentKey("overflow"));

        // new String gives a key object distinct from, but equal to, the literal; while the test
        // holds the literal's monitor the poller must block, showing that the lock follows the
        // key's value, not the object passed in.
        TaskInfo copy = heldQueue(new String("overflow-copy"));
        Thread poller = new Thread(() -> manager.pollTask(copy));
        synchronized ("overflow-copy") {
            poller.start();
            poller.join(300);
            assertTrue(poller.isAlive(), "an equal key takes the same queue lock");
        }
        // Once the monitor is released, the poll finishes and the thread ends.
        poller.join();
    }

    @Test
    void runQueueAndRunAllQueuesLoadStoredTasksAndStartThem() {
        TaskInfo one = heldQueue("stored-one");
        TaskInfo all = heldQueue("stored-all");
        // Tasks are written straight to the store, so runQueue and runAllQueues must load them
        // into memory.
        context.getTaskStore().persistTask("stored-one", "stored-one", item("x1"));
        context.getTaskStore().persistTask("stored-all", "stored-all", item("y1"));
        assertTrue(manager.runQueue("stored-one"));
        assertEquals(1, manager.queueSize(one));
        manager.runAllQueues();
        assertEquals(1, manager.queueSize(all));
        // A run state of 1 means the queue's runner is started; 0 means it is stopped.
        assertEquals(1, QueueRunnerManager.getInstance().queryRunState(all));
        assertEquals(List.of("x1"), drain(one));
    }

    @Test
    void drainAndShutdownKeepWaitingTasksInTheFlushedStore() throws Exception {
        // A temp file name whose file is deleted, so the store starts empty and the exists check
        // below shows that shutdown wrote it.
        File file = File.createTempFile("drain", ".json");
        file.delete();
        TaskStore store = new TaskStore(context, file.getPath());
        TaskQueueManager own = new TaskQueueManager(context.getQueueConfig(), store);
        TaskInfo drained = heldQueue("drained");
        TaskInfo open = heldQueue("open");
        own.enqueueTask(drained, item("d1"));
        own.enqueueTask(drained, item("d2"));
        own.enqueueTask(open, item("o1"));

        // Draining moves d1 and d2 to the store and stops the queue's runner.
        own.drainQueue("drained");
        assertEquals(0, own.queueSize(drained));
        assertEquals(0, QueueRunnerManager.getInstance().queryRunState(drained));
        assertTrue(store.isPersistentKey("drained"));
        // Shutdown empties the open queue too, keeping its task in the store and writing the store
        // file.
        own.shutdown();
        assertEquals(0, own.queueSize(open));
        assertNull(own.pollTask(open));
        assertTrue(file.exists());

        TaskStore reloaded = new TaskStore(context, file.getPath());
        // A config built from the reloaded store recovers the open queue's task info.
        QueueConfig config = new QueueConfig(context, reloaded);
        assertNotNull(config.getTaskMap().get("open"));
        List<String> urls = new ArrayList<String>();
        // Stored tasks come back in enqueue order, up to 10 at a time.
        for (TaskItem task : reloaded.fetchTasks("drained", "drained", 10, -1L)) {
            urls.add(task.getSession().getUrl());
        }
        assertEquals(List.of("d1", "d2"), urls);
        assertEquals(1, reloaded.fetchTasks("open", "open", 10, -1L).size());
    }

    @Test
    void idleQueueStopsItselfAndDeletesItsOrigin() throws Exception {
        Crawler_SiteTable site = TestContext.site(context, "idle", true, "http://127.0.0.1:9/x", "http://127.0.0.1:9/y");
        List<Crawler_CrawlUrlTable> urls = context.getCrawlUrlDao().listBySite(site.getId());
        TaskInfo valid = context.getQueueConfig().getTaskInfo("idle-valid");
        valid.setOriginId(urls.get(0).getId());
        TaskInfo invalid = context.getQueueConfig().getTaskInfo("idle-invalid");
        invalid.setOriginId(urls.get(1).getId());
        invalid.setInvalid(true);
        invalid.setOrderIndex(0);
        QueueRunnerManager runner = QueueRunnerManager.getInstance();
        assertTrue(runner.startQueue(valid, context.getQueueConfig()));
        assertTrue(runner.startQueue(invalid, context.getQueueConfig()));
        assertEquals(1, runner.queryRunState(valid));

        // With no tasks, both runners go idle after the 1-second setting and stop; the valid
        // queue's origin crawl url is then deleted, while the invalid queue's is kept.
        assertTrue(TestContext.await(() -> runner.queryRunState(valid) == 0 && runner.queryRunState(invalid) == 0));
        assertNull(context.getCrawlUrlDao().getById(urls.get(0).getId()));
        assertNotNull(context.getCrawlUrlDao().getById(urls.get(1).getId()));
    }

    @Test
    void runnerStopsPullingWhileThePoolHoldsRetryTimesTasks() throws Exception {
        TaskInfo info = context.getQueueConfig().getTaskInfo("limited");
        info.setInterval(1);
        info.setRetryTimes(2);
        info.setFetchTimes(10);
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger ran = new AtomicInteger();
        // The first task blocks on the latch, so it holds the pool until it is released and the
        // next four stay waiting in it.
        manager.enqueueTask(info, new TaskItem(context, item("block").getSession(), "site") {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                ran.incrementAndGet();
            }
        });
        for (int i = 0; i < 4; i++) {
            manager.enqueueTask(info, new TaskItem(context, item("t" + i).getSession(), "site") {
                @Override
                public void run() {
                    ran.incrementAndGet();
                }
            });
        }
        // fetchTimes 10 lets one pull take all five, leaving the queue empty.
        assertTrue(TestContext.await(() -> manager.queueSize(info) == 0), "the first pull takes them all");
        manager.enqueueTask(info, item("waiting"));
        // 2.5 seconds allow more than one pull at the 1-second interval; the extra item stays
        // queued because the pool holds 4 waiting tasks, at least retryTimes 2.
        Thread.sleep(2500);
        assertEquals(1, manager.queueSize(info), "not pulled while the pool holds 4 waiting tasks");
        release.countDown();
        // Releasing the latch lets all five counted tasks run and the runner pull the last item,
        // which is a plain TaskItem and adds nothing to ran.
        assertTrue(TestContext.await(() -> manager.queueSize(info) == 0 && ran.get() == 5));
    }
}
