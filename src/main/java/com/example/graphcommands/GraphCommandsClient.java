/*
 * Wires the mod into the client loop. It registers a key binding on G under the graphcommands
 * category. On every HUD render it draws the point markers and then the compass bar through
 * ClientCommandHandler. At the end of each client tick it calls onWorldChange when a different
 * world object appears, and it opens a PointManagerScreen for each pending press of the key.
 */
package com.example.graphcommands;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_638;

import org.lwjgl.glfw.GLFW;

public class GraphCommandsClient implements ClientModInitializer {
    // последний мир, для которого загружены точки
    private class_638 lastWorld;

    @Override
    public void onInitializeClient() {
        class_304 openPointManager = KeyBindingHelper.registerKeyBinding(new class_304("key.graphcommands.open_point_manager", class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, "key.categories.graphcommands"));

        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            ClientCommandHandler.renderPoints(drawContext);
            ClientCommandHandler.renderCompassBar(drawContext, tickCounter.method_60637(false));
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // вход, смена измерения или возрождение дают новый мир
            if (client.field_1687 != null && client.field_1687 != lastWorld) {
                // lastWorld is stored before the handler runs and compared by reference, so
                // onWorldChange runs once per new world object. A null world never triggers it.
                lastWorld = client.field_1687;
                ClientCommandHandler.onWorldChange(client);
            }
            while (openPointManager.method_1436()) {
                client.method_1507(new PointManagerScreen());
            }
        });
    }
}
