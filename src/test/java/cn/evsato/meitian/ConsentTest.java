/*
 * Each test starts the app without the stored flag, so the first-start dialog shows over
 * MainFragment. Agreeing stores "isFist" as false and the next start shows no dialog. Cancelling
 * finishes the activity and stores nothing. The two links in the dialog text each open an
 * OtheAitivity with the matching title and content, which its back control closes.
 */
package cn.evsato.meitian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.evsato.meitian.activity.OtheAitivity;
import cn.evsato.meitian.fragment.MainFragment;
import cn.evsato.meitian.utils.SharedPreferencesutils;

/** Job 2: the consent dialog of the first start. */
public class ConsentTest extends AppTestSupport {

    /**
     * The dialog is checked only after MainFragment is on top, and getLatestDialog returns the
     * most recently shown dialog.
     */
    private Dialog firstStartDialog(MainActivity activity) {
        waitForTop(activity, MainFragment.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingStoresTheFlagSoTheNextStartShowsNoDialog() {
        MainActivity activity = startFresh();
        Dialog dialog = firstStartDialog(activity);
        dialog.findViewById(R.id.tv_agree).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The default passed is true, so false can only come from a stored value.
        assertEquals(false, SharedPreferencesutils.getParam(activity, "isFist", true));

        waitForTop(startFresh(), MainFragment.class);
        // The list keeps every dialog shown during the test; a second start that showed one would
        // raise the count from 1 to 2.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cancelFinishesTheAppAndKeepsAsking() {
        MainActivity activity = startFresh();
        firstStartDialog(activity).findViewById(R.id.tv_cancel).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Getting back the default true shows that the cancel path stored no false.
        assertEquals(true, SharedPreferencesutils.getParam(activity, "isFist", true));
    }

    @Test
    public void linksOpenThePrivacyPolicyAndTheUserAgreement() {
        MainActivity activity = startFresh();
        TextView text = firstStartDialog(activity).findViewById(R.id.tv_1);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Each row holds the span's text, the opened page's title and its content, in the order
        // the spans are returned.
        String[][] expected = {{"《隐私政策》", "隐私政策", "" + activity.getText(R.string.privacy_policy)},
                {"《用户协议》", "用户协议", "" + activity.getText(R.string.user_agreement)}};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], "" + spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])));
            links[i].onClick(text);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The started activity is only recorded, so the page is built by hand from the
            // captured intent.
            OtheAitivity page = Robolectric.buildActivity(OtheAitivity.class, intent).setup().get();
            assertEquals(expected[i][1], "" + ((TextView) page.findViewById(R.id.otheaitivity_main_title)).getText());
            assertEquals(expected[i][2], "" + ((TextView) page.findViewById(R.id.otheaitivity_main_content)).getText());
            page.findViewById(R.id.otheaitivity_main_houtui).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
