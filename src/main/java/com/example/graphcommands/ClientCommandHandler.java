/*
 * Keeps waypoints per dimension in memory, loads and saves them as JSON under
 * config/graph_waypoints, and draws them on the HUD each frame in one of two modes. The mode is
 * chosen by pointsEnabled and compassModeEnabled. renderPoints projects each point to the screen
 * and draws an icon with name and distance lines. renderCompassBar places points on a fixed-width
 * bar at the top of the screen by their horizontal angle from the view direction. onWorldChange
 * reloads settings.json, then the point file for the current server and dimension, then clears the
 * per-frame caches. Settings are static fields shared by both renderers, and each setter writes
 * settings.json at once.
 */
package com.example.graphcommands;

import com.example.graphcommands.mixin.BossBarHudAccessor;
import com.example.graphcommands.mixin.GameRendererAccessor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_337;
import net.minecraft.class_3532;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_642;

import org.joml.Matrix3x2fStack;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Holds only static state and static methods, so every caller shares one set of points, settings
 * and caches.
 */
public class ClientCommandHandler {

    // Приватный конструктор чтоб объект нельзя было создать
    private ClientCommandHandler() {
        // Throwing here, not just hiding the constructor, also makes creating an instance through
        // reflection fail.
        throw new AssertionError("Utility class - cannot be instantiated");
    }

    // кэш для мест
    private static final Map<class_5321<class_1937>, List<Point>> pointsByDimension = new HashMap<>();
    /**
     * renderPoints draws only when pointsEnabled is true and compassModeEnabled is false;
     * renderCompassBar draws only when both are true, so with pointsEnabled false neither draws.
     */
    public static boolean pointsEnabled = true;
    public static boolean compassModeEnabled = false;

    // Переменные настроек (только по умолчанию)
    private static float globalTransparency = 1.0f; // глобальное увелечение/уменьшение прозрачности
    /**
     * Applied as the scale of every label line in renderPoints; loadAllSettings clamps it to
     * 0.5–1.0.
     */
    private static float textScale = 0.8f;
    /**
     * Multiplied by 1.5 at draw time in renderPoints, so the default 0.66 gives a scale of about
     * 0.99; the compass uses fixed scales instead.
     */
    private static float iconScale = 0.66f;

    // Настройки рендеринга
    private static float offsetX = 0.0f;
    /**
     * offsetX/offsetY and scaleX/scaleY shift every projected position in renderPoints as x *
     * scaleX + offsetX; they are neither written to nor read from settings.json.
     */
    private static float offsetY = 0.0f;
    private static float scaleX = 1.0f;
    private static float scaleY = 1.0f;
    /**
     * Draws four black copies of each label around the coloured one; highQualityOutlineEnabled
     * adds the four diagonal copies, for eight in total.
     */
    private static boolean textOutlineEnabled = true;
    private static boolean highQualityOutlineEnabled = true;
    /**
     * When on, renderPoints rounds the scaled screen position to whole pixels before culling and
     * drawing.
     */
    private static boolean preciseRenderingEnabled = false; // Отключено по умолчанию
    /**
     * Wraps the distance text in parentheses in both renderers.
     */
    public static boolean bracketsEnabled = true;
    // компаса
    private static float compassAnimationDuration = 150.0f; // 50-500 мс
    /**
     * The ranges in these comments are the bounds loadAllSettings clamps to when it reads a
     * current-version file; the setters and loadExistingSettings take values unchecked.
     */
    private static float compassBarTransparency = 0.5f; // 50-100%
    private static float compassPointsTransparency = 0.9f; // 50-100%
    private static float compassBarHeight = 3.0f; // 2-5 пикселей
    /**
     * Zero turns the far fade off; otherwise points fade linearly to nothing over the 10 blocks
     * past this distance.
     */
    private static float farFadeDistance = 0.0f; // 0-1000 блоков
    /**
     * Inside this distance labels dim toward 30% as the camera gets closer; loadAllSettings keeps
     * it at 1 or more, which keeps the division in renderPoints away from zero.
     */
    private static float nearFadeDistance = 10.0f; // 1-50 блоков

    /**
     * Files with a lower settings_ver go through loadExistingSettings and are rewritten at this
     * version; files at this version or higher go through loadAllSettings with range clamps.
     */
    private static final int CURRENT_SETTINGS_VERSION = 8; // Устанавливаем версию настроек

    // Кэш для хранения последних рассчитанных параметров точек
    private static class PointRenderCache {
        /**
         * Per-point state reused across frames by renderPoints: the label text is rebuilt only
         * every TEXT_UPDATE_INTERVAL ms, while screenPos and alphaFactor are stored fresh each
         * frame.
         */
        class_2561 displayText; // Текст с именем и расстоянием
        long lastTextUpdateTime; // Время последнего обновления текста
        class_243 screenPos; // Координаты на экране
        float alphaFactor; // Коэффициент прозрачности
        class_243 lastCameraPos; // Последняя позиция камеры
        Quaternionf lastCameraRotation; // Последняя ориентация камеры

        PointRenderCache(class_2561 displayText, long lastTextUpdateTime, class_243 screenPos, float alphaFactor, class_243 lastCameraPos, Quaternionf lastCameraRotation) {
            this.displayText = displayText;
            this.lastTextUpdateTime = lastTextUpdateTime;
            this.screenPos = screenPos;
            this.alphaFactor = alphaFactor;
            this.lastCameraPos = lastCameraPos;
            this.lastCameraRotation = lastCameraRotation;
        }
    }

    // Кэш для всех точек
    private static final Map<Point, PointRenderCache> renderCache = new HashMap<>();
    /**
     * Example: a label built at t=1000 ms is reused until a frame at t≥1500 ms, so the shown
     * distance can lag the real one by up to half a second.
     */
    private static final long TEXT_UPDATE_INTERVAL = 500; // Интервал обновления текста (в миллисекундах)

    /**
     * Fade state for one compass point, carried between frames: alpha moves linearly from
     * startAlpha toward the 0 or 1 target over compassAnimationDuration ms counted from
     * animationStartTime, and angle is the signed horizontal angle from the view direction in
     * radians.
     */
    private static class CompassPointData {
        Point point;
        double angle;
        float alpha;
        long animationStartTime;
        float startAlpha;
        float lastTargetAlpha;

        CompassPointData(Point point, double angle, float alpha, long animationStartTime, float startAlpha, float lastTargetAlpha) {
            this.point = point;
            this.angle = angle;
            this.alpha = alpha;
            this.animationStartTime = animationStartTime;
            this.startAlpha = startAlpha;
            this.lastTargetAlpha = lastTargetAlpha;
        }
    }

    /**
     * Rebuilt each frame by renderCompassBar from the previous frame's entries, matched by Point
     * equality; onWorldChange clears it so fades restart from zero.
     */
    private static final List<CompassPointData> compassPoints = new ArrayList<>();
    /**
     * Points whose |angle| is at most this, about 0.785 rad, count as in view, and the span from
     * +45° to −45° is spread across the full bar width.
     */
    private static final float FOV_THRESHOLD = (float) Math.toRadians(45.0); // ±45° = 90° общий угол
    /**
     * Fade state for the bar as a whole, animated the same way as each CompassPointData.
     */
    private static float barAlpha = 0.0f;
    private static long barAnimationStartTime = System.currentTimeMillis();
    private static float barStartAlpha = 0.0f;
    private static float lastTargetBarAlpha = 0.0f;


