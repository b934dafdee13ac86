/*
 * Shows scanned devices with name, connection status text and, while connecting, a spinner instead
 * of the text; a row click passes its current position to the listener's onPrint, which must be
 * set beforehand.
 */
package com.cz.meetprint.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.meetprint.R;
import com.cz.meetprint.bean.ui.RadarScanBean;

public class ScanListAdapter extends BaseQuickAdapter<RadarScanBean,BaseViewHolder> {

    private IOnItemListener mListener;

    public ScanListAdapter(){
        super(R.layout.item_scan_view);
    }

    @Override
    protected void convert(BaseViewHolder holder, RadarScanBean itemData) {
        holder.setText(R.id.name_tv,itemData.getName());
        holder.setText(R.id.status_tv,getConnectedType(itemData.getIsConnectedType()));
        // Status 2 (已连接) is drawn white; every other status uses little_darkgray.
        holder.setTextColor(R.id.status_tv,itemData.getIsConnectedType()==2? mContext.getResources().getColor(R.color.white):mContext.getResources().getColor(R.color.little_darkgray));
        // When isConnecting is true, the progress spinner replaces the status text.
        holder.setVisible(R.id.status_tv,!itemData.isConnecting());
        holder.setVisible(R.id.loading_progress,itemData.isConnecting());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPrint(holder.getLayoutPosition());
            }
        });
    }

    public void setIOnItemListener(IOnItemListener listener){
        this.mListener = listener;
    }

    /**
     * Maps 1, 2 and 3 to status labels; with no default case, any other value such as 0 yields an
     * empty string.
     */
    public String getConnectedType(int type) {
        String connectedType = "";
        switch (type) {
            case 1:
                connectedType = "未连接";
                break;
            case 2:
                connectedType = "已连接";

                break;
            case 3:
                connectedType = "已匹配";
                break;
        }
        return connectedType;
    }

    public interface IOnItemListener{
        void onPrint(int position);
    }
}
