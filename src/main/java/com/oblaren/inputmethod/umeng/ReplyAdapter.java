/*
 * Supplies the feedback conversation's replies to a ListView. The reply list is read live from the
 * activity's conversation on every call. Each row is inflated fresh, using the developer-reply
 * layout or the user-reply layout. Every row gets white content text and a formatted creation
 * time.
 */
package com.oblaren.inputmethod.umeng;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaren.syjymbzwinputmethod.R;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ReplyAdapter extends BaseAdapter {
    
    private UMengFbActivity activity;

    ReplyAdapter(UMengFbActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final int getCount() {
        return activity.conversation.getReplyList().size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.conversation.getReplyList().get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so every getView call inflates a new row.
        View view = null;
        ReplyViewHolder holder = null;

        Reply reply = activity.conversation.getReplyList().get(position);

        // The layout depends only on whether type equals "dev_reply". A null type takes the second
        // branch.
        if ("dev_reply".equals(reply.type)) {
            view = LayoutInflater.from(activity.context).inflate(R.layout.fb_fix_reply, null);
            holder = new ReplyViewHolder(this);

            holder.contentText = (TextView) view.findViewById(R.id.fb_dev_reply_item);
            holder.dateText = (TextView) view.findViewById(R.id.fb_dev_reply_date);
        } else {
            view = LayoutInflater.from(activity.context).inflate(R.layout.fb_user_reply, null);
            holder = new ReplyViewHolder(this);

            holder.contentText = (TextView) view.findViewById(R.id.fb_reply_item);
            holder.dateText = (TextView) view.findViewById(R.id.fb_reply_date);
        }

        holder.contentText.setText(reply.content);
        holder.contentText.setTextColor(activity.getResources().getColor(R.color.umeng_fb_white));

        // The pattern gives a two-digit year, month and day, then four spaces, then a 24-hour
        // time. created_at is read as epoch milliseconds and shown in the device's default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd    HH:mm:ss");
        Date date = new Date(reply.created_at);
        String dateStr = format.format(date);
        holder.dateText.setText(dateStr);

        return view;
    }

    /**
     * The two view types match the two layouts chosen in getView.
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }
}
