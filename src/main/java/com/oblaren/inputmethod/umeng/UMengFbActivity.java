/*
 * Shows the feedback conversation screen. onCreate inflates the layout, wires the back,
 * edit-frame, send and pull-to-refresh listeners, and takes the default conversation from
 * FeedbackAgent. It then binds a ReplyAdapter and starts a sync. The package-private fields are
 * shared with those helpers; ReplyAdapter, for instance, reads context and conversation.
 */
package com.oblaren.inputmethod.umeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaren.syjymbzwinputmethod.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

public class UMengFbActivity extends Activity {

    Context context;
    private ImageView backButton;
    private TextView sendButton;
    EditText contentEdit;
    private SwipeRefreshLayout refreshLayout;

    Conversation conversation;
    private FeedbackAgent feedbackAgent;

    ListView replyList;
    ReplyAdapter adapter;
    Handler handler;
    int listHeight;

    FrameLayout editFrame;
    private WindowManager windowManager;

    /**
     * The handler is built at construction, before onCreate runs, so it already exists when any
     * listener or sync callback could use it.
     */
    public UMengFbActivity(){
        handler = new FeedbackHandler(this);
    }

    /**
     * Starts an asynchronous sync and clears the refresh spinner at once, without waiting for the
     * sync to finish.
     */
    final void refreshReplies() {
        conversation.sync(new SyncListener(this));
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_activity_custom);

        // context must be set before the adapter is created, since ReplyAdapter inflates rows with
        // it.
        context = this;
        replyList = null;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display height minus 100, so 1920 gives 1820. The value is later passed to setSelection
        // as a row position.
        listHeight = windowManager.getDefaultDisplay().getHeight() - 100;

        backButton = (ImageView) findViewById(R.id.fb_back_imageView);
        backButton.setOnClickListener(new BackClickListener(this));

        editFrame = (FrameLayout) findViewById(R.id.fb_editext_frame);
        editFrame.setOnClickListener(new EditFrameClickListener(this));

        replyList = (ListView) findViewById(R.id.fb_reply_list);

        sendButton = (TextView) findViewById(R.id.fb_send_btn);
        contentEdit = (EditText) findViewById(R.id.fb_send_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);
                
        sendButton.setOnClickListener(new SendClickListener(this));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        feedbackAgent = new FeedbackAgent(this);
        conversation = feedbackAgent.getDefaultConversation();
        adapter = new ReplyAdapter(this);
        replyList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        replyList.setSelection(listHeight);
        // Rows show no selection highlight.
        replyList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Runs last, after the conversation and adapter are in place.
        refreshReplies();
    }
}
