/*
 * Checks compass mode from the recorded draw calls. The constructor seeds settings with
 * compassModeEnabled true, and each test then seeds one point, joins and faces negative z. It
 * waits 200 ms so the 150 ms default animation has finished before the frame is read.
 */
package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

class CompassTest {
    private final Host host = new Host();

    CompassTest() throws Exception {
        host.seed("settings.json", Host.settings("{\"compassModeEnabled\": true}"));
    }

    private boolean barDrawn() {
        // A fill call, one with no text, at y 10 is taken to be the bar.
        return net.minecraft.client.main.Main.lastFrame.calls.stream().anyMatch(call -> call.text() == null && call.y() == 10);
    }

    @Test
    void theBarAndTheClosestPointAreDrawnUntilABossBarCoversThem() throws Exception {
        host.seed("Compass_overworld.json", "[" + Host.point("North", 0, 64, -20, "Compass") + "]");
        host.run("join singleplayer Compass", "tick", "look 180 0", "frame", "wait 200");
        class_332.Call bar = host.frame().stream().filter(call -> call.text() == null).findFirst().orElseThrow();
        // The bar is 230 px wide, centred on 320 of a 640 px screen. It is 3 px tall from
        // compassBarHeight 3.0, and its alpha 0x7F comes from compassBarTransparency 0.5 (0.5 *
        // 255 = 127.5).
        assertEquals("fill 205,10 435,13 #7F808080", bar.toString());
        class_332.Call name = host.own("North");
        assertEquals(17, name.y());
        // North is straight ahead, so its 30 px wide name is centred on the bar's middle within 5
        // px.
        assertEquals(320, name.x() + 5 * 6 / 2f, 5);
        // Eyes at 0, 65.62, 0 and the block centre at 0.5, 64.5, -19.5 are about 19.54 apart,
        // shown as 19.
        assertEquals(27, host.own("(19 blocks)").y());
        assertTrue(host.texts("♦").stream().allMatch(icon -> icon.scale() == 2), "the closest point's icon is larger");

        host.run("bossbar add Wither", "frame", "wait 200");
        host.frame();
        assertFalse(barDrawn());
        assertTrue(host.texts("North").isEmpty());
    }

    @Test
    void aPointNearlyStraightAboveOrBelowShowsItsHeight() throws Exception {
        host.seed("Height_overworld.json", "[" + Host.point("Tower", 0, 80, -2, "Height") + "]");
        host.run("join singleplayer Height", "tick", "look 180 0", "frame", "wait 200");
        host.frame();
        // The block centre is 14.88 above the eyes (80.5 - 65.62) and only 1.5 blocks out. The 9
        // copies are the text plus 8 outline passes.
        assertEquals(9, host.texts("(↑14 b)").size());

        host.run("pos 0 100 0");
        host.frame();
        // From y 100 the eyes are at 101.62, which is 21.12 above the block centre.
        assertEquals(9, host.texts("(↓21 b)").size());
    }
}
