/*
 * Checks that Save changes rewrites an edited point at its own position in the level's overworld
 * file. This also holds when the in-memory list holds another server's point before the level's
 * own.
 */
package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import java.util.List;
import org.junit.jupiter.api.Test;

class EditTest {
    private final Host host = new Host();

    @Test
    void saveChangesRewritesThePointInPlace() throws Exception {
        host.seed("Edit_overworld.json", "[" + Host.point("A", 1, 1, 1, "Edit") + "," + Host.point("B", 2, 2, 2, "Edit") + "]");
        host.run("join singleplayer Edit", "key G");
        // Clicking a point's list button opens its form, where row 0 is the name and row 1 the
        // three coordinates.
        host.click("♦ B (2, 2, 2)");
        host.run("type " + host.row(0) + " Renamed", "type " + host.row(1) + " 5 6 7");
        host.click("Save changes");

        List<JsonObject> points = host.points("Edit");
        // The count stays 2 and A stays first, so the save replaced B instead of appending an
        // entry.
        assertEquals(2, points.size());
        assertEquals("A", points.get(0).get("name").getAsString());
        JsonObject edited = points.get(1);
        assertEquals("Renamed", edited.get("name").getAsString());
        assertEquals(5, edited.get("x").getAsInt());
        assertEquals(6, edited.get("y").getAsInt());
        assertEquals(7, edited.get("z").getAsInt());
    }

    @Test
    void saveChangesRewritesTheListedPointWhenTheListAlsoHoldsAnotherServers() throws Exception {
        host.run("join singleplayer Mixed");
        Host.holdMixedList("Mixed");
        host.run("key G");
        host.click("♦ B (2, 2, 2)");
        host.run("type " + host.row(0) + " Renamed");
        host.click("Save changes");

        List<JsonObject> points = host.points("Mixed");
        assertEquals(2, points.size());
        assertEquals("A", points.get(0).get("name").getAsString());
        // Other is at index 0 in memory, yet the rename lands on B, the listed point, and A is
        // untouched.
        assertEquals("Renamed", points.get(1).get("name").getAsString());
    }
}
