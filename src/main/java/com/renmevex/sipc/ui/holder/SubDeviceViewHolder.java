/*
 * Shows a sub-device status row. A status code picks a colored circle image, and the item's info
 * text fills the label. A null item returns early and leaves the row unchanged.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.blcs.SubDeviceBean;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class SubDeviceViewHolder extends BaseViewHolder<SubDeviceBean> {
    private final ImageView statusIcon;
    private final TextView statusText;

    public SubDeviceViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        statusIcon = getView(R.id.iv_status);
        statusText = getView(R.id.tv_device_status);
    }

    @Override
    public void bind(SubDeviceBean data) {
        if (data == null){return;}
        // Codes map 0 green, 1 yellow, 2 orange, 3 red, 4 blue and 5 gray, e.g. status 3 shows the
        // red circle. The image is set with setImageResource, not as a background.
        switch (data.getStatus()) {
            case  0:
                statusIcon.setImageResource(R.drawable.warn_green_circle);
                break;
            case  1:
                statusIcon.setImageResource(R.drawable.warn_yellow_circle);
                break;
            case  2:
                statusIcon.setImageResource(R.drawable.warn_orange_circle);
                break;
            case  3:
                statusIcon.setImageResource(R.drawable.warn_red_circle);
                break;
            case  4:
                statusIcon.setImageResource(R.drawable.warn_blue_circle);
                break;
            case  5:
                statusIcon.setImageResource(R.drawable.gray_circle);
                break;
            // Codes outside 0 to 5 set no image, so the icon keeps what it showed before.
            default:

                break;
        }
        // The label is set for every code, including unmapped ones.
        statusText.setText(data.getInfo());
    }
}
