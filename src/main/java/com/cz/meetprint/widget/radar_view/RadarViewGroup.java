package com.cz.meetprint.widget.radar_view;

/**
 * 雷达扫描结果的容器。应用里只用到它的点击回调接口 IRadarClickListener
 * （ScanConActivity 实现它），所以这里只保留这个接口。
 */
public class RadarViewGroup {

    public interface IRadarClickListener {
        /**
         * 点击了第 position 个扫描到的设备
         */
        void onRadarItemClick(int position);
    }
}