    // Массивы цветов и иконок
    public static final String[] COLORS = {"white", "yellow", "gold", "aqua", "light_purple", "red", "green", "blue", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gray", "dark_gray", "black"};
    /**
     * "default" is drawn as ♦ by both renderers, every other entry as its literal glyph; each name
     * in COLORS has a matching case in colorFromName.
     */
    public static final String[] ICONS = {"default", "🪓", "⛏", "🗡", "🏹", "⭐", "🔥", "⚡", "🌌", "◆", "⏺", "❤", "⏳", "⌂", "☄"};

    // Кастомный тип для мест
    record Point(int x, int y, int z, int color, String name, float transparency, String serverId, boolean visible, String icon) {
        /**
         * Runs for every construction, including the ones in loadPointsFromFile: visible is set to
         * true whatever was passed, and a null icon becomes "default". As a record, Point is equal
         * by all nine components, which is how renderCache and compassPoints find a point's entry.
         */
        public Point {
            visible = true;
            icon = icon != null ? icon : "default";
        }

        /**
         * Lowercases first, so "Gold" and "GOLD" match; unknown names give 0xFFFFFF, as does a
         * class_124 constant whose method_532 returns null. A null name throws from toLowerCase.
         */
        static int colorFromName(String name) {
            return switch (name.toLowerCase()) {
                case "black" -> class_124.field_1074.method_532() != null ? class_124.field_1074.method_532() : 0xFFFFFF;
                case "dark_blue" ->
                        class_124.field_1058.method_532() != null ? class_124.field_1058.method_532() : 0xFFFFFF;
                case "dark_green" ->
                        class_124.field_1077.method_532() != null ? class_124.field_1077.method_532() : 0xFFFFFF;
                case "dark_aqua" ->
                        class_124.field_1062.method_532() != null ? class_124.field_1062.method_532() : 0xFFFFFF;
                case "dark_red" ->
                        class_124.field_1079.method_532() != null ? class_124.field_1079.method_532() : 0xFFFFFF;
                case "dark_purple" ->
                        class_124.field_1064.method_532() != null ? class_124.field_1064.method_532() : 0xFFFFFF;
                case "gold" -> class_124.field_1065.method_532() != null ? class_124.field_1065.method_532() : 0xFFFFFF;
                case "gray" -> class_124.field_1080.method_532() != null ? class_124.field_1080.method_532() : 0xFFFFFF;
                case "dark_gray" ->
                        class_124.field_1063.method_532() != null ? class_124.field_1063.method_532() : 0xFFFFFF;
                case "blue" -> class_124.field_1078.method_532() != null ? class_124.field_1078.method_532() : 0xFFFFFF;
                case "green" -> class_124.field_1060.method_532() != null ? class_124.field_1060.method_532() : 0xFFFFFF;
                case "aqua" -> class_124.field_1075.method_532() != null ? class_124.field_1075.method_532() : 0xFFFFFF;
                case "red" -> class_124.field_1061.method_532() != null ? class_124.field_1061.method_532() : 0xFFFFFF;
                case "light_purple" ->
                        class_124.field_1076.method_532() != null ? class_124.field_1076.method_532() : 0xFFFFFF;
                case "yellow" -> class_124.field_1054.method_532() != null ? class_124.field_1054.method_532() : 0xFFFFFF;
                case "white" -> class_124.field_1068.method_532() != null ? class_124.field_1068.method_532() : 0xFFFFFF;
                default -> 0xFFFFFF;
            };
        }
    }

    /**
     * For each point of the current dimension and server, computes distance and fades, projects
     * the block centre to the screen, then draws the icon centred there with the name and distance
     * lines beneath it.
     */
    public static void renderPoints(class_332 drawContext) {
        if (!pointsEnabled || compassModeEnabled) return;

        class_310 client = class_310.method_1551();
        // Nothing is drawn until the player, world, renderer and camera all exist.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1773 == null || client.field_1773.method_19418() == null) return;

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        class_243 cameraPos = client.field_1773.method_19418().method_71156();
        Quaternionf cameraRotation = client.field_1773.method_19418().method_23767();
        class_5321<class_1937> dimension = client.field_1687.method_27983();
        // getOrDefault does not insert, so a dimension without loaded points draws nothing and
        // leaves the map unchanged.
        List<Point> points = pointsByDimension.getOrDefault(dimension, new ArrayList<>());
        String currentServerId = getServerId(client);
        Matrix3x2fStack matrixStack = drawContext.method_51448();

        long currentTime = System.currentTimeMillis();

        for (Point point : points) {
            if (!point.visible()) continue;
            // A point with a null serverId passes on every server; any other must equal
            // getServerId exactly.
            if (point.serverId() != null && !point.serverId().equals(currentServerId)) continue;

            // Расчет 3D-расстояния
            double dx = point.x() + 0.5 - cameraPos.field_1352;
            // The +0.5 on each axis aims at the centre of the block, not its corner.
            double dy = point.y() + 0.5 - cameraPos.field_1351;
            double dz = point.z() + 0.5 - cameraPos.field_1350;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Under one block the label would sit on or behind the camera, so it is skipped.
            if (distance < 1.0) continue; // не рендерим если слишком близко

            // Логика прозрачности
            float farFadeMultiplier = 1.0f;
            // Example with farFadeDistance 100: at 95 blocks the multiplier stays 1, at 105 it is
            // (110 − 105) / 10 = 0.5, past 110 it is 0.
            if (farFadeDistance > 0) {
                if (distance > farFadeDistance + 10) {
                    farFadeMultiplier = 0.0f;
                } else if (distance > farFadeDistance) {
                    farFadeMultiplier = (farFadeDistance + 10 - (float) distance) / 10.0f;
                }
            }

            // Прозрачность в зависимости от дистанции до игрока
            float nearFadeMultiplier = 1.0f;
            // Example with nearFadeDistance 10 at distance 4: 0.3 + 0.7 × 0.4 = 0.58. The floor of
            // 0.3 × transparency × globalTransparency × farFade can only exceed this when that
            // product is above 1.
            if (distance < nearFadeDistance) {
                nearFadeMultiplier = 0.3f + 0.7f * ((float) distance / nearFadeDistance);
                float minTransparency = point.transparency() * globalTransparency * farFadeMultiplier * 0.3f;
                nearFadeMultiplier = Math.max(nearFadeMultiplier, minTransparency);
            }

            // Points faded below 1% are dropped before the projection, which is the costlier step.
            if (farFadeMultiplier * nearFadeMultiplier < 0.01f) continue;

            PointRenderCache cache = renderCache.get(point);
            // A missing cache entry forces a text rebuild. The entry written back keeps the old
            // timestamp when the text was reused, so rebuilds fall every 500 ms from the last
            // rebuild instead of sliding forward each frame.
            boolean shouldUpdateText = cache == null || (currentTime - cache.lastTextUpdateTime) >= TEXT_UPDATE_INTERVAL;
            boolean shouldUpdateProjection = true;

            class_243 screenPos;
            float alphaFactor;
            if (shouldUpdateProjection) {
                // null means the point is at or behind the camera; dropping its cache entry makes
                // its label rebuild on the next frame it is visible.
                screenPos = projectToScreen(dx, dy, dz, client, cameraPos);
                if (screenPos == null) {
                    renderCache.remove(point); // удаляем из кэша если вне экрана
                    continue;
                }
                // projectToScreen returns the depth fade in the z slot of the vector, not a
                // coordinate.
                alphaFactor = (float) screenPos.field_1350;
            } else {
                screenPos = cache.screenPos;
                alphaFactor = cache.alphaFactor;
            }

            alphaFactor *= farFadeMultiplier * nearFadeMultiplier;
            if (alphaFactor <= 0.01f) continue;

            // Масштабирование и смещение
            float screenX = (float) screenPos.field_1352;
            float screenY = (float) screenPos.field_1351;
            // The screen transform is applied after projection, so the bounds test below sees the
            // shifted position.
            screenX = screenX * scaleX + offsetX;
            screenY = screenY * scaleY + offsetY;
            if (preciseRenderingEnabled) {
                screenX = Math.round(screenX);
                screenY = Math.round(screenY);
            }

            // A point inside the view can still be pushed off screen by offset or scale, so
            // culling is done on the final position.
            if (screenX < 0 || screenX > screenWidth || screenY < 0 || screenY > screenHeight) {
                continue;
            }

            // Подготовка текста
            class_2561 displayText;
            // Distance is floored, so 12.9 blocks shows as 12. Name and distance are joined with a
            // newline that is split again below to draw two centred lines.
            if (shouldUpdateText) {
                int roundedDistance = (int) Math.floor(distance); // Округляем вниз
                String blocksTranslation = class_2561.method_43471("screen.graphcommands.blocks").getString();
                String distanceString;
                if (bracketsEnabled) {
                    distanceString = "(" + roundedDistance + " " + blocksTranslation + ")";
                } else {
                    distanceString = roundedDistance + " " + blocksTranslation;
                }
                class_2561 distanceText = class_2561.method_43470(distanceString);
                displayText = class_2561.method_43470(point.name())
                        .method_10852(class_2561.method_43470("\n"))
                        .method_10852(distanceText);
            } else {
                displayText = cache.displayText;
            }

            // Обновляем кэш
            renderCache.put(point, new PointRenderCache(displayText, shouldUpdateText ? currentTime : cache.lastTextUpdateTime, screenPos, alphaFactor, cameraPos, cameraRotation));

            // Рендеринг
            int color = point.color();
            // Example: colour 0xFFAA00 gives red 255, green 170, blue 0; alphaFactor 0.5,
            // globalTransparency 1 and transparency 0.8 give alpha 102. The floor of 10 keeps a
            // faint label from vanishing when the product rounds to 0.
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            int alpha = (int) (alphaFactor * globalTransparency * point.transparency() * 255);
            alpha = Math.max(10, alpha);
            int argbColor = (alpha << 24) | (red << 16) | (green << 8) | blue;

            String iconToRender = point.icon().equals("default") ? "♦" : point.icon();
            float iconScaleAdjusted = iconScale * 1.5f;
            float rawIconWidth = client.field_1772.method_1727(iconToRender);
            float scaledWidth = rawIconWidth * iconScaleAdjusted;
            // 8 is taken as the glyph height when centring the icon vertically on the projected
            // point.
            float iconHeight = 8;
            float scaledHeight = iconHeight * iconScaleAdjusted;
            // If the glyph measures 6 units, at scale 0.99 it is 5.94 pixels wide and iconX is
            // screenX − 2.97, centring it on the point.
            float iconX = screenX - (scaledWidth / 2);
            float iconY = screenY - (scaledHeight / 2);

            // Each draw is wrapped in push/pop so its translate and scale apply only to it and the
            // caller's matrix comes back unchanged.
            matrixStack.pushMatrix();
            matrixStack.translate(iconX, iconY);
            matrixStack.scale(iconScaleAdjusted, iconScaleAdjusted);
            drawContext.method_51439(client.field_1772, class_2561.method_43470(iconToRender), 0, 0, argbColor, false);
            matrixStack.popMatrix();

            matrixStack.pushMatrix();
            matrixStack.translate(screenX, screenY);

            String[] lines = displayText.getString().split("\n");
            // The first line starts 2 pixels below the icon's bottom edge, measured from the
            // projected point.
            float textY = (scaledHeight / 2) + 2;

            for (String line : lines) {
                int textWidth = client.field_1772.method_1727(line);
                // Widths come in unscaled font units; multiplying textX by textScale in the
                // translate centres the line after scaling, e.g. width 40 at 0.8 starts 16 pixels
                // left of centre.
                float textX = -(textWidth / 2.0f);

                if (textOutlineEnabled) {
                    // Outline copies are black at 70% of the label's alpha with the same floor of
                    // 10, drawn before the coloured line so it paints over them.
                    int outlineAlpha = (int) (alphaFactor * globalTransparency * point.transparency() * 0.7f * 255);
                    outlineAlpha = Math.max(10, outlineAlpha);
                    int outlineColor = (outlineAlpha << 24) | 0x000000;
                    // The offset is applied in pixels outside the scale; at textScale 0.8 the
                    // copies sit 0.64 pixels away.
                    float baseOutlineOffset = 0.8f;
                    float outlineOffset = baseOutlineOffset * textScale;

                    matrixStack.pushMatrix();
                    matrixStack.translate(textX * textScale - outlineOffset, textY);
                    matrixStack.scale(textScale, textScale);
                    drawContext.method_51439(client.field_1772, class_2561.method_43470(line), 0, 0, outlineColor, false);
                    matrixStack.popMatrix();

                    matrixStack.pushMatrix();
                    matrixStack.translate(textX * textScale + outlineOffset, textY);
                    matrixStack.scale(textScale, textScale);
                    drawContext.method_51439(client.field_1772, class_2561.method_43470(line), 0, 0, outlineColor, false);
                    matrixStack.popMatrix();

                    matrixStack.pushMatrix();
                    matrixStack.translate(textX * textScale, textY - outlineOffset);
                    matrixStack.scale(textScale, textScale);
                    drawContext.method_51439(client.field_1772, class_2561.method_43470(line), 0, 0, outlineColor, false);
                    matrixStack.popMatrix();

                    matrixStack.pushMatrix();
                    matrixStack.translate(textX * textScale, textY + outlineOffset);
                    matrixStack.scale(textScale, textScale);
                    drawContext.method_51439(client.field_1772, class_2561.method_43470(line), 0, 0, outlineColor, false);
                    matrixStack.popMatrix();

                    if (highQualityOutlineEnabled) {
                        matrixStack.pushMatrix();
                        matrixStack.translate(textX * textScale - outlineOffset, textY - outlineOffset);
                        matrixStack.scale(textScale, textScale);
                        drawContext.method_51439(client.field_1772, class_2561.method_43470(line), 0, 0, outlineColor, false);
                        matrixStack.popMatrix();

                        matrixStack.pushMatrix();
                        matrixStack.translate(textX * textScale + outlineOffset, textY - outlineOffset);
                        matrixStack.scale(textScale, textScale);
                        drawContext.method_51439(client.field_1772, class_2561.method_43470(line), 0, 0, outlineColor, false);
                        matrixStack.popMatrix();

                        matrixStack.pushMatrix();
                        matrixStack.translate(textX * textScale - outlineOffset, textY + outlineOffset);
                        matrixStack.scale(textScale, textScale);
                        drawContext.method_51439(client.field_1772, class_2561.method_43470(line), 0, 0, outlineColor, false);
                        matrixStack.popMatrix();

                        matrixStack.pushMatrix();
                        matrixStack.translate(textX * textScale + outlineOffset, textY + outlineOffset);
                        matrixStack.scale(textScale, textScale);
                        drawContext.method_51439(client.field_1772, class_2561.method_43470(line), 0, 0, outlineColor, false);
                        matrixStack.popMatrix();
                    }
                }

                matrixStack.pushMatrix();
                matrixStack.translate(textX * textScale, textY);
                matrixStack.scale(textScale, textScale);
                drawContext.method_51439(client.field_1772, class_2561.method_43470(line), 0, 0, argbColor, false);
                matrixStack.popMatrix();

                // Lines are 10 font units apart, 8 pixels at the default scale.
                textY += 10 * textScale;
            }
            matrixStack.popMatrix();
        }
    }

    /**
     * Updates each point's fade, animates the bar's own fade, draws a grey bar centred at the top,
     * places icons along it by signed angle, and draws the point nearest the view direction last
     * with a larger icon, its name and its distance.
     */
    public static void renderCompassBar(class_332 drawContext, float tickDelta) {
        if (!compassModeEnabled || !pointsEnabled) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || client.field_1773 == null || client.field_1773.method_19418() == null) return;

        // проверяем босс бар
        class_337 bossBarHud = client.field_1705.method_1740();
        // While the boss bar HUD lists any bar, the compass bar's target alpha is 0 so it fades
        // out; point fades keep updating meanwhile.
        boolean isBossBarVisible = false;
        if (bossBarHud != null) {
            // используем accessor для доступа к мапе bossBars
            BossBarHudAccessor accessor = (BossBarHudAccessor) bossBarHud;
            isBossBarVisible = !accessor.getBossBars().isEmpty();
        }

        class_5321<class_1937> dimension = client.field_1687.method_27983();
        List<Point> points = pointsByDimension.getOrDefault(dimension, new ArrayList<>());
        String currentServerId = getServerId(client);
        class_243 cameraPos = client.field_1773.method_19418().method_71156();
        Quaternionf cameraRotation = client.field_1773.method_19418().method_23767();
        // Forward is (0,0,−1) rotated by the camera; dropping Y and normalizing keeps the compass
        // horizontal, so looking up or down does not move points along the bar.
        Vector3f forward = new Vector3f(0, 0, -1).rotate(cameraRotation);
        class_243 forwardVec = new class_243(forward.x(), 0, forward.z()).method_1029(); // игнорируем Y для компаса

        List<CompassPointData> newCompassPoints = new ArrayList<>();
        boolean hasVisiblePoints = false;
        long currentTime = System.currentTimeMillis();

        // Рассчитываем данные для точек компаса
        for (Point point : points) {
            if (!point.visible() || (point.serverId() != null && !point.serverId().equals(currentServerId))) continue;

            double dx = point.x() + 0.5 - cameraPos.field_1352;
            double dz = point.z() + 0.5 - cameraPos.field_1350;

            // вектор к точке (горизонтальный)
            class_243 directionToPoint = new class_243(dx, 0, dz).method_1029();
            // The dot of two unit vectors is the cosine of their angle; clamping to [−1, 1] keeps
            // rounding error from making acos return NaN.
            double dot = directionToPoint.method_1026(forwardVec);
            double angle = Math.acos(class_3532.method_15350(dot, -1.0, 1.0));
            // acos alone gives 0..π; the sign of the cross product's Y component tells which side
            // of the forward vector the point lies on.
            class_243 cross = forwardVec.method_1036(directionToPoint);
            if (cross.field_1351 < 0) angle = -angle; // левый/правый угол

            boolean isInFov = Math.abs(angle) <= FOV_THRESHOLD;
            float targetAlpha = isInFov ? 1.0f : 0.0f;

            // Linear search by record equality; a point with no entry from last frame starts fully
            // transparent.
            CompassPointData existingData = compassPoints.stream()
                    .filter(p -> p.point.equals(point))
                    .findFirst()
                    .orElse(null);
            // For a new point startAlpha is 0 and lastTargetAlpha equals the current target, so no
            // restart happens and the fade-in begins this frame from 0.
            float alpha = existingData != null ? existingData.alpha : 0.0f;
            long animationStartTime = existingData != null ? existingData.animationStartTime : currentTime;
            float startAlpha = existingData != null ? existingData.startAlpha : alpha;
            float lastTargetAlpha = existingData != null ? existingData.lastTargetAlpha : targetAlpha;

            // A changed target restarts the timer from the current alpha, so a reversed fade
            // continues smoothly. Example: halfway through a 150 ms fade-in (alpha 0.5) the point
            // leaves view; 75 ms later alpha is 0.5 + (0 − 0.5) × 0.5 = 0.25.
            if (targetAlpha != lastTargetAlpha) {
                animationStartTime = currentTime;
                startAlpha = alpha;
            }

            float elapsedTime = currentTime - animationStartTime;
            // Progress is clamped to 1 once the duration has passed, so alpha settles exactly on
            // the target.
            float progress = class_3532.method_15363(elapsedTime / compassAnimationDuration, 0.0f, 1.0f);
            alpha = startAlpha + (targetAlpha - startAlpha) * progress;

            // Out-of-view points stay in the list only while fading out; once alpha is 0.01 or
            // less they leave it, and on returning they fade in again from 0.
            if (isInFov || alpha > 0.01f) {
                newCompassPoints.add(new CompassPointData(point, angle, alpha, animationStartTime, startAlpha, targetAlpha));
                if (isInFov) hasVisiblePoints = true;
            }
        }

        // The list is replaced as a whole so next frame's lookup sees exactly this frame's data.
        compassPoints.clear();
        compassPoints.addAll(newCompassPoints);

        // Обновляем альфа-канал бара
        float targetBarAlpha = hasVisiblePoints && !isBossBarVisible ? 1.0f : 0.0f;
        // Unlike the per-point data, the bar keeps its previous target in a field updated every
        // frame.
        if (targetBarAlpha != lastTargetBarAlpha) {
            barAnimationStartTime = currentTime;
            barStartAlpha = barAlpha;
        }
        lastTargetBarAlpha = targetBarAlpha;
        float elapsedTime = currentTime - barAnimationStartTime;
        float progress = class_3532.method_15363(elapsedTime / compassAnimationDuration, 0.0f, 1.0f);
        barAlpha = barStartAlpha + (targetBarAlpha - barStartAlpha) * progress;

        // Returning here also skips every icon and label, which are drawn only over a visible bar.
        if (barAlpha < 0.01f) return; // не рендерим бар, если он полностью прозрачен

        // Рендеринг бара компаса (эстетичный серый бар)
        int screenWidth = client.method_22683().method_4486();
        // Example on a 480-pixel-wide scaled screen: barX = (480 − 230) / 2 = 125, so the bar
        // spans 125..355 and y 10..13 at the default height 3.
        int barWidth = 230; // фиксированная ширина 230 пикселей
        // The float height is truncated, so 3.9 draws as 3 pixels.
        int barHeight = (int) compassBarHeight; // Настраиваемая высота
        int barX = (screenWidth - barWidth) / 2; // Центрируем по оси X
        int barY = 10; // фиксированный отступ сверху
        int barColor = 0x808080; // единый серый цвет (RGB: 128, 128, 128)
        // Example: a fully faded-in bar with compassBarTransparency 0.5 gets alpha (int) 127.5 =
        // 127.
        int barAlphaInt = (int) (barAlpha * compassBarTransparency * 255);
        barColor = (barAlphaInt << 24) | (barColor & 0xFFFFFF); // применяем альфа-канал
        drawContext.method_25294(barX, barY, barX + barWidth, barY + barHeight, barColor);

        // Находим ближайшую точку к центру экрана
        CompassPointData closestPoint = null;
        // The nearest point is chosen among all entries, including ones fading out beyond ±45°;
        // the loop below skips it so it can be drawn larger afterwards, on top.
        double minAngle = Double.MAX_VALUE;
        for (CompassPointData data : compassPoints) {
            if (Math.abs(data.angle) < minAngle) {
                minAngle = Math.abs(data.angle);
                closestPoint = data;
            }
        }

        // Рендерим точки внутри бара (пропускаем ближайшую)
        Matrix3x2fStack matrixStack = drawContext.method_51448();
        for (CompassPointData data : compassPoints) {
            if (data == closestPoint) continue; // пропускаем ближайшую точку
            Point point = data.point;
            double angle = data.angle;
            float alpha = data.alpha;
            if (alpha < 0.01f) continue;

            // Maps +45° to 0, 0° to 115 (the centre) and −45° to 230; the clamp pins points fading
            // out beyond ±45° to the bar's ends.
            float position = (float) ((FOV_THRESHOLD - angle) / (2 * FOV_THRESHOLD)) * barWidth;
            position = class_3532.method_15363(position, 0, barWidth);

            String iconToRender = point.icon().equals("default") ? "♦" : point.icon();
            // Fixed scale, independent of iconScale, which only affects renderPoints.
            float iconScaleAdjusted = 1.5f; // увеличенный масштаб для иконки
            float rawIconWidth = client.field_1772.method_1727(iconToRender);
            float scaledWidth = rawIconWidth * iconScaleAdjusted;
            int iconX = barX + (int) position - (int) (scaledWidth / 2); // центрируем иконку
            // Keeps the whole scaled glyph inside the bar; a 9-pixel-wide icon can start no
            // further right than barX + 221.
            iconX = class_3532.method_15340(iconX, barX, barX + barWidth - (int) scaledWidth); // ограничение в пределах бара

            // Применяем цвет точки
            int color = point.color();
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            // Combined fade of the point's alpha, the bar's alpha and compassPointsTransparency,
            // e.g. 1 × 1 × 0.9 × 255 = 229.
            int alphaInt = (int) (alpha * barAlpha * compassPointsTransparency * 255);
            int argbColor = (alphaInt << 24) | (red << 16) | (green << 8) | blue;
            // Centres a glyph about 6 font units tall on the thin bar; at height 3: 10 + (3 − 9) /
            // 2 − 1 = 6, so the icon overhangs the bar. Icons with alphaInt of 5 or less are
            // skipped before drawing.
            int iconY = barY + (barHeight - (int) (6 * iconScaleAdjusted)) / 2 - 1; // выравнивание по центру бара

            // Пропускаем рендеринг иконки, если альфа-канал слишком мал
            if (alphaInt <= 5) continue;

            matrixStack.pushMatrix();
            matrixStack.translate(iconX, iconY);
            matrixStack.scale(iconScaleAdjusted, iconScaleAdjusted);
            drawContext.method_51433(client.field_1772, iconToRender, 0, 0, argbColor, false);
            matrixStack.popMatrix();
        }

        // Отдельно рендерим ближайшую точку с увеличенной иконкой и подписью
        if (closestPoint != null) {
            Point point = closestPoint.point;
            double angle = closestPoint.angle;
            float alpha = closestPoint.alpha;
            // Nothing is drawn after this block, so ending the method here only skips the nearest
            // point.
            if (alpha < 0.01f) return; // пропускаем, если альфа слишком мал

            float position = (float) ((FOV_THRESHOLD - angle) / (2 * FOV_THRESHOLD)) * barWidth;
            position = class_3532.method_15363(position, 0, barWidth);

            String iconToRender = point.icon().equals("default") ? "♦" : point.icon();
            // With scale 2 and bar height 3 the icon row is 10 + (3 − 12) / 2 − 1 = 5, since
            // integer division truncates −9 / 2 to −4.
            float iconScaleAdjusted = 2.0f; // увеличенный масштаб для ближайшей точки (1.5 + 0.5)
            float rawIconWidth = client.field_1772.method_1727(iconToRender);
            float scaledWidth = rawIconWidth * iconScaleAdjusted;
            int iconX = barX + (int) position - (int) (scaledWidth / 2); // центрируем иконку
            iconX = class_3532.method_15340(iconX, barX, barX + barWidth - (int) scaledWidth); // ограничение в пределах бара

            // Применяем цвет точки
            int color = point.color();
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            int alphaInt = (int) (alpha * barAlpha * compassPointsTransparency * 255);
            int argbColor = (alphaInt << 24) | (red << 16) | (green << 8) | blue;
            int iconY = barY + (barHeight - (int) (6 * iconScaleAdjusted)) / 2 - 1; // выравнивание по центру бара

            // Рендерим увеличенную иконку
            if (alphaInt > 5) {
                matrixStack.pushMatrix();
                matrixStack.translate(iconX, iconY);
                matrixStack.scale(iconScaleAdjusted, iconScaleAdjusted);
                drawContext.method_51433(client.field_1772, iconToRender, 0, 0, argbColor, false);
                matrixStack.popMatrix();
            }

            // Рендерим подписи под точкой (только для ближайшей)
            if (alphaInt > 5) {
                // Name and distance are centred on the clamped icon's centre, so at the bar's ends
                // they stay under the icon.
                String pointName = point.name();
                int textWidth = client.field_1772.method_1727(pointName);
                int iconCenterX = iconX + (int) (scaledWidth / 2);
                int textX = iconCenterX - (textWidth / 2);
                // Example at the default height 3: the name sits at y 17 and the distance line at
                // 27.
                int textY = barY + barHeight + 4;

                // Расчет 3D-расстояния и горизонтального расстояния
                double dx = point.x() + 0.5 - cameraPos.field_1352;
                double dy = point.y() + 0.5 - cameraPos.field_1351;
                double dz = point.z() + 0.5 - cameraPos.field_1350;
                double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Horizontal distance ignores Y and only picks the label form below.
                double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

                // Формируем текст с расстоянием
                int roundedDistance = (int) Math.floor(distance);
                String blocksTranslation = class_2561.method_43471("screen.graphcommands.blocks").getString();
                String distanceString;
                // Within 5 blocks horizontally but more than 4 above or below, the label shows the
                // height gap with an arrow and only the first character of the translated blocks
                // word. Example: dx 2, dz 1, dy −12.3 gives horizontal 2.24, so the label is ↓12
                // plus that character.
                if (horizontalDistance <= 5.0 && Math.abs(dy) > 4.0) {
                    int heightDifference = (int) Math.floor(Math.abs(dy));
                    String arrow = dy > 0 ? "↑" : "↓";
                    if (bracketsEnabled) {
                        distanceString = "(" + arrow + heightDifference + " " + blocksTranslation.charAt(0) + ")";
                    } else {
                        distanceString = arrow + heightDifference + " " + blocksTranslation.charAt(0);
                    }
                } else {
                    if (bracketsEnabled) {
                        distanceString = "(" + roundedDistance + " " + blocksTranslation + ")";
                    } else {
                        distanceString = roundedDistance + " " + blocksTranslation;
                    }
                }

                // Рендерим обводку и текст имени точки
                if (textOutlineEnabled) {
                    // Name outline copies sit 1 pixel away; alpha is 70% of the icon's with a
                    // floor of 10.
                    int outlineAlpha = (int) (alpha * barAlpha * compassPointsTransparency * 0.7f * 255);
                    outlineAlpha = Math.max(10, outlineAlpha);
                    int outlineColor = (outlineAlpha << 24) | 0x000000; // Черная обводка
                    drawContext.method_51433(client.field_1772, pointName, textX - 1, textY, outlineColor, false);
                    drawContext.method_51433(client.field_1772, pointName, textX + 1, textY, outlineColor, false);
                    drawContext.method_51433(client.field_1772, pointName, textX, textY - 1, outlineColor, false);
                    drawContext.method_51433(client.field_1772, pointName, textX, textY + 1, outlineColor, false);
                    if (highQualityOutlineEnabled) {
                        drawContext.method_51433(client.field_1772, pointName, textX - 1, textY - 1, outlineColor, false);
                        drawContext.method_51433(client.field_1772, pointName, textX + 1, textY - 1, outlineColor, false);
                        drawContext.method_51433(client.field_1772, pointName, textX - 1, textY + 1, outlineColor, false);
                        drawContext.method_51433(client.field_1772, pointName, textX + 1, textY + 1, outlineColor, false);
                    }
                }
                drawContext.method_51433(client.field_1772, pointName, textX, textY, argbColor, false);

                // Рендерим текст с расстоянием (чуть меньше размера)
                float distanceScale = 0.75f; // уменьшенный размер для расстояния
                int distanceWidth = client.field_1772.method_1727(distanceString);
                // Centring uses the width after the 0.75 scale so the smaller line sits under the
                // icon's centre.
                int scaledDistanceWidth = (int) (distanceWidth * distanceScale);
                int distanceX = iconCenterX - (scaledDistanceWidth / 2);
                int distanceY = textY + 10;

                matrixStack.pushMatrix();
                matrixStack.translate(distanceX, distanceY);
                matrixStack.scale(distanceScale, distanceScale);
                // These offsets are inside the 0.75 scale, so the copies sit 0.75 pixels away, and
                // they use the full alphaInt rather than the 70% used for the name.
                if (textOutlineEnabled) {
                    int outlineColor = (alphaInt << 24) | 0x000000; // Черная обводка
                    drawContext.method_51433(client.field_1772, distanceString, -1, 0, outlineColor, false);
                    drawContext.method_51433(client.field_1772, distanceString, 1, 0, outlineColor, false);
                    drawContext.method_51433(client.field_1772, distanceString, 0, -1, outlineColor, false);
                    drawContext.method_51433(client.field_1772, distanceString, 0, 1, outlineColor, false);
                    if (highQualityOutlineEnabled) {
                        drawContext.method_51433(client.field_1772, distanceString, -1, -1, outlineColor, false);
                        drawContext.method_51433(client.field_1772, distanceString, 1, -1, outlineColor, false);
                        drawContext.method_51433(client.field_1772, distanceString, -1, 1, outlineColor, false);
                        drawContext.method_51433(client.field_1772, distanceString, 1, 1, outlineColor, false);
                    }
                }
                drawContext.method_51433(client.field_1772, distanceString, 0, 0, argbColor, false);
                matrixStack.popMatrix();
            }
        }
    }

