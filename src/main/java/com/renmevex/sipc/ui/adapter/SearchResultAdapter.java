/*
 * Feeds an AdapterView with plain strings, one text row per entry, each with a left icon chosen by
 * magnifyMode: the magnifier icon when true, the backup-restore icon when false. The constructor
 * and updateData set both the list and the mode; updateData then calls notifyDataSetChanged so the
 * widget asks getView for its visible rows again. getView reuses recycled row views through a
 * SearchItemHolder kept on the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.renmevex.sipc.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmevex.sipc.R;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;
    private LayoutInflater inflater;
    private boolean magnifyMode;
    public SearchResultAdapter(Context context, ArrayList<String> items,boolean magnifyMode){
        this.context=context;
        this.items=items;
        this.magnifyMode=magnifyMode;
    }
    /**
     * Keeps the caller's list reference rather than copying it, then redraws all rows with the new
     * mode.
     */
    public void updateData(ArrayList<String> items,boolean magnifyMode){
        this.items=items;
        this.magnifyMode=magnifyMode;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }
    public String getItemAt(int i) {
        return items.get(i);
    }
    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchItemHolder holder=null;
        // A null view means no recycled row is available, so a new row is inflated and its
        // TextView cached on the tag; otherwise the cached holder is read back from the tag.
        if(view==null){
            holder=new SearchItemHolder();
            inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=inflater.inflate(R.layout.item_list_search,viewGroup,false);
            holder.countryView=(TextView)view.findViewById(R.id.txt_country);
            view.setTag(holder);
        }else{
            holder=(SearchItemHolder)view.getTag();
        }
        holder.countryView.setText(items.get(i));
        Drawable superLeft;
        Drawable supInactive;
        // From Lollipop on, getDrawable takes a theme argument (null here); older versions only
        // have the single-argument form, which the deprecation suppression covers.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
             superLeft= this.context.getResources().getDrawable(
                    R.drawable.ic_magnify_grey600_24dp,null);
            supInactive=this.context.getResources().getDrawable(
                    R.drawable.ic_backup_restore_grey600_24dp,null);
        }else{
             superLeft= this.context.getResources().getDrawable(
                    R.drawable.ic_magnify_grey600_24dp);
            supInactive=this.context.getResources().getDrawable(
                    R.drawable.ic_backup_restore_grey600_24dp);
        }

        // setCompoundDrawablesWithIntrinsicBounds places the chosen icon left of the text at its
        // own size and clears the other three sides, so a recycled row never keeps the other
        // mode's icon.
        if(magnifyMode){
            holder.countryView.setCompoundDrawablesWithIntrinsicBounds( superLeft, null,null, null);
        }else{
            holder.countryView.setCompoundDrawablesWithIntrinsicBounds( supInactive, null,null, null);
        }
        return view;
    }
    class SearchItemHolder{
        TextView countryView;
    }
}
