/*
 * Shows one device's unresolved alarms, taking the device from the "device_id" extra and relying
 * on the base recycler-list activity for paging through INDEX. getNetworkData asks AlarmApi for a
 * page of 10 starting at INDEX, and parseData turns the JSON reply into AlarmInfo rows. Tapping a
 * row opens the confirm screen for a result. An OK result removes that row locally instead of
 * reloading.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.renmevex.sipc.api.AlarmApi;
import com.renmevex.sipc.base.BaseRecyclerViewActivity;
import com.renmevex.sipc.data.alarm.AlarmInfo;
import com.renmevex.sipc.data.alarm.AlarmListBean;
import com.renmevex.sipc.ui.adapter.AlarmListAdapter;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.LogUtils;

import java.util.List;

public class DeviceAlarmActivity extends BaseRecyclerViewActivity<AlarmListAdapter> {
    private static final String TAG = "DeviceAlarmActivity";
    /**
     * A value of -1 means no row has been opened; onItemClick records the tapped position so
     * onActivityResult knows which row to drop.
     */
    private int currentPosition = -1;
    private String deviceId;


    @Override
    public AlarmListAdapter getAdapter() {
        return new AlarmListAdapter();
    }

    @Override
    public void onItemClick(View v, int position) {
        LogUtils.d(TAG + ": dev", "onItemClick: ");
        AlarmInfo item = mAdapter.getItem(position);
        Intent intent = new Intent(this, ComfirmAlarmActivity.class);
        // The alarm's id is passed under the key "site_id".
        intent.putExtra("site_id", item.getId());
        currentPosition = position;
        // Request code 1 is the value onActivityResult checks before removing the row.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // On a confirmed result the opened row is removed locally instead of the list being
            // reloaded; the next page starts one row earlier.
            if (currentPosition > -1) {
                mAdapter.getItems().remove(currentPosition);
                INDEX--;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public List parseData(String result) {
        // Gson maps the whole reply into AlarmListBean, and only its alarm list is handed back to
        // the base class.
        return GsonUtils.string2Object(result, AlarmListBean.class).getAlarmInfos();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitleText("设备相关告警");
        deviceId = getIntent().getStringExtra("device_id");
    }

    @Override
    public void getNetworkData() {
        // The query is narrowed to deviceId and returns a page of 10 rows starting at INDEX, with
        // this activity passed as the callback.
        new AlarmApi(this).listUnsolvedAlarms("", "所有的", 0 , deviceId , INDEX, 10, this);
    }


}
