/*
 * Base class for the app's Robolectric tests. Before each test it resets the static state that
 * survives between tests. It also offers helpers to start the game screen, answer its sign-in
 * request, read back logs and alerts, search the view tree and catch System.exit. The helpers
 * drain the main looper after each step, so posted work has run by the time a test asserts.
 */
package edu.norratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayerActivity;

import edu.Ka;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Runs the app under Robolectric; each test starts from a fresh app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Robolectric keeps classes loaded between tests, so the static state of Comm and Ka is reset. */
    @Before
    public void resetAppState() throws Exception {
        // Every static, non-final field of Comm is cleared: booleans to false, except canPay,
        // which is set true; other types to null. Fields whose names start with agconn keep their
        // values.
        for (Field field : Comm.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getName().startsWith("agconn")) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) field.getName().equals("canPay") : null);
            }
        }
        // Ka's two registries are final, so they are emptied in place rather than replaced.
        for (String name : new String[]{"readyAds", "posIds"}) {
            Field field = Ka.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map) field.get(null)).clear();
        }
        Ka.AD_OPEN = true;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game screen, as LogoActivity opens it. */
    static ActivityController<UnityPlayerActivity> startGame() {
        // setup runs create, start, postCreate, resume and visible in order. The idle then lets
        // posted work, such as the sign-in request, start.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle();
        return game;
    }

    /** Answers the sign-in screen as it does for an account with these flags. */
    static void signIn(Activity game, boolean realName, boolean adult) {
        // Takes the next pending start-for-result, so the sign-in request must be the one waiting.
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("openId", "p1")
                .putExtra("displayName", "玩家").putExtra("realName", realName).putExtra("adult", adult));
        idle();
    }

    /** What the game was last told, as obj.fn(msg). */
    static String toldGame() {
        // Messages to the engine are logged under the Unity tag, so the last entry is what the
        // game was told last; null if none.
        List<ShadowLog.LogItem> told = ShadowLog.getLogsForTag("Unity");
        return told.isEmpty() ? null : told.get(told.size() - 1).msg;
    }

    static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when no alert has been shown. String.valueOf turns the CharSequence message into a
        // String for comparison.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    static boolean logged(String tagMessage) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches messages of any tag by prefix only.
            if (item.msg.startsWith(tagMessage)) {
                return true;
            }
        }
        return false;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: the root itself counts, the first match in child order wins,
        // and null means no match.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Asserts that the action ends the app through System.exit(0). */
    static void assertExits(Runnable action) {
        // checkPermission allows everything, so only exits are blocked; checkExit turns
        // System.exit into a SecurityException carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Reached only if the action returned without trying to exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The manager is removed even when the assertion fails, so later code runs without it.
            System.setSecurityManager(null);
        }
    }
}
