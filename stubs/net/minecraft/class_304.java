// Stand-in for Minecraft's KeyBinding (class_304): counts the presses of its key, which wasPressed
// (method_1436) takes one at a time. KEYS is the game's list of registered keys.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    public static final List<class_304> KEYS = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
    }

    /** Counts a press of the key with this GLFW code on each registered binding of it. */
    public static void onKeyPressed(int code) {
        for (class_304 key : KEYS) {
            if (key.code == code) key.timesPressed++;
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
