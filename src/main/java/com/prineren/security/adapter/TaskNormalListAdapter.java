/*
 * Binds Task entities to rows of a list view, one row layout per task showing name, sender, time
 * and a state label. getView reuses recycled rows through a ViewHolder stored in the row's tag.
 * For each row it maps the task's numeric state string to a label text and colour, and shows the
 * icon only for new tasks. The adapter reads the caller's list directly, so it reflects that
 * list's current contents each time the list view asks for rows.
 */
package com.prineren.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.entity.Task;

import java.text.SimpleDateFormat;
import java.util.List;

public class TaskNormalListAdapter extends BaseAdapter {
    private static final int GRAB_A_SINGLE = 13;
    /**
     * Holds the caller's list reference, not a copy, so the caller's edits show up after the list
     * view refreshes.
     */
    List<Task> dataList;
    private Context activity = null;
    /**
     * One formatter shared by every instance; it renders month-day hour:minute with no year.
     */
    static SimpleDateFormat sdfTime = new SimpleDateFormat("MM-dd HH:mm");

    public TaskNormalListAdapter(Context mactivity, List<Task> mdataList) {
        activity = mactivity;
        dataList = mdataList;
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * The position doubles as the id, so ids change whenever items are inserted or removed above a
     * row.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or refreshes one row; every view field is rewritten on each call because a recycled
     * row still carries the previous task's values.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // child views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied from a parent.
            convertView = inflater
                    .inflate(R.layout.listview_item_task_nolmal_list, null);
            holder.iv_task_icon = (ImageView) convertView.findViewById(R.id.iv_task_icon);
            holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
            holder.tv_task_state = (TextView) convertView.findViewById(R.id.tv_task_state);
            holder.tv_task_sender = (TextView) convertView.findViewById(R.id.tv_task_sender);
            holder.tv_task_time = (TextView) convertView.findViewById(R.id.tv_task_time);
            // The holder is stored in the tag so the later getTag cast finds the cached child
            // views.
            convertView.setTag(holder);
        } else {
            holder = (TaskNormalListAdapter.ViewHolder) convertView.getTag();
        }

        // state must be an integer string; null or non-numeric text makes parseInt throw
        // NumberFormatException and the row is not built.
        int result = Integer.parseInt(dataList.get(position).state);
        int redColor = activity.getResources().getColor(R.color.red);
        int blueColor = activity.getResources().getColor(R.color.text_blue_color);
        int grayColor = activity.getResources().getColor(R.color.text_gray_color);
        // 状态: 0 新任务, 1 进行中, 2 已完成, 3 已拒绝
        if ("0".equals(dataList.get(position).state)) {
        	// The icon test compares the raw string, so "00" parses to 0 and gets the red label
        	// but no icon.
        	holder.iv_task_icon.setVisibility(View.VISIBLE);
        	holder.iv_task_icon.setImageResource(R.drawable.ic_new);
        } else {
        	holder.iv_task_icon.setVisibility(View.INVISIBLE);
        }
        // Blue is set before the switch so a row keeps a defined colour even when no case matches.
        holder.tv_task_state.setTextColor(blueColor);
        switch (result) {
            case 0:
                holder.tv_task_state.setText("新任务");
                holder.tv_task_state.setTextColor(redColor);
                break;
            case 1:
                holder.tv_task_state.setText("进行中");
                holder.tv_task_state.setTextColor(blueColor);
                break;
            case 2:
                holder.tv_task_state.setText("已完成");
                holder.tv_task_state.setTextColor(grayColor);
                break;
            case 3:
                holder.tv_task_state.setText("已拒绝");
                holder.tv_task_state.setTextColor(grayColor);
                break;

            // Numbers outside 0–3 leave the label text untouched, so a recycled row keeps its
            // previous label, shown in blue.
            default:
                break;
        }
        holder.tv_task_name.setText(dataList.get(position).title);
        holder.tv_task_sender.setText(dataList.get(position).sender);
        // time is passed straight to SimpleDateFormat.format, which accepts a Date or a Number of
        // epoch milliseconds.
        holder.tv_task_time.setText(sdfTime.format(dataList.get(position).time));
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView iv_task_icon;
        TextView tv_task_name;
        TextView tv_task_state;
        TextView tv_task_sender;
        TextView tv_task_time;
    }
}
