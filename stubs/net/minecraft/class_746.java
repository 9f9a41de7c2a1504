// Stand-in for Minecraft's ClientPlayerEntity (class_746), with the members of Entity, LivingEntity and
// PlayerEntity that the mod calls folded in: position, view angles, block position and chat.
package net.minecraft;

import net.minecraft.client.main.Main;

public class class_746 {
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;

    public class_746(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final double method_23317() {
        return x;
    }

    public final double method_23318() {
        return y;
    }

    public final double method_23321() {
        return z;
    }

    public final class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void method_7353(class_2561 message, boolean overlay) {
        Main.print("[chat] " + message.getString());
    }
}
