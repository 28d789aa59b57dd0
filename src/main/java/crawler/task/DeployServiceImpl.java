/*
 * Deploys crawled data to deploy rules and records each outcome. The public entry points load
 * crawl-data records, pending deploy rows or caller-given JSON. They route each item through
 * deployTable, deployOne and runDeploy. runDeploy parses the JSON into DataBean objects, has
 * TaskExecutor fill a DeployResult, and queues failures when both a crawl-data id and a site id
 * are known. Outcomes are written back as status 1 for success and -1 otherwise. Every
 * collaborator, and the cancel flag checked between rows, comes from the shared AppContext.
 */
package crawler.task;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlDataDeployTable;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_DeployTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deploy Service Impl.
 * 
 */
public final class DeployServiceImpl implements DeployService {

	/**
	 * Source of every repository, DAO and service used here, and of the cancel flag and the
	 * progress tracker.
	 */
	private AppContext context;

	/**
	 * Built once from the same context and only exposed through getDeployer; no method here calls
	 * it.
	 */
	private Deployer deployer;

	public DeployServiceImpl(AppContext context) {
		this.context = context;
		this.deployer = new Deployer(context);
	}

	public Deployer getDeployer() {
		return deployer;
	}

	public DeployBean findDeploy(Long deployKey) {
		return context.getDeployRepo().getDeployBean(deployKey);
	}

	@Override
	public void deployDataForRule(final int startIndex, Long siteId,
			String logType, String deployLog) {
		// No rules for this site and log type means nothing is fetched or deployed.
		DeployRepository deployRepo = context.getDeployRepo();
		List<DeployBean> deploys = deployRepo.listDeployBeans(siteId, logType);
		if (deploys == null || deploys.isEmpty()) {
			return;
		}
		CrawlDataService service = context.getCrawlDataService();
		List<Crawler_CrawlDataTable> crawlDatas;
		while (true) {
			int endIndex = startIndex + 50;
			// Asks for crawl data of the site between startIndex and startIndex + 50; an empty or
			// null batch ends the loop.
			crawlDatas = service.listCrawlData(siteId, startIndex, endIndex);
			if (crawlDatas == null || crawlDatas.isEmpty()) {
				break;
			}
			for (Crawler_CrawlDataTable table : crawlDatas) {
				// logType and deployLog are null, so deployOne writes neither a deploy log nor a
				// success record.
				deployTable(table, null, deploys, null);
				// This break only leaves the inner loop; the check below repeats the test so it
				// can save progress and leave the outer loop.
				if (context.isCancelled()) {
					break;
				}
			}
			if (context.isCancelled()) {
				// Progress is stored as endIndex, so startIndex 100 saves 150, together with the
				// site id, the deploy log and the flag true.
				context.getProgressService().getProgressTracker()
						.saveProgress(endIndex, siteId, deployLog, true);
				break;
			}
		}
		AppLog.info("Data deploy finished.");
	}

	// ---------------- redeploy pending ----------------

