/*
 * Stand-in for listener.OnInitUiListener of UpdateAppUtils (teprinciple), which no registry here
 * serves. A small replacement written from this app's caller (utils/AppUpgradeUtil): it is handed
 * the inflated custom update layout so the app can fill it.
 */
package listener;

import android.view.View;

import model.UiConfig;
import model.UpdateConfig;

public interface OnInitUiListener {
    /**
     * @param view the inflated UiConfig custom layout, shown as the update dialog
     */
    void onInitUpdateUi(View view, UpdateConfig updateConfig, UiConfig uiConfig);
}
