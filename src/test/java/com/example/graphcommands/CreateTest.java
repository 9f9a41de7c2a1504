/*
 * Fills the point manager's Create point form through panel rows and buttons, then reads back the
 * JSON written to the level's overworld file. It also covers coordinates that are rejected and the
 * stored form of an empty custom icon.
 */
package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class CreateTest {
    private final Host host = new Host();

    @Test
    void createWritesThePointWithItsNameCoordinatesColourIconAndTransparency() throws Exception {
        host.run("join singleplayer Create", "key G");
        host.click("Create point");
        // Row 0 takes the name and row 1 all three coordinates separated by spaces. The slider in
        // row 5 sets the transparency.
        host.run("type " + host.row(0) + " Base", "type " + host.row(1) + " 10 70 -20", "slide " + host.row(5) + " 0.5");
        // After one click on the colour button labelled white and one on the second > button, the
        // saved point holds 0xFFFF55 and 🪓.
        host.click("white");
        host.click(">", 1);
        host.click("Create");

        host.click("Create point");
        host.click("♦");
        // Choosing the ♦ icon brings up a custom icon field, found here by its empty text.
        host.run("type " + Host.number(host.widget("field", "")) + " ☠");
        host.click("Create");

        List<JsonObject> points = host.points("Create");
        assertEquals(2, points.size());
        JsonObject base = points.get(0);
        assertEquals("Base", base.get("name").getAsString());
        assertEquals(10, base.get("x").getAsInt());
        assertEquals(70, base.get("y").getAsInt());
        assertEquals(-20, base.get("z").getAsInt());
        assertEquals(0xFFFF55, base.get("color").getAsInt());
        assertEquals("🪓", base.get("icon").getAsString());
        assertEquals(0.5, base.get("transparency").getAsDouble());
        assertEquals("☠", points.get(1).get("icon").getAsString());
        // The list button reads icon, name and coordinates, and widget throws an AssertionError if
        // it is absent.
        host.widget("button", "🪓 Base (10, 70, -20)");
    }

    @Test
    void aCoordinateThatIsNotANumberAddsNothing() throws Exception {
        host.run("join singleplayer Invalid", "key G");
        host.click("Create point");
        host.run("type " + host.row(2) + " ten");
        host.click("Create");

        host.assertPrinted("[chat] Invalid input: coordinates must be whole numbers");
        // No file exists afterwards, so the rejected create wrote nothing at all.
        assertFalse(Files.exists(Host.CONFIG.resolve("Invalid_overworld.json")));
    }

    @Test
    void anEmptyCustomIconIsStoredAsDefault() throws Exception {
        host.run("join singleplayer Empty", "key G");
        host.click("Create point");
        host.click("♦");
        host.click("Create");

        // The custom field was left empty, yet the saved icon is default.
        assertEquals("default", host.points("Empty").get(0).get("icon").getAsString());
    }

    @Test
    void colorFromNameIgnoresCaseAndGivesWhiteForAnUnknownColour() {
        // Upper case GOLD still resolves, and an unknown name falls back to 0xFFFFFF.
        assertEquals(0xFFAA00, ClientCommandHandler.Point.colorFromName("GOLD"));
        assertEquals(0xFFFFFF, ClientCommandHandler.Point.colorFromName("purple"));
    }
}
