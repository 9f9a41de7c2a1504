/*
 * Checks that G opens the point list of the player's dimension and that the dimension buttons
 * switch the list to another dimension's file.
 */
package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ManagerTest {
    private final Host host = new Host();

    @Test
    void theKeyOpensTheListOfTheDimensionAndTheDimensionButtonsSwitchIt() throws Exception {
        host.seed("Menu_overworld.json", "[" + Host.point("Home", 1, 2, 3, "Menu") + "]");
        host.seed("Menu_the_nether.json", "[" + Host.point("Fort", 4, 5, 6, "Menu") + "]");
        host.run("join singleplayer Menu", "key G");

        host.widget("button", "♦ Home (1, 2, 3)");
        // The button of the dimension on show is inactive. After Nether is clicked, Home is gone
        // and the Nether button is the inactive one.
        assertTrue(host.widget("button", "Overworld").endsWith("inactive"));
        host.click("Nether");
        host.widget("button", "♦ Fort (4, 5, 6)");
        assertThrows(AssertionError.class, () -> host.widget("button", "♦ Home (1, 2, 3)"));
        assertTrue(host.widget("button", "Nether").endsWith("inactive"));
    }
}
