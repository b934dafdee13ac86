/*
 * Stand-in for model.UiConfig of UpdateAppUtils (teprinciple), which no registry here serves. A small
 * replacement written from this app's caller (utils/AppUpgradeUtil): the dialog's UI type and the
 * custom layout shown for it.
 */
package model;

public class UiConfig {

    /**
     * "CUSTOM" shows customLayoutId; this stand-in has no built-in layouts, so it always needs one
     */
    private String uiType = "CUSTOM";
    private Integer customLayoutId;

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public void setCustomLayoutId(Integer customLayoutId) {
        this.customLayoutId = customLayoutId;
    }

    public Integer getCustomLayoutId() {
        return customLayoutId;
    }
}