    /**
     * Takes a point as an offset from the camera. Builds a projection from the current dynamic FOV
     * through the GameRendererAccessor invoker and a look-at view at the camera, transforms the
     * point, rejects w ≤ 0, divides by w and maps to scaled pixels. Returns x, y and a fade factor
     * in the z slot.
     */
    private static class_243 projectToScreen(double dx, double dy, double dz, class_310 client, class_243 cameraPos) {
        // Получаем угол FOV
        float dynamicFov = ((GameRendererAccessor) client.field_1773).invokeGetFov(client.field_1773.method_19418(), client.method_61966().method_60637(false), true);

        // Создаем матрицу проекции с актуальным FOV
        Matrix4f projectionMatrix = client.field_1773.method_22973(dynamicFov);

        // Настраиваем матрицу вида на основе ориентации камеры
        Matrix4f modelViewMatrix = new Matrix4f().identity();
        // Forward is −Z and up is +Y, each rotated by the camera quaternion, so lookAt reproduces
        // the camera's orientation including roll.
        Quaternionf rotation = client.field_1773.method_19418().method_23767();
        Vector3f forward = new Vector3f(0, 0, -1).rotate(rotation);
        Vector3f eye = new Vector3f((float) cameraPos.field_1352, (float) cameraPos.field_1351, (float) cameraPos.field_1350);
        Vector3f target = new Vector3f(eye).add(forward);
        Vector3f up = new Vector3f(0, 1, 0).rotate(rotation);
        modelViewMatrix.lookAt(eye, target, up);

        // Создаем 4D-вектор для преобразования
        Vector4f pos = new Vector4f((float) (dx + cameraPos.field_1352), (float) (dy + cameraPos.field_1351), (float) (dz + cameraPos.field_1350), 1.0f);

        // Преобразуем координаты
        modelViewMatrix.transform(pos);
        projectionMatrix.transform(pos);

        // Получаем итоговые координаты
        float x = pos.x();
        float y = pos.y();
        float z = pos.z();
        float w = pos.w();

        // Проверяем, находится ли точка перед камерой
        if (w <= 0) return null;

        // Нормализуем координаты
        x /= w;
        // w was positive here; dividing by it gives normalized device coordinates, within −1..1
        // for points inside the view.
        y /= w;
        z /= w;

        // Преобразуем координаты в экранные
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        double screenX = (x + 1.0) * screenWidth / 2.0;
        // Device y points up and screen y down, hence 1 − y; x 0, y 0 maps to the screen centre
        // and x −1 to the left edge.
        double screenY = (1.0 - y) * screenHeight / 2.0;
        // Depth fade: device z of 0.5 or less gives 1, z 1 gives 1 − 0.05 = 0.95, and the result
        // is clamped to 0.1..1.
        double alphaFactor = class_3532.method_15350(1.0 - (z - 0.5) / 10.0, 0.1, 1.0);

        return new class_243(screenX, screenY, alphaFactor);
    }

