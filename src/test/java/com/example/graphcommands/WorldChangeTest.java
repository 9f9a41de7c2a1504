/*
 * Checks which point file is drawn. A server's file is named from its host and port joined by an
 * underscore, then the dimension. A singleplayer file is named from the level name, then the
 * dimension. Each join or dimension change followed by a tick swaps the drawn points.
 */
package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WorldChangeTest {
    private final Host host = new Host();

    @Test
    void joiningAndChangingDimensionLoadThatServersFileForThatDimension() throws Exception {
        String server = "play.example.com_25565";
        host.seed(server + "_overworld.json", "[" + Host.point("Spawn", 0, 64, -10, server) + "]");
        host.seed(server + "_the_nether.json", "[" + Host.point("Portal", 0, 64, -10, server) + "]");
        host.seed("Level_overworld.json", "[" + Host.point("Home", 0, 64, -10, "Level") + "]");

        host.run("join server play.example.com:25565", "tick", "look 180 0");
        host.frame();
        assertEquals(9, host.texts("Spawn").size());

        host.run("dimension the_nether", "tick");
        host.frame();
        assertEquals(9, host.texts("Portal").size());
        // The nether file replaces the overworld's points instead of adding to them.
        assertTrue(host.texts("Spawn").isEmpty());

        host.run("join singleplayer Level", "tick", "look 180 0");
        host.frame();
        assertEquals(9, host.texts("Home").size());
    }
}
