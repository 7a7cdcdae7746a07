/*
 * Backs a ListView-style widget with a list of scanned Bluetooth devices. getView reuses recycled
 * row views by keeping their child views in a holder stored as the view's tag. bindView then
 * writes the name, the address in a status colour, and a signal level worked out from the RSSI.
 * The list is kept as the reference passed in, not copied.
 */
package com.renmevex.sipc.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.bluetooth.BluetoothDeviceBean;
import com.renmevex.sipc.ui.custom.SignalView;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<BluetoothDeviceBean> devices;

    public BluetoothDeviceAdapter(Context context, List<BluetoothDeviceBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the slot, not the device, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BluetoothViewHolder bluetoothViewHolder;
        // A null convertView means there is no row to reuse. It inflates one and caches its three
        // child views in the tag, so later reuses skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bluetooth_device_list, null);
            bluetoothViewHolder = new BluetoothViewHolder();
            bluetoothViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_bluetooth_name);
            bluetoothViewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_bluetooth_address);
            bluetoothViewHolder.signalView = (SignalView) convertView.findViewById(R.id.svBluetooth);
            convertView.setTag(bluetoothViewHolder);
        } else {
            bluetoothViewHolder = (BluetoothViewHolder) convertView.getTag();
        }
        bindView(position, bluetoothViewHolder);
        return convertView;
    }

    public void bindView(int position, BluetoothViewHolder bluetoothViewHolder) {
        BluetoothDeviceBean bean = devices.get(position);
        // Shows the device name, then the nickname in 【】 brackets when the nickname is not empty.
        // For example, name Lock-1 with nickname Door shows Lock-1【Door】. Appending a null name
        // adds the text null.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(bean.getDeviceName());
        if (!TextUtils.isEmpty(bean.getNickName())) {
            stringBuffer.append("【" + bean.getNickName() + "】");
        }
        bluetoothViewHolder.nameView.setText(stringBuffer.toString());
        // Status 1 colours the address blue; every other status, 0 included, colours it red.
        if (bean.getStatus() == 1) {
            bluetoothViewHolder.addressView.setTextColor(Color.BLUE);
        }else{
            bluetoothViewHolder.addressView.setTextColor(Color.RED);
        }
        bluetoothViewHolder.addressView.setText(bean.getDeviceAddress());
        int ris = bean.getRssi();
        // Integer division turns RSSI into a signal level: -64 gives 36/12 = 3, -40 gives 5 and
        // -100 gives 0. Below -100 the result truncates toward zero, so -111 still gives 0, while
        // -112 gives -1.
        int intensity = (ris + 100)/12;
        bluetoothViewHolder.signalView.setIntensity(intensity);
    }


    /**
     * Caches a row's child views; each inflated row keeps one instance in its tag.
     */
    private class BluetoothViewHolder {
        public TextView nameView;
        public TextView addressView;
        public SignalView signalView;
    }
}
