// Stand-in for Minecraft's Style (class_2583): only the colour, which DrawContext uses in place of the
// colour it is given.
package net.minecraft;

public class class_2583 {
    final Integer color;

    class_2583(Integer color) {
        this.color = color;
    }

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF);
    }
}
