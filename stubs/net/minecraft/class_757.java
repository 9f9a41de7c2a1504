// Stand-in for Minecraft's GameRenderer (class_757): the camera, the FOV from the options (70) and the
// basic projection matrix. It implements the mod's GameRendererAccessor itself, as the game's class does
// once Mixin has applied graphcommands.mixins.json.
package net.minecraft;

import com.example.graphcommands.mixin.GameRendererAccessor;
import org.joml.Matrix4f;

public class class_757 implements GameRendererAccessor {
    private static final float FOV = 70.0f;
    private static final float FAR_PLANE = 12 * 16 * 4;
    private final class_4184 camera = new class_4184();

    public class_4184 method_19418() {
        return camera;
    }

    public Matrix4f method_22973(float fovDegrees) {
        class_1041 window = class_310.method_1551().method_22683();
        return new Matrix4f().perspective(fovDegrees * (float) (Math.PI / 180), (float) window.method_4486() / window.method_4502(), 0.05f, FAR_PLANE);
    }

    private float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
        return FOV;
    }

    @Override
    public float invokeGetFov(class_4184 camera, float tickProgress, boolean changingFov) {
        return method_3196(camera, tickProgress, changingFov);
    }
}
