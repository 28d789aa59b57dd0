/*
 * Contract for one version-to-version upgrade that reports its outcome as text.
 */
package crawler.task;

/**
 * 版本升级步骤.
 */
public interface UpgradeStep {
    String getFromVersion();

    String getToVersion();

    /** 执行升级，返回结果信息. */
    String upgrade(AppContext context);
}
