/*
 * Checks where and how strongly markers are drawn. Each test seeds points along the z axis, faces
 * negative z with look 180 0, and reads positions, scales and alphas from one frame's text calls.
 */
package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

class MarkersTest {
    private final Host host = new Host();

    /** The alpha of the marker's own text, not of its black outline. */
    private int alpha(String name) {
        // Outline copies are drawn in black, so a non-zero colour picks out the marker's own text,
        // and exactly one such call must remain.
        List<class_332.Call> texts = host.texts(name).stream().filter(call -> (call.color() & 0xFFFFFF) != 0).toList();
        assertEquals(1, texts.size(), name);
        return texts.get(0).color() >>> 24;
    }

    @Test
    void aPointAheadIsDrawnWithIconNameAndDistanceAndOneBehindIsNot() throws Exception {
        host.seed("Markers_overworld.json", "[" + Host.point("Ahead", 0, 64, -10, "Markers") + "," + Host.point("Behind", 0, 64, 10, "Markers") + "]");
        host.run("join singleplayer Markers", "tick", "look 180 0");
        host.frame();

        // the block's centre is 0.5 right, 1.12 below and 9.5 ahead of the eyes; FOV 70 on 640 x 360
        double focal = 180 / Math.tan(Math.toRadians(35));
        // focal is about 257.07, which puts the spot near 333.53, 210.31.
        float spotX = (float) (320 + focal * 0.5 / 9.5);
        float spotY = (float) (180 + focal * 1.12 / 9.5);
        class_332.Call icon = host.texts("♦").get(0);
        // An icon is 6 x 8 px before scaling, so its position plus half the scaled size is its
        // centre.
        assertEquals(spotX, icon.x() + 6 * icon.scale() / 2, 0.5);
        assertEquals(spotY, icon.y() + 8 * icon.scale() / 2, 0.5);
        class_332.Call name = host.own("Ahead");
        class_332.Call distance = host.own("(9 blocks)");
        assertTrue(name.y() > icon.y() && distance.y() > name.y(), name + " " + distance);
        // The name is 5 characters of 6 px each, centred on the same x as the icon.
        assertEquals(spotX, name.x() + 5 * 6 * name.scale() / 2, 0.5);
        // Behind is at positive z, behind the camera, so it gets no text.
        assertTrue(host.texts("Behind").isEmpty());
    }

    @Test
    void farAndNearFadeScaleTheAlpha() throws Exception {
        host.seed("settings.json", Host.settings("{\"farFadeDistance\": 100}"));
        host.seed("Fade_overworld.json", "[" + Host.point("Near", 0, 64, -4, "Fade") + "," + Host.point("Mid", 0, 64, -50, "Fade") + ","
                + Host.point("Edge", 0, 64, -105, "Fade") + "," + Host.point("Gone", 0, 64, -115, "Fade") + "]");
        host.run("join singleplayer Fade", "tick", "look 180 0");
        host.frame();

        // 104.5 blocks is halfway through the 10 blocks past 100; 3.7 blocks gives 0.3 + 0.7 * 0.37
        assertEquals(0.55, alpha("Edge") / (double) alpha("Mid"), 0.02);
        // Mid, about 49.5 blocks away, is beyond the near fade and short of the far fade, so it
        // serves as the full-alpha reference.
        assertEquals(0.56, alpha("Near") / (double) alpha("Mid"), 0.02);
        // Gone, about 114.5 blocks away, lies beyond 110 and is not drawn.
        assertTrue(host.texts("Gone").isEmpty());
    }
}
