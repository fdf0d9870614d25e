/*
 * Stands in for GERenderer's native engine calls in tests: each overridden native method appends a
 * text line to calls instead of reaching the engine. inputs filters that log by prefix. formFactor
 * and exit read GERenderer's protected fields, and the render field sets what nativeRender
 * returns.
 */
package com.velvinia.sfhd;

import android.content.Context;

import com.dalranix.min.GERenderer;

import java.util.ArrayList;
import java.util.List;

/** A renderer whose native calls are recorded instead of reaching the engine. */
class RecordingRenderer extends GERenderer {
    /**
     * Each entry is a short call name, then its arguments separated by spaces, so
     * nativeResize(800, 480) gives "resize 800 480"; entries build up in call order and nothing
     * here clears them.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * Starts true and is the value that each nativeRender call returns.
     */
    boolean render = true;

    RecordingRenderer(Context context, int width, int height, int physicalWidth, int physicalHeight) {
        super(context, width, height, physicalWidth, physicalHeight);
    }

    /** The recorded calls that start with one of the prefixes, in order. */
    List<String> inputs(String... prefixes) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            for (String prefix : prefixes) {
                // The break adds a call only once, even if it matches several prefixes; with no
                // prefixes given, the result is empty.
                if (call.startsWith(prefix)) {
                    found.add(call);
                    break;
                }
            }
        }
        return found;
    }

    int formFactor() {
        return m_nFormFactor;
    }

    boolean exit() {
        return m_bExit;
    }

    @Override public void nativeInit(int w, int h, int formFactor, String language) { calls.add("init " + w + " " + h + " " + formFactor + " " + language); }
    @Override public void nativeResize(int w, int h) { calls.add("resize " + w + " " + h); }
    @Override public void nativeOnPause() { calls.add("pause"); }
    @Override public void nativeOnResume() { calls.add("resume"); }
    @Override public boolean nativeRender() { calls.add("render"); return render; }
    /**
     * Floats use Java's default formatting, so nativeOnInput(1, 0, 10f, 20f, 1f) records "input 1
     * 0 10.0 20.0 1.0".
     */
    @Override public void nativeOnInput(int cmd, int button, float x, float y, float pressure) { calls.add("input " + cmd + " " + button + " " + x + " " + y + " " + pressure); }
    @Override public void nativeDone() { calls.add("done"); }
    @Override public void nativeStopKeyboardEntry() { calls.add("stopKeyboard"); }
    @Override public void nativeGooglePlaySignIn(boolean signIn) { calls.add("signIn " + signIn); }
    @Override public void nativeGooglePlaySignOut() { calls.add("signOut"); }
    @Override public void nativeOnConfirm(int tag, int yesNo) { calls.add("confirm " + tag + " " + yesNo); }
}
