/*
 * Fills an order row from an OrderList.OrderItem. A status code string picks a label and text
 * color. Content, creator, name, handler and creation time are then copied as given; a null item
 * leaves the row unchanged.
 */
package com.renmevex.sipc.ui.holder;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.order.OrderList;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class OrderViewHolder extends BaseViewHolder<OrderList.OrderItem> {
    private final TextView content;
    private final TextView creater;
    private final TextView name;
    private final TextView operator;
    private final TextView status;
    private final TextView time;
    public OrderViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        content = getView(R.id.tv_order_content);
        creater = getView(R.id.tv_order_creater);
        name = getView(R.id.tv_order_name);
        operator = getView(R.id.tv_order_operator);
        status = getView(R.id.tv_order_status);
        time = getView(R.id.tv_time);
    }
    @Override
    public void bind(OrderList.OrderItem data) {
        if (data==null){return;}
        // A switch on a String needs a non-null status; a null value throws NullPointerException
        // at this point.
        switch (data.getStatus()){
            // Codes "0" and "1" get red labels, and "2" and "3" black ones. Any other code matches
            // no case, so the status text and color keep their earlier values.
            case "0":
                status.setText("待审核");
                status.setTextColor(Color.RED);
            break;
            case "1":
                status.setText("待处理");
                status.setTextColor(Color.RED);
            break;
            case "2":
                status.setText("处理中");
                status.setTextColor(Color.BLACK);
                break;
            case "3":
                status.setText("完成");
                status.setTextColor(Color.BLACK);
                break;
        }
        // These five fields are set after the status, whatever the code was.
        content.setText(data.getContent());
        creater.setText(data.getCreater());
        name.setText(data.getName());
        operator.setText(data.getHandler());
        time.setText(data.getDatetimeCreate());
    }
}
