// Stand-in for Minecraft's Camera (class_4184): at the player's eyes, turned by the player's yaw and pitch
// the way the game turns it. getCameraPos (method_71156) comes from TrackedWaypoint.YawProvider in the
// game and is folded in here.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    /** Called by the stand-in client before each frame, as the game updates the camera. */
    public void update(class_746 player) {
        pos = new class_243(player.x, player.y + 1.62, player.z);
        rotation.rotationYXZ((float) Math.PI - player.yaw * (float) (Math.PI / 180), -player.pitch * (float) (Math.PI / 180), 0);
    }

    public class_243 method_71156() {
        return pos;
    }

    public Quaternionf method_23767() {
        return rotation;
    }
}
