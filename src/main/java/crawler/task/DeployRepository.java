package crawler.task;

import com.evsaro.crawler.model.Crawler_DeployTable;

import java.util.List;
import java.util.Map;

/**
 * HttpRequestServiceImpl.updateDependent scans listAllDeploys for a request id to decide whether a
 * request config is still in use. That method must therefore return every deploy, not a subset.
 */
public interface DeployRepository {
	
	/**
	 * 获取部署信息
	 * @param deployId
	 * @return
	 */
	Crawler_DeployTable getDeploy(Long deployId);
	
	/**
	 * 获取所有的部署信息
	 * @return
	 */
	List<Crawler_DeployTable> listAllDeploys();
	
	/**
	 * 查询某个站点的部署信息
	 * @param siteId
	 * @return
	 */
	List<Crawler_DeployTable> listDeploysBySite(Long siteId);
	
	
	 /**
     * 根据部署类型查询
     * @param siteId
     * @param type
     * @param deployType
     * @return
     */
    List<Crawler_DeployTable> listDeploysByKey(Long siteId, String type, String deployType);
	
	/**
	 * 获取最后一次部署的代码
	 * @return
	 */
	Crawler_DeployTable getLatestDeploy();
	
	/**
	 * 删除部署
	 * @param deployId
	 * @return
	 */
	boolean deleteDeploy(Long deployId);
	
	/**
	 * 保存部署记录
	 * @param deploy
	 * @return
	 */
	Long saveDeploy(Crawler_DeployTable deploy);

	/**
	 * 保存状态
	 * @param deploy
	 * @return
	 */
    boolean updateDeploy(Crawler_DeployTable deploy);
	

	/**
	 * 是否存在部署
	 * @param siteId
	 * @return
	 */
	boolean isDeployed(Long siteId);
	
	/**
	 * 存更新状态
	 * @param deploy
	 * @return
	 */
	boolean updateDeployState(Crawler_DeployTable deploy);

    /**
     * 判断对应站点是否已经有相同的部署类型
     */
	boolean hasDeploy(Long siteId, Long receiveSiteId, String deployType);


    DeployBean toBean(Crawler_DeployTable deploy);

    List<DeployBean> listDeployBeans(Long siteId, String type);

    DeployBean getDeployBean(Long deployId);
	
	Long saveDeployJob(DeployJob jobModel);
	
	Map<String, String> getDeployParams(Long receiveSiteId, String sendSiteUrl);
}
