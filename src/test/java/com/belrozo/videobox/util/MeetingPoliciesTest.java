/*
 * Robolectric tests of ConfPolicyUtil and EmergencyNumberUtil. The first test covers how
 * ConfPolicyUtil falls back from an unknown stored mode and moves an old auto-connect audio
 * preference into the policy store. The second covers how EmergencyNumberUtil's answer for a
 * number depends on its international prefix and on the default locale.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The meeting's stored policies and the emergency-number check that calls rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoBoxApplication.class)
public class MeetingPoliciesTest {
    /**
     * With nothing stored, the studio mode reads as MODE_SINGLE. After the unrecognised value 7 is
     * stored for int policy 369, getLayoutMode returns MODE_DOUBLE and writes it back, so the
     * policy itself then holds MODE_DOUBLE.
     */
    @Test
    public void unknownModesFallBackAndAnOldAudioSettingMovesIntoThePolicy() {
        assertEquals(ConfPolicyUtil.MODE_SINGLE, ConfPolicyUtil.getStudioMode());
        ZMPolicyDataHelper.getInstance().setIntPolicy(369, 7);
        assertEquals(ConfPolicyUtil.MODE_DOUBLE, ConfPolicyUtil.getLayoutMode());
        assertEquals(ConfPolicyUtil.MODE_DOUBLE, ZMPolicyDataHelper.getInstance().queryIntPolicy(369).getResult());

        // The first read returns the old preference's 2 and removes it, so reading the preference
        // then yields the default -1. The second read still returns 2, now taken from the policy.
        PreferenceUtil.saveIntValue("conf_auto_connect_audio", 2);
        assertEquals(2, ConfPolicyUtil.getAutoConnectAudio());
        assertEquals(-1, PreferenceUtil.readIntValue("conf_auto_connect_audio", -1));
        assertEquals(2, ConfPolicyUtil.getAutoConnectAudio());
    }

    /**
     * With a +86 prefix, 110 counts as an emergency number while an ordinary mobile number does
     * not. Under Locale.US, unprefixed 911 counts and 110 does not. An empty string is never
     * treated as an emergency number.
     */
    @Test
    public void emergencyNumbersDependOnWhereTheyAreCalledFrom() {
        assertTrue(EmergencyNumberUtil.isEmergencyNumber("+86110"));
        assertFalse(EmergencyNumberUtil.isEmergencyNumber("+8613800138000"));
        Locale before = Locale.getDefault();
        // The default locale is process-wide, so it is restored in finally to keep it from leaking
        // into later tests even when an assertion fails.
        try {
            Locale.setDefault(Locale.US);
            assertTrue(EmergencyNumberUtil.isEmergencyNumber("911"));
            assertFalse(EmergencyNumberUtil.isEmergencyNumber("110"));
        } finally {
            Locale.setDefault(before);
        }
        assertFalse(EmergencyNumberUtil.isEmergencyNumber(""));
    }
}
