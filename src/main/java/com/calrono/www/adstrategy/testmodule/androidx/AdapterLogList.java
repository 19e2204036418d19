/*
 * Shows a log panel's lines in a RecyclerView, one TextView per string in the wrapped list, and
 * can empty that list or export it as a JSON array.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;

import org.json.JSONArray;

import java.util.List;

/**
 * The lines of a log panel.
 */
public class AdapterLogList extends RecyclerView.Adapter<AdapterLogList.LogViewHolder> {
    private final Context context;
    /**
     * The caller's list itself, not a copy: clearData empties it for the caller too, and lines
     * added elsewhere show only after a notify.
     */
    private final List<String> logList;

    public AdapterLogList(Context context, List<String> logList) {
        this.context = context;
        this.logList = logList;
    }

    public void clearData() {
        logList.clear();
        // A full refresh is needed because every row goes at once.
        notifyDataSetChanged();
    }

    public JSONArray getAllDataByJson() {
        // Each string becomes one array element in list order; an empty list gives [].
        return new JSONArray(logList);
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_log, parent, false));
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {
        holder.tvLog.setText(logList.get(position));
    }

    @Override
    public int getItemCount() {
        return logList.size();
    }

    static class LogViewHolder extends RecyclerView.ViewHolder {
        final TextView tvLog;

        LogViewHolder(View itemView) {
            super(itemView);
            tvLog = itemView.findViewById(R.id.tv_log);
        }
    }
}
