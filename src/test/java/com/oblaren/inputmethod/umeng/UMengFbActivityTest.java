/*
 * Exercises the feedback screen. Replies typed and sent appear in its list, whitespace-only text
 * is dropped, and replies are still there on a new screen instance. A pull to refresh shows
 * replies that were stored through FeedbackAgent after the screen opened.
 */
package com.oblaren.inputmethod.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaren.syjymbzwinputmethod.R;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UMengFbActivityTest {

	private static void send(UMengFbActivity activity, String text) {
		activity.contentEdit.setText(text);
		activity.findViewById(R.id.fb_send_btn).performClick();
		// Runs whatever the send posted to the main looper, so the list is up to date before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int shownReplies(UMengFbActivity activity) {
		return ((ListView) activity.findViewById(R.id.fb_reply_list)).getAdapter().getCount();
	}

	@Test
	public void sentRepliesAreListedWithTheirDatesAndKept() {
		UMengFbActivity activity = Robolectric.buildActivity(UMengFbActivity.class).setup().get();
		send(activity, "候选词太少");
		// Whitespace-only text is not sent, which is why two replies are listed rather than three.
		send(activity, "  ");
		send(activity, "希望增加双拼");
		assertEquals("", activity.contentEdit.getText().toString());
		assertEquals(2, shownReplies(activity));

		// A fresh screen shows the same two replies, so they were stored and not only held by the
		// first screen.
		activity = Robolectric.buildActivity(UMengFbActivity.class).setup().get();
		assertEquals(2, shownReplies(activity));
		ListView list = (ListView) activity.findViewById(R.id.fb_reply_list);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("希望增加双拼", ((TextView) row.findViewById(R.id.fb_reply_item)).getText().toString());
		// The date reads as three two-digit fields split by slashes, then four spaces, then a time
		// with seconds.
		assertTrue(((TextView) row.findViewById(R.id.fb_reply_date)).getText().toString()
				.matches("\\d\\d/\\d\\d/\\d\\d    \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void pullToRefreshShowsRepliesStoredMeanwhile() {
		UMengFbActivity activity = Robolectric.buildActivity(UMengFbActivity.class).setup().get();
		new FeedbackAgent(activity).getDefaultConversation().addUserReply("从别处发的");
		// A reply stored after the screen opened stays hidden until a refresh.
		assertEquals(0, shownReplies(activity));

		SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.fb_reply_refresh);
		// The listener is read from SwipeRefreshLayout's private mListener field and called
		// directly, instead of performing a swipe gesture.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shownReplies(activity));
	}
}
