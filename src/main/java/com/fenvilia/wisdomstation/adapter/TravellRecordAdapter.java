/*
 * Keeps a most-recent-first list of query strings, loaded from and saved back to one stored key
 * chosen by type, and shows each string as a tappable row.
 */
package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.util.SPUtils;

import java.util.ArrayList;

/** 查询记录条：type 0 车次（"TripsRecord"），type 1 "出发站-到达站"（"StationsRecord"）。 */
public class TravellRecordAdapter extends RecyclerView.Adapter<TravellRecordAdapter.Holder> {
    private final Context context;
    private final String key;
    private ArrayList<String> records;
    private ButtonInterface buttonInterface;

    public TravellRecordAdapter(Context context, int type) {
        this.context = context;
        key = type == 0 ? "TripsRecord" : "StationsRecord";
        // Loads whatever list was saved under the key; if nothing is saved, a new empty list is
        // used.
        records = SPUtils.getObject(context, key, ArrayList.class);
        if (records == null) {
            records = new ArrayList<>();
        }
    }

    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    public void addRecord(String record) {
        // Removing an equal entry first keeps the records unique and moves a repeated query to the
        // front, e.g. adding B to [A, B, C] gives [B, A, C]. The whole list is saved on each call.
        records.remove(record);
        records.add(0, record);
        SPUtils.putObject(context, key, records);
        notifyDataSetChanged();
    }

    public void clean() {
        records.clear();
        SPUtils.remove(context, key);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_travell_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String record = records.get(position);
        ((TextView) holder.itemView).setText(record);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonInterface != null) {
                    // getAdapterPosition is read at click time, so the index reflects the list
                    // after any later inserts. record is the text bound to this row.
                    buttonInterface.onclick(v, holder.getAdapterPosition(), record);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface ButtonInterface {
        void onclick(View view, int position, String record);
    }
}
