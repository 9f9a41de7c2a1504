// Stand-in for Minecraft's DrawContext (class_332). It draws nothing: it keeps each fill and text with its
// position after the matrix stack's transform, its scale and its ARGB colour, for the stand-in client to
// print and for tests to read. As in the game, a text's own style colour takes the place of the given RGB,
// and a text with alpha 0 is not drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    /** One kept draw call: a fill from (x, y) to (x2, y2), or a text at (x, y). */
    public record Call(String text, float x, float y, float x2, float y2, float scale, int color) {
        @Override
        public String toString() {
            return text == null
                    ? String.format(Locale.ROOT, "fill %d,%d %d,%d #%08X", (int) x, (int) y, (int) x2, (int) y2, color)
                    : String.format(Locale.ROOT, "text \"%s\" x=%.1f y=%.1f scale=%.2f #%08X", text, x, y, scale, color);
        }
    }

    public final List<Call> calls = new ArrayList<>();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        if (text instanceof class_5250 mutable && mutable.style.color != null) {
            color = (color & 0xFF000000) | mutable.style.color;
        }
        method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return;
        Vector2f pos = matrices.transformPosition(new Vector2f(x, y));
        calls.add(new Call(text, pos.x, pos.y, 0, 0, matrices.m00(), color));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Vector2f from = matrices.transformPosition(new Vector2f(x1, y1));
        Vector2f to = matrices.transformPosition(new Vector2f(x2, y2));
        calls.add(new Call(null, from.x, from.y, to.x, to.y, 1, color));
    }
}
