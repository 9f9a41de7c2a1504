// Stand-in for Minecraft's MinecraftClient (class_310): the one client, its window of 640 x 360 scaled
// pixels, its player, world, renderers, keyboard, open screen, network handler and integrated server.
// The stand-in client (net.minecraft.client.main.Main) sets the nullable parts as the user joins and moves.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_757 field_1773 = new class_757();
    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309();
    private final class_1041 window = new class_1041(640, 360);
    private final class_9779 renderTickCounter = ignoreFreeze -> 1.0f;
    public class_634 networkHandler;
    public class_1132 server;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_9779 method_61966() {
        return renderTickCounter;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public boolean method_1496() {
        return server != null;
    }

    public class_1132 method_1576() {
        return server;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }
}