    /**
     * Needs a loaded world; without one it returns before touching settings or points.
     */
    public static void onWorldChange(class_310 client) {
        if (client.field_1687 == null) return;

        // Получаем измерение и ID сервера
        class_5321<class_1937> dimension = client.field_1687.method_27983();
        // Settings load first, then this server's file for this dimension, then both caches are
        // cleared so no entry from the previous world is reused. Lists of other dimensions stay in
        // pointsByDimension.
        String serverId = getServerId(client);

        // Загружаем настройки
        loadSettings();

        // Загружаем метки
        loadPointsFromFile(dimension, serverId);

        // Сбрасываем кэш переменных
        renderCache.clear();
        compassPoints.clear();
    }

    /**
     * Gives the key used in point file names and compared with Point.serverId.
     */
    public static String getServerId(class_310 client) {
        class_634 networkHandler = client.method_1562();
        if (networkHandler == null) {
            // With no connection or no server info, uses the method_150 value of the integrated
            // server when method_1496() is true and method_1576() is non-null, else
            // "singleplayer".
            if (client.method_1496() && client.method_1576() != null) {
                return client.method_1576().method_27728().method_150();
            }
            return "singleplayer";
        }
        class_642 serverInfo = networkHandler.method_45734();
        if (serverInfo == null) {
            if (client.method_1496() && client.method_1576() != null) {
                return client.method_1576().method_27728().method_150();
            }
            return "singleplayer";
        }
        // Colons become underscores, so name:25565 turns into name_25565 for use in a file name; a
        // null field_3761 falls back to "singleplayer".
        return serverInfo.field_3761 != null ? serverInfo.field_3761.replace(":", "_") : "singleplayer";
    }

