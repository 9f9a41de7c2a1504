/*
 * Builds a client-side screen for listing, creating, editing and deleting saved points per
 * dimension, and for changing the display and compass settings held by ClientCommandHandler. Every
 * view starts from method_25426, which rebuilds the paged point list after resetState has closed
 * any open panel. The setup methods call it first, then add their own panel widgets into
 * settingsWidgets or editWidgets, and set one mode flag last. Button callbacks change state and
 * call method_25426 again rather than editing widgets in place. method_25394 reads the mode flags
 * to choose the panel size, title and row labels, so each panel's widget rows and label rows must
 * keep the same 25-pixel spacing.
 */
package com.example.graphcommands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_7919;

import org.joml.Matrix3x2fStack;

public class PointManagerScreen extends class_437 {
    /**
     * Null only until the first method_25426 call. That call replaces it with the player's current
     * dimension, or class_1937.field_25179 when no world is loaded; after that only the three
     * dimension buttons change it.
     */
    private class_5321<class_1937> selectedDimension;
    /**
     * Read-only list made by Stream.toList in updatePointsList, holding the selected dimension's
     * points whose serverId matches the current server. Changes go to ClientCommandHandler's
     * dimension list, and this list is then rebuilt from it.
     */
    private List<ClientCommandHandler.Point> points;
    /**
     * Index into points of the point being edited, or -1. Besides naming the selection, a value of
     * 0 or more is what makes method_25394 draw the edit panel and its labels.
     */
    private int selectedPointIndex = -1;
    private class_342 nameField, xyzField, xField, yField, zField;
    private class_357 transparencySlider;
    /**
     * Holds the form slider's latest value; it reaches a point only when the save or create button
     * reads it.
     */
    private float transparencyValue;
    private class_4185 colorButton, iconButton;
    /**
     * Positions in ClientCommandHandler.COLORS and ICONS; the arrow buttons wrap them around both
     * ends and the save buttons read them.
     */
    private int currentColorIndex = 0;
    private int currentIconIndex = 0;
    /**
     * These mode flags, together with selectedPointIndex, pick the open panel. Each setup method
     * runs resetState first and sets its own flag last, so at most one panel state is set at a
     * time.
     */
    private boolean isCreatingNewPoint = false;
    private boolean isSettingsMenu = false;
    private boolean isCompassSettingsMenu = false;
    private boolean isPointSettingsMenu = false;
    /**
     * Zero-based page of the list; method_25426 clamps it into range before using it.
     */
    private int currentPage = 0;
    /**
     * Rows per page, derived from the window height in method_25426. It is never below 1, which
     * keeps the page divisions in method_25426 and method_25394 from dividing by zero.
     */
    private int pointsPerPage;
    /**
     * Widgets of the open settings panel, kept so resetState can take them back out of
     * method_25396(); editWidgets plays the same role for the point forms.
     */
    private List<class_339> settingsWidgets = new ArrayList<>();
    private List<class_339> editWidgets = new ArrayList<>();
    private class_4185 shareCoordsButton;
    /**
     * Time in milliseconds at which method_25394 restores the share button's label, or -1 when no
     * restore is pending.
     */
    private long shareButtonResetTime = -1;
    private class_342 customIconField;
    /**
     * When true, customIconField is shown in place of iconButton and its typed text is saved as
     * the icon; when false, ICONS[currentIconIndex] is saved.
     */
    private boolean isCustomIconMode = false;

    public PointManagerScreen() {
        super(class_2561.method_43471("screen.graphcommands.point_manager.title"));
        // Settings are loaded before any widget is built; the settings panels take their starting
        // values from ClientCommandHandler's getters.
        ClientCommandHandler.ensureConfigDirectoryExists();
        ClientCommandHandler.loadSettings();
        // Leaving this null tells the first method_25426 call to pick the player's dimension and
        // load its points.
        this.selectedDimension = null;
    }

    private void updatePointsList() {
        // Without a client or a world there is nothing to read, so the list is emptied and, if a
        // player exists, a chat message is sent.
        if (field_22787 == null || field_22787.field_1687 == null) {
            points = new ArrayList<>();
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.client_or_world_unavailable"), false);
            }
            return;
        }

