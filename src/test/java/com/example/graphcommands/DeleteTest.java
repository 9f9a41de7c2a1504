/*
 * Checks deletion from the manager list. A Delete button removes only its row's point, and Delete
 * all empties the level's points with a chat message. Deletion still hits the listed point when
 * another server's point sits ahead of it in memory.
 */
package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import java.util.List;
import org.junit.jupiter.api.Test;

class DeleteTest {
    private final Host host = new Host();

    @Test
    void deleteRemovesOnePointAndDeleteAllEmptiesTheFile() throws Exception {
        host.seed("Delete_overworld.json", "[" + Host.point("A", 1, 1, 1, "Delete") + "," + Host.point("B", 2, 2, 2, "Delete") + ","
                + Host.point("C", 3, 3, 3, "Delete") + "]");
        host.run("join singleplayer Delete", "key G");
        // Occurrence 1 is the second Delete button, B's row, so A and C stay in their order.
        host.click("Delete", 1);

        List<JsonObject> points = host.points("Delete");
        assertEquals(2, points.size());
        assertEquals("A", points.get(0).get("name").getAsString());
        assertEquals("C", points.get(1).get("name").getAsString());

        host.click("Delete all");
        host.assertPrinted("[chat] All points in this dimension were deleted");
        assertEquals(0, host.points("Delete").size());
    }

    @Test
    void deleteRemovesTheListedPointWhenTheListAlsoHoldsAnotherServers() throws Exception {
        host.run("join singleplayer Mixed");
        Host.holdMixedList("Mixed");
        host.run("key G");
        // The first listed Delete belongs to A even though Other is at index 0 in memory, so B is
        // what remains.
        host.click("Delete", 0);

        List<JsonObject> points = host.points("Mixed");
        assertEquals(1, points.size());
        assertEquals("B", points.get(0).get("name").getAsString());
    }
}
