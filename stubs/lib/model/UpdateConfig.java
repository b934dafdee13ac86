/*
 * Stand-in for model.UpdateConfig of UpdateAppUtils (teprinciple), which no registry here serves. A
 * small replacement written from this app's caller (utils/AppUpgradeUtil): the two checks it turns on.
 */
package model;

public class UpdateConfig {

    /**
     * Ask before downloading when the active network is not Wi-Fi
     */
    private boolean checkWifi;
    /**
     * Install only an APK signed by the same certificate as the running app
     */
    private boolean needCheckMd5;

    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    public boolean getCheckWifi() {
        return checkWifi;
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
        this.needCheckMd5 = needCheckMd5;
    }

    public boolean getNeedCheckMd5() {
        return needCheckMd5;
    }
}