        String currentServerId = ClientCommandHandler.getServerId(field_22787);
        ClientCommandHandler.loadPointsFromFile(selectedDimension, currentServerId);
        List<ClientCommandHandler.Point> allPoints = ClientCommandHandler.getPointsForDimension(selectedDimension);
        // Only points tagged with the current server id are listed. Points with a null serverId
        // are left out rather than compared.
        points = allPoints.stream()
                .filter(point -> point.serverId() != null && point.serverId().equals(currentServerId))
                .toList();
        // A selection past the end of the new list is dropped; for example, index 5 becomes -1
        // when only 3 points remain.
        if (selectedPointIndex >= points.size()) {
            selectedPointIndex = -1;
        }
    }

    private void resetState() {
        // Clears every mode flag and the selection, so method_25394 draws no panel until a setup
        // method sets one again.
        isSettingsMenu = false;
        isCompassSettingsMenu = false;
        isPointSettingsMenu = false;
        isCreatingNewPoint = false;
        selectedPointIndex = -1;
        // Only the tracked panel widgets are removed here; the list rows and top buttons are left
        // for method_25426 to rebuild.
        for (class_339 widget : new ArrayList<>(settingsWidgets)) {
            method_25396().remove(widget);
        }
        settingsWidgets.clear();
        for (class_339 widget : new ArrayList<>(editWidgets)) {
            method_25396().remove(widget);
        }
        editWidgets.clear();
    }

    /**
     * Rebuilds the base view: dimension tabs, the create, settings and delete-all row, the current
     * page of points with a delete button each, the paging buttons and the share button. Because
     * resetState runs inside it, every call closes whatever panel was open. The setup methods rely
     * on this and add their panel only after calling it.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        method_37067();
        resetState();
        // Only the first call picks the dimension and loads points; later calls keep the chosen
        // dimension and the list already built.
        if (selectedDimension == null) {
            selectedDimension = field_22787 != null && field_22787.field_1687 != null ? field_22787.field_1687.method_27983() : class_1937.field_25179;
            updatePointsList();
        }
        // Rows fit in the window height minus 150 pixels kept for the header and paging bar, at 25
        // pixels per row. For a height of 480, (480 - 150) / 25 gives 13 rows; any height below
        // 175 still gives 1.
        int screenHeight = field_22787.method_22683().method_4502();
        int availableHeight = screenHeight - 110 - 40;
        int buttonHeightWithSpacing = 25;
        pointsPerPage = Math.max(1, availableHeight / buttonHeightWithSpacing);
        int y = 30;
        int buttonWidth = 100;
        int buttonHeight = 20;
        // Each dimension tab resets the page to 0, reloads points for its dimension and rebuilds
        // the view. The three 100-pixel tabs sit at width / 2 - 150, - 50 and + 50, spanning 300
        // centred pixels. The tab of the dimension already shown is made inactive through
        // field_22763.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.dimension.overworld"), button -> {
            resetState();
            selectedDimension = class_1937.field_25179;
            currentPage = 0;
            updatePointsList();
            method_25426();
        }).method_46434(field_22789 / 2 - 150, y, buttonWidth, buttonHeight).method_46431()).field_22763 = selectedDimension != class_1937.field_25179;
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.dimension.nether"), button -> {
            resetState();
            selectedDimension = class_1937.field_25180;
            currentPage = 0;
            updatePointsList();
            method_25426();
        }).method_46434(field_22789 / 2 - 50, y, buttonWidth, buttonHeight).method_46431()).field_22763 = selectedDimension != class_1937.field_25180;
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.dimension.end"), button -> {
            resetState();
            selectedDimension = class_1937.field_25181;
            currentPage = 0;
            updatePointsList();
            method_25426();
        }).method_46434(field_22789 / 2 + 50, y, buttonWidth, buttonHeight).method_46431()).field_22763 = selectedDimension != class_1937.field_25181;
        y += 30;
        // The create and settings buttons reset and rebuild the view first, then open their panel
        // on top of the fresh list.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.create_point"), button -> {
            resetState();
            method_25426();
            setupCreateForm();
        }).method_46434(20, y, buttonWidth, buttonHeight).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.settings"), button -> {
            resetState();
            method_25426();
            setupSettingsMenu();
        }).method_46434(130, y, buttonWidth, buttonHeight).method_46431());
        // Clears the whole list returned for the dimension, which is not filtered by server,
        // stores it back and saves it under the current server id, or "unknown" without a client.
        // No confirmation is asked.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.delete_all"), button -> {
            resetState();
            List<ClientCommandHandler.Point> pointsInDimension = ClientCommandHandler.getPointsForDimension(selectedDimension);
            pointsInDimension.clear();
            ClientCommandHandler.setPointsForDimension(selectedDimension, pointsInDimension);
            ClientCommandHandler.savePointsToFile(selectedDimension, field_22787 != null ? ClientCommandHandler.getServerId(field_22787) : "unknown");
            updatePointsList();
            method_25426();
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.all_points_deleted"), false);
            }
        }).method_46434(240, y, buttonWidth, buttonHeight).method_46431());
        y += 30;
        // Only points from startIndex up to endIndex are shown. For example, page 2 with 13 per
        // page and 30 points shows indices 26 to 29. A page past the last one, left after a
        // delete, falls back to the last page.
        currentPage = Math.max(0, Math.min(currentPage, (points.size() - 1) / pointsPerPage));
        // With no points, (0 - 1) / pointsPerPage is 0 under Java's truncating division, so the
        // page is 0, startIndex equals endIndex, and no rows are drawn.
        int startIndex = currentPage * pointsPerPage;
        int endIndex = Math.min(startIndex + pointsPerPage, points.size());
        // Each row is 320 pixels wide from x = 20: a 250-pixel point button, a 10-pixel gap and a
        // 60-pixel delete button.
        int totalWidth = 320;
        int buttonSpacing = 10;
        int deleteButtonWidth = 60;
        int pointButtonWidth = totalWidth - deleteButtonWidth - buttonSpacing;
        for (int i = startIndex; i < endIndex; i++) {
            ClientCommandHandler.Point point = points.get(i);
            // A copy of i is taken because the edit button's lambda below needs an effectively
            // final value.
            int index = i;
            // An icon stored as "default" is shown as a fixed placeholder glyph; any other stored
            // icon text is shown as it is.
            String iconToRender = point.icon().equals("default") ? "\u2666" : point.icon();
            // The label shows icon, name and coordinates in the point's stored color. Pressing it
            // opens the edit form for this point with its index in points.
            method_37063(class_4185.method_46430(class_2561.method_43470(iconToRender + " " + point.name() + " (" + point.x() + ", " + point.y() + ", " + point.z() + ")")
                            .method_27694(style -> style.method_36139(point.color())), button -> {
                        resetState();
                        method_25426();
                        setupEditForm(point, index);
                    }).method_46434(20, y, pointButtonWidth, buttonHeight)
                    .method_46431());
            // Deletion takes effect at once, with no confirmation. The file is saved and the view
            // rebuilt only when a matching element was found and removed.
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.delete"), button -> {
                resetState();
                List<ClientCommandHandler.Point> pointsInDimension = ClientCommandHandler.getPointsForDimension(selectedDimension);
                // index counts only the listed points, so the point itself is removed from the
                // dimension list, which may also hold points of other servers.
                if (pointsInDimension.remove(point)) {
                    ClientCommandHandler.setPointsForDimension(selectedDimension, pointsInDimension);
                    ClientCommandHandler.savePointsToFile(selectedDimension, field_22787 != null ? ClientCommandHandler.getServerId(field_22787) : "unknown");
                    updatePointsList();
                    method_25426();
                }
            }).method_46434(20 + pointButtonWidth + buttonSpacing, y, deleteButtonWidth, buttonHeight).method_46431());
            y += buttonHeightWithSpacing;
        }
        // Rounds up, so 30 points at 13 per page give 3 pages. 0 points give 0 pages, which leaves
        // the next button inactive.
        int totalPages = (int) Math.ceil((double) points.size() / pointsPerPage);
        // The paging bar sits 30 pixels above the bottom edge. Previous is at x = 20 and next at x
        // = 170, and the page counter drawn by method_25394 falls between them at x = 130.
        int paginationY = field_22790 - 30;
        // Previous and next move currentPage by one and rebuild the view. Each is inactive when
        // there is no page in its direction, and the clamp in method_25426 keeps the page in
        // range.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.previous"), button -> {
            resetState();
            currentPage--;
            method_25426();
        }).method_46434(20, paginationY, buttonWidth, buttonHeight).method_46431()).field_22763 = currentPage > 0;
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.next"), button -> {
            resetState();
            currentPage++;
            method_25426();
        }).method_46434(170, paginationY, buttonWidth, buttonHeight).method_46431()).field_22763 = currentPage < totalPages - 1;
        int shareButtonWidth = 150;
        int shareButtonX = field_22789 - shareButtonWidth - 20;
        // Copies the player's block position as "x y z" to the clipboard and swaps the label for a
        // confirmation. method_25394 restores the label once shareButtonResetTime, three seconds
        // ahead, has passed.
        shareCoordsButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.share_coords"), button -> {
            if (field_22787 != null && field_22787.field_1724 != null) {
                class_2338 pos = field_22787.field_1724.method_24515();
                String coords = pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260();
                // A clipboard failure is caught and reported in chat, so it does not leave the
                // button callback.
                try {
                    class_310.method_1551().field_1774.method_1455(coords);
                    button.method_25355(class_2561.method_43471("screen.graphcommands.message.coords_copied"));
                    shareButtonResetTime = System.currentTimeMillis() + 3000;
                } catch (Exception e) {
                    if (field_22787 != null && field_22787.field_1724 != null) {
                        field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.clipboard_error"), false);
                    }
                }
            } else {
                if (field_22787 != null && field_22787.field_1724 != null) {
                    field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.only_for_players"), false);
                }
            }
        }).method_46434(shareButtonX, paginationY, shareButtonWidth, buttonHeight).method_46431();
        method_37063(shareCoordsButton);
    }

    /**
     * Opens the main settings panel: five display toggles, the compass mode toggle, then buttons
     * into the compass and point submenus. Each toggle flips its ClientCommandHandler flag and
     * then relabels itself from the value read back after the change.
     */
    private void setupSettingsMenu() {
        // The panel is built on a freshly rebuilt list, so callers need not reset first.
        resetState();
        method_25426();
        settingsWidgets.clear();
        editWidgets.clear();
        // Panels start at y = 85 with rows every 25 pixels, in a 150-pixel column ending 20 pixels
        // from the right edge. method_25394 draws the matching labels at x = width - 300, y = 90.
        int y = 85;
        int fieldWidth = 150;
        int fieldX = field_22789 - 170;
        // This key suffix is the inverse of pointsEnabled ("off" while points are enabled), unlike
        // the other toggles, whose suffix names the current state.
        class_4185 visibilityButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.visibility." + (ClientCommandHandler.pointsEnabled ? "off" : "on")),
                button -> {
                    ClientCommandHandler.setPointsEnabled(!ClientCommandHandler.pointsEnabled);
                    button.method_25355(class_2561.method_43471("screen.graphcommands.button.visibility." + (ClientCommandHandler.pointsEnabled ? "off" : "on")));
                }).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        method_37063(visibilityButton);
        settingsWidgets.add(visibilityButton);
        y += 25;
        class_4185 textOutlineButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.text_outline." + (ClientCommandHandler.isTextOutlineEnabled() ? "on" : "off")),
                button -> {
                    ClientCommandHandler.setTextOutlineEnabled(!ClientCommandHandler.isTextOutlineEnabled());
                    button.method_25355(class_2561.method_43471("screen.graphcommands.button.text_outline." + (ClientCommandHandler.isTextOutlineEnabled() ? "on" : "off")));
                }).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        method_37063(textOutlineButton);
        settingsWidgets.add(textOutlineButton);
        y += 25;
        // From here on the toggles also carry a tooltip built from a translation key.
        class_4185 highQualityOutlineButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.outline_quality." + (ClientCommandHandler.isHighQualityOutlineEnabled() ? "high" : "low")),
                        button -> {
                            ClientCommandHandler.setHighQualityOutlineEnabled(!ClientCommandHandler.isHighQualityOutlineEnabled());
                            button.method_25355(class_2561.method_43471("screen.graphcommands.button.outline_quality." + (ClientCommandHandler.isHighQualityOutlineEnabled() ? "high" : "low")));
                        }).method_46434(fieldX, y, fieldWidth, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("screen.graphcommands.tooltip.outline_quality")))
                .method_46431();
        method_37063(highQualityOutlineButton);
        settingsWidgets.add(highQualityOutlineButton);
        y += 25;
        class_4185 bracketsButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.format." + (ClientCommandHandler.areBracketsEnabled() ? "on" : "off")),
                        button -> {
                            ClientCommandHandler.setBracketsEnabled(!ClientCommandHandler.areBracketsEnabled());
                            button.method_25355(class_2561.method_43471("screen.graphcommands.button.format." + (ClientCommandHandler.areBracketsEnabled() ? "on" : "off")));
                        }).method_46434(fieldX, y, fieldWidth, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("screen.graphcommands.tooltip.format")))
                .method_46431();
        method_37063(bracketsButton);
        settingsWidgets.add(bracketsButton);
        y += 25;
        class_4185 preciseRenderingButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.display_precision." + (ClientCommandHandler.isPreciseRenderingEnabled() ? "precise" : "subpixel")),
                        button -> {
                            ClientCommandHandler.setPreciseRenderingEnabled(!ClientCommandHandler.isPreciseRenderingEnabled());
                            button.method_25355(class_2561.method_43471("screen.graphcommands.button.display_precision." + (ClientCommandHandler.isPreciseRenderingEnabled() ? "precise" : "subpixel")));
                        }).method_46434(fieldX, y, fieldWidth, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("screen.graphcommands.tooltip.display_precision")))
                .method_46431();
        method_37063(preciseRenderingButton);
        settingsWidgets.add(preciseRenderingButton);
        y += 25;
        class_4185 compassModeButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.compass_mode." + (ClientCommandHandler.isCompassModeEnabled() ? "on" : "off")),
                        button -> {
                            ClientCommandHandler.setCompassModeEnabled(!ClientCommandHandler.isCompassModeEnabled());
                            button.method_25355(class_2561.method_43471("screen.graphcommands.button.compass_mode." + (ClientCommandHandler.isCompassModeEnabled() ? "on" : "off")));
                        }).method_46434(fieldX, y, fieldWidth, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("screen.graphcommands.button.compass_mode.tooltip")))
                .method_46431();
        method_37063(compassModeButton);
        settingsWidgets.add(compassModeButton);
        y += 25;
        // The submenu buttons open a new panel instead of toggling anything; that panel's own
        // resetState clears the settings flag set below.
        class_4185 compassSettingsButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.compass_settings"), button -> {
            resetState();
            method_25426();
            setupCompassSettingsMenu();
        }).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        method_37063(compassSettingsButton);
        settingsWidgets.add(compassSettingsButton);
        y += 25;
        class_4185 pointSettingsButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.point_settings"), button -> {
            resetState();
            method_25426();
            setupPointSettingsMenu();
        }).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        method_37063(pointSettingsButton);
        settingsWidgets.add(pointSettingsButton);
        // Set last because the resetState and method_25426 calls above clear it.
        isSettingsMenu = true;
    }

    /**
     * Opens five sliders for point display settings and a back button. Each slider maps its 0 to 1
     * position field_22753 onto a setting range: method_25346 recomputes the label from it, and
     * method_25344 writes the mapped value through ClientCommandHandler, with no separate save
     * step.
     */
    private void setupPointSettingsMenu() {
        resetState();
        method_25426();
        settingsWidgets.clear();
        editWidgets.clear();

        int y = 85;
        int fieldWidth = 150;
        int fieldX = field_22789 - 170;

        // Global transparency uses the slider position directly, 0 to 1, and shows it as a
        // truncated percentage; for example, 0.456 shows 45%.
        class_357 globalTransparencySlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int)(ClientCommandHandler.getGlobalTransparency() * 100) + "%"),
                ClientCommandHandler.getGlobalTransparency()) {
            @Override
            protected void method_25346() {
                this.method_25355(class_2561.method_43470((int)(this.field_22753 * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                ClientCommandHandler.setGlobalTransparency((float) this.field_22753);
            }
        };
        method_37063(globalTransparencySlider);
        settingsWidgets.add(globalTransparencySlider);
        y += 25;

        float textScale = ClientCommandHandler.getTextScale();
        // Text scale covers 0.5 to 1.0. The starting position is (scale - 0.5) / 0.5, so a stored
        // 0.75 starts the slider at 0.5 and the label reads 75%.
        float textSliderValue = (textScale - 0.5f) / 0.5f;
        class_357 textScaleSlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int)(textScale * 100) + "%"), textSliderValue) {
            @Override
            protected void method_25346() {
                float scale = (float)(0.5f + (this.field_22753 * 0.5f));
                this.method_25355(class_2561.method_43470((int)(scale * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                float newScale = (float)(0.5f + (this.field_22753 * 0.5f));
                ClientCommandHandler.setTextScale(newScale);
            }
        };
        method_37063(textScaleSlider);
        settingsWidgets.add(textScaleSlider);
        y += 25;

        float iconScale = ClientCommandHandler.getIconScale();
        // Icon scale uses the same 0.5 to 1.0 mapping as text scale.
        float iconSliderValue = (iconScale - 0.5f) / 0.5f;
        class_357 iconScaleSlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int)(iconScale * 100) + "%"), iconSliderValue) {
            @Override
            protected void method_25346() {
                float scale = (float)(0.5f + (this.field_22753 * 0.5f));
                this.method_25355(class_2561.method_43470((int)(scale * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                float newScale = (float)(0.5f + (this.field_22753 * 0.5f));
                ClientCommandHandler.setIconScale(newScale);
            }
        };
        method_37063(iconScaleSlider);
        settingsWidgets.add(iconScaleSlider);
        y += 25;

        float farFadeDistance = ClientCommandHandler.getFarFadeDistance();
        // Far fade covers 0 to 1000 blocks at position × 1000, and any result under 50 becomes 0,
        // shown as "Disabled". Position 0.04 gives 40 and is stored as 0, while 0.3 gives 300
        // blocks.
        float farFadeSliderValue = farFadeDistance / 1000.0f;
        class_357 farFadeSlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470(farFadeDistance == 0 ? "Disabled" : (int)farFadeDistance + " blocks"), farFadeSliderValue) {
            @Override
            protected void method_25346() {
                int distance = (int)(this.field_22753 * 1000);
                if (distance < 50) distance = 0;
                this.method_25355(class_2561.method_43470(distance == 0 ? "Disabled" : distance + " blocks"));
            }

            @Override
            protected void method_25344() {
                int distance = (int)(this.field_22753 * 1000);
                if (distance < 50) distance = 0;
                ClientCommandHandler.setFarFadeDistance(distance);
            }
        };
        method_37063(farFadeSlider);
        settingsWidgets.add(farFadeSlider);
        y += 25;

        float nearFadeDistance = ClientCommandHandler.getNearFadeDistance();
        // Near fade covers 3 to 15 blocks as 3 + (int)(position × 12). A stored 9 starts the
        // slider at 0.5, and 0.5 maps back to 3 + 6 = 9.
        float nearFadeSliderValue = (nearFadeDistance - 3f) / 12f;
        class_357 nearFadeSlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int)nearFadeDistance + " blocks"), nearFadeSliderValue) {
            @Override
            protected void method_25346() {
                int distance = 3 + (int)(this.field_22753 * 12);
                this.method_25355(class_2561.method_43470(distance + " blocks"));
            }

            @Override
            protected void method_25344() {
                int distance = 3 + (int)(this.field_22753 * 12);
                ClientCommandHandler.setNearFadeDistance(distance);
            }
        };
        method_37063(nearFadeSlider);
        settingsWidgets.add(nearFadeSlider);
        y += 25;

        // Back reopens the main settings panel.
        class_4185 backButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.back"), button -> {
            resetState();
            method_25426();
            setupSettingsMenu();
        }).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        method_37063(backButton);
        settingsWidgets.add(backButton);

        // Set last because the reset at the start of this method clears every mode flag.
        isPointSettingsMenu = true;
    }

    /**
     * Opens four compass sliders and a back button, built like the point settings sliders. Each
     * maps its 0 to 1 position onto a range and stores the result through ClientCommandHandler
     * from method_25344.
     */
    private void setupCompassSettingsMenu() {
        resetState();
        method_25426();
        settingsWidgets.clear();
        editWidgets.clear();

        int y = 85;
        int fieldWidth = 150;
        int fieldX = field_22789 - 170;

        float animationDuration = ClientCommandHandler.getCompassAnimationDuration();
        // Duration covers 50 to 500, floored to a multiple of 50: position 0.37 gives 50 + 166 =
        // 216, stored as 200. The starting position is (duration - 50) / 450.
        float durationSliderValue = (animationDuration - 50f) / 450f;
        class_357 durationSlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470("" + (int)animationDuration), durationSliderValue) {
            @Override
            protected void method_25346() {
                int duration = 50 + (int)(this.field_22753 * 450);
                duration = (duration / 50) * 50;
                this.method_25355(class_2561.method_43470("" + duration));
            }

            @Override
            protected void method_25344() {
                int duration = 50 + (int)(this.field_22753 * 450);
                duration = (duration / 50) * 50;
                ClientCommandHandler.setCompassAnimationDuration(duration);
            }
        };
        method_37063(durationSlider);
        settingsWidgets.add(durationSlider);
        y += 25;

        float barTransparency = ClientCommandHandler.getCompassBarTransparency();
        // Both compass transparencies cover 50% to 100% as 0.5 + position × 0.5; position 0.5
        // gives 0.75, shown as 75%.
        float barTransparencySliderValue = (barTransparency - 0.5f) / 0.5f;
        class_357 barTransparencySlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int)(barTransparency * 100) + "%"), barTransparencySliderValue) {
            @Override
            protected void method_25346() {
                float transparency = (float)(0.5f + (this.field_22753 * 0.5f));
                this.method_25355(class_2561.method_43470((int)(transparency * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                float transparency = (float)(0.5f + (this.field_22753 * 0.5f));
                ClientCommandHandler.setCompassBarTransparency(transparency);
            }
        };
        method_37063(barTransparencySlider);
        settingsWidgets.add(barTransparencySlider);
        y += 25;

        float pointsTransparency = ClientCommandHandler.getCompassPointsTransparency();
        float pointsTransparencySliderValue = (pointsTransparency - 0.5f) / 0.5f;
        class_357 pointsTransparencySlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int)(pointsTransparency * 100) + "%"), pointsTransparencySliderValue) {
            @Override
            protected void method_25346() {
                float transparency = (float)(0.5f + (this.field_22753 * 0.5f));
                this.method_25355(class_2561.method_43470((int)(transparency * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                float transparency = (float)(0.5f + (this.field_22753 * 0.5f));
                ClientCommandHandler.setCompassPointsTransparency(transparency);
            }
        };
        method_37063(pointsTransparencySlider);
        settingsWidgets.add(pointsTransparencySlider);
        y += 25;

        float barHeight = ClientCommandHandler.getCompassBarHeight();
        // Bar height covers 2 to 5. The label truncates to a whole number while the stored value
        // keeps the fraction, so position 0.5 reads 3 but stores 3.5.
        float barHeightSliderValue = (barHeight - 2f) / 3f;
        class_357 barHeightSlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470("" + (int)barHeight), barHeightSliderValue) {
            @Override
            protected void method_25346() {
                int height = 2 + (int)(this.field_22753 * 3);
                this.method_25355(class_2561.method_43470("" + height));
            }

            @Override
            protected void method_25344() {
                float height = 2f + (float)(this.field_22753 * 3);
                ClientCommandHandler.setCompassBarHeight(height);
            }
        };
        method_37063(barHeightSlider);
        settingsWidgets.add(barHeightSlider);
        y += 25;

        class_4185 backButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.back"), button -> {
            resetState();
            method_25426();
            setupSettingsMenu();
        }).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        method_37063(backButton);
        settingsWidgets.add(backButton);

        // Set last because the reset at the start of this method clears it.
        isCompassSettingsMenu = true;
    }


    /**
     * Opens the edit form prefilled from point: name, combined and separate coordinates,
     * transparency, color and icon. Nothing is stored until the save button is pressed. On save,
     * the point's slot in the dimension list is replaced with a new Point built from the form,
     * which keeps the old visible flag.
     */
    private void setupEditForm(ClientCommandHandler.Point point, int index) {
        resetState();
        method_25426();
        settingsWidgets.clear();
        editWidgets.clear();
        int y = 85;
        int fieldWidth = 150;
        int fieldX = field_22789 - 170;
        // Fields are created in the order name, xyz, x, y, z, matching the label rows method_25394
        // draws 25 pixels apart.
        nameField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(point.name()));
        nameField.method_1852(point.name());
        method_37063(nameField);
        editWidgets.add(nameField);
        y += 25;
        xyzField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_43471("screen.graphcommands.label.xyz_placeholder"));
        // This text is set before the responder below is attached, so it does not feed the
        // separate fields; they get their own starting text further down.
        xyzField.method_1852(point.x() + " " + point.y() + " " + point.z());
        // A valid "x y z" entry is copied into the separate coordinate fields
        xyzField.method_1863(text -> {
            // The entry is trimmed, split on runs of whitespace, and copied only when it has
            // exactly three parts that all parse as int. "  5 -3 12 " fills the fields, while "5
            // -3" or "5 x 12" changes nothing.
            String[] parts = text.trim().split("\\s+");
            if (parts.length == 3) {
                try {
                    Integer.parseInt(parts[0]);
                    Integer.parseInt(parts[1]);
                    Integer.parseInt(parts[2]);
                    if (xField != null) xField.method_1852(parts[0]);
                    if (yField != null) yField.method_1852(parts[1]);
                    if (zField != null) zField.method_1852(parts[2]);
                } catch (NumberFormatException ignored) {
                }
            }
        });
        method_37063(xyzField);
        editWidgets.add(xyzField);
        y += 25;
        xField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(String.valueOf(point.x())));
        xField.method_1852(String.valueOf(point.x()));
        method_37063(xField);
        editWidgets.add(xField);
        y += 25;
        yField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(String.valueOf(point.y())));
        yField.method_1852(String.valueOf(point.y()));
        method_37063(yField);
        editWidgets.add(yField);
        y += 25;
        zField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(String.valueOf(point.z())));
        zField.method_1852(String.valueOf(point.z()));
        method_37063(zField);
        editWidgets.add(zField);
        y += 25;
        // The slider starts from the point's own transparency.
        transparencyValue = point.transparency();
        transparencySlider = new class_357(fieldX, y, fieldWidth, 20, class_2561.method_43470((int)(transparencyValue * 100) + "%"), transparencyValue) {
            @Override
            protected void method_25346() {
                this.method_25355(class_2561.method_43470((int)(this.field_22753 * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                transparencyValue = (float) this.field_22753;
            }
        };
        method_37063(transparencySlider);
        editWidgets.add(transparencySlider);
        y += 25;

        // The 150-pixel row is split into a color section and an icon section of (150 - 4) / 2 =
        // 73 pixels each. Each section holds two 10-pixel arrows around a central widget of 73 -
        // 20 - 4 = 49 pixels, with 2-pixel gaps. This puts the color arrows at fieldX and fieldX +
        // 63, and the icon arrows at fieldX + 77 and fieldX + 140.
        int totalCustomWidth = fieldWidth;
        int sectionGap = 4;
        int sectionWidth = (totalCustomWidth - sectionGap) / 2;
        int sideButtonWidth = 10;
        int internalGap = 2;
        int centralButtonWidth = sectionWidth - (sideButtonWidth * 2) - internalGap * 2;

        int currentX = fieldX;

        // A color missing from COLORS falls back to index 0, so saving such a point gives it the
        // first palette entry's color.
        currentColorIndex = getColorIndex(point.color());
        int initialColor = ClientCommandHandler.Point.colorFromName(ClientCommandHandler.COLORS[currentColorIndex]);
        String initialColorName = ClientCommandHandler.COLORS[currentColorIndex];
        // Previous wraps downward: with n colors, (0 - 1 + n) % n is n - 1. All three color
        // buttons relabel colorButton in the newly chosen color.
        class_4185 prevColorButton = class_4185.method_46430(class_2561.method_43470("<"), button -> {
            currentColorIndex = (currentColorIndex - 1 + ClientCommandHandler.COLORS.length) % ClientCommandHandler.COLORS.length;
            String newColorName = ClientCommandHandler.COLORS[currentColorIndex];
            int newColor = ClientCommandHandler.Point.colorFromName(newColorName);
            colorButton.method_25355(class_2561.method_43470(newColorName).method_27694(style -> style.method_36139(newColor)));
        }).method_46434(currentX, y, sideButtonWidth, 20).method_46431();
        method_37063(prevColorButton);
        editWidgets.add(prevColorButton);
        currentX += sideButtonWidth + internalGap;

        // Clicking the color name itself advances the same way as the next arrow.
        colorButton = class_4185.method_46430(class_2561.method_43470(initialColorName).method_27694(style -> style.method_36139(initialColor)), button -> {
            currentColorIndex = (currentColorIndex + 1) % ClientCommandHandler.COLORS.length;
            String newColorName = ClientCommandHandler.COLORS[currentColorIndex];
            int newColor = ClientCommandHandler.Point.colorFromName(newColorName);
            button.method_25355(class_2561.method_43470(newColorName).method_27694(style -> style.method_36139(newColor)));
        }).method_46434(currentX, y, centralButtonWidth, 20).method_46431();
        method_37063(colorButton);
        editWidgets.add(colorButton);
        currentX += centralButtonWidth + internalGap;

        class_4185 nextColorButton = class_4185.method_46430(class_2561.method_43470(">"), button -> {
            currentColorIndex = (currentColorIndex + 1) % ClientCommandHandler.COLORS.length;
            String newColorName = ClientCommandHandler.COLORS[currentColorIndex];
            int newColor = ClientCommandHandler.Point.colorFromName(newColorName);
            colorButton.method_25355(class_2561.method_43470(newColorName).method_27694(style -> style.method_36139(newColor)));
        }).method_46434(currentX, y, sideButtonWidth, 20).method_46431();
        method_37063(nextColorButton);
        editWidgets.add(nextColorButton);

        int currentXForIcon = fieldX + sectionWidth + sectionGap;

        // customIconField and iconButton share one rectangle, and updateIconWidgetVisibility shows
        // one of them at a time. Typed icons are capped at 16 characters.
        customIconField = new class_342(field_22793, currentXForIcon + sideButtonWidth + internalGap, y, centralButtonWidth, 20, class_2561.method_43470(""));
        customIconField.method_1880(16);
        method_37063(customIconField);
        editWidgets.add(customIconField);
        // Switching to custom mode copies the shown icon into the text field, leaving the field
        // empty for the placeholder glyph, and focuses it for typing.
        iconButton = class_4185.method_46430(class_2561.method_43470(""), button -> {
                    isCustomIconMode = true;
                    String currentIconText = button.method_25369().getString();
                    customIconField.method_1852(currentIconText.equals("\u2666") ? "" : currentIconText);
                    method_25395(customIconField);
                    updateIconWidgetVisibility();
                }).method_46434(currentXForIcon + sideButtonWidth + internalGap, y, centralButtonWidth, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("screen.graphcommands.tooltip.icon_button")))
                .method_46431();
        method_37063(iconButton);
        editWidgets.add(iconButton);

        // Either icon arrow leaves custom mode first, so the typed text is no longer saved, then
        // steps through ICONS with wraparound.
        class_4185 prevIconButton = class_4185.method_46430(class_2561.method_43470("<"), button -> {
            if (isCustomIconMode) {
                isCustomIconMode = false;
                updateIconWidgetVisibility();
            }
            currentIconIndex = (currentIconIndex - 1 + ClientCommandHandler.ICONS.length) % ClientCommandHandler.ICONS.length;
            updateIconButtonText();
        }).method_46434(currentXForIcon, y, sideButtonWidth, 20).method_46431();
        method_37063(prevIconButton);
        editWidgets.add(prevIconButton);
        currentXForIcon += sideButtonWidth + internalGap + centralButtonWidth + internalGap;

        class_4185 nextIconButton = class_4185.method_46430(class_2561.method_43470(">"), button -> {
            if (isCustomIconMode) {
                isCustomIconMode = false;
                updateIconWidgetVisibility();
            }
            currentIconIndex = (currentIconIndex + 1) % ClientCommandHandler.ICONS.length;
            updateIconButtonText();
        }).method_46434(currentXForIcon, y, sideButtonWidth, 20).method_46431();
        method_37063(nextIconButton);
        editWidgets.add(nextIconButton);

        // An icon not found in ICONS is treated as custom text and placed in the field. The hidden
        // button still gets ICONS[0] as its label, ready for when an arrow is used.
        int foundIconIndex = getIconIndex(point.icon());
        if (foundIconIndex != -1) {
            isCustomIconMode = false;
            currentIconIndex = foundIconIndex;
            updateIconButtonText();
        } else {
            isCustomIconMode = true;
            currentIconIndex = 0;
            customIconField.method_1852(point.icon());
            updateIconButtonText();
        }

        // Runs after the mode is chosen, so the right widget of the pair is visible and active.
        updateIconWidgetVisibility();
        y += 25;

        class_4185 saveButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.save_changes"), button -> {
            try {
                // Parsing runs before anything is changed, so a bad coordinate leaves the stored
                // points untouched. Integer.parseInt does not trim, so "12 " fails, as do words or
                // values beyond int range such as 3000000000.
                String newName = nameField.method_1882();
                int newX = Integer.parseInt(xField.method_1882());
                int newY = Integer.parseInt(yField.method_1882());
                int newZ = Integer.parseInt(zField.method_1882());
                float newTransparency = transparencyValue;
                String colorName = ClientCommandHandler.COLORS[currentColorIndex];
                int newColor = ClientCommandHandler.Point.colorFromName(colorName);

                String newIcon;
                // An empty custom field saves the icon as "default", which the list shows as the
                // placeholder glyph.
                if (isCustomIconMode) {
                    newIcon = customIconField.method_1882();
                    if (newIcon.isEmpty()) {
                        newIcon = "default";
                    }
                } else {
                    newIcon = ClientCommandHandler.ICONS[currentIconIndex];
                }

                // The edited point is tagged with the current server id, or "unknown" without a
                // client.
                String serverId = field_22787 != null ? ClientCommandHandler.getServerId(field_22787) : "unknown";
                // A copy of the dimension list is edited and handed back through
                // setPointsForDimension before saving.
                List<ClientCommandHandler.Point> pointsInDimension = new ArrayList<>(ClientCommandHandler.getPointsForDimension(selectedDimension));
                // selectedPointIndex counts only the listed points, so the slot is the point's own
                // place in the dimension list. Nothing is saved and the form stays open when the
                // point is no longer there.
                int dimensionIndex = pointsInDimension.indexOf(point);
                if (selectedPointIndex >= 0 && dimensionIndex >= 0) {
                    pointsInDimension.set(dimensionIndex, new ClientCommandHandler.Point(newX, newY, newZ, newColor, newName, newTransparency, serverId, point.visible(), newIcon));
                    ClientCommandHandler.setPointsForDimension(selectedDimension, pointsInDimension);
                    ClientCommandHandler.savePointsToFile(selectedDimension, serverId);
                    // After a successful save the panel closes, the list is reloaded and the view
                    // is rebuilt.
                    resetState();
                    updatePointsList();
                    method_25426();
                }
            } catch (NumberFormatException e) {
                if (field_22787 != null && field_22787.field_1724 != null) {
                    field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.invalid_input"), false);
                }
            }
        }).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        method_37063(saveButton);
        editWidgets.add(saveButton);
        // Set last: the reset at the top of this method sets it to -1, and the save button needs
        // it to be 0 or more.
        selectedPointIndex = index;
    }

    /**
     * Opens the same form as setupEditForm, filled with defaults instead: the player's block
     * position, a translated default name, full transparency, the first color and the first icon.
     * Its button appends a new visible Point to the dimension list and saves it. The layout, the
     * xyz responder and the color and icon controls work as in the edit form.
     */
    private void setupCreateForm() {
        resetState();
        method_25426();
        settingsWidgets.clear();
        editWidgets.clear();
        int y = 85;
        int fieldWidth = 150;
        int fieldX = field_22789 - 170;
        String defaultX, defaultY, defaultZ;
        // Positions are floored, not just cast, so negative coordinates go to the lower block: x =
        // -3.7 gives -4, where a plain (int) cast would give -3. Without a player, all three
        // default to 0.
        if (field_22787 != null && field_22787.field_1724 != null) {
            defaultX = String.valueOf((int) Math.floor(field_22787.field_1724.method_23317()));
            defaultY = String.valueOf((int) Math.floor(field_22787.field_1724.method_23318()));
            defaultZ = String.valueOf((int) Math.floor(field_22787.field_1724.method_23321()));
        } else {
            defaultX = "0";
            defaultY = "0";
            defaultZ = "0";
        }
        nameField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_43471("screen.graphcommands.label.name"));
        // Names typed in this form are capped at 32 characters.
        nameField.method_1880(32);
        nameField.method_1852(class_2561.method_43471("screen.graphcommands.default_point_name").getString());
        method_37063(nameField);
        editWidgets.add(nameField);
        y += 25;
        xyzField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_43471("screen.graphcommands.label.xyz_placeholder"));
        xyzField.method_1852(defaultX + " " + defaultY + " " + defaultZ);
        // A valid "x y z" entry is copied into the separate coordinate fields
        xyzField.method_1863(text -> {
            String[] parts = text.trim().split("\\s+");
            if (parts.length == 3) {
                try {
                    Integer.parseInt(parts[0]);
                    Integer.parseInt(parts[1]);
                    Integer.parseInt(parts[2]);
                    if (xField != null) xField.method_1852(parts[0]);
                    if (yField != null) yField.method_1852(parts[1]);
                    if (zField != null) zField.method_1852(parts[2]);
                } catch (NumberFormatException ignored) {
                }
            }
        });
        method_37063(xyzField);
        editWidgets.add(xyzField);
        y += 25;
        xField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(defaultX));
        xField.method_1852(defaultX);
        method_37063(xField);
        editWidgets.add(xField);
        y += 25;
        yField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(defaultY));
        yField.method_1852(defaultY);
        method_37063(yField);
        editWidgets.add(yField);
        y += 25;
        zField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(defaultZ));
        zField.method_1852(defaultZ);
        method_37063(zField);
        editWidgets.add(zField);
        y += 25;
        // New points start fully opaque.
        transparencyValue = 1.0f;
        transparencySlider = new class_357(fieldX, y, fieldWidth, 20, class_2561.method_43470((int)(transparencyValue * 100) + "%"), transparencyValue) {
            @Override
            protected void method_25346() {
                this.method_25355(class_2561.method_43470((int)(this.field_22753 * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                transparencyValue = (float) this.field_22753;
            }
        };
        method_37063(transparencySlider);
        editWidgets.add(transparencySlider);
        y += 25;

        int totalCustomWidth = fieldWidth;
        int sectionGap = 4;
        int sectionWidth = (totalCustomWidth - sectionGap) / 2;
        int sideButtonWidth = 10;
        int internalGap = 2;
        int centralButtonWidth = sectionWidth - (sideButtonWidth * 2) - internalGap * 2;

        int currentX = fieldX;

        // Color and icon both start at index 0 of their arrays.
        currentColorIndex = 0;
        int initialColor = ClientCommandHandler.Point.colorFromName(ClientCommandHandler.COLORS[currentColorIndex]);
        String initialColorName = ClientCommandHandler.COLORS[currentColorIndex];
        class_4185 prevColorButton = class_4185.method_46430(class_2561.method_43470("<"), button -> {
            currentColorIndex = (currentColorIndex - 1 + ClientCommandHandler.COLORS.length) % ClientCommandHandler.COLORS.length;
            String newColorName = ClientCommandHandler.COLORS[currentColorIndex];
            int newColor = ClientCommandHandler.Point.colorFromName(newColorName);
            colorButton.method_25355(class_2561.method_43470(newColorName).method_27694(style -> style.method_36139(newColor)));
        }).method_46434(currentX, y, sideButtonWidth, 20).method_46431();
        method_37063(prevColorButton);
        editWidgets.add(prevColorButton);
        currentX += sideButtonWidth + internalGap;

        colorButton = class_4185.method_46430(class_2561.method_43470(initialColorName).method_27694(style -> style.method_36139(initialColor)), button -> {
            currentColorIndex = (currentColorIndex + 1) % ClientCommandHandler.COLORS.length;
            String newColorName = ClientCommandHandler.COLORS[currentColorIndex];
            int newColor = ClientCommandHandler.Point.colorFromName(newColorName);
            button.method_25355(class_2561.method_43470(newColorName).method_27694(style -> style.method_36139(newColor)));
        }).method_46434(currentX, y, centralButtonWidth, 20).method_46431();
        method_37063(colorButton);
        editWidgets.add(colorButton);
        currentX += centralButtonWidth + internalGap;

        class_4185 nextColorButton = class_4185.method_46430(class_2561.method_43470(">"), button -> {
            currentColorIndex = (currentColorIndex + 1) % ClientCommandHandler.COLORS.length;
            String newColorName = ClientCommandHandler.COLORS[currentColorIndex];
            int newColor = ClientCommandHandler.Point.colorFromName(newColorName);
            colorButton.method_25355(class_2561.method_43470(newColorName).method_27694(style -> style.method_36139(newColor)));
        }).method_46434(currentX, y, sideButtonWidth, 20).method_46431();
        method_37063(nextColorButton);
        editWidgets.add(nextColorButton);

        int currentXForIcon = fieldX + sectionWidth + sectionGap;

        customIconField = new class_342(field_22793, currentXForIcon + sideButtonWidth + internalGap, y, centralButtonWidth, 20, class_2561.method_43470(""));
        customIconField.method_1880(16);
        method_37063(customIconField);
        editWidgets.add(customIconField);
        iconButton = class_4185.method_46430(class_2561.method_43470(""), button -> {
                    isCustomIconMode = true;
                    String currentIconText = button.method_25369().getString();
                    customIconField.method_1852(currentIconText.equals("\u2666") ? "" : currentIconText);
                    method_25395(customIconField);
                    updateIconWidgetVisibility();
                }).method_46434(currentXForIcon + sideButtonWidth + internalGap, y, centralButtonWidth, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("screen.graphcommands.tooltip.icon_button")))
                .method_46431();
        method_37063(iconButton);
        editWidgets.add(iconButton);

        class_4185 prevIconButton = class_4185.method_46430(class_2561.method_43470("<"), button -> {
            if (isCustomIconMode) {
                isCustomIconMode = false;
                updateIconWidgetVisibility();
            }
            currentIconIndex = (currentIconIndex - 1 + ClientCommandHandler.ICONS.length) % ClientCommandHandler.ICONS.length;
            updateIconButtonText();
        }).method_46434(currentXForIcon, y, sideButtonWidth, 20).method_46431();
        method_37063(prevIconButton);
        editWidgets.add(prevIconButton);
        currentXForIcon += sideButtonWidth + internalGap + centralButtonWidth + internalGap;

        class_4185 nextIconButton = class_4185.method_46430(class_2561.method_43470(">"), button -> {
            if (isCustomIconMode) {
                isCustomIconMode = false;
                updateIconWidgetVisibility();
            }
            currentIconIndex = (currentIconIndex + 1) % ClientCommandHandler.ICONS.length;
            updateIconButtonText();
        }).method_46434(currentXForIcon, y, sideButtonWidth, 20).method_46431();
        method_37063(nextIconButton);
        editWidgets.add(nextIconButton);

        // New points start in icon-list mode on ICONS[0]; the visibility of the button and field
        // pair is then set to match.
        isCustomIconMode = false;
        currentIconIndex = 0;
        updateIconButtonText();

        updateIconWidgetVisibility();
        y += 25;

        // Uses the same parsing and icon rules as the edit form's save button. A parse failure
        // sends a chat message and keeps the form open.
        class_4185 saveButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.create_point_action"), button -> {
            try {
                String newName = nameField.method_1882();
                int newX = Integer.parseInt(xField.method_1882());
                int newY = Integer.parseInt(yField.method_1882());
                int newZ = Integer.parseInt(zField.method_1882());
                float newTransparency = transparencyValue;
                String colorName = ClientCommandHandler.COLORS[currentColorIndex];
                int newColor = ClientCommandHandler.Point.colorFromName(colorName);

                String newIcon;
                if (isCustomIconMode) {
                    newIcon = customIconField.method_1882();
                    if (newIcon.isEmpty()) {
                        newIcon = "default";
                    }
                } else {
                    newIcon = ClientCommandHandler.ICONS[currentIconIndex];
                }

                String serverId = field_22787 != null ? ClientCommandHandler.getServerId(field_22787) : "unknown";
                List<ClientCommandHandler.Point> pointsInDimension = new ArrayList<>(ClientCommandHandler.getPointsForDimension(selectedDimension));
                // The new point is appended, so it lands at the end of the dimension list and,
                // after updatePointsList, last among its server's points.
                pointsInDimension.add(new ClientCommandHandler.Point(newX, newY, newZ, newColor, newName, newTransparency, serverId, true, newIcon));
                ClientCommandHandler.setPointsForDimension(selectedDimension, pointsInDimension);
                ClientCommandHandler.savePointsToFile(selectedDimension, serverId);
                resetState();
                updatePointsList();
                method_25426();
            } catch (NumberFormatException e) {
                if (field_22787 != null && field_22787.field_1724 != null) {
                    field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.invalid_input"), false);
                }
            }
        }).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        method_37063(saveButton);
        editWidgets.add(saveButton);
        // Set last because resetState at the top of this method clears it.
        isCreatingNewPoint = true;
    }

    /**
     * Returns the first COLORS entry whose colorFromName value equals color, or 0 when none does.
     */
    private int getColorIndex(int color) {
        for (int i = 0; i < ClientCommandHandler.COLORS.length; i++) {
            if (ClientCommandHandler.Point.colorFromName(ClientCommandHandler.COLORS[i]) == color) return i;
        }
        return 0;
    }

    /**
     * Returns the position of the first ICONS entry equal to icon, or -1 when there is none. A
     * null icon also gives -1, and -1 is what makes setupEditForm open in custom icon mode.
     */
    private int getIconIndex(String icon) {
        for (int i = 0; i < ClientCommandHandler.ICONS.length; i++) {
            if (ClientCommandHandler.ICONS[i].equals(icon)) return i;
        }
        return -1;
    }

    /**
     * Shows either iconButton or customIconField, and makes only the shown one active through
     * field_22764 and field_22763. The button's tooltip is cleared while it is hidden and restored
     * when it returns. Does nothing until both widgets exist.
     */
    private void updateIconWidgetVisibility() {
        if (iconButton != null && customIconField != null) {
            iconButton.field_22764 = !isCustomIconMode;
            iconButton.field_22763 = !isCustomIconMode;

            customIconField.field_22764 = isCustomIconMode;
            customIconField.field_22763 = isCustomIconMode;

            if (isCustomIconMode) {
                iconButton.method_47400(null);
            } else {
                iconButton.method_47400(class_7919.method_47407(class_2561.method_43471("screen.graphcommands.tooltip.icon_button")));
            }
        }
    }

    /**
     * Relabels iconButton from ICONS[currentIconIndex], showing the placeholder glyph for
     * "default"; the custom field is left as it is.
     */
    private void updateIconButtonText() {
        if (iconButton != null) {
            String newIcon = ClientCommandHandler.ICONS[currentIconIndex];
            iconButton.method_25355(class_2561.method_30163(newIcon.equals("default") ? "\u2666" : newIcon));
        }
    }

    /**
     * Draws text with a one-pixel dark outline: eight copies in the outline color at every
     * neighbouring offset, then the white text on top, so the white copy must stay last. A null
     * text draws nothing.
     */
    private void drawTextWithOutline(class_332 context, class_2561 text, int x, int y) {
        if (text == null) return;
        int outlineColor = 0xFF001C37;
        context.method_51439(field_22793, text, x - 1, y - 1, outlineColor, false);
        context.method_51439(field_22793, text, x + 1, y - 1, outlineColor, false);
        context.method_51439(field_22793, text, x - 1, y + 1, outlineColor, false);
        context.method_51439(field_22793, text, x + 1, y + 1, outlineColor, false);
        context.method_51439(field_22793, text, x - 1, y, outlineColor, false);
        context.method_51439(field_22793, text, x + 1, y, outlineColor, false);
        context.method_51439(field_22793, text, x, y - 1, outlineColor, false);
        context.method_51439(field_22793, text, x, y + 1, outlineColor, false);
        context.method_51439(field_22793, text, x, y, 0xFFFFFFFF, false);
    }

    /**
     * Draws in layers: a translucent fill over the whole screen, then the panel background and its
     * scaled title when a panel is open, then the row labels, the scaled screen title and the page
     * counter. The widgets come last through super, so they paint above all of it.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x80000000);

        // The share label is restored on the first frame after the deadline set by the share
        // button.
        if (shareButtonResetTime != -1 && System.currentTimeMillis() >= shareButtonResetTime) {
            shareCoordsButton.method_25355(class_2561.method_43471("screen.graphcommands.button.share_coords"));
            shareButtonResetTime = -1;
        }

        if (isSettingsMenu || isCompassSettingsMenu || isPointSettingsMenu || isCreatingNewPoint || selectedPointIndex >= 0) {
            // With its 10-pixel margin, the panel spans from width - 320 to width - 3 across, and
            // from y = 75 down by its mode height plus 10.
            int backgroundX = field_22789 - 310;
            int backgroundY = 80;
            int backgroundWidth = 297;
            // Heights grow with each panel's row count: eight rows for settings, five for compass,
            // six for point settings and eight for either form.
            int backgroundHeight = isSettingsMenu ? 210 :
                    isCompassSettingsMenu ? 135 :
                            isPointSettingsMenu ? 160 :
                                    (isCreatingNewPoint || selectedPointIndex >= 0) ? 230 : 180;

            int panelColor = 0x50000000;

            context.method_25294(backgroundX - 10, backgroundY - 5, backgroundX + backgroundWidth + 10, backgroundY + backgroundHeight + 5, panelColor);

            class_2561 categoryTitle = null;
            if (isSettingsMenu) categoryTitle = class_2561.method_43471("screen.graphcommands.category.settings");
            else if (isCompassSettingsMenu) categoryTitle = class_2561.method_43471("screen.graphcommands.category.compass_settings");
            else if (isPointSettingsMenu) categoryTitle = class_2561.method_43471("screen.graphcommands.category.point_settings");
            else if (isCreatingNewPoint) categoryTitle = class_2561.method_43471("screen.graphcommands.category.create_point");
            else if (selectedPointIndex >= 0) categoryTitle = class_2561.method_43471("screen.graphcommands.category.edit_point");

            if (categoryTitle != null) {
                // The title is drawn with its own outline inside a pushed matrix, translated to
                // the panel's left edge at y = 65 and scaled by 1.4. Popping afterwards restores
                // the transform for everything drawn later.
                Matrix3x2fStack matrices = context.method_51448();
                matrices.pushMatrix();
                matrices.translate(backgroundX, 65.0f);
                matrices.scale(1.4f, 1.4f);
                int outlineColor = 0xFF001C37;
                context.method_51439(field_22793, categoryTitle, -1, -1, outlineColor, false);
                context.method_51439(field_22793, categoryTitle, 1, -1, outlineColor, false);
                context.method_51439(field_22793, categoryTitle, -1, 1, outlineColor, false);
                context.method_51439(field_22793, categoryTitle, 1, 1, outlineColor, false);
                context.method_51439(field_22793, categoryTitle, 0, -1, outlineColor, false);
                context.method_51439(field_22793, categoryTitle, 0, 1, outlineColor, false);
                context.method_51439(field_22793, categoryTitle, -1, 0, outlineColor, false);
                context.method_51439(field_22793, categoryTitle, 1, 0, outlineColor, false);
                context.method_51439(field_22793, categoryTitle, 0, 0, 0xFFFFFFFF, false);
                matrices.popMatrix();
            }
        }

        // Labels sit 5 pixels below each widget row (90 against 85), so their text lines up with
        // the 20-pixel-high widgets. A row added to a panel needs a matching label line here.
        int labelX = field_22789 - 300;
        int y = 90;
        if (isSettingsMenu) {
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.hide_points"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.text_outline"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.outline_quality"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.format"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.display_precision"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.compass_mode"), labelX, y);
        } else if (isCompassSettingsMenu) {
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.compass_animation_duration"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.compass_bar_transparency"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.compass_points_transparency"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.compass_bar_height"), labelX, y);
        } else if (isPointSettingsMenu) {
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.global_transparency"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.text_size"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.icon_size"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.far_fade_distance"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.near_fade_distance"), labelX, y);
        } else if (isCreatingNewPoint || selectedPointIndex >= 0) {
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.name"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.xyz"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.x"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.y"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.z"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.point_transparency"), labelX, y);
            y += 25;
            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.color_and_icon"), labelX, y);
        }

        // The title is centred by drawing it at -titleWidth / 2 after translating to the screen
        // centre. The 1.5 scale applies to that offset too, so the centre holds: a 120-pixel title
        // reaches 90 pixels to each side.
        int titleWidth = field_22793.method_27525(field_22785);
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(field_22789 / 2, 10.0f);
        matrices.scale(1.5f, 1.5f);
        int outlineColor = 0xFF001C37;
        // These eight offsets form the outline around the white copy drawn last.
        context.method_51439(field_22793, field_22785, -titleWidth / 2, 1, outlineColor, false);
        context.method_51439(field_22793, field_22785, -titleWidth / 2, -1, outlineColor, false);
        context.method_51439(field_22793, field_22785, -titleWidth / 2 + 1, 0, outlineColor, false);
        context.method_51439(field_22793, field_22785, -titleWidth / 2 - 1, 0, outlineColor, false);
        context.method_51439(field_22793, field_22785, -titleWidth / 2 + 1, 1, outlineColor, false);
        context.method_51439(field_22793, field_22785, -titleWidth / 2 + 1, -1, outlineColor, false);
        context.method_51439(field_22793, field_22785, -titleWidth / 2 - 1, -1, outlineColor, false);
        context.method_51439(field_22793, field_22785, -titleWidth / 2 - 1, 1, outlineColor, false);
        context.method_51439(field_22793, field_22785, -titleWidth / 2, 0, 0xFFFFFFFF, false);
        matrices.popMatrix();

        // The counter is one-based and never shows fewer than 1 page, so an empty list reads 1/1.
        // It is drawn 25 pixels above the bottom edge, 5 pixels below the top of the paging
        // buttons.
        int totalPages = (int) Math.ceil((double) points.size() / pointsPerPage);
        String pageText = String.format(" %d/%d", currentPage + 1, Math.max(1, totalPages));
        drawTextWithOutline(context, class_2561.method_43470(pageText), 130, field_22790 - 25);

        // Called last so the widgets sit on top of the panel and the labels.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Left empty so this call draws nothing; the translucent fill at the start of method_25394
     * serves as the screen's backdrop.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
