/*
 * Checks paging of the point list. Ten points with x from 1 to 10 fill a full page of 8 and a
 * second page of 2, and Next and Previous move between the two pages.
 */
package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PagesTest {
    private final Host host = new Host();

    @Test
    void nextAndPreviousMoveBetweenPagesAndAreInactiveAtTheEnds() throws Exception {
        List<String> points = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            points.add(Host.point("P" + i, i, 0, 0, "Pages"));
        }
        host.seed("Pages_overworld.json", "[" + String.join(",", points) + "]");
        host.run("join singleplayer Pages", "key G");

        // 360 px leave room for 8 rows
        host.widget("button", "♦ P8 (8, 0, 0)");
        // P9 is not on the first page. Previous is inactive on the first page and Next on the
        // last, and going back shows P1 with Next active again.
        assertThrows(AssertionError.class, () -> host.widget("button", "♦ P9 (9, 0, 0)"));
        assertTrue(host.widget("button", "Previous").endsWith("inactive"));
        host.click("Next");
        host.widget("button", "♦ P10 (10, 0, 0)");
        assertTrue(host.widget("button", "Next").endsWith("inactive"));
        host.click("Previous");
        host.widget("button", "♦ P1 (1, 0, 0)");
        assertFalse(host.widget("button", "Next").endsWith("inactive"));
    }
}
