package com.lanbelio.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanbelio.client.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the README says, playing the host's part: the stand-in server is running and
 * the app points at it; the launcher activity starts, runs for a while, and each activity the app
 * opens is started in turn. Prints the activity that shows and its visible texts, and saves a
 * screenshot of it to target/screenshot.png. Not a test: the test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void run() throws Exception {
        Activity shown = launch(WelcomeActivity.class);
        for (int i = 0; i < 10; i++) {
            advance(2500);
            Intent next = nextStarted();
            if (next == null) {
                break;
            }
            shown = launch(next);
        }
        advance(1000);
        System.out.println("Showing: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        for (String text : texts(root).split("\\|")) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
