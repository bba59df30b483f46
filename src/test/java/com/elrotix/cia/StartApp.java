/*
 * Runs one pass through start-up and prints what it sees instead of asserting. Each later screen
 * is built from the intent the previous activity started, read through its Robolectric shadow, so
 * a step throws a null pointer if the screen before it started nothing. The sign-in step reads the
 * WebView's last loaded URL, so it must follow setup of the login activity. The account and
 * checkbox are read only after the home screen has settled.
 */
package com.elrotix.cia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.elrotix.cia.activity.MainActivity;
import com.elrotix.cia.activity.OAuthLoginActivity;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.stubs.SignInPageStub;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the stand-ins: the launcher activity, sign-in as a seed
 * user, the account load; then prints the home screen and writes it to target/home-screen.png.
 * Run with: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle();
        Intent next = shadowOf(first).getNextStartedActivity();
        System.out.println("Launcher opened " + next.getComponent().getShortClassName());

        OAuthLoginActivity login = Robolectric.buildActivity(OAuthLoginActivity.class, next).setup().get();
        WebView web = login.findViewById(R.id.WebViewOAuth);
        System.out.println("Sign-in page: " + shadowOf(web).getLastLoadedUrl());
        SignInPageStub.signIn(web, api.tokenFor(ANNA));

        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        settle();
        UserAccessToken account = new UserAccessTokensDao(app).getCurrentUserToken();
        CheckBox backgroundSwitch = home.findViewById(R.id.background_settings_checkbox);
        System.out.println("Home screen of " + account.getName() + " (Foursquare user " + account.getUserId() + ")");
        System.out.println("  Background Services: " + (backgroundSwitch.isChecked() ? "on" : "off"));
        System.out.println("  Places | Recent check-ins");

        View screen = home.getWindow().getDecorView();
        // Measuring and laying out at exactly 480 by 800 gives the view tree the same size as the
        // bitmap below, so draw covers the whole image rather than a tree with no size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // Ends any running drawable state transitions, so controls such as the checkbox are drawn
        // in their final state rather than part way through an animation.
        screen.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getPath());
    }
}
