// Stand-in for the Minecraft client with Fabric Loader: it loads the mod from fabric.mod.json as the
// loader does (its language file, then each client entrypoint), then reads one command a line from
// standard input for what a player does, and prints what the mod draws, the open screen's widgets and
// the chat. README.md lists the commands.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1132;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_345;
import net.minecraft.class_357;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;

public class Main {
    private static final Map<String, class_5321<class_1937>> DIMENSIONS = Map.of(
            "overworld", class_1937.field_25179, "the_nether", class_1937.field_25180, "the_end", class_1937.field_25181);
    private static PrintStream out = System.out;
    private static boolean modsLoaded;
    /** What the last frame drew. */
    public static class_332 lastFrame;

    public static void main(String[] args) throws Exception {
        start(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                exec(line);
            } catch (RuntimeException e) {
                print("bad command: " + line + " (" + e + ")");
            }
        }
    }

    /** Starts a new client that prints to printTo. The mods are loaded once, as the game loads them at start. */
    public static class_310 start(PrintStream printTo) throws Exception {
        out = printTo;
        lastFrame = null;
        class_310 client = new class_310();
        if (!modsLoaded) {
            modsLoaded = true;
            loadMods();
        }
        return client;
    }

    public static void print(String line) {
        out.println(line);
    }

    private static JsonObject readJson(String resource) throws Exception {
        try (Reader reader = new InputStreamReader(Main.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void loadMods() throws Exception {
        JsonObject mod = readJson("fabric.mod.json");
        for (Map.Entry<String, JsonElement> entry : readJson("assets/" + mod.get("id").getAsString() + "/lang/en_us.json").entrySet()) {
            class_5250.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString());
        }
        // Only client entrypoints run here, each given as a plain class name; Fabric Loader runs
        // main entrypoints before them and also accepts method and field references.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }

    public static void exec(String line) throws Exception {
        String command = line.startsWith("#") ? "" : line.replaceFirst("\\s+#.*$", "").trim();
        String[] words = command.split("\\s+", 3);
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> {
                boolean singleplayer = words[1].equals("singleplayer");
                client.server = singleplayer ? new class_1132(words[2]) : null;
                client.networkHandler = new class_634(singleplayer ? null : new class_642(words[2]));
                client.field_1724 = new class_746(0, 64, 0);
                client.field_1687 = new class_638(class_1937.field_25179);
            }
            case "leave" -> {
                client.method_1507(null);
                client.field_1687 = null;
                client.field_1724 = null;
                client.networkHandler = null;
                client.server = null;
            }
            case "dimension" -> client.field_1687 = new class_638(DIMENSIONS.get(words[1]));
            case "pos" -> {
                String[] xyz = command.split("\\s+");
                player.x = Double.parseDouble(xyz[1]);
                player.y = Double.parseDouble(xyz[2]);
                player.z = Double.parseDouble(xyz[3]);
            }
            case "look" -> {
                player.yaw = Float.parseFloat(words[1]);
                player.pitch = Float.parseFloat(words[2]);
            }
            case "key" -> {
                // Unlike the game, the counted press is followed at once by one tick rather than
                // waiting for the next scheduled client tick.
                if (client.field_1755 == null) class_304.onKeyPressed(Character.toUpperCase(words[1].charAt(0)));
                tick(client);
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) tick(client);
            }
            case "wait" -> Thread.sleep(Long.parseLong(words[1]));
            case "frame" -> frame(client);
            case "click" -> {
                class_339 widget = widget(client, words[1]);
                widget.method_25402(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0, 0);
            }
            case "slide" -> {
                class_339 widget = widget(client, words[1]);
                double mouseX = widget.method_46426() + 4 + Double.parseDouble(words[2]) * (widget.method_25368() - 8);
                widget.method_25402(mouseX, widget.method_46427() + widget.method_25364() / 2.0, 0);
            }
            case "type" -> {
                if (widget(client, words[1]) instanceof class_342 field && field.field_22764 && field.field_22763) {
                    field.method_1852(words.length > 2 ? words[2] : "");
                } else {
                    print("no text field to type into: " + words[1]);
                }
            }
            case "esc" -> {
                if (client.field_1755 != null) client.field_1755.method_25419();
            }
            case "bossbar" -> {
                if (words[1].equals("add")) {
                    UUID uuid = UUID.randomUUID();
                    client.field_1705.method_1740().getBossBars().put(uuid, new class_345(uuid, class_2561.method_43470(words.length > 2 ? words[2] : "")));
                } else {
                    client.field_1705.method_1740().getBossBars().clear();
                }
            }
            case "clipboard" -> print(client.field_1774.clipboard);
            default -> print("unknown command: " + line);
        }
    }

    private static void tick(class_310 client) {
        // Only END_CLIENT_TICK fires; the game also fires START_CLIENT_TICK before ticking its
        // world and player.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private static class_339 widget(class_310 client, String index) {
        return (class_339) client.field_1755.method_25396().get(Integer.parseInt(index));
    }

    private static void frame(class_310 client) {
        class_332 context = new class_332();
        // The HUD is drawn whenever a world is loaded; the game skips it while the HUD is hidden.
        if (client.field_1687 != null) {
            client.field_1773.method_19418().update(client.field_1724);
            HudRenderCallback.EVENT.invoker().onHudRender(context, client.method_61966());
        }
        class_437 screen = client.field_1755;
        // The mouse is always off screen here, at -1,-1, where the game passes the cursor's scaled
        // position.
        if (screen != null) {
            screen.method_25394(context, -1, -1, client.method_61966().method_60637(false));
        }
        lastFrame = context;
        context.calls.forEach(call -> print(call.toString()));
        if (screen == null) return;
        for (int i = 0; i < screen.method_25396().size(); i++) {
            class_339 widget = (class_339) screen.method_25396().get(i);
            String kind = widget instanceof class_342 ? "field" : widget instanceof class_357 ? "slider" : "button";
            String text = widget instanceof class_342 field ? field.method_1882() : widget.method_25369().getString();
            print(String.format("[%d] %s \"%s\" %d,%d %dx%d%s%s", i, kind, text, widget.method_46426(), widget.method_46427(),
                    widget.method_25368(), widget.method_25364(), widget.field_22763 ? "" : " inactive", widget.field_22764 ? "" : " hidden"));
        }
    }
}
