/*
 * Checks how settings.json is read. Each test seeds the file, joins and runs one tick so the world
 * change loads it, then inspects the parsed values or the rewritten file.
 */
package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;

class LoadSettingsTest {
    private final Host host = new Host();

    @Test
    void anOlderVersionIsReadAsItIsAndRewrittenAtTheCurrentVersion() throws Exception {
        host.seed("settings.json", "{\"settings_ver\": 7, \"textScale\": 2.0, \"compassModeEnabled\": true}");
        host.run("join singleplayer Old", "tick");

        JsonObject settings = host.settings();
        assertEquals(8, settings.get("settings_ver").getAsInt());
        // Version 7 keeps textScale 2.0, although a current file is capped at 1.0. A key missing
        // from the old file, such as iconScale, gets its default.
        assertEquals(2.0, settings.get("textScale").getAsDouble());
        assertTrue(settings.get("compassModeEnabled").getAsBoolean());
        assertEquals(0.66f, settings.get("iconScale").getAsFloat());
    }

    @Test
    void aCurrentVersionIsBoundedToItsRanges() throws Exception {
        host.seed("settings.json", Host.settings("{\"textScale\": 2.0, \"compassBarHeight\": 9, \"nearFadeDistance\": 0}"));
        host.run("join singleplayer Current", "tick");

        // 2.0 is capped at 1.0, 9 is capped at 5.0, and 0 is raised to 1.0.
        assertEquals(1.0f, ClientCommandHandler.getTextScale());
        assertEquals(5.0f, ClientCommandHandler.getCompassBarHeight());
        assertEquals(1.0f, ClientCommandHandler.getNearFadeDistance());
    }

    @Test
    void aBrokenFileFallsBackToTheDefaults() throws Exception {
        host.seed("settings.json", Host.settings("{\"textScale\": 0.6}"));
        host.run("join singleplayer Broken", "tick");
        assertEquals(0.6f, ClientCommandHandler.getTextScale());

        host.seed("settings.json", "{broken");
        // The dimension change gives a new world object, so the tick reloads settings. The
        // unparsable file yields the default 0.8 and is written back with it.
        host.run("dimension the_nether", "tick");
        assertEquals(0.8f, ClientCommandHandler.getTextScale());
        assertEquals(0.8f, host.settings().get("textScale").getAsFloat());
    }
}