    /**
     * Reads config/graph_waypoints/<serverId>_<dimension path>.json into pointsByDimension. A
     * missing file, a null or empty list, or a caught error leaves the dimension's current list
     * untouched.
     */
    public static void loadPointsFromFile(class_5321<class_1937> dimension, String serverId) {
        // Формат метки в файле (координаты могут быть дробными)
        record TempPoint(double x, double y, double z, int color, String name, float transparency, String serverId,
                boolean visible, String icon) {}
        // TempPoint accepts fractional coordinates in the file; they are floored below.
        try {
            Path configDir = Paths.get("config", "graph_waypoints");
            String dimensionName = dimension.method_29177().method_12832();
            String fileName = serverId + "_" + dimensionName + ".json"; // добавляем serverId к имени файла
            Path filePath = configDir.resolve(fileName);
            // Проверяем, существует ли файл
            if (!Files.exists(filePath)) return;

            // загружаем метки
            Gson gson = new GsonBuilder().create();
            try (Reader reader = new FileReader(filePath.toFile())) {
                Type pointListType = new TypeToken<List<TempPoint>>() {}.getType();
                List<TempPoint> loadedPoints = gson.fromJson(reader, pointListType);

                if (loadedPoints != null && !loadedPoints.isEmpty()) {
                    List<Point> convertedPoints = new ArrayList<>();
                    // Entries whose serverId is null or differs from the requested one are
                    // dropped, so a file only contributes points tagged with its own server.
                    for (TempPoint tempPoint : loadedPoints) {
                        // проверка на серв в записи
                        if (tempPoint.serverId() != null && tempPoint.serverId().equals(serverId)) {
                            // Floor, not truncation: −3.5 becomes −4, the block that contains the
                            // coordinate.
                            int x = (int) Math.floor(tempPoint.x());
                            int y = (int) Math.floor(tempPoint.y());
                            int z = (int) Math.floor(tempPoint.z());
                            // visible from the file is overridden to true by Point's constructor,
                            // and a missing icon becomes "default".
                            convertedPoints.add(new Point(x, y, z, tempPoint.color(), tempPoint.name(), tempPoint.transparency(), tempPoint.serverId(), tempPoint.visible(), tempPoint.icon()));
                        }
                    }
                    // The loaded list replaces the old one rather than merging with it.
                    pointsByDimension.put(dimension, convertedPoints);
                }
            }
        } catch (JsonSyntaxException e) {
            // Only JSON syntax and I/O failures are caught here; other runtime exceptions from
            // parsing reach the caller.
            System.err.println("Ошибка в формате JSON: " + e.getMessage());
        } catch (IOException e) {
            System.err.println("Ошибка при загрузке меток: " + e.getMessage());
        }
    }

