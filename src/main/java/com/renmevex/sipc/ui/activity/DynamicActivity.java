/*
 * Lists the latest alarm messages as bullet lines in the inherited recycler-view screen.
 * getNetworkData asks AlarmApi for 10 alarms starting at the inherited INDEX, with this activity
 * as callback. parseData turns the reply JSON into display strings for ListTextAdapter, and item
 * clicks only log.
 */
package com.renmevex.sipc.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.renmevex.sipc.api.AlarmApi;
import com.renmevex.sipc.base.BaseRecyclerViewActivity;
import com.renmevex.sipc.data.alarm.Alarm;
import com.renmevex.sipc.data.alarm.DynamicAlarm;
import com.renmevex.sipc.ui.adapter.ListTextAdapter;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends BaseRecyclerViewActivity<ListTextAdapter> {
    private static final String TAG = "DynamicActivity";
    private AlarmApi manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new AlarmApi(this);
        titleBar.setTitleText("动态信息");
    }

    @Override
    public ListTextAdapter getAdapter() {
        return new ListTextAdapter();
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.d("DynamicActivity: dev", "onItemClick: ");
    }

    /**
     * Turns the reply's alarms into display lines, each prefixed with a bullet. For
     * example, content "door open" becomes "●door open".
     */
    @Override
    public List parseData(String data) {
        // The reply is parsed as a DynamicAlarm and only its alarm list is kept, so an empty list
        // yields an empty result.
        List<Alarm> dynamicInfos = GsonUtils.string2Object(data, DynamicAlarm.class).getAlarms();
        List<String> tips = new ArrayList<>();
        for (int i = 0; i < dynamicInfos.size(); i++) {
            tips.add("●" + dynamicInfos.get(i).getContent());
        }
        return tips;
    }

    @Override
    public void getNetworkData() {
        // Requests 10 alarms per call from position INDEX, reusing the AlarmApi created in
        // onCreate.
        manager.fetchNewAlarms(INDEX, 10 ,this);
    }
}
