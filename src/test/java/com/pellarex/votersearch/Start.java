package com.pellarex.votersearch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start (README), not a test: the stand-in server up, the activity that the manifest
 * marks MAIN/LAUNCHER launched as on a phone, and what its screen shows printed.
 */
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        Activity screen = launch();
        System.out.println(screen.getLocalClassName() + ":");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextViews too, so they print here with their text.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ImageView) {
            System.out.println(indent + "ImageView");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the printout is flat, not nested.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