	@Override
	public void redeployPending(final int startIndex) {
		// deploy beans.
		List<DeployBean> deployList = context.getDeployRepo().listDeployBeans(
				null, null);
		// With no rules at all, pending rows are left untouched instead of being marked failed.
		if (deployList == null || deployList.isEmpty()) {
			return;
		}
		// Keyed by deploy id so each pending row finds its rule in one lookup; if ids repeat, the
		// later bean wins.
		Map<Long, DeployBean> deployBeans = new HashMap<Long, DeployBean>(
				deployList.size());
		for (DeployBean deployBean : deployList) {
			deployBeans.put(deployBean.getDeployId(), deployBean);
		}
		// tables
		CrawlDataService service = context.getCrawlDataService();
		CrawlDataDeployDao deployDao = context.getCrawlDataDeployDao();
		List<Crawler_CrawlDataDeployTable> crawlDatas;
		while (true) {
			int endIndex = startIndex + 50;
			crawlDatas = deployDao.listPendingDeploys(startIndex, endIndex);
			if (crawlDatas == null || crawlDatas.isEmpty()) {
				break;
			}
			for (Crawler_CrawlDataDeployTable table : crawlDatas) {
				DeployResult result;
				// Stays -1 unless the deploy succeeds; it is passed to deleteCrawlDataRange as the
				// outcome.
				int status = -1;
				String dataDigest = table.getDataDigest();
				String crawlUrl = table.getUrl();
				Long crawlUrlId = table.getOriginalUrlId();
				String datas = table.getJson().getValue();
				Long crawlDataId = table.getCrawlDataId();
				// Null fetch times or order index count as 0, as in every other caller of
				// runDeploy.
				int fetchTimes = table.getFetchTimes() == null ? 0 : table
						.getFetchTimes().intValue();
				int orderIndex = table.getOrderIndex() == null ? 0 : table
						.getOrderIndex().intValue();
				if (deployBeans.containsKey(table.getDeployId())) {
					// crawlDataId and siteId are passed as null so runDeploy does not queue the
					// failure again; markFailure records it on the row instead.
					result = runDeploy(null, null, crawlUrlId, datas,
							crawlUrl, dataDigest,
							deployBeans.get(table.getDeployId()), fetchTimes,
							orderIndex);
				} else { // deploy bean not found
					// A row whose rule no longer exists is handled as a failed deploy with a fixed
					// message.
					result = new DeployResult();
					result.setSuccess(false);
					result.setMessage("Deploy rules not found.");
				}
				if (result.isSuccess()) {
					status = 1;
					deployDao.markSuccess(table);
				} else { // failure.
					deployDao.markFailure(table);
				}
				// Only rows linked to a crawl-data record call deleteCrawlDataRange, with the
				// row's deploy id and status.
				if (crawlDataId != null) {
					service.deleteCrawlDataRange(crawlDataId,
							table.getDeployId(), status);
				}
			}
			// Cancellation is checked only after a whole batch; progress is saved with null site
			// and log and the flag false.
			if (context.isCancelled()) {
				context.getProgressService().getProgressTracker()
						.saveProgress(endIndex, null, null, false);
				break;
			}
		}
	}

	/**
	 * Returns only the result message; nothing is written back, and null ids keep failures out of
	 * the queue.
	 */
	@Override
	public String previewDeploy(Long crawlDataId, Long deployId) {
		// deploy bean.
		DeployRepository deployRepo = context.getDeployRepo();
		Crawler_DeployTable deployTable = deployRepo.getDeploy(deployId);
		DeployBean deployBean = deployRepo.toBean(deployTable);
		// find data.
		String result;
		CrawlDataService crawlDataService = context.getCrawlDataService();
		Crawler_CrawlDataTable crawlData = crawlDataService
				.getCrawlDataRecord(crawlDataId);
		if (crawlData != null) {
			String targetUrl = crawlData.getCrawlUrl();
			String dataDigest = crawlData.getMd5Digest();
			result = runDeploy(null, null,
					crawlData.getCrawlUrlId(), crawlData.getData().getValue(),
					targetUrl, dataDigest, deployBean,
					crawlData.getFetchTimes() == null ? 0 : crawlData
							.getFetchTimes().intValue(),
					crawlData.getOrderIndex() == null ? 0 : crawlData
							.getOrderIndex().intValue()).getMessage();
		} else {
			// Without a stored record, the rule runs with no data beans and placeholder URL and
			// digest; unlike runDeploy, exceptions here are not caught.
			DeployResult deployResult = new DeployResult();
			String dataDigest = "Deploy test dataDigest";
			String targetUrl = "Deploy test";
			TaskExecutor.execute(null, deployResult, context, null, targetUrl,
					null, deployBean, dataDigest, 0, 0);
			result = deployResult.getMessage();
		}
		return result;
	}

