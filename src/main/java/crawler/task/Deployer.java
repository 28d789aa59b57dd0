/*
 * Turns a deploy request into a DeployJob for the rule and saves it through the context's deploy
 * repository.
 */
package crawler.task;

/**
 * 部署器：把要部署的数据保存为部署规则的部署任务.
 */
public class Deployer {
    private final AppContext context;

    public Deployer(AppContext context) {
        this.context = context;
    }

    public void deploy(Long deployId, String deployData, Object options, Long originId) {
        context.getDeployRepo().saveDeployJob(new DeployJob(deployId, deployData, originId));
    }
}
