/*
 * Checks that each toggle and slider on the manager's settings pages rewrites settings.json and
 * also changes what the next frame draws. The use helper opens the manager with G, follows the
 * page buttons, acts on the widget found in a panel row, closes with esc and draws a frame, so
 * every check reads a frame drawn with the new value. Toggles sit on the Settings page, and the
 * sliders sit on Point settings and Compass settings.
 */
package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_332;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class SettingsTest {
    private final Host host = new Host();

    /** Opens the manager, follows the buttons to a page, clicks or slides the widget of the row, and closes it. */
    private void use(int row, String action, String... pages) throws Exception {
        host.run("key G");
        for (String page : pages) {
            host.click(page);
        }
        // An action such as slide 0.5 splits into verb and value, becoming slide <widget number>
        // 0.5. A bare click gets no value.
        String[] words = action.split(" ", 2);
        host.run(words[0] + " " + host.row(row) + (words.length > 1 ? " " + words[1] : ""), "esc");
        host.frame();
    }

    private void toggle(int row) throws Exception {
        use(row, "click", "Settings");
    }

    private class_332.Call bar() {
        // The bar is the fill call with no text at y 10, and this returns null when none is drawn.
        return Main.lastFrame.calls.stream().filter(call -> call.text() == null && call.y() == 10).findFirst().orElse(null);
    }

    private static boolean whole(float value) {
        // The 0.01 tolerance absorbs float error in the icon position plus its 2.97 or 3.96 half
        // size.
        return Math.abs(value - Math.round(value)) < 0.01;
    }

    @Test
    void eachToggleChangesTheSettingsFileAndTheMarkers() throws Exception {
        host.seed("Toggles_overworld.json", "[" + Host.point("Ahead", 0, 64, -10, "Toggles") + "]");
        host.run("join singleplayer Toggles", "tick", "look 180 0");
        host.frame();
        // The 9 copies of the name are the text itself plus 8 outline passes.
        assertEquals(9, host.texts("Ahead").size());

        toggle(0);
        assertFalse(host.settings().get("pointsEnabled").getAsBoolean());
        assertTrue(host.texts("Ahead").isEmpty());
        // Each toggle is clicked a second time so the next check starts from the defaults again.
        toggle(0);
        toggle(1);
        assertFalse(host.settings().get("textOutlineEnabled").getAsBoolean());
        // With the outline off, only the text itself is drawn.
        assertEquals(1, host.texts("Ahead").size());
        toggle(1);
        toggle(2);
        assertFalse(host.settings().get("highQualityOutlineEnabled").getAsBoolean());
        // The lower quality outline draws 4 passes plus the text, 5 calls in all.
        assertEquals(5, host.texts("Ahead").size());
        toggle(2);
        toggle(3);
        assertFalse(host.settings().get("bracketsEnabled").getAsBoolean());
        // Without brackets the distance reads 9 blocks, still drawn 9 times.
        assertEquals(9, host.texts("9 blocks").size());
        toggle(3);

        // the icon of scale 0.99 is drawn from the projected spot less half its 6 x 8 size
        class_332.Call icon = host.texts("♦").get(0);
        assertFalse(whole(icon.x() + 2.97f) && whole(icon.y() + 3.96f));
        toggle(4);
        assertTrue(host.settings().get("preciseRenderingEnabled").getAsBoolean());
        icon = host.texts("♦").get(0);
        // With preciseRenderingEnabled off, the spot coordinates are not both whole numbers. With
        // it on, both are whole.
        assertTrue(whole(icon.x() + 2.97f) && whole(icon.y() + 3.96f), icon.toString());
        toggle(4);

        toggle(5);
        assertTrue(host.settings().get("compassModeEnabled").getAsBoolean());
        host.run("wait 200");
        host.frame();
        assertTrue(host.texts("Ahead").stream().allMatch(text -> text.scale() == 1 && text.y() < 20));
        // After 200 ms, past the 150 ms default animation, the name is drawn at scale 1 above y
        // 20, and the bar ends at 10 + 3 = 13.
        assertEquals(13, bar().y2());
    }

    @Test
    void eachPointSettingsSliderChangesTheSettingsFileAndTheMarkers() throws Exception {
        host.seed("Sliders_overworld.json", "[" + Host.point("Ahead", 0, 64, -10, "Sliders") + "," + Host.point("Far", 0, 64, -200, "Sliders") + "]");
        host.run("join singleplayer Sliders", "tick", "look 180 0");
        host.frame();
        String[] pages = {"Settings", "Point settings"};

        // The alpha of Ahead's own text before any slider moves is the reference for the halving.
        int alpha = host.own("Ahead").color() >>> 24;
        use(0, "slide 0.5", pages);
        assertEquals(0.5, host.settings().get("globalTransparency").getAsDouble());
        assertEquals(0.5, (host.own("Ahead").color() >>> 24) / (double) alpha, 0.02);
        use(1, "slide 0", pages);
        assertEquals(0.5, host.settings().get("textScale").getAsDouble());
        // Slider 0 on text scale stores 0.5, and the text is drawn at exactly that scale.
        assertEquals(0.5, host.own("Ahead").scale());
        use(2, "slide 1", pages);
        assertEquals(1.0, host.settings().get("iconScale").getAsDouble());
        // iconScale 1.0 draws the icon at 1.5, which is 1.5 times the setting, just as 0.66 gave
        // 0.99 in the first test.
        assertEquals(1.5, host.own("♦").scale());

        assertEquals(9, host.texts("Far").size());
        use(3, "slide 0.125", pages);
        assertEquals(125, host.settings().get("farFadeDistance").getAsDouble());
        // Far, about 199.5 blocks away, is drawn while farFadeDistance is 0. It vanishes at 125
        // because it lies beyond 125 + 10.
        assertTrue(host.texts("Far").isEmpty());

        // 9.6 blocks away: 0.3 + 0.7 * 9.6 / 10 before, 0.3 + 0.7 * 9.6 / 15 after
        alpha = host.own("Ahead").color() >>> 24;
        use(4, "slide 1", pages);
        assertEquals(15, host.settings().get("nearFadeDistance").getAsDouble());
        // The alpha factor is 0.3 + 0.7 * 0.96 = 0.972 before and 0.3 + 0.7 * 0.64 = 0.748 after,
        // a ratio of about 0.77.
        assertEquals(0.77, (host.own("Ahead").color() >>> 24) / (double) alpha, 0.02);
    }

    @Test
    void eachCompassSettingsSliderChangesTheSettingsFileAndTheBar() throws Exception {
        host.seed("settings.json", Host.settings("{\"compassModeEnabled\": true}"));
        host.seed("Bar_overworld.json", "[" + Host.point("North", 0, 64, -20, "Bar") + "]");
        host.run("join singleplayer Bar", "tick", "look 180 0", "frame", "wait 200");
        host.frame();
        String[] pages = {"Settings", "Compass settings"};
        assertEquals("fill 205,10 435,13 #7F808080", bar().toString());
        // compassPointsTransparency 0.9 gives 229.5, drawn as 0xE5 = 229.
        assertEquals(0xE5, host.own("♦").color() >>> 24);

        use(1, "slide 1", pages);
        assertEquals(1.0, host.settings().get("compassBarTransparency").getAsDouble());
        assertEquals(0xFF, bar().color() >>> 24);
        use(2, "slide 0", pages);
        assertEquals(0.5, host.settings().get("compassPointsTransparency").getAsDouble());
        // Slider 0 stores 0.5, which gives 0x7F.
        assertEquals(0x7F, host.own("♦").color() >>> 24);
        use(3, "slide 1", pages);
        assertEquals(5.0, host.settings().get("compassBarHeight").getAsDouble());
        // Height 5 moves the bar's lower edge from 13 to 10 + 5 = 15.
        assertEquals(15, bar().y2());

        // a fade of 500 ms is under way 200 ms after the boss bar goes
        use(0, "slide 1", pages);
        assertEquals(500, host.settings().get("compassAnimationDuration").getAsDouble());
        // The 600 ms wait outlasts the 500 ms fade while the boss bar covers the compass. The
        // final 200 ms is 0.4 of the way back in, so the alpha is neither near 0 nor near full.
        host.run("bossbar add Wither", "frame", "wait 600", "frame", "bossbar clear", "frame", "wait 200");
        host.frame();
        int barAlpha = bar().color() >>> 24;
        assertTrue(barAlpha > 0x20 && barAlpha < 0xF0, "alpha " + barAlpha);
    }
}