	@Override
	public String deployToRules(Long siteId, Long crawlDataId) {
		// deploy beans
		DeployRepository deployRepo = context.getDeployRepo();
		// Only rules in ACTIVE status for the site are used; none gives a localized message.
		List<Crawler_DeployTable> list = deployRepo.listDeploysByKey(siteId,
				Status.ACTIVE.name(), null);
		if (list == null || list.isEmpty()) {
			return Messages.get("crawldata.notfound.deploy");
		}
		// find data.
		CrawlDataService crawlDataService = context.getCrawlDataService();
		Crawler_CrawlDataTable crawlData = crawlDataService
				.getLatestCrawlData(crawlDataId);
		String targetUrl = crawlData.getCrawlUrl();
		String dataDigest = crawlData.getMd5Digest();
		Long crawlUrlId = crawlData.getCrawlUrlId();
		String datas = crawlData.getData().getValue();
		int fetchTimes = crawlData.getFetchTimes() == null ? 0 : crawlData
				.getFetchTimes().intValue();
		int orderIndex = crawlData.getOrderIndex() == null ? 0 : crawlData
				.getOrderIndex().intValue();
		// deploy data to rules
		String result = "";
		for (int i = 0, size = list.size(); i < size; i++) {
			Crawler_DeployTable deployTable = list.get(i);
			DeployBean deployBean = deployRepo.toBean(deployTable);
			// Real crawlDataId and siteId are passed, so a failing rule also lands in the failure
			// queue.
			DeployResult deployResult = runDeploy(crawlDataId, siteId, crawlUrlId,
					datas, targetUrl, dataDigest, deployBean, fetchTimes,
					orderIndex);
			int status = -1;
			if (deployResult.isSuccess()) {
				status = 1;
				StringBuilder msg = new StringBuilder();
				msg.append(result).append(Messages.get("deployData.to"))
						.append(deployBean.getDeployName())
						.append("，<span style='color:#00FC00;'>success</span>");
				result = msg.toString();
			} else {
				StringBuilder err = new StringBuilder();
				err.append(result).append(Messages.get("deployData.to"))
						.append(deployBean.getDeployName())
						.append("，<span style='color:#FD4343;'>failure，message：")
						.append(deployResult.getMessage()).append("</span>");
				result = err.toString();
			}
			// Status is stored per rule, 1 or -1, for this crawl-data record.
			crawlDataService.updateCrawlData(crawlData, deployBean.getDeployId(), status);
			result += "<br/>";
		}
		return result;
	}

	@Override
	public void deployToRuleList(Long siteId, Long crawlUrlId,
			String jsonContent, String targetUrl, String dataDigest,
			String logType, List<DeployBean> deployBeans, String deployLog) {
		// No crawl-data id is passed and fetch times and order index are 0, so failures here are
		// not queued.
		for (DeployBean deployBean : deployBeans) {
			deployOne(null, siteId, crawlUrlId, jsonContent, targetUrl,
					dataDigest, deployBean, logType, deployLog, 0, 0);
		}
	}

	@Override
	public void deployData(Long crawlDataId, String logType,
			List<DeployBean> deployBeans, String deployLog) {
		CrawlDataService crawlDataService = context.getCrawlDataService();
		Crawler_CrawlDataTable table = crawlDataService
				.getLatestCrawlData(crawlDataId);
		// Deploys the latest record for the id to the given rules with logging enabled.
		deployTable(table, logType, deployBeans, deployLog);
	}

