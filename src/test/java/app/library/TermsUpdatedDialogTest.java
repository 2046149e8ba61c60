package app.library;

import static com.galridex.reader.activity.ScreenTestSupport.session;
import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.activity.ScreenTestSupport;
import com.gdclive.courses.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;

import api.ApiClient;

/** The terms-updated consent: accepting records the consent and keeps the dialog from coming back. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TermsUpdatedDialogTest {

    @Test
    public void acceptingRecordsConsentAndStoresTheNewVersion() throws Exception {
        ScreenTestSupport.startBackend();
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
        // the organisation's terms moved on to version 2 since the learner's consent
        JSONObject org = session().getOrgJson().put("termsOfUseVersion", 2);
        session().saveOrganisationData(org.toString(), 1);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TermsUpdatedDialog dialog = new TermsUpdatedDialog();
        dialog.show(host.getSupportFragmentManager(), "terms");
        waitFor("the dialog", dialog::isResumed);
        TextView text = dialog.requireView().findViewById(R.id.txt_terms_desc);
        assertEquals(host.getString(R.string.terms_updated_message), text.getText().toString());

        dialog.requireView().findViewById(R.id.btn_accept).performClick();
        waitFor("the dialog to close", () -> !dialog.isAdded());
        waitFor("the consent on the server", () -> consentRecorded());
        // home shows the dialog while the organisation's version is newer than the learner's; the
        // version is stored once the server's answer is in
        waitFor("the version stored", () -> !(session().getOrganizationInt("termsOfUseVersion", 0) > session().getUserInt("termsOfUseVersion", 0)));
    }

    private static boolean consentRecorded() {
        try {
            return new JSONObject(ApiClient.getApi("user/getById", new HashMap<>()).getBody()).has("consentGiven");
        } catch (Exception e) {
            return false;
        }
    }
}
