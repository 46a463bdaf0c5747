/*
 * Holds the steps the tests share: server setup, login, waiting for asynchronous answers, driving
 * forms and screens, and playing the camera. The static block runs once per process on first use.
 * It makes Retrofit and OkHttp act as on Android and, unless api.base_url is already set, starts a
 * BackendStandIn on a free local port. loggedIn registers a user and logs in, leaving
 * ApiUtils.token set for every later API call. start and next build activities, and waitFor and
 * click idle the main looper so posted work and network answers are handled. takePhoto answers a
 * screen's permission request and camera intent.
 */
package com.zenlerio.simactivator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.zenlerio.simactivator.enumerations.UserType;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.rest_models.LoginRequest;
import com.zenlerio.simactivator.util.ApiUtils;
import com.zenlerio.simactivator.util.HashUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

/**
 * Shared steps of the tests: the backend stand-in, waiting for its answers, forms and the camera.
 */
public final class TestSupport {

    static {
        // Retrofit and OkHttp choose their Android platform by this name, as on a device: answers
        // then arrive on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        // A stand-in started by hand (README) is used when api.base_url points at it.
        if (System.getProperty("api.base_url") == null) {
            try {
                // Port 0 lets the system pick a free port, which getPort then reports for the base
                // URL.
                BackendStandIn standIn = new BackendStandIn("127.0.0.1", 0);
                System.setProperty("api.base_url", "http://127.0.0.1:" + standIn.getPort() + "/api/");
            } catch (Exception e) {
                // Wraps the checked exception so that a failed start aborts class initialisation.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Reads a string resource, mostly the intent extra keys and the messages the screens show.
     */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String newEmail() {
        // A random UUID makes every email unique, so registrations from different tests never
        // collide.
        return "user-" + UUID.randomUUID() + "@example.com";
    }

    /**
     * Registers a user with the password secret1 through the API and returns the email.
     */
    static String registered(UserType type) throws Exception {
        String email = newEmail();
        User user = new User();
        user.setEmail(email);
        // The password is hashed with the same HashUtil call that login uses, so the later hash
        // for "secret1" matches. The createUser response is not checked: a failed registration
        // only shows up at login.
        user.setPasswordHash(HashUtil.hashPassword(RuntimeEnvironment.getApplication(), "secret1"));
        user.setUserType(type);
        ApiUtils.getApiInterface().createUser(user).execute();
        return email;
    }

    /**
     * A new user, logged in: ApiUtils.token is set as the login screen sets it.
     */
    static User loggedIn(UserType type) throws Exception {
        return login(registered(type), "secret1");
    }

    static User login(String email, String password) throws Exception {
        // Sends the hash and not the password, the same hash that registered() stored.
        String hash = HashUtil.hashPassword(RuntimeEnvironment.getApplication(), password);
        var body = ApiUtils.getApiInterface().login(new LoginRequest(email, hash)).execute().body();
        // Stores the token with the "Bearer " prefix; body is null if the login failed, so this
        // line then throws.
        ApiUtils.token = "Bearer " + body.token;
        return body.user;
    }

    /**
     * Idles the main looper until the condition holds, for at most ten seconds.
     */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds from the first call.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idles before each check, so answers already posted to the main looper are handled
            // first. A condition that holds at once returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Sleeps ten milliseconds between checks so that work on network threads can post
                // its answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * user and request may be null; setup() runs the activity through create, start and resume.
     */
    static <T extends Activity> T start(Class<T> screen, Parcelable user, Parcelable request) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(string(R.string.key_user), user);
        intent.putExtra(string(R.string.key_activation_request), request);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits for the screen that the activity starts, and starts it.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // peek does not take the intent, so waiting leaves it for getNextStartedActivity, which
        // does take it. Each started intent is therefore followed only once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A mismatch fails with the name of the class that was actually started.
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // The id may point at a TextInputLayout or straight at an EditText; the layout's inner
        // field is used when there is one.
        EditText field = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        field.setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so the work the click posted runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the camera app: the button asks for the permission, which is granted, the capture
     * intent gets a small JPEG written to its output file and RESULT_OK comes back.
     */
    static void takePhoto(Activity activity, View button) throws Exception {
        takePhoto(activity, button, true, Activity.RESULT_OK);
    }

    /**
     * As above, with the permission granted or denied and the camera app's answer: only RESULT_OK
     * writes the photo.
     */
    static void takePhoto(Activity activity, View button, boolean granted, int result) throws Exception {
        // FileProvider keeps its roots for the process; each Robolectric test has new directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Reads the private static sCache field of FileProvider by reflection and clears it, so
        // URIs are built from this test's directories.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registers a fake camera activity so that an ACTION_IMAGE_CAPTURE intent resolves in this
        // test.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        button.performClick();
        // Answers the permission request as a user would, with request code 20 and the storage
        // permission granted or denied.
        activity.onRequestPermissionsResult(20, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The permission request is started as an activity too: only the capture is played.
        Intent capture = null;
        // Takes every started intent and keeps the last capture intent, so intents left over from
        // the permission request are dropped.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
                capture = started;
            }
        }
        // If no capture was started, there is nothing to answer.
        if (capture == null) {
            return;
        }
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Places the file in the screen's pictures directory, named after the last path segment of
        // the output URI.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        if (result == Activity.RESULT_OK) {
            // Writes a blank 200 by 160 RGB image as JPEG, so the screen finds a real file where
            // it expects the photo.
            ImageIO.write(new BufferedImage(200, 160, BufferedImage.TYPE_INT_RGB), "jpg", file);
        }
        // Delivers the camera's result for the capture intent to the activity.
        shadowOf(activity).receiveResult(capture, result, null);
    }
}
