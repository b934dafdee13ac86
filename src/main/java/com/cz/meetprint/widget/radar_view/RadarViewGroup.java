package com.cz.meetprint.widget.radar_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 雷达扫描结果的容器。应用里只用到它的点击回调接口 IRadarClickListener
 * （ScanConActivity 实现它），所以这里只保留容器本身和这个接口。
 */
public class RadarViewGroup extends FrameLayout {

    public RadarViewGroup(Context context) {
        super(context);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface IRadarClickListener {
        /**
         * 点击了第 position 个扫描到的设备
         */
        void onRadarItemClick(int position);
    }
}