    /**
     * Overwrites this server's file for the dimension with the pretty-printed list in memory, an
     * empty array if there is none, then drops renderCache entries for any point not in that list,
     * including entries of other dimensions.
     */
    public static void savePointsToFile(class_5321<class_1937> dimension, String serverId) {
        try {
            // создаём директорию
            Path configDir = Paths.get("config", "graph_waypoints");
            if (!Files.exists(configDir)) {
                Files.createDirectories(configDir);
            }
            // Формируем имя файла с serverId + измерение
            String dimensionName = dimension.method_29177().method_12832();
            String fileName = serverId + "_" + dimensionName + ".json"; // Добавляем serverId к имени файла
            Path filePath = configDir.resolve(fileName);

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            List<Point> points = pointsByDimension.getOrDefault(dimension, new ArrayList<>());
            try (Writer writer = new FileWriter(filePath.toFile())) {
                gson.toJson(points, writer);
            }
            // удаляем из кэша точки, которых больше нет
            renderCache.keySet().removeIf(point -> !points.contains(point));
        } catch (IOException e) {
            System.err.println("Ошибка при сохранении меток: " + e.getMessage());
        }
    }

    private static void initializeSettings() {
        // устанавливаем значения по умолчанию и сохраняем
        initializeDefaults();
        // Writing the defaults back replaces a missing or unreadable settings file on disk.
        saveSettings();
    }

