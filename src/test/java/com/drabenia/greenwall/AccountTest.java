package com.drabenia.greenwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drabenia.greenwall.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    @Test
    public void launcherShowsLoginAndAsksForTheAccount() {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        click(login, R.id.login_btn);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    }
}
