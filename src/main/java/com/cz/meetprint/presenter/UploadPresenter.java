/*
 * Uploads a batch of entry records for a term and reports the result to an UploadCallback rather
 * than a view. postEntrances checks the network first, then sends the termId and the list
 * serialized as JSON. Every listener call is guarded against a null listener.
 */
package com.cz.meetprint.presenter;

import android.content.Context;
import android.util.ArrayMap;

import com.cz.meetprint.api.APIService;
import com.cz.meetprint.api.ApiCallback;
import com.cz.meetprint.bean.ui.EntrancesBean;
import com.cz.meetprint.presenter.base.BasePresenter;
import com.cz.meetprint.resp.SuccessResp;
import com.cz.meetprint.utils.NetworkUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

public class UploadPresenter extends BasePresenter {


    private UploadCallback uploadListener;
    private Context mContext;


    public UploadPresenter(Context context , UploadCallback uploadListener) {
        this.mContext = context;
        this.uploadListener = uploadListener;
    }

    /**
     * 上传签到列表记录
     *
     * @param termId
     * @param list
     */
    public void postEntrances(String termId, final ArrayList<EntrancesBean> list) {
        // With no network, no request is made and onFail gets a fixed message at once.
        if (NetworkUtils.isAvailable()) {
            Map<String, String> map = new ArrayMap<>();
            map.put("termId", termId);
            // Gson turns the whole list into one JSON array string, which is sent under items.
            map.put("items", new Gson().toJson(list));
            addSubscription(APIService.postEntrances(map), new ApiCallback<SuccessResp>() {
                @Override
                public void onSuccess(SuccessResp model) {
                    // A reply that arrives can still be a failure: errcode 0 counts as success,
                    // and any other value sends errmsg to onFail.
                    if (model.getErrcode() == 0) {
                        // On success, the same list object that was passed in is handed back, so
                        // the caller can tell which records were uploaded.
                        if (null != uploadListener)
                            uploadListener.onSuccess(list);
                    } else {
                        if (null != uploadListener) uploadListener.onFail(model.getErrmsg());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (null != uploadListener) uploadListener.onFail(msg);
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            if (null != uploadListener) uploadListener.onFail("Network.isAvailable:false");
        }
    }

    public interface UploadCallback {
        void onSuccess(ArrayList<EntrancesBean> list);

        void onFail(String error);
    }

}
