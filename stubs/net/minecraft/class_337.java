// Stand-in for Minecraft's BossBarHud (class_337): the map of shown boss bars. It implements the mod's
// BossBarHudAccessor itself, as the game's class does once Mixin has applied graphcommands.mixins.json.
package net.minecraft;

import com.example.graphcommands.mixin.BossBarHudAccessor;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 implements BossBarHudAccessor {
    final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();

    @Override
    public Map<UUID, class_345> getBossBars() {
        return field_2060;
    }
}
