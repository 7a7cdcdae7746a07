/*
 * Shows a list of strings in a focusable PopupWindow of the given size and reports the tapped
 * row's position to the callback given at construction.
 */
package com.renmevex.sipc.ui.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renmevex.sipc.R;

import java.util.List;

public class ListPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    private List<String> mDatas;
    private ListView listView;
    private OnListClickListener mListener;
    private ArrayAdapter adapter;

    public ListPopupWindow(Context context, int width, int height, List<String> list,
                           OnListClickListener listClickListener) {
        // With any null argument the constructor returns before building the content, leaving
        // adapter null, so updateView then does nothing.
        if (context == null || list == null || listClickListener == null) {
            return;
        }
        mContext = context;
        mDatas = list;
        mListener = listClickListener;

        // 初始化view
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.common_list_view, null);
        listView = (ListView) mainView.findViewById(R.id.lv);
        // The adapter reads rows from the caller's list, so callers change that same list and then
        // call updateView to refresh the rows.
        adapter = new ArrayAdapter<>(mContext, R.layout.item_common, R.id.tv, mDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setWidth(width);
        setHeight(height);
        setContentView(mainView);
        setFocusable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_white_popuwindow));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the position is passed on; the caller maps it back to its own list.
        mListener.onListItemClick(i);
    }

    public interface OnListClickListener {
        void onListItemClick(int position);
    }

    public void updateView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
