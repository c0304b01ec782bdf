package com.drabenia.greenwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.drabenia.greenwall.activity.ControlItemActivity;
import com.drabenia.greenwall.activity.EquipmentModelActivity;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ServerStandIn;

/** Runs the app under Robolectric against the server's stand-in, which the proxy setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ServerStandIn server;
    private static int accounts;

    @Before
    public void startServerAndForgetSession() throws Exception {
        if (server == null) {
            server = ServerStandIn.start(Integer.getInteger("http.proxyPort"));
        }
        server.setDown(false);
        restart();
        // Glide outlives Robolectric's reset of the app: forget the loads of earlier tests, whose replies the reset dropped.
        ((Map<?, ?>) field(field(Glide.get(RuntimeEnvironment.getApplication()), "engine"), "jobs")).clear();
    }

    /** Forgets the in-memory session, as a new process would: only what was saved is found again. */
    protected static void restart() throws Exception {
        Field instance = LoginUserBean.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, while the app's requests come back. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the activity that the manifest names as the launcher. */
    protected static Activity launch() {
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the given one started last, as Android would. */
    protected static Activity next(Activity from) {
        return open(started(from));
    }

    /** The intent of the screen that the given one started last. */
    protected static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** The intent of the screen that the given one started last, which must be of the class. */
    protected static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the finished screen's result back to the screen that started it with the request. */
    protected static void returnResult(Activity to, Intent request, Activity from) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Taps a view as a user would, some time after the last tap: xUtils' @Event drops taps within 300 ms as double taps. */
    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view", view);
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idle();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView with the id below root (or in the screen, below). */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The view and all views below it, depth first. */
    protected static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    /** The first TextView below root that shows the text. */
    protected static TextView findText(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The row view the list's adapter makes for the position. */
    protected static View item(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Checks the latest MaterialDialog's content and taps its positive button. */
    protected static void confirm(String content) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(content, dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Types into the latest dialog's input (R.id.et) and taps its confirm_tv. */
    protected static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et)).setText(text);
        dialog.findViewById(R.id.confirm_tv).performClick();
        idle();
    }

    /** What the image view shows, once Glide has put it there (a hidden view shows nothing): the model of the request Glide keeps as its tag. */
    protected static Object shown(View image) {
        waitFor(() -> {
            if (image.isShown() && image.getWidth() == 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the next frame lays it out
            }
            return !image.isShown() || ((ImageView) image).getDrawable() != null;
        });
        return field(image.getTag(), "model");
    }

    /** The value of a field the owner's class declares, read by reflection. */
    protected static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the stand-in with the key/value pairs and parses its JSON reply. */
    protected static JsonObject call(String path, String... kv) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return new Gson().fromJson(server.call(path, params), JsonObject.class);
    }

    /** A call whose reply must be a success (retCode "0"). */
    protected static JsonObject ok(String path, String... kv) {
        JsonObject reply = call(path, kv);
        assertEquals(reply.toString(), "0", reply.get("retCode").getAsString());
        return reply;
    }

    /** Registers a new account (shown name = account unless given), saves its session as LoginActivity does; returns the token. */
    protected static String signIn(String name) {
        String account = "u" + System.nanoTime() + "_" + (++accounts);
        String shown = name == null ? account : name;
        ok("memberRegister", "memberAccount", account, "password", "pw1", "phone", "13800000000",
                "email", account + "@example.com", "name", shown);
        String token = ok("checkLogin", "memberAccount", account, "password", "pw1").get("token").getAsString();
        LoginUserBean user = LoginUserBean.getInstance();
        user.setToken(token);
        user.setMemberAccount(account);
        user.setName(shown);
        user.setPhone("13800000000");
        user.setEmail(account + "@example.com");
        user.setPwd("pw1");
        user.setLogin(true);
        user.save();
        return token;
    }

    /** Opens the equipment as the Equipment tab does and taps right_ll until, once loaded, it starts the settings. */
    protected static EquipmentModelActivity openSettings(String number, String name, String state) {
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), ControlItemActivity.class)
                .putExtra("equipmentNumber", number).putExtra("equipmentName", name).putExtra("state", state));
        waitFor(() -> {
            click(detail, R.id.right_ll);
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        return (EquipmentModelActivity) next(detail);
    }
}
