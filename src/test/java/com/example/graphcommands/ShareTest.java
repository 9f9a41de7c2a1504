/*
 * Checks Share coordinates. Position 12.7 64 -3.2 is copied as 12 64 -4, with each coordinate
 * rounded down. The button reads Copied! and shows its label again after 3000 ms.
 */
package com.example.graphcommands;

import org.junit.jupiter.api.Test;

class ShareTest {
    private final Host host = new Host();

    @Test
    void theClipboardGetsTheBlockAndTheLabelComesBackAfterThreeSeconds() throws Exception {
        host.run("join singleplayer Share", "pos 12.7 64 -3.2", "key G");
        host.click("Share coordinates");
        host.run("clipboard");
        host.assertPrinted("12 64 -4");
        host.widget("button", "Copied!");

        host.run("wait 3000");
        host.widget("button", "Share coordinates");
    }
}
