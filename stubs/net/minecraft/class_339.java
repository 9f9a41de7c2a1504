// Stand-in for Minecraft's ClickableWidget (class_339), with the getters of Widget (class_8021) folded in:
// position, size, message, tooltip, active and visible. A click at the widget does nothing unless it is
// active and visible; rendering draws the message centred, grey while inactive.
package net.minecraft;

public abstract class class_339 implements class_364 {
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private final int x;
    private final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;
    public class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !field_22764 || button != 0
                || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            return false;
        }
        method_25348(mouseX, mouseY);
        return true;
    }

    public void method_25348(double mouseX, double mouseY) {
    }

    /** The text that rendering shows; a text field shows its text instead of its message. */
    protected String shownText() {
        return message.getString();
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        if (!field_22764) return;
        class_327 textRenderer = class_310.method_1551().field_1772;
        String text = shownText();
        int color = field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0;
        context.method_51433(textRenderer, text, x + (width - textRenderer.method_1727(text)) / 2, y + (height - 8) / 2, color, true);
    }
}
