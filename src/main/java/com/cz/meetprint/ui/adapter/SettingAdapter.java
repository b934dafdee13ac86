/*
 * Builds a fixed settings list from item objects: a cache-size entry that clears the cache, the
 * app version entry that raises onUpgrade, and a logout button behind a confirm dialog. init
 * creates the items and their click handlers, and fillItemMap fixes their order with dividers
 * between. The context is stored first because init and every item callback read it.
 */
package com.cz.meetprint.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cz.meetprint.LoginActivity;
import com.cz.meetprint.R;
import com.cz.meetprint.app.ActivityContainers;
import com.cz.meetprint.utils.CleanMessageUtil;
import com.cz.meetprint.utils.CommonToast;
import com.cz.meetprint.utils.CommonUtils;
import com.cz.meetprint.utils.UserInforUtils;
import com.cz.meetprint.widget.base_adapter.AbsRecycleViewAdapter;
import com.cz.meetprint.widget.dialog.CommomDialog;
import com.cz.meetprint.widget.rv_item.ItemButton;
import com.cz.meetprint.widget.rv_item.ItemDivider;
import com.cz.meetprint.widget.rv_item.ItemIconText;

public class SettingAdapter extends AbsRecycleViewAdapter {

    private Context context;
    private ItemDivider dividerItem;
    private ItemIconText currentVesionItem;
    private ItemIconText deleteCashItem;
    private ItemButton logoutItem;
    private ItemDivider lineItem;
    private IOnItemClickListener mListener;

    public SettingAdapter(Context context) {
        this.context = context;
        setData(null);
    }

    @Override
    protected void init() {
        super.init();
        // spacing_line sets lineItem's height, while dividerItem uses spacing_normal.
        int height = (int) context.getResources().getDimension(R.dimen.spacing_line);
        dividerItem = new ItemDivider((int) context.getResources().getDimension(R.dimen.spacing_normal));

        lineItem = new ItemDivider(height);
        deleteCashItem = new ItemIconText(false, R.string.delete_cash, 0) {
            @Override
            public boolean showRedPoint() {
                return false;
            }

            @Override
            public String getText() {
                // The size is recomputed on each call; if CleanMessageUtil throws, the entry shows
                // an empty string.
                String cacheSize = "";
                try {
                    cacheSize = CleanMessageUtil.getTotalCacheSize(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cacheSize;
            }
        };
        // Clears the cache, stores the recomputed size, then refreshes position 1, which is the
        // cache entry in fillItemMap's order (divider at 0); reordering fillItemMap requires
        // changing this index.
        deleteCashItem.setOnclickListener(v -> {
            CleanMessageUtil.clearAllCache(context);
            try {
                deleteCashItem.setCacheText(CleanMessageUtil.getTotalCacheSize(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyItemChanged(1);
            CommonToast.showToast("清除缓存");
        });
        currentVesionItem = new ItemIconText(false, R.string.update_version, 0) {
            @Override
            public boolean showRedPoint() {
                return false;
            }

            @Override
            public String getText() {
                return CommonUtils.getAppVersionName(context);
            }
        };
        currentVesionItem.setOnclickListener(view -> {
            // With no listener set, tapping the version entry does nothing.
            if (null != mListener) {
                mListener.onUpgrade();
            }
        });
        logoutItem = new ItemButton(context.getString(R.string.log_out));
        logoutItem.setOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommomDialog(context, R.style.dialog, "是否退出当前登陆？", new CommomDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // On confirm, stored user data is cleared before all activities are
                        // finished and the login screen is started, so login opens with no saved
                        // user.
                        if (confirm) {
                            //清除本地用户数据和缓存数据
                            UserInforUtils.clearData();
                            //关闭整个应用，返回到登录界面
                            ActivityContainers.getInstance().finishAllActivity();
                            context.startActivity(new Intent(context, LoginActivity.class));
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
            }
        });
    }

    @Override
    protected void fillItemMap() {
        // Six positions: divider, cache, divider, version, divider, logout; the same dividerItem
        // instance fills all three divider slots.
        putItem(dividerItem);

        putItem(deleteCashItem);
        putItem(dividerItem);
        putItem(currentVesionItem);
        putItem(dividerItem);
        putItem(logoutItem);
    }

    /**
     * No per-position preparation is needed before binding.
     */
    @Override
    protected void preOnBindViewHolder(int position) {

    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        this.mListener = listener;
    }
    public interface IOnItemClickListener{
        void onUpgrade();
    }
}
