// Stand-in for Minecraft's SliderWidget (class_357): a value from 0 to 1 that a click sets from the mouse's
// x; a change calls applyValue and updateMessage.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        double oldValue = field_22753;
        field_22753 = class_3532.method_15350((mouseX - (method_46426() + 4)) / (width - 8), 0.0, 1.0);
        if (oldValue != field_22753) {
            method_25344();
        }
        method_25346();
    }

    protected abstract void method_25346();

    protected abstract void method_25344();
}