    /**
     * Resets every setting to its default first, so keys absent from the file keep defaults, then
     * overlays the file. Older versions are read leniently and rewritten at once; any exception
     * resets to defaults and overwrites the file.
     */
    public static void loadSettings() {
        try {
            Path configDir = Paths.get("config", "graph_waypoints");
            Path filePath = configDir.resolve("settings.json");

            // инициализируем настройки по умолчанию, если конфига нет
            if (!Files.exists(filePath)) {
                initializeSettings();
                return;
            }

            Gson gson = new GsonBuilder().create();
            Map<String, Object> settingsMap;
            try (Reader reader = new FileReader(filePath.toFile())) {
                Type settingsType = new TypeToken<Map<String, Object>>(){}.getType();
                // Read as Map<String, Object>, Gson gives every JSON number as a Double, which is
                // why values are read through Number.
                settingsMap = gson.fromJson(reader, settingsType);

                if (settingsMap == null) {
                    initializeSettings();
                    return;
                }
            }

            // получаем версию настроек
            int settingsVersion = 0;
            // A missing or non-numeric settings_ver counts as version 0 and takes the migration
            // path.
            if (settingsMap.containsKey("settings_ver")) {
                try {
                    settingsVersion = ((Number) settingsMap.get("settings_ver")).intValue();
                } catch (Exception e) {
                    System.err.println("Некорректное значение settings_ver: " + e.getMessage());
                }
            }
            // инициализируем стандартные значения
            initializeDefaults();

            // Обрабатываем по версии
            if (settingsVersion < CURRENT_SETTINGS_VERSION) {
                // Saving right after migration stamps the file with CURRENT_SETTINGS_VERSION, so
                // the next load takes the clamped path.
                loadExistingSettings(settingsMap);
                saveSettings();
            }
            else {
                loadAllSettings(settingsMap);
            }

            // Settings change label text and placement, so cached labels are dropped.
            renderCache.clear();
        } catch (Exception e) {
            System.err.println("Ошибка при загрузке настроек: " + e.getMessage());
            initializeSettings();
        }
    }

    // устанавливаем все по умолчанию
    private static void initializeDefaults() {
        // Старые настройки
        globalTransparency = 1.0f;
        // These mirror the field initializers; loadSettings calls this before reading a file, so
        // any key the file lacks ends up with these values.
        textScale = 0.8f;
        iconScale = 0.66f;
        pointsEnabled = true;
        compassModeEnabled = false;
        textOutlineEnabled = true;
        highQualityOutlineEnabled = true;
        preciseRenderingEnabled = false;
        bracketsEnabled = true;
        // Новые настройки компаса
        compassAnimationDuration = 150.0f;
        compassBarTransparency = 0.5f;
        compassPointsTransparency = 0.9f;
        compassBarHeight = 3.0f;
        farFadeDistance = 0.0f;
        nearFadeDistance = 10.0f;
    }

    /**
     * Copies each present key without range checks. A value of the wrong type throws
     * ClassCastException and a JSON null throws NullPointerException on unboxing; both reach the
     * catch in loadSettings.
     */
    private static void loadExistingSettings(Map<String, Object> settingsMap) {
        if (settingsMap.containsKey("globalTransparency")) {
            globalTransparency = ((Number) settingsMap.get("globalTransparency")).floatValue();
        }
        if (settingsMap.containsKey("textScale")) {
            textScale = ((Number) settingsMap.get("textScale")).floatValue();
        }
        if (settingsMap.containsKey("iconScale")) {
            iconScale = ((Number) settingsMap.get("iconScale")).floatValue();
        }
        if (settingsMap.containsKey("pointsEnabled")) {
            pointsEnabled = (Boolean) settingsMap.get("pointsEnabled");
        }
        if (settingsMap.containsKey("compassModeEnabled")) {
            compassModeEnabled = (Boolean) settingsMap.get("compassModeEnabled");
        }
        if (settingsMap.containsKey("textOutlineEnabled")) {
            textOutlineEnabled = (Boolean) settingsMap.get("textOutlineEnabled");
        }
        if (settingsMap.containsKey("highQualityOutlineEnabled")) {
            highQualityOutlineEnabled = (Boolean) settingsMap.get("highQualityOutlineEnabled");
        }
        if (settingsMap.containsKey("preciseRenderingEnabled")) {
            preciseRenderingEnabled = (Boolean) settingsMap.get("preciseRenderingEnabled");
        }
        if (settingsMap.containsKey("bracketsEnabled")) {
            bracketsEnabled = (Boolean) settingsMap.get("bracketsEnabled");
        }
        // загружаем новые настройки, если они существуют
        if (settingsMap.containsKey("compassAnimationDuration")) {
            compassAnimationDuration = ((Number) settingsMap.get("compassAnimationDuration")).floatValue();
        }
        if (settingsMap.containsKey("compassBarTransparency")) {
            compassBarTransparency = ((Number) settingsMap.get("compassBarTransparency")).floatValue();
        }
        if (settingsMap.containsKey("compassPointsTransparency")) {
            compassPointsTransparency = ((Number) settingsMap.get("compassPointsTransparency")).floatValue();
        }
        if (settingsMap.containsKey("compassBarHeight")) {
            compassBarHeight = ((Number) settingsMap.get("compassBarHeight")).floatValue();
        }
        if (settingsMap.containsKey("farFadeDistance")) {
            farFadeDistance = ((Number) settingsMap.get("farFadeDistance")).floatValue();
        }
        if (settingsMap.containsKey("nearFadeDistance")) {
            nearFadeDistance = ((Number) settingsMap.get("nearFadeDistance")).floatValue();
        }
    }

