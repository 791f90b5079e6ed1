/*
 * Handles custom push messages: when the extra "type" is "buzzword" and the message body is
 * non-empty, the body is treated as a comma-separated word list. The list is passed with its lang
 * (default "4") and action (default "add") to StatisticsPushHelper.updateBuzzwords. A successful
 * add shows a notification with the count and a preview; all other custom messages, and every
 * notification message, go to the superclass handler.
 */
package com.oblaren.inputmethod.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.oblaren.gbpush.GBPushAgent;
import com.oblaren.misc.NotificationUtil;
import com.oblaren.syjymbzwinputmethod.R;
import com.umeng.message.entity.UMessage;

final public class BuzzwordMessageHandler extends GBPushAgent.MessageHandler {

    @Override
    public final void dealWithCustomMessage(Context context, UMessage msg) {
        final String type = GBPushAgent.getParam(msg.extra, "type");
        if (type.equals("buzzword") && !TextUtils.isEmpty(msg.custom)) {
            String langStr = GBPushAgent.getParam(msg.extra, "lang", "4");
            String action = GBPushAgent.getParam(msg.extra, "action", "add");

            String value = msg.custom;
            int nAdded = StatisticsPushHelper.updateBuzzwords(context, value, action, langStr);

            if (action.equals("add") && nAdded > 0) {
                // The preview is capped at 20 characters: a 50-character list shows its first 20,
                // and an 8-character list shows all 8.
                CharSequence preview = value.subSequence(0, Math.min(20, value.length()));
                NotificationUtil.showNotification(context,
                        "流行词更新...",
                        "已更新" + nAdded + "条热门词汇:",
                        preview, "", 0, 0, R.drawable.icon, null, null, 0);
            }
            // Returning here keeps buzzword messages from also reaching the superclass handling
            // below.
            return;
        }

        super.dealWithCustomMessage(context, msg);
    }

    @Override
    public final void dealWithNotificationMessage(Context context, UMessage msg) {
        super.dealWithNotificationMessage(context, msg);
    }

}
