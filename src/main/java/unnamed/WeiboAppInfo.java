/*
 * Mutable holder for a package name, an activity name and a version code. The two names start with
 * preset values and can be replaced through the setters; the version code starts at zero.
 */
package unnamed;

public class WeiboAppInfo {
    public String packageName = "com.sina.weibo";
    public String activityName = "com.sina.weibo.SSOActivity";
    public int versionCode;

    public String getActivityName() {
        return activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
