package com.example.graphcommands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.class_1937;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;

/** Drives the stand-in client through its command lines, with an empty config/graph_waypoints/. */
final class Host {
    static final Path CONFIG = Path.of("config", "graph_waypoints");
    private static final Pattern WIDGET = Pattern.compile("\\[(\\d+)] (\\w+) \"(.*)\" .*");
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    List<String> printed = List.of();

    Host() {
        try {
            File[] files = CONFIG.toFile().listFiles();
            for (File file : files == null ? new File[0] : files) {
                Files.delete(file.toPath());
            }
            Main.start(new PrintStream(output, true, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the command lines and returns what they printed. */
    List<String> run(String... lines) throws Exception {
        output.reset();
        for (String line : lines) {
            Main.exec(line);
        }
        printed = output.toString(StandardCharsets.UTF_8).lines().toList();
        return printed;
    }

    List<class_332.Call> frame() throws Exception {
        run("frame");
        return Main.lastFrame.calls;
    }

    /** The texts of the last frame that read text. */
    List<class_332.Call> texts(String text) {
        return Main.lastFrame.calls.stream().filter(call -> text.equals(call.text())).toList();
    }

    /** The last text of the last frame that reads text: a marker's own text, drawn after its outline. */
    class_332.Call own(String text) {
        List<class_332.Call> texts = texts(text);
        return texts.get(texts.size() - 1);
    }

    /** The open screen's widget of this kind and label (a field's label is its text), from a new frame. */
    String widget(String kind, String label) throws Exception {
        return widget(kind, label, 0);
    }

    String widget(String kind, String label, int occurrence) throws Exception {
        frame();
        List<String> found = printed.stream().filter(line -> {
            Matcher matcher = WIDGET.matcher(line);
            return matcher.matches() && matcher.group(2).equals(kind) && matcher.group(3).equals(label);
        }).toList();
        if (found.size() <= occurrence) throw new AssertionError("no " + kind + " \"" + label + "\" in " + printed);
        return found.get(occurrence);
    }

    /** The number of the visible widget in row n of the panel on the right, counted from 0. */
    String row(int n) throws Exception {
        frame();
        String at = " 470," + (85 + 25 * n) + " ";
        String line = printed.stream().filter(l -> l.contains(at) && !l.endsWith("hidden")).findFirst().orElseThrow();
        return number(line);
    }

    /** The widget's number in a line of the widget list. */
    static String number(String line) {
        return line.substring(1, line.indexOf(']'));
    }

    void click(String label) throws Exception {
        click(label, 0);
    }

    void click(String label, int occurrence) throws Exception {
        String line = widget("button", label, occurrence);
        run("click " + number(line));
    }

    void seed(String file, String json) throws Exception {
        Files.createDirectories(CONFIG);
        Files.writeString(CONFIG.resolve(file), json);
    }

    /** A point entry as the mod writes it. */
    static String point(String name, int x, int y, int z, String serverId) {
        return String.format("{\"x\":%d,\"y\":%d,\"z\":%d,\"color\":16777215,\"name\":\"%s\",\"transparency\":1.0,\"serverId\":\"%s\",\"visible\":true,\"icon\":\"default\"}",
                x, y, z, name, serverId);
    }

    /** Fills the overworld list with a point of another server, then the level's own A and B, with no file to reload. */
    static void holdMixedList(String level) {
        ClientCommandHandler.setPointsForDimension(class_1937.field_25179, new ArrayList<>(List.of(
                new ClientCommandHandler.Point(9, 9, 9, 16777215, "Other", 1.0f, "Other", true, "default"),
                new ClientCommandHandler.Point(1, 1, 1, 16777215, "A", 1.0f, level, true, "default"),
                new ClientCommandHandler.Point(2, 2, 2, 16777215, "B", 1.0f, level, true, "default"))));
    }

    /** A current settings.json: the defaults with these keys changed. */
    static String settings(String changes) {
        JsonObject settings = JsonParser.parseString("{\"settings_ver\": 8, \"globalTransparency\": 1.0, \"textScale\": 0.8, \"iconScale\": 0.66,"
                + " \"pointsEnabled\": true, \"compassModeEnabled\": false, \"textOutlineEnabled\": true, \"highQualityOutlineEnabled\": true,"
                + " \"preciseRenderingEnabled\": false, \"bracketsEnabled\": true, \"compassAnimationDuration\": 150.0, \"compassBarTransparency\": 0.5,"
                + " \"compassPointsTransparency\": 0.9, \"compassBarHeight\": 3.0, \"farFadeDistance\": 0.0, \"nearFadeDistance\": 10.0}").getAsJsonObject();
        JsonParser.parseString(changes).getAsJsonObject().entrySet().forEach(entry -> settings.add(entry.getKey(), entry.getValue()));
        return settings.toString();
    }

    /** The level's overworld points, less the entries of other worlds that the mod leaves in the file and skips. */
    List<JsonObject> points(String level) throws Exception {
        JsonArray entries = JsonParser.parseString(Files.readString(CONFIG.resolve(level + "_overworld.json"))).getAsJsonArray();
        return entries.asList().stream().map(JsonElement::getAsJsonObject).filter(point -> point.get("serverId").getAsString().equals(level)).toList();
    }

    JsonObject settings() throws Exception {
        return JsonParser.parseString(Files.readString(CONFIG.resolve("settings.json"))).getAsJsonObject();
    }

    void assertPrinted(String line) {
        assertTrue(printed.contains(line), () -> "no \"" + line + "\" in " + printed);
    }
}
