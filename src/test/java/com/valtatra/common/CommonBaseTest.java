package com.valtatra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valtatra.common.account.AccountManager;
import com.valtatra.common.account.model.AccountModel;
import com.valtatra.common.utils.NumberUtils;
import com.valtatra.common.utils.UrlUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the common base that the areas rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonBaseTest {

    @Test
    public void accountStateFollowsWhatIsSavedAndCleared() {
        AccountManager am = AccountManager.getInstance();
        // Each test starts logged out, with no saved model.
        assertFalse(am.isLogin());
        assertNull(am.getAccountModel());

        AccountModel m = new AccountModel();
        // A cookie alone counts as logged in, with state 1, but the account is neither ready nor
        // valid.
        m.cookie = "I=1";
        am.saveAccount(m);
        assertTrue(am.isLogin());
        assertFalse(am.isAccountReady());   // no pass id yet: user info not fetched
        assertFalse(am.isLoginValid());
        assertFalse(am.isPhoneLogin());
        assertEquals(1, am.getLoginState());

        // The same model is changed and saved again; pass id, token and phone make it ready, valid
        // and a phone login.
        m.passId = "42";
        m.token = "t";
        m.phone = "13800000000";
        am.saveAccount(m);
        assertTrue(am.isAccountReady() && am.isLoginValid() && am.isPhoneLogin());
        assertEquals("42", am.getAccountModel().passId);

        am.logout();
        assertFalse(am.isLogin());
        assertEquals(0, am.getLoginState());
        // After logout the pass id is an empty string, not null.
        assertEquals("", am.getPassId());
    }

    @Test
    public void urlFormsUsedForMatching() {
        assertEquals("a.b.com", UrlUtils2.normalizeUrl("HTTPS://www.A.b.com/x/"));
        assertEquals("a.b.com", UrlUtils2.normalize("http://www.a.b.com:8080/x?y=1"));
        assertEquals("a.b.com", UrlUtils2.normalize("a.b.com"));
        // The MIME subtype becomes a dotted extension; null gives "".
        assertEquals(".png", UrlUtils2.getExtension("image/png"));
        assertEquals("", UrlUtils2.getExtension(null));
    }

    @Test
    public void multiplierStringsLoseTrailingZeros() {
        assertEquals("1.5", NumberUtils.format("1.50"));
        assertEquals("2", NumberUtils.format("2.0"));
        // Text that is not a number gives "", and parseLong gives 0 instead of throwing.
        assertEquals("", NumberUtils.format("x"));
        assertEquals(0L, NumberUtils.parseLong("n/a"));
        assertEquals(12L, NumberUtils.parseLong("12"));
    }
}
