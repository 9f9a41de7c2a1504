// Stand-in for Minecraft's Screen (class_437), with AbstractParentElement, ParentElement and Drawable
// folded in: its title, size, children and drawables, focus, background, rendering and closing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected final class_2561 field_22785;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    protected void method_25426() {
    }

    protected void method_37067() {
        children.clear();
        drawables.clear();
        focused = null;
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        if (child instanceof class_339 widget) {
            drawables.add(widget);
        }
        return child;
    }

    /**
     * Only stores it; the game also moves focus from the old element to the new.
     */
    public void method_25395(class_364 focused) {
        this.focused = focused;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        method_25420(context, mouseX, mouseY, deltaTicks);
        for (class_339 drawable : drawables) {
            drawable.method_25394(context, mouseX, mouseY, deltaTicks);
        }
    }

    /**
     * A flat fill; the game blurs and darkens the view, over the panorama without a world.
     */
    public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