	private void deployTable(Crawler_CrawlDataTable table, String logType,
			List<DeployBean> deployBeans, String deployLog) {
		// Records without data are skipped entirely, with no status update.
		if (table.getData() == null) {
			return;
		}
		String targetUrl = table.getCrawlUrl();
		String dataDigest = table.getMd5Digest();
		Long crawlUrlId = table.getCrawlUrlId();
		String datas = table.getData().getValue();
		Long siteId = table.getSiteId();
		Long crawlDataId = table.getId();
		// update crawlData
		CrawlDataService crawlDataService = context.getCrawlDataService();
		int fetchTimes = table.getFetchTimes() == null ? 0 : table
				.getFetchTimes().intValue();
		int orderIndex = table.getOrderIndex() == null ? 0 : table
				.getOrderIndex().intValue();
		// Each rule runs independently; a failure does not stop the remaining rules.
		for (DeployBean deployBean : deployBeans) {
			DeployResult deployResult = deployOne(crawlDataId, siteId, crawlUrlId,
					datas, targetUrl, dataDigest, deployBean, logType,
					deployLog, fetchTimes, orderIndex);
			int status = -1;
			if (deployResult.isSuccess()) {
				status = 1;
			}
			crawlDataService.updateCrawlData(table, deployBean.getDeployId(),
					status);
		}
	}

	/**
	 * deploy one rule
	 */
	private DeployResult deployOne(Long crawlDataId, Long siteId,
			Long crawlUrlId, String datas, String targetUrl, String dataDigest,
			DeployBean deployBean, String logType, String deployLog,
			int fetchTimes, int orderIndex) {
		DeployResult deployResult = runDeploy(crawlDataId, siteId, crawlUrlId,
				datas, targetUrl, dataDigest, deployBean, fetchTimes, orderIndex);
		StringBuilder msg = new StringBuilder();
		// A success record with code 1 and type PS is saved only when a deploy log text is given.
		if (deployResult.isSuccess()) {
			// record deploy success message.
			if (deployLog != null) {
				context.getRecordService().saveRecord(1,
						CrawlErrorType.PS.name(), deployLog);
			}
			msg.append(Messages.get("deployData.to"))
					.append(deployBean.getDeployName())
					.append("，<span style='color:#00FC00;'>success</span>");
		} else {
			msg.append(Messages.get("deployData.to"))
					.append(deployBean.getDeployName())
					.append("，<span style='color:#FD4343;'>failure，message：")
					.append(deployResult.getMessage()).append("</span>");
		}
		// The same message is always logged at debug level, and saved as a deploy log only when
		// logType is set.
		AppLog.debug(msg.toString());
		if (logType != null) {
			DeployLogService deployLogService = context
					.getDeployLogService();
			deployLogService.saveDeployLog(siteId, logType, msg.toString());
		}
		return deployResult;
	}

	/**
	 * run deployTask.
	 */
	private DeployResult runDeploy(Long crawlDataId, Long siteId,
			Long crawlUrlId, String datas, String targetUrl, String dataDigest,
			DeployBean deployBean, int fetchTimes, int orderIndex) {
		// The anonymous subclass carries the generic list type for parsing; parsing sits outside
		// the try, so a parse error reaches the caller rather than becoming a failed result.
		List<DataBean> beans = new Json<List<DataBean>>() {
		}.fromJson(datas);
		DeployResult result = new DeployResult();
		try {
			// TaskExecutor sets success and message on the result; any exception turns into a
			// failure whose message falls back to toString when getMessage is null.
			TaskExecutor.execute(crawlDataId, result, context, crawlUrlId,
					targetUrl, beans, deployBean, dataDigest, fetchTimes,
					orderIndex);
		} catch (Exception e) {
			ErrorLogger.logException(e);
			String msg = e.getMessage();
			if (msg == null) {
				msg = e.toString();
			}
			result.setSuccess(false);
			result.setMessage(msg);
		}
		// not success, insert into deploy failure queue.
		if (!result.isSuccess() && crawlDataId != null && siteId != null) {
			// Queued only when crawlDataId and siteId are both set, which redeployPending,
			// previewDeploy and deployToRuleList never pass.
			context.getCrawlDataDeployDao().recordFailure(crawlDataId,
					deployBean, siteId, crawlUrlId, datas, targetUrl,
					dataDigest);
		}
		return result;
	}
}
