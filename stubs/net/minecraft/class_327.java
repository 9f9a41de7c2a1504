// Stand-in for Minecraft's TextRenderer (class_327): 6 px per character and a line height of 9.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    public int method_27525(class_5348 text) {
        return method_1727(((class_2561) text).getString());
    }
}
