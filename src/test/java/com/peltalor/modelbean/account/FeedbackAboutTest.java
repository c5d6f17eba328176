package com.peltalor.modelbean.account;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.AboutActivity;
import com.peltalor.modelbean.activity.FeedbackActivity;
import com.peltalor.modelbean.activity.WebActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest {

    @Test
    public void sendFeedback() throws Exception {
        StubServer s = server();
        loginAs("13800000031", "Lily", false);
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
        // With no text typed, the confirm tap shows the tip and must store nothing.
        click(feedback, R.id.edit_comfirm);
        assertEquals(text(R.string.no_feedback_content_tip), toast());
        assertTrue(s.store.feedbacks.isEmpty());

        type(feedback, R.id.et_feedback_content, "More jobs please");
        click(feedback, R.id.edit_comfirm);
        // The send runs off the main thread; the screen finishes only once the server has
        // answered.
        idleUntil(feedback::isFinishing);
        assertEquals("Thanks for your feedback", toast());
        JSONObject sent = s.store.feedbacks.get(0);
        assertEquals("13800000031", sent.optString("uid"));
        assertEquals("More jobs please", sent.optString("feedBack"));
        assertEquals("", sent.optString("contact"));
    }

    @Test
    public void feedbackWithoutAnswerStays() throws Exception {
        server();
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
        type(feedback, R.id.et_feedback_content, "Hello");
        noAnswer(server());
        click(feedback, R.id.edit_comfirm);
        idleUntil(() -> text(R.string.connect_timeout).equals(toast()));
        assertFalse(feedback.isFinishing());
    }

    /** Shows the version; a newer version on the server shows the badge; a tap opens its download link. */
    @Test
    public void newerVersionOpensDownload() throws Exception {
        StubServer s = server();
        // 7 is above the code 1 passed in the intent, so the server's version is newer.
        s.store.versionCode = 7;
        // The intent's action carries the version name shown on screen, and the "code" extra
        // carries the number the server's version is compared with.
        AboutActivity about = start(AboutActivity.class, new Intent("1.0").putExtra("code", 1));
        assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        idleUntil(() -> about.findViewById(R.id.setting_version_new).getVisibility() == View.VISIBLE);
        // The tap is repeated until it starts an activity, since the version answer arrives
        // asynchronously.
        idleUntil(() -> {
            click(about, R.id.setting_version_tip);
            return shadowOf(about).peekNextStartedActivity() != null;
        });
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(s.url("files/modelbean.apk"), view.getDataString());
    }

    @Test
    public void latestVersionSaysSo() throws Exception {
        server();
        AboutActivity about = start(AboutActivity.class, new Intent("1.0").putExtra("code", 1));
        idleUntil(() -> {
            click(about, R.id.setting_version_tip);
            return text(R.string.setting_is_new_version).equals(toast());
        });
        assertEquals(View.GONE, about.findViewById(R.id.setting_version_new).getVisibility());
        assertEquals(null, shadowOf(about).getNextStartedActivity());
    }

    /** The help row opens the help page of the config in the in-app browser; its back closes it. */
    @Test
    public void helpPage() throws Exception {
        StubServer s = server();
        skillConfig(s);
        AboutActivity about = start(AboutActivity.class, new Intent("1.0").putExtra("code", 1));
        click(about, R.id.setting_help_tip);
        // next fails unless the tap started WebActivity, then builds it from that intent.
        WebActivity web = next(about, WebActivity.class);
        assertEquals(text(R.string.setting_help), ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        assertEquals(s.url("page/help"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        click(web, R.id.web_back);
        // web_back finishes the browser and sets RESULT_OK.
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }
}
