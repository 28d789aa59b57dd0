/*
 * Immutable unit of deploy work holding a rule id, the data string and the origin id; Deployer
 * builds one for the deploy repository to save.
 */
package crawler.task;

/**
 * 部署任务：某部署规则要部署的数据.
 */
public class DeployJob {
    private final Long deployId;
    private final String data;
    private final Long originId;

    public DeployJob(Long deployId, String data, Long originId) {
        this.deployId = deployId;
        this.data = data;
        this.originId = originId;
    }

    public Long getDeployId() {
        return deployId;
    }

    public String getData() {
        return data;
    }

    public Long getOriginId() {
        return originId;
    }
}
