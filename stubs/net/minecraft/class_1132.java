// Stand-in for Minecraft's IntegratedServer (class_1132): the singleplayer server of one level.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132(String levelName) {
        super(() -> levelName);
    }
}
