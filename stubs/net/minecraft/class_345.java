// Stand-in for Minecraft's ClientBossBar (class_345): a boss bar with its id and name.
package net.minecraft;

import java.util.UUID;

public class class_345 {
    public final UUID uuid;
    public final class_2561 name;

    public class_345(UUID uuid, class_2561 name) {
        this.uuid = uuid;
        this.name = name;
    }
}