    /**
     * Converts the map into the Settings record by matching keys to component names, then clamps
     * values to the ranges noted on the fields; globalTransparency and the booleans are taken as
     * they are. On failure it resets to defaults but, unlike loadSettings, does not rewrite the
     * file.
     */
    private static void loadAllSettings(Map<String, Object> settingsMap) {
        // Полный набор настроек текущей версии
        record Settings(int settings_ver, float globalTransparency, float textScale, float iconScale,
                boolean pointsEnabled, boolean compassModeEnabled, boolean textOutlineEnabled,
                boolean highQualityOutlineEnabled, boolean preciseRenderingEnabled, boolean bracketsEnabled,
                float compassAnimationDuration, float compassBarTransparency, float compassPointsTransparency,
                float compassBarHeight, float farFadeDistance, float nearFadeDistance) {}
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // The round trip through JSON lets Gson convert the map's Double values into the
            // record's int, float and boolean components.
            Settings settings = gson.fromJson(gson.toJson(settingsMap), Settings.class);
            if (settings != null) {
                // валидация и загрузка настроек
                globalTransparency = settings.globalTransparency();
                // Example: a textScale of 1.4 in the file loads as 1.0, while the file keeps 1.4
                // until the next save.
                textScale = class_3532.method_15363(settings.textScale(), 0.5f, 1.0f);
                iconScale = class_3532.method_15363(settings.iconScale(), 0.5f, 1.0f);
                pointsEnabled = settings.pointsEnabled();
                compassModeEnabled = settings.compassModeEnabled();
                textOutlineEnabled = settings.textOutlineEnabled();
                highQualityOutlineEnabled = settings.highQualityOutlineEnabled();
                preciseRenderingEnabled = settings.preciseRenderingEnabled();
                bracketsEnabled = settings.bracketsEnabled();
                compassAnimationDuration = class_3532.method_15363(settings.compassAnimationDuration(), 50.0f, 500.0f);
                compassBarTransparency = class_3532.method_15363(settings.compassBarTransparency(), 0.5f, 1.0f);
                compassPointsTransparency = class_3532.method_15363(settings.compassPointsTransparency(), 0.5f, 1.0f);
                compassBarHeight = class_3532.method_15363(settings.compassBarHeight(), 2.0f, 5.0f);
                farFadeDistance = class_3532.method_15363(settings.farFadeDistance(), 0.0f, 1000.0f);
                nearFadeDistance = class_3532.method_15363(settings.nearFadeDistance(), 1.0f, 50.0f);

            }
        } catch (Exception e) {
            System.err.println("Ошибка при загрузке настроек: " + e.getMessage());
            initializeDefaults();
        }
    }



    /**
     * Writes every persisted setting with the current version; key names here must match those
     * read in loadExistingSettings and the Settings record components, or the value is not read
     * back on the next load.
     */
    public static void saveSettings() {
        try {
            Path configDir = Paths.get("config", "graph_waypoints");
            if (!Files.exists(configDir)) {
                Files.createDirectories(configDir);
            }
            Path filePath = configDir.resolve("settings.json");
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // LinkedHashMap keeps insertion order, so the file lists keys in this fixed order.
            Map<String, Object> settingsMap = new LinkedHashMap<>();
            settingsMap.put("settings_ver", CURRENT_SETTINGS_VERSION);
            settingsMap.put("globalTransparency", globalTransparency);
            settingsMap.put("textScale", textScale);
            settingsMap.put("iconScale", iconScale);
            settingsMap.put("pointsEnabled", pointsEnabled);
            settingsMap.put("compassModeEnabled", compassModeEnabled);
            settingsMap.put("textOutlineEnabled", textOutlineEnabled);
            settingsMap.put("highQualityOutlineEnabled", highQualityOutlineEnabled);
            settingsMap.put("preciseRenderingEnabled", preciseRenderingEnabled);
            settingsMap.put("bracketsEnabled", bracketsEnabled);
            settingsMap.put("compassAnimationDuration", compassAnimationDuration);
            settingsMap.put("compassBarTransparency", compassBarTransparency);
            settingsMap.put("compassPointsTransparency", compassPointsTransparency);
            settingsMap.put("compassBarHeight", compassBarHeight);
            settingsMap.put("farFadeDistance", farFadeDistance);
            settingsMap.put("nearFadeDistance", nearFadeDistance);
            try (Writer writer = new FileWriter(filePath.toFile())) {
                gson.toJson(settingsMap, writer);
            }
        } catch (IOException e) {
            // A failed write is only logged; the settings in memory stay as set.
            System.err.println("Ошибка при сохранении настроек: " + e.getMessage());
        }
    }

    // геттеры и сеттеры
    public static List<Point> getPointsForDimension(class_5321<class_1937> dimension) {
        // Returns the stored list object itself, so changes to it show in rendering at once. For a
        // dimension with no entry it returns a new list that is not stored, so additions to it are
        // lost unless passed to setPointsForDimension.
        return pointsByDimension.getOrDefault(dimension, new ArrayList<>());
    }

    /**
     * Stores the caller's list by reference; nothing reaches disk until savePointsToFile is
     * called.
     */
    public static void setPointsForDimension(class_5321<class_1937> dimension, List<Point> points) {
        pointsByDimension.put(dimension, points);
    }

    /**
     * A failure is only logged; savePointsToFile and saveSettings try to create the directory
     * again on their own.
     */
    public static void ensureConfigDirectoryExists() {
        try {
            Path configDir = Paths.get("config", "graph_waypoints");
            if (!Files.exists(configDir)) {
                Files.createDirectories(configDir);
            }
        } catch (IOException e) {
            System.err.println("Ошибка при создании папки config/graph_waypoints: " + e.getMessage());
        }
    }

    public static float getGlobalTransparency() {
        return globalTransparency;
    }

    /**
     * Setters store values as given, without the clamps of loadAllSettings, and write
     * settings.json on every call. Clearing renderCache makes the next frame rebuild each label
     * with the new setting instead of waiting up to 500 ms.
     */
    public static void setGlobalTransparency(float transparency) {
        globalTransparency = transparency;
        saveSettings();
        renderCache.clear();
    }

    public static float getTextScale() {
        return textScale;
    }

    public static void setTextScale(float scale) {
        textScale = scale;
        saveSettings();
        renderCache.clear();
    }

    public static float getIconScale() {
        return iconScale;
    }

    public static void setIconScale(float scale) {
        iconScale = scale;
        saveSettings();
        renderCache.clear();
    }

    /**
     * Unlike the other setters this one leaves renderCache in place.
     */
    public static void setPointsEnabled(boolean enabled) {
        pointsEnabled = enabled;
        saveSettings();
    }

    /**
     * compassPoints and the bar fade fields are left as they were, so the compass resumes from the
     * fade state it had when last drawn.
     */
    public static void setCompassModeEnabled(boolean enabled) {
        compassModeEnabled = enabled;
        saveSettings();
        renderCache.clear();
    }

    public static boolean isCompassModeEnabled() {
        return compassModeEnabled;
    }

    public static boolean isTextOutlineEnabled() {
        return textOutlineEnabled;
    }

    public static void setTextOutlineEnabled(boolean enabled) {
        textOutlineEnabled = enabled;
        saveSettings();
        renderCache.clear();
    }

    public static boolean isHighQualityOutlineEnabled() {
        return highQualityOutlineEnabled;
    }

    public static void setHighQualityOutlineEnabled(boolean enabled) {
        highQualityOutlineEnabled = enabled;
        saveSettings();
        renderCache.clear();
    }

    public static boolean isPreciseRenderingEnabled() {
        return preciseRenderingEnabled;
    }

    public static void setPreciseRenderingEnabled(boolean enabled) {
        preciseRenderingEnabled = enabled;
        saveSettings();
        renderCache.clear();
    }

    public static boolean areBracketsEnabled() {
        return bracketsEnabled;
    }

    public static void setBracketsEnabled(boolean enabled) {
        bracketsEnabled = enabled;
        saveSettings();
        renderCache.clear();
    }

    public static float getCompassAnimationDuration() {
        return compassAnimationDuration;
    }

    public static void setCompassAnimationDuration(float duration) {
        compassAnimationDuration = duration;
        saveSettings();
        renderCache.clear();
    }

    public static float getCompassBarTransparency() {
        return compassBarTransparency;
    }

    public static void setCompassBarTransparency(float transparency) {
        compassBarTransparency = transparency;
        saveSettings();
        renderCache.clear();
    }

    public static float getCompassPointsTransparency() {
        return compassPointsTransparency;
    }

    public static void setCompassPointsTransparency(float transparency) {
        compassPointsTransparency = transparency;
        saveSettings();
        renderCache.clear();
    }

    public static float getCompassBarHeight() {
        return compassBarHeight;
    }

    public static void setCompassBarHeight(float height) {
        compassBarHeight = height;
        saveSettings();
        renderCache.clear();
    }

    public static float getFarFadeDistance() {
        return farFadeDistance;
    }

    public static void setFarFadeDistance(float distance) {
        farFadeDistance = distance;
        saveSettings();
        renderCache.clear();
    }

    public static float getNearFadeDistance() {
        return nearFadeDistance;
    }

    public static void setNearFadeDistance(float distance) {
        nearFadeDistance = distance;
        saveSettings();
        renderCache.clear();
    }
    /**
     * The version saveSettings writes into settings_ver.
     */
    public static int getCurrentSettingsVersion() {
        return CURRENT_SETTINGS_VERSION;
    }
}
