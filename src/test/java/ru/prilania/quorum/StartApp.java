/*
 * Runs the app through to its login screen and prints the server address and the class of the
 * current fragment. It then prints the text of every visible TextView in the window, walking the
 * view tree depth first. Finally it draws the decor view into a bitmap and writes it out as a PNG.
 */
package ru.prilania.quorum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): the app as its host starts it, through the splash to the login
 * screen, with the voting-server stand-in running. Prints what the screen shows and saves a
 * screenshot to target/login-screen.png. Not a test: surefire runs it only when named.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        System.out.println("Voting server stand-in: " + server.baseUrl());
        startToLogin();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + current().getClass().getSimpleName());
        print(root);

        // The bitmap takes the decor view's laid-out size, which startToLogin has produced.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/login-screen.png");
    }

    private void print(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint in brackets, so an unset hint prints as "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
